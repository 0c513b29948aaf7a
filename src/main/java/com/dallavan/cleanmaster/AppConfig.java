/*
 * Compile-time constants for the release build: debug logging off, the build type, the package id,
 * and the version name and code.
 */
package com.dallavan.cleanmaster;

/**
 * Application configuration.
 */
public final class AppConfig {

    public static final boolean DEBUG        = false;
    public static final String FLAVOR        = "";
    public static final String BUILD_TYPE    = "release";
    public static final String APP_PACKAGE   = "com.too.spee.dean";

    public static final String VERSION_NAME  = "4.1.2";
    public static final int    VERSION_CODE  = 42;

}
