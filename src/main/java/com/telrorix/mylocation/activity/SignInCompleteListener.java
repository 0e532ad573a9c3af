/*
 * Finishes the sign-in that SignUpCompleteListener starts when creating the Firebase account
 * fails. It dismisses the waiting dialog and records gSignedIn. On success it stores the Firebase
 * uid, writes the user's record under User/<uid> in the Realtime Database and hands the uid to
 * RegisterActivity.updateUidFor for the server update. All user values come from the
 * SignUpCompleteListener passed in, which also supplies the activity used for logging and
 * preferences.
 */
package com.telrorix.mylocation.activity;

import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telrorix.mylocation.models.UserRealtime;
import com.telrorix.mylocation.utilities.AppUtils;

import unnamed.DateUtils;
import androidx.annotation.NonNull;

class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    /**
     * Progress dialog shown by SignUpCompleteListener while the sign-in runs; dismissed here
     * first.
     */
    public final Dialog dialog;
    /**
     * Source of the activity, email, ids, password and session values read below.
     */
    public final SignUpCompleteListener signUpListener;

    public SignInCompleteListener(SignUpCompleteListener signUpListener, Dialog dialog) {
        this.signUpListener = signUpListener;
        this.dialog = dialog;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // On failure nothing is written and updateUid is not called, so the user stays on the
        // registration screen.
        if (!task.isSuccessful()) {
            Log.w(signUpListener.activity.logTag, "Signed In Failed");
            AppUtils.saveBoolean("gSignedIn", false, signUpListener.activity);
            try {
                // getResult on a failed task throws, so this normally goes to the catch and logs
                // the exception.
                Log.w(signUpListener.activity.logTag, task.getResult().toString());
            } catch (Exception e) {
                Log.e(signUpListener.activity.logTag, "Exception in Signed In.. " + e.toString());
            }
        } else {
            try {//signed in: update the firebase database
                FirebaseUser firebaseUser = task.getResult().getUser();
                Log.w(signUpListener.activity.logTag, "userid " + firebaseUser.getUid());
                AppUtils.saveBoolean("gSignedIn", true, signUpListener.activity);
                AppUtils.saveString("uid", firebaseUser.getUid(), signUpListener.activity);
                UserRealtime userRealtime = new UserRealtime();
                userRealtime.setEmail(signUpListener.email);
                userRealtime.setId(signUpListener.userId);
                userRealtime.setlast_seen(String.valueOf(DateUtils.getCurrentDateTime()));
                userRealtime.setStatus("Online");
                userRealtime.setUpdating(false);
                userRealtime.setLocation("".equals(signUpListener.lastLocation) ? "0.0,0.0" : signUpListener.lastLocation,
                        String.valueOf(DateUtils.getCurrentDateTime()),
                        false, 0, String.valueOf(DateUtils.getCurrentDateTime()), 100, true, false);
                userRealtime.setDeviceType("android");
                final FirebaseDatabase database = FirebaseDatabase.getInstance();
                // Each setValue below is a separate asynchronous write to a child of User/<uid>;
                // none is awaited before updateUidFor runs.
                final DatabaseReference myReference = database.getReference("User");

                myReference.child(firebaseUser.getUid()).child("deviceType").setValue("android");
                myReference.child(firebaseUser.getUid()).child("email").setValue(signUpListener.email);
                myReference.child(firebaseUser.getUid()).child("id").setValue(signUpListener.userId);
                myReference.child(firebaseUser.getUid()).child("last_seen").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                myReference.child(firebaseUser.getUid()).child("location").child("battery").setValue(100);
                myReference.child(firebaseUser.getUid()).child("location").child("id").setValue(signUpListener.userId);
                // An empty last location is stored as a zero latitude,longitude pair.
                myReference.child(firebaseUser.getUid()).child("location").child("last_location").setValue("".equals(signUpListener.lastLocation) ?
                        "0.0,0.0" : signUpListener.lastLocation);
                myReference.child(firebaseUser.getUid()).child("location").child("last_location_updated_at").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                myReference.child(firebaseUser.getUid()).child("location").child("permissions").setValue(true);
                myReference.child(firebaseUser.getUid()).child("location").child("tracking").setValue(false);
                myReference.child(firebaseUser.getUid()).child("location").child("tracking_till").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                myReference.child(firebaseUser.getUid()).child("location").child("updating").setValue(false);
                myReference.child(firebaseUser.getUid()).child("status").setValue("Online");
                myReference.child(firebaseUser.getUid()).child("updating").setValue(false);
                // Reports the uid to the app's server; that step ends with the success dialog and
                // LoginActivity.
                RegisterActivity.updateUidFor(signUpListener.activity, signUpListener.userId64, signUpListener.password, signUpListener.sessionId, firebaseUser.getUid());
            } catch (Exception e) {
                // Any exception in this block is logged and skips the remaining writes and the
                // server update.
                Log.e(signUpListener.activity.logTag, "Error while signing in " + e.toString());
            }
        }
    }
}
