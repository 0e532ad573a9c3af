/*
 * Runs the home screen of a location app. It connects a Google Play services client to the fused
 * location provider and shows the last known coordinates and a reverse-geocoded address. From
 * there the user can save the location to a local database, share the location or the address
 * through a chooser, open a maps app, and switch periodic updates on or off. onCreate builds the
 * client and wires the buttons, onStart connects it, onConnected restarts updates when
 * updatesRequested is set, and onStop disconnects. Permission answers come back to
 * onRequestPermissionsResult by request code, and Play services resolutions come back to
 * onActivityResult under code 9000. Shared preferences carry state between lifecycle calls:
 * onPause stores the update flag and the displayed text, and onResume restores the flag, checks at
 * most once a day for a newer app version, and starts pending sync jobs through HomeActivity using
 * "N"/"P" status flags.
 */
package com.telrorix.mylocation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.settings.UserSettingActivity;
import com.telrorix.mylocation.tabpanel.MainTabFactory;
import com.telrorix.mylocation.tabpanel.TabPanel;
import com.telrorix.mylocation.utilities.AppUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import unnamed.FeatureFlags;
import unnamed.LocationFormatter;
import unnamed.PurchaseLogger;

/**
 * The three interfaces let callbacks arrive here. The fused-provider LocationListener lets
 * requestLocationUpdates pass this activity, so fixes reach onLocationChanged. The two
 * GoogleApiClient callback interfaces deliver connect, suspend and failure events. PopupMenu's
 * listener lets showMenu register this activity as the handler for the help popup.
 */
