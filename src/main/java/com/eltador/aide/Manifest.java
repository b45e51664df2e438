/*
 * Holds, as a constant, the name of one custom app permission.
 */
package com.eltador.aide;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.eltador.aide.permission.JPUSH_MESSAGE";
    }
}
