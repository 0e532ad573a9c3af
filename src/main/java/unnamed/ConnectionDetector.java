/*
 * Binds one context so callers can ask isConnected again and again; each call hands that context
 * to AppUtils.isNetworkAvailable.
 */
package unnamed;

import android.content.Context;

import com.telrorix.mylocation.utilities.AppUtils;

/**
 * Network check bound to a context.
 */
public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return AppUtils.isNetworkAvailable(context);
    }
}
