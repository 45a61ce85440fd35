package com.zenmenia;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
