package com.google.gson.jpush.a.a;

import java.io.IOException;
import java.lang.reflect.Field;

final class r extends t {

    final boolean e;
    final q f;
    final com.google.gson.jpush.k b;
    final Field c;
    final com.google.gson.jpush.al<?> a;
    final com.google.gson.jpush.b.a d;

    r(q outer, String name, boolean serialize, boolean deserialize, com.google.gson.jpush.k gson, Field field, com.google.gson.jpush.b.a fieldTypeToken, boolean isPrimitive) {
        super(name, serialize, deserialize);
        this.f = outer;
        this.b = gson;
        this.c = field;
        this.d = fieldTypeToken;
        this.e = isPrimitive;

        // an adapter named by the field annotation takes precedence over the one for the type
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al<?> mayBeRegisteredAdapter = null;
        if (annotation != null) {
            mayBeRegisteredAdapter = g.a(outer.a_3, gson,fieldTypeToken,annotation);
        }
        if (mayBeRegisteredAdapter == null) {
            mayBeRegisteredAdapter = gson.a(fieldTypeToken);
        }

        a = mayBeRegisteredAdapter;
    }

    @Override final void a(com.google.gson.jpush.c.d writer, Object result) throws IOException, IllegalAccessException {
        Object fieldValue = c.get(result);
        y wrapper = new y(b, a, this.d.b());

        wrapper.a(writer,fieldValue);
    }

    @Override final void a(com.google.gson.jpush.c.a reader, Object result) throws IllegalAccessException {
        Object fieldValue = a.a(reader);
        if (fieldValue != null || !e) {
            c.set(result, fieldValue);
        }
    }

    @Override public final boolean a(Object value) throws IllegalAccessException {
        if (!h) return false;
        Object fieldValue = c.get(value);
        return fieldValue != value; // skip a field that refers to the object itself
    }
}
