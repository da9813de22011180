package com.vellalor.driver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.suda.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "suda";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "5.3.6";
  public static final boolean LOG_DEBUG = false;
  public static final String ProviderURI = "com.suda.driver.provider.myprovider";
  public static final String APPNAME = "示例打车";
  public static final String COMPANY = "临沂市";
  public static final String DJNAME = "示例打车";
  public static final String KILOMETERS = "公里数";
  public static final String SERVER_URl = "https://adminv3.example/";
  public static final String SP_NAME = "d_suda";
  public static final String TRAJECTORY = "轨迹";
  public static final String Wilddog_BEFSUF = "";
  public static final String Wilddog_URl = "https://your-app-id.wilddogio.com/";
  public static final String Wilddog_suf = "_suda";
  public static final boolean CHICK_NEARDRIVER = true;
  public static final boolean ACTION_COMPANY = true;
}
