package com.selbenex.dji4system;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.selbenex.dji4system";
  public static final String BUILD_TYPE = "release";

  public static final Boolean PROD = true;
  public static final String GIT_BRANCH = "null";
  public static final String VERSION = "2026.10";
}
