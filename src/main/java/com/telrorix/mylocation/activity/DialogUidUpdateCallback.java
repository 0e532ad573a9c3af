/*
 * Retrofit callback for the uid-update request made from MainActivityDialog; both paths close the
 * progress dialog first. A network failure shows a toast and calls
 * AppUtils.checkServerConfigIfNeeded. A response with status 1 saves IsUidUpdated as "Y" and
 * requests the instance-id token, handing this object to DialogUidTokenListener so it can reuse
 * the stored credentials. Any other status saves "N".
 */
package com.telrorix.mylocation.activity;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telrorix.mylocation.utilities.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.TokenUpdateResponse;

class DialogUidUpdateCallback implements Callback<TokenUpdateResponse> {
    public final MainActivityDialog activity;
    public final Dialog progressDialog;
    public final String userId64, password, sessionId;

    public DialogUidUpdateCallback(MainActivityDialog activity, Dialog progressDialog, String userId64, String password, String sessionId) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.userId64 = userId64;
        this.password = password;
        this.sessionId = sessionId;
    }

    @Override
    public void onFailure(Call<TokenUpdateResponse> call, Throwable t) {

        // Hide the progress dialog if any dialog is being displayed
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Log.d("response", "onFailure: " + t.getLocalizedMessage());

        // Only the exact localized message "connect timed out" gets the timeout toast. Any other
        // text, including a null message, gets the generic one.
        if ("connect timed out".equals(t.getLocalizedMessage())) {
            Toast.makeText(activity, "Connection timed out", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
        }

        // Check server config if needed.
        AppUtils.checkServerConfigIfNeeded(activity);
    }

    @Override
    public void onResponse(Call<TokenUpdateResponse> call, Response<TokenUpdateResponse> response) {

        // Hide the progress dialog if any dialog is being displayed
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            // Retrofit gives a null body for non-2xx responses, so this line throws. The catch
            // logs it, and neither IsUidUpdated value is saved.
            if (response.body().getStatus() == 1) {
                AppUtils.saveString("IsUidUpdated", "Y", activity);
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new DialogUidTokenListener(this));
            } else {
                AppUtils.saveString("IsUidUpdated", "N", activity);
                Log.i("LoginActivity", "Uid not updated on server");
            }
        } catch (Exception e) {
            Log.e("LoginActivity", e.getMessage());
        }
    }
}
