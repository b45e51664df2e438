/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush;

/** The gson instance: finds the adapter for a type. */
public abstract class k {
    public abstract <T> al<T> a(com.google.gson.jpush.b.a<T> type);
}
