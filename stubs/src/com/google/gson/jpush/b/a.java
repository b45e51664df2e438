/* Stand-in for a type of the gson library bundled by the push SDK (obfuscated names kept), with just the members that a/a/q, a/a/r and c/b call. */
package com.google.gson.jpush.b;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** A type token: a type and its raw class. */
public class a<T> {
    private final Type type;

    private a(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public final Class<? super T> a() {
        Type t = type;
        while (!(t instanceof Class)) {
            if (t instanceof ParameterizedType) {
                t = ((ParameterizedType) t).getRawType();
            } else if (t instanceof GenericArrayType) {
                // Gives Object[] for every generic array; gson keeps the component's raw class.
                return (Class<? super T>) Object[].class;
            } else {
                return (Class<? super T>) Object.class;
            }
        }
        return (Class<? super T>) t;
    }

    public final Type b() {
        return type;
    }

    public static a<?> a(Type type) {
        return new a<Object>(type);
    }
}
