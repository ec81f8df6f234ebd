package jp.gr.java_conf.mysoft.android.simplestudy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "jp.gr.java_conf.mysoft.android.simplestudy.hourmin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ps2_hourmin";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.0.13";
}
