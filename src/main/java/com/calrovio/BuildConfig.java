package com.calrovio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
