package com.melneria.prodog;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
