/*
 * Final step after Firebase sign-in on the login screen. It receives the instance-id result
 * requested by SignInListener and stores the token on LoginActivity and in preferences. It then
 * closes the sign-in progress dialog and calls updateToken through pushToken, using the
 * credentials SignInListener carried.
 */
package com.telrorix.mylocation.activity;

import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.telrorix.mylocation.utilities.AppUtils;

import androidx.annotation.NonNull;

class TokenListener implements OnCompleteListener<InstanceIdResult> {
    private final SignInListener signInListener;

    TokenListener(SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        // On failure it logs and returns, leaving the dialog and the screen as they are and
        // skipping the server update.
        if (!task.isSuccessful()) {
            Log.w(signInListener.activity.TAG, "getInstanceId failed", task.getException());
            return;
        }

        try {
            // The token goes into the activity's field first, and every later use reads it back
            // through getToken.
            LoginActivity.setToken(signInListener.activity, task.getResult().getToken());
            Log.d(signInListener.activity.TAG, "Token is " + LoginActivity.getToken(signInListener.activity));
            AppUtils.saveString("token", LoginActivity.getToken(signInListener.activity), signInListener.activity);
            // Closed here because updateToken opens its own dialog next.
            if (signInListener.dialog != null && signInListener.dialog.isShowing()) {
                signInListener.dialog.dismiss();
            }
            LoginActivity.pushToken(signInListener.activity, signInListener.userId64, signInListener.password, signInListener.sessionId, LoginActivity.getToken(signInListener.activity));
        } catch (Exception ex) {
            // An exception thrown before pushToken skips the server update and the move to
            // HomeActivity; it is only logged.
            Log.e(signInListener.activity.TAG, ex.toString());
        }
    }
}
