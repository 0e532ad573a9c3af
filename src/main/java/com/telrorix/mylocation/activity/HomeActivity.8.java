package com.telrorix.mylocation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.utilities.AppUtils;
import java.util.Date;

public class HomeActivity extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener {


    private static final CharSequence[] mapTypeNames =
            {"Default", "Satellite", "Terrain", "Hybrid"};
    public static TextView headerTextView;
    public static TextView footerTextView;
    public static LinearLayout trackingPanel;
    public static ImageView ivMarker;
    public static DrawerLayout drawerLayout;
    public static Dialog loadingDialog;
    public static GoogleMap googleMap;
    public static boolean fetchingMyLocation;

    public RadioGroup mapTypeGroup;
    public RadioButton radioButton;
    public CheckBox checkBox;
    public String currentLocation;
    public String logTag = "Home Activity";
    public boolean debugEnabled = false;


    @BindView(R.id.show_me)
    public CheckBox showMe;
    @BindView(R.id.button_Zoom)
    public TextView buttonZoom;
    private boolean locationUpdatesRequested;

    /**
     * A reference to the {@link GoogleApiClient} to handle connections.
     */
    private GoogleApiClient googleApiClient;
    private String defaultLocation2 = "18.60238640|73.90699270|10/27/2013 9:16:31 AM|Pune";
    /**
     * A {@link LocationRequest} object to manage location requests from the client.
     */
    private LocationRequest locationRequest;

    public double longitude;
    private int zoomLevel = 18;
    private Dialog alertDialog = null;
    private boolean isAddressUpdating = false;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.w(logTag, "Map is ready..");

        this.googleMap = googleMap;
        // The saved map type defaults to 1 when no "MAPTYPE" is stored.
        googleMap.setMapType(AppUtils.getLongPreferenceOr("MAPTYPE", HomeActivity.this, Long.valueOf(1)).intValue());

        // Even types (2 satellite, 4 hybrid) get white text over the darker imagery. Odd types (1
        // normal, 3 terrain) get black text.
        if (this.googleMap.getMapType() % 2 == 0) {
            showMe.setTextColor(Color.WHITE);
        } else {
            showMe.setTextColor(Color.BLACK);
        }

        ContextCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.setOnMyLocationClickListener(this);
        googleMap.setTrafficEnabled(AppUtils.getBooleanPreferenceOr("MAPOVERLAYTRAFFIC", HomeActivity.this, false));
        googleMap.getUiSettings().setCompassEnabled(false);
        Log.i(logTag, "Map toolbar is " + googleMap.getUiSettings().isMapToolbarEnabled() + " MyLoation button is " + googleMap.getUiSettings().isMyLocationButtonEnabled());
    }

    @Override
    public boolean onMyLocationButtonClick() {
        Log.w(logTag, "Location Changed");
        // Returning false keeps the map's default behaviour of moving the camera to the user's
        // location.
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {
        Log.w(logTag, "Current location:\n" + location);
    }

    @Override
    public void onPause() {
        Log.i(logTag, "On Pause of HomeActivity");
        // Open dialogs are dismissed here, so that no dialog window outlives the paused screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();

        // A flag of "N" or empty means the server still needs this value. It is set to "P" before
        // the call starts, so another pause or resume does not start a second update while this
        // one is pending.
        if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("IsUidUpdated", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("IsUidUpdated", HomeActivity.this).equalsIgnoreCase(""))) {
            Log.i(logTag, "Updating UID");
            AppUtils.saveString("IsUidUpdated", "P", HomeActivity.this);
            AppUtils.updateUidOnServer(HomeActivity.this);
        }
        if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("IsTokenUpdated", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("IsTokenUpdated", HomeActivity.this).equalsIgnoreCase(""))) {
            Log.i(logTag, "Updating Token");
            AppUtils.saveString("IsTokenUpdated", "P", HomeActivity.this);
            AppUtils.updateTokenOnServer(HomeActivity.this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(logTag, "On Resume of HomeActivity");

        try {
            // Reconnects the client each time the screen comes back if the connection was lost
            // while it was away.
            if (googleApiClient.isConnected()) {
                Log.w(logTag, "On Resume Still and mGoogleApiClient is Connected ");
            } else {
                Log.i(logTag, "mGoogleApiClient is not connected. Initiating reconnection..");
                googleApiClient.reconnect();
            }

            // check for app update
            Long appCheckDate = AppUtils.getLongPreference("LastAppUpdateCheck", HomeActivity.this);
            Log.d(logTag, "LastAppUpdateCheck is " + appCheckDate.toString());
            Long currentAppUpdateCheckDate = new Date().getTime();
            Log.w(logTag, "currentAppUpdateCheckDate is " + currentAppUpdateCheckDate.toString());
            Long appCheckDifference = currentAppUpdateCheckDate - appCheckDate;
            Log.w(logTag, "App check difference " + appCheckDifference.toString());
            // 86400000 ms is 24 hours. The timestamp is saved only after checkAppVersion returns,
            // so if the check throws, the next resume tries again.
            if (appCheckDifference > 86400000l) {
                Log.i(logTag, "Checking App Update");

                checkAppVersion();
                AppUtils.saveLong("LastAppUpdateCheck", currentAppUpdateCheckDate, HomeActivity.this);
            } else {
                Log.i(logTag, "Not checking App Update");
            }

        } catch (Exception e) {
            Log.e(logTag, "On Resume " + e.getMessage());

        }

        // The steps run in this order, and an exception in any of them skips all the steps after
        // it. The catch block below then rolls back the "P" markers.
        try {

            // The delete, update and location syncs start only on an exact "N". An empty value
            // does not start them, unlike the other flags in this block.
            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isDeleteSync", HomeActivity.this).equalsIgnoreCase("N"))) {
                Log.i(logTag, "Delete Syncing");
                AppUtils.saveString("isDeleteSync", "P", HomeActivity.this);
                syncDeletedLocations(HomeActivity.this);
            }


            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isUpdateSync", HomeActivity.this).equalsIgnoreCase("N"))) {
                Log.i(logTag, "Update Syncing");
                AppUtils.saveString("isUpdateSync", "P", HomeActivity.this);
                syncLocationUpdates(HomeActivity.this);
            }


            // fetchingMyLocation is true only when fetchLocations was started by this resume, and
            // false on every other pass.
            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isFirstLogin", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("isFirstLogin", HomeActivity.this).equalsIgnoreCase(""))) {
                Log.i(logTag, "Fetching My Location");
                AppUtils.saveString("isFirstLogin", "P", HomeActivity.this);
                fetchingMyLocation = true;

                fetchLocations(HomeActivity.this);

            } else {
                fetchingMyLocation = false;
            }
            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isLocationSync", HomeActivity.this).equalsIgnoreCase("N"))) {
                Log.i(logTag, "Syncing Location");
                AppUtils.saveString("isLocationSync", "P", HomeActivity.this);
                syncPendingLocations(HomeActivity.this);
            }

            // The UID is sent only when a "uid" value is stored. If there is no network or no
            // stored uid, and the flag has never been set, signIn() runs instead, even when
            // offline.
            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("IsUidUpdated", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("IsUidUpdated", HomeActivity.this).equalsIgnoreCase("")) && !AppUtils.getStringPreference("uid", HomeActivity.this).equalsIgnoreCase("")) {
                Log.i(logTag, "Updating UID");
                AppUtils.saveString("IsUidUpdated", "P", HomeActivity.this);
                AppUtils.updateUidOnServer(HomeActivity.this);
            } else {
                if (AppUtils.getStringPreference("IsUidUpdated", HomeActivity.this).equalsIgnoreCase("")) {
                    Log.i(logTag, "UID is empty so updating");
                    signIn();
                }
            }


            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("IsTokenUpdated", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("IsTokenUpdated", HomeActivity.this).equalsIgnoreCase(""))) {
                Log.i(logTag, "Updating Token");
                AppUtils.saveString("IsTokenUpdated", "P", HomeActivity.this);
                AppUtils.updateTokenOnServer(HomeActivity.this);
            }

            // The topic subscriptions do not set "P" first, so each resume calls again while the
            // flag is still "N" or empty.
            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("AndroidSubscribed", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("AndroidSubscribed", HomeActivity.this).equalsIgnoreCase(""))) {
                Log.i(logTag, "Subscribing OS Topic..");
                AppUtils.subscribeToAndroidTopic(HomeActivity.this);
            }

            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("CountrySubscribed", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("CountrySubscribed", HomeActivity.this).equalsIgnoreCase(""))) {
                Log.i(logTag, "Subscribing Country Topic..");
                AppUtils.subscribeToCountryTopic(HomeActivity.this);
            }

            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("globalSubscribed", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("globalSubscribed", HomeActivity.this).equalsIgnoreCase(""))) {
                Log.i(logTag, "Subscribing Global Topic..");
                AppUtils.subscribeToGlobalTopic(HomeActivity.this);
            }

            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase(""))) {
                Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");
                AppUtils.saveString("isFriendSynced", "P", HomeActivity.this);
                loadFriends(HomeActivity.this);
            }


        } catch (Exception e) {
            Log.e(logTag, "On Resume " + e.getMessage());
            // Every flag still at "P" is put back to "N", including one set by an earlier resume.
            // The step then runs again on the next resume with network.
            if (AppUtils.getStringPreference("isDeleteSync", HomeActivity.this).equalsIgnoreCase("P")) {
                Log.i(logTag, "DeleteSync My Location");
                AppUtils.saveString("isDeleteSync", "N", HomeActivity.this);
            }
            if (AppUtils.getStringPreference("isUpdateSync", HomeActivity.this).equalsIgnoreCase("P")) {
                Log.i(logTag, "UpdateSync My Location");
                AppUtils.saveString("isUpdateSync", "N", HomeActivity.this);
            }
            if (AppUtils.getStringPreference("isFirstLogin", HomeActivity.this).equalsIgnoreCase("P")) {
                Log.i(logTag, "Updating First login");
                AppUtils.saveString("isFirstLogin", "N", HomeActivity.this);
            }
            if (AppUtils.getStringPreference("isLocationSync", HomeActivity.this).equalsIgnoreCase("P")) {
                Log.i(logTag, "Fetching My Location");
                AppUtils.saveString("isLocationSync", "N", HomeActivity.this);
            }
            if (AppUtils.getStringPreference("IsUidUpdated", HomeActivity.this).equalsIgnoreCase("P")) {
                Log.i(logTag, "UID update");
                AppUtils.saveString("IsUidUpdated", "N", HomeActivity.this);
            }
            if (AppUtils.getStringPreference("IsTokenUpdated", HomeActivity.this).equalsIgnoreCase("P")) {
                Log.i(logTag, "Token Update");
                AppUtils.saveString("IsTokenUpdated", "N", HomeActivity.this);
            }
            if (AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase("P")) {
                Log.i(logTag, "Friend Sync");
                AppUtils.saveString("isFriendSynced", "N", HomeActivity.this);

            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(logTag, "On Start of HomeActivity");

        // The app's private files directory is stored under "Path" on every start.
        currentLocation = getApplicationContext().getFilesDir().getAbsolutePath();
        AppUtils.saveString("Path", currentLocation, HomeActivity.this);
        Log.i(logTag, "Path is " + currentLocation);

    }

    @Override
    public void onStop() {
        Log.i(logTag, "On Stop of HomeActivity");
        super.onStop();
    }

    @OnClick(R.id.iv_drawer)
    public void openDrawer() {
        drawerLayout.K(Gravity.LEFT);
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(new View(HomeActivity.this).getWindowToken(), 0);
        }
        Log.d("TAG", "openDrawer: clicked");
    }

    /**
     * Single-choice list of map types. The item index is the map type minus one. Unlike
     * showMapTypeSelectorDialog2, this dialog does not save the choice to "MAPTYPE".
     */
    public void showMapTypeSelectorDialog(View view) {
        AlertDialog.Builder mapTypeBuilder = new AlertDialog.Builder(this);
        mapTypeBuilder.setTitle("Select Map Type");
        // Index of the current map type in the list
        int selectedRadioButton = googleMap.getMapType() - 1;
        Log.w(logTag, "Selected map type is " + googleMap.getMapType());
        // The list items must stay in the same order as the map type values 1 to 4 for the
        // preselected index to match.
        mapTypeBuilder.setSingleChoiceItems(mapTypeNames, selectedRadioButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.w(logTag, "Map Item selected is " + item);
                switch (item) {
                    case 0:
                        googleMap.setMapType(1);
                        showMe.setTextColor(getResources().getColor(android.R.color.black));
                        break;
                    case 1:
                        googleMap.setMapType(2);
                        showMe.setTextColor(Color.WHITE);
                        break;
                    case 2:
                        googleMap.setMapType(3);
                        showMe.setTextColor(Color.BLACK);
                        break;
                    case 3:
                        googleMap.setMapType(4);
                        showMe.setTextColor(Color.BLACK);
                        break;

                    default:
                        googleMap.setMapType(1);
                        showMe.setTextColor(getResources().getColor(android.R.color.black));
                        break;
                }
            }
        });
        final AlertDialog mapTypeDialog = mapTypeBuilder.create();
        mapTypeDialog.setCanceledOnTouchOutside(true);
        mapTypeDialog.show();
    }

    public void showMapTypeSelectorDialog2(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.map_dialog, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        // The radio buttons must be in map type order. For example, terrain (3) checks child 2.
        int selectedRadioButton = googleMap.getMapType() - 1;
        mapTypeGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
        // The initial check is made before the listener is attached, so opening the dialog does
        // not save a map type.
        mapTypeGroup.check(mapTypeGroup.getChildAt(selectedRadioButton).getId());

        mapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioButton = (RadioButton) group.findViewById(checkedId);
                String selectedMapType = radioButton.getText().toString().trim();
                // Matches on the trimmed button label. Any label other than the three listed falls
                // back to the normal map type (1).
                switch (selectedMapType) {
                    case "Hybrid":
                        googleMap.setMapType(4);
                        AppUtils.saveLong("MAPTYPE", 4L, HomeActivity.this);
                        showMe.setTextColor(Color.WHITE);

                        break;
                    case "Terrain":
                        googleMap.setMapType(3);
                        AppUtils.saveLong("MAPTYPE", 3L, HomeActivity.this);
                        showMe.setTextColor(Color.BLACK);

                        break;
                    case "Satellite":
                        googleMap.setMapType(2);
                        AppUtils.saveLong("MAPTYPE", 2L, HomeActivity.this);
                        showMe.setTextColor(Color.WHITE);

                        break;
                    default:
                        googleMap.setMapType(1);
                        AppUtils.saveLong("MAPTYPE", 1L, HomeActivity.this);
                        showMe.setTextColor(Color.BLACK);

                        break;
                }

                Log.w(logTag, "Selected text is " + radioButton.getText().toString() + " ID is " + checkedId + " 2nd id" + radioButton.getId());
            }
        });

        checkBox = dialogView.findViewById(R.id.map_traffic);
        // The checkbox is set from the stored preference before its listener is attached, so
        // opening the dialog does not rewrite the preference or toggle traffic.
        checkBox.setChecked(AppUtils.getBooleanPreferenceOr("MAPOVERLAYTRAFFIC", HomeActivity.this, false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    googleMap.setTrafficEnabled(true);
                    AppUtils.saveBoolean("MAPOVERLAYTRAFFIC", true, HomeActivity.this);
                } else {
                    googleMap.setTrafficEnabled(false);
                    AppUtils.saveBoolean("MAPOVERLAYTRAFFIC", false, HomeActivity.this);
                }
            }
        });
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @OnClick(R.id.show_me)
    public void showMeClicked() {
        showFriendLocation();
    }


    @OnClick(R.id.Zoom)
    public void showNumberPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);

        builder.setTitle("Zoom");
        builder.setMessage("Select the Zoom level for the Map while tracking friend.");
        builder.setView(layout);

        final NumberPicker numberPicker = (NumberPicker) layout.findViewById(R.id.dialog_number_picker);
        // Zoom can be picked from 1 to 20, and the wheel stops at both ends. It opens at the
        // current zoomLevel, which starts at 18.
        numberPicker.setMaxValue(20);
        numberPicker.setMinValue(1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setValue(zoomLevel);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                Log.d(logTag, "onValueChange: ");
            }
        });

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen value is stored through setZoomLevel and read back for the label. The
                // friend location is then shown again at the new zoom.
                HomeActivity.setZoomLevel(HomeActivity.this,numberPicker.getValue());
                buttonZoom.setText("Zoom (" + HomeActivity.getZoomLevel(HomeActivity.this) + ")");
                Log.d(logTag, "onClick: " + numberPicker.getValue());
                showFriendLocation();
            }
        });

        // Cancel leaves the zoom level and the label unchanged.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();

    }


}
