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
import unnamed.NonNull;

class SignInListener implements OnCompleteListener<AuthResult> {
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
            FirebaseUser currentUser = task.getResult().getUser();
            Log.w(activity.TAG, "userid +" + currentUser.getUid());
            AppUtils.saveBoolean("gSignedIn", true, activity);
            AppUtils.saveString("uid", currentUser.getUid(), activity);
            UserRealtime userRealtime = new UserRealtime();
            userRealtime.setEmail(email);
            userRealtime.setId(userId);
            userRealtime.setlast_seen(String.valueOf(DateUtils.now()));
            userRealtime.setStatus("Online");
            userRealtime.setUpdating(false);
            userRealtime.setLocation((!"".equals(last_location) ? last_location : "0.0,0.0"), String.valueOf(DateUtils.now()), false, 0, String.valueOf(DateUtils.now()), 100, true, false);
            userRealtime.setDeviceType("android");
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("User");
            myRef.child(currentUser.getUid()).child("deviceType").setValue("android");
            myRef.child(currentUser.getUid()).child("email").setValue(email);
            myRef.child(currentUser.getUid()).child("id").setValue(userId);
            myRef.child(currentUser.getUid()).child("last_seen").setValue(String.valueOf(DateUtils.now()));
            myRef.child(currentUser.getUid()).child("location").child("battery").setValue(100);
            myRef.child(currentUser.getUid()).child("location").child("id").setValue(userId);
            myRef.child(currentUser.getUid()).child("location").child("last_location").setValue((!"".equals(last_location) ? last_location : "0.0,0.0"));
            myRef.child(currentUser.getUid()).child("location").child("last_location_updated_at").setValue(String.valueOf(DateUtils.now()));
            myRef.child(currentUser.getUid()).child("location").child("permissions").setValue(true);
            myRef.child(currentUser.getUid()).child("location").child("tracking").setValue(false);
            myRef.child(currentUser.getUid()).child("location").child("tracking_till").setValue(String.valueOf(DateUtils.now()));
            myRef.child(currentUser.getUid()).child("location").child("updating").setValue(false);
            myRef.child(currentUser.getUid()).child("status").setValue("Online");
            myRef.child(currentUser.getUid()).child("updating").setValue(false);
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new TokenListener(this));
        } else {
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
