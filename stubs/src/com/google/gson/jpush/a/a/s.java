/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a.a;

import java.util.Map;

/** The adapter of a reflected class: its constructor and bound fields. */
final class s<T> extends com.google.gson.jpush.al<T> {
    private final com.google.gson.jpush.a.ae<T> constructor;
    private final Map<String, t> fields;

    s(com.google.gson.jpush.a.ae<T> constructor, Map<String, t> fields, byte unused) {
        this.constructor = constructor;
        this.fields = fields;
    }

    @Override
    public T a(com.google.gson.jpush.c.a reader) {
        // Reads nothing and returns a fresh instance; gson fills the fields and gives null for
        // JSON null.
        return constructor.a();
    }
}
