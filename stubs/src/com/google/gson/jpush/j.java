/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush;

import java.lang.reflect.Field;

/** The field naming policy: the JSON name of a field. */
public interface j {
    String a(Field f);
}
