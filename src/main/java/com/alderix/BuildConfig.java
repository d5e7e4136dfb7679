package com.alderix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
