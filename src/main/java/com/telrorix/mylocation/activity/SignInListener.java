/*
 * Handles the result of Firebase email sign-in for two screens. SignInListener serves
 * LoginActivity: on success it stores the Firebase uid, writes the user's presence and location
 * fields under User/<uid> in the realtime database, and requests the instance token through
 * TokenListener. On failure it dismisses the progress dialog and still opens HomeActivity.
 * MainSignInListener makes the same writes for MainActivity, but closes its dialog first, stays on
 * the screen on failure and hands the token step to SignInTokenListener.
 */
package com.telrorix.mylocation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telrorix.mylocation.models.UserRealtime;
import com.telrorix.mylocation.utilities.AppUtils;

import unnamed.DateUtils;
import androidx.annotation.NonNull;

class SignInListener implements OnCompleteListener<AuthResult> {
    /**
     * activity, dialog, sessionId, userId64 and password are package-visible because TokenListener
     * reads them directly.
     */
    final LoginActivity activity;
    final Dialog dialog;
    private final String email;
    final String sessionId;
    final String userId64;
    final String password;
    private final Integer userId;
    private final String last_location;

    SignInListener(LoginActivity activity, Dialog dialog, String email, Integer userId, String last_location, String userId64, String password, String sessionId) {
        this.activity = activity;
        this.dialog = dialog;
        this.email = email;
        this.userId = userId;
        this.last_location = last_location;
        this.userId64 = userId64;
        this.password = password;
        this.sessionId = sessionId;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {

        if (task.isSuccessful()) {
            Log.w(activity.TAG, "Sucess login " + task.toString());
            Log.w(activity.TAG, "Sucess login " + task.getResult());
            // getResult is called only after the isSuccessful check, since a failed task throws
            // from it.
            FirebaseUser currentUser = task.getResult().getUser();
            Log.w(activity.TAG, "userid +" + currentUser.getUid());
            AppUtils.saveBoolean("gSignedIn", true, activity);
            // gSignedIn marks the Firebase sign-in, and the uid stored here is also the key of the
            // database node written below.
            AppUtils.saveString("uid", currentUser.getUid(), activity);
            UserRealtime userRealtime = new UserRealtime();
            userRealtime.setEmail(email);
            userRealtime.setId(userId);
            userRealtime.setlast_seen(String.valueOf(DateUtils.getCurrentDateTime()));
            userRealtime.setStatus("Online");
            userRealtime.setUpdating(false);
            // An empty last_location falls back to "0.0,0.0"; a null value is not equal to "" and
            // passes through unchanged.
            userRealtime.setLocation((!"".equals(last_location) ? last_location : "0.0,0.0"), String.valueOf(DateUtils.getCurrentDateTime()), false, 0, String.valueOf(DateUtils.getCurrentDateTime()), 100, true, false);
            userRealtime.setDeviceType("android");
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("User");
            // Each field is a separate setValue on its own child path, so other children already
            // stored under the uid are kept rather than replaced.
            myRef.child(currentUser.getUid()).child("deviceType").setValue("android");
            myRef.child(currentUser.getUid()).child("email").setValue(email);
            myRef.child(currentUser.getUid()).child("id").setValue(userId);
            myRef.child(currentUser.getUid()).child("last_seen").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
            myRef.child(currentUser.getUid()).child("location").child("battery").setValue(100);
            myRef.child(currentUser.getUid()).child("location").child("id").setValue(userId);
            myRef.child(currentUser.getUid()).child("location").child("last_location").setValue((!"".equals(last_location) ? last_location : "0.0,0.0"));
            myRef.child(currentUser.getUid()).child("location").child("last_location_updated_at").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
            myRef.child(currentUser.getUid()).child("location").child("permissions").setValue(true);
            myRef.child(currentUser.getUid()).child("location").child("tracking").setValue(false);
            myRef.child(currentUser.getUid()).child("location").child("tracking_till").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
            myRef.child(currentUser.getUid()).child("location").child("updating").setValue(false);
            myRef.child(currentUser.getUid()).child("status").setValue("Online");
            myRef.child(currentUser.getUid()).child("updating").setValue(false);
            // The progress dialog stays open during this step; TokenListener dismisses it once the
            // token arrives.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new TokenListener(this));
        } else {
            // The backend login has already succeeded at this point. A Firebase failure therefore
            // only clears gSignedIn and still sends the user on to HomeActivity, skipping the
            // token update.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.w(activity.TAG, "Signed In Failed");
            AppUtils.saveBoolean("gSignedIn", false, activity);
            try {
                Log.w(activity.TAG, String.valueOf(task.getException()));
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finishAffinity();
            } catch (Exception ex) {
                Log.e(activity.TAG, "Exception in Signed In.. " + ex.toString());
            }
        }

    }

}

/** The sign-in listener for the full-screen chooser (MainActivity); its token step is SignInTokenListener. */
class MainSignInListener implements OnCompleteListener<AuthResult> {

