package space.cynofen.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "space.cynofen.app";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String API_BASE_URL = "https://booking-api.example/api/v1";
  public static final boolean USE_MOCK_DATA = true;
}
