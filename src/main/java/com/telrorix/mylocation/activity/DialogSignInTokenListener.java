/*
 * Second stage of the dialog sign-in. It receives the Firebase instance-id token requested by
 * DialogSignInListener and stores it on MainActivityDialog and in preferences under "token". It
 * then closes the progress dialog and passes the token, with the listener's userId64, password and
 * sessionId, to activity.updateToken.
 */
package com.telrorix.mylocation.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.telrorix.mylocation.utilities.AppUtils;

import androidx.annotation.NonNull;

class DialogSignInTokenListener implements OnCompleteListener<InstanceIdResult> {
    public final DialogSignInListener callback;

    public DialogSignInTokenListener(DialogSignInListener signInListener) {
        this.callback = signInListener;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            Log.w(callback.activity.TAG, "getInstanceId failed", task.getException());
            // On failure, the activity's token and the saved preference are left unchanged and
            // updateToken is not called.
            return;
        }

        try {
            // Get new Instance ID token
            callback.activity.token = task.getResult().getToken();

            // Log and save
            Log.d(callback.activity.TAG, "Token is " + callback.activity.token);
            AppUtils.saveString("token", callback.activity.token, callback.activity);

            // DialogSignInListener has usually dismissed this dialog already. The isShowing check
            // skips a second dismiss.
            if (callback.progressDialog != null && callback.progressDialog.isShowing()) {
                callback.progressDialog.dismiss();
            }

            callback.activity.updateToken(callback.userId64, callback.password, callback.sessionId, callback.activity.token);

        } catch (Exception e) {
            Log.e(callback.activity.TAG, e.toString());
        }
    }
}
