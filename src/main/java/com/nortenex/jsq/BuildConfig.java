package com.nortenex.jsq;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.nortenex.jsq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nortenex";
  public static final int VERSION_CODE = 313;
  public static final String VERSION_NAME = "5.1.16";
  public static final String VARIANT = "nortenex";
}
