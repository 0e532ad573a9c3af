/*
 * Sets up the application process. It resolves the server URLs from stored preferences, builds the
 * shared Gson, OkHttp client and Retrofit objects that other code reads through static fields, and
 * starts a Google Play services location client. A ServerConfig record in Firebase Realtime
 * Database can replace the stored URLs: fetchServerConfig saves them, recomputes the three URLs
 * and rebases Retrofit, and is retried on create, foreground and background until it clears the
 * IsHttpError flag. Location fixes flow from the fused provider through onLocationChanged into
 * updateLocation, which writes an encrypted coordinate pair, a timestamp and a permission flag
 * under the signed-in uid. Process lifecycle events drive the retries and reset pending sync flags
 * on destroy.
 */
package com.telrorix.mylocation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrorix.mylocation.utilities.AppUtils;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.DateUtils;
import unnamed.Encryptor;
import unnamed.LocationFormatter;

/**
 * One instance is its own lifecycle observer, location listener and connection callback target, so
 * process events, fixes and client state changes all land on this object and share its fields.
 */
public class App extends MultiDexApplication implements LifecycleObserver, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String LOG_TAG = "MyApp";
    /**
     * Rebuilt by onCreate and by every branch of fetchServerConfig as appUrl plus the stored base
     * path; static, so code without an App reference can read the current value.
     */
    public static String baseUrl;
    /**
     * Default relative image path, joined to appUrl by plain string concatenation, so it has no
     * leading slash.
     */
    public static String userImagePath = "MyLocation/public/resource/Appuser/UserImages/";
    public static String baseImageUrl;
    public static String appUrl;
    /**
     * Fallback used whenever default_app_URL is not stored; its trailing slash lets the relative
     * paths be appended directly.
     */
    public static String defaultAppUrl = "https://primary-host.example/";
    /**
     * Fallback API path; the trailing slash matters because Retrofit rejects a base URL that does
     * not end in one.
     */
    public static String apiPath = "MyLocation/public/api/";
    /**
     * Copies of the signed-in user's stored ids and key, refreshed by readUser; uid is compared
     * with the empty string to tell whether a user is registered, and key is passed to Encryptor.
     */
    public String userId, uid, key;

    /**
     * Retrofit instances are immutable, so a base URL change replaces this field; callers should
     * read it each time rather than keep their own copy.
     */
    public static Retrofit retrofit;
    public static OkHttpClient httpClient;
    public static Gson gson;
    /**
     * Latest fix, written by onLocationChanged and onConnected; onConnected uses null here to
     * decide whether to subscribe for periodic updates.
     */
    private Location location;
    private GoogleApiClient googleApiClient;
    /**
     * Configured in onCreate and read only by onConnected when it subscribes for updates.
     */
    private LocationRequest locationRequest;

    // A sign-in writes these after onCreate, so they are read again where they are used.
    private void readUser() {
        userId = AppUtils.getStringPreference("UserID", this);
        uid = AppUtils.getStringPreference("uid", this);
        key = AppUtils.getStringPreference("key", this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files at the earliest hook, after the base context is attached
        // and before onCreate touches classes that may lie outside the main dex.
        MultiDex.install(this);
        Log.i("App", "Instalation happened");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG, "OnCreate");
        readUser();
        // Example: with no stored overrides, appUrl is defaultAppUrl and baseUrl is that value
        // followed directly by apiPath, so the two parts must join with exactly one slash between
        // them.
        appUrl = AppUtils.getStringPreferenceOr("default_app_URL", this, defaultAppUrl);
        baseUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_URL", this, apiPath);
        baseImageUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_image_URL", this, userImagePath);
        Log.i(LOG_TAG, "app_URL is " + appUrl + "\n base_URL is " + baseUrl +
                "\n base_image_URL is " + baseImageUrl);

        // The flag defaults to true and is set false only after a successful remote fetch, so a
        // fresh install always asks for the remote config; any exception is logged and startup
        // goes on with the stored URLs.
        if (AppUtils.getBooleanPreferenceOr("IsHttpError", this, true)) {
            try {
                // Runs before httpClient, gson and retrofit are built below; the Retrofit build
                // further down replaces anything this call sets synchronously, and only the
                // asynchronous database callback can rebase the final instance.
                fetchServerConfig();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error while clearing Http Error " + e.toString());
            }
        }
        try {
            // connect is called only after the request fields are set, because onConnected passes
            // locationRequest to requestLocationUpdates; connect returns at once and results
            // arrive through the callbacks.
            buildGoogleApiClient();
            locationRequest = LocationRequest.create();
            // Example: updates every 5000 ms, never more often than every 1000 ms, and only after
            // the device moves at least 5 metres.
            locationRequest.setInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setFastestInterval(1000);
            locationRequest.setSmallestDisplacement(5);
            if (googleApiClient != null) {
                googleApiClient.connect();
            }
        } catch (SecurityException se) {
            Log.i(LOG_TAG, "fail to request location update, ignore", se);
        } catch (IllegalArgumentException iae) {
            Log.d(LOG_TAG, "network provider does not exist, " + iae.getMessage());
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error in connection " + e.getMessage());
        }

        Log.i("App", "Instalation commented part in onCreate");
        // Lenient parsing accepts JSON that strict Gson would reject; every Retrofit instance
        // built in this class uses this converter.
        gson = new GsonBuilder()
                .setLenient()
                .create();
        // Both timeouts are 60 seconds
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .hostnameVerifier(createHostnameVerifier())
                .build();
        Log.i(LOG_TAG, "Base Url is " + baseUrl);
        // Built from the URLs computed above, with the shared client, RxJava call adapter and Gson
        // converter.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        Log.i(LOG_TAG, "Retrofit base_URL is " + retrofit.baseUrl().toString());

        // Added last, so lifecycle callbacks, which call fetchServerConfig and read retrofit,
        // start only after the networking fields exist.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    // Accepts only the app's own server host names, each with a certificate issued for it
    private HostnameVerifier createHostnameVerifier() {
        // Both checks must pass: the name must be one of four fixed hosts, and only then does the
        // platform default verifier check the session's certificate against it; any other name is
        // refused without that check.
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                Log.i(LOG_TAG, "Host name is " + s);
                return (s.equals("mylocation.secondary-host.example") ||
                        s.equals("mylocation.primary-host.example") ||
                        s.equals("primary-host.example") ||
                        s.equals("secondary-host.example")) &&
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }

    /**
     * Reads the ServerConfig/mylocation/android record once and, whatever the outcome, recomputes
     * appUrl, baseUrl and baseImageUrl from preferences and rebases retrofit. Each branch repeats
     * the same rebuild: a new Retrofit when none exists, otherwise newBuilder with only the base
     * URL changed, which keeps the client, call adapter and converter of the current instance.
     * Only a non-null snapshot saves new values and clears IsHttpError.
     */
    public void fetchServerConfig() {
        try {
            // Offline, no listener is attached; the else branch applies the stored URLs at once
            // and leaves IsHttpError set, so a later lifecycle event tries again.
            if (AppUtils.isNetworkAvailable(this)) {
                FirebaseDatabase mFirebaseInstance = FirebaseDatabase.getInstance();
                DatabaseReference mFirebaseDatabase = mFirebaseInstance.getReference("ServerConfig");
                DatabaseReference userRef = mFirebaseDatabase.child("/mylocation/android");
                // A single-value listener fires once and is then removed, so repeated calls do not
                // accumulate listeners; its callback runs later, after this method has returned.
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // A missing record gives a null value; then nothing is saved and the
                            // stored or default URLs are used instead.
                            if (dataSnapshot.getValue() != null) {
                                // The three children are saved first and then read back through
                                // the same fallback calls onCreate uses, so the fields match what
                                // the next onCreate would compute.
                                AppUtils.saveString("default_app_URL", dataSnapshot.child("app_URL").getValue(String.class), App.this);
                                AppUtils.saveString("default_base_URL", dataSnapshot.child("base_URL").getValue(String.class), App.this);
                                AppUtils.saveString("default_base_image_URL", dataSnapshot.child("base_image_URL").getValue(String.class), App.this);
                                appUrl = AppUtils.getStringPreferenceOr("default_app_URL", App.this, defaultAppUrl);
                                baseUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_URL", App.this, apiPath);
                                baseImageUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_image_URL", App.this, userImagePath);
                                // Null only if no Retrofit has been built yet when this callback
                                // runs.
                                if (retrofit == null) {
                                    retrofit = new Retrofit.Builder()
                                            .baseUrl(baseUrl)
                                            .client(httpClient)
                                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                            .addConverterFactory(GsonConverterFactory.create(gson))
                                            .build();
                                } else {
                                    // newBuilder starts from the existing instance's settings, so
                                    // only the base URL differs in the new object.
                                    retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
                                }

                                Log.i(LOG_TAG, " Data fetched from Firebase \n" +
                                        "app_URL is " + appUrl + "\n base_URL is " + baseUrl +
                                        "\n base_image_URL is " + baseImageUrl);
                                // Cleared only here, after a record was found and applied; a
                                // missing record, an exception before this point, cancellation and
                                // the offline path all leave it set, so later start and stop
                                // events fetch again.
                                AppUtils.saveBoolean("IsHttpError", false, App.this);

                                Log.i(LOG_TAG, "Retrofit base_URL is " + retrofit.baseUrl().toString());
                            } else {
                                appUrl = AppUtils.getStringPreferenceOr("default_app_URL", App.this, defaultAppUrl);
                                baseUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_URL", App.this, apiPath);
                                baseImageUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_image_URL", App.this, userImagePath);

                                if (retrofit == null) {
                                    retrofit = new Retrofit.Builder()
                                            .baseUrl(baseUrl)
                                            .client(httpClient)
                                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                            .addConverterFactory(GsonConverterFactory.create(gson))
                                            .build();
                                } else {
                                    retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
                                }
                                Log.i(LOG_TAG, " Data could not be fetched from Firebase \n" +
                                        "app_URL is " + appUrl + "\n base_URL is " + baseUrl +
                                        "\n base_image_URL is " + baseImageUrl);
                                Log.i(LOG_TAG, "Retrofit base_URL is " + retrofit.baseUrl().toString());
                            }
                        } catch (Exception e) {
                            // Any exception while applying the record falls back to the stored or
                            // default URLs with the same rebuild.
                            Log.e(LOG_TAG, "Error in onDataChange " + e.toString());
                            appUrl = AppUtils.getStringPreferenceOr("default_app_URL", App.this, defaultAppUrl);
                            baseUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_URL", App.this, apiPath);
                            baseImageUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_image_URL", App.this, userImagePath);

                            if (retrofit == null) {
                                retrofit = new Retrofit.Builder()
                                        .baseUrl(baseUrl)
                                        .client(httpClient)
                                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                        .addConverterFactory(GsonConverterFactory.create(gson))
                                        .build();
                            } else {
                                retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
                            }
                            Log.i(LOG_TAG, "Retrofit base_URL is " + retrofit.baseUrl().toString());
                            Log.i(LOG_TAG, " Data could not be fetched from Firebase \n" +
                                    "app_URL is " + appUrl + "\n base_URL is " + baseUrl +
                                    "\n base_image_URL is " + baseImageUrl);
                        } finally {
                            Log.i(LOG_TAG, "Executing Finally Statement. ");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Cancellation only logs; URLs and retrofit keep their current values and
                        // IsHttpError stays set.
                        Log.w("", "getUser:onCancelled", error.toException());
                    }
                });
            } else {
                Log.i(LOG_TAG, "Internet Connection not available. Can't check Measurement Functionality status. Using current configuration.");
                appUrl = AppUtils.getStringPreferenceOr("default_app_URL", App.this, defaultAppUrl);
                baseUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_URL", App.this, apiPath);
                baseImageUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_image_URL", App.this, userImagePath);

                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(httpClient)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                } else {
                    retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
                }
                Log.i(LOG_TAG, "Retrofit base_URL is " + retrofit.baseUrl().toString());
                Log.i(LOG_TAG, " Data could not be fetched from Firebase \n" +
                        "app_URL is " + appUrl + "\n base_URL is " + baseUrl +
                        "\n base_image_URL is " + baseImageUrl);
            }
        } catch (Exception e) {
            // Covers failures before the listener is attached, such as reading network state or
            // the database instance, with the same stored-URL rebuild.
            Log.e(LOG_TAG, "Error in getting serverconfig " + e.toString());
            appUrl = AppUtils.getStringPreferenceOr("default_app_URL", App.this, defaultAppUrl);
            baseUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_URL", App.this, apiPath);
            baseImageUrl = appUrl + AppUtils.getStringPreferenceOr("default_base_image_URL", App.this, userImagePath);

            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(httpClient)
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            } else {
                retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
            }
            Log.i(LOG_TAG, "Retrofit base_URL is " + retrofit.baseUrl().toString());
            Log.i(LOG_TAG, " Data could not be fetched from Firebase \n" +
                    "app_URL is " + appUrl + "\n base_URL is " + baseUrl +
                    "\n base_image_URL is " + baseImageUrl);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // Foregrounding retries the remote fetch while no attempt has succeeded; the uid check
        // below only decides which messages are logged.
        if (AppUtils.getBooleanPreferenceOr("IsHttpError", this, true)) {
            fetchServerConfig();
        }
        if(!AppUtils.getStringPreference("uid",this).equals("")) {
            // App in foreground
            Log.d(LOG_TAG, "App in Foreground");
            Log.i(LOG_TAG, "Base Url is " + baseUrl);
            Log.i(LOG_TAG, "Retrofit base_URL is " + retrofit.baseUrl().toString());
        }else{
            Log.d("MyLocation", "Not updating app on Foreground as UID is not registered");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // Same retry as on start; unlike onAppForegrounded, the background messages are logged
        // whether or not a uid is stored.
        if (AppUtils.getBooleanPreferenceOr("IsHttpError", this, true)) {
            fetchServerConfig();
        }
        if(AppUtils.getStringPreference("uid",this).equals("")) {
            Log.d("MyLocation", "Not updating app on Background as UID is not registered");
        }
        // App in background
        Log.d(LOG_TAG, "App in background");

        Log.i(LOG_TAG, "Base Url is " + baseUrl);
        Log.i(LOG_TAG, "Retrofit base_URL is " + retrofit.baseUrl().toString());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        Log.d(LOG_TAG, "App OnCreated");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onAppDestory() {
        Log.d(LOG_TAG, "App Destroyed");


        // Each of these flags that equals P, ignoring case, is rewritten to N; any other value is
        // left unchanged. Example: a stored p for isFriendSynced becomes N, while Y stays Y.
        if (AppUtils.getStringPreference("isDeleteSync", this).equalsIgnoreCase("P")) {
            Log.i(LOG_TAG, "DeleteSync My Location");
            AppUtils.saveString("isDeleteSync", "N", this);
        }
        if (AppUtils.getStringPreference("isUpdateSync", this).equalsIgnoreCase("P")) {
            Log.i(LOG_TAG, "UpdateSync My Location");
            AppUtils.saveString("isUpdateSync", "N", this);
        }
        if (AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase("P")) {
            Log.i(LOG_TAG, "Updating First login");
            AppUtils.saveString("isFirstLogin", "N", this);
        }
        if (AppUtils.getStringPreference("isLocationSync", this).equalsIgnoreCase("P")) {
            Log.i(LOG_TAG, "Fetching My Location");
            AppUtils.saveString("isLocationSync", "N", this);
        }
        if (AppUtils.getStringPreference("IsUidUpdated", this).equalsIgnoreCase("P")) {
            Log.i(LOG_TAG, "UID update");
            AppUtils.saveString("IsUidUpdated", "N", this);
        }
        if (AppUtils.getStringPreference("IsTokenUpdated", this).equalsIgnoreCase("P")) {
            Log.i(LOG_TAG, "Token Update");
            AppUtils.saveString("IsTokenUpdated", "N", this);
        }
        if (AppUtils.getStringPreference("isFriendSynced", this).equalsIgnoreCase("P")) {
            Log.i(LOG_TAG, "Friend Sync");
            AppUtils.saveString("isFriendSynced", "N", this);
        }
    }

//    ---------------- location update

    @Override
    public void onLocationChanged(Location location) {
        // The connectivity query is asynchronous and only logs; the fix is stored and written
        // below without waiting for its answer, and any exception is logged so later fixes still
        // arrive.
        try {
            Log.w(LOG_TAG, "onLocationChanged: " + location);

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference connectedRef = database.getReference(".info/connected");
            connectedRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    boolean connected = snapshot.getValue(Boolean.class);
                    if (connected) {
                        Log.i(LOG_TAG, "connected");
                    } else {
                        Log.i(LOG_TAG, "not connected");
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w(LOG_TAG, "Listener was cancelled");
                }
            });

            // Kept as the last location, also when onConnected found none.
            this.location = location;
            updateLocation(location);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while updating location" + e.toString());
        }
    }

    /**
     * Writes one fix for the signed-in user under User/uid/location: the current time, the
     * encrypted coordinates and whether a provider and a location permission are available. A null
     * fix writes no coordinates but still refreshes the permissions flag.
     */
    public void updateLocation(Location location) {
        // Reloads uid and key because a sign-in may have changed them since the previous call.
        readUser();

        // A fresh 16-character value is made on every call and passed to Encryptor.encrypt
        // together with the stored key.
        String random = AppUtils.randomString(16);
        Log.i(LOG_TAG, "Random String is " + random);

        LocationManager service = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        try {
            if (location != null) {
                // The plaintext is latitude and longitude joined by a comma in Java's default
                // double formatting; example: 12.5 and 77.25 give 12.5,77.25.
                String encrypedLatLong = Encryptor.encrypt(key,
                        random,
                        location.getLatitude() + "," + location.getLongitude());


                // Without a stored uid nothing is written for a non-null fix.
                if (!uid.equals("")) {
                    FirebaseDatabase mFirebaseInstance = FirebaseDatabase.getInstance();
                    DatabaseReference mFirebaseDatabase = mFirebaseInstance.getReference("User");


                    // Paths are built by concatenating uid, so a slash inside uid would split it
                    // into deeper keys.
                    mFirebaseDatabase.child(uid + "/location/last_location_updated_at").setValue(DateUtils.getCurrentDateTime());
                    mFirebaseDatabase.child(uid + "/location/last_location").setValue(encrypedLatLong);


                    // True needs at least one of the GPS or network providers enabled and at least
                    // one of fine or coarse permission granted; example: network on, GPS off and
                    // only coarse granted still writes true.
                    if ((service.isProviderEnabled(LocationManager.GPS_PROVIDER) || service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        Log.i(LOG_TAG, "Location available, updated to true in updateLocation");

                        mFirebaseDatabase.child(uid + "/location/permissions").setValue(true);
                    } else {
                        Log.w(LOG_TAG, "No provider, Permission. updated to false in updateLocation");
                        mFirebaseDatabase.child(uid + "/location/permissions").setValue(false);
                    }
                    Log.w(LOG_TAG, "Date :" + DateUtils.getCurrentDateTime());
                    Log.w(LOG_TAG, "Updating location for user " + userId + " to " + location.getLatitude() + "," + location.getLongitude());
                    Log.w(LOG_TAG, "Updating location for user " + uid + " to " + encrypedLatLong);
                } else
                    Log.e(LOG_TAG, "Cannot Update location as UID is not updated.");

            } else {
                // No fix: only the permissions flag is refreshed, using the same two-part test as
                // above.
                Log.e(LOG_TAG, "Cannot Update location as Location is Null");
                FirebaseDatabase mFirebaseInstance = FirebaseDatabase.getInstance();
                DatabaseReference mFirebaseDatabase = mFirebaseInstance.getReference("User");

                if ((service.isProviderEnabled(LocationManager.GPS_PROVIDER) || service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    Log.i(LOG_TAG, "Location available, updated to true in updateLocation");
                    mFirebaseDatabase.child(uid + "/location/permissions").setValue(true);
                } else {
                    Log.w(LOG_TAG, "No provider, Permission. updated to false in updateLocation");
                    mFirebaseDatabase.child(uid + "/location/permissions").setValue(false);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        readUser();
        if (location == null) {

            // With neither permission granted, neither getLastLocation nor requestLocationUpdates
            // is attempted; only the false flag is written.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i(LOG_TAG, "Location permission not available  " + LocationFormatter.formatCoordinates(this, location));
                FirebaseDatabase mFirebaseInstance = FirebaseDatabase.getInstance();
                DatabaseReference mFirebaseDatabase = mFirebaseInstance.getReference("User");
                mFirebaseDatabase.child(uid + "/location/permissions").setValue(false);
                Log.i(LOG_TAG, "Updating Permissions to false");
                return;
            } else {
                Log.i(LOG_TAG, "Updating location on connected..");
                // getLastLocation can return null, in which case updateLocation writes only the
                // permissions flag.
                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                updateLocation(location);
                // Subscribes this object; later fixes arrive in onLocationChanged at the intervals
                // set in onCreate.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                LocationManager service = (LocationManager) this.getSystemService(LOCATION_SERVICE);
                if (service.isProviderEnabled(LocationManager.GPS_PROVIDER) || service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Log.i(LOG_TAG, "Location available  " + LocationFormatter.formatCoordinates(this, location));
                } else {
                    Log.i(LOG_TAG, "Location not available  " + LocationFormatter.formatCoordinates(this, location));
                }
                return;
            }
        }
        // Reached only when a fix is already held, for example after a suspended connection
        // reconnects; no new subscription is requested on this path.
        try {
            Log.i(LOG_TAG, "Updating location on connected..");
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            updateLocation(location);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while updating locaiton" + e.toString());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(LOG_TAG, "Connection suspended");
        // Reconnecting leads to another onConnected call.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs in both cases; the resolution is not started and no reconnect is attempted
        // here.
        if (connectionResult.hasResolution()) {
            try {
                Log.i(LOG_TAG, "Trying to reconncect.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i(LOG_TAG, "Could not reconnect.");
        }
    }

    /**
     * Registers this object for connection callbacks and adds only the location API; synchronized
     * serialises concurrent calls that would replace the field.
     */
    public synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
}
