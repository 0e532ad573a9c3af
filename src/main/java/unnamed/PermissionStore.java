/*
 * Keeps string values in the private SharedPreferences file named by PREFS_NAME; every method
 * opens that file through prefs, so all instances share the same data.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String flags (e.g. "Y"/"N" permission answers, registration values) in one preferences file.
 */
public class PermissionStore {
    private static final String PREFS_NAME = "PermissionStore";

    public void save(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before save returns.
        prefs(context).edit().putString(key, value).commit();
    }

    public String get(Context context, String key) {
        // A missing key reads as "", so hasValue is how to tell absent from empty.
        return prefs(context).getString(key, "");
    }

    public boolean hasValue(Context context, String key) {
        return prefs(context).contains(key);
    }

    public void clearValue(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
