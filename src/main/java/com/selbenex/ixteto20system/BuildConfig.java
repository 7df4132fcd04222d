package com.selbenex.ixteto20system;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.selbenex.ixteto20system";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION = "2026.17";
  public static final String GIT_BRANCH = "null";
  public static final Boolean PROD = true;
}
