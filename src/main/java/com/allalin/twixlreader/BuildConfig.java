package com.allalin.twixlreader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.magazinereader";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.09.22";
  public static final int VERSION_CODE = 300090022;
}
