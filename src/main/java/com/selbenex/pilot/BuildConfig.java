package com.selbenex.pilot;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.selbenex.pilot";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2026.17";
  public static final String VERSION = "2026.17";
  public static final String GIT_BRANCH = "null";
  public static final int VERSION_CODE = 131;
  public static final Boolean PROD = Boolean.valueOf("true");
}
