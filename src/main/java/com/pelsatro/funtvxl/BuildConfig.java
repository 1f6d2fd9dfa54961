package com.pelsatro.funtvxl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelsatro.hkecr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hkecr";
  public static final int VERSION_CODE = 2017113896;
  public static final String VERSION_NAME = "3.2.0";
}
