package com.ElreTix.giftcard;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ElreTix.giftcard";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 31;
    public static final String VERSION_NAME = "1.16.8";
}
