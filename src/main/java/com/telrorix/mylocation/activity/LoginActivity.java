/*
 * Runs the email-and-password login screen. A tap on the login view checks location permission,
 * empty fields and the network, then posts the credentials to the backend through Retrofit. When
 * the backend returns status 1, the user record is copied field by field into preferences through
 * AppUtils. firebaseSignIn then reads those values back and signs in to Firebase Auth, handing the
 * result to SignInListener. That listener and TokenListener write the realtime user node, fetch
 * the instance token and call back through the static accessors into updateToken, which reports
 * the token to the backend and opens HomeActivity. Each network step shows its own progress
 * dialog, and the listener chain dismisses the one opened in firebaseSignIn.
 */
package com.telrorix.mylocation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.auth.FirebaseAuth;
import com.maksim88.passwordedittext.PasswordEditText;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.utilities.AppUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiResponse;
import unnamed.AppConfig;
import unnamed.TokenUpdateResponse;

public class LoginActivity extends AppCompatActivity{
    /**
     * Public so SignInListener and TokenListener can log under the same tag through their activity
     * reference.
     */
    public String TAG = "LoginActivity";
    /**
     * Stays null if FirebaseAuth.getInstance throws in onCreate; firebaseSignIn would then throw a
     * NullPointerException, which the try around its call in performLogin catches and logs.
     */
    private FirebaseAuth auth;
    public String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    @BindView(R.id.etEmail)
    public MaterialEditText etEmail;
    @BindView(R.id.etPassword)
    public PasswordEditText etPassword;
    /**
     * Empty until TokenListener stores the instance token through setToken; later reads go through
     * getToken.
     */
    private String token = "";

