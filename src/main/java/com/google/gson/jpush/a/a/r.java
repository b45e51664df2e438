package com.google.gson.jpush.a.a;

import java.io.IOException;
import java.lang.reflect.Field;

final class r extends t {

    final boolean isPrimitive;
    final q factory;
    final com.google.gson.jpush.k context;
    final Field field;
    final com.google.gson.jpush.al<?> typeAdapter;
    final com.google.gson.jpush.b.a fieldType;

    r(q outer, String name, boolean serialize, boolean deserialize, com.google.gson.jpush.k gson, Field field, com.google.gson.jpush.b.a fieldTypeToken, boolean isPrimitive) {
        super(name, serialize, deserialize);
        this.factory = outer;
        this.context = gson;
        this.field = field;
        this.fieldType = fieldTypeToken;
        this.isPrimitive = isPrimitive;

        // an adapter named by the field annotation takes precedence over the one for the type
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al<?> mayBeRegisteredAdapter = null;
        if (annotation != null) {
            mayBeRegisteredAdapter = g.a(outer.constructorConstructor, gson,fieldTypeToken,annotation);
        }
        if (mayBeRegisteredAdapter == null) {
            mayBeRegisteredAdapter = gson.a(fieldTypeToken);
        }

        typeAdapter = mayBeRegisteredAdapter;
    }

    @Override final void a(com.google.gson.jpush.c.d writer, Object result) throws IOException, IllegalAccessException {
        Object fieldValue = field.get(result);
        y wrapper = new y(context, typeAdapter, this.fieldType.b());

        wrapper.a(writer,fieldValue);
    }

    @Override final void a(com.google.gson.jpush.c.a reader, Object result) throws IllegalAccessException {
        Object fieldValue = typeAdapter.a(reader);
        if (fieldValue != null || !isPrimitive) {
            field.set(result, fieldValue);
        }
    }

    @Override public final boolean a(Object value) throws IllegalAccessException {
        if (!serialized) return false;
        Object fieldValue = field.get(value);
        return fieldValue != value; // skip a field that refers to the object itself
    }
}
