package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean settings kept in the default shared preferences (the settings screen's file).
 */
public class FeatureFlags {

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
