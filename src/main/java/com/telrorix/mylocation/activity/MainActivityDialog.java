/*
 * Runs the pre-login screen as an activity that cannot be closed by an outside tap. It makes sure
 * location permission is granted, resolves the device's current address, and then signs the user
 * in through Google, Facebook or Twitter, or opens registration. Each connect button checks
 * permission and network and calls getLocation. getLocation reads the last fused location into
 * coordinates and starts AddressFetchTask. That task fills the shared city, state, country and
 * postalCode fields, and its onPostExecute launches the chosen provider's login. Provider
 * callbacks pass the profile to googleApiLogin, fbLoginApi or twitterApiLogin, which post it with
 * the address to registerSocial, store the returned account in preferences, and then create or
 * sign in a Firebase user.
 */
package com.telrorix.mylocation.activity;

import static com.telrorix.mylocation.utilities.AppUtils.getStringPreference;
import static com.telrorix.mylocation.utilities.AppUtils.hasPermissions;
import static com.telrorix.mylocation.utilities.AppUtils.saveBoolean;
import static com.telrorix.mylocation.utilities.AppUtils.saveString;
import static com.telrorix.mylocation.utilities.AppUtils.subscribeToAndroidTopic;
import static com.telrorix.mylocation.utilities.AppUtils.subscribeToCountryTopic;
import static com.telrorix.mylocation.utilities.AppUtils.subscribeToGlobalTopic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.models.UserRealtime;
import com.telrorix.mylocation.utilities.AppUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;

import unnamed.AppConfig;
import unnamed.DateUtils;
import unnamed.LocationFormatter;
import unnamed.ApiResponse;
import unnamed.TokenUpdateResponse;

/**
 * Implements both GoogleApiClient listener interfaces so that the client built in
 * buildGoogleApiClient reports connection events to this activity. Only onConnectionSuspended acts
 * on them: it reconnects.
 */
