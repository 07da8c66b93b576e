package com.velviza.apptivobase;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.velviza.apptivobase";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.6.11";
  public static final int VERSION_CODE = 131;
}
