/*
 * Builds adapters for ordinary classes by walking a class and each superclass up to Object,
 * reading every declared field by reflection and binding it under one or more names. The entry
 * point a returns null for primitive types; otherwise it gets a constructor object and the
 * bound-field map and wraps both in an s. Each field is checked separately for writing and
 * reading, and takes its names from the c annotation when present, else from the naming policy. A
 * name bound twice across the hierarchy aborts with IllegalArgumentException.
 */
package com.google.gson.jpush.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds adapters for plain classes by binding their declared fields through reflection.
 */
public final class q implements com.google.gson.jpush.am {

    /**
     * Package-visible, unlike the other two fields, because r's constructor reads it through the
     * factory it is given.
     */
    final com.google.gson.jpush.a.f constructorConstructor;
    private final com.google.gson.jpush.j fieldNamingPolicy;
    private final com.google.gson.jpush.a.s excluder;
    /**
     * Middle text of the duplicate-name exception message, filled once by the static block, which
     * XORs each character with a five-value key cycling by index.
     */
    private static final String z;
    static {

        // XOR-decodes the obfuscated string constant
        char[] chars = "".toCharArray();

        int i = 0;
        do {

            chars[i] = (char) (chars[i] ^ (
                    (i % 5 == 0) ? 76 :
                            (i % 5 == 1) ? 63 :
                                    (i % 5 == 2) ? 91 :
                                            (i % 5 == 3) ? 10 : 5
            ));

            ++i;

        } while (i < chars.length);

        z = new String(chars).intern();
    }

    public q(com.google.gson.jpush.a.f constructor, com.google.gson.jpush.j fieldNamingPolicy,
                                  com.google.gson.jpush.a.s excluder) {
        this.constructorConstructor = constructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * Returns the names a field binds under: only the naming policy's name when the annotation is
     * absent, otherwise the annotation's a() followed by each alternate from b().
     */
    private List<String> getFieldNames(Field f) {
        com.google.gson.jpush.annotations.c annotation = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> fieldNames = new LinkedList<String>();

        if (annotation == null) {
            fieldNames.add(fieldNamingPolicy.a(f));
        } else {
            fieldNames.add(annotation.a());
            for (String alternate : annotation.b()) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    private Map<String, t> getBoundFields(
            com.google.gson.jpush.k context,
            com.google.gson.jpush.b.a<?> type,
            Class<?> raw) {

        Map<String, t> result = new LinkedHashMap<String, t>();

        // Interfaces have no fields to bind, so they get an empty map.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.b();
        // Walks from the requested class up through each superclass, stopping before Object; type
        // is re-derived from the generic superclass at each step.
        while (raw != Object.class) {

            for (Field field : raw.getDeclaredFields()) {
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                // A field excluded in both directions is skipped entirely and never made
                // accessible.
                if (!serialize && !deserialize) {
                    continue;
                }
                field.setAccessible(true);

                Type fieldType = com.google.gson.jpush.a.b.a(type.b(), raw, field.getGenericType());

                List<String> fieldNames = getFieldNames(field);

                t previous = null;

                for (int i = 0, size = fieldNames.size(); i < size; ++i) {

                    String name = fieldNames.get(i);
                    // Only the first name writes; alternates are read-only. With names user and u,
                    // user serializes and deserializes while u only deserializes.
                    if (i != 0) serialize = false;

                    com.google.gson.jpush.b.a fieldTypeToken = com.google.gson.jpush.b.a.a(fieldType);
                    boolean isPrimitive = com.google.gson.jpush.a.af.a(fieldTypeToken.a());
                    t boundField = new r(this, name, serialize, deserialize,context,field,fieldTypeToken,isPrimitive);
                    t replaced = result.put(name, boundField);
                    // Keeps the first bound field that a name displaced, whether from an earlier
                    // name of this field or from a subclass already visited.
                    if (previous == null) previous = replaced;

                }
                // Any collision aborts, e.g. a subclass and its superclass both declaring id leads
                // to an exception naming the declared type and id.
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + z + previous.name);
                }


            }

            type = com.google.gson.jpush.b.a.a(com.google.gson.jpush.a.b.a(type.b(), raw, raw.getGenericSuperclass()));

            raw = type.a();
        }
        return result;
    }

    /**
     * A field is kept for a direction unless either excluder check, on its declared type or on the
     * field itself, returns true.
     */
    private boolean includeField(Field f, boolean serialize) {

        if (excluder.a(f.getType(), serialize)) return false;
        if (excluder.a(f ,serialize)) return false;

        return true;
    }

    @Override public final <T> com.google.gson.jpush.al<T> a(final com.google.gson.jpush.k gson, com.google.gson.jpush.b.a<T> type) {
        Class<? super T> raw = type.a();
        // Only primitive classes fail this test, and for them no adapter is produced.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        final com.google.gson.jpush.a.ae<T> constructor = this.constructorConstructor.a(type);
        return new s<T>(constructor, getBoundFields(gson, type, raw), (byte) 0);
    }

}
