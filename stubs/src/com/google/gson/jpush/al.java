/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush;

/** Reads a value of type T from JSON. */
public abstract class al<T> {
    public abstract T a(com.google.gson.jpush.c.a reader);
}