public class MainActivityDialog extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Static, so each new instance overwrites it in init with its own sign-out button, and the
     * reference outlives that instance's views.
     */
    public static Button signOutButton;

    /**
     * Every location permission request in this activity uses this code.
     * onRequestPermissionsResult uses it to reach the location logging branch, while other codes,
     * such as the 1 used for INTERNET requests, go to the superclass.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 99;
    private FirebaseAuth firebaseAuth;

    private Location currentLocation;
    /**
     * Holds the same object as locationApiClient once buildGoogleApiClient runs. doGmailSignOut
     * signs out through it with the older GoogleSignInApi.
     */
    public static GoogleApiClient googleApiClient;
    private GoogleApiClient locationApiClient;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Created in fbLogin and fed every result in onActivityResult. It must exist before any
     * activity result arrives, which holds because init runs from onCreate.
     */
    public CallbackManager callbackManager;

    public Collection<String> facebookPermissions = Arrays.asList("public_profile", "email");
    /**
     * The Facebook fields are filled by the Graph request callback in fbLogin and then passed to
     * fbLoginApi. The profile image stays null until that callback sets it, to a URL or to an
     * empty string.
     */
    public String facebookId = "";
    public String facebookFirstName = "";
    public String facebookLastName = "";
    public String facebookEmail = "";
    public String facebookProfileImage = null;

    /**
     * The Google fields are filled from the signed-in account in handleSignInResult.
     * googlePhotoUrl falls back to an empty string when the account has no photo.
     */
    public String googleId = "";
    public String googleGivenName = "";
    public String googleFamilyName = "";
    public String googleEmail = "";
    public String googlePhotoUrl = null;

    public String token = "";

    /**
     * Created in googleInitilization from signInOptions. It supplies the sign-in intent in
     * onPostExecute and the revoke and sign-out calls after a rejected or failed login.
     */
    public static GoogleSignInClient googleSignInClient;
    private GoogleSignInOptions signInOptions;
    /**
     * onCreate replaces this with a two- or three-element array before init reads it, so the
     * initial four empty slots are not checked for permission.
     */
    public String[] locationPermissions = new String[4];
    public String[] fineCoarseLocationPermissions =
            {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
    /**
     * Request code for the Google sign-in intent started in onPostExecute. onActivityResult
     * matches it to route the returned intent to handleSignInResult.
     */
    private int signInRequestCode = 100;

    public TwitterLoginButton twitterLoginButton;


    public String TAG = "MainActivityDialog";
    /**
     * Start empty and are overwritten by AddressFetchTask from the geocoder result. Each login
     * method swaps an empty value for a fixed placeholder before sending. Because these are
     * instance fields, those substitutions stay in place for later attempts.
     */
    public String city = "", state = "", country = "", postalCode = "";
    /**
     * Overwritten in getLocation with the formatted last known location. The login requests send
     * it as last_location, and RegisterActivity receives it under the "location" extra.
     */
    public String coordinates = "0.0,0.0";

    private Intent registerIntent;

    /**
     * Set by onPostExecute to record whether the latest lookup produced an address it accepts. Any
     * other result starts a login.
     */
    private boolean addressAvailable = false;
    /**
     * Made visible by fetchLocationAddress and hidden again in onPostExecute, so it spans one
     * geocoding run. It is looked up only at the end of onCreate.
     */
    private ProgressBar addressProgress;

    @BindView(R.id.ivLogo)
    public ImageView ivLogo;

    @BindView(R.id.txtclose)
    public TextView txtClose;

    @BindView(R.id.lbFacebook)
    public LoginButton lbFacebook;

    @BindView(R.id.llFacebook)
    public LinearLayout llFacebook;

    /**
     * The order matters. The permission array is chosen before init because init checks it.
     * ButterKnife binds views before init because fbLogin configures lbFacebook. init runs before
     * buildGoogleApiClient because googleInitilization, inside init, creates the signInOptions
     * that the client builder adds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.twitter.sdk.android.core.Twitter.initialize(this);
        setContentView(R.layout.activity_main_dailog);


        // A touch outside the activity's window does not finish it. The user leaves only through
        // the close text or the permission dialog's "No thanks".
        setFinishOnTouchOutside(false);


        // From Android 11 on, a request that asks for background location together with foreground
        // location is refused, so background location is asked for on Android 10 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later: asks for fine and coarse location plus notification posting,
            // without background location.
            locationPermissions = new String[3];
            locationPermissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            locationPermissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
            locationPermissions[2] = Manifest.permission.POST_NOTIFICATIONS;

            Log.i(TAG, "Inside TIRAMISU");
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // API 29 only: background location is requested in the same call as fine and coarse
            // location.
            locationPermissions = new String[3];
            locationPermissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            locationPermissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
            locationPermissions[2] = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
            Log.i(TAG, "Inside Q");
        } else {
            // Every other level, API 30 to 32 and anything below 29, asks for fine and coarse
            // location only. For example, on API 31 the array is {FINE, COARSE}.
            locationPermissions = new String[2];
            locationPermissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            locationPermissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
            Log.i(TAG, "Outside Q");
        }

        // Binding must come before init, since fbLogin calls setPermissions and registerCallback
        // on the bound lbFacebook button.
        ButterKnife.bind(this);


        // Sets up the three providers and may show the permission dialog. The Google client built
        // next depends on the signInOptions created here.
        init();
        buildGoogleApiClient();


        // The FirebaseAuth instance is used later by signInWithFirebase and signUpWithFirebase. If
        // getInstance throws, the error is only logged and firebaseAuth stays null.
        try {
            firebaseAuth = FirebaseAuth.getInstance();
            // Seeds the "screenHeight" preference with "210" only when the stored value equals the
            // empty string, so a value already saved is kept.
            if (getStringPreference("screenHeight", MainActivityDialog.this).equals("")) {
                saveString("screenHeight", "210", MainActivityDialog.this);
            }


            Log.i(TAG, "Build Version " + Build.VERSION.SDK_INT);
            Log.i(TAG, "Permission " + Arrays.toString(locationPermissions));
        } catch (Exception e) {
            Log.e(TAG, "On Create Auth " + e.getMessage());
        }
        // Looked up after everything else. fetchLocationAddress and onPostExecute both dereference
        // it, which is safe only once onCreate has finished.
        addressProgress = (ProgressBar) findViewById(R.id.address_progress);
    }

    /**
     * Binds the sign-out button and initialises the Facebook, Google and Twitter login setups. If
     * any entry of locationPermissions is missing, it shows a non-cancelable explanation dialog:
     * "Turn on" requests the permissions with code 99, and "No thanks" finishes the activity.
     */
    private void init() {
        Log.w(TAG, "init");
        signOutButton = (Button) findViewById(R.id.btnSignOut);
        fbLogin();
        googleInitilization();
        initTwiterButton();
        if (!(hasPermissions(MainActivityDialog.this, locationPermissions))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
            // AlertDialog.Builder.setView(int) exists only from API 21, so older devices get the
            // same explanation as a plain text message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setView(R.layout.permision_dailog);
            } else {
                builder.setMessage("Use Your Location\n\nTo enable your friends and family to track you. Allow MyLocation app to use your location all the time.\n\n\nMyLocation app will use your location in the background, so that your friends and family can track you and see you on map.");
            }
            builder.setPositiveButton("Turn on", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.w("TAB", "Turn on button is clicked. ");
                    dialog.dismiss();
                    // The user's answer arrives asynchronously in onRequestPermissionsResult.
                    // Nothing here waits for it.
                    ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
                    Log.w(TAG, "Permission granted for " + locationPermissions);

                }
            });
            builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.w(TAG, "No button is clicked. ");
                    dialog.dismiss();
                    // Closes this screen without signing in and without saving any login state.
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            Log.w(TAG, "Permission are granted.");
        }

    }

    /**
     * Builds a single client carrying both the location services API and the Google sign-in API.
     * The same object is stored in the static googleApiClient and in locationApiClient. It is
     * connected in onStart and reconnected in onConnectionSuspended. Because signInOptions is read
     * here, googleInitilization must already have run.
     */
    public synchronized void buildGoogleApiClient() {
        googleApiClient = locationApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }


    /**
     * Checks in order: any missing location permission shows a toast and requests permissions;
     * otherwise no network shows a toast; otherwise getLocation("Gmail") runs. After the address
     * is resolved, onPostExecute starts the Google sign-in intent. Both branches of the SDK check
     * make the identical request.
     */
    @OnClick(R.id.btnGoogleConnect)
    public void doGmailSignIn() {
        if (!(hasPermissions(MainActivityDialog.this, locationPermissions))) {
            Toast.makeText(this, "Location permission is not granted. ", Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            } else
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            Log.w("MainActivity", "Permission not granted.");

        } else if (!AppUtils.isNetworkAvailable(MainActivityDialog.this)) {
            Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        } else {
            getLocation("Gmail");
        }
    }

    @OnClick(R.id.btnSignOut)
    public void doGmailSignOut() {
        // Uses the legacy GoogleSignInApi on the shared client. The callback shows the success
        // toast for whatever status comes back, including a failed one.
        Auth.GoogleSignInApi.signOut(googleApiClient)
                .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                    @Override
                    public void onResult(com.google.android.gms.common.api.Status status) {
                        Toast.makeText(MainActivityDialog.this, "Sign out Successfully", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * On API 22 and later, all cookies are removed asynchronously with no completion callback,
     * then flush writes the change to storage. Earlier levels use CookieSyncManager around
     * removeAllCookie and removeSessionCookie, then force a sync.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    // Clears the cookies and the active Twitter session, if there is one.
    public static void twitterLogout(Context context) {
        // With no active Twitter session, nothing is cleared, including cookies.
        if (TwitterCore.getInstance().getSessionManager().getActiveSession() != null) {
            clearCookies(context);
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        }
    }

    /**
     * Same permission and network gate as the Google button. getLocation("Facebook") ends in
     * onPostExecute clicking the bound Facebook login button, which opens the SDK login whose
     * result goes through callbackManager.
     */
    @OnClick(R.id.btnFacebookConnect)
    public void connectWithFb() {
        Log.w("MainActivity", "Connect with FB");
        if (!(hasPermissions(MainActivityDialog.this, locationPermissions))) {
            Toast.makeText(this, "Location permission is not granted. ", Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            } else
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            Log.w("MainActivity", "Permission not granted.");
        } else if (!AppUtils.isNetworkAvailable(MainActivityDialog.this)) {
            Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        } else {
            getLocation("Facebook");
        }
    }

    @OnClick(R.id.btnTwitterConnect)
    public void connectWithTwitter() {
        Log.w(TAG, "Connect with Twitter");
        if (!(hasPermissions(MainActivityDialog.this, locationPermissions))) {
            Toast.makeText(this, "Location permission is not granted. ", Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            } else
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            Log.w(TAG, "Permission not granted.");
        } else if (!AppUtils.isNetworkAvailable(MainActivityDialog.this)) {
            Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        } else {
            // Unlike the Google and Facebook paths, the Twitter login button is clicked right away
            // here, not only after the address task finishes.
            getLocation("Twitter");

            // The Twitter login can complete before AddressFetchTask has filled the address
            // fields. twitterApiLogin then sends whatever is present, with placeholders for empty
            // values.
            twitterLoginButton.performClick();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook callbackManager first, whatever its request code.
        // Google and Twitter results are then picked out by their own codes below.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Log.d(TAG, "onActivityResult - ResultCode " + requestCode + " ResultCode " + resultCode + " Data " + data.toString());
        } else {
            Log.d(TAG, "onActivityResult - ResultCode " + requestCode + " ResultCode " + resultCode + " Data is null");
        }

        if (requestCode == signInRequestCode) {
            // Converts the returned intent into a task. handleSignInResult reads that task and
            // treats a failed sign-in as an ApiException.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        // Results with request code 140 are handed to the Twitter login button's own result
        // handler, which then calls the callback registered in initTwiterButton.
        if (requestCode == 140) {
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that is only logged. On
     * success the account's id, names, email and photo are copied into fields. The server login
     * runs only when both names are present and are not the literal text "null". Otherwise the
     * user is told to supply names, and the app's access is revoked and the account signed out.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d("gmail", "handleSignInResult: Display Name  :~  " + account.getDisplayName() + "\n\nGiven Name  :~  " +
                    account.getGivenName() + "\n\nEmail  :~  " + account.getEmail() + "\n\nId  :~  " + account.getId() + "\n\nToken Id  :~  " +
                    account.getIdToken() + "\n\nFamily Name  :~  " + account.getFamilyName() + "\n\nImg Url  :~  " +
                    account.getPhotoUrl());

            googleId = account.getId();
            googleGivenName = account.getGivenName();
            googleFamilyName = account.getFamilyName();
            googleEmail = account.getEmail();
            // getPhotoUrl returns null for accounts without a photo, so toString throws. The catch
            // turns that into an empty URL rather than aborting the login.
            try {
                googlePhotoUrl = account.getPhotoUrl().toString();
            } catch (Exception e) {
                googlePhotoUrl = "";
            }
            // For example, given name "Ana" with a null family name goes to the else branch. That
            // shows the dialog and signs out, so no server request is made.
            if (googleGivenName != null && googleFamilyName != null && !googleGivenName.equals("null") && !googleFamilyName.equals("null")) {
                googleApiLogin(googleId, googleGivenName, googleFamilyName, googleEmail, googlePhotoUrl);
                Log.d(TAG, "Not null Given Name " + account.getGivenName() + " Family Name is " + account.getFamilyName());
            } else {
                Log.d(TAG, "Null Given Name is " + account.getGivenName() + " Family Name is " + account.getFamilyName());

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
                builder.setMessage("Your account doesn't have First Name and Last Name details. Please provide First Name and Last Name to continue...");
                builder.setTitle("My Location");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Revoking access and then signing out detaches the account from this app. The
                // next Google attempt shows the account picker instead of reusing this account.
                googleSignInClient.revokeAccess();
                googleSignInClient.signOut()
                        .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Log.i(TAG, "Signing Out from google");
                            }
                        });
            }
        } catch (ApiException e) {
            Log.w(TAG, "Google signInResult:failed code=" + e.getStatusCode());
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.w("gmail", "onConnectionFailed:~ " + connectionResult.getErrorMessage());
    }

    /**
     * Reconnects the same client. Until it reconnects, getLastLocation in getLocation cannot use
     * the client.
     */
    @Override
    public void onConnectionSuspended(int i) {

        locationApiClient.connect();
    }

    /**
     * Intentionally empty. Location is read on demand with getLastLocation when a button is
     * pressed, not when the client connects.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    /**
     * Default sign-in options plus email, so account.getEmail is filled in handleSignInResult. The
     * same options object is also added to the GoogleApiClient in buildGoogleApiClient.
     */
    private void googleInitilization() {
        Log.w(TAG, "Google Initilization");
        // Request the user's email in addition to the default sign-in data.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
    }


    /**
     * Registers the Twitter login callback. On success it calls verifyCredentials to fetch the
     * user with email, checks email and names, and hands the user to twitterApiLogin. Any missing
     * detail, failed verification or failed login ends with a message or a log, and every case but
     * the login failure also clears the Twitter session.
     */
    private void initTwiterButton() {
        Log.w(TAG, "InitTwiterButton");
        twitterLoginButton = findViewById(R.id.login_button);
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.w("MainActivity", "InitTwiterButton - Success");
                final String twitterAuthToken = TwitterCore.getInstance().getSessionManager().getActiveSession().getAuthToken().token;
                AccountService accountService = TwitterCore.getInstance().getApiClient().getAccountService();
                // The three flags are includeEntities, skipStatus and includeEmail. Only
                // includeEmail is true, which is why user.email can be filled below.
                retrofit2.Call<User> call = accountService.verifyCredentials(false, false, true);
                call.enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        String twitterFirstName;
                        String twitterLastName;
                        String twitterEmail;
                        long twitterUserId;
                        String twitterUserPicture;
                        User user = userResult.data;
                        twitterFirstName = user.name;
                        twitterEmail = user.email;
                        twitterUserId = user.getId();
                        twitterUserPicture = userResult.data.profileImageUrl;
                        // Strips "_normal" from the image URL. For example, ".../abc_normal.jpg"
                        // becomes ".../abc.jpg".
                        twitterUserPicture = twitterUserPicture.replace("_normal", "");
                        Log.d("photo", "success: " + twitterUserPicture + " " + twitterFirstName + " " + twitterEmail + " " + twitterUserId);
                        twitterLastName = "";
                        // Splits the display name at its last space. "Mary Ann Lee" gives first
                        // name "Mary Ann" and last name "Lee". A name with no whitespace keeps the
                        // whole name as the first name and leaves the last name empty.
                        Pattern pattern = Pattern.compile("\\s");
                        Matcher matcher = pattern.matcher(twitterFirstName);
                        boolean found = matcher.find();

                        if (found) {
                            twitterLastName = twitterFirstName.substring(twitterFirstName.lastIndexOf(" ") + 1);
                            twitterFirstName = twitterFirstName.substring(0, twitterFirstName.lastIndexOf(" "));
                        }
                        // Email is checked before names, so an account missing both only sees the
                        // email message. The session is cleared afterwards so the next tap starts
                        // a fresh Twitter login.
                        if (twitterEmail == null || twitterEmail.equals("null")) {
                            Log.d(TAG, "Twitter null " + twitterEmail);

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
                            builder.setMessage("Your account doesn't have email details. Please provide access to email detail to continue...");
                            builder.setTitle("My Location");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.setCancelable(true);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            try {
                                twitterLogout(MainActivityDialog.this);
                            } catch (Exception e) {
                                Log.e(TAG, "Error Logging out Twitter");
                            }

                        } else if (twitterFirstName == null || twitterLastName == null || twitterFirstName.equals("null") || twitterLastName.equals("null")) {
                            Log.d(TAG, "Twitter null First Name " + twitterFirstName + " Last Name is " + twitterLastName);

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
                            builder.setMessage("Your account doesn't have First Name and Last Name details. Please provide access to First Name and Last Name to continue...");
                            builder.setTitle("My Location");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.setCancelable(true);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            try {
                                twitterLogout(MainActivityDialog.this);
                            } catch (Exception e) {
                                Log.e(TAG, "Error Logging out Twitter");
                            }

                        } else {
                            // Only here does the flow reach the server. The address fields at this
                            // moment are whatever AddressFetchTask has stored so far.
                            twitterApiLogin(twitterFirstName, twitterLastName, twitterEmail, twitterUserId, twitterUserPicture);
                            Log.d(TAG, "Twitter Not null First Name " + twitterFirstName + " Last Name is " + twitterLastName);

                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Log.d("TwitterKit", "Verify Credentials Failure", exception);
                        try {
                            twitterLogout(MainActivityDialog.this);
                        } catch (Exception e) {
                            Log.e(TAG, "Error Logging out Twitter");
                        }
                    }
                });
            }

            @Override
            public void failure(TwitterException e) {
                Toast.makeText(MainActivityDialog.this, "Not connect with twitter.", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Not connect with twitter " + e.getLocalizedMessage());
                Log.e(TAG, "Error - " + e.toString());
            }
        });
    }

    /**
     * Registers or logs in a Twitter user on the server. After the INTERNET and network checks it
     * shows a progress dialog, replaces empty address fields with placeholders, wraps every value
     * as a text/plain part and calls registerSocial. The callback stores the returned account and
     * continues into Firebase sign-up or sign-in. Any rejection or failure clears the Twitter
     * session and sets IsLogin to false.
     */
    private void twitterApiLogin(String twitterFirstName, String twitterLastName, String twitterEmail, long userId, String twitterUserPicture) {
        // INTERNET is an install-time permission, so this check depends only on the manifest. A
        // request made here with code 1 reaches the superclass branch of
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(MainActivityDialog.this, new String[]{Manifest.permission.INTERNET}, 1);
        } else if (AppUtils.isNetworkAvailable(MainActivityDialog.this)) {
            final Dialog progress = ProgressDialog.show(this, "Please Wait..", "");
            progress.show();
            API service = App.retrofit.create(API.class);
            Log.d("image", "twitterLoginApi: " + twitterUserPicture);
            Log.d("image", "twitterLoginApi: " + twitterEmail);
            Log.d("image", "twitterLoginApi: " + String.valueOf(userId));
            Log.d("image", "twitterLoginApi: " + twitterFirstName);
            Log.d("image", "twitterLoginApi: " + twitterLastName);
            try {

                // Empty fields are replaced with fixed placeholder words so the server never
                // receives an empty part. For example, city "" is sent as "city". The replacements
                // are written into the shared fields and are kept afterwards.
                if (city.equals("")) {
                    city = "city";
                }
                if (state.equals("")) {
                    state = "state";
                }
                if (country.equals("")) {
                    country = "city";
                }
                if (postalCode.equals("")) {
                    postalCode = "postalCode";
                }
                if (coordinates.equals("")) {
                    coordinates = "0.0,0.0";
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            // RequestBody.create with a null String throws, so every value passed here must be
            // non-null. The name and email checks in the Twitter callback make sure of that for
            // those fields.
            RequestBody first_name = RequestBody.create(MediaType.parse("text/plain"), twitterFirstName);
            RequestBody last_name = RequestBody.create(MediaType.parse("text/plain"), twitterLastName);
            RequestBody email = RequestBody.create(MediaType.parse("text/plain"), twitterEmail);
            RequestBody user_social_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId));
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "twitter");
            RequestBody profile_image = RequestBody.create(MediaType.parse("text/plain"), twitterUserPicture);
            RequestBody country1 = RequestBody.create(MediaType.parse("text/plain"), country);
            RequestBody state1 = RequestBody.create(MediaType.parse("text/plain"), state);
            RequestBody city1 = RequestBody.create(MediaType.parse("text/plain"), city);
            RequestBody postal_code = RequestBody.create(MediaType.parse("text/plain"), postalCode);
            RequestBody last_location = RequestBody.create(MediaType.parse("text/plain"), coordinates);

            // The argument order must match API.registerSocial exactly: key, type, social id,
            // first name, last name, email, image, country, state, city, postal code and last
            // location. Mixing them sends values under the wrong part names.
            retrofit2.Call<ApiResponse> signInCall = service.registerSocial(AppConfig.apiKey, type, user_social_id, first_name, last_name, email, profile_image, country1, state1, city1, postal_code, last_location);
            signInCall.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    Log.d("response", "onResponse: code : " + response.code());

                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        // A status of exactly 1 marks success. A null status, or any other value,
                        // goes to the rejection branch.
                        if (response.body().getStatus() != null && response.body().getStatus().intValue() == 1) {
                            // These preference keys feed signInWithFirebase and
                            // signUpWithFirebase, which read Email, Password, UserId64, SessionID,
                            // UserID and LastLocation back. So all of them must be saved before
                            // either call. A null id makes toString throw and lands in the catch.
                            saveString("Password", response.body().getData().getPassword(), MainActivityDialog.this);
                            saveString("UserId64", response.body().getData().getUseridBase64(), MainActivityDialog.this);
                            saveString("SessionID", response.body().getData().getSessionToken(), MainActivityDialog.this);
                            saveString("UserID", response.body().getData().getId().toString(), MainActivityDialog.this);
                            saveString("Email", response.body().getData().getEmail(), MainActivityDialog.this);
                            saveString("Phone", response.body().getData().getPhone(), MainActivityDialog.this);
                            saveString("CountryCode", response.body().getData().getCountryCode(), MainActivityDialog.this);
                            saveString("Image", response.body().getData().getProfileimage(), MainActivityDialog.this);
                            saveString("FirstName", response.body().getData().getFirstname(), MainActivityDialog.this);
                            saveString("LastName", response.body().getData().getLastname(), MainActivityDialog.this);
                            saveString("DOB", response.body().getData().getDob(), MainActivityDialog.this);


                            //PromoCode
                            saveString("PromoCode", response.body().getData().getCode(), MainActivityDialog.this);
                            saveString("PromoCodeCreatedAt", response.body().getData().getCode_Created_At(), MainActivityDialog.this);


                            //Save User Login info
                            saveBoolean("IsLogin", true, MainActivityDialog.this);
                            saveBoolean("IsSkip", false, MainActivityDialog.this);
                            saveString("type", "twitter", MainActivityDialog.this);
                            saveString("LastLocation", response.body().getData().getlast_location(), MainActivityDialog.this);
                            saveString("LastLocationUpdatedAt", response.body().getData().getLast_location_updated_at(), MainActivityDialog.this);
                            saveString("key", response.body().getData().getKey(), MainActivityDialog.this);

                            saveString("uid", response.body().getData().getUid(), MainActivityDialog.this);
                            saveString("country", response.body().getData().getCountry(), MainActivityDialog.this);
                            // The exact server message selects the Firebase step: "User Registered
                            // Successfully." creates a Firebase user and "Login Successfully."
                            // signs one in. Any other wording, even with different case or
                            // punctuation, stores the data but skips Firebase.
                            if (response.body().getMessage().equals("User Registered Successfully.")) {
                                try {
                                    Log.w(TAG, "Signing Up..");
                                    signUpWithFirebase();
                                } catch (Exception e) {
                                    Log.e(TAG, "Excpetion in SignUp" + e.toString());
                                }

                            } else if (response.body().getMessage().equals("Login Successfully.")) {
                                try {
                                    Log.w(TAG, "Signing In..");
                                    signInWithFirebase();
                                } catch (Exception e) {
                                    Log.e(TAG, "Excpetion in SignUp" + e.toString());
                                }


                            } else {
                                Log.w(TAG, "Neither Signing In or Signing Up!");
                            }

                            // The server message is shown as a toast whichever Firebase branch
                            // ran.
                            Toast.makeText(MainActivityDialog.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        } else {
                            // A rejected login shows the server's message, clears the Twitter
                            // session and marks the user as logged out.
                            Toast.makeText(MainActivityDialog.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            twitterLogout(MainActivityDialog.this);
                            saveBoolean("IsLogin", false, MainActivityDialog.this);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error siginigng in to twitter " + e.toString());
                        Toast.makeText(MainActivityDialog.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                        twitterLogout(MainActivityDialog.this);
                        saveBoolean("IsLogin", false, MainActivityDialog.this);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if ("connect timed out".equals(t.getLocalizedMessage())) {
                        Toast.makeText(MainActivityDialog.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivityDialog.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "onFailure: " + t.getLocalizedMessage());
                    twitterLogout(MainActivityDialog.this);
                    saveBoolean("IsLogin", false, MainActivityDialog.this);
                    AppUtils.checkServerConfigIfNeeded(MainActivityDialog.this);
                }

            });

        } else {
            Toast.makeText(MainActivityDialog.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same server flow as twitterApiLogin, but with type "google". The success path stores "gmail"
     * as the preference "type". A rejected status only signs out of Google, while an exception or
     * network failure revokes access, signs out and sets IsLogin to false.
     */
    private void googleApiLogin(String googleId, String googleGivenName, String googleFamilyName, String googleEmail, String googlePhotoUrl) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivityDialog.this, new String[]{Manifest.permission.INTERNET}, 1);
        } else if (AppUtils.isNetworkAvailable(MainActivityDialog.this)) {
            final Dialog progress = ProgressDialog.show(this, "Please Wait..", "");
            progress.show();
            API service = App.retrofit.create(API.class);

            // Unlike the Twitter and Facebook versions, these placeholder checks are not wrapped
            // in try. A null field here throws straight out of googleApiLogin.
            if (city.equals("")) {
                city = "city";
            }
            if (state.equals("")) {
                state = "state";
            }
            if (country.equals("")) {
                country = "city";
            }
            if (postalCode.equals("")) {
                postalCode = "postalCode";
            }
            if (coordinates.equals("")) {
                coordinates = "0.0,0.0";
            }

            RequestBody first_name = RequestBody.create(MediaType.parse("text/plain"), googleGivenName);
            RequestBody last_name = RequestBody.create(MediaType.parse("text/plain"), googleFamilyName);
            RequestBody email = RequestBody.create(MediaType.parse("text/plain"), googleEmail);
            RequestBody user_social_id = RequestBody.create(MediaType.parse("text/plain"), googleId);
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "google");
            RequestBody profile_image = RequestBody.create(MediaType.parse("text/plain"), googlePhotoUrl);

            RequestBody country1 = RequestBody.create(MediaType.parse("text/plain"), country);
            RequestBody state1 = RequestBody.create(MediaType.parse("text/plain"), state);
            RequestBody city1 = RequestBody.create(MediaType.parse("text/plain"), city);
            RequestBody postal_code = RequestBody.create(MediaType.parse("text/plain"), postalCode);
            RequestBody last_location = RequestBody.create(MediaType.parse("text/plain"), coordinates);

            retrofit2.Call<ApiResponse> signInCall = service.registerSocial(AppConfig.apiKey, type, user_social_id, first_name, last_name, email, profile_image, country1, state1, city1, postal_code, last_location);
            // Logs the built request and its headers before enqueueing. The request object is
            // available without executing the call.
            Log.i(TAG, "Request is " + signInCall.request().toString());
            Log.i(TAG, "Header is " + signInCall.request().headers());
            signInCall.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    Log.d("response", "onResponse: code : " + response.code());

                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        // This checks the failing case first. It is the same test as the status ==
                        // 1 test in the other two login callbacks, just reversed.
                        if (response.body().getStatus() == null || response.body().getStatus().intValue() != 1) {
                            Toast.makeText(MainActivityDialog.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            googleSignInClient.signOut().addOnCompleteListener(MainActivityDialog.this, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Log.i(TAG, "Signing Out from google");
                                }
                            });
                        } else {
                            saveString("Password", response.body().getData().getPassword(), MainActivityDialog.this);
                            saveString("UserId64", response.body().getData().getUseridBase64(), MainActivityDialog.this);
                            saveString("SessionID", response.body().getData().getSessionToken(), MainActivityDialog.this);
                            saveString("UserID", response.body().getData().getId().toString(), MainActivityDialog.this);
                            saveString("Email", response.body().getData().getEmail(), MainActivityDialog.this);
                            saveString("Phone", response.body().getData().getPhone(), MainActivityDialog.this);
                            saveString("CountryCode", response.body().getData().getCountryCode(), MainActivityDialog.this);
                            saveString("Image", response.body().getData().getProfileimage(), MainActivityDialog.this);
                            saveString("FirstName", response.body().getData().getFirstname(), MainActivityDialog.this);
                            saveString("LastName", response.body().getData().getLastname(), MainActivityDialog.this);
                            saveString("DOB", response.body().getData().getDob(), MainActivityDialog.this);


                            //PromoCode
                            saveString("PromoCode", response.body().getData().getCode(), MainActivityDialog.this);
                            saveString("PromoCodeCreatedAt", response.body().getData().getCode_Created_At(), MainActivityDialog.this);

                            //Save User Login info
                            saveBoolean("IsLogin", true, MainActivityDialog.this);
                            saveBoolean("IsSkip", false, MainActivityDialog.this);
                            saveString("type", "gmail", MainActivityDialog.this);
                            saveString("LastLocation", response.body().getData().getlast_location(), MainActivityDialog.this);
                            saveString("LastLocationUpdatedAt", response.body().getData().getLast_location_updated_at(), MainActivityDialog.this);
                            saveString("key", response.body().getData().getKey(), MainActivityDialog.this);
                            saveString("country", response.body().getData().getCountry(), MainActivityDialog.this);
                            saveString("uid", response.body().getData().getUid(), MainActivityDialog.this);
                            saveString("country", response.body().getData().getCountry(), MainActivityDialog.this);

                            // The Firebase step is chosen by exact message text, as in the Twitter
                            // flow. A successful response with any other message stores the
                            // account and skips Firebase.
                            if (response.body().getMessage().equals("User Registered Successfully.")) {

                                try {
                                    Log.w(TAG, "Signing Up..");
                                    signUpWithFirebase();
                                } catch (Exception e) {
                                    Log.e(TAG, "Excpetion in SignUp" + e.toString());
                                }

                            } else if (response.body().getMessage().equals("Login Successfully.")) {

                                try {
                                    Log.w(TAG, "Signing In..");
                                    signInWithFirebase();
                                } catch (Exception e) {
                                    Log.e(TAG, "Excpetion in SignUp" + e.toString());
                                }


                            } else {
                                Log.w(TAG, "Neither Signing In or Signing Up!");
                            }
                            Toast.makeText(MainActivityDialog.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Reached on a null body, a null id or any other exception. Login state is
                        // reset and the Google account is fully detached, so the next attempt
                        // starts from the account picker.
                        Log.e(TAG, "Error in google signing.. " + e.toString());
                        saveBoolean("IsLogin", false, MainActivityDialog.this);
                        googleSignInClient.revokeAccess();
                        googleSignInClient.signOut().addOnCompleteListener(MainActivityDialog.this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Log.i(TAG, "Signing Out from google");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if ("connect timed out".equals(t.getLocalizedMessage())) {
                        Toast.makeText(MainActivityDialog.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivityDialog.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                    }
                    Log.d("error", "onFailure: " + t.getLocalizedMessage());
                    saveBoolean("IsLogin", false, MainActivityDialog.this);

                    // On network failure, access is revoked before signing out. Both calls start
                    // asynchronously, and only sign-out completion is logged.
                    googleSignInClient.revokeAccess();
                    googleSignInClient.signOut().addOnCompleteListener(MainActivityDialog.this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.i(TAG, "Signing Out from google");
                        }
                    });
                    AppUtils.checkServerConfigIfNeeded(MainActivityDialog.this);
                }


            });

        } else {
            Toast.makeText(MainActivityDialog.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks the user to confirm skipping registration. "Yes, Skip" opens an information dialog
     * whose OK finishes the activity, and "No" only closes the question. No preference is written
     * here.
     */
    @OnClick(R.id.txtclose)
    public void onTxtCloseClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Skip Registration");
        builder.setMessage("On skipping registration you will not be able to use new features Like tracking of friends, backup of saved location etc. Do you still want to skip the Registration?");
        builder.setPositiveButton("Yes, Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.w(TAG, "Yes button is clicked. ");
                dialog.dismiss();
                showAlertDialog("MyLocation", "You may take the app Intro by tapping on help button in HOME tab.");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.w(TAG, "No button is clicked. ");
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * The OK button cancels the dialog and then finishes the whole activity. Any caller therefore
     * ends this screen once the user acknowledges the message.
     */
    public void showAlertDialog(String title, String msg) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                finish();
            }
        });
        alertDialog.show();

    }

    /**
     * Only location permission is checked here. There is no network or location lookup, and
     * LoginActivity opens on top without finishing this screen.
     */
    @OnClick(R.id.txtLogin)
    public void openLogin() {
        if (!(hasPermissions(MainActivityDialog.this, locationPermissions))) {
            Toast.makeText(this, "Location permission is not granted. ", Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            } else
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            Log.w(TAG, "Permission not granted.");
        } else {
            Intent intent = new Intent(MainActivityDialog.this, LoginActivity.class);
            startActivity(intent);


        }

    }

    /**
     * Requires permission but no network check. getLocation("Register") leads to onPostExecute,
     * which opens RegisterActivity with the resolved address fields.
     */
    @OnClick(R.id.txtRegister)
    public void goRegister() {
        if (!(hasPermissions(MainActivityDialog.this, locationPermissions))) {
            Toast.makeText(this, "Location permission is not granted. ", Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            } else
                ActivityCompat.requestPermissions(MainActivityDialog.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
            Log.w("MainActivity", "Permission not granted.");
        } else {
            getLocation("Register");
        }
    }

    /**
     * A non-static inner task. doInBackground writes the outer city, state, country and postalCode
     * fields from a worker thread, and onPostExecute reads them on the main thread. loginType
     * decides which login or screen opens once an address string is accepted.
     */
    public class AddressFetchTask extends AsyncTask<Location, Void, String> {

        public Context context;
        public String loginType;


        public AddressFetchTask(Context context, String signInType) {
            this.context = context;
            loginType = signInType;
        }

        @Override
        public String doInBackground(Location... locations) {
            // Uses the device's default locale, so place names come back in the user's language
            // and are sent to the server that way.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            Location location = locations[0];

            List<Address> addressList;
            try {
                // Asks for at most one result, so only addressList.get(0) is ever read.
                addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            } catch (IOException ioException) {
                Log.e(TAG, getString(R.string.IO_Exception_getFromLocation) + " " + ioException.toString());
                ioException.printStackTrace();

                if (AppUtils.isNetworkAvailable(MainActivityDialog.this)) {
                    if (city.equals("")) {
                        city = "city";
                    }
                    if (state.equals("")) {
                        state = "state";
                    }
                    if (country.equals("")) {
                        country = "city";
                    }
                    if (postalCode.equals("")) {
                        postalCode = "postalCode";
                    }
                    saveString("IsAddressUpdated", "N", MainActivityDialog.this);
                    Log.e(TAG, "IOException, Address could not be fetched");
                    return city + state + country + postalCode;
                } else {
                    return getString(R.string.IO_Exception_getFromLocation);
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                String errorString = getString(
                        R.string.illegal_argument_exception,
                        location.getLatitude(),
                        location.getLongitude()
                );
                // The formatted error text is returned as the address string. onPostExecute checks
                // it only against its fixed literals.
                Log.e(TAG, errorString);
                illegalArgumentException.printStackTrace();
                return errorString;
            }

            // Handle case where no address was found.
            try {
                // Builds two candidate strings: address1 from the address lines plus the country
                // name, and address2 from the first line. An empty list is not null, so get(0)
                // then throws and the catch returns "Address could not be Fetched".
                String address1 = "", address2 = "";
                if (addressList != null) {
                    String addressLine;
                    Address addressObj = addressList.get(0);
                    StringBuilder addressText = new StringBuilder("");
                    for (int i = 0; i < addressObj.getMaxAddressLineIndex(); i++) {
                        addressText.append(addressObj.getAddressLine(i));
                        addressText.append(", ");
                        Log.w(TAG, "Address " + addressObj.getAddressLine(i));
                    }
                    address1 = addressText.toString() + (addressObj.getCountryName() == null ? "" : addressObj.getCountryName());
                    Log.w("My loction address", "1" + address1);
                    addressLine = addressList.get(0).getAddressLine(0);
                    // These writes replace the shared fields directly. Missing parts are then
                    // swapped for placeholders, so onPostExecute and the login methods see
                    // non-null values.
                    city = addressList.get(0).getLocality();
                    state = addressList.get(0).getAdminArea();
                    country = addressList.get(0).getCountryName();
                    postalCode = addressList.get(0).getPostalCode();
                    if (city == null || city.equals("")) {
                        city = "city";
                    }
                    if (state == null || state.equals("")) {
                        state = "state";
                    }
                    if (country == null || country.equals("")) {
                        country = "city";
                    }
                    if (postalCode == null || postalCode.equals("")) {
                        postalCode = "postalCode";
                    }
                    // A null first line makes equals throw here, after the fields were already
                    // set. The catch then returns the "could not be Fetched" message.
                    if (addressLine.equals("")) {
                        addressLine = city + state + country + postalCode;
                    }
                    address2 = addressLine;
                    Log.w("My location address 2", "" + address2);
                    Log.w(TAG, "Address " + addressLine);
                    Log.w(TAG, "City " + city);
                    Log.w(TAG, "State " + state);
                    Log.w(TAG, "Country " + country);
                    Log.w(TAG, "PostalCode " + postalCode);

                } else {
                    Log.w("My location address", "No Address returned!");

                }
                // The longer candidate wins, and ties go to address1. For example, "12 Main St,
                // Canada" (18 chars) beats "12 Main St" (10 chars).
                if (address1.length() >= address2.length()) {
                    Log.i(TAG, "Returning Address1 " + address1);
                    return address1;
                } else {
                    Log.i(TAG, "Returning Address2 " + address2);
                    return address2;
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
                String errorMessage = "Address could not be Fetched";
                return errorMessage;
            }
        }

        @Override
        public void onPostExecute(String address) {
            // The progress bar is hidden before any decision, so it disappears even when no login
            // follows.
            addressProgress.setVisibility(View.GONE);
            // A result equal to any of these fixed texts stops the flow with no login. Only the
            // internet message shows a toast. Every other string counts as a valid address.
            if (address.equals("ADDRESS: ") || address.equals("ADDRESS: Address Not available, Please check Internet connection") || address.equals("ADDRESS: Address could not be Fetched") || address.equals("Address Not available, Please check Internet connection") || address.equals("Address could not be Fetched")) {
                if (address.equals("Address Not available, Please check Internet connection")) {
                    Toast.makeText(MainActivityDialog.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                } else {
                    addressAvailable = false;
                    Log.w(TAG, "Address is not avialable");
                }

            } else {
                addressAvailable = true;
                Log.w(TAG, "Address is avialable");
                Log.w(TAG, "City: " + city + " State: " + state + " Country: " + country + " Pincode: " + postalCode);
                Log.w(TAG, "Location is " + coordinates);
                // Dispatch on the label set by the button. "Gmail" starts the sign-in intent with
                // code 100, "Twitter" and "Facebook" click their SDK login buttons, and "Register"
                // opens RegisterActivity. Any other label is only logged.
                if (loginType.equals("Gmail")) {
                    try {
                        Intent signInIntent = googleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, signInRequestCode);
                    } catch (Exception e) {
                        Log.e(TAG, "Error - onPostExecute google " + e.toString());
                    }
                } else if (loginType.equals("Twitter")) {
                    try {
                        twitterLoginButton.performClick();
                    } catch (Exception e) {
                        Log.e(TAG, "Error - onPostExecute Twiter " + e.toString());
                    }
                } else if (loginType.equals("Facebook")) {
                    try {
                        lbFacebook.performClick();
                    } catch (Exception e) {
                        Log.e(TAG, "Error - onPostExecute google " + e.toString());
                    }
                } else if (loginType.equals("Register")) {
                    // The resolved fields and coordinates are sent under these extra keys. The
                    // postal code uses "postalcode" in lowercase.
                    registerIntent = new Intent(MainActivityDialog.this, RegisterActivity.class);
                    registerIntent.putExtra("country", country);
                    registerIntent.putExtra("state", state);
                    registerIntent.putExtra("city", city);
                    registerIntent.putExtra("postalcode", postalCode);
                    registerIntent.putExtra("location", coordinates);
                    startActivity(registerIntent);
                } else {
                    Log.w(TAG, "No option selected");
                }
            }

        }
    }

    /**
     * Shows a toast and stops when no geocoder is present, so the pending login never starts.
     * Otherwise it shows the progress bar and runs AddressFetchTask for this location and login
     * type.
     */
    @SuppressLint("NewApi")
    public void fetchLocationAddress(Location location, String signInType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent()) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }
        addressProgress.setVisibility(View.VISIBLE);
        try {
            AddressFetchTask fetchAddressTask = new AddressFetchTask(this, signInType);
            // Pass the location data as an argument.
            fetchAddressTask.execute(location);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Requires Play services and location permission, checked through AppUtils. The last known
     * location can be null when no fix is cached. In that case the user is sent to the location
     * settings, and the login does not resume on return, so the button must be tapped again.
     */
    public void getLocation(String signInType) {
        if (playServicesAvailable()) {
            if (AppUtils.checkLocationPermission(TAG, this, this)) {
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(locationApiClient);
                if (currentLocation == null) {
                    Toast.makeText(this, "Location Not available. Please enable the Location Service.", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                } else {
                    // The coordinates are stored before the address lookup starts. The login
                    // requests and RegisterActivity use this formatted value.
                    coordinates = LocationFormatter.formatCoordinates(this, currentLocation);
                    fetchLocationAddress(currentLocation, signInType);
                }
            } else {
                Log.i(TAG, "Permission not there");
            }
        } else {
            Toast.makeText(this, "Location Service Not available.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when the availability check returns SUCCESS. In every other case it
     * returns false, and getLocation then shows "Location Service Not available.".
     */
    private boolean playServicesAvailable() {

        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d(TAG, getString(R.string.play_services_available));
            return true;
        } else {
            Dialog errorDialog =
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
            if (errorDialog != null) {
                // The error dialog is wrapped in a PlayServicesErrorDialog, but this method does
                // not show it itself.
                MyLocation.PlayServicesErrorDialog errorFragment =
                        new MyLocation.PlayServicesErrorDialog();
                errorFragment.setDialog(errorDialog);
            }
            return false;
        }
    }

    /**
     * Connecting is asynchronous. A button pressed before the connection completes reaches
     * getLastLocation on a client that is not yet connected.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (locationApiClient != null) {
            locationApiClient.connect();
        }
    }

    /**
     * Configures the Facebook login button and its callback. After an SDK login, a Graph "me"
     * request fetches the profile. The callback requires an email and then both names before
     * calling fbLoginApi. Otherwise it explains what is missing and logs out of Facebook, and a
     * cancelled or failed login also logs out.
     */
    private void fbLogin() {
        Log.w(TAG, "fbLogin");
        AppEventsLogger.activateApp(getApplication());
        lbFacebook.setPermissions(Arrays.asList("email", "public_profile"));
        // Created before registerCallback because the button reports through this manager.
        // onActivityResult forwards every result to it.
        callbackManager = CallbackManager.Factory.create();

        lbFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("qwe", loginResult.toString());
                Log.w("MainActivity", "fbLogin - success");
                // The Graph request runs asynchronously once executeAsync is called below. Its
                // callback fills the Facebook fields and decides whether to contact the server.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Profile profile = Profile.getCurrentProfile();
                        facebookId = object.optString("id");
                        // optString with a null fallback leaves a missing name or email as null.
                        // The checks below catch that and stop the flow before any RequestBody is
                        // built.
                        facebookFirstName = object.optString("first_name", null);
                        facebookLastName = object.optString("last_name", null);
                        facebookEmail = object.optString("email", null);
                        try {


                            // Profile.getCurrentProfile can be null right after login, and then
                            // this line throws. Control jumps to the catch, which repeats the same
                            // email and name decision with an empty profile image.
                            facebookProfileImage = profile.getProfilePictureUri(200, 200).toString();

                            saveString("FBFirstName", facebookFirstName, MainActivityDialog.this);
                            saveString("FBLastName", facebookLastName, MainActivityDialog.this);
                            saveString("FBUserProfile", facebookProfileImage, MainActivityDialog.this);

                            saveString("FBID", facebookId, MainActivityDialog.this);


                            // The email is checked first, then both names. Accounts missing any of
                            // them see a message and are logged out of Facebook, so the next
                            // attempt shows the login again.
                            if (facebookEmail != null && !facebookEmail.equals("null")) {
                                if (facebookFirstName != null && facebookLastName != null && !facebookFirstName.equals("null") && !facebookLastName.equals("null")) {
                                    fbLoginApi(facebookId, facebookFirstName, facebookLastName, facebookEmail, facebookProfileImage);
                                    Log.d(TAG, "FB Not null First Name " + facebookFirstName + " Last Name is " + facebookLastName);
                                } else {
                                    Log.d(TAG, "FB null First Name " + facebookFirstName + " Last Name is " + facebookLastName);


                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
                                    builder.setMessage("Your account doesn't have First Name and Last Name details. Please provide access to First Name and Last Name to continue...");
                                    builder.setTitle("My Location");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.setCancelable(true);
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    try {
                                        LoginManager.getInstance().logOut();
                                    } catch (Exception e) {
                                        Log.e(TAG, "Error logging out FB");
                                    }

                                }
                            } else {
                                Log.d(TAG, "FB null " + facebookEmail);

                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
                                builder.setMessage("Your account doesn't have email details. Please provide access to email detail to continue...");
                                builder.setTitle("My Location");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.setCancelable(true);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                try {
                                    LoginManager.getInstance().logOut();
                                } catch (Exception e) {
                                    Log.e(TAG, "Error logging out FB");
                                }


                            }
                        } catch (Exception e) {
                            // Fallback path after the profile picture lookup threw. The decision
                            // is identical to the try branch but uses an empty image URL.
                            facebookProfileImage = "";
                            saveString("FBFirstName", facebookFirstName, MainActivityDialog.this);
                            saveString("FBLastName", facebookLastName, MainActivityDialog.this);
                            saveString("FBUserProfile", facebookProfileImage.toString(), MainActivityDialog.this);

                            saveString("FBID", facebookId, MainActivityDialog.this);


                            if (facebookEmail != null && !facebookEmail.equals("null")) {
                                if (facebookFirstName != null && facebookLastName != null && !facebookFirstName.equals("null") && !facebookLastName.equals("null")) {
                                    fbLoginApi(facebookId, facebookFirstName, facebookLastName, facebookEmail, facebookProfileImage);
                                    Log.d(TAG, "FB Not null First Name " + facebookFirstName + " Last Name is " + facebookLastName);
                                } else {
                                    Log.d(TAG, "FB null First Name " + facebookFirstName + " Last Name is " + facebookLastName);


                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
                                    builder.setMessage("Your account doesn't have First Name and Last Name details. Please provide access to First Name and Last Name to continue...");
                                    builder.setTitle("My Location");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.setCancelable(true);
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    try {
                                        LoginManager.getInstance().logOut();
                                    } catch (Exception f) {
                                        Log.e(TAG, "Error logging out FB " + f.toString());
                                    }


                                }
                            } else {
                                Log.d(TAG, "FB null " + facebookEmail);

                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
                                builder.setMessage("Your account doesn't have email details. Please provide access to email detail to continue...");
                                builder.setTitle("My Location");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.setCancelable(true);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                try {
                                    LoginManager.getInstance().logOut();
                                } catch (Exception logoutError) {
                                    Log.e(TAG, "Error logging out FB" + logoutError.toString());
                                }


                            }
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Requests a wider field list, but only id, first_name, last_name and email are
                // read in the callback.
                parameters.putString("fields", "id,name,email,birthday,picture.type(large),quotes,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    Log.e(TAG, "Error logging out FB");
                }
            }

            @Override
            public void onError(FacebookException error) {
                try {

                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    Log.e(TAG, "Error logging out FB");
                }
            }
        });
    }

    /**
     * Same server flow as twitterApiLogin, with type "facebook". Every failure path logs out of
     * Facebook. IsLogin is set to false on an exception or network failure, but not when the
     * server rejects the login with a non-1 status.
     */
    private void fbLoginApi(String facebookId, String facebookFirstName, String facebookLastName, String facebookEmail, String facebookProfileImage) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(MainActivityDialog.this, new String[]{Manifest.permission.INTERNET}, 1);
        } else if (AppUtils.isNetworkAvailable(MainActivityDialog.this)) {
            final Dialog progress = ProgressDialog.show(this, "Please Wait..", "");
            progress.show();
            API service = App.retrofit.create(API.class);
            // Empty address fields are swapped for placeholders inside try. Any exception is only
            // logged, and the request is still built with the current values.
            try {

                if (city.equals("")) {
                    city = "city";
                }
                if (state.equals("")) {
                    state = "state";
                }
                if (country.equals("")) {
                    country = "city";
                }
                if (postalCode.equals("")) {
                    postalCode = "postalCode";
                }
                if (coordinates.equals("")) {
                    coordinates = "0.0,0.0";
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while fbLoginApi " + e.toString());
            }
            Log.d("image", "fbLoginApi: " + facebookProfileImage);
            Log.d("image", "fbLoginApi: " + facebookEmail);
            Log.d("image", "fbLoginApi: " + facebookId);
            Log.d("image", "fbLoginApi: " + facebookFirstName);
            Log.d("image", "fbLoginApi: " + facebookLastName);

            RequestBody first_name = RequestBody.create(MediaType.parse("text/plain"), facebookFirstName);
            RequestBody last_name = RequestBody.create(MediaType.parse("text/plain"), facebookLastName);
            RequestBody email = RequestBody.create(MediaType.parse("text/plain"), facebookEmail);
            RequestBody user_social_id = RequestBody.create(MediaType.parse("text/plain"), facebookId);
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "facebook");
            RequestBody profile_image = RequestBody.create(MediaType.parse("text/plain"), facebookProfileImage);

            RequestBody country1 = RequestBody.create(MediaType.parse("text/plain"), country);
            RequestBody state1 = RequestBody.create(MediaType.parse("text/plain"), state);
            RequestBody city1 = RequestBody.create(MediaType.parse("text/plain"), city);
            RequestBody postal_code = RequestBody.create(MediaType.parse("text/plain"), postalCode);
            RequestBody last_location = RequestBody.create(MediaType.parse("text/plain"), coordinates);


            retrofit2.Call<ApiResponse> signInCall = service.registerSocial(AppConfig.apiKey, type, user_social_id, first_name, last_name, email, profile_image, country1, state1, city1, postal_code, last_location);
            signInCall.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    Log.d("response", "onResponse: code : " + response.code());

                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        // Success requires status 1. The returned account is then stored under the
                        // same preference keys the Firebase sign-in and sign-up methods read.
                        if (response.body().getStatus() != null && response.body().getStatus().intValue() == 1) {
                            Log.d("response", "onResponse: " + response.body().getData().getUseridBase64());
                            saveString("Password", response.body().getData().getPassword(), MainActivityDialog.this);
                            saveString("UserId64", response.body().getData().getUseridBase64(), MainActivityDialog.this);
                            saveString("SessionID", response.body().getData().getSessionToken(), MainActivityDialog.this);
                            saveString("UserID", response.body().getData().getId().toString(), MainActivityDialog.this);
                            saveString("Email", response.body().getData().getEmail(), MainActivityDialog.this);
                            saveString("Phone", response.body().getData().getPhone(), MainActivityDialog.this);
                            saveString("CountryCode", response.body().getData().getCountryCode(), MainActivityDialog.this);
                            saveString("Image", response.body().getData().getProfileimage(), MainActivityDialog.this);
                            saveString("FirstName", response.body().getData().getFirstname(), MainActivityDialog.this);
                            saveString("LastName", response.body().getData().getLastname(), MainActivityDialog.this);
                            saveString("DOB", response.body().getData().getDob(), MainActivityDialog.this);


                            //PromoCode
                            saveString("PromoCode", response.body().getData().getCode(), MainActivityDialog.this);
                            saveString("PromoCodeCreatedAt", response.body().getData().getCode_Created_At(), MainActivityDialog.this);

                            //Save User Login info
                            saveBoolean("IsLogin", true, MainActivityDialog.this);
                            saveBoolean("IsSkip", false, MainActivityDialog.this);
                            saveString("type", "facebook", MainActivityDialog.this);
                            saveString("LastLocation", response.body().getData().getlast_location(), MainActivityDialog.this);
                            saveString("LastLocationUpdatedAt", response.body().getData().getLast_location_updated_at(), MainActivityDialog.this);
                            saveString("key", response.body().getData().getKey(), MainActivityDialog.this);

                            saveString("uid", response.body().getData().getUid(), MainActivityDialog.this);
                            saveString("country", response.body().getData().getCountry(), MainActivityDialog.this);
                            // The exact server message picks Firebase sign-up or sign-in, as in
                            // the other providers. Any other message stores the account without a
                            // Firebase step.
                            if (response.body().getMessage().equals("User Registered Successfully.")) {

                                try {
                                    Log.w(TAG, "Signing Up..");
                                    signUpWithFirebase();
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception in SignUp" + e.toString());
                                }

                            } else if (response.body().getMessage().equals("Login Successfully.")) {

                                try {
                                    Log.w(TAG, "Signing In..");
                                    signInWithFirebase();
                                } catch (Exception e) {
                                    Log.e(TAG, "Excpetion in SignUp" + e.toString());
                                }


                            } else {
                                Log.w(TAG, "Neither Signing In or Signing Up!");
                            }

                            Toast.makeText(MainActivityDialog.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(MainActivityDialog.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // A rejected login shows the server message and logs out of Facebook.
                            // IsLogin is left as it was.
                            LoginManager.getInstance().logOut();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: error signing to FB " + e.getLocalizedMessage());
                        Toast.makeText(MainActivityDialog.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();

                        saveBoolean("IsLogin", false, MainActivityDialog.this);
                        LoginManager.getInstance().logOut();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if ("connect timed out".equals(t.getLocalizedMessage())) {
                        Toast.makeText(MainActivityDialog.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivityDialog.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                    }
                    Log.d("error", "onFailure: " + t.getLocalizedMessage());
                    saveBoolean("IsLogin", false, MainActivityDialog.this);
                    LoginManager.getInstance().logOut();
                    AppUtils.checkServerConfigIfNeeded(MainActivityDialog.this);
                }

            });

        } else {
            Toast.makeText(MainActivityDialog.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * First pass: a single denied entry makes grantedFlag false, while an empty result array, as
     * from an interrupted request, leaves it true. Second pass, run only on denial: each
     * permission that is neither granted nor eligible for a rationale counts as permanently
     * denied, and that opens a dialog offering the app settings. Finally, code 99 results are only
     * logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean grantedFlag = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    grantedFlag = false;
                    break;
                }
            }
        }

        if (!grantedFlag) {
            boolean showRationale = false;
            for (String permission : permissions) {
                Log.w(TAG, "Permission is " + permission);
                // A rationale being allowed means the user can still be asked again, so that
                // permission does not trigger the settings dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivityDialog.this, permission)) {
                    Log.e("denied", permission);
                } else if (ContextCompat.checkSelfPermission(MainActivityDialog.this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", permission);
                } else {
                    // The user chose "never ask again" for this permission.
                    Log.e("set to never ask again", permission);
                    // For example, fine location denied with "don't ask again" and coarse location
                    // granted sets this flag, so the settings dialog appears.
                    showRationale = true;
                }
            }

            if (showRationale) {
                // Point the user to the app settings to grant the permission manually.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDialog.this);
                String message;
                // From API 29 the message asks for location "all the time", because background
                // access is chosen separately in settings there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    message = "You have forcefully denied Location permission for this action. Please open settings, go to App Permissions and allow Location permission all the time.";
                } else {
                    message = "You have forcefully denied Location permission for this action. Please open settings, go to App Permissions and allow Location permission.";
                }
                builder.setTitle("Permissions Required")
                        .setMessage(message)
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, built from the
                                // package name. The activity keeps running underneath.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }


        // For location requests this branch only logs. No login is retried after a grant, so the
        // user has to press the button again.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            Log.i(TAG, "Received response for Location permission request.");
            // Check whether the first requested permission has been granted
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Location permission has now been granted. Showing preview.");
                Log.i(TAG, "Grant Result: Length " + String.valueOf(grantResults.length) + " grantResults[0]: " + grantResults[0]);
                Log.i(TAG, "grantResults[1]: " + grantResults[1]);
            } else {
                Log.i(TAG, "Location permission was NOT granted.");
                try {
                    Log.i(TAG, "Grant Result: Length " + String.valueOf(grantResults.length) + " grantResults[0]: " + grantResults[0]);
                    Log.i(TAG, "grantResults[1]: " + grantResults[1]);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                Log.i(TAG, "PackageManager.Premission_Granted: " + PackageManager.PERMISSION_GRANTED);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    @Override
    public void onPause() {
        // Asks the VM for a garbage collection each time the activity pauses. The runtime may
        // ignore the request.
        super.onPause();
        System.gc();
    }

    /**
     * Reads the credentials saved by the login response and signs in to Firebase with them.
     * Integer.valueOf throws when UserID is not numeric, and every caller catches and logs that.
     * The progress dialog and the saved values are handed to DialogSignInListener with the
     * completed task.
     */
    public void signInWithFirebase() {
        String email = getStringPreference("Email", MainActivityDialog.this);
        String password = getStringPreference("Password", MainActivityDialog.this);
        String userId64 = getStringPreference("UserId64", MainActivityDialog.this);
        String sessionId = getStringPreference("SessionID", MainActivityDialog.this);
        String location = getStringPreference("LastLocation", MainActivityDialog.this);
        Integer userId = Integer.valueOf(getStringPreference("UserID", MainActivityDialog.this));
        Log.w(TAG, "SignIn...");
        final Dialog progress = ProgressDialog.show(this, "Signing in...", "");
        progress.show();

        firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new DialogSignInListener(this, progress, email, userId, location, userId64, password, sessionId));

    }

    /**
     * Creates a Firebase user from the saved email and password. On success it records gSignedUp
     * and uid, writes the user's record under User/<uid>, and sends the uid to the server through
     * updateUid. On failure, for example when the email already has a Firebase account, it sets
     * gSignedUp to false and falls back to signInWithFirebase.
     */
    public void signUpWithFirebase() {
        Log.w(TAG, "SignUp clicked");
        String email = getStringPreference("Email", MainActivityDialog.this);
        String password = getStringPreference("Password", MainActivityDialog.this);
        String userId64 = getStringPreference("UserId64", MainActivityDialog.this);
        String sessionId = getStringPreference("SessionID", MainActivityDialog.this);

        Integer userId = Integer.valueOf(getStringPreference("UserID", MainActivityDialog.this));
        String lastLocation = getStringPreference("LastLocation", MainActivityDialog.this);
        final Dialog progress = ProgressDialog.show(this, "Signing Up...", "");
        progress.show();
        Log.w(TAG, "Email " + email);
        firebaseAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The dialog is dismissed before branching, so the failure path's
                        // signInWithFirebase can show its own progress dialog.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        if (task.isSuccessful()) {
                            // Sign-up succeeded: store the user's record in the realtime database.
                            try {

                                Log.w(TAG, "Sucess login " + task.toString());
                                Log.w(TAG, "Sucess login " + String.valueOf(task.getResult()));
                                FirebaseUser firebaseUser = task.getResult().getUser();
                                Log.w(TAG, "userid " + firebaseUser.getUid());
                                saveBoolean("gSignedUp", true, MainActivityDialog.this);
                                // The Firebase uid replaces the "uid" value stored from the server
                                // response, and it is also the key of this user's database node.
                                saveString("uid", firebaseUser.getUid(), MainActivityDialog.this);
                                UserRealtime userRealtime = new UserRealtime();
                                userRealtime.setEmail(email);
                                userRealtime.setId(userId);
                                userRealtime.setlast_seen(String.valueOf(DateUtils.getCurrentDateTime()));
                                userRealtime.setStatus("Online");
                                userRealtime.setUpdating(false);
                                // An empty stored LastLocation becomes "0.0,0.0", the same default
                                // the coordinates field starts with.
                                String coordinates = "".equals(lastLocation) ? "0.0,0.0" : lastLocation;
                                userRealtime.setLocation(coordinates, String.valueOf(DateUtils.getCurrentDateTime()), false, 0, String.valueOf(DateUtils.getCurrentDateTime()), 100, true, false);
                                userRealtime.setDeviceType("android");
                                // Each child is written with its own setValue call, so the writes
                                // are separate database operations. A listener on this node can
                                // see the record partly built. Every timestamp comes from its own
                                // call to DateUtils.getCurrentDateTime.
                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("User");
                                databaseReference.child(firebaseUser.getUid()).child("deviceType").setValue("android");
                                databaseReference.child(firebaseUser.getUid()).child("email").setValue(email);
                                databaseReference.child(firebaseUser.getUid()).child("id").setValue(userId);
                                databaseReference.child(firebaseUser.getUid()).child("last_seen").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                                databaseReference.child(firebaseUser.getUid()).child("location").child("battery").setValue(100);
                                databaseReference.child(firebaseUser.getUid()).child("location").child("id").setValue(userId);
                                databaseReference.child(firebaseUser.getUid()).child("location").child("last_location").setValue("".equals(lastLocation) ? "0.0,0.0" : lastLocation);
                                databaseReference.child(firebaseUser.getUid()).child("location").child("last_location_updated_at").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                                databaseReference.child(firebaseUser.getUid()).child("location").child("permissions").setValue(true);
                                databaseReference.child(firebaseUser.getUid()).child("location").child("tracking").setValue(false);
                                databaseReference.child(firebaseUser.getUid()).child("location").child("tracking_till").setValue(String.valueOf(DateUtils.getCurrentDateTime()));
                                databaseReference.child(firebaseUser.getUid()).child("location").child("updating").setValue(false);
                                databaseReference.child(firebaseUser.getUid()).child("status").setValue("Online");
                                databaseReference.child(firebaseUser.getUid()).child("updating").setValue(false);

                                // Runs only after the database writes have been issued, not after
                                // they complete. Any exception in this block is logged, so the
                                // server does not receive the uid.
                                updateUid(userId64, password, sessionId, firebaseUser.getUid());
                            } catch (Exception e) {
                                Log.e(TAG, "Error during signing up with Firebase" + e.toString());
                            }
                        } else {
                            Log.w(TAG, "Signed Up failed ");
                            saveBoolean("gSignedUp", false, MainActivityDialog.this);
                            signInWithFirebase();
                        }
                    }
                });

    }


    /**
     * Sends the new Firebase uid to the server with the saved credentials. The progress dialog and
     * credentials go to DialogUidUpdateCallback, which handles the response.
     */
    private void updateUid(String userId64, String password, String sessionId, String uid) {
        Log.w(TAG, "Updating UID");
        final Dialog progress = ProgressDialog.show(this, "Please wait....", "");
        progress.show();
        API service = App.retrofit.create(API.class);
        service.uid_update(AppConfig.apiKey, userId64, password, sessionId, uid)
                .enqueue(new DialogUidUpdateCallback(this, progress, userId64, password, sessionId));
    }

    /**
     * Sends a token to the server. Status 1 marks it updated and subscribes the device to the
     * global, Android and country topics. Any other status, or a null body, marks it not updated
     * or only logs it. In both of those cases the finally block still dismisses the progress
     * dialog and replaces this task with HomeActivity.
     */
    public void updateToken(String userId64, String password, String sessionId, String token) {
        Log.w(TAG, "Updating Token..");
        final Dialog progress = ProgressDialog.show(this, "Please wait.....", "");
        progress.show();
        API service = App.retrofit.create(API.class);
        retrofit2.Call<TokenUpdateResponse> tokenUpdate = service.token_update(AppConfig.apiKey, userId64, password, sessionId, token);
        tokenUpdate.enqueue(new retrofit2.Callback<TokenUpdateResponse>() {
            @Override
            public void onResponse(retrofit2.Call<TokenUpdateResponse> call, Response<TokenUpdateResponse> response) {
                try {
                    if (response.body().getStatus().intValue() == 1) {
                        saveString("IsTokenUpdated", "Y", MainActivityDialog.this);
                        subscribeToGlobalTopic(MainActivityDialog.this);
                        subscribeToAndroidTopic(MainActivityDialog.this);
                        subscribeToCountryTopic(MainActivityDialog.this);
                        Log.i(TAG, "Token updated on server..");
                    } else {
                        saveString("IsTokenUpdated", "N", MainActivityDialog.this);
                        Log.i(TAG, "Token not updated on server " + response.body().getMessage());
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    Log.w(TAG, "Initiating HomeActivity..");

                    Intent intent = new Intent(MainActivityDialog.this, HomeActivity.class);
                    startActivity(intent);
                    // finishAffinity closes this activity and those below it in the task, so Back
                    // from HomeActivity does not return to the login screens.
                    finishAffinity();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<TokenUpdateResponse> call, Throwable t) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                if ("connect timed out".equals(t.getLocalizedMessage())) {
                    Toast.makeText(MainActivityDialog.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivityDialog.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                AppUtils.checkServerConfigIfNeeded(MainActivityDialog.this);
            }

        });
    }


}
