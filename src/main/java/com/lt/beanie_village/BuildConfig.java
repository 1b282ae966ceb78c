package com.lt.beanie_village;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lt.dddcz.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mi";
  public static final int VERSION_CODE = 233201636;
  public static final String VERSION_NAME = "1.0.0";
}
