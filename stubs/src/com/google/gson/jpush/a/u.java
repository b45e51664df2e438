/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a;

/** Gives JsonReader's package access to other packages. */
public abstract class u {
    public abstract void a(com.google.gson.jpush.c.a reader);
}
