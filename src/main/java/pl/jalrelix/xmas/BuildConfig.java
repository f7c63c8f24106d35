package pl.jalrelix.xmas;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "pl.jalrelix.xmas";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.41";
  public static final int VERSION_CODE = 41;
}
