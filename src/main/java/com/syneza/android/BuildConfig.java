package com.syneza.android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.syneza.android";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "fdroid";
    public static final int VERSION_CODE = 600;
    public static final String VERSION_NAME = "1.0.9";
    public static final boolean IS_FDROID = true;
    public static final String DISTRIBUTION_FLAVOR = "fdroid";
}
