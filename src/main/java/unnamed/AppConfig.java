package unnamed;

/**
 * The code the app sends in the "auth-code" header of every API call. The callers use it under
 * four names; all four hold the same value.
 */
public class AppConfig {

    public static final String apiKey = "mylocation-android-7f3c9a2e51d8";
    public static final String appKey = apiKey;
    public static final String authKey = apiKey;
    public static final String APP_ID = apiKey;
}
