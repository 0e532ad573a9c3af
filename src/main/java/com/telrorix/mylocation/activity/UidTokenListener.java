/*
 * Receives the instance-id token requested once UidUpdateCallback sees a successful uid update. It
 * stores the token on MainActivity and under "token" in preferences, then sends it to
 * activity.updateToken with the callback's userId64, password and sessionId.
 */
package com.telrorix.mylocation.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.telrorix.mylocation.utilities.AppUtils;

import androidx.annotation.NonNull;

class UidTokenListener implements OnCompleteListener<InstanceIdResult>{
    public final UidUpdateCallback callback;

    public UidTokenListener(UidUpdateCallback uidUpdateCallback) {
        this.callback = uidUpdateCallback;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            Log.w(callback.activity.logTag, "getInstanceId failed", task.getException());
            return;
        }

        try {
            // Get new Instance ID token
            callback.activity.token = task.getResult().getToken();
        } catch (Exception e) {
            Log.e(callback.activity.logTag, "Error while getting token " + e.toString());
        }

        // Saving and updateToken are outside the try, so they run even if reading the token threw.
        // They then use the token the activity already held.
        AppUtils.saveString("token", callback.activity.token, callback.activity);

        callback.activity.updateToken(callback.userId64, callback.password, callback.sessionId, callback.activity.token);

        Log.d(callback.activity.logTag, "Token is " + callback.activity.token);
    }
}
