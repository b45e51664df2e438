/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a.a;

import java.io.IOException;

/** A field bound to its JSON name. */
abstract class t {
    final String name;
    final boolean serialized;
    final boolean deserialized;

    protected t(String name, boolean serialize, boolean deserialize) {
        this.name = name;
        this.serialized = serialize;
        this.deserialized = deserialize;
    }

    abstract void a(com.google.gson.jpush.c.d writer, Object value) throws IOException, IllegalAccessException;

    abstract void a(com.google.gson.jpush.c.a reader, Object value) throws IllegalAccessException;

    public abstract boolean a(Object value) throws IllegalAccessException;
}
