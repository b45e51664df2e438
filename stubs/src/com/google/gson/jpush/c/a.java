/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.c;

/** A JSON reader: i is the peeked token. */
public abstract class a {
    public int i;

    public abstract String f();

    public abstract int u();

    public abstract String q();

    protected abstract int doPeek();

    protected abstract String getPath();
}
