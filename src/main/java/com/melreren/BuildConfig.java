package com.melreren;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melreren";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qita";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "V1.0";
  public static final boolean LOG_DEBUG = false;
}
