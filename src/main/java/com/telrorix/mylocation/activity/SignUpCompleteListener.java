/*
 * Handles the result of creating the Firebase account in RegisterActivity.signUp. It dismisses the
 * sign-up progress dialog and then takes one of two paths. On failure it tries signing in with the
 * same email and password through SignInCompleteListener. On success it stores the Firebase uid,
 * writes the user's record under User/<uid> in the Realtime Database and calls
 * RegisterActivity.updateUidFor. Its final fields carry the values signUp read from preferences,
 * and SignInCompleteListener reads them from here, so both paths write the same record.
 */
package com.telrorix.mylocation.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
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

class SignUpCompleteListener implements OnCompleteListener<AuthResult> {
    /**
     * Dialog shown by signUp; dismissed before either path continues.
     */
    public final Dialog progressDialog;
    public final String email;
    /**
     * The server's numeric user id, written both at the record root and inside location.
     */
    public final Integer userId;
    public final String lastLocation;
    /**
     * Server credentials passed on to updateUid: the base64 user id, the password and the session
     * token.
     */
    public final String userId64;
    public final String password;
    public final String sessionId;
    public final RegisterActivity activity;

    public SignUpCompleteListener(RegisterActivity activity, Dialog progressDialog, String email, Integer userId, String lastLocation, String userId64, String password, String sessionId) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.email = email;
        this.userId = userId;
        this.lastLocation = lastLocation;
        this.userId64 = userId64;
        this.password = password;
        this.sessionId = sessionId;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Any failed creation, such as an email already registered with Firebase, is followed by a
        // sign-in with the same credentials.
        if (!task.isSuccessful()) {
            Log.w(activity.logTag, "Signed Up failed, signing in ");
            AppUtils.saveBoolean("gSignedUp", false, activity);
            try {//sign in if sign up failed
                // This local dialog shadows the field; SignInCompleteListener dismisses this one.
                final Dialog progressDialog = ProgressDialog.show(activity,
                        "Please Wait...", "");
                progressDialog.show();
                // The activity-scoped listener is dropped if the activity stops before sign-in
                // completes.
                RegisterActivity.getAuth(activity).signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(activity, new SignInCompleteListener(this, progressDialog));
            } catch (Exception e) {
                Log.e(activity.logTag, "Error while signing in " + e.toString());
            }
        } else {//  if signup success
            Log.w(activity.logTag, "Sucess login " + task.toString());
            Log.w(activity.logTag, "Sucess login " + task.getResult());
            FirebaseUser firebaseUser = task.getResult().getUser();
            Log.w(activity.logTag, "userid " + firebaseUser.getUid());
            AppUtils.saveBoolean("gSignedUp", true, activity);
            // Saved under the same uid key that onResponse filled from the server's data,
            // replacing that value.
            AppUtils.saveString("uid", firebaseUser.getUid(), activity);
            UserRealtime userRealtime = new UserRealtime();
            userRealtime.setEmail(email);
            userRealtime.setId(userId);
            userRealtime.setlast_seen(String.valueOf(DateUtils.getCurrentDateTime()));
            userRealtime.setStatus("Online");
            userRealtime.setUpdating(false);
            userRealtime.setLocation("".equals(lastLocation) ? "0.0,0.0" : lastLocation, String.valueOf(DateUtils.getCurrentDateTime()),
                    false, 0, String.valueOf(DateUtils.getCurrentDateTime()), 100, true, false);
            userRealtime.setDeviceType("android");
            final FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Each setValue is a separate asynchronous write under User/<uid>; none is awaited
            // before the server update below.
            final DatabaseReference myReference = database.getReference("User");

            myReference.child(firebaseUser.getUid()).child("deviceType").setValue("android");
            myReference.child(firebaseUser.getUid()).child("email").setValue(email);
            myReference.child(firebaseUser.getUid()).child("id").setValue(userId);
            myReference.child(firebaseUser.getUid()).child("last_seen").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
            // A new record starts with battery 100, permissions true, and tracking and updating
            // false; tracking_till and the timestamps take the current time from DateUtils.
            myReference.child(firebaseUser.getUid()).child("location").child("battery").setValue(100);
            myReference.child(firebaseUser.getUid()).child("location").child("id").setValue(userId);
            // An empty last location becomes a zero latitude,longitude pair.
            myReference.child(firebaseUser.getUid()).child("location").child("last_location").setValue("".equals(lastLocation) ? "0.0,0.0" : lastLocation);
            myReference.child(firebaseUser.getUid()).child("location").child("last_location_updated_at").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
            myReference.child(firebaseUser.getUid()).child("location").child("permissions").setValue(true);
            myReference.child(firebaseUser.getUid()).child("location").child("tracking").setValue(false);
            myReference.child(firebaseUser.getUid()).child("location").child("tracking_till").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
            myReference.child(firebaseUser.getUid()).child("location").child("updating").setValue(false);
            myReference.child(firebaseUser.getUid()).child("status").setValue("Online");
            myReference.child(firebaseUser.getUid()).child("updating").setValue(false);

            // Hands the uid to RegisterActivity, which sends it to the server and then shows the
            // success dialog.
            RegisterActivity.updateUidFor(activity,userId64, password, sessionId, firebaseUser.getUid());
        }
    }


}
