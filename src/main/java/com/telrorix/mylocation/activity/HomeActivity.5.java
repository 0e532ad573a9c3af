package com.telrorix.mylocation.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.apiCallBack.GcmResponse;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.b;
import retrofit2.q;

import unnamed.ApiCallback;
import unnamed.AppConfig;
import unnamed.DateUtils;

/**
 * Map screen for following one friend. It starts and stops tracking through both the server API
 * and flags under the friend's Firebase "User" node, and switches the layout between profile mode
 * and tracking mode. Many fields are static, so they are shared by every instance of this
 * activity.
 */
public class HomeActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener {


    @BindView(R.id.fixed_zoom)
    public CheckBox fixedZoom;
    @BindView(R.id.show_me)
    public CheckBox showMe;

    public String logTag = "Home Activity";
    public boolean isActive = false;

    public static ArrayList<UserImageList> userImageList;
    public static String sessionId = "";
    public static TextView nameText;
    public static DrawerLayout drawerLayout;
    public static ImageView imageView;

    private GoogleApiClient googleApiClient;
    public static GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    public static CameraUpdate cameraUpdate2;
    public static Marker friendMarker;
    public static Marker myMarker;

    private String defaultLocation = "18.60238640|73.90699270";
    private String lastSavedLocation = "";

    public double friendLongitude;
    public double longitude;
    public double friendLatitude;
    private boolean isTrackingEnabled;
    private int zoomLevel = 18;

    private Dialog progressDialog;
    @BindView(R.id.nsv)
    public NestedScrollView nsv;

    @BindView(R.id.button_Zoom)
    public TextView buttonZoom;

    public boolean isFriendSynced = false;


    public static int selectedIndex;

    @BindView(R.id.ivGetLocation)
    public ImageView ivGetLocation;
    public NumberPicker intervalPicker;
    public static ScheduledExecutorService scheduler = null;
    private boolean isAddressUpdating = false;
    private DatabaseReference databaseRef;
    public static PopupWindow popupWindow;

    /**
     * Moves the friend marker to friendLatitude/friendLongitude and animates the camera.
     * friendMarker, myMarker, googleMap and userImageList must already be set, and selectedIndex
     * must be a valid position in userImageList.
     */
    public void showFriendLocation() {
        friendMarker.setVisible(true);
        friendMarker.setPosition(new LatLng(friendLatitude, friendLongitude));
        friendMarker.setTitle(userImageList.get(selectedIndex).getFirstname());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(friendLatitude, friendLongitude));
        CameraPosition targetPosition = null;
        // With fixed zoom, the camera also snaps to zoomLevel (18). Otherwise only the target is
        // set, and the builder's default zoom is used.
        if (fixedZoom.isChecked()) {

            targetPosition = new CameraPosition.Builder().target(new LatLng(friendLatitude, friendLongitude)).zoom(zoomLevel).
                    build();
        } else {
            targetPosition = new CameraPosition.Builder().target(new LatLng(friendLatitude, friendLongitude)).
                    build();
        }
        Log.i(logTag, "Setting Location " + friendLatitude + "," + friendLongitude);
        cameraUpdate = CameraUpdateFactory.newCameraPosition(targetPosition);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(friendMarker.getPosition());
        builder.include(myMarker.getPosition());

        Location myLoc = new Location("point A");

        myLoc.setLatitude(myMarker.getPosition().latitude);
        myLoc.setLongitude(myMarker.getPosition().longitude);

        Location yourLoc = new Location("point B");

        yourLoc.setLatitude(friendMarker.getPosition().latitude);
        yourLoc.setLongitude(friendMarker.getPosition().longitude);

        // Straight-line distance in meters between the two markers. Here it is only logged.
        float distance = myLoc.distanceTo(yourLoc);
        Log.i(logTag, "Radius in meter is " + AppUtils.formatDistance(distance, true));
        LatLngBounds bounds = builder.build();
        int padding = 200; // offset from edges of the map in pixels

