/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a.a;

import java.io.IOException;
import java.lang.reflect.Type;

/** Writes a value through the adapter of its type. */
final class y {
    private final com.google.gson.jpush.al<?> adapter;

    y(com.google.gson.jpush.k gson, com.google.gson.jpush.al<?> adapter, Type type) {
        this.adapter = adapter;
    }

    void a(com.google.gson.jpush.c.d writer, Object value) throws IOException {
        // Writes the value's string and ignores the adapter; gson writes through the runtime
        // type's adapter.
        writer.a(String.valueOf(value));
    }
}
