/*
 * Static helpers for an Android location app: per-key SharedPreferences storage, push-topic
 * subscription, server updates of token, uid and address over Retrofit, runtime permission
 * dialogs, and remote choice of the API base address. Almost every method reads or writes state
 * through the save and get preference pairs, so flags such as IsTokenUpdated, IsHttpError and
 * LastServerCheck are the shared record that other methods consult. checkServerConfigIfNeeded
 * gates fetchServerConfig by elapsed time, and fetchServerConfig replaces App.retrofit, from which
 * the update methods build their calls, so calls made before a fetch completes use the earlier
 * base URL. The logout dialog wipes preferences, local files and stored locations before
 * restarting at MainActivity, and GeocodeTask turns a Location into a readable address off the
 * main thread.
 */
package com.telrorix.mylocation.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.activity.MainActivity;
import com.telrorix.mylocation.activity.MyProfileActivity;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.interfaces.API;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AddressUpdateResponse;
import unnamed.AppConfig;
import unnamed.TokenUpdateResponse;

/**
 * Holds only static members apart from the inner GeocodeTask; dbAdapter is the one static field
 * that changes at run time.
 */
public class AppUtils {
    /**
     * Request codes passed to ActivityCompat.requestPermissions so the activity's result callback
     * can tell the storage, SMS and location requests apart; each value must stay distinct from
     * the others.
     */
    private static final int STORAGE_REQUEST_CODE = 97;
    private static final int SMS_REQUEST_CODE = 98;
    private static final int LOCATION_REQUEST_CODE = 99;
    /**
     * Log tag used by most log calls here, though several calls pass their own literal tags
     * instead.
     */
    private static final String TAG = "Function";

    /**
     * Assigned only in the logout dialog's OK handler, where it is opened, used to delete every
     * stored location and closed again; getDbAdapter returns null until that handler has run once.
     */
    private static LocationsDbAdapter dbAdapter;

