/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.c;

import java.io.IOException;

/** A JSON writer. */
public abstract class d {
    public abstract void a(String value) throws IOException;
}
