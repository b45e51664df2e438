/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a;

import java.lang.reflect.Field;

/** The excluder: whether a class or a field is left out of (de)serialization. */
public interface s {
    boolean a(Class<?> clazz, boolean serialize);

    boolean a(Field field, boolean serialize);
}