        CameraUpdate finalUpdate;
        // With "show me" checked, the view is fitted to a box holding both markers, so the zoom
        // button has no use and is hidden. Otherwise the camera centres on the friend.
        if (showMe.isChecked()) {
            finalUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            buttonZoom.setVisibility(View.INVISIBLE);
        } else {
            finalUpdate = CameraUpdateFactory.newCameraPosition(targetPosition);
            buttonZoom.setVisibility(View.VISIBLE);

        }
        // This has to come after the if/else. It overrides the visibility chosen above, so the
        // zoom button stays hidden while an address update runs.
        if (isAddressUpdating) {
            buttonZoom.setVisibility(View.INVISIBLE);
        }
        googleMap.animateCamera(finalUpdate, new GoogleMap.CancelableCallback() {

            @Override
            public void onFinish() {
                try {
                    friendMarker.showInfoWindow();
                    Toast.makeText(getApplicationContext(), "Location set for " + userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname(), Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    Log.e(logTag, "Error on finished " + exception.toString());
                    AppUtils.saveString("isFriendSynced", "N", HomeActivity.this);
                    drawerLayout.K(Gravity.LEFT);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * When stopLocally is true, the server is not contacted. Only the Firebase flag and the local
     * UI and updates are reset. When it is false, the stop_track API is called, and the UI is
     * reset only if the server reports success == 1.
     */
    public void stopTracking(final Context context, int friendId, String firebaseUid, String friendUserId, boolean stopLocally) {
        if (!stopLocally) {
            final Dialog progressDialog = ProgressDialog.show(this, "Please Wait...", "");
            progressDialog.show();
            String userId64 = AppUtils.getStringPreference("UserId64", context);
            String password = AppUtils.getStringPreference("Password", context);
            String sessionKey = sessionId;
            Log.w(logTag, "Stopping Tracking for ID " + friendId + " and UID " + firebaseUid);
            try {

                // The Firebase tracking flag is cleared before the server call and whatever the
                // server answers. A write error is only logged, and the API call still goes out.
                FirebaseDatabase.getInstance().getReference("User").
                        child(firebaseUid + "/location/tracking").setValue(false);
            } catch (Exception e) {
                Log.e(logTag, "Error while stopping tracking. " + e.toString());
            }
            API api = App.retrofit.g(API.class);

            Log.d(logTag, "Calling Stop Track Api.. Base URL is " + App.retrofit.a().toString());
            b<GcmResponse> call = api.stop_track(AppConfig.authKey, userId64, password, sessionKey, friendId, friendUserId);
            call.q(new ApiCallback<GcmResponse>() {
                @Override
                public void onFailure(b<GcmResponse> call, Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (t.getLocalizedMessage().equals("connect timed out")) {
                        Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                    }
                    Log.d("response", "onFailure: " + t.getLocalizedMessage());
                    AppUtils.checkServerConfigIfNeeded(HomeActivity.this);
                }

                @Override
                public void onResponse(b<GcmResponse> call, q<GcmResponse> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d("res", "onResponse: " + response.a().getSuccess());
                    // This reverses everything startTracking turns on: the Firebase listener, the
                    // tracking controls, the profile views, keep-screen-on and the saved
                    // "IsTracking" flag.
                    if (response.a().getSuccess() == 1) {
                        try {
                            getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                            showMe.setVisibility(View.INVISIBLE);
                            buttonZoom.setVisibility(View.INVISIBLE);
                            findViewById(R.id.navMyProfile).setVisibility(View.VISIBLE);
                            findViewById(R.id.nsv).setVisibility(View.VISIBLE);
                            findViewById(R.id.profileMessage).setVisibility(View.GONE);
                            ivGetLocation.setVisibility(View.VISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);
                            nameText.setText(userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
                            // The scheduler and popup are torn down only if a stop is not already
                            // in progress. Otherwise the listener path is assumed to have done it,
                            // and this branch only logs.
                            if (!isTrackingStopping(HomeActivity.this)) {
                                getLocation();
                                // Stop the Scheduler as well if user stopped tracking
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                stopScheduler(HomeActivity.this);
                                stopScheduler();
                                Log.w(logTag, "Stopping Scheduler and Periodic Updates 1..");

                            } else {
                                Log.w(logTag, "Tracking already stopped by Listener..");
                            }
                        } catch (Exception exception) {
                            Log.e(logTag, "Error while removing db Listener " + exception.toString());
                        }

                        Toast.makeText(context, "Tracking stopped.", Toast.LENGTH_SHORT).show();
                    } else if (response.a().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                        try {
                            // For a logged-out or deactivated account, the listener and scheduler
                            // are stopped before the logout dialog is shown. The tracking UI is
                            // left as it is.
                            getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                            stopScheduler();
                        } catch (Exception exception) {
                            Log.e(logTag, "Error while removing db Listener " + exception.toString());
                        }
                        AppUtils.showLogoutDialog(HomeActivity.this, response.a().getMessage());
                    } else if (response.a().getMessage().equals("Your friend seems to be logged out.")) {
                        try {
                            getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                            stopScheduler();
                        } catch (Exception exception) {
                            Log.e(logTag, "Error while removing db Listener " + exception.toString());
                        }
                    } else if (response.a().getMessage().equals("Not a valid Friend.")) {
                        Toast.makeText(context, response.a().getMessage(), Toast.LENGTH_SHORT).show();
                        AppUtils.saveString("isFriendSynced", "N", context);
                    } else if (response.a().getResult() == 0 && response.a().getSuccess() == 0) {
                        Toast.makeText(context, response.a().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Failed to stop tracking.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            try {

                FirebaseDatabase.getInstance().getReference("User").
                        child(firebaseUid + "/location/tracking").setValue(false);
            } catch (Exception e) {
                Log.e(logTag, "Error while stopping tracking. " + e.toString());
            }
            try {
                databaseRef.removeEventListener(friendLocationListener);
                showMe.setVisibility(View.INVISIBLE);
                buttonZoom.setVisibility(View.INVISIBLE);
                findViewById(R.id.navMyProfile).setVisibility(View.VISIBLE);
                findViewById(R.id.nsv).setVisibility(View.VISIBLE);
                findViewById(R.id.profileMessage).setVisibility(View.GONE);
                ivGetLocation.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);
                nameText.setText(userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
                // The local path checks isAddressUpdating instead of isTrackingStopping. It stops
                // location updates directly rather than requesting a fresh location.
                if (!isAddressUpdating) {
                    // Stop the Scheduler as well if user stopped tracking
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    stopLocationUpdates();
                    stopScheduler();
                    Log.w(logTag, "Stopping Scheduler and Periodic Updates 4..");

                } else {
                    Log.w(logTag, "Tracking already stopped by Listener..");
                }
            } catch (Exception exception) {
                Log.e(logTag, "Error while removing db Listener " + exception.toString());
            }
        }
    }


    /**
     * intervalTimeMin is the tracking length in minutes. It sets both the Firebase tracking_till
     * time and the scheduler delay.
     */
    public void startTracking(final Context context, int friendId, String firebaseUid, int intervalTimeMin) {
        final Dialog progressDialog = ProgressDialog.show(this, "Please Wait...", "");
        progressDialog.show();
        // The "UserID" preference must hold a decimal number. Long.valueOf throws otherwise, after
        // the progress dialog is shown but before any Firebase write or request.
        long userId = Long.valueOf(AppUtils.getStringPreference("UserID", this));
        String userId64 = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionKey = sessionId;
        Log.w(logTag, "Tracking for ID " + friendId + " and UID " + firebaseUid);
        DatabaseReference databaseReferenceUsers = FirebaseDatabase.getInstance().
                getReference("User");


        try {
            // The end time is taken as UTC minutes from now. It is saved locally as "TrackingTill"
            // and written next to the tracking flag, so the friend's node carries the same
            // deadline.
            String tracking_till = DateUtils.getUtcTimeAfterMinutes(intervalTimeMin);
            Log.w(logTag, firebaseUid + " Tracking Till UTC" + tracking_till + "Tracking Till Local " + DateUtils.utcToLocal(tracking_till));
            AppUtils.saveString("TrackingTill", tracking_till, this);
            // tracking is set to true before the server confirms. Each branch below that handles a
            // rejected response writes it back to false.
            databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(true);
            databaseReferenceUsers.child(firebaseUid + "/location/tracking_till").setValue(tracking_till);
            // The tracker's own numeric user ID is stored in the friend's location node.
            databaseReferenceUsers.child(firebaseUid + "/location/id").setValue(userId);
        } catch (Exception e) {
            Log.e(logTag, "Error while starting tracking. " + e.toString());
        }

        API api = App.retrofit.g(API.class);

        Log.i(logTag, "Calling Track Api.. Base URL is " + App.retrofit.a().toString());
        b<GcmResponse> call = api.track_friend(AppConfig.authKey, userId64, password, sessionKey, friendId);
        call.q(new ApiCallback<GcmResponse>() {
            @Override
            public void onFailure(b<GcmResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t.getLocalizedMessage().equals("connect timed out")) {
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                Log.d("response", "onFailure: " + t.getMessage());
                Log.w("resonse", t.fillInStackTrace().toString());
                AppUtils.checkServerConfigIfNeeded(HomeActivity.this);
            }

            @Override
            public void onResponse(b<GcmResponse> call, q<GcmResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("res", "onResponse: " + response.a().getSuccess());
                if (response.a().getSuccess() == 1) {
                    Toast.makeText(context, "Request for Tracking Friend has been initiated.", Toast.LENGTH_SHORT).show();

                    // Only runs on success == 1. Location updates, the Firebase listener, the
                    // scheduler and the tracking UI all start together here.
                    startLocationUpdates(HomeActivity.this);
                    setTracking(HomeActivity.this, false);
                    try {

                        // The reference must be stored before the listener is added. stopTracking
                        // removes friendLocationListener from this stored reference, so attaching
                        // it anywhere else would leave it registered.
                        setDatabaseReference(HomeActivity.this, FirebaseDatabase.getInstance().
                                getReference("User/" + firebaseUid + "/location"));
                        // Value event listener for realtime data update
                        getDatabaseReference(HomeActivity.this).addValueEventListener(friendLocationListener);
                        // Minutes are converted to milliseconds in int arithmetic, for example 15
                        // min gives 15 * 60 * 1000 = 900000. Values stay within int range up to
                        // 35791 minutes.
                        scheduleTracking(intervalTimeMin * 60 * 1000);
                        showMe.setVisibility(View.VISIBLE);
                        buttonZoom.setVisibility(View.VISIBLE);
                        ivGetLocation.setVisibility(View.GONE);
                        findViewById(R.id.navMyProfile).setVisibility(View.GONE);
                        findViewById(R.id.nsv).setVisibility(View.GONE);
                        findViewById(R.id.profileMessage).setVisibility(View.VISIBLE);
                        // The screen is kept on while tracking. stopTracking clears this flag
                        // again.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        // "IsTracking" is saved only after the listener and scheduler are set up.
                        // If the block throws, the flag stays unset.
                        AppUtils.saveBoolean("IsTracking", true, HomeActivity.this);
                        // This saves the list position selectedIndex, not friendId. It stays
                        // meaningful only while userImageList keeps the same order.
                        AppUtils.saveString("TrackingID", String.valueOf(selectedIndex), HomeActivity.this);
                    } catch (Exception exception) {
                        Log.e(logTag, "Error while adding db Listener " + exception.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (response.a().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while starting tracking" + e.toString());
                    }
                    AppUtils.showLogoutDialog(HomeActivity.this, response.a().getMessage());
                } else if (response.a().getMessage().equals("Not a valid Friend.")) {
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while starting tracking" + e.toString());
                    }
                    // The friendship is gone on the server side, so the local friend-sync flag is
                    // set to "N" before the dialog is shown.
                    AppUtils.saveString("isFriendSynced", "N", context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage("It seems that you both are not friends any more, please add your friend again and retry.");
                    builder.setTitle("My Location");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (response.a().getMessage().contains("could not be has been Initiated. Please try again later.")) {
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while  tracking" + e.toString());
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage("It seems that your Friend is not using the app any more. Please ask them to re-login to the app again.");
                    builder.setTitle("My Location");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (response.a().getMessage().contains("seems to be logged out.")) {
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while  tracking" + e.toString());
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    // Here the server's message is shown as it is, unlike the fixed texts used in
                    // the other rejection dialogs.
                    builder.setMessage(response.a().getMessage());
                    builder.setTitle("My Location");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (response.a().getResult() == 0 && response.a().getSuccess() == 0) {
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while starting tracking" + e.toString());
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage("Request for Tracking Friend could not be initiated, please try again");
                    builder.setTitle("My Location");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while stopping tracking" + e.toString());
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage("Request for Tracking Friend could not be initiated, please try again");
                    builder.setTitle("My Location");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }
}