    /**
     * Each key gets its own preferences file named after the key, so a value must be read back
     * through the matching get method with the same key. commit() writes to disk before returning,
     * and its result is not checked.
     */
    public static void saveString(String key, String value, Context context) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * Same one-file-per-key scheme as saveString; a null value throws when it is unboxed for
     * putLong.
     */
    public static void saveLong(String key, Long value, Context context) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(key, value);
        ed.commit();
    }

    // function to hide soft keyboard on touch.
    public static void setupHideKeyboardOnTouch(final View view, final Activity activity) {

        // EditText views get no listener, so touching one still focuses it and can open the
        // keyboard, while every other view, layouts included, hides the keyboard on touch.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    // Returning false leaves the event unconsumed, so clicks, scrolling and focus
                    // changes still reach the view as usual.
                    return false;
                }
            });
        }

        // Recursing into each child means one call on the root layout covers the whole tree as it
        // stands now; views added later get no listener.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupHideKeyboardOnTouch(innerView, activity);
            }
        }
    }

    public static void subscribeToCountryTopic(final Context context) {
        String topicName = "country";
        // When no country has been stored the literal name "country" is used as the topic; a
        // stored value such as "France" becomes the topic name itself.
        if (!getStringPreference("country", context).equals("")) {
            topicName = getStringPreference("country", context);
        }
        // Copied into a final local so the anonymous listener can capture it for its log message.
        final String finalTopicName = topicName;
        // The subscription completes asynchronously; CountrySubscribed is written only from the
        // callback, Y on success and N on failure, and keeps its old value until then.
        FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Subscribed to country " + finalTopicName + " Successfully";
                        if (!task.isSuccessful()) {
                            msg = "Failed to Subscribed to Country " + finalTopicName;
                            saveString("CountrySubscribed", "N", context);
                        } else {
                            saveString("CountrySubscribed", "Y", context);
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    public static void subscribeToGlobalTopic(final Context context) {
        // Same pattern as the country topic with a fixed topic name, recording the outcome as Y or
        // N in globalSubscribed.
        FirebaseMessaging.getInstance().subscribeToTopic("global")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Subscribed to global Successfully";
                        if (!task.isSuccessful()) {
                            msg = "Failed to Subscribed to global.";
                            saveString("globalSubscribed", "N", context);
                        } else {
                            saveString("globalSubscribed", "Y", context);
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    public static void subscribeToAndroidTopic(final Context context) {
        // Fixed topic name as given; the outcome is recorded as Y or N in AndroidSubscribed.
        FirebaseMessaging.getInstance().subscribeToTopic("6cc")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Subscribed to Android Successfully";
                        if (!task.isSuccessful()) {
                            msg = "Failed to Subscribed to Android.";
                            saveString("AndroidSubscribed", "N", context);
                        } else {
                            saveString("AndroidSubscribed", "Y", context);
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    public static void updateTokenOnServer(final Context context) {
        // Credentials and session come from preferences, so they are empty strings before login or
        // after the logout dialog has cleared them.
        final String pass = getStringPreference("Password", context);
        final String userId = getStringPreference("UserId64", context);
        final String sessionId = getStringPreference("SessionID", context);
        String token = getStringPreference("token", context);
        // An empty stored token is replaced by the one from FirebaseInstanceId for this request
        // only; it is not saved back to preferences.
        if(token.equals(""))
            token = FirebaseInstanceId.getInstance().getToken();
        // Uses whatever App.retrofit holds at call time, so a base URL changed by
        // fetchServerConfig applies only to later calls. enqueue runs the request off the main
        // thread and Retrofit delivers the callbacks on the main thread.
        App.retrofit.create(API.class).token_update(AppConfig.apiKey, userId, pass, sessionId, token).enqueue(new Callback<TokenUpdateResponse>() {
            @Override
            public void onResponse(Call<TokenUpdateResponse> call, Response<TokenUpdateResponse> response) {
                try {
                    // Status 1 counts as success and any other status writes N. A null body throws
                    // NullPointerException here, which the catch only logs, leaving IsTokenUpdated
                    // as it was.
                    if (response.body().getStatus() == 1) {
                        saveString("IsTokenUpdated", "Y", context);
                        Log.i("LoginActivity", "Token updated on server");

                    } else {
                        saveString("IsTokenUpdated", "N", context);
                        Log.i("LoginActivity", "Token not updated on server");
                    }
                } catch (Exception e) {
                    Log.e("LoginActivity", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<TokenUpdateResponse> call, Throwable t) {
                // Transport failures such as no network also record the token as not updated.
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                saveString("IsTokenUpdated", "N", context);
            }
        });
    }

    /**
     * Mirrors updateTokenOnServer but sends the stored uid as it is, with no fallback when it is
     * empty, and records the result in IsUidUpdated.
     */
    public static void updateUidOnServer(final Context context) {
        final String pass = getStringPreference("Password", context);
        final String userId = getStringPreference("UserId64", context);
        final String sessionId = getStringPreference("SessionID", context);
        final String uid = getStringPreference("uid", context);
        App.retrofit.create(API.class).uid_update(AppConfig.apiKey, userId, pass, sessionId, uid).enqueue(new Callback<TokenUpdateResponse>() {
            @Override
            public void onResponse(Call<TokenUpdateResponse> call, Response<TokenUpdateResponse> response) {
                try {
                    if (response.body().getStatus() == 1) {
                        saveString("IsUidUpdated", "Y", context);
                        Log.i(TAG, "Uid updated on server");

                    } else {
                        saveString("IsUidUpdated", "N", context);
                        Log.i(TAG, "Uid not updated on server");
                        // The server's message is logged only on the non-success path; on success
                        // it is ignored.
                        Log.i(TAG, response.body().getMessage());
                    }
                } catch (Exception e) {
                    Log.e("LoginActivity", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<TokenUpdateResponse> call, Throwable t) {
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                saveString("IsUidUpdated", "N", context);
            }
        });
    }

    /**
     * City, state, country and postal code are sent exactly as given; the result goes into
     * IsAddressUpdated, and an unreadable response that throws leaves the flag untouched.
     */
    public static void updateAddressOnServer(final Context context, String city,
                                             String state, String country, String postalCode) {
        final String pass = getStringPreference("Password", context);
        final String userId = getStringPreference("UserId64", context);
        final String sessionId = getStringPreference("SessionID", context);
        App.retrofit.create(API.class).update_address(AppConfig.apiKey, userId,
                pass, sessionId, city, state,
                country, postalCode).enqueue(new Callback<AddressUpdateResponse>() {
            @Override
            public void onResponse(Call<AddressUpdateResponse> call, Response<AddressUpdateResponse> response) {
                try {
                    if (response.body().getStatus() == 1) {
                        saveString("IsAddressUpdated", "Y", context);
                        Log.i("LoginActivity", "Address updated on server");
                    } else {
                        saveString("IsAddressUpdated", "N", context);
                        Log.i("LoginActivity", "Address not updated on server");
                    }
                } catch (Exception e) {
                    Log.e("LoginActivity", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<AddressUpdateResponse> call, Throwable t) {
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                saveString("IsAddressUpdated", "N", context);
            }
        });
    }

    // Compares two dotted versions part by part, letters counting as two-digit numbers.
    // Returns 0 if equal, 1 if version1 is higher, 2 if version2 is higher, -1 if no part differs.
    public static int compareVersions(String version1, String version2) {
        // Pads the version with fewer dots with ".0" parts until both have the same count, e.g.
        // "2.1" against "2.1.3" becomes "2.1.0" against "2.1.3", so parts line up index by index.
        int Count1 = org.apache.commons.lang3.StringUtils.countMatches(version1, ".");
        int Count2 = org.apache.commons.lang3.StringUtils.countMatches(version2, ".");
        if (Count1 != Count2) {
            int diff = Math.abs(Count1 - Count2);
            if (Count1 > Count2) {
                for (int i = 1; i <= diff; i++)
                    version2 = version2 + ".0";
            } else {
                for (int i = 1; i <= diff; i++)
                    version1 = version1 + ".0";
            }
        }
        // Exact text equality after padding returns 0, so "1" and "1.0" compare equal.
        if (version1.equals(version2))
            return 0;
        String[] splitStr1 = org.apache.commons.lang3.StringUtils.split(version1, ".");
        String[] splitStr2 = org.apache.commons.lang3.StringUtils.split(version2, ".");
        for (int i = 0; i < splitStr1.length; i++) {
            String temp = "";
            for (char b : splitStr1[i].toCharArray()) {
                if (Character.isLetter(b)) {
                    // A letter becomes its alphabet position written as two digits, 'a' to "01"
                    // and 'z' to "26", so the part "3b" turns into "302" before parsing.
                    int temp2 = (b - 'a') + 1;
                    if (temp2 < 10)
                        temp = temp + String.valueOf("0" + temp2);
                    else
                        temp = temp + String.valueOf(temp2);
                } else
                    temp = temp + String.valueOf(b);
            }
            splitStr1[i] = temp;
            temp = "";
            for (char b : splitStr2[i].toCharArray()) {
                if (Character.isLetter(b)) {
                    int temp2 = (b - 'a') + 1;
                    if (temp2 < 10)
                        temp = temp + String.valueOf("0" + temp2);
                    else
                        temp = temp + String.valueOf(temp2);
                } else
                    temp = temp + String.valueOf(b);
            }
            splitStr2[i] = temp;
            // Prefixing "1" keeps leading zeros significant: "05" and "5" become 105 and 15, which
            // differ, whereas parsing them unprefixed would give 5 for both.
            splitStr1[i] = "1" + splitStr1[i];
            splitStr2[i] = "1" + splitStr2[i];
            int input1 = Integer.parseInt(splitStr1[i]);
            int input2 = Integer.parseInt(splitStr2[i]);
            // The first differing part decides: "1.2" against "1.10" gives 12 against 110 at the
            // second part, so the result is 2.
            if (input1 != input2) {
                if (input1 > input2)
                    return 1;
                else
                    return 2;
            }
        }
        // Reached only when the texts differ but every part converts to the same number.
        return -1;
    }

    public static LocationsDbAdapter getDbAdapter() {
        return dbAdapter;
    }

    /**
     * The context must be an Activity, since the OK handler casts it to call finishAffinity. The
     * dialog cannot be dismissed by back or by an outside touch, so OK is the only way out and it
     * always logs the user out.
     */
    public static void showLogoutDialog(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {

                        // Cleanup runs in a fixed order: image folder and cache deletion,
                        // preference resets, stored locations, then Firebase sign-out; the file,
                        // database and sign-out steps each sit in their own try, so a failure in
                        // one does not stop the rest.
                        dialog.cancel();
                        try {
                            String mPath = AppUtils.getStringPreference("Path", context);
                            // Profile images are kept in an "images" folder under the directory
                            // stored as Path, and that folder is deleted together with the app
                            // cache.
                            mPath = mPath + "/images";
                            MyProfileActivity.deleteRecursively(new File(mPath));
                            MyProfileActivity
                                    .deleteRecursively(context.getApplicationContext().getCacheDir());
                            Log.i(TAG, "Directory Deleted.");
                        } catch (Exception e) {
                            Log.e(TAG, "On Directory Deletion" + e.getMessage());
                        }
                        // Session and identity values are blanked and IsLogin set to false, status
                        // flags such as IsTokenUpdated and IsUidUpdated go back to N, and
                        // LastAppUpdateCheck drops to 0.
                        AppUtils.saveString("SessionID", "", context);
                        AppUtils.saveBoolean("IsLogin", false, context);
                        AppUtils.saveString("DOB", "", context);
                        AppUtils.saveString("isFriendSynced", "N", context);
                        AppUtils.saveString("Password", "", context);
                        AppUtils.saveString("UserId64", "", context);
                        AppUtils.saveString("UserID", "", context);
                        AppUtils.saveString("Email", "", context);
                        AppUtils.saveString("Phone", "", context);
                        AppUtils.saveString("Image", "", context);
                        AppUtils.saveString("localImage", "", context);
                        AppUtils.saveString("FirstName", "", context);
                        AppUtils.saveString("LastName", "", context);
                        AppUtils.saveString("PromoCode", "", context);
                        AppUtils.saveString("PromoCodeCreatedAt", "", context);
                        AppUtils.saveString("type", "", context);
                        AppUtils.saveString("LastLocation", "", context);
                        AppUtils.saveString("isFirstLogin", "N", context);
                        AppUtils.saveString("IsTokenUpdated", "N", context);
                        AppUtils.saveString("ResetData", "N", context);
                        AppUtils.saveBoolean("gSignedUp", false, context);
                        AppUtils.saveBoolean("gSignedIn", false, context);
                        AppUtils.saveString("IsUidUpdated", "N", context);
                        AppUtils.saveString("uid", "", context);
                        AppUtils.saveLong("LastAppUpdateCheck", (long) 0, context);

                        // Tracking state is reset as well, with TrackingID set to "0" rather than
                        // left blank.
                        AppUtils.saveBoolean("IsTracking", false, context);
                        AppUtils.saveString("TrackingID", "0", context);
                        AppUtils.saveString("TrackingTill", "", context);

                        try {
                            // Reopens the shared dbAdapter on every logout and closes it after
                            // deleting all stored locations; an open or delete failure is logged
                            // and logout carries on.
                            dbAdapter = new LocationsDbAdapter(context).open();
                            AppUtils.getDbAdapter().deleteAllLocations();
                            AppUtils.getDbAdapter().close();
                        } catch (Exception e) {
                            Log.e(TAG, "On deleting all locations" + e.getMessage());
                        }

                        try {
                            FirebaseAuth.getInstance().signOut();
                        } catch (Exception e) {
                            Log.e(TAG, "On Sign out Auth" + e.getMessage());
                        }
                        // Starts MainActivity and then finishes this activity along with those
                        // below it in the task that share its affinity.
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finishAffinity();
                    }
                });
        // Create and show the AlertDialog
        Dialog dialog = builder.create();
        // Together with setCancelable(false) this leaves OK as the only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Rounds up to whole metres, then in kilometre mode truncates: 450.3 gives "451 m", 999.2
     * gives "1 km" and 1999 gives "1 km". Without kilometre mode the rounded number is returned
     * with no unit.
     */
    public static String formatDistance(Float acc, Boolean useKilometers) {
        String fulldistance = "";
        String distanceText = "";
        // A null acc or useKilometers throws on unboxing and lands in the catch, so the method
        // returns an empty string.
        try {
            int rounddistance = (int) Math.ceil(acc);
            distanceText = "";
            if (useKilometers) {
                if (rounddistance < 1000) {
                    distanceText = rounddistance + " m";
                } else if (rounddistance >= 1000) {
                    double km = (double) rounddistance / 1000;
                    distanceText = ((int) km) + " km";
                }
                fulldistance = distanceText;
            } else
                fulldistance = String.valueOf(rounddistance);
        } catch (Exception e) {
            Log.e(TAG, "Error in calculationDistance " + e.toString());
        }
        return fulldistance;
    }

    /**
     * With network it reads ServerConfig/mylocation/android once; without network, or on any
     * exception, it uses stored or built-in URLs. Each outcome sets App.appUrl, App.baseUrl and
     * App.baseImageUrl and rebuilds App.retrofit, except a cancelled read, which changes nothing.
     */
    public static void fetchServerConfig(final Context context) {
        try {
            if (AppUtils.isNetworkAvailable(context)) {

                FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
                DatabaseReference mRef = mDatabase.getReference("ServerConfig");
                mRef = mRef.child("/mylocation/android");
                ValueEventListener postListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (dataSnapshot.getValue() != null) {
                                // Fetched values are saved first and then read back, so the App
                                // fields come from the same preferences the offline paths use. The
                                // base and image paths are appended to app_URL, so app_URL "X"
                                // with base_URL "Y" gives baseUrl "XY".
                                AppUtils.saveString("default_app_URL",
                                        dataSnapshot.child("app_URL").getValue(String.class), context);
                                AppUtils.saveString("default_base_URL",
                                        dataSnapshot.child("base_URL").getValue(String.class), context);
                                AppUtils.saveString("default_base_image_URL", dataSnapshot
                                        .child("base_image_URL").getValue(String.class), context);

                                App.appUrl = getStringPreferenceOr("default_app_URL", context,
                                        App.defaultAppUrl);
                                App.baseUrl = App.appUrl + getStringPreferenceOr("default_base_URL",
                                        context, App.apiPath);
                                App.baseImageUrl = App.appUrl + getStringPreferenceOr("default_base_image_URL",
                                        context, App.userImagePath);

                                // Only this branch builds Retrofit from scratch with the shared
                                // client, RxJava call adapter and Gson converter; the others copy
                                // the current instance and change only its base URL. Retrofit
                                // rejects a base URL that does not end in "/", and that exception
                                // is handled by the catch below.
                                App.retrofit = new Retrofit.Builder()
                                        .baseUrl(App.baseUrl)
                                        .client(App.httpClient)
                                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                        .addConverterFactory(GsonConverterFactory.create(App.gson))
                                        .build();

                                Log.i("Function", " Data fetched from Firebase " +
                                        "\napp_URL is " + App.appUrl +
                                        "\n base_URL is " + App.baseUrl +
                                        "\n base_image_URL is " + App.baseImageUrl);
                                // IsHttpError is cleared only here after a successful fetch, or
                                // when checkServerConfigIfNeeded skips the check; every fallback
                                // path leaves it set.
                                AppUtils.clearHttpError(context);
                                Log.i("Function", "Retrofit base_URL is " + App.retrofit.baseUrl().toString());
                            } else { // no snapshot: fall back to the stored values
                                App.appUrl = getStringPreferenceOr("default_app_URL", context,
                                        App.defaultAppUrl);
                                App.baseUrl = App.appUrl + getStringPreferenceOr("default_base_URL",
                                        context, App.apiPath);
                                App.baseImageUrl = App.appUrl + getStringPreferenceOr("default_base_image_URL",
                                        context, App.userImagePath);

                                // newBuilder keeps the client, adapters and converters of the
                                // current App.retrofit, so App.retrofit must already exist before
                                // this method runs.
                                App.retrofit = App.retrofit.newBuilder().baseUrl(App.baseUrl).build();

                                Log.i("Function", " Data could not be fetched from Firebase " +
                                        "\napp_URL is " + App.appUrl +
                                        "\n base_URL is " + App.baseUrl +
                                        "\n base_image_URL is " + App.baseImageUrl);
                                Log.i("Function", "Retrofit base_URL is " + App.retrofit.baseUrl().toString());
                            }
                        } catch (Exception e) {
                            // Repeats the stored-or-default fallback when anything in the success
                            // branch throws, such as a rejected base URL.
                            Log.e("Function", "Error in onDataChange " + e.toString());
                            App.appUrl = getStringPreferenceOr("default_app_URL", context,
                                    App.defaultAppUrl);
                            App.baseUrl = App.appUrl + getStringPreferenceOr("default_base_URL",
                                    context, App.apiPath);
                            App.baseImageUrl = App.appUrl + getStringPreferenceOr("default_base_image_URL",
                                    context, App.userImagePath);

                            App.retrofit = App.retrofit.newBuilder().baseUrl(App.baseUrl).build();
                            Log.i("Function", "Retrofit base_URL is " + App.retrofit.baseUrl().toString());
                            Log.i("Function", " Data could not be fetched from Firebase " +
                                    "\napp_URL is " + App.appUrl +
                                    "\n base_URL is " + App.baseUrl +
                                    "\n base_image_URL is " + App.baseImageUrl);
                        } finally {
                            Log.i("Function", "Executing Finally Statement. ");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read only logs, leaving the App URLs and the Retrofit
                        // instance as they were.
                        Log.w("", "getUser:onCancelled", databaseError.toException());

                    }
                };
                // The read is asynchronous, so this method returns before any branch of the
                // listener runs.
                mRef.addListenerForSingleValueEvent(postListener);
            } else {
                // Offline, the last fetched values take priority over the built-in defaults,
                // because getStringPreferenceOr falls back only when a key is missing.
                Log.i("Function", "Internet Connection not available. Can't check Server configuration. Using current configuration.");
                App.appUrl = getStringPreferenceOr("default_app_URL", context,
                        App.defaultAppUrl);
                App.baseUrl = App.appUrl + getStringPreferenceOr("default_base_URL",
                        context, App.apiPath);
                App.baseImageUrl = App.appUrl + getStringPreferenceOr("default_base_image_URL",
                        context, App.userImagePath);

                App.retrofit = App.retrofit.newBuilder().baseUrl(App.baseUrl).build();
                Log.i("Function", "Retrofit base_URL is " + App.retrofit.baseUrl().toString());
                Log.i("Function", " Data could not be fetched from Firebase " +
                        "\napp_URL is " + App.appUrl +
                        "\n base_URL is " + App.baseUrl +
                        "\n base_image_URL is " + App.baseImageUrl);
            }
        } catch (Exception e) {
            // Catches failures while setting up the read, such as a missing Firebase instance, and
            // applies the same fallback.
            Log.e("Function", "Error in getting serverconfig " + e.toString());
            App.appUrl = getStringPreferenceOr("default_app_URL", context,
                    App.defaultAppUrl);
            App.baseUrl = App.appUrl + getStringPreferenceOr("default_base_URL",
                    context, App.apiPath);
            App.baseImageUrl = App.appUrl + getStringPreferenceOr("default_base_image_URL",
                    context, App.userImagePath);

            App.retrofit = App.retrofit.newBuilder().baseUrl(App.baseUrl).build();
            Log.i("Function", "Retrofit base_URL is " + App.retrofit.baseUrl().toString());
            Log.i("Function", " Data could not be fetched from Firebase " +
                    "\napp_URL is " + App.appUrl +
                    "\n base_URL is " + App.baseUrl +
                    "\n base_image_URL is " + App.baseImageUrl);
        }
    }

    /**
     * On API 21 and up it reads the capacity from BatteryManager; below that it divides the sticky
     * battery broadcast's level by its scale, e.g. 45 of 100 gives 45. Any exception makes the
     * method return 100.
     */
    public static int getBatteryPercentage(Context context) {

        if (android.os.Build.VERSION.SDK_INT >= 21) {

            try {
                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                Log.d("Function", "API above 21 - Updating Battery Percentage "
                        + bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
                return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            } catch (Exception e) {
                Log.e("Function", "API above 21 - Error Updating Battery Percentage "
                        + e.toString());
            }
        } else {

            try {
                IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver just returns the last sticky ACTION_BATTERY_CHANGED
                // intent without registering anything, so nothing needs unregistering.
                Intent batteryStatus = context.registerReceiver(null, iFilter);

                // With no intent both values are -1, and -1 divided by -1 gives 1.0, so the result
                // is 100.
                int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
                int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

                double batteryPct = level / (double) scale;
                try {
                    // The cast truncates, so a ratio of 0.456 gives 45.
                    int percentageBattery = (int) (batteryPct * 100);
                    Log.d("Function", "API below 21 - Updating Battery Percentage "
                            + percentageBattery);
                    return percentageBattery;
                } catch (Exception e) {
                    Log.e("Function", "API above 21 - Error Updating Battery Percentage "
                            + e.toString());
                }
            } catch (Exception e) {
                Log.e("Function", "API above 21 - Error Updating Battery Percentage "
                        + e.toString());
            }
        }
        return 100;
    }

    /**
     * Looks the key up in its own file, so it reports presence even when the stored value is empty
     * or false.
     */
    public static boolean hasPreference(String key, Context context) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sPref.contains(key);
    }

    /**
     * An absent key reads as false.
     */
    public static boolean getBooleanPreference(String key, Context context) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sPref.getBoolean(key, false);
    }

    /**
     * defaultValue is used only when the key is missing; a stored false is returned as false.
     */
    public static boolean getBooleanPreferenceOr(String key, Context context, Boolean defaultValue) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sPref.getBoolean(key, defaultValue);
    }

    /**
     * Inserts the bitmap into the shared MediaStore images with the title "Title" and parses the
     * returned content string into a Uri; each call adds a new image.
     */
    public static Uri bitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * An absent key reads as an empty string, which the methods here treat as not set.
     */
    public static String getStringPreference(String key, Context context) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sPref.getString(key, "");
    }

    /**
     * defaultValue is returned only when the key is missing; a stored empty string is returned as
     * it is.
     */
    public static String getStringPreferenceOr(String key, Context context, String defaultValue) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sPref.getString(key, defaultValue);
    }

    /**
     * An absent key reads as 0, so checkServerConfigIfNeeded fetches on its first run.
     */
    public static Long getLongPreference(String key, Context context) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sPref.getLong(key, 0);
    }

    public static Long getLongPreferenceOr(String key, Context context, Long defaultValue) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sPref.getLong(key, defaultValue);
    }

    /**
     * Builds len characters, each drawn independently from a 56-character alphabet of lower-case
     * letters, upper-case A to T and digits; len 0 gives an empty string.
     */
    public static String randomString(int len) {
        final String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRST0123456789";
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));

        return sb.toString();
    }

    // get the original full path of the file
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        // Reads the DATA column of the first row returned for the Uri, so the query must return at
        // least one row holding that column.
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Stops at the first permission not granted and returns false; a null context, a null array or
     * no permissions at all return true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.w("Permission", "Not Has Permission " + permission);
                    return false;
                } else {
                    Log.w("Permission", "Has Permission " + permission);
                    continue;
                }
            }
        }
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so no particular view needs to hold focus.
        if (inputManager != null) {
            try {
                inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                        .getWindowToken(), 0);
            } catch (Exception e) {
                Log.e("Function", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans every network and returns true as soon as one is CONNECTED; a missing
     * ConnectivityManager or a null list counts as offline.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if (netInfo != null)
            for (int i = 0; i < netInfo.length; i++)
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
        return false;
    }

    /**
     * Check for permission of access_fine_location, and access_coarse_location
     *
     * @return true if fine or coarse location permission is granted
     */
    public static boolean checkLocationPermission(String tag, Context context, Activity activity) {
        // When neither fine nor coarse is granted, the explanation dialog is shown; it and any
        // system prompt are asynchronous, so the checks below still see the old state and the call
        // returns false until a later call.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(tag, "Location Permissions not available, requesting Permissions.");
            requestLocationPermission(tag, context, activity);
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.i(tag, "All permissions are there");
        } else {
            Log.i(tag, "Could not get all the permissions.");
        }
        // Either permission on its own is enough for true.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void clearHttpError(Context context) {
        saveBoolean("IsHttpError", false, context);
    }

    public static void checkServerConfigIfNeeded(Context context) {
        // IsHttpError is set before deciding, then cleared at once when the check is skipped, or
        // later only by a successful fetch.
        saveBoolean("IsHttpError", true, context);
        // A missing LastServerCheck reads as 0, so the first call always fetches. The interval
        // defaults to 3600000 ms, one hour, unless funcCheckServerDuration is stored.
        Long lastServerCheck_milliseconds = AppUtils.getLongPreference("LastServerCheck", context);
        Long funcCheckServerDuration = getLongPreferenceOr("funcCheckServerDuration", context,
                3600000L);
        Date date = new Date();
        Long currentTime = date.getTime();
        Long difference = currentTime - lastServerCheck_milliseconds;
        Log.w(TAG, "Server check difference " + difference.toString() + " and " +
                "funcCheckServerDuration is " + funcCheckServerDuration);
        // With the default interval, a last check 4000000 ms ago exceeds 3600000, so a fetch
        // starts. LastServerCheck is saved right after the fetch is started, not when it
        // completes, so the next fetch waits a full interval whatever the outcome.
        if (difference > funcCheckServerDuration) {
            Log.i(TAG, "Difference is higher, so checking Server Configuration..");
            fetchServerConfig(context);
            AppUtils.saveLong("LastServerCheck", currentTime, context);
        } else {
            Log.i(TAG, "Difference is less, so not checking server configuration");
            clearHttpError(context);
        }
    }

    /**
     * Request the location permission from the user, after explaining why.
     */
    private static boolean requestLocationPermission(String tag, Context context, Activity activity) {
        Log.i(tag, "Permission is not there. Requesting permission...");
        // Checks both permissions again; if either is granted, no dialog is shown and true is
        // returned.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(tag, "In request permission 1");
            AlertDialog.Builder myBuild =
                    new AlertDialog.Builder(context);
            // From Lollipop on, the dialog uses a custom layout; older versions show the
            // explanation as plain text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                myBuild.setView(R.layout.permision_dailog);
            } else {
                myBuild.setMessage("Use Your Location\n\nTo enable your friends and family to track you. Allow MyLocation app to use your location all the time.\n\n\nMyLocation app will use your location in the background, so that your friends and family can track you and see you on map.");
            }
            myBuild.setPositiveButton("Turn on",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.w("TAB", "Turn on button is clicked. ");
                            dialog.dismiss();
                            // On Android 10, background location is requested in the same call as
                            // fine and coarse; from Android 11 on, such a call is refused.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                                ActivityCompat.requestPermissions(activity, new String[]{
                                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                        LOCATION_REQUEST_CODE);
                            else
                                ActivityCompat.requestPermissions(activity, new String[]{
                                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION},
                                        LOCATION_REQUEST_CODE);
                        }
                    });
            // Declining only closes the dialog; no refusal is recorded, so the next check shows
            // the dialog again.
            myBuild.setNegativeButton("No thanks",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.w(tag, "No button is clicked. ");
                            dialog.dismiss();
                        }
                    });
            // Not cancelable, so only Turn on or No thanks closes it. The method returns false at
            // once because showing the dialog does not wait for an answer.
            myBuild.setCancelable(false);
            myBuild.show();
            return false;
        } else {
            Log.i(tag, "All permissions are there");
            return true;
        }
    }


    /**
     * Request the permission to the user for writing external storage, after explaining why.
     */
    private static boolean requestStoragePermission(String tag, Context context, Activity activity) {
        Log.i(tag, "Contact Permission is not there. Requesting permission...");
        // Only WRITE_EXTERNAL_STORAGE is checked. When the system reports that a rationale should
        // be shown, an explanation dialog comes before the request; otherwise the system prompt
        // appears directly. Either way false is returned before the user answers.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.i(tag, "In request permission 1 contact");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(context).setTitle("Contacts Permission")
                        .setMessage("MyLocation wants to access permission to External Storage..")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(tag, "In request permission External 2");
                                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        STORAGE_REQUEST_CODE);
                            }
                        })
                        .create()
                        .show();
            } else {
                Log.i(tag, "In request permission contacts 3");
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_REQUEST_CODE);
            }
            return false;
        } else {
            Log.i(tag, "Contact permissions is there");
            return true;
        }
    }

    /**
     * Request the permission to the user for the sending and reading sms, after explaining why.
     */
    private static boolean requestSmsPermission(String tag, Context context, Activity activity) {
        Log.i(tag, "SMS Permission is not there. Requesting permission...");
        // Proceeds only when neither SEND_SMS nor READ_SMS is granted; holding either one counts
        // as granted and returns true.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            Log.i(tag, "In request SMS permission 1");
            // When neither permission has a pending rationale, both are requested together at
            // once; otherwise an explanation dialog asks first.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.SEND_SMS) && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_SMS)) {
                Log.i(tag, "In request SMS permission 3");
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS},
                        SMS_REQUEST_CODE);
            } else {
                new AlertDialog.Builder(context).setTitle("SMS Permission")
                        .setMessage("MyLocation wants to access read and send sms Permission")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(tag, "In request SMS permission 2");
                                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.SEND_SMS, android.Manifest.permission.READ_SMS},
                                        SMS_REQUEST_CODE);
                            }
                        })
                        .create()
                        .show();
            }
            return false;
        } else {
            Log.i(tag, "Sms send and read permissions is there");
            return true;
        }
    }

    /**
     * Same one-file-per-key scheme as the other save methods, with a synchronous commit.
     */
    public static void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences sPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    /**
     * An inner class, so each instance needs an enclosing AppUtils instance. It reverse-geocodes
     * the first Location passed to execute into one address string, filling city, state, country
     * and postalCode as a side effect; onPostExecute runs after doInBackground and reads them.
     */
    public class GeocodeTask extends AsyncTask<Location, Void, String> {
        public String fullAddress;
        public String city = "", state = "", country = "", postalCode = "";
        public Context context;

        public GeocodeTask(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(Location... params) {
            // Geocoder results are formatted for the device's default locale.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            String errorMessage = "";
            String Address2 = "";
            String Address = "";
            List<Address> addresses = null;

            // Only the first Location is used; calling execute with no arguments throws here.
            Location location = params[0];
            // Get the current location from the input parameter list
            try {
                addresses = geocoder.getFromLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        // get just a single address
                        1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems
                errorMessage = context.getString(R.string.IO_Exception_getFromLocation);
                Log.e(TAG, errorMessage + " " + ioException.toString());
                ioException.printStackTrace();

                // On an I/O failure with a network present, each field that is still empty gets
                // placeholder text, IsAddressUpdated is set to N and the fields are returned
                // concatenated; without a network the resource error string is returned instead.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (city.equals(""))
                        city = "city";
                    if (state.equals(""))
                        state = "state";
                    if (country.equals(""))
                        country = "city";
                    if (postalCode.equals(""))
                        postalCode = "postalCode";
                    AppUtils.saveString("IsAddressUpdated", "N", context);
                    Log.e(TAG, "IOException, Address could not be fetched");
                    return city + state + country + postalCode;
                } else {
                    return context.getString(R.string.IO_Exception_getFromLocation);
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values
                errorMessage = context.getString(R.string.illegal_argument_exception,
                        location.getLatitude(),
                        location.getLongitude());
                Log.e(TAG, errorMessage);
                illegalArgumentException.printStackTrace();
                return errorMessage;
            }
            // Handle case where no address was found.
            try {
                // An empty list makes get(0) throw, which is caught below and returns "Address
                // could not be Fetched". A missing country name is left out.
                if (addresses != null) {
                    Address address = addresses.get(0);
                    StringBuilder sb = new StringBuilder("");
                    // Joins address lines from index 0 up to, but not including,
                    // getMaxAddressLineIndex(), each followed by ", ", then appends the country
                    // name.
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i)).append(", ");
                        Log.w(TAG, "Address " + address.getAddressLine(i));
                    }
                    Address2 = sb.toString() + (address.getCountryName() == null ? "" : address.getCountryName());
                    Log.w("My loction address", "1" + Address2);
                    String Candidate_Address = addresses.get(0).getAddressLine(0);
                    // Missing or empty fields are replaced by placeholder text, so the
                    // concatenation and the logs below never hold null.
                    city = addresses.get(0).getLocality();
                    state = addresses.get(0).getAdminArea();
                    country = addresses.get(0).getCountryName();
                    postalCode = addresses.get(0).getPostalCode();
                    if (city == null || city.equals(""))
                        city = "city";
                    if (state == null || state.equals(""))
                        state = "state";
                    if (country == null || country.equals(""))
                        country = "city";
                    if (postalCode == null || postalCode.equals(""))
                        postalCode = "postalCode";
                    // When the first address line is missing, the concatenated fields stand in for
                    // it.
                    if (Candidate_Address == null || Candidate_Address.equals(""))
                        Address = city + state + country + postalCode;
                    else
                        Address = Candidate_Address;
                    Log.w("My location address 2",
                            "" + Address);
                    Log.w(TAG, "Address " + Candidate_Address);
                    Log.w(TAG, "City " + city);

                    Log.w(TAG, "State " + state);
                    Log.w(TAG, "Country " + country);
                    Log.w(TAG, "PostalCode " + postalCode);

                } else {
                    Log.w("My location address", "No Address returned!");
                    Address = "";
                }
                // Returns the longer of the two candidates, with ties going to the joined lines:
                // "Main St, Country" at 16 characters beats "Main St" at 7.
                if (Address2.length() >= Address.length()) {
                    Log.i(TAG, "Returning Address1 " + Address2);
                    return Address2;
                } else {
                    Log.i(TAG, "Returning Address2 " + Address);
                    return Address;
                }
            } catch (Exception ex) {
                // Any exception while building the address yields the fixed failure text that
                // onPostExecute recognises.
                Log.e(TAG, ex.toString());
                return "Address could not be Fetched";
            }
        }

        @Override
        public void onPostExecute(String Address) {
            // Compares against fixed failure texts, with and without an "ADDRESS: " prefix; any
            // other result counts as a found address and the parsed fields are logged. Nothing is
            // saved or sent here.
            if (Address.equals("ADDRESS: ") || Address.equals("ADDRESS: Address Not available, Please " +
                    "check Internet connection") || Address.equals("ADDRESS: Address could not be Fetched") ||
                    Address.equals("Address Not available, Please check Internet connection") ||
                    Address.equals("Address could not be Fetched")) {
                if (Address.equals("Address Not available, Please check Internet connection")) {
                    Log.w(TAG, "Please Check Your Internet Connection.");
                } else {
                    Log.w(TAG, "Address is not avialable");
                }
            } else {
                Log.w(TAG, "Address is avialable");
                Log.w(TAG, "City: " + city + " State: " + state +
                        " Country: " + country + " Pincode: " + postalCode);
            }
        }
    }
}
