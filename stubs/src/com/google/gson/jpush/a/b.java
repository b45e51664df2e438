/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a;

import java.lang.reflect.Type;

/** Type helpers. */
public final class b {
    private b() {
    }

    /** Resolves toResolve as seen from contextRawType; this stand-in resolves no type variables. */
    public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
        return toResolve;
    }
}
