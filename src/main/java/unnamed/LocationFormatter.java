package unnamed;

import android.content.Context;
import android.location.Location;

import com.telrorix.mylocation.utilities.AppUtils;

/**
 * Location text in the "lat,long" form the app stores, shares and maps, and its parsing.
 */
public class LocationFormatter {

    public LocationFormatter() {
    }

    /**
     * "lat,long" with no space; "" for a null location.
     */
    public static String formatCoordinates(Context context, Location location) {
        if (location == null)
            return "";
        return location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * The last location and address MyLocation saved, as one line.
     */
    public static String getSummary(Context context) {
        return AppUtils.getStringPreference("com.telrorix.mylocation.location.KEY_LAST_LOCATION", context)
                + " " + AppUtils.getStringPreference("com.telrorix.mylocation.location.KEY_LAST_ADDRESS", context);
    }

    /**
     * Latitude of "lat,long" or "lat|long|..."; 0 on bad input.
     */
    public static double parseLatitude(String text) {
        return parsePart(text, 0);
    }

    /**
     * Longitude of "lat,long" or "lat|long|..."; 0 on bad input.
     */
    public static double parseLongitude(String text) {
        return parsePart(text, 1);
    }

    private static double parsePart(String text, int index) {
        try {
            return Double.parseDouble(text.split("[,|]")[index].trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
