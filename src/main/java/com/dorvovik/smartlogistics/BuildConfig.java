package com.dorvovik.smartlogistics;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