public class MyLocation extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * Shows "LAT/LONG: " followed by the formatted coordinates. onPause reads its text back into
     * preferences and onSaveInstanceState into the bundle, so the text here is what survives
     * between sessions.
     */
    private TextView latLongView;
    private TextView addressView;
    private ProgressBar addressProgress;
    private TextView connectionStateView;
    private TextView connectionStatusView;
    public TextView locationLabel;
    public TextView settingsLabel;
    public TextView mapsLabel;
    public TextView shareAddressLabel;
    public TextView shareLocationLabel;
    public TextView shareAppLabel;
    public ImageButton locationButton;
    public ImageButton settingsButton;
    public ImageButton mapsButton;
    public ImageButton shareLocationButton;

    public FrameLayout locationFrame;
    public FrameLayout settingsFrame;
    public FrameLayout mapsFrame;
    public FrameLayout shareAddressFrame;
    public FrameLayout shareLocationFrame;
    public FrameLayout saveFrame;

    public ImageButton shareAddressButton;

    public ImageButton saveLocationButton;
    public ImageView helpIcon;
    public ImageView shareAppIcon;
    private TextView updatedView;

    /**
     * Starts as the bare label that onCreate puts into latLongView. After that it is copied from
     * the view each time coordinates are shown, so it always matches the visible text, prefix
     * included.
     */
    public String latLongText = "LAT/LONG: ";
    /**
     * Starts as the bare label that onCreate puts into addressView.
     * ReverseGeocodeTask.onPostExecute overwrites it with the address alone, without the "ADDRESS:
     * " prefix that it adds to the view.
     */
    public String addressText = "ADDRESS: ";
    /**
     * Set from the package's versionName by checkAppVersion before VersionCheckTask starts. The
     * task's onPostExecute compares it case-insensitively with storeVersion.
     */
    public String appVersion;
    /**
     * Filled by VersionCheckTask.doInBackground from the store page. If the fetch or the lookup
     * throws, it keeps its previous value, which is null on the first run, and onPostExecute then
     * does nothing.
     */
    public String storeVersion;
    public ToggleButton syncToggle;
    public SwitchButton periodicSwitch;
    /**
     * Overwritten by getLastLocation on each save, share, address or locate action. It can be null
     * when the provider has no fix, and every caller handles that by sending the user to the
     * location settings screen.
     */
    private Location lastLocation;
    /**
     * Opened in onCreate and used for every insert in saveLocation. onResume also hands it to
     * HomeActivity before any sync job starts.
     */
    private LocationsDbAdapter dbAdapter;
    // The main entry point for Google Play services integration
    private GoogleApiClient apiClient;
    /**
     * shareAddress sets this before it fetches the address. ReverseGeocodeTask.onPostExecute reads
     * it to decide whether to open the share chooser, then always clears it.
     */
    private boolean shareAfterFetch = false;
    private boolean pendingRequest = false;
    /**
     * The three request codes (99 location, 98 SMS, 97 contacts) must stay distinct, because
     * onRequestPermissionsResult picks its branch by comparing against them. Any other code is
     * passed to super.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 99;
    private static final int SMS_PERMISSION_REQUEST = 98;
    private static final int CONTACTS_PERMISSION_REQUEST = 97;

    // Used to store shared preferences
    public SharedPreferences.Editor prefsEditor;
    /**
     * Read only by reloadAd, together with adFree, to choose which log message to write.
     */
    private boolean adLoaded;
    // Stores parameters for requests to the FusedLocationProviderApi
    private LocationRequest locationRequest;
    private View layoutView;
    public SharedPreferences prefs;
    public LocationFormatter locationFormatter = new LocationFormatter();
    /**
     * Passed with the intent that opens UserSettingActivity from either the click or the touch
     * handler. onActivityResult has no case for 1, so the result is only logged.
     */
    private static final int SETTINGS_REQUEST = 1;
    /**
     * timestamp, locationName and coordinates are set by saveLocation before the custom-name
     * dialog opens. The dialog's OK handler reads them back through the static getters, so it
     * stores whatever values they hold when OK is pressed.
     */
    private String timestamp = "";
    private String locationName = "";
    private Context context;
    private ImageView locationIcon;
    private String coordinates = "";

    // Used for debugging purposes
    private String logTag = "MyLocation";
    /**
     * A single press position shared by every button's touch listener. ACTION_DOWN stores x, and
     * ACTION_UP subtracts the new x from it only to log the difference.
     */
    public float touchX = 0.0f;
    public PurchaseLogger purchaseLogger = new PurchaseLogger();
    /**
     * Set by startUpdates and stopUpdates, saved to preferences by onPause and restored by
     * onResume. onConnected calls startLocationRequests only when it is true, so it decides
     * whether periodic updates resume after the client reconnects.
     */
    public boolean updatesRequested = false;
    public boolean adFree = false;
    /**
     * Written by VersionCheckTask's Firebase callback. Its catch block also reuses it, so a
     * failure there shows the dialog in whichever mode was last decided.
     */
    public boolean mandatoryUpdate = false;
    /**
     * Holds the last dialog shown by displayUpdateDialog, so onPause can dismiss it if it is still
     * showing when the activity pauses.
     */
    private Dialog updateDialog = null;
    private Dialog versionDialog = null;
    /**
     * The divisor for the survey interval: the next interval is 70000 / surveyCounter
     * milliseconds. It is loaded from the preference "pollfishSurveyCounter" with 1 as the
     * fallback, and the remote node can replace it.
     */
    public Long surveyCounter = 1L;

    public static final int PLAY_SERVICES_REQUEST_CODE = 10001;

    /**
     * These static accessors take the activity as an argument. ReverseGeocodeTask and the
     * anonymous listeners use them to read and write the private fields of the enclosing
     * MyLocation.
     */
    public static String getCoordinates(MyLocation activity) {
        return activity.coordinates;
    }

    public static String getTimestamp(MyLocation activity) {
        return activity.timestamp;
    }

    public static LocationsDbAdapter getDbAdapter(MyLocation activity) {
        return activity.dbAdapter;
    }

    public static ProgressBar getAddressProgress(MyLocation activity) {
        return activity.addressProgress;
    }

    public static TextView getAddressView(MyLocation activity) {
        return activity.addressView;
    }

    public static boolean isShareAfterFetch(MyLocation activity) {
        return activity.shareAfterFetch;
    }

    /**
     * Returns the value just stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setShareAfterFetch(MyLocation activity, boolean shareAfterFetch) {
        activity.shareAfterFetch = shareAfterFetch;
        return activity.shareAfterFetch;
    }

    /**
     * Lets VersionCheckTask's Firebase callback open the update dialog through a static call. The
     * boolean picks the mandatory "Quit" variant or the optional "Cancel" variant.
     */
    public static void showVersionDialog(MyLocation activity, boolean showVersionDialog) {
        activity.displayUpdateDialog(showVersionDialog);
    }

    /**
     * Records the installed version and then starts the store check. appVersion has to be assigned
     * first, because VersionCheckTask.onPostExecute compares it against storeVersion. onResume
     * calls this no more than once every 86400000 ms.
     */
    private void checkAppVersion() {
        PackageManager manager = this.getPackageManager();

        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = info.versionName;
        Log.i(logTag, "Current version is " + appVersion);
        new MyLocation.VersionCheckTask().execute();
    }


    public static String getLogTag(MyLocation activity) {
        return activity.logTag;
    }

    public static TextView getUpdatedView(MyLocation activity) {
        return activity.updatedView;
    }

    public static Dialog getVersionDialog(MyLocation activity) {
        return activity.versionDialog;
    }

    public static String getLocationName(MyLocation activity) {
        return activity.locationName;
    }

    public static String setLocationName(MyLocation activity, String name) {
        activity.locationName = name;
        return activity.locationName;
    }

    public static MyLocation newInstance() {
        return new MyLocation();
    }

    /**
     * The neutral button has a null listener, so pressing OK only dismisses the dialog. The
     * message is also written to the debug log.
     */
    public void showAlert(String notes) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = notes;
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);

        Log.d(logTag, "Showing alert dialog: " + message);
        AlertDialog dialog = builder.create();
        dialog.show();
        return;
    }

    /**
     * Returns true without showing anything when either fine or coarse location is granted.
     * Otherwise it shows an explanation dialog and returns false, and the actual answer arrives
     * later in onRequestPermissionsResult under LOCATION_PERMISSION_REQUEST.
     */
    private boolean requestLocationPermission() {
        Log.i(logTag, "Permission is not there. Requesting permission...");
        // Both permissions must be missing for the prompt to appear. A coarse-only grant counts as
        // having permission, and the methods that call this then go on to call getLastLocation.
        if (ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(logTag, "In request permission 1");
            AlertDialog.Builder permisionDailogBox = new AlertDialog.Builder(MyLocation.this);
            // On Lollipop and later the dialog uses the permision_dailog layout. Older versions
            // get the same explanation as plain message text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                permisionDailogBox.setView(R.layout.permision_dailog);
            } else {
                permisionDailogBox.setMessage("Use Your Location\n" +
                        "\n" +
                        "To enable your friends and family to track you. Allow MyLocation app to use your location all the time.\n" +
                        "\n" +
                        "\n" +
                        "MyLocation app will use your location in the background, so that your friends and family can track you and see you on map.");
            }

            permisionDailogBox.setPositiveButton("Turn on", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.w("TAB", "Turn on button is clicked. ");
                    dialog.dismiss();
                    // Requests fine and coarse together in one system prompt. Both results come
                    // back in a single grantResults array, in that order.
                    ActivityCompat.requestPermissions(MyLocation.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                }

            });
            permisionDailogBox.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.w(MyLocation.getLogTag(MyLocation.this), "No button is clicked. ");
                    dialog.dismiss();
                }

            });
            // Back and outside taps cannot close this dialog, so the user must pick "Turn on" or
            // "No thanks". "No thanks" only dismisses it and requests nothing.
            permisionDailogBox.setCancelable(false);

            permisionDailogBox.show();
            return false;

        } else {
            Log.i(logTag, "All permissions are there");
            return true;
        }

    }

    /**
     * Returns true when READ_CONTACTS is already granted. Otherwise it asks for the permission,
     * first showing an explanation dialog when the platform says a rationale should be shown, and
     * returns false. The answer then arrives under CONTACTS_PERMISSION_REQUEST.
     */
    private boolean requestContactsPermission() {
        Log.i(logTag, "Contact Permission is not there. Requesting permission...");
        if (ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Log.i(logTag, "In request permission 1 contact");

            // Permission has not been granted and must be requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MyLocation.this,
                    Manifest.permission.READ_CONTACTS)) {

                // Nothing is requested until the user presses OK. The dialog has no negative
                // button, so dismissing it with back leaves the permission unrequested.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyLocation.this);
                builder.setTitle("Contacts Permission")
                        .setMessage("MyLocation wants to access your Contacts.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                Log.i(MyLocation.getLogTag(MyLocation.this), "In request permission contacts 2");

                                ActivityCompat.requestPermissions(MyLocation.this,
                                        new String[]{Manifest.permission.READ_CONTACTS},
                                        CONTACTS_PERMISSION_REQUEST);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Contact permissions have not been granted yet. Request them directly.
                Log.i(logTag, "In request permission contacts 3");
                ActivityCompat.requestPermissions(MyLocation.this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION_REQUEST);
            }

            return false;
        } else {
            Log.i(logTag, "Contact permissions is there");
            return true;
        }

    }

    /**
     * Same flow as requestContactsPermission, but for SEND_SMS and READ_SMS together. The prompt
     * is skipped when either of the two is already granted. When the SMS grant succeeds,
     * onRequestPermissionsResult goes on to request contacts permission.
     */
    private boolean requestSmsPermission() {
        Log.i(logTag, "SMS Permission is not there. Requesting permission...");
        if (ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            Log.i(logTag, "In request SMS permission 1");

            // Permission has not been granted and must be requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MyLocation.this, Manifest.permission.SEND_SMS) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(MyLocation.this, Manifest.permission.READ_SMS)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MyLocation.this);
                builder.setTitle("SMS Permission")
                        .setMessage("MyLocation wants to access read and send sms Permission")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Log.i(MyLocation.getLogTag(MyLocation.this), "In request SMS permission 2");

                                ActivityCompat.requestPermissions(MyLocation.this,
                                        new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS},
                                        SMS_PERMISSION_REQUEST);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                Log.i(logTag, "In request SMS permission 3");
                // SMS permissions have not been granted yet. Request them directly.
                ActivityCompat.requestPermissions(MyLocation.this, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS}, SMS_PERMISSION_REQUEST);
            }
            return false;
        } else {
            Log.i(logTag, "Sms send and read permissions is there");
            return true;
        }
    }

    /**
     * Returns true only when Play services reports SUCCESS. For any other code it shows the
     * library's error dialog when one exists, and returns false either way, so every caller skips
     * its location work.
     */
    private boolean checkPlayServices() {
        // Check if Google Play Services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Google Play services was not available for some reason
            // Display an error dialog
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
            if (dialog != null) {
                // The error dialog is wrapped in a DialogFragment so the support fragment manager
                // shows it and handles its dismissal.
                PlayServicesErrorDialog errorFragment = new PlayServicesErrorDialog();
                errorFragment.setDialog(dialog);
                errorFragment.show(getSupportFragmentManager(), logTag);
            }
            return false;
        }
        Log.d(logTag, getString(R.string.play_services_available));

        return true;
    }

    /**
     * Uses request code 9000 so that a resolution started from this dialog returns to the 9000
     * case of onActivityResult. onConnectionFailed calls this when the failure has no built-in
     * resolution.
     */
    private void showPlayServicesError(int code) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(code, this, 9000);
        if (dialog != null) {
            PlayServicesErrorDialog errorFragment = new MyLocation.PlayServicesErrorDialog();
            errorFragment.setDialog(dialog);
            errorFragment.show(getSupportFragmentManager(), "LocationSample");
        }
    }

    /**
     * Reads from the default shared-preferences file, the one UserSettingActivity's settings are
     * expected in. That file is separate from the private file held in prefs. For prefLocationName
     * a missing value becomes "1", so an unset preference means automatic naming in saveLocation.
     * For any other key a missing value becomes an empty string.
     */
    private String getPreferenceValue(String key) {
        // Get SharedPreferences object managed by Android.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Retrieve stored preference value.
        if (key.equals("prefLocationName")) {
            return sharedPref.getString("prefLocationName", "1");
        } else {
            return sharedPref.getString(key, "");
        }
    }

    /**
     * Builds a non-cancelable dialog whose positive button opens the store listing for the app.
     * The second button depends on mandatory: true gives "Quit", which finishes the activity, and
     * false gives "Cancel", which does nothing beyond closing the dialog.
     */
    private void displayUpdateDialog(boolean mandatory) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyLocation.this);
        alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telrorix.mylocation"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        Log.w(logTag, "Show dialog, Mandatory is " + mandatory);
        if (!mandatory) {
            alertDialog.setTitle("A New Update is Available");
            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

        } else {
            alertDialog.setTitle("This app version needs to be updated to continue..");
            alertDialog.setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            });
        }
        Dialog myDialog = null;
        // Set before show so that back and outside taps cannot dismiss a mandatory prompt.
        alertDialog.setCancelable(false);
        // Showing Alert Message
        myDialog = alertDialog.show();

        // Kept so onPause can dismiss it. Each call replaces the previous reference, so only the
        // most recent dialog is tracked.
        updateDialog = myDialog;
    }


    /**
     * Checks permission again because onConnected and startUpdates both reach this without
     * checking themselves. When both fine and coarse are missing it only starts the permission
     * prompt, and updates are not requested until a later call.
     */
    private void startLocationRequests() {

        if (ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            try {
                // Passes this activity as the listener, so every fix arrives in onLocationChanged
                // at the 5 s interval set in onCreate, never faster than every 1 s. Any exception
                // here is only logged, and the switch stays as the user left it.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            } catch (Exception e) {
                Log.e(logTag, "Error in starting periodic Updates.");
            }

        }
    }

    /**
     * Removes this activity as a listener and hides the indicator icon that onLocationChanged
     * shows. Any exception is logged, and the icon then stays as it was.
     */
    private void stopLocationRequests() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            locationIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(logTag, "Error while stopping periodic updates" + e.toString());
        }
    }

    /**
     * Writes the message to the error log and shows it in an alert with an "Error: " prefix.
     */
    public void logError(String notes) {

        Log.e(logTag, "MyLocation: " + notes);
        showAlert("Error: " + notes);
    }

    public void reloadAd() {
        if (!adLoaded && !adFree) {
            try {
                Log.i(logTag, "Ad not loaded, loading add again.. " + adLoaded + " subscribed is " + adFree);
            } catch (Exception e) {
                Log.e(logTag, "Error while re-loading ad. " + e.toString());
            }
        } else {
            Log.i(logTag, "Ad already loaded or user subscribed to AdFree " + adLoaded + " subscribed is " + adFree);
        }
    }

    public void initPollfish() {
    }

    public void onPollfishClosed() {
    }


    /**
     * Applies two throttles, both kept as timestamps in preferences. The outer one limits how
     * often the remote settings node is read; it defaults to 70000 ms and is later set to
     * checkDuration × 70000. The inner one limits how often initPollfish runs; after each run it
     * becomes 70000 / surveyCounter. Any exception on the synchronous path is caught by the outer
     * catch and logged.
     */
    public void checkPollfishSurvey() {
        try {
            Log.d("Pollfish", "onResume() ");

            Long currentPollfishCheckDate;
            // Both values start at 70000 ms. funcDurationUnit stays fixed and scales the remote
            // checkDuration, while funcCheckDurationPollfish is replaced by the stored interval
            // when one exists.
            Long funcCheckDurationPollfish = 70000L;
            Long funcDurationUnit = 70000L;

            Long lastPollfishCheck = AppUtils.getLongPreference("LastPollfishCheck", this);
            funcCheckDurationPollfish = AppUtils.getLongPreferenceOr("funcCheckDurationPollfish", this, funcCheckDurationPollfish);
            Date dateNow = new Date();
            currentPollfishCheckDate = dateNow.getTime();
            Log.w(logTag, "Last Pollfish check is  " + lastPollfishCheck + " and currentAppUpdateCheckDate is " + currentPollfishCheckDate);

            // The milliseconds since the last remote read. The node is read again only when this
            // exceeds the current interval; for example, 80000 ms elapsed against the default
            // 70000 triggers a read.
            Long checkDifference = (currentPollfishCheckDate - lastPollfishCheck);
            Log.w(logTag, "Pollfish check difference " + checkDifference.toString() + " and funcCheckDurationPollfish is " + funcCheckDurationPollfish);
            // Takes the stored counter, or the current field value (1 at first) when none is
            // stored. The else branch below divides by this value.
            surveyCounter = AppUtils.getLongPreferenceOr("pollfishSurveyCounter", this, surveyCounter);
            if (checkDifference > funcCheckDurationPollfish) {
                Log.i(logTag, "Difference is higher, so checking LastPollfish Functionality..");

                // Fetch the survey settings from the database
                try {
                    if (AppUtils.isNetworkAvailable(this)) {

                        // The check time is saved before the asynchronous read starts. Calls made
                        // within the interval therefore skip the network even while the callback
                        // is still pending or if it fails.
                        AppUtils.saveLong("LastPollfishCheck", currentPollfishCheckDate, this);

                        Log.w(logTag, "Checking App functionality for Pollfish");
                        // Reads the node once rather than subscribing. The callback runs on the
                        // main thread after the data arrives, and by then this method has already
                        // returned.
                        DatabaseReference pollfishCheckRef = FirebaseDatabase.getInstance().getReference("AppFunctionality").child("pollfish")
                                .child("android")
                                .child("mylocation");
                        pollfishCheckRef.addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        try {
                                            if (dataSnapshot.getValue() != null) {
                                                Date dateNow = new Date();
                                                // Reading a missing enable, checkDuration or
                                                // pollfishSurveyCounter child throws, either through
                                                // unboxing null or through parseLong on null. The
                                                // catch below then logs it, and none of this
                                                // callback's saves happen.
                                                boolean providePollfishUpdate = dataSnapshot.child("enable").getValue(Boolean.class);
                                                // checkDuration is a string holding a count of 70000
                                                // ms units. For example, "3" gives 3 × 70000 =
                                                // 210000 ms until the next remote read.
                                                Long funcCheckDurationPollfish = Long.parseLong(dataSnapshot.child("checkDuration").getValue(String.class)) * funcDurationUnit;
                                                surveyCounter = Long.parseLong(dataSnapshot.child("pollfishSurveyCounter").getValue(String.class));
                                                AppUtils.saveLong("funcCheckDurationPollfish", funcCheckDurationPollfish, MyLocation.this);
                                                Log.w(logTag, "Value for pollfish is " + providePollfishUpdate);
                                                Log.w(logTag, "Next check for pollfish is after " + funcCheckDurationPollfish / funcDurationUnit + " Days. And " + funcCheckDurationPollfish + " Miliseconds");

                                                // Enabled: the "pollfish" flag is saved as true so
                                                // the offline branch can use it. Then the same
                                                // survey-interval test as the else branch runs.
                                                if (providePollfishUpdate == true) {
                                                    AppUtils.saveBoolean("pollfish", true, MyLocation.this);
                                                    Log.w(logTag, "Providing pollfish Survey");
                                                    Log.w(logTag, "Pollfish Survey is enabled");
                                                    Long funcCounterDurationPollfish = 70000L;
                                                    Long funcCounterDurationUnit = 70000L;
                                                    Long currentPollfishSurveyCheckDate;

                                                    currentPollfishSurveyCheckDate = dateNow.getTime();
                                                    Log.w(logTag, "pollfish survey counter is " + surveyCounter);

                                                    // The time of the last survey start. Subtracting it
                                                    // from now gives the elapsed milliseconds compared
                                                    // below.
                                                    Long lastPollfishSurveyCheck = AppUtils.getLongPreference("LastPollfishSurveydone", MyLocation.this);

                                                    funcCounterDurationPollfish = AppUtils.getLongPreferenceOr("funcCounterDurationPollfish", MyLocation.this, funcCounterDurationPollfish);
                                                    Log.w(logTag, "Last Pollfish survey done at " + lastPollfishSurveyCheck + " and currentSurveyCheckDate is " + currentPollfishSurveyCheckDate);

                                                    Long checkDifference = (currentPollfishSurveyCheckDate - lastPollfishSurveyCheck);
                                                    Log.w(logTag, "Pollfish Check difference " + checkDifference + " and funcCounterDurationPollfish is " + funcCounterDurationPollfish);

                                                    // When the survey interval has passed, the start
                                                    // time is saved first. The next interval is then
                                                    // stored as 70000 / surveyCounter; for example, a
                                                    // counter of 4 gives 17500 ms, and a counter of 0
                                                    // throws ArithmeticException, which the catch logs.
                                                    if (checkDifference > funcCounterDurationPollfish) {
                                                        AppUtils.saveLong("LastPollfishSurveydone", currentPollfishSurveyCheckDate, MyLocation.this);
                                                        AppUtils.saveLong("funcCounterDurationPollfish", funcCounterDurationUnit / surveyCounter, MyLocation.this);
                                                        Log.w(logTag, "Initializing pollfish.. ");
                                                        initPollfish();

                                                    } else {
                                                        Log.w(logTag, "Survey was done for now..  ");
                                                    }
                                                } else {
                                                    Log.w(logTag, "Not providing pollfish");
                                                    // A disabled flag from the server is cached, so the
                                                    // offline branch below also skips the survey until
                                                    // the next remote read.
                                                    AppUtils.saveBoolean("pollfish", false, MyLocation.this);
                                                }


                                            } else {
                                                // An empty node changes nothing. The interval,
                                                // counter and flag all keep their saved values.
                                                Log.i(logTag, "Not able to fetch the data hence providing Pollfish survey ");
                                            }

                                        } catch (Exception e) {

                                            Log.e(logTag, "Error in onDataChange " + e.toString());
                                        } finally {
                                            Log.i(logTag, "Executing Finally Statement. ");
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        Log.w("", "getUser:onCancelled", databaseError.toException());
                                    }
                                }
                        );

                    } else {
                        Log.i(logTag, "Internet Connection not available. Can't check Pollfish Functionality status. Not providing Survey.");

                    }

                } catch (Exception e) {
                    Log.e(logTag, "Error in getFunctionalityInfo " + e.toString());
                }
            } else {
                Log.i(logTag, "Difference is less, so not checking Pollfish Functionality Update");

                // Without a fresh remote read, the cached flag decides. It defaults to TRUE, so a
                // device that has never reached the node still takes the survey path.
                boolean savedPollsfishFunctionStatus = AppUtils.getBooleanPreferenceOr("pollfish", this, Boolean.TRUE);
                if (savedPollsfishFunctionStatus == true) {
                    Log.d(logTag, "Providing Pollfish Survey");
                    Log.d(logTag, "Pollfish Survey is enabled");
                    Long funcCounterDurationPollfish = 70000L;
                    Long funcCounterDurationUnit = 70000L;
                    Long currentPollfishSurveyCheckDate;
                    currentPollfishSurveyCheckDate = dateNow.getTime();
                    Log.d(logTag, "pollfish survey counter is " + surveyCounter);
                    // Defaults to 0 when no survey has run, so the elapsed time equals the current
                    // epoch milliseconds and the first survey always starts.
                    Long lastPollfishSurveyCheck = AppUtils.getLongPreferenceOr("LastPollfishSurveydone", this, 0L);

                    funcCounterDurationPollfish = AppUtils.getLongPreferenceOr("funcCounterDurationPollfish", this, funcCounterDurationPollfish);
                    Log.w(logTag, "Last Pollfish survey done at " + lastPollfishSurveyCheck + " and currentSurveyCheckDate is " + currentPollfishSurveyCheckDate);

                    Long checkDifference2 = (currentPollfishSurveyCheckDate - lastPollfishSurveyCheck);
                    Log.w(logTag, "Pollfish Check difference " + checkDifference2 + " and funcCounterDurationPollfish is " + funcCounterDurationPollfish);

                    if (checkDifference2 > funcCounterDurationPollfish) {
                        AppUtils.saveLong("LastPollfishSurveydone", currentPollfishSurveyCheckDate, this);
                        // 70000 is divided by the locally loaded surveyCounter, with long
                        // division. For example, a counter of 3 gives 23333 ms.
                        AppUtils.saveLong("funcCounterDurationPollfish", funcCounterDurationUnit / surveyCounter, this);
                        Log.w(logTag, "Initializing pollfish.. ");
                        initPollfish();

                    } else {
                        Log.w(logTag, "Survey was done for now..  ");
                    }
                } else {
                    Log.d(logTag, "Not Providing Pollfish Survey");
                }


            }
        } catch (Exception e) {
            Log.e(logTag, "Error stating Survey " + e.toString());
        }


    }

    /**
     * Called by the fused provider for each fix while updates are requested. It shows the
     * indicator icon and rewrites the coordinate text. The address is not refreshed here; only
     * getAddress does that.
     */
    @Override
    public void onLocationChanged(Location location) {

        locationIcon.setVisibility(View.VISIBLE);
        latLongView.setText("LAT/LONG: " + LocationFormatter.formatCoordinates(this, location));
        latLongText = latLongView.getText().toString();
    }

    /**
     * Only builds the client; it does not connect it. onStart calls connect, and the connection
     * callbacks (onConnected, onConnectionSuspended, onConnectionFailed) all point back to this
     * activity.
     */
    public synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Takes the last known location and stores it in the local database. How it is named depends
     * on prefLocationName: "1" names it automatically, "2" asks the user for a name, and any other
     * value saves nothing. When an email is stored, the row is tied to that user and marked for
     * sync.
     */
    public void saveLocation() {
        reloadAd();

        if (checkPlayServices()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                // getLastLocation returns a cached fix without waiting. It is null when the
                // provider has none, for example when location is switched off.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (lastLocation == null) {
                    Toast.makeText(this, "Location Not available. Please enable the Location Service.", Toast.LENGTH_LONG).show();
                    try {
                        // Sends the user to the system location settings. Any failure to open that
                        // screen is ignored, and the toast has already been shown.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                    } catch (Exception ex) {

                    }
                } else {
                    latLongView.setText("LAT/LONG: " + LocationFormatter.formatCoordinates(this, lastLocation));
                    latLongText = latLongView.getText().toString();

                    // Save lastLocation in the Database
                    coordinates = LocationFormatter.formatCoordinates(this, lastLocation);
                    try {
                        // The human-readable save time, for example day/month/year then
                        // hours:minutes:seconds, stored with the row.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        timestamp = sdf.format(new Date());
                        Log.i("TAG", getPreferenceValue("prefLocationName"));
                        if (getPreferenceValue("prefLocationName").equals("1")) {
                            // The automatic name is "Location-" followed by 14 digits (year,
                            // month, day, hour, minute, second). Two saves within the same second
                            // therefore get the same name.
                            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            locationName = sdf.format(new Date());
                            locationName = "Location-" + locationName;
                            Log.i("MyLocation", locationName + " " + coordinates + " " + timestamp);
                            String email = AppUtils.getStringPreference("Email", MyLocation.this);
                            String userid = AppUtils.getStringPreference("UserID", MyLocation.this);
                            Log.i(logTag, "Email " + email);
                            Log.i(logTag, "userid " + userid);
                            // No stored email means the location is saved locally only, with no
                            // user columns and no sync flag.
                            if (email.equals("")) {
                                Log.i(logTag, "Email is null ");
                                long id = dbAdapter.insertLocation(locationName, coordinates, timestamp);
                                Toast.makeText(this, locationName + " Location Saved!", Toast.LENGTH_SHORT).show();
                                Log.i("MyLocation", "Location Saved! " + id);
                            } else {

                                // With an email, the row carries the email and user id.
                                long id = dbAdapter.insertLocationWithUser(locationName, coordinates, timestamp, email, userid);
                                // Marks the new row as pending upload. onResume picks up the "N"
                                // and calls HomeActivity.syncPendingLocations when the user is logged in
                                // and the network is available.
                                AppUtils.saveString("isLocationSync", "N", MyLocation.this);

                                Toast.makeText(this, locationName + " Location Saved!", Toast.LENGTH_SHORT).show();
                                Log.i("MyLocation", "Location Saved! " + id);
                            }

                        } else if (getPreferenceValue("prefLocationName").equals("2")) {
                            // Custom naming: the row is written only when the user presses OK.
                            // Cancel shows a toast and nothing is stored.
                            AlertDialog.Builder alert = new AlertDialog.Builder(this);

                            alert.setTitle("Enter Location Name");

                            // Set an EditText view to get user input
                            final EditText input = new EditText(this);
                            input.setInputType(InputType.TYPE_CLASS_TEXT);
                            alert.setView(input);

                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // The text is stored exactly as typed, including an empty
                                    // name.
                                    locationName = input.getText().toString();
                                    String email = AppUtils.getStringPreference("Email", MyLocation.this);
                                    String userid = AppUtils.getStringPreference("UserID", MyLocation.this);
                                    Log.i(logTag, "Email " + email);
                                    Log.i(logTag, "userid " + userid);
                                    if (email.equals("")) {
                                        Log.i(logTag, "Email is null ");
                                        // Reads coordinates and timestamp through the static
                                        // getters at the moment OK is pressed, so they reflect the
                                        // most recent saveLocation call.
                                        long id = getDbAdapter(MyLocation.this).insertLocation(locationName, getCoordinates(MyLocation.this), getTimestamp(MyLocation.this));
                                        Toast.makeText(MyLocation.this, locationName + " Location Saved!", Toast.LENGTH_SHORT).show();
                                        Log.i("MyLocation", "Location Saved! " + id);

                                    } else {

                                        long id = getDbAdapter(MyLocation.this).insertLocationWithUser(locationName, getCoordinates(MyLocation.this), getTimestamp(MyLocation.this), email, userid);
                                        AppUtils.saveString("isLocationSync", "N", MyLocation.this);
                                        Toast.makeText(MyLocation.this, locationName + " Location Saved!", Toast.LENGTH_SHORT).show();
                                        Log.i("MyLocation", "Location Saved! " + id);
                                    }


                                }
                            });

                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Canceled.
                                    Toast.makeText(MyLocation.this, "Location Saving Canceled!", Toast.LENGTH_SHORT).show();
                                    dialog.cancel();
                                }
                            });

                            alert.show();
                        }


                    } catch (Exception e) {
                        // Any exception from formatting, the preference reads or the insert ends
                        // here. The user sees a toast, and the preference value and coordinates
                        // are logged.
                        Toast.makeText(this, "Error Saving Location", Toast.LENGTH_SHORT).show();
                        Log.e("MyLocation", "Error Saving Location " + e.getMessage());
                        Log.i("MyLocation", "Pref " + getPreferenceValue("prefLocationName"));
                        Log.i("MyLocation", "Location " + coordinates);
                    }

                }
            }
        } else {
            Toast.makeText(this, "Location Service Not available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows exactly one of the two screens: true shows the wait screen and hides the main one,
     * false does the reverse.
     */
    public void setWaitScreen(boolean isVisible) {
        findViewById(R.id.screen_main1).setVisibility(isVisible ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shares the current position as text through the system chooser. It checks Play services and
     * permission, and sends the user to the location settings screen when there is no fix, the
     * same way saveLocation does.
     */
    public void shareLocation() {
        reloadAd();
        if (checkPlayServices()) {
            if (ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (lastLocation == null) {
                    Toast.makeText(this, "Location Not available. Please enable the Location Service.", Toast.LENGTH_LONG).show();
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                    } catch (Exception ex) {

                    }
                } else {
                    latLongView.setText("LAT/LONG: " + LocationFormatter.formatCoordinates(this, lastLocation));
                    latLongText = latLongView.getText().toString();

                    // The shared text is a maps query link built from the same formatted
                    // coordinates that are shown on screen.
                    String message = "MyLocation: My Location is http://maps.google.com/?q=" + LocationFormatter.formatCoordinates(this, lastLocation);
                    Intent intent2 = new Intent(
                            android.content.Intent.ACTION_SEND);
                    intent2.setType("text/plain");
                    intent2.putExtra(Intent.EXTRA_TEXT,
                            message);
                    startActivity(Intent.createChooser(intent2,
                            getResources().getString(R.string.share_using)));

                }
            }
        } else {
            Toast.makeText(this, "Location Service Not available.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Starts an asynchronous reverse geocode of the last known location. The result is shown, and
     * also shared if shareAfterFetch is set, by ReverseGeocodeTask.onPostExecute.
     */
    @SuppressLint("NewApi")
    public void getAddress(View view) {
        // Geocoder.isPresent is available from API 9. Without a geocoder backend the method stops
        // before touching the progress bar or the location.
        if (android.os.Build.VERSION.SDK_INT >= 9 && !Geocoder.isPresent()) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }
        if (checkPlayServices()) {
            if (ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(MyLocation.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (lastLocation == null) {
                    Toast.makeText(this, "Location Not available. Please enable the Location Service.", Toast.LENGTH_LONG).show();
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                    } catch (Exception ex) {

                    }
                } else {

                    // The progress bar is shown here and hidden only in
                    // ReverseGeocodeTask.onPostExecute.
                    addressProgress.setVisibility(View.VISIBLE);

                    try {
                        // Look up the address of the current location in the background
                        ReverseGeocodeTask reverseGeocodeTask =
                                new ReverseGeocodeTask(MyLocation.this);
                        // Geocoding runs off the main thread in doInBackground. Only lastLocation
                        // is passed, as params[0].
                        reverseGeocodeTask.execute(lastLocation);

                    } catch (Exception e) {

                    }
                }
            }
        }
    }


    /**
     * Refreshes the coordinate text and then the address. Permission is checked through
     * AppUtils.checkLocationPermission rather than requestLocationPermission.
     */
    public void getLocation(View view) {
        reloadAd();

        if (checkPlayServices()) {
            if (!AppUtils.checkLocationPermission(logTag, MyLocation.this, this)) {
                Log.i(logTag, "Permission not there");
            } else {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (lastLocation == null) {
                    Toast.makeText(this, "Location Not available. Please enable the Location Service.", Toast.LENGTH_LONG).show();
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                    } catch (Exception ex) {

                    }
                } else {
                    latLongView.setText("LAT/LONG: " + LocationFormatter.formatCoordinates(this, lastLocation));
                    latLongText = latLongView.getText().toString();

                    // getAddress repeats the Play services and permission checks and calls
                    // getLastLocation again before it starts geocoding.
                    getAddress(view);

                }
            }
        } else {
            Toast.makeText(this, "Location Service Not available.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The flag is set before the Play services check. When services are unavailable, onPause still
     * saves the request and onConnected can act on it later.
     */
    public void startUpdates(View view) {
        updatesRequested = true;
        if (checkPlayServices()) {
            startLocationRequests();
        }
    }

    /**
     * Clears the flag first, so onPause records the switch as off even if stopping the updates
     * throws.
     */
    public void stopUpdates(View view) {
        updatesRequested = false;
        if (checkPlayServices()) {
            stopLocationRequests();
        }
    }

    /**
     * The button's listener calls cancel, which closes the dialog.
     */
    public void showInfoDialog(String hlplabelText, String pContent) {
        AlertDialog alertDialog = new AlertDialog.Builder(MyLocation.this).create();
        alertDialog.setTitle(hlplabelText);
        alertDialog.setMessage(pContent);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Handles the help popup opened by showMenu, with the same two items as onOptionsItemSelected.
     * It returns true for every item, unknown ones included.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                showInfoDialog("Help", "How does it work: \n" +
                        "\n" +
                        "With new features in the app you can now track your dear ones on real time and they can also track you back. To allow your dear ones to track you, you need to add them in your friend list. For that you can either send them invite code from the app or if they have shared invite code with you then you can use that invite code to add them. \n" +
                        "\n" +
                        "Once you are able to see them in your friend list and they are also able to see you in their friend list, both of you can track each other.\n" +
                        "\n" +
                        "If you don\u2019t wish to track them further or don\u2019t want them to track you, just remove them from the friend list.\n" +
                        "\n" +
                        "This app version supports upto 5 friends to be added in the friend list for tracking.\n" +
                        "\n" +
                        "The app can also be used to obtain the accurate location of your business property: For that you need to move to the actual location once with GPS switched on. Then click on to periodic updates on Home page of app to switch it on. If you are at accurate location click on share icon, then select 'copy to clipboard' or share it via chat application to save the link of your location. You can then put this link on your business web site under locate us to share it with the user to locate your business location easily.\n" +
                        "\n" +
                        " You can also save the location in this app. To save location, click on Save Location. You can set Auto LocationName or Custom name to save location. To see saved location, click on Saved Location menu.\n" +
                        "\n" +
                        "Disclaimer: We have tried our best to provide the most accurate location. However there is possibility that the location available with you may not be correct at some point of time or it may be older location. Also the address will be fetched based on your current location. If your location gets changed slightly, your address may also change.\n");
                break;
            case R.id.menu_intro:
                Intent i = new Intent(this, WelcomeActivity.class);
                // Starting new intent
                startActivity(i);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Fetches the store page in the background and, when the listed version differs from
     * appVersion, asks Firebase for the minimum required version to choose between the mandatory
     * and the optional update dialog. The JSONObject result is always empty; the data travels
     * through the storeVersion field.
     */
    public class VersionCheckTask extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog progressDialog;

        /**
         * The private constructor means the task can only be created from MyLocation, as
         * checkAppVersion does.
         */
        private VersionCheckTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public JSONObject doInBackground(String... params) {

            try {
                // Retrieves the latest version by scraping the store page at runtime
                String urlOfAppFromPlayStore = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it";
                Log.w(logTag, "App URL is" + urlOfAppFromPlayStore);
                Element doc = Jsoup.connect(urlOfAppFromPlayStore).get();
                // Takes the text of the element at index 6 among those with this CSS class. If
                // there are fewer such elements, or the connection fails, the exception is caught
                // and storeVersion keeps its previous value.
                storeVersion = doc.getElementsByClass("htlgb").get(6).text();
                Log.w(logTag, "App Version is " + storeVersion);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return new JSONObject();
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {

            // No store version means nothing is shown, and the call goes on to super.
            if (storeVersion != null) {
                // Equal versions, compared ignoring case, end the check silently.
                if (!appVersion.equalsIgnoreCase(storeVersion)) {
                    // Skipped while the activity is finishing, so no dialog is attached to a
                    // window that is closing.
                    if (!isFinishing()) {
                        try {

                            Log.w(logTag, "Checking AppVersion for " + storeVersion);
                            // Reads the required-version node once. Its value is converted with
                            // toString before the comparison.
                            DatabaseReference appVersionRef = FirebaseDatabase.getInstance().getReference("AppVersion").child("Android").child("Mandatory");
                            appVersionRef.addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                            if (dataSnapshot.getValue() != null) {
                                                String mandatoryVersion = dataSnapshot.getValue().toString();
                                                try {
                                                    // compareVersions returning 2 is the case this
                                                    // branch logs as the current version being below the
                                                    // mandatory one. Any other result shows the optional
                                                    // dialog.
                                                    if (AppUtils.compareVersions(appVersion, mandatoryVersion) == 2) {
                                                        Log.i(logTag, "Mandatory is true current version " + appVersion +
                                                                " is less than Mandatory Version " + dataSnapshot.getValue().toString());
                                                        mandatoryUpdate = true;
                                                        // Resetting the last check to 0 makes the next
                                                        // onResume's difference exceed 86400000 ms. The
                                                        // version check, and with it the mandatory dialog,
                                                        // then runs again on every resume until the app is
                                                        // updated.
                                                        AppUtils.saveLong("LastAppUpdateCheck", 0L, MyLocation.this);
                                                        showVersionDialog(MyLocation.this, mandatoryUpdate);
                                                    } else {
                                                        Log.i(logTag, "Mandatory is false " + dataSnapshot.getValue().toString());
                                                        mandatoryUpdate = false;
                                                        showVersionDialog(MyLocation.this, false);
                                                    }
                                                } catch (Exception e) {
                                                    Log.e(logTag, e.getLocalizedMessage());
                                                    Log.e(logTag, e.toString());
                                                }

                                            } else {
                                                Log.i(logTag, "No data is avaialble");
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            Log.w("", "getUser:onCancelled", databaseError.toException());
                                            // On a cancelled read, a version dialog that is still
                                            // showing is dismissed.
                                            if (getVersionDialog(MyLocation.this) != null) {
                                                if (getVersionDialog(MyLocation.this).isShowing()) {
                                                    getVersionDialog(MyLocation.this).dismiss();

                                                }
                                            }
                                        }
                                    }
                            );

                        } catch (Exception e) {
                            // If setting up the read throws, the dialog is shown in the last
                            // decided mode, still only while the activity is not finishing.
                            if (!isFinishing()) {
                                showVersionDialog(MyLocation.this, mandatoryUpdate);
                            }
                        }
                    }
                }
            } else {
                super.onPostExecute(jsonObject);
            }

        }


    }

    /**
     * Checks first whether every requested permission was granted. If not, it offers the app's
     * settings screen for permissions the user has blocked, then logs per request code. An SMS
     * grant chains into a contacts request, and unknown codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        // An empty grantResults array, which the platform delivers when the request was
        // interrupted, leaves allGranted true, so no settings dialog appears.
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (!allGranted) {
            // Each permission is sorted into one of three cases. A denied permission that still
            // needs a rationale can be asked again. A permission that is granted needs nothing. A
            // denied permission with no rationale is treated as never-ask-again, and a single such
            // permission is enough to show the settings dialog.
            boolean neverAskAgain = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.e("denied", permission);
                } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", permission);
                } else {
                    Log.e("set to never ask again", permission);
                    neverAskAgain = true;
                }
            }
            // The user can only grant the permission again from the app settings
            if (neverAskAgain) {
                // The message always speaks of location, even when the denied request was for SMS
                // or contacts.
                new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("You have forcefully denied Location permission for this action. Please open settings, go to App Permissions and allow Location permission.")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, where the user
                                // can change the permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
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
        // Branches by the request code passed to requestPermissions. Only the SMS branch triggers
        // further action; the others just log.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            Log.i(logTag, "Received response for Location permission request.");
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(logTag, "Location permission has now been granted. Showing preview.");
                Log.i(logTag, "Grant Result: Length " + String.valueOf(grantResults.length) + " grantResults[0]: " + grantResults[0]);
                Log.i(logTag, "grantResults[1]: " + grantResults[1]);
            } else {
                Log.i(logTag, "Location permission was NOT granted.");
                try {
                    Log.i(logTag, "Grant Result: Length " + String.valueOf(grantResults.length) + " grantResults[0]: " + grantResults[0]);
                    Log.i(logTag, "grantResults[1]: " + grantResults[1]);
                } catch (Exception e) {
                    Log.e(logTag, e.getMessage());
                }
                Log.i(logTag, "PackageManager.Premission_Granted: 0");
            }
        } else if (requestCode == SMS_PERMISSION_REQUEST) {
            Log.i(logTag, "Received response for sms permissions request.");
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(logTag, "SMS permission has now been granted.");
                // After SMS is granted, contacts are requested next if not already granted. The
                // answer comes back to this method under CONTACTS_PERMISSION_REQUEST.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestContactsPermission();
                }
            } else {
                Log.i(logTag, "SMS permission was NOT granted.");
            }
        } else if (requestCode == CONTACTS_PERMISSION_REQUEST) {
            Log.i(logTag, "Received response for contact permissions request.");
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(logTag, "Contact permission has now been granted.");
            } else {
                Log.i(logTag, "Contact permission was NOT granted.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the tab panel, opens the database, looks up the views, builds the API client and
     * location request, and wires every button. All of this sits in one try block, so an exception
     * part way through leaves the later fields null and is only logged.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(logTag, "OnCreate");
            // The home layout is placed inside a tab panel from MainTabFactory, and the panel's
            // view becomes the content view. The findViewById calls below therefore search inside
            // that panel.
            MainTabFactory maintabfactory = new MainTabFactory(this);
            final TabPanel tabPanel = maintabfactory.createTabPanel("Home");
            tabPanel.setContentLayout(R.layout.mylocation);
            final View v = tabPanel.show(0, "HOME");
            setContentView(v);

            try {
                dbAdapter = new LocationsDbAdapter(this);
                // The adapter is opened here, before any button can trigger an insert.
                dbAdapter.open();
                latLongView = (TextView) findViewById(R.id.Text_Latlong);
                addressView = (TextView) findViewById(R.id.text_address);
                addressProgress = (ProgressBar) findViewById(R.id.address_progress);
                connectionStateView = (TextView) findViewById(R.id.text_connection_state);
                connectionStatusView = (TextView) findViewById(R.id.text_connection_status);
                locationIcon = (ImageView) findViewById(R.id.Imageview2);
                // The client is built here but connected in onStart, so onConnected can only fire
                // after onStart.
                buildApiClient();
                locationRequest = LocationRequest.create();
                // Set the update interval to 5 seconds
                locationRequest.setInterval(5 * 1000);

                // Use high accuracy
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Set the fastest update interval to 1 second
                locationRequest.setFastestInterval(1 * 1000);
                updatesRequested = false;
                // A private preferences file separate from the default one that getPreferenceValue
                // reads. prefsEditor is created from it and applied with no changes.
                prefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                prefsEditor.apply();

                // Read once at creation. reloadAd consults it later to choose its log message.
                adFree = FeatureFlags.getBoolean("AdFree", false, MyLocation.this);
                Log.i(logTag, "Subscription " + (adFree ? "HAS" : "DOES NOT HAVE") + " Applied");

                Log.i("Language", "Language: " + Locale.getDefault().getDisplayLanguage());
                Log.i("Language", "Language: " + Locale.getDefault().getDisplayName());
                Log.i("Language", "Language: " + Locale.getDefault().toString());

                TextView text1 = (TextView) findViewById(R.id.text1);
                TextView text2 = (TextView) findViewById(R.id.text2);
                TextView text3 = (TextView) findViewById(R.id.text3);
                TextView text4 = (TextView) findViewById(R.id.text4);
                TextView text5 = (TextView) findViewById(R.id.text5);
                TextView text6 = (TextView) findViewById(R.id.text6);

                // Label text size depends on the device's display language: 14 for English, 13 for
                // two specific languages, and 9 for every other language.
                if (Locale.getDefault().getDisplayLanguage().equals("English")) {
                    text1.setTextSize(14);
                    text2.setTextSize(14);
                    text3.setTextSize(14);
                    text4.setTextSize(14);
                    text5.setTextSize(14);
                    text6.setTextSize(14);
                    Log.i("Language", "Setting Size for default " + Locale.getDefault().getDisplayLanguage());
                } else if (Locale.getDefault().getDisplayLanguage().equals("\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430")) {
                    text1.setTextSize(9);
                    text2.setTextSize(9);
                    text3.setTextSize(9);
                    text4.setTextSize(9);
                    text5.setTextSize(9);
                    text6.setTextSize(9);
                    Log.i("Language", "Setting Size " + Locale.getDefault().getDisplayLanguage());

                } else if (Locale.getDefault().getDisplayLanguage().equals("\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40") || Locale.getDefault().getDisplayLanguage().equals("\u0939\u093f\u0928\u094d\u0926\u0940")) {
                    text1.setTextSize(13);
                    text2.setTextSize(13);
                    text3.setTextSize(13);
                    text4.setTextSize(13);
                    text5.setTextSize(13);
                    text6.setTextSize(13);
                    Log.i("Language", "Setting Size for other" + Locale.getDefault().getDisplayLanguage());

                } else {
                    text1.setTextSize(9);
                    text2.setTextSize(9);
                    text3.setTextSize(9);
                    text4.setTextSize(9);
                    text5.setTextSize(9);
                    text6.setTextSize(9);
                    Log.i("Language", "Setting Size for other" + Locale.getDefault().getDisplayLanguage());

                }

                locationButton = (ImageButton) findViewById(R.id.button1);
                // Every branch returns true, so the button's own touch handling never runs. Its
                // click listener therefore does not fire from touches, and the ACTION_UP branch
                // performs the action instead. The click listener is reached only through
                // performClick, for example from a keyboard or accessibility action.
                locationButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On press the orange image is shown and the x position saved. The normal
                        // image returns on release or cancel.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchX = event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "DOWN Image1 " + String.valueOf(touchX));
                            locationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation_orange));


                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                locationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            // The swipe distance is only logged. It does not change whether
                            // getLocation runs.
                            float differenceInTouch = touchX - event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Image Clicked on 2nd");

                            // The action runs on every ACTION_UP, wherever the finger was lifted.
                            getLocation(v);
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Up Image1" + String.valueOf(touchX) + " " + String.valueOf(differenceInTouch) + " " + String.valueOf(event.getX()));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // A cancelled gesture, for example one taken over by a parent view,
                            // only restores the image and does not run the action.
                            try {
                                locationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Unknown " + String.valueOf(event.getAction()));
                            return true;
                        }


                    }
                });

                // Reached through performClick only, because the touch listener above consumes
                // every touch event.
                locationButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        getLocation(v);
                        Log.i(MyLocation.getLogTag(MyLocation.this), LocationFormatter.getSummary(MyLocation.this.getBaseContext()));

                    }
                });

                // Opens the help popup. An exception from building the menu is caught and logged.
                helpIcon = (ImageView) findViewById(R.id.Imageview_help);
                helpIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            showMenu(v);

                            Log.i(MyLocation.getLogTag(MyLocation.this), LocationFormatter.getSummary(MyLocation.this.getBaseContext()));

                        } catch (Exception e) {
                            Log.e(MyLocation.getLogTag(MyLocation.this), "Error while showing menu " + e.toString());
                        }
                    }
                });

                shareAppIcon = (ImageView) findViewById(R.id.Imageview_shareapp);
                shareAppIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // A fixed text with a download link, shared as plain text through the
                            // chooser.
                            String message = "Try this, it's good. Share your location with Friends and Family via My Location. Download the App -  http://download.example/app";
                            Intent intent2 = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            intent2.setType("text/plain");
                            intent2.putExtra(Intent.EXTRA_TEXT,
                                    message);
                            startActivity(Intent.createChooser(intent2,
                                    getResources().getString(R.string.share_using)));
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Email is " + LocationFormatter.getSummary(MyLocation.this.getBaseContext()));

                        } catch (Exception e) {
                            Log.e(MyLocation.getLogTag(MyLocation.this), "Error is " + e.toString());
                        }
                    }
                });


                // Same press-highlight pattern as locationButton. On release it calls
                // shareAddress, which fetches the address and shares it once geocoding finishes.
                shareAddressButton = (ImageButton) findViewById(R.id.button2);
                shareAddressButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchX = event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "DOWN Image1 " + String.valueOf(touchX));
                            shareAddressButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress_orange));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                shareAddressButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            float differenceInTouch = touchX - event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Image Clicked on 2nd");
                            shareAddress(v);
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Up Image1" + String.valueOf(touchX) + " " + String.valueOf(differenceInTouch) + " " + String.valueOf(event.getX()));

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                shareAddressButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress));

                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Unknown " + String.valueOf(event.getAction()));
                            return true;
                        }


                    }
                });
                shareAddressButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        shareAddress(v);
                        Log.i(MyLocation.getLogTag(MyLocation.this), LocationFormatter.getSummary(MyLocation.this.getBaseContext()));
                    }
                });


                // Shares the coordinates as a maps link. On touch, the action runs from the
                // ACTION_UP branch of the listener below.
                shareLocationButton = (ImageButton) findViewById(R.id.button5);
                shareLocationButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        shareLocation();


                    }
                });
                shareLocationButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchX = event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "DOWN Image3 " + String.valueOf(touchX));
                            shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation_orange));


                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            float differenceInTouch = touchX - event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Image3 Clicked on 2nd");

                            shareLocation();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Up Image3" + String.valueOf(touchX) + " " + String.valueOf(differenceInTouch) + " " + String.valueOf(event.getX()));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Unknown " + String.valueOf(event.getAction()));
                            return true;
                        }


                    }
                });


                // Saves the last known location, with the same touch handling as the other
                // buttons.
                saveLocationButton = (ImageButton) findViewById(R.id.button3);
                saveLocationButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        saveLocation();

                    }
                });
                saveLocationButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchX = event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "DOWN Frame3 " + String.valueOf(touchX));
                            saveLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_savelocation_orange));


                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                saveLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_savelocation));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            float differenceInTouch = touchX - event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Frame3 Clicked on 2nd");

                            saveLocation();
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                saveLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_savelocation));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Unknown " + String.valueOf(event.getAction()));
                            return true;
                        }


                    }
                });


                // Opens a maps app by its explicit component. If that activity is not installed,
                // startActivity throws ActivityNotFoundException, which is caught and logged. The
                // same code is repeated in the touch listener's ACTION_UP branch.
                mapsButton = (ImageButton) findViewById(R.id.button4);
                mapsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent mapIntent = new Intent(Intent.ACTION_MAIN);
                            mapIntent.setComponent(ComponentName.unflattenFromString(
                                    "com.google.android.apps.maps/com.google.android.maps.MapsActivity"));
                            mapIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                            startActivity(mapIntent);
                        } catch (ActivityNotFoundException ex) {

                            Log.e("Activity Not Found", "");
                        } catch (Exception e) {

                            Log.e("Activity Not Found", "" + e);
                        }
                    }
                });

                mapsButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchX = event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "DOWN Image5 " + String.valueOf(touchX));
                            mapsButton.setImageDrawable(getResources().getDrawable(R.drawable.button_location_orange));


                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                mapsButton.setImageDrawable(getResources().getDrawable(R.drawable.button_location));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            float differenceInTouch = touchX - event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Frame5 Clicked on 2nd");


                            try {

                                Intent mapIntent = new Intent(Intent.ACTION_MAIN);
                                mapIntent.setComponent(ComponentName.unflattenFromString(
                                        "com.google.android.apps.maps/com.google.android.maps.MapsActivity"));
                                mapIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                                startActivity(mapIntent);
                            } catch (ActivityNotFoundException ex) {

                                Log.e("Activity Not Found", "");
                            } catch (Exception e) {

                                Log.e("Activity Not Found", "" + e);
                            }
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                mapsButton.setImageDrawable(getResources().getDrawable(R.drawable.button_location));
                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Unknown " + String.valueOf(event.getAction()));
                            return true;
                        }


                    }
                });


                // Opens UserSettingActivity for a result under SETTINGS_REQUEST, both from the
                // click listener and from ACTION_UP in the touch listener.
                settingsButton = (ImageButton) findViewById(R.id.button6);
                settingsButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Intent i = new Intent(MyLocation.this.getBaseContext(), UserSettingActivity.class);
                        // The result reaches the default branch of
                        // onActivityResult.
                        startActivityForResult(i, SETTINGS_REQUEST);

                    }
                });
                settingsButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchX = event.getX();
                            Log.i(MyLocation.getLogTag(MyLocation.this), "DOWN Image6 " + String.valueOf(touchX));
                            settingsButton.setImageDrawable(getResources().getDrawable(R.drawable.button_settings_orange));


                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                Log.i(MyLocation.getLogTag(MyLocation.this), "Image6 Clicked on 2nd");


                                settingsButton.setImageDrawable(getResources().getDrawable(R.drawable.button_settings));

                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            float differenceInTouch = touchX - event.getX();


                            Intent i = new Intent(MyLocation.this.getBaseContext(), UserSettingActivity.class);
                            startActivityForResult(i, SETTINGS_REQUEST);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                settingsButton.setImageDrawable(getResources().getDrawable(R.drawable.button_settings));

                            } catch (Exception e) {
                                Log.e(MyLocation.getLogTag(MyLocation.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(MyLocation.getLogTag(MyLocation.this), "Unknown " + String.valueOf(event.getAction()));
                            return true;
                        }


                    }
                });


                updatedView = (TextView) findViewById(R.id.Text_locationupated);

                // The periodic-updates switch; its checked state follows the saved updates flag.
                periodicSwitch = (SwitchButton) findViewById(R.id.sb_text);

                // Restore state from saved preferences
                if (AppUtils.getBooleanPreference("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", this)) {

                    // setChecked runs before the change listener is attached, so restoring the
                    // checked state here does not call startUpdates. Updates resume instead when
                    // onResume restores updatesRequested and onConnected sees it set.
                    periodicSwitch.setChecked(true);

                }

                // Checking the switch requests updates and shows the "updated" label; unchecking
                // hides the label and stops updates. startUpdates and stopUpdates record the
                // choice in updatesRequested.
                periodicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            startUpdates(buttonView);
                            getUpdatedView(MyLocation.this).setVisibility(View.VISIBLE);

                        } else {

                            getUpdatedView(MyLocation.this).setVisibility(View.GONE);
                            stopUpdates(buttonView);

                        }
                    }
                });
                // The views start with the bare labels held in addressText and latLongText.
                addressView.setText(addressText);
                latLongView.setText(latLongText);
            } catch (Exception e) {
                Log.e(logTag, "Error while creation " + e.getMessage() + " Local " + e.getLocalizedMessage());
                e.printStackTrace();
            }
    }

    /**
     * Inflates the help menu into a popup anchored on the tapped view. Item selection goes to
     * onMenuItemClick.
     */
    public void showMenu(View view) {

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(MyLocation.this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.help, popupMenu.getMenu());
        popupMenu.show();


    }

    /**
     * The flag is set before the fetch starts, so ReverseGeocodeTask.onPostExecute shares the
     * address as soon as it arrives.
     */
    public void shareAddress(View view) {
        reloadAd();
        shareAfterFetch = true;
        getAddress(view);

    }

    /**
     * Only request code 9000, used by showPlayServicesError and onConnectionFailed, has handling
     * here. Other codes, including SETTINGS_REQUEST and the 0 used by checkPlayServices, are only
     * logged. Any exception is caught and logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {
            // Decide what to do based on the original request code
            switch (requestCode) {

                // A resolved result sets the connection views to connected and resolved. A cancel
                // is logged. Any other result sets them to disconnected and no resolution.
                case 9000: {
                    /*
                     * This code arrives in the onActivityResult method when Google Play services returns a
                     * fix for an error. Or it can arrive if the user turns on wifi or GPS when prompted
                     */
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // If Google Play services resolved the problem
                            super.onActivityResult(requestCode, resultCode, intent);
                            Log.d(logTag, getString(R.string.resolved));
                            // Display the result
                            connectionStateView.setText(R.string.connected);
                            connectionStatusView.setText(R.string.resolved);
                            break;
                        case Activity.RESULT_CANCELED:
                            // If the resolution was cancelled
                            super.onActivityResult(requestCode, resultCode, intent);

                            Log.i(logTag, "Canceled!");
                            break;
                        default:
                            // If any other result was returned by Google Play services
                            Log.d(logTag, getString(R.string.no_resolution));
                            // Display the result
                            connectionStateView.setText(R.string.disconnected);
                            connectionStatusView.setText(R.string.no_resolution);
                            break;
                    }
                }

                default:
                    Log.d(logTag, getString(R.string.unknown_activity_request_code, requestCode));

            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Called once the client connected in onStart is ready. Updates restart only if the user left
     * the switch on, either during this run or as restored by onResume.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (updatesRequested) {
            startLocationRequests();
        }
    }


    /**
     * Resolvable failures start the Play services resolution under 9000, which returns to
     * onActivityResult. Unresolvable ones show the library's error dialog through
     * showPlayServicesError.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                // Thrown if Google Play services canceled the original PendingIntent
                e.printStackTrace();
            }
        } else {
            showPlayServicesError(connectionResult.getErrorCode());
        }
    }

    /**
     * Reconnects at once. onConnected then restarts updates if updatesRequested is set.
     */
    @Override
    public void onConnectionSuspended(int i) {
        apiClient.connect();
    }

    /**
     * Resets the saved flags and texts to their defaults. This runs after onPause has saved them,
     * so it overwrites those values and a new instance starts with updates off and bare labels.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy");
        try {
            AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_RETRIEVE_FLAG", false, this);
            AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", false, this);
            AppUtils.saveString("com.telrorix.mylocation.location.KEY_LAST_LOCATION", "LAT/LONG: ", this);
            AppUtils.saveString("com.telrorix.mylocation.location.KEY_LAST_ADDRESS", "ADDRESS: ", this);
        } catch (Exception e) {
            Log.e(logTag, "Error while Destroying " + e.getMessage() + " Local " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Saves the update flag and the displayed coordinate and address text, and sets the retrieve
     * flag to true. An open update dialog is dismissed before the window goes into the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(logTag, "OnPause");
        try {
            prefsEditor = prefs.edit();
            AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", updatesRequested, this);
            AppUtils.saveString("com.telrorix.mylocation.location.KEY_LAST_LOCATION", latLongView.getText().toString(), this);
            AppUtils.saveString("com.telrorix.mylocation.location.KEY_LAST_ADDRESS", addressView.getText().toString(), this);
            AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_RETRIEVE_FLAG", true, this);
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(logTag, "Error while Pause " + e.getMessage() + " Local " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(logTag, "Restoring the state");
        savedInstanceState.getBoolean("MyBoolean");
        savedInstanceState.getDouble("myDouble");
        savedInstanceState.getInt("MyInt");
    }

    /**
     * Restores the update flag, checks for a new app version when more than 86400000 ms have
     * passed since the last check, and then, for a logged-in user with network, starts each sync
     * job whose flag is "N". Errors in the two halves are caught separately, so a failure in the
     * first does not stop syncing.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(logTag, "OnResume");
        try {
            if (!AppUtils.getBooleanPreference("com.telrorix.mylocation.location.KEY_RETRIEVE_FLAG", this)
                    && !AppUtils.getStringPreference("com.telrorix.mylocation.location.KEY_LAST_LOCATION", this).equalsIgnoreCase("")
                    && !AppUtils.getStringPreference("com.telrorix.mylocation.location.KEY_LAST_ADDRESS", this).equalsIgnoreCase("")) {
                if (AppUtils.getBooleanPreference("com.telrorix.mylocation.location.KEY_RETRIEVE_FLAG", this)) {
                    Log.i(logTag, "Setting stored values");
                    if (AppUtils.getStringPreference("com.telrorix.mylocation.location.KEY_LAST_LOCATION", this).equals("")) {
                        latLongView.setText("LAT/LONG: ");
                    } else {
                        latLongView.setText(AppUtils.getStringPreference("com.telrorix.mylocation.location.KEY_LAST_LOCATION", this));
                    }
                    if (AppUtils.getStringPreference("com.telrorix.mylocation.location.KEY_LAST_ADDRESS", this).equals("")) {
                        latLongView.setText("ADDRESS: ");
                    } else {
                        latLongView.setText(AppUtils.getStringPreference("com.telrorix.mylocation.location.KEY_LAST_ADDRESS", this));
                    }
                }
            } else {
                // Otherwise the stored texts are reset to the bare labels and the retrieve flag is
                // cleared. onPause sets the flag back to true each time the activity pauses.
                AppUtils.saveString("com.telrorix.mylocation.location.KEY_LAST_LOCATION", "LAT/LONG: ", this);
                AppUtils.saveString("com.telrorix.mylocation.location.KEY_LAST_ADDRESS", "ADDRESS: ", this);
                AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_RETRIEVE_FLAG", false, this);
            }
            // With no stored value yet, false is written, so later reads see an explicit value.
            // updatesRequested keeps its current value.
            if (AppUtils.hasPreference("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", this)) {
                updatesRequested = AppUtils.getBooleanPreference("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", this);
            } else {
                AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", false, this);
            }
            // The difference below is now minus the last check time. For example, a last check
            // 90000000 ms ago exceeds 86400000 and triggers a new check.
            Long lastAppUpdateCheck = AppUtils.getLongPreference("LastAppUpdateCheck", this);
            Long currentAppUpdateCheckDate = new Date().getTime();
            Log.d(logTag, "currentAppUpdateCheckDate is " + currentAppUpdateCheckDate.toString());
            Long checkDifference = currentAppUpdateCheckDate - lastAppUpdateCheck;
            Log.w(logTag, "App check difference " + checkDifference.toString());
            // Check for a new app version at most once a day
            if (checkDifference > 86400000L) {
                Log.i(logTag, "Checking App Update");
                checkAppVersion();
                // The check time is saved right after the asynchronous check starts, so a failed
                // fetch still waits a full day before the next attempt.
                AppUtils.saveLong("LastAppUpdateCheck", currentAppUpdateCheckDate, this);
            } else {
                Log.i(logTag, "Not checking App Update");
            }
        } catch (Exception e) {
            Log.e(logTag, "Error while Resume " + e.getMessage() + " Local " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        // Sync flags: "N" means pending, "P" means a sync is in progress
        try {
            // Syncing needs a login that was not skipped; otherwise onResume returns here, after
            // the version check has already run.
            if (!AppUtils.getBooleanPreference("IsLogin", this)
                    || AppUtils.getBooleanPreference("IsSkip", this)) {
                Log.i(logTag, "Not logged in, so not syncing records.");
                return;
            }
            Log.i(logTag, "Logged in, Syncing records.");
            // The adapter and the stored key are handed to HomeActivity before any of its sync
            // methods are called.
            HomeActivity.setDbAdapter(dbAdapter);
            HomeActivity.setEncryptionKey(AppUtils.getStringPreference("key", this));
            if (AppUtils.isNetworkAvailable(this)
                    && AppUtils.getStringPreference("isDeleteSync", this).equalsIgnoreCase("N")) {
                Log.i(logTag, "Delete Syncing");
                // Each flag is changed from "N" to "P" before its job starts, so a second resume
                // while the job is running does not start it again. The four jobs share the
                // network check but are tested independently.
                AppUtils.saveString("isDeleteSync", "P", this);
                HomeActivity.syncDeletedLocations(this);
            }
            if (AppUtils.isNetworkAvailable(this)
                    && AppUtils.getStringPreference("isUpdateSync", this).equalsIgnoreCase("N")) {
                Log.i(logTag, "Update Syncing");
                AppUtils.saveString("isUpdateSync", "P", this);
                HomeActivity.syncLocationUpdates(this);
            }
            // An empty isFirstLogin counts as pending, so the first resume after login fetches the
            // user's locations.
            if (AppUtils.isNetworkAvailable(this)
                    && (AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase("N")
                    || AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase(""))) {
                Log.i(logTag, "Fetching My Location");
                AppUtils.saveString("isFirstLogin", "P", this);
                HomeActivity.fetchLocations(this);
            }
            if (AppUtils.isNetworkAvailable(this)
                    && AppUtils.getStringPreference("isLocationSync", this).equalsIgnoreCase("N")) {
                Log.i(logTag, "Syncing Location");
                AppUtils.saveString("isLocationSync", "P", this);
                HomeActivity.syncPendingLocations(this);
            }
        } catch (Exception e) {
            Log.e(logTag, "Error while Resume syncing.." + e.getMessage() + " Local " + e.getLocalizedMessage());
            e.printStackTrace();
            // When any sync step throws, each flag still at "P" goes back to "N", so the next
            // resume retries those jobs.
            if (AppUtils.getStringPreference("isDeleteSync", this).equalsIgnoreCase("P")) {
                Log.i(logTag, "DeleteSync My Location");
                AppUtils.saveString("isDeleteSync", "N", this);
            }
            if (AppUtils.getStringPreference("isUpdateSync", this).equalsIgnoreCase("P")) {
                Log.i(logTag, "UpdateSync My Location");
                AppUtils.saveString("isUpdateSync", "N", this);
            }
            if (AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase("P")) {
                Log.i(logTag, "Updating First login");
                AppUtils.saveString("isFirstLogin", "N", this);
            }
            if (AppUtils.getStringPreference("isLocationSync", this).equalsIgnoreCase("P")) {
                Log.i(logTag, "Fetching My Location");
                AppUtils.saveString("isLocationSync", "N", this);
            }
        }
    }

    /**
     * Puts the coordinate text and three fixed values into the bundle, then calls super. An
     * exception before super is called is caught and logged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            Log.i(logTag, "Saving the state");
            outState.putBoolean("MyBoolean", true);
            outState.putDouble("myDouble", 1.9);
            outState.putInt("MyInt", 1);
            outState.putString("LatLng", latLongView.getText().toString());
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * Connects the client whenever the activity becomes visible. On the first launch only, it
     * schedules MainActivityDialog, and it logs the advertising ID info.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(logTag, "OnStart");
        // apiClient is null when onCreate threw before buildApiClient ran.
        GoogleApiClient client = apiClient;
        if (client != null) {
            client.connect();
        }
        // The launch flag is saved before the dialog activity is scheduled, so the delayed start
        // happens at most once even if the activity stops before the delay ends.
        if (!AppUtils.getBooleanPreference("IsFirstTimeLaunched", this)) {
            AppUtils.saveBoolean("IsFirstTimeLaunched", true, this);
            try {
                Log.w(logTag, "Starting Dailog Activity after 2 sec");
                // The Handler posts to the main thread's looper. The dialog activity starts 2000
                // ms later, even if this activity has been stopped by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MyLocation.this, MainActivityDialog.class));
                        Log.w(MyLocation.getLogTag(MyLocation.this), "Dailog Activity started");
                    }
                }, 2000L);
            } catch (Exception e) {
                Log.e(logTag, "Error starting MainActivityDailog" + e.toString());
            }
        }
        try {
            // Any exception from the advertising ID lookup is caught and logged, so startup goes
            // on.
            Log.i(logTag, "Device ID: " + AdvertisingIdClient.getAdvertisingIdInfo(this).toString());
        } catch (Exception e) {
            Log.e(logTag, "Error in printing advertisingIdInfo" + e.toString());
        }
    }

    /**
     * Disconnects the client whenever the activity is no longer visible, which also ends its
     * location updates. Any exception, including from a null client, is only logged.
     */
    @Override
    public void onStop() {
        Log.i(logTag, "OnStop");
        try {
            super.onStop();
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * Reverse-geocodes one Location on a background thread into a single display string. That
     * string is either the address, an error message from string resources, or the fixed failure
     * text. onPostExecute puts it on screen and optionally shares it.
     */
    public class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
        public Context mContext;

        public ReverseGeocodeTask(Context context) {
            mContext = context;

        }


        /**
         * When the task finishes, onPostExecute() displays the address.
         */
        @Override
        public void onPostExecute(String address) {
            // Runs on the main thread. It hides the progress bar that getAddress showed and writes
            // the result, error messages included, into the address view.
            getAddressProgress(MyLocation.this).setVisibility(View.GONE);

            getAddressView(MyLocation.this).setText("ADDRESS: " + address);
            // The field keeps the address without the label, unlike the view.
            addressText = address;

            if (isShareAfterFetch(MyLocation.this)) {
                // Sharing is skipped for an empty result and for the two fixed failure texts. Any
                // other string, including the resource-based error messages, is shared.
                if (!address.equals("") && !address.equals("Address Not available, Please check Internet connection") && !address.equals("Address could not be Fetched")) {

                    String addressToShare = "MyLocation : My Address is \n" + address;
                    Intent intent2 = new Intent(
                            android.content.Intent.ACTION_SEND);
                    intent2.setType("text/plain");
                    intent2.putExtra(Intent.EXTRA_TEXT,
                            addressToShare);
                    startActivity(Intent.createChooser(intent2,
                            getResources().getString(R.string.share_using)));
                }


            }

            // Cleared after every fetch, whether or not anything was shared, so only the fetch
            // that shareAddress started can share.
            setShareAfterFetch(MyLocation.this, false);
        }

        /*
         * Get a Geocoder instance, get the latitude and longitude
         * look up the address, and return it
         *
         * @params params One or more Location objects
         * @return A string containing the address of the current
         * location, or an empty string if no address can be found,
         * or an error message
         */
        @Override
        public String doInBackground(Location... params) {

            // The Geocoder uses the device's current locale, so the language of the returned
            // address follows the system setting.
            Geocoder geocoder =
                    new Geocoder(mContext, Locale.getDefault());
            // Get the current location from the input parameter list
            Location location = params[0];
            List<Address> addresses;
            // Try to get an address for the current location. Catch IO or network problems.
            try {

                // Asks for at most one address. This blocking lookup is why it runs in
                // doInBackground.
                addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(),
                        1 // Get only one address
                );
                // Catch network or other I/O problems.
            } catch (IOException exception1) {

                // Log an error and return an error message
                Log.e(logTag, getString(R.string.IO_Exception_getFromLocation));

                exception1.printStackTrace();

                // Network or I/O failure returns the resource message itself as the result, so the
                // address view shows it.
                return (getString(R.string.IO_Exception_getFromLocation));

                // Catch incorrect latitude or longitude values
            } catch (IllegalArgumentException exception2) {

                // Construct a message containing the invalid arguments
                String errorString = getString(
                        R.string.illegal_argument_exception,
                        location.getLatitude(),
                        location.getLongitude()
                );
                // Log the error and print the message
                Log.e(logTag, errorString);
                exception2.printStackTrace();

                // Out-of-range coordinates return a message that contains the latitude and
                // longitude.
                return errorString;
            }
            try {
                String addressText = "";
                String lineAddress;
                // If the reverse geocode returned an address
                if (addresses != null) {

                    // Get the first address
                    Address address = addresses.get(0);
                    StringBuilder sb = new StringBuilder("");
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i));
                        sb.append(", ");
                        Log.w(logTag, "Address " + address.getAddressLine(i));
                    }
                    addressText = sb.toString() + (address.getCountryName() == null ? "" : address.getCountryName());
                    Log.w("My loction address", "1" + addressText);
                    String AddressLine = addresses.get(0).getAddressLine(0);
                    String Locality = addresses.get(0).getLocality();
                    String AdminArea = addresses.get(0).getAdminArea();
                    String CountryName = addresses.get(0).getCountryName();
                    String PostalCode = addresses.get(0).getPostalCode();
                    if ("".equals(AddressLine)) {
                        lineAddress = Locality + AdminArea + CountryName + PostalCode;
                    } else {
                        lineAddress = AddressLine;
                    }

                    Log.w("My location address 2", "" + lineAddress);
                    Log.w(logTag, "Address " + AddressLine);
                    Log.w(logTag, "City " + Locality);
                    Log.w(logTag, "State " + AdminArea);
                    Log.w(logTag, "Country " + CountryName);
                    Log.w(logTag, "PostalCode " + PostalCode);
                } else {
                    Log.w("My location address", "No Address returned!");
                    lineAddress = "";
                }
                // Return the longer of the two address forms
                if (addressText.length() >= lineAddress.length()) {
                    Log.i(logTag, "Returning Address1 " + addressText);
                    return addressText;
                }
                Log.i(logTag, "Returning Address2 " + lineAddress);
                return lineAddress;
            } catch (Exception e) {
                Log.e(logTag, e.toString());
                // Any other failure ends with this fixed text, including an empty address list,
                // where get(0) throws. onPostExecute does not share this text.
                return "Address could not be Fetched";
            }

        }
    }

    /**
     * Wraps a Dialog built elsewhere so the support fragment manager can show it. setDialog must
     * be called before show, because onCreateDialog returns the stored dialog unchanged.
     */
    public static class PlayServicesErrorDialog extends DialogFragment {

        // Global field to contain the error dialog
        private Dialog dialog = null;

        public void setDialog(Dialog d) {
            dialog = d;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return dialog;
        }

    }

    /**
     * Puts the same help menu in the options menu that showMenu uses for the popup.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        getMenuInflater().inflate(R.menu.help, menu);

        // Return true to display menu
        return true;
    }

    /**
     * Handles the options-menu copy of the help menu, with the same actions as onMenuItemClick,
     * and returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            case R.id.menu_help:
                showInfoDialog("Help", "How does it work: \n" +
                        "\n" +
                        "With new features in the app you can now track your dear ones on real time and they can also track you back. To allow your dear ones to track you, you need to add them in your friend list. For that you can either send them invite code from the app or if they have shared invite code with you then you can use that invite code to add them. \n" +
                        "\n" +
                        "Once you are able to see them in your friend list and they are also able to see you in their friend list, both of you can track each other.\n" +
                        "\n" +
                        "If you don\u2019t wish to track them further or don\u2019t want them to track you, just remove them from the friend list.\n" +
                        "\n" +
                        "This app version supports upto 5 friends to be added in the friend list for tracking.\n" +
                        "\n" +
                        "The app can also be used to obtain the accurate location of your business property: For that you need to move to the actual location once with GPS switched on. Then click on to periodic updates on Home page of app to switch it on. If you are at accurate location click on share icon, then select 'copy to clipboard' or share it via chat application to save the link of your location. You can then put this link on your business web site under locate us to share it with the user to locate your business location easily.\n" +
                        "\n" +
                        " You can also save the location in this app. To save location, click on Save Location. You can set Auto LocationName or Custom name to save location. To see saved location, click on Saved Location menu.\n" +
                        "\n" +
                        "Disclaimer: We have tried our best to provide the most accurate location. However there is possibility that the location available with you may not be correct at some point of time or it may be older location. Also the address will be fetched based on your current location. If your location gets changed slightly, your address may also change.\n");
                break;


            case R.id.menu_intro:
                Intent i = new Intent(this, WelcomeActivity.class);

                // Starting new intent
                startActivity(i);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Holds the seven string fields of one purchase, in the order PurchaseLogTask passes them to
     * purchaseLogger.logPurchase.
     */
    public static class PurchaseRecord {

        public String orderId;
        public String productName;
        public String price;
        public String currency;
        public String purchaseToken;
        public String purchaseDate;
        public String packageName;


        public PurchaseRecord(String orderId, String productName, String price, String currency, String purchaseToken, String purchaseDate, String packageName) {
            this.orderId = orderId;
            this.productName = productName;
            this.price = price;
            this.currency = currency;
            this.purchaseToken = purchaseToken;
            this.purchaseDate = purchaseDate;
            this.packageName = packageName;


        }
    }

    /**
     * Logs one purchase on a background thread through the purchaseLogger field. Any exception is
     * caught and logged, and the result is always null.
     */
    public class PurchaseLogTask extends AsyncTask<MyLocation.PurchaseRecord, Void, Void> {

        private PurchaseLogTask() {
        }

        @Override
        public void onPreExecute() {
            Log.i(getLogTag(MyLocation.this), "Pre..");
        }

        @Override
        public Void doInBackground(MyLocation.PurchaseRecord... pr) {
            try {
                Log.i(getLogTag(MyLocation.this), "Purchase Logging Started");
                // Only the first record passed to execute is logged, and any further arguments are
                // ignored.
                purchaseLogger.logPurchase(pr[0].orderId, pr[0].productName, pr[0].price, pr[0].currency, pr[0].purchaseToken, pr[0].purchaseDate, pr[0].packageName);
                Log.i(getLogTag(MyLocation.this), "Purchase Logged!");

            } catch (Exception e) {
                Log.e(getLogTag(MyLocation.this), e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(Void feed) {
            Log.i(getLogTag(MyLocation.this), "Post..");
        }
    }

}
