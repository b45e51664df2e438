/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a.a;

/** A reader over a parsed JSON tree. */
public abstract class h extends com.google.gson.jpush.c.a {
    public abstract void o();
}
