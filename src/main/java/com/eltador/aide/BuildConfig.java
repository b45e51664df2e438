package com.eltador.aide;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
