/*
 * Shows the user's invite code and lets them regenerate or share it. On creation it reuses the
 * code and creation time saved in preferences when both exist and are recent enough; otherwise it
 * asks the server for a new one. A successful server reply both fills the code view and overwrites
 * the two saved preferences, so later visits reuse it. Views and click handlers are wired in by
 * ButterKnife, so onCreate must bind before anything touches textCode. Resuming with a network
 * connection may also push the stored uid to the server once.
 */
package com.telrorix.mylocation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.utilities.AppUtils;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppConfig;
import unnamed.DateUtils;
import unnamed.PromoCodeResponse;

public class InviteFriends extends AppCompatActivity {

    public String logTag = "InviteFriends";

    /**
     * Holds the confirmation dialog most recently shown by GenerateCode; nothing else reads it
     * here.
     */
    private Dialog dialog = null;
    @BindView(R.id.textCode)
    public TextView textCode;
    @BindView(R.id.textCodeDone)
    public TextView textCodeDone;
    @BindView(R.id.textSendCode)
    public TextView textSendCode;

    /**
     * Wraps the whole code in one bold StyleSpan (from 0 to its length, flags 0) before putting it
     * in textCode.
     */
    private void displayCode(String code) {
        SpannableString spannableString = new SpannableString(code);
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, spannableString.length(), 0);
        textCode.setText(spannableString);
    }

    /**
     * Replaces the action bar's title and home icon with the inflated custom layout. It is
     * inflated with no parent, which is why the lint warning is suppressed.
     */
    private void setupActionBar() {
        ActionBar actionbar = getSupportActionBar();
        LayoutInflater inflator = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View customView = inflator.inflate(R.layout.content_invite_friends, null);


        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setCustomView(customView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // Binding has to come before the code is shown below, because displayCode writes into
        // textCode.
        ButterKnife.bind(this);

        String promoCode = AppUtils.getStringPreference("PromoCode", this);
        String codeDate = AppUtils.getStringPreference("PromoCodeCreatedAt", this);

        Log.w(logTag, "Promo code is " + promoCode);
        Log.w(logTag, "codeDate is " + codeDate);

        // When no creation date is saved, diff stays 0 and the check below still fails on the
        // empty date, so a code without a date is always regenerated.
        long diff = 0;
        if (!codeDate.equals("")) {
            String dateIn24Hrs = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", codeDate);
            Date currentDate = new Date();
            Date codeCreateDate = DateUtils.parseDate(dateIn24Hrs, "yyyy-MM-dd HH:mm:ss");
            diff = DateUtils.getDateDiff(currentDate, codeCreateDate);
            Log.w(logTag, "Current Date is " + currentDate + " & codeCreateDate is " + codeCreateDate + " Date Diff is " + diff);
        }


        // checking if its empty or it expires than generate a new code
        if (!promoCode.equals("") && (diff <= 7 * 24 * 60 * 60 * 1000) && !codeDate.equals("")) {
            displayCode(promoCode);

        } else {
            reGenerateCode();
        }
        setupActionBar();

    }

    /**
     * Bound to tvReGenCode. Asks for confirmation first, because a new code replaces the existing
     * one. The dialog cannot be cancelled, so the user has to choose Yes or No.
     */
    @OnClick(R.id.tvReGenCode)
    public void GenerateCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Regenerate Invite Code");
        builder.setMessage("Regenerating Invite code will expire the existing code. Do you want to regenerate the code?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.w(logTag, "Yes button is clicked. ");
                // Any exception thrown while starting the request is logged, not propagated into
                // the dialog's click handling.
                try {
                    reGenerateCode();
                } catch (Exception e) {
                    Log.e(logTag, "Error while regenerating code " + e.toString());
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        dialog = builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(logTag, "On Resume of InviteFriends");
        if (AppUtils.isNetworkAvailable(this)) {
            // Nothing happens when IsUidUpdated holds a value other than "N" or empty. Saving "P"
            // before calling the server makes later resumes take this first, empty branch, so the
            // update is not started again on every resume.
            if (!AppUtils.getStringPreference("IsUidUpdated", this).equalsIgnoreCase("N") && !AppUtils.getStringPreference("IsUidUpdated", this).equalsIgnoreCase("")) {
            } else if (!AppUtils.getStringPreference("uid", this).equalsIgnoreCase("")) {
                Log.i(logTag, "Updating UID");
                AppUtils.saveString("IsUidUpdated", "P", this);
                AppUtils.updateUidOnServer(this);
            }
        }
    }

    /**
     * If INTERNET is not granted, it only requests it with request code 1 and returns, so no code
     * is fetched on that call. Otherwise, when a network is available, it shows a progress dialog
     * and sends the stored user id, password and session id asynchronously. The callbacks dismiss
     * the dialog and handle the result.
     */
    public void reGenerateCode() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);
        } else {
            // permission has been granted, continue as usual
            if (AppUtils.isNetworkAvailable(this)) {
                @SuppressLint("StaticFieldLeak") Dialog progressDialog = ProgressDialog.show(this, "Please Wait...", "");
                progressDialog.show();

                Log.d("gen", "onResponse: " + AppUtils.getStringPreference("UserId64", this));

                API apiService = App.retrofit.create(API.class);


                String id = AppUtils.getStringPreference("UserId64", this);
                String pss = AppUtils.getStringPreference("Password", this);
                String sect = AppUtils.getStringPreference("SessionID", this);

                Call<PromoCodeResponse> call = apiService.reGenerateCode(AppConfig.apiKey, id, pss, sect, sect);
                call.enqueue(new Callback<PromoCodeResponse>() {
                    @Override
                    public void onFailure(Call<PromoCodeResponse> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A failure whose message is exactly "connect timed out" gets its own
                        // toast; every other failure gets the generic server message. Either way,
                        // the server configuration check runs afterwards.
                        if (t.getLocalizedMessage().equals("connect timed out")) {
                            Toast.makeText(InviteFriends.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(InviteFriends.this, "My Location can't connect to server", Toast.LENGTH_SHORT).show();
                        }
                        AppUtils.checkServerConfigIfNeeded(InviteFriends.this);
                    }

                    @Override
                    public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A non-success HTTP status has no body: the call failed.
                        if (response.body() == null) {
                            onFailure(call, new Exception("HTTP " + response.code()));
                            return;
                        }

                        Log.d("response", "onResponse: " + response.body().getPromoCode());
                        // Status 1 is the only success path. Saving the code together with its
                        // creation time is what lets onCreate reuse it within the seven-day
                        // window.
                        if (response.body().getStatus() == 1) {
                            displayCode(response.body().getPromoCode());
                            AppUtils.saveString("PromoCode", response.body().getPromoCode(), InviteFriends.this);
                            AppUtils.saveString("PromoCodeCreatedAt", response.body().getCreatedAt(), InviteFriends.this);
                            Log.w("response", "onResponse: " + response.body().getMessage());
                        } else if (response.body().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                            AppUtils.showLogoutDialog(InviteFriends.this, response.body().getMessage());
                            Log.w("response", "onResponse: " + response.body().getMessage());
                        } else {
                            Log.w("response", "onResponse: " + response.body().getMessage());
                        }


                    }
                });
            } else {
                Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @OnClick(R.id.textCodeDone)
    public void sendCodeDone() {
        finish();
    }

    @OnClick(R.id.textSendCode)
    public void sharePromo() {
        // Shares whatever textCode currently shows, so an empty code is sent if the regeneration
        // has not yet completed. The chooser lets the user pick the target app each time.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        String code = textCode.getText().toString();
        String shareText = "Be My Friend on MyLocation! Use my Invite code " + code + " Download the app here: http://app.example/download";
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sendIntent, "Share Invitation Code Using"));
    }
}
