package com.braratra.cloudtool;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.braratra.cloudtool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.4";
  public static final String WX_AppID = "YOUR_WX_APP_ID";
  public static final String serverName = "server.xml";
  public static final boolean deviceDebug = false;
}
