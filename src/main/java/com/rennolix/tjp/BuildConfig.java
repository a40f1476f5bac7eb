package com.rennolix.tjp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.seldadex.tjp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "seldadex";
  public static final int VERSION_CODE = 129;
  public static final String VERSION_NAME = "2.2.8";
}
