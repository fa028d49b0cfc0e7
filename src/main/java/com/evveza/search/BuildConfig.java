package com.evveza.search;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