    public LoginActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before any use of etEmail, etPassword or the click handlers, because
        // LoginActivity_ViewBinding attaches all of them.
        ButterKnife.bind(this);
        init();
        try {
            auth = FirebaseAuth.getInstance();
        } catch (Exception ex) {
            Log.e(TAG, "On Create Auth" + ex.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the location-permission check on every start; the boolean result is ignored here
        // and only steers the flow in doLogin.
        AppUtils.checkLocationPermission("LoginActivity", this, LoginActivity.this);
    }


    private void init() {
    }

    @OnClick(R.id.tvLogin)
    public void doLogin() {
        // Three gates run in order: location permission, non-empty fields, then INTERNET
        // permission and a live network. Only when all of them pass does performLogin start the
        // request.
        if (AppUtils.checkLocationPermission("LoginActivity", this, LoginActivity.this)) {
            String email = etEmail.getText().toString();
            String password = etPassword.getText().toString();
            // Only exact empty strings are rejected, so a field holding spaces goes through to the
            // server.
            if (email.equals("") || password.equals("")) {
                Toast.makeText(this, "Email & password fields are required.", Toast.LENGTH_SHORT).show();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                    // After the request the method returns without logging in, so the user must
                    // tap again. INTERNET is a normal permission granted at install, so this
                    // branch is normally skipped.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);

                } else if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    performLogin(email, password);
                } else {
                    Toast.makeText(LoginActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Shown when the location check fails. Back and outside taps are disabled, so the OK
            // button is the only way to close the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please provide all the required permission before registration.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });

            Dialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();

        }


    }

    private void performLogin(String email, String password) {
        Log.w(TAG, "Loging In..");
        // Both onResponse and onFailure dismiss this dialog before doing anything else.
        final Dialog progressDialog = ProgressDialog.show(this, "Please Wait...", "");
        progressDialog.show();
        // enqueue returns at once and Retrofit delivers the callbacks later on the main thread, so
        // the progress dialog covers the wait.
        App.retrofit.create(API.class).login(AppConfig.apiKey, email, password).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                try {
                    // response.body() is null for a non-2xx reply, so getStatus throws and the
                    // outer catch shows the generic error toast. Any status other than 1 shows the
                    // server's message instead.
                    if (response.body().getStatus() == 1) {
                        // All of these preferences must be written before firebaseSignIn runs. It
                        // reads Password, UserId64, SessionID, Email, UserID and LastLocation back
                        // from storage, not from this response.
                        AppUtils.saveString("SessionID", response.body().getUser().getSessionToken(), LoginActivity.this);
                        AppUtils.saveString("Password", response.body().getUser().getPassword(), LoginActivity.this);
                        AppUtils.saveString("UserId64", response.body().getUser().getUseridBase64(), LoginActivity.this);
                        // The id is turned into a string here and parsed back with Integer.valueOf
                        // in firebaseSignIn. A null id throws here, and the outer catch aborts the
                        // remaining saves.
                        AppUtils.saveString("UserID", (response.body().getUser().getId()).toString(), LoginActivity.this);
                        AppUtils.saveString("Email", response.body().getUser().getEmail(), LoginActivity.this);
                        AppUtils.saveString("Phone", response.body().getUser().getPhone(), LoginActivity.this);
                        AppUtils.saveString("Image", response.body().getUser().getProfileimage(), LoginActivity.this);
                        AppUtils.saveString("DOB", response.body().getUser().getDob(), LoginActivity.this);
                        AppUtils.saveString("FirstName", response.body().getUser().getFirstname(), LoginActivity.this);
                        AppUtils.saveString("LastName", response.body().getUser().getLastname(), LoginActivity.this);
                        AppUtils.saveString("PromoCode", response.body().getUser().getCode(), LoginActivity.this);
                        AppUtils.saveString("PromoCodeCreatedAt", response.body().getUser().getCode_Created_At(), LoginActivity.this);
                        // Marks a normal email session: IsLogin is true, IsSkip is false and type
                        // is normal.
                        AppUtils.saveBoolean("IsLogin", true, LoginActivity.this);
                        AppUtils.saveBoolean("IsSkip", false, LoginActivity.this);
                        AppUtils.saveString("type", "normal", LoginActivity.this);
                        AppUtils.saveString("LastLocation", response.body().getUser().getlast_location(), LoginActivity.this);
                        AppUtils.saveString("LastLocationUpdatedAt", response.body().getUser().getLast_location_updated_at(), LoginActivity.this);
                        AppUtils.saveString("key", response.body().getUser().getKey(), LoginActivity.this);
                        AppUtils.saveString("country", response.body().getUser().getCountry(), LoginActivity.this);
                        try {
                            Log.w(TAG, "Signing In..");
                            // This call only starts the asynchronous Firebase sign-in; the rest of
                            // the chain runs in SignInListener after it returns. So the success
                            // toast below appears before sign-in completes.
                            firebaseSignIn();
                        } catch (Exception ex) {
                            Log.e(TAG, "Excpetion in SignUp" + ex.toString());
                        }
                        Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    } else {
                        // The empty-string prefix turns a null message into the text "null"
                        // instead of passing null to makeText.
                        Toast.makeText(LoginActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Log.e("LoginActivity", "Error while Login in and saving user on firebase " + ex.toString());
                    Log.e("LoginActivity", ex.getMessage());

                    Toast.makeText(LoginActivity.this, "Error while Loggging ", Toast.LENGTH_SHORT).show();
                }

            }


            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // hide the progress dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                // Matched against the exact localized message text; any other failure gets the
                // generic message.
                if ("connect timed out".equals(t.getLocalizedMessage())) {
                    Toast.makeText(LoginActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                // Runs on every transport failure, whatever its message.
                AppUtils.checkServerConfigIfNeeded(LoginActivity.this);
            }
        });
    }


    @OnClick(R.id.tvForgotPassword)
    public void goForgotPass() {
        // ForgotPasswordActivity opens on top, so this screen stays in the back stack.
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the credentials that performLogin just saved, opens a second progress dialog and
     * starts Firebase email sign-in. SignInListener receives the result together with these
     * values, so nothing later reads them from preferences again.
     */
    public void firebaseSignIn() {
        final String password = AppUtils.getStringPreference("Password", LoginActivity.this);
        final String userId64 = AppUtils.getStringPreference("UserId64", LoginActivity.this);
        final String sessionId = AppUtils.getStringPreference("SessionID", LoginActivity.this);
        final String email = AppUtils.getStringPreference("Email", LoginActivity.this);
        // Throws NumberFormatException if UserID is missing or not numeric, before any dialog is
        // shown. In the login flow, the try around firebaseSignIn catches it.
        final Integer userId = Integer.valueOf(AppUtils.getStringPreference("UserID", LoginActivity.this));
        final String last_location = AppUtils.getStringPreference("LastLocation", LoginActivity.this);

        // Not dismissed in this method: SignInListener dismisses it on failure and TokenListener
        // on success.
        final Dialog progressDialog = ProgressDialog.show(LoginActivity.this, "Please Wait...", "");
        progressDialog.show();


        Log.w(TAG, "SignIn clicked");

        auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(LoginActivity.this, new SignInListener(this, progressDialog, email, userId, last_location, userId64, password, sessionId));

    }

    /**
     * Sends the instance token to the backend along with the credentials carried through the
     * sign-in listeners. It is reached only through pushToken, called from TokenListener.
     */
    private void updateToken(String userId64, String password, String sessionId, String token) {
        Log.w(TAG, "Updating Token..");
        final Dialog progressDialog = ProgressDialog.show(LoginActivity.this, "Please wait.....", "");
        progressDialog.show();
        App.retrofit.create(API.class).token_update(AppConfig.apiKey, userId64, password, sessionId, token).enqueue(new Callback<TokenUpdateResponse>() {
            @Override
            public void onResponse(Call<TokenUpdateResponse> call, Response<TokenUpdateResponse> response) {
                try {
                    // IsTokenUpdated records Y or N. The global, Android and country topic
                    // subscriptions happen only when the server accepts the token.
                    if (response.body().getStatus() == 1) {
                        AppUtils.saveString("IsTokenUpdated", "Y", LoginActivity.this);
                        Log.i(TAG, "Token updated on server");
                        AppUtils.subscribeToGlobalTopic(LoginActivity.this);
                        AppUtils.subscribeToAndroidTopic(LoginActivity.this);
                        AppUtils.subscribeToCountryTopic(LoginActivity.this);
                    } else {
                        AppUtils.saveString("IsTokenUpdated", "N", LoginActivity.this);
                        Log.i(TAG, "Token not updated on server");
                    }
                } catch (Exception ex) {
                    Log.e("LoginActivity", ex.getMessage());
                } finally {
                    // The finally block opens HomeActivity after any response, whether accepted,
                    // rejected or throwing. finishAffinity then closes this activity and those
                    // below it with the same affinity.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finishAffinity();
                }
            }

            // Unlike onResponse, a transport failure leaves the user on the login screen and does
            // not navigate.
            @Override
            public void onFailure(Call<TokenUpdateResponse> call, Throwable t) {
                // hide the progress dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                // Uses the same exact-text timeout match as performLogin.
                if ("connect timed out".equals(t.getLocalizedMessage())) {
                    Toast.makeText(LoginActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                AppUtils.checkServerConfigIfNeeded(LoginActivity.this);
            }
        });
    }

    // Accessors used by the sign-in listeners
    public static String getToken(LoginActivity activity) {
        return activity.token;
    }

    /**
     * These static methods let TokenListener, which holds only a LoginActivity reference, reach
     * the private token field. setToken returns the value it stored.
     */
    public static String setToken(LoginActivity activity, String token) {
        activity.token = token;
        return token;
    }

    /**
     * Lets TokenListener start the private updateToken request.
     */
    public static void pushToken(LoginActivity activity, String userId64, String password, String sessionId, String token) {
        activity.updateToken(userId64, password, sessionId, token);
    }

}
