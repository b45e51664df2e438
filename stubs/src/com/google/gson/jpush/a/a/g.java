/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.a.a;

/** Finds the adapter that a field's annotation names. */
final class g {
    private g() {
    }

    static com.google.gson.jpush.al<?> a(com.google.gson.jpush.a.f constructor, com.google.gson.jpush.k gson,
            com.google.gson.jpush.b.a<?> type, com.google.gson.jpush.annotations.b annotation) {
        Object adapter = constructor.a(com.google.gson.jpush.b.a.a(annotation.a())).a();
        // Any other adapter class gives null here, unlike gson, which also takes factories and
        // otherwise throws.
        return adapter instanceof com.google.gson.jpush.al ? (com.google.gson.jpush.al<?>) adapter : null;
    }
}
