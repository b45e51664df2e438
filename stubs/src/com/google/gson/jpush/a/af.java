/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a;

import java.lang.reflect.Type;

/** Primitive helpers. */
public final class af {
    private af() {
    }

    public static boolean a(Type type) {
        return type instanceof Class && ((Class<?>) type).isPrimitive();
    }
}
