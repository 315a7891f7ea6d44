package com.dalnetix.egeanpedometer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
