/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a;

/** The constructor constructor: finds how to make instances of a type. */
public interface f {
    <T> ae<T> a(com.google.gson.jpush.b.a<T> type);
}
