package com.zalvora.far.subluego;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalvora.far.subluego";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1023;
  public static final String VERSION_NAME = "3.4.6";
}
