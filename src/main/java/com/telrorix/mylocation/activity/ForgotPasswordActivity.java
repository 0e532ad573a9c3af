/*
 * Lets a user request a password reset by email. Tapping the reset view, wired through
 * ButterKnife, first checks the INTERNET permission and network availability. It then sends the
 * API key and email through Retrofit asynchronously behind a progress dialog. Status 1 shows the
 * server's message in a dialog whose OK opens LoginActivity. Any other status shows the message as
 * a toast. A network failure shows a toast and calls AppUtils.checkServerConfigIfNeeded.
 */
package com.telrorix.mylocation.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.utilities.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiResponse;
import unnamed.AppConfig;

public class ForgotPasswordActivity extends AppCompatActivity {

    @BindView(R.id.etEmail)
    public EditText etEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Must follow setContentView, because binding looks up etEmail and the reset view in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tvResetPassword)
    public void forgotPwd() {
        // The email is sent exactly as typed, with no local check for empty or malformed input.
        String email = etEmail.getText().toString();
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            // On this path no request is sent; the reset goes out only on a later tap once the
            // permission is granted.
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.INTERNET},
                    1);
        } else {
            boolean isInternetAvailable = AppUtils.isNetworkAvailable(this);
            if (isInternetAvailable) {
                requestPasswordReset(email);
            } else {
                Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestPasswordReset(String email) {
        final Dialog progressDialog = ProgressDialog.show(this, "Please Wait...", "");
        progressDialog.show();

        // A fresh API proxy is created on each call from the shared App.retrofit instance.
        API api = App.retrofit.create(API.class);
        Call<ApiResponse> callResult = api.forgotPassword(AppConfig.apiKey, email);
        callResult.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Dialog dialog = progressDialog;
                // The dialog is dismissed only if it is still showing, the same way in both
                // callbacks.
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A timeout is recognised only by the exact message text; every other failure gets
                // the generic message.
                if ("connect timed out".equals(t.getLocalizedMessage())) {
                    Toast.makeText(ForgotPasswordActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                AppUtils.checkServerConfigIfNeeded(ForgotPasswordActivity.this);
                return;
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                Dialog dialog = progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Retrofit leaves the body null for non-2xx responses or an empty body, so both
                // cases land here.
                if (response.body() == null) {
                    Toast.makeText(ForgotPasswordActivity.this, "Unexpected issue has occurred, please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Status 1 means the reset was accepted; any other value is treated as an error
                // whose message is shown.
                if (response.body().getStatus() == 1) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ForgotPasswordActivity.this);
                    builder.setMessage(response.body().getMessage());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // finishAffinity closes this activity and those below it in the task,
                            // leaving Login as the remaining screen.
                            finishAffinity();
                        }
                    });
                    builder.show();
                } else {
                    // The concatenation turns a null message into the text "null".
                    Toast.makeText(ForgotPasswordActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
