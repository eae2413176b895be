package com.evronia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
