package com.alralor.dressupbarbie;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