    public final Dialog progressDialog;
    public final MainActivity activity;
    public final String userId64, password, sessionId;
    public final String email, location;
    public final Integer id;

    public MainSignInListener(MainActivity activity, Dialog progressDialog, String email, Integer id, String location, String userId64, String password, String sessionId) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.email = email;
        this.id = id;
        this.location = location;
        this.userId64 = userId64;
        this.password = password;
        this.sessionId = sessionId;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {

        // Hide the progress dialog if any dialog is being displayed
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismissed before either branch, so the dialog closes even when sign-in fails.
            // SignInListener instead leaves this to TokenListener on success.
            progressDialog.dismiss();
        }

        // On failure it only logs and clears gSignedIn; the screen does not change.
        if (!task.isSuccessful()) {
            Log.w(activity.logTag, "Signed In Failed");
            AppUtils.saveBoolean("gSignedIn", false, activity);
            try {
                // getResult on a failed task throws, so this line normally ends in the catch
                // below, which logs that exception.
                Log.w(activity.logTag, task.getResult().toString());
            } catch (Exception e) {
                Log.e(activity.logTag, "Exception in Signed In.. " + e.toString());
            }
        } else {
            // The whole success path sits in one try, so an exception in any write stops the
            // remaining writes and the token request, and is only logged.
            try {
                Log.w(activity.logTag, "Sucess login " + task.toString());
                Log.w(activity.logTag, "Sucess login " + task.getResult());
                FirebaseUser user = task.getResult().getUser();
                Log.w(activity.logTag, "userid " + user.getUid());
                AppUtils.saveBoolean("gSignedIn", true, activity);
                AppUtils.saveString("uid", user.getUid(), activity);

                // Creating FirebaseDatabase object
                FirebaseDatabase database = FirebaseDatabase.getInstance();

                // Creating UserRealtime Object
                UserRealtime user2 = new UserRealtime();

                user2.setEmail(email);
                user2.setId(id);
                user2.setlast_seen(String.valueOf(DateUtils.getCurrentDateTime()));
                user2.setStatus("Online");
                user2.setUpdating(false);
                // Uses the same location fallback as SignInListener: an empty string becomes
                // "0.0,0.0".
                user2.setLocation(!"".equals(location) ? location : "0.0,0.0", String.valueOf(DateUtils.getCurrentDateTime()), false, 0, String.valueOf(DateUtils.getCurrentDateTime()), 100, true, false);
                user2.setDeviceType("android");

                // Writing the user's fields to database
                DatabaseReference mDatabase1 = database.getReference("User");
                mDatabase1.child(user.getUid()).child("deviceType").setValue("android");
                mDatabase1.child(user.getUid()).child("email").setValue(email);
                mDatabase1.child(user.getUid()).child("id").setValue(id);
                mDatabase1.child(user.getUid()).child("last_seen").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                mDatabase1.child(user.getUid()).child("location").child("battery").setValue(100);
                mDatabase1.child(user.getUid()).child("location").child("id").setValue(id);
                mDatabase1.child(user.getUid()).child("location").child("last_location").setValue(!"".equals(location) ? location : "0.0,0.0");
                mDatabase1.child(user.getUid()).child("location").child("last_location_updated_at").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                mDatabase1.child(user.getUid()).child("location").child("permissions").setValue(true);
                mDatabase1.child(user.getUid()).child("location").child("tracking").setValue(false);
                mDatabase1.child(user.getUid()).child("location").child("tracking_till").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                mDatabase1.child(user.getUid()).child("location").child("updating").setValue(false);
                mDatabase1.child(user.getUid()).child("status").setValue("Online");
                mDatabase1.child(user.getUid()).child("updating").setValue(false);

                // Getting the FCM token
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new SignInTokenListener(this));
            } catch (Exception e) {
                Log.e(activity.logTag, "Error during signing in with Firebase" + e.toString());
            }
        }
    }
}
