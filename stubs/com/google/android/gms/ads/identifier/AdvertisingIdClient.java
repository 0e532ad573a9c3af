// Stand-in for Google Play services' AdvertisingIdClient: a random id made once per install and kept in preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String KEY_ID = "stub_advertising_id";

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }

        @Override
        public String toString() {
            return "Info{id=" + id + ", limitAdTracking=" + limitAdTracking + "}";
        }
    }

    /**
     * Play services throws when called on the main thread; this stub does not, and it returns a
     * per-install id with tracking never limited.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String id = settings.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            settings.edit().putString(KEY_ID, id).apply();
        }
        return new Info(id, false);
    }
}
