package com.telrorix.mylocation.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.utilities.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.FeatureFlags;
import unnamed.LocationFormatter;

/**
 * Shows the details of a logged location and lets the user share its address,
 * open it in Google Maps or share its coordinates.
 */
public class LocationLogsDetail extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Public request code 10001; the Play Services dialogs and the resolution flow in this class
     * pass their own codes, 0 and 9000, instead of this value.
     */
    public static final int REQUEST_CODE = 10001;
    /**
     * Spinner made visible by geocodeLocation just before GeocodeTask starts, and hidden again by
     * GeocodeTask.onPostExecute once an address or error string is ready.
     */
    private ProgressBar addressProgress;
    /**
     * locationNameField shows the "msisdn" extra, dateTimeField the "Time" extra, and latLngField
     * the "Latlong" extra; latLngField's text is the single source of coordinates for geocoding,
     * for the Google Maps link and for the shared location text.
     */
    public EditText locationNameField, latLngField, dateTimeField;
    /**
     * Copies of the "msisdn" and "Latlong" extras, kept alongside the text written into the fields
     * in onCreate.
     */
    private String msisdn,latLong;

    /**
     * Opened in onCreate and handed to HomeActivity.setDbAdapter in both onPause and onResume
     * before any sync is started.
     */
    private LocationsDbAdapter dbAdapter;
    /**
     * The three tiles: frame1 shares the address, mapFrame opens Google Maps, shareFrame shares a
     * maps link. Their backgrounds switch to layout_selector while pressed and back to
     * layout_selector2 on release or cancel.
     */
    public FrameLayout frame1, mapFrame, shareFrame;
    /**
     * Image buttons inside the three tiles; pressing one highlights its parent tile's frame rather
     * than the button itself.
     */
    public ImageButton imageButton1, mapButton, shareButton;
    /**
     * firstLabel and mapLabel are the text1 and text2 views whose sizes onCreate adjusts when
     * adFree is false.
     */
    public TextView firstLabel, mapLabel, shareLabel, footerLabel,
            headerLabel;
    private boolean resolving = false;
    public LocationFormatter adHelper = new LocationFormatter();
    private Location location;
    /**
     * Log tag, also used as the fragment tag in checkPlayServices; the static getTag accessor
     * exposes it to the anonymous listeners and to GeocodeTask.
     */
    private String TAG = "LocationDetail";
    /**
     * Shared by all nine touch listeners: ACTION_DOWN stores the X position and ACTION_UP measures
     * the drift from it. Example: down at 100.0 and up at 104.5 gives total -4.5; with a scaled
     * touch slop of 8 the absolute value 4.5 is within it, so the tile's action fires. Because one
     * field serves every view, the up event is compared with whichever view saw the most recent
     * down.
     */
    public float touchDownX = 0;
    /**
     * Private preferences file opened in onCreate, with an editor kept in prefsEditor; the
     * update-request flag and the sync flags go through AppUtils instead.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set to false in onCreate, replaced in onResume by the stored KEY_UPDATES_REQUESTED value
     * when one exists, and written back to that key in onPause.
     */
    public boolean updatesRequested = false;
    /**
     * Read from FeatureFlags under "AdFree" with default false; when false, onCreate sets the
     * label text sizes.
     */
    public boolean adFree = false;
    /**
     * Built in onCreate by buildApiClient; onStart connects it only if it is non-null, onStop
     * disconnects it if connected, and onConnectionSuspended reconnects it.
     */
    private GoogleApiClient apiClient;
    /**
     * latLngView and addressView are looked up in onCreate; addressView receives the geocoding
     * result and is read back by shareAddress to decide whether there is anything to share.
     */
    private TextView latLngView;
    private TextView addressView;

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display the error dialog provided by Google Play services.
     */
    private boolean checkPlayServices() {
        // Only ConnectionResult.SUCCESS returns true. Any other code returns false whether or not
        // Play Services could build a dialog; when it could, the dialog is wrapped in
        // ErrorDialogFragment and shown with request code 0.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);

        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d(TAG, getString(R.string.play_services_available));

            // Continue
            return true;
            // Google Play services was not available for some reason.
            // resultCode holds the error code.
        } else {
            // Get the error dialog from Google Play services
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                    resultCode,
                    this, 0);

            // If Google Play services can provide an error dialog
            if (errorDialog != null) {
                // Create a new DialogFragment for the errorDialog
                ErrorDialogFragment errorFragment = new ErrorDialogFragment();

                // Set the dialog in the DialogFragment
                errorFragment.setDialog(errorDialog);

                // Show the error dialog in the DialogFragment
                errorFragment
                        .show(getSupportFragmentManager(), TAG);
            }
        }
        // Reached only when the result code was not SUCCESS, after the optional error dialog has
        // been shown.
        return false;
    }

    /**
     * Called from onConnectionFailed when the failure has no resolution. It uses request code
     * 9000, the same code as the resolution flow, and shows nothing if Play Services returns no
     * dialog for the code.
     */
    private void showErrorDialog(int code) {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(code, this, 9000);
        if (errorDialog != null) {
            ErrorDialogFragment errorFragment = new ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(getSupportFragmentManager(), "LocationSample");
        }
    }

    /**
     * Define a DialogFragment to display the error dialog generated in
     * checkPlayServices and showErrorDialog.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        // Field to contain the error dialog
        private Dialog errorDialog = null;

        /**
         * Set the dialog to display
         *
         * @param dialog An error dialog
         */
        public void setDialog(Dialog dialog) {
            // Must be called before show(), because onCreateDialog only hands back the dialog
            // stored here.
            errorDialog = dialog;
        }

        /*
         * This method must return a Dialog to the DialogFragment.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return errorDialog;
        }
    }

    /**
     * Static accessor for the private TAG so the anonymous listeners and GeocodeTask log under the
     * same tag as the activity.
     */
    public static String getTag(LocationLogsDetail activity) {
        return activity.TAG;
    }

    /**
     * Static accessor used by GeocodeTask.onPostExecute to write the finished address into the
     * activity's address view.
     */
    public static TextView getAddressView(LocationLogsDetail activity) {
        return activity.addressView;
    }

    /**
     * NewApi is suppressed because Geocoder.isPresent is called only behind the SDK 9 check below.
     * geocodeLocation is called from onResume, so the address is looked up again every time the
     * screen returns to the foreground.
     */
    @SuppressLint("NewApi")
    public void geocodeLocation() {

        if (Build.VERSION.SDK_INT >= 9) { // Level 9 = Gingerbread
            // Without a Geocoder backend a long toast is shown and the method returns before the
            // spinner is made visible, so addressView keeps its previous text.
            if (!Geocoder.isPresent()) {
                Toast.makeText(this, R.string.no_geocoder_available,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The Location(String) constructor takes a provider name; the field text only fills that
        // name here, and only the latitude and longitude set below are read later.
        location = new Location(latLngField.getText().toString());
        Log.i(TAG,
                latLngField.getText().toString());
        // latLngField must hold "lat,lng", for example "12.97,77.59", which gives str[0] = "12.97"
        // and str[1] = "77.59". Text without a comma or not numeric has no address to look up.
        String str[] = latLngField.getText().toString().split(",");
        // The catch covers ArrayIndexOutOfBoundsException when there is no comma, since str[1]
        // does not exist, and NumberFormatException for non-numeric parts. Example: "abc" splits
        // to ["abc"], so str[1] throws and the method returns before the spinner is shown. "12.97,
        // 77.59" still parses, because Double.parseDouble ignores the leading space.
        try {
            Log.i(TAG, "1st " + str[0]);
            Log.i(TAG, "2nd " + str[1]);
            location.setLatitude(Double.parseDouble(str[0]));
            location.setLongitude(Double.parseDouble(str[1]));
        } catch (RuntimeException e) {
            Log.e(TAG, "Not a lat/long: " + latLngField.getText());
            return;
        }
        // The spinner is shown before the task starts; onPostExecute hides it once the task
        // returns a string.
        addressProgress.setVisibility(View.VISIBLE);
        try {
            (new GeocodeTask(LocationLogsDetail.this)).execute(location);
        } catch (Exception ex) {
        }

    }

    // Logs and displays an error.
    public void showError(String errorMessage) {

        // Logs with a "MyLocation: " prefix and then shows the message in a dialog through
        // showAlert.
        Log.e(TAG, "MyLocation: " + errorMessage);
        showAlert("Error: " + errorMessage);
    }

    /**
     * Inner (non-static) AsyncTask, so it can reach the activity's fields. It takes one Location,
     * runs doInBackground on a worker thread and onPostExecute on the main thread, and the String
     * it returns, whether an address or an error message, ends up in addressView.
     */
    public class GeocodeTask extends AsyncTask<Location, Void, String> {

        public Context context;

        public GeocodeTask(Context context) {
            super();
            this.context = context;
        }

        /*
         * When the task finishes, onPostExecute() displays the address.
         */
        @Override
        public void onPostExecute(String address) {

            // Runs on the main thread, which is why the view updates happen here and not in
            // doInBackground; an error string returned by doInBackground is displayed exactly like
            // an address.
            LocationLogsDetail.this.addressProgress
                    .setVisibility(View.GONE);
            getAddressView(LocationLogsDetail.this).setText(
                    address);

        }

        @Override
        public String doInBackground(Location... params) {

            // Both candidates start empty, so when the geocoder finds nothing the comparison at
            // the end returns an empty string and addressView is cleared.
            String address1 = "", address2 = "";

            // Uses the device's default locale, so the returned address lines are in that locale's
            // language where the service supports it.
            Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());

            // Get the current location from the input parameter list
            Location loc = params[0];

            // Create a list to contain the result address
            List<Address> addressList = null;
            try {

                // Asks for at most one result; only element 0 of the list is ever read below.
                addressList = geocoder.getFromLocation(loc.getLatitude(),
                        loc.getLongitude(), 1);
            } catch (IOException e1) {
                // Geocoder throws IOException when the network is unavailable or another I/O
                // problem occurs; the resource message is logged and returned, so it is displayed
                // in addressView in place of an address.
                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this),
                        getString(R.string.IO_Exception_getFromLocation));
                e1.printStackTrace();
                return (getString(R.string.IO_Exception_getFromLocation));
            } catch (IllegalArgumentException e2) {

                // Geocoder rejects a latitude outside -90..90 or a longitude outside 180..-180
                // with IllegalArgumentException; the resource string is formatted with both values
                // and returned for display.
                String errorString = getString(
                        R.string.illegal_argument_exception,
                        loc.getLatitude(),
                        loc.getLongitude()
                );
                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), errorString);
                e2.printStackTrace();
                return errorString;
            }

            // A null or empty list skips to the else branch, where both candidates stay empty.
            if (addressList != null && !addressList.isEmpty()) {

                // First candidate: the address lines joined with ", ", followed by the country
                // name.
                Address address = addressList.get(0);

                StringBuilder addressDetails = new StringBuilder("");

                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {

                    addressDetails.append(address.getAddressLine(i));
                    addressDetails.append(", ");

                    Log.w(LocationLogsDetail.getTag(LocationLogsDetail.this), "Address " + address.getAddressLine(i));

                }
                // The country name is appended last; a null country adds nothing.
                addressDetails.append(address.getCountryName() == null ? "" : address.getCountryName());
                address1 = addressDetails.toString();
                Log.w("My loction address", "1" + address1);

                // Second candidate: the first address line alone, or the locality, admin area,
                // country and postal code concatenated without separators in the other branch.
                String addressLine = addressList.get(0).getAddressLine(0);
                String city = addressList.get(0).getLocality();
                String state = addressList.get(0).getAdminArea();
                String country = addressList.get(0).getCountryName();
                String postalCode = addressList.get(0).getPostalCode();
                if (addressLine == "") {
                    address2 = city + state + country + postalCode;
                } else {
                    address2 = addressLine;
                }
                Log.w("My location address 2", "" + address2);
                Log.w(LocationLogsDetail.getTag(LocationLogsDetail.this), "Address " + addressLine);
                Log.w(LocationLogsDetail.getTag(LocationLogsDetail.this), "City " + city);
                Log.w(LocationLogsDetail.getTag(LocationLogsDetail.this), "State " + state);
                Log.w(LocationLogsDetail.getTag(LocationLogsDetail.this), "Country " + country);
                Log.w(LocationLogsDetail.getTag(LocationLogsDetail.this), "PostalCode " + postalCode);

            } else {
                Log.w("My location address", "No Address returned!");
                address2 = "";
            }
            // Returns the longer of the two candidates, with ties going to address1. Example:
            // address1 "12 Main St, India" has 17 characters and address2 "12 Main St" has 10, so
            // address1 is returned; when both are empty, "" is returned.
            if (address1.length() >= address2.length()) {
                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Returning Address1 " + address1);
                return address1;
            } else {
                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Returning Address2 " + address2);
                return address2;
            }
        }
    }

    /**
     * Share button handler. Shares a Google Maps link to the coordinates.
     */
    public void shareLocation() {
        String share = "MyLocation: My Location is http://maps.google.com/?q="
                + latLngField.getText();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, share);
        startActivity(Intent.createChooser(shareIntent, getResources()
                .getString(com.telrorix.mylocation.R.string.share_using)));
    }

    public void shareAddress(View view) {
        // Sharing is skipped when addressView is empty or holds exactly this literal message. The
        // comparison is on the whole text, so only these two values are blocked and any other text
        // is shared. The view parameter is not read.
        if (!addressView.getText().toString().equals("") && !addressView.getText().toString().equals("Address Not available, Please check Internet connection")) {
            String share = "MyLocation : My Address is \n" + addressView.getText().toString();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, share);
            startActivity(Intent.createChooser(shareIntent, getResources()
                    .getString(com.telrorix.mylocation.R.string.share_using)));
        } else {
            Log.i(TAG, "Address Not available");
        }
    }

    /**
     * Display the dialog with the given text.
     *
     * @param content Dialog text.
     */
    public void showAlert(String content) {
        // The neutral "OK" button has a null listener, so tapping it only dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setMessage(content);
        dialog.setNeutralButton("OK", null);

        Log.d(TAG, "Showing alert dialog: " + content);

        dialog.create().show();
    }

    public void showInfoDialog(String title, String message) {
        // A title-and-message dialog whose single "OK" button cancels it.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // With a resolution, Play Services starts its own activity under request code 9000; if
        // that intent cannot be sent, the stack trace is printed and nothing is shown. Without a
        // resolution, showErrorDialog shows the Play Services error dialog for the code.
        if (result.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                result.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showErrorDialog(result.getErrorCode());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected straight away on the same client.
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    public void onReady() {

    }

    public synchronized void buildApiClient() {
        // Registers this activity for both the connection and the failure callbacks and adds only
        // the location services API. It must run before onStart, which connects the client only
        // when it is non-null.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything after setContentView sits inside one try, so an exception at any step logs
        // the message and skips the remaining setup, leaving later fields and listeners unset.
        super.onCreate(savedInstanceState);
            Log.i(TAG, "OnCreate");
            setContentView(R.layout.location_details_log);
            try {
                // Opened here and kept for the lifetime of the screen, because onPause and
                // onResume pass this same adapter to HomeActivity.
                dbAdapter = new LocationsDbAdapter(this);
                dbAdapter.open();

                latLngView = (TextView) findViewById(R.id.lat_lng);
                addressView = (TextView) findViewById(R.id.address);
                addressProgress = (ProgressBar) findViewById(R.id.address_progress);
                // Built here, so onStart can connect it when the activity becomes visible.
                buildApiClient();

                updatesRequested = false;
                // updatesRequested is reset here; onResume then overrides it from the stored
                // preference when one exists.
                prefs = getSharedPreferences(
                        "com.example.android.location.SHARED_PREFERENCES",
                        Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();


                // Any missing "AdFree" value counts as false, so the text-size block below runs by
                // default.
                adFree = FeatureFlags.getBoolean("AdFree", false, this);

                Log.i(TAG, "Subscription " + (adFree ? "HAS" : "DOES NOT HAVE") + " Applied");

                // Runs only when adFree is false. getDisplayLanguage returns the language name as
                // written in the default locale, so "English" matches when the default language is
                // English and gives size 14, while any other display language gives size 9.
                if (!adFree) {
                    RelativeLayout relMainScreen = (RelativeLayout) findViewById(R.id.screen_main1);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
                    // text1, text2 and text3 are
                    // the views later wired as firstLabel, mapLabel and shareLabel.
                    TextView text1 = (TextView) findViewById(R.id.text1);
                    TextView text2 = (TextView) findViewById(R.id.text2);
                    TextView text3 = (TextView) findViewById(R.id.text3);
                    if (Locale.getDefault().getDisplayLanguage()
                            .equals("English")) {
                        text1.setTextSize(14);
                        text2.setTextSize(14);
                        text3.setTextSize(14);

                        Log.i("Language", "Setting Size for default "
                                + Locale.getDefault().getDisplayLanguage());
                    } else if (Locale.getDefault().getDisplayLanguage()
                            .equals("українська")) {

                        text1.setTextSize(9);
                        text2.setTextSize(9);
                        text3.setTextSize(9);

                        Log.i("Language", "Setting Size "
                                + Locale.getDefault().getDisplayLanguage());
                    } else {
                        text1.setTextSize(9);
                        text2.setTextSize(9);
                        text3.setTextSize(9);
                        Log.i("Language", "Setting Size for other"
                                + Locale.getDefault().getDisplayLanguage());
                    }
                }
                // Field lookups come after the text-size block and before the extras are applied,
                // so the views exist when setText is called.
                locationNameField = ((EditText) findViewById(R.id.Location_Name));
                latLngField = ((EditText) findViewById(R.id.lat_lng));
                dateTimeField = ((EditText) findViewById(R.id.date_time));
                // Without extras the three fields keep whatever the layout gives them, and
                // geocodeLocation in onResume then parses that text; text that is not "lat,lng" is
                // rejected there.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    String value = extras.getString("msisdn");
                    String value2 = extras.getString("Latlong");
                    String value3 = extras.getString("Time");
                    this.msisdn = value;
                    this.latLong = value2;
                    locationNameField.setText(value);
                    latLngField.setText(value2);
                    dateTimeField.setText(value3);
                    Log.i(TAG, "Value Updated: " + value + " " + value2 + " "
                            + value3);
                } else {
                    Log.i(TAG, "no value");
                }

                // Address tile. Because this touch listener returns true for every event, the
                // view's own click detection never receives touches; taps are decided here, and
                // the OnClickListener set below runs only through other paths such as performClick
                // from key or accessibility input.
                frame1 = (FrameLayout) findViewById(R.id.Frame1);
                frame1.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Records where the finger went down and shows the pressed background
                            // on the tile frame.
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN " + touchDownX
                            );
                            frame1.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                // Restores the normal background before the slop test, so the tile
                                // stops looking pressed whether or not the action fires.
                                frame1.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            // The action fires only when the finger lifts within the touch slop of
                            // the X where it went down; a longer horizontal drift counts as a
                            // swipe.
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Frame Clicked on 2nd");
                                shareAddress(v);
                            }
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Up " + touchDownX + " " + total
                                    + " " + event.getX());
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // A cancelled gesture, for example one taken over by a scrolling
                            // parent, only restores the background and never fires the action.
                            try {
                                frame1.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            // Other actions such as ACTION_MOVE are logged and consumed, so the
                            // drift is measured only once, on ACTION_UP.
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });

                // Reached by clicks that do not come from touch; shares the address and then logs
                // LocationFormatter.getSummary for the base context.
                frame1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Frame Clicked");
                        shareAddress(v);
                        Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), LocationFormatter.getSummary(getBaseContext()));
                    }
                });
                // The image in the address tile. Its listeners mirror frame1's and highlight
                // frame1, so pressing the image or the frame looks the same.
                imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
                imageButton1.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN Image1 " + touchDownX
                            );
                            frame1.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                frame1.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Image Clicked on 2nd"
                                );
                                shareAddress(v);
                            }
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Up Image1" + touchDownX + " "
                                    + total + " " + event.getX());
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                frame1.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));

                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");

                            }
                            return true;
                        } else {
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });
                imageButton1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareAddress(v);

                    }
                });
                // text1, the address tile's label, is wired like frame1 and imageButton1; it too
                // highlights frame1 while pressed.
                firstLabel = (TextView) findViewById(R.id.text1);
                firstLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareAddress(v);
                    }
                });
                firstLabel.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN Text1 " + touchDownX
                            );
                            frame1.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                frame1.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));

                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Text1 Clicked on 2nd"
                                );
                                shareAddress(v);
                            }
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Up Text1" + touchDownX + " "
                                    + total + " " + event.getX());
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                frame1.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));

                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");

                            }
                            return true;
                        } else {
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });

                // Maps tile. The explicit package and class name send the view intent to that
                // Google Maps activity only, so startActivity throws ActivityNotFoundException on
                // a device without it.
                mapFrame = (FrameLayout) findViewById(R.id.Frame2);
                mapFrame.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/?q=" + latLngField.getText().toString()));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }


                });
                // Same press, release and slop logic as the address tile, highlighting mapFrame
                // and starting the explicit Maps intent on a tap.
                mapFrame.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN Frame2 " + touchDownX
                            );
                            mapFrame.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                mapFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));

                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Frame2 Clicked on 2nd");
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/?q=" + latLngField.getText().toString()));
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                startActivity(intent);

                            }
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Up Frame2" + touchDownX + " "
                                    + total + " " + event.getX());
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                mapFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));

                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });
                // The image in the maps tile; it highlights mapFrame while pressed and opens Maps
                // on a tap within the slop.
                mapButton = (ImageButton) findViewById(R.id.imageButton2);
                mapButton.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN Image2 " + touchDownX
                            );
                            mapFrame.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                mapFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Image2 Clicked on 2nd"
                                );
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/?q=" + latLngField.getText().toString()));
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                startActivity(intent);
                            }
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                mapFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });
                mapLabel = (TextView) findViewById(R.id.text2);
                mapLabel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/?q=" + latLngField.getText().toString()));
                        i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    }
                });
                // Touch handling for text2, the maps tile's label: it highlights mapFrame and
                // starts the Maps intent on a tap within the slop.
                mapLabel.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN Text2 " + touchDownX
                            );
                            mapFrame.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                mapFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Text2 Clicked on 2nd");
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/?q=" + latLngField.getText().toString()));
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                startActivity(intent);

                            }
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                mapFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });

                // Coordinates-sharing tile; clicks and taps within the slop both call
                // shareLocation, which sends a maps link built from latLngField.
                shareFrame = (FrameLayout) findViewById(R.id.Frame3);
                shareFrame.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareLocation();
                    }
                });
                shareFrame.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN Frame3 " + touchDownX
                            );
                            shareFrame.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                shareFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Frame3 Clicked on 2nd"
                                );
                                shareLocation();

                            }
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                shareFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });
                // The image in the coordinates-sharing tile; it highlights shareFrame while
                // pressed and calls shareLocation on a tap.
                shareButton = (ImageButton) findViewById(R.id.imageButton3);
                shareButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareLocation();

                    }
                });
                shareButton.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN Image3 " + touchDownX
                            );
                            shareFrame.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                shareFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Image3 Clicked on 2nd"
                                );
                                shareLocation();
                            }
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                shareFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });
                // text3, the label of the coordinates-sharing tile, wired the same way as
                // shareFrame and shareButton.
                TextView shareLabel = (TextView) findViewById(R.id.text3);
                shareLabel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareLocation();
                    }
                });
                shareLabel.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "DOWN Text3 " + touchDownX
                            );
                            shareFrame.setBackground(getResources().getDrawable(
                                    R.drawable.layout_selector));
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                shareFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            float total = touchDownX - event.getX();
                            if (Math.abs(total) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Text3 Clicked on 2nd");
                                shareLocation();
                            }
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            try {
                                shareFrame.setBackground(getResources().getDrawable(
                                        R.drawable.layout_selector2));
                            } catch (Exception e) {
                                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while resetting.");
                            }
                            return true;
                        } else {
                            Log.i(LocationLogsDetail.getTag(LocationLogsDetail.this), "Unknown "
                                    + String.valueOf(event.getAction()));
                            return true;
                        }

                    }
                });

            } catch (Exception e) {
                // Logs both the message and the localized message, then prints the stack trace;
                // the activity stays open with whatever setup finished before the exception.
                Log.e(LocationLogsDetail.getTag(LocationLogsDetail.this), "Error while creation " + e.getMessage() + " Local " + e.getLocalizedMessage());
                e.printStackTrace();


            }

    }

    @Override
    public void onDestroy() {


        // Logs only; no resources are released here.
        Log.i(TAG, "OnDestroy");

        super.onDestroy();
    }

    // Invoked when the Activity loses foreground state
    @Override
    public void onPause() {
        super.onPause();
        // Persists updatesRequested under KEY_UPDATES_REQUESTED so that onResume can restore it
        // the next time the screen comes to the foreground.
        AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", updatesRequested, this);
        Log.i(TAG, "OnPause");
        // Syncing needs IsLogin true and IsSkip false, as on the HOME and SAVED tabs.
        if (!AppUtils.getBooleanPreference("IsLogin", this) || AppUtils.getBooleanPreference("IsSkip", this)) {
            return;
        }
        // The syncs use HomeActivity's database and key, which this screen may be the first to hand on.
        HomeActivity.setDbAdapter(dbAdapter);
        // Both the adapter and the key are set before any of the syncs below are started.
        HomeActivity.setEncryptionKey(AppUtils.getStringPreference("key", this));
        // The three syncs are checked independently, and each needs a network plus a flag equal to
        // "N", ignoring case. The flag is switched to "P" before its sync is called, so a later
        // pause or resume does not start the same sync again while the flag stays "P"; this class
        // never sets it back to "N".
        if (AppUtils.isNetworkAvailable(LocationLogsDetail.this)
                && AppUtils.getStringPreference("isDeleteSync", LocationLogsDetail.this)
                .equalsIgnoreCase("N")) {
            Log.i(TAG, "Fetching My Location");
            AppUtils.saveString("isDeleteSync", "P", LocationLogsDetail.this);
            HomeActivity.syncDeletedLocations(LocationLogsDetail.this);

        }
        // Same gate for the update sync: network available and "isUpdateSync" equal to "N"; it is
        // marked "P" before HomeActivity.syncLocationUpdates runs.
        if (AppUtils.isNetworkAvailable(LocationLogsDetail.this)
                && AppUtils.getStringPreference("isUpdateSync", LocationLogsDetail.this)
                .equalsIgnoreCase("N")) {
            Log.i(TAG, "Fetching My Location");
            AppUtils.saveString("isUpdateSync", "P", LocationLogsDetail.this);
            HomeActivity.syncLocationUpdates(LocationLogsDetail.this);

        }
        // Same gate for the pending-location sync, using the "isLocationSync" flag.
        if (AppUtils.isNetworkAvailable(LocationLogsDetail.this)
                && AppUtils.getStringPreference("isLocationSync", LocationLogsDetail.this)
                .equalsIgnoreCase("N")) {
            Log.i(TAG, "Fetching My Location");
            AppUtils.saveString("isLocationSync", "P", LocationLogsDetail.this);
            HomeActivity.syncPendingLocations(LocationLogsDetail.this);

        }


    }

    /**
     * Invoked when the Activity re-gains foreground state
     */
    @Override
    public void onResume() {
        super.onResume();
        // On first use the key is written as false, so later resumes find it; until then
        // updatesRequested keeps the false value set in onCreate.
        if (AppUtils.hasPreference("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED",
                this)) {
            updatesRequested = AppUtils.getBooleanPreference(
                    "com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", this);
        } else {
            AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", false, this);
        }
        // Geocodes on every resume, so coming back from Maps or from the share chooser looks the
        // address up again and replaces addressView's text.
        geocodeLocation();

        Log.i(TAG, "OnResume");
        // Syncing needs IsLogin true and IsSkip false, as on the HOME and SAVED tabs.
        if (!AppUtils.getBooleanPreference("IsLogin", this) || AppUtils.getBooleanPreference("IsSkip", this)) {
            return;
        }
        // Same hand-off and sync gating as onPause, so a resume can start a sync that was not yet
        // marked "P" when the screen was paused.
        HomeActivity.setDbAdapter(dbAdapter);
        HomeActivity.setEncryptionKey(AppUtils.getStringPreference("key", this));
        // Delete sync: needs a network and "isDeleteSync" equal to "N", and is marked "P" before
        // it is called.
        if (AppUtils.isNetworkAvailable(LocationLogsDetail.this)
                && AppUtils.getStringPreference("isDeleteSync", LocationLogsDetail.this)
                .equalsIgnoreCase("N")) {
            Log.i(TAG, "Fetching My Location");
            AppUtils.saveString("isDeleteSync", "P", LocationLogsDetail.this);
            HomeActivity.syncDeletedLocations(LocationLogsDetail.this);
        }
        // Update sync, gated the same way on "isUpdateSync".
        if (AppUtils.isNetworkAvailable(LocationLogsDetail.this)
                && AppUtils.getStringPreference("isUpdateSync", LocationLogsDetail.this)
                .equalsIgnoreCase("N")) {
            Log.i(TAG, "Fetching My Location");
            AppUtils.saveString("isUpdateSync", "P", LocationLogsDetail.this);
            HomeActivity.syncLocationUpdates(LocationLogsDetail.this);
        }
        // Pending-location sync, gated the same way on "isLocationSync".
        if (AppUtils.isNetworkAvailable(LocationLogsDetail.this)
                && AppUtils.getStringPreference("isLocationSync", LocationLogsDetail.this)
                .equalsIgnoreCase("N")) {
            Log.i(TAG, "Fetching My Location");
            AppUtils.saveString("isLocationSync", "P", LocationLogsDetail.this);
            HomeActivity.syncPendingLocations(LocationLogsDetail.this);
        }

    }

    /**
     * Called when the Activity is made visible. Connects to Play Services if
     * the client has been built.
     */
    @Override
    public void onStart() {
        super.onStart();
        super.onStart();
        // The null check covers the case where onCreate failed before buildApiClient ran.
        if (null != apiClient) {
            apiClient.connect();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Disconnects only a connected client, which pairs with the connect call made in onStart.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }

    }


    /**
     * Shows exactly one of the two screens: true shows the screen_wait view and hides screen_main,
     * and false does the reverse.
     */
    public void setWaitVisible(boolean visible) {
        View wait = findViewById(R.id.screen_wait);
        View main = findViewById(R.id.screen_main);
        main.setVisibility(visible ? View.GONE : View.VISIBLE);
        wait.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
