/*
 * Callback that receives an action string together with a Bundle of data.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface BundleCallback {
    void onReceive(@NonNull String action,@NonNull Bundle b);
}
