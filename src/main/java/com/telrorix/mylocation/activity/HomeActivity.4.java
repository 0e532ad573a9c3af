package com.telrorix.mylocation.activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.b;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.models.User1;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.p;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.DateUtils;
import unnamed.ImageTransform;

public class HomeActivity extends
        AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener {
    /**
     * Static fields are shared by every instance and outlive a recreated activity within the same
     * process.
     */
    public static ScheduledExecutorService scheduler;
    private static LocationsDbAdapter dbAdapter;
    public static PopupWindow popupWindow;
    public static int friendIndex = 0;
    public static LinearLayout headerLayout;
    public static TextView nameText;
    public static SearchView searchView;
    public static DrawerLayout drawerLayout;
    public static RecyclerView friendsList2;
    public static GoogleMap googleMap;
    public static Marker friendMarker;
    public static ArrayList<UserImageList> userImageList;
    public static ArrayList<User1> friendsList;
    public static int selectedIndex = 0;
    public static TextView addressView;
    private static final CharSequence[] mapTypeNames = {"Default", "Satellite", "Terrain", "Hybrid"};
    public String logTag = "Home Activity";
    public boolean debugEnabled = false;
    @BindView(R.id.start_track_friend)
    public TextView btStartTrack;
    @BindView(R.id.stop_track_friend)
    public TextView btStopTrack;
    @BindView(R.id.ivGetLocation)
    public ImageView ivGetLocation;
    @BindView(R.id.button_Zoom)
    public TextView buttonZoom;
    @BindView(R.id.show_me)
    public CheckBox showMe;
    @BindView(R.id.nsv)
    public NestedScrollView nsv;
    public String userName;
    public SupportMapFragment mapFragment;
    public double friendLatitude;
    public boolean isLoading;
    public boolean isAdFree = false;
    public boolean isFriendSynced = false;
    public boolean isFirstLoad = false;
    public NumberPicker intervalPicker;
    public double latitude, longitude;
    private static String encryptionKey;
    private static boolean appVersionChecked;
    public double myLatitude;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private boolean isLocationRequested;
    private DatabaseReference databaseRef;
    private String lastSavedLocation = "";
    private int retryCount = 0;
    private Dialog alertDialog = null;
    private boolean isAddressUpdating = false;

    // Wraps an already built dialog so it can be shown through the fragment manager.
    public static class DialogHolderFragment extends DialogFragment {
        private Dialog dialog = null;

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return dialog;
        }
    }

    /**
     * The map is set up only while the shared googleMap is null. getMapAsync then delivers the map
     * to onMapReady on the main thread.
     */
    private void setupMap() {
        if (googleMap == null) {
            Log.w(logTag, "Map is null hence setting up..");
            GoogleMapOptions options = new GoogleMapOptions();
            options.zoomControlsEnabled(true).mapToolbarEnabled(true);
            mapFragment = SupportMapFragment.newInstance(options);
            mapFragment = (SupportMapFragment) getSupportFragmentManager().p0(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            Log.w(logTag, "Map is not null");
        }

        // Both coordinates are reset on every call, whether or not the map already existed.
        friendLatitude = 0.00155;
        latitude = 0.00155;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward instead of stacking a new
     * one. Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent.
     */
    private void showNotification(String message) {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .D(true)
                .P("My Location")
                .O(message)
                .setStyle(new NotificationCompat.e()
                        .A(message))
                .N(intent);

        // From Lollipop the small status bar icon is drawn as a white silhouette from its alpha
        // channel, so a white variant is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.t0(R.drawable.ic_launcher_white_144x144);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_180x180));
            builder.J(0x2B2C56);

        } else {
            builder.t0(R.drawable.ic_launcher);
        }

        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so each new message replaces the one already shown.
        nm.notify(0, builder.h());
        Log.d(logTag, "Message Notification: " + message);
    }

    /**
     * getErrorDialog returns null for results it cannot resolve, and then nothing is shown.
     * Request code 9000 comes back through onActivityResult.
     */
    private void showPlayServicesError(int result) {
        Dialog alertDialog = GooglePlayServicesUtil.getErrorDialog(result, this, 9000);
        if (alertDialog != null) {
            DialogHolderFragment newFragment = new DialogHolderFragment();
            newFragment.setDialog(alertDialog);
            newFragment.show(getSupportFragmentManager(), logTag);
        }
    }

    /**
     * Needs friendMarker to be set and selectedIndex to be within userImageList. Any exception,
     * including a bad index or an unparsable size, is logged and swallowed.
     */
    private void showFriendImage() {
        try {

            Log.i(logTag, "showFriendImageOnResume...");
            friendMarker.showInfoWindow();
            Log.i(logTag, "Location set for " + userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
            // The stored screenHeight value sets both target dimensions, so the loaded image is
            // square.
            int screenWidth = Integer.valueOf(AppUtils.getStringPreference("screenHeight", HomeActivity.this));

            Target target = new Target() {
                @Override
                public void a(Drawable errorDrawable) {
                    Log.d(logTag, "onBitmapFailed");
                }

                @Override
                public void b(Drawable placeHolderDrawable) {
                    Log.d(logTag, "onPrepareLoad");
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.w(logTag, "onBitmapLoaded");
                    // On failure the marker keeps its current icon; it changes only when a bitmap
                    // arrives.
                    HomeActivity.friendMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
            };
            Log.w(logTag, String.valueOf(HomeActivity.selectedIndex)+" Location "+String.valueOf(friendLatitude)+","+String.valueOf(latitude));
            // The local file is loaded only when image bytes are present and non-empty. Otherwise
            // the profile drawable is used.
            if (userImageList.get(selectedIndex).getImage() != null && userImageList.get(selectedIndex).getImage().length > 0) {
                Log.w(logTag, "Inside Local profile Image " + userImageList.get(selectedIndex).getLocalProfileimage());

                Picasso.with(HomeActivity.this)
                        .load("file://" + userImageList.get(selectedIndex).getLocalProfileimage())
                        .q(p.NO_CACHE)
                        .w(R.drawable.profile)
                        .transform(new ImageTransform())
                        .z(screenWidth, screenWidth)
                        .into(target);

                Log.w(logTag, "loading Image is " + userImageList.get(selectedIndex).getLocalProfileimage());
            } else {
                Log.w(logTag, "Inside else of Local profile Image ");
                Picasso.with(HomeActivity.this)
                        .load(R.drawable.profile)
                        .w(R.drawable.profile)
                        .transform(new ImageTransform())
                        .z(screenWidth, screenWidth)
                        .into(target);
            }
        } catch (Exception e) {
            Log.e(logTag, "Error while showing friend image again");
        }
    }


    /**
     * The dialog cannot be dismissed with back or by touching outside, so the user must choose a
     * button. In the mandatory case, Quit finishes the activity.
     */
    private void showUpdateDialog(boolean isMandatory) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
        alertDialog.setPositiveButton(
                "Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The market scheme needs an app that handles it. Without one,
                        // startActivity throws ActivityNotFoundException.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telrorix.mylocation")));
                        dialog.dismiss();
                    }
                });
        Log.w(logTag, "Show dialog, Mandatory is " + isMandatory);
        if (!isMandatory) {
            alertDialog.setTitle("A New Update is Available");

            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            alertDialog.setTitle("This app version needs to be updated to continue..");
            alertDialog.setNegativeButton("Quit",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }

        alertDialog.setCancelable(false);
        // The shown dialog is kept in the field, which is distinct from the local builder of the
        // same name.
        this.alertDialog = alertDialog.show();
    }

    public static void triggerLocationSetup(HomeActivity obj) {
        obj.loadProfileImage();
    }

    /**
     * Reads the static appVersionChecked flag, which is shared by every HomeActivity instance.
     */
    public static boolean isTrackingActive() {
        return appVersionChecked;
    }

    /**
     * Returns the value passed in, so a call can be used directly as a condition.
     */
    public static boolean setTrackingActive(boolean value) {
        appVersionChecked = value;
        return value;
    }


    /**
     * Nothing is requested unless fine or coarse location is granted. googleApiClient must already
     * be connected, or the fused API throws IllegalStateException.
     */
    private void requestLocationUpdates() {
        if (b.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                b.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    public static void startLocationUpdates(HomeActivity obj) {
        obj.requestLocationUpdates();
    }

    /**
     * Updates are removed only when the client is connected. Any exception, such as a null client,
     * is logged rather than thrown.
     */
    private void stopLocationUpdates() {
        try {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            } else {
                Log.i(logTag, "Google Client not connected yet.");
            }
        } catch (Exception e) {
            Log.e(logTag, "Error while stopping periodic update" + e.toString());
        }
    }



    /**
     * Reads the selected friend's location node once and acts on its tracking, tracking_till and
     * id children. If tracking is active and this user started it, both updates and tracking are
     * stopped. If another user started it, only the local view is reset. If it is inactive or
     * expired, tracking is still stopped. Without a network nothing is read.
     */
    private void checkTrackingStatus(boolean isAutoStop) {
        // Cleared before anything else, so isTrackingStopping reports false from the start of
        // every check, whatever the outcome.
        isAddressUpdating = false;

        if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
            try {

                Log.i(logTag, "Stopping tracking..  for " + userImageList.get(selectedIndex).getId().toString());
                Log.w(logTag, "Current Status of tracking.");
                FirebaseDatabase.getInstance().getReference("User").child(userImageList.get(selectedIndex).getUid()).child("location").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            // A missing tracking or id child unboxes null and throws here. The try
                            // around the listener registration does not cover this callback,
                            // because the callback runs later.
                            boolean curStatus = dataSnapshot.child("tracking").getValue(Boolean.class);
                            String track_till = dataSnapshot.child("tracking_till").getValue(String.class);
                            long location_id = dataSnapshot.child("id").getValue(Long.class);
                            // The stored UserID must parse as a long, or Long.valueOf throws
                            // NumberFormatException.
                            long curId = Long.valueOf(AppUtils.getStringPreference("UserID", HomeActivity.this));

                            Date currentDate = new Date();
                            Log.i(logTag, "Tracking Till UTC " + track_till);
                            Log.i(logTag, "Tracking Till Local " + DateUtils.formatLocal(track_till));
                            Log.i(logTag, "Current Local Date " + currentDate);
                            // Tracking counts as active only while this difference is positive.
                            long milliseconds = DateUtils.difference(DateUtils.parse(track_till), currentDate);
                            Log.i(logTag, "Tracking Till in long " + milliseconds);
                            if (curStatus && milliseconds > 0) {
                                // Matching the id against the stored UserID is what tells whether
                                // this user started the tracking session.
                                if (curStatus && milliseconds > 0 && location_id == curId) {
                                    Log.i(logTag, "Tracking is on by me at 2 " + curStatus + " " + milliseconds + " " + location_id);
                                    stopPeriodicUpdates(HomeActivity.this);
                                    // The position string is friendLatitude, a comma, then
                                    // latitude. After setupMap it is "0.00155,0.00155".
                                    stopTracking(getApplicationContext(), userImageList.get(HomeActivity.selectedIndex).getId(), userImageList.get(selectedIndex).getUid(), String.valueOf(friendLatitude) + "," + String.valueOf(latitude), isAutoStop);
                                } else if (curStatus && milliseconds > 0 && location_id != curId && showMe.getVisibility() == View.VISIBLE) {
                                    Log.i(logTag, "Tracking is On by other user at 3, user is " + location_id + curStatus + " " + milliseconds + " " + "Ask you for option");
                                    try {
                                        // Detaching the listener stops further friend positions
                                        // from reaching the map before the view is rebuilt.
                                        getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);

                                        //remove irrelevant ui
                                        showMe.setVisibility(View.INVISIBLE);
                                        buttonZoom.setVisibility(View.INVISIBLE);
                                        ivGetLocation.setVisibility(View.VISIBLE);
                                        ((LinearLayout) findViewById(R.id.navMyProfile)).setVisibility(View.VISIBLE);
                                        ((NestedScrollView) findViewById(R.id.nsv)).setVisibility(View.VISIBLE);
                                        ((LinearLayout) findViewById(R.id.profileMessage)).setVisibility(View.GONE);
                                        // With tracking over, the screen may sleep again.
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);

                                        nameText.setText(userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                                        lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        nameText.setLayoutParams(lp);
                                        headerLayout.setVisibility(View.VISIBLE);

                                        //update tracking status value so that popup button updated
                                        setTracking(HomeActivity.this, true);

                                        //reset latlong to current
                                        getLocation();

                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }

                                        // Periodic updates and the scheduler are both stopped, so
                                        // no further position work is scheduled for this friend.
                                        stopPeriodicUpdates(HomeActivity.this);
                                        stopScheduler();

                                        Log.w(logTag, "Stopping Scheduler and Periodic Updates 2..");

                                    } catch (Exception e) {
                                        Log.e(logTag, "Error while adding db Listener " + e.toString());
                                    }

                                } else {
                                    Log.i(logTag, "No idea " + curStatus + " " + milliseconds + " " + location_id);
                                }
                            } else {
                                Log.i(logTag, "Tracking is off at 1 " + curStatus + " " + milliseconds + " " + location_id);

                                stopPeriodicUpdates(HomeActivity.this);
                                stopTracking(getApplicationContext(), userImageList.get(HomeActivity.selectedIndex).getId(), userImageList.get(selectedIndex).getUid(), String.valueOf(friendLatitude) + "," + String.valueOf(latitude), isAutoStop);
                            }
                        } else {
                            Log.i(logTag, "No data is avaialble");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.w("", "checkstatus:onCancelled", databaseError.toException());
                        AppUtils.saveString("isFriendSynced", "N", HomeActivity.this);
                        try {
                            getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                            stopScheduler();
                        } catch (Exception e) {
                            Log.e(logTag, "Error removing DB Listner" + e.toString());
                        }

                        showMe.setVisibility(View.INVISIBLE);
                        buttonZoom.setVisibility(View.INVISIBLE);
                        ivGetLocation.setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.navMyProfile)).setVisibility(View.VISIBLE);
                        ((NestedScrollView) findViewById(R.id.nsv)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.profileMessage)).setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);
                        nameText.setText("My Location");
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                        // -1 is RelativeLayout.TRUE, the value a verb-only rule takes; this
                        // restores the centring that the other branch removed.
                        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                        nameText.setLayoutParams(lp);
                        headerLayout.setVisibility(View.GONE);

                        btStartTrack.setVisibility(View.INVISIBLE);
                        btStopTrack.setVisibility(View.INVISIBLE);
                        AlertDialog.Builder confirmationAlert = new AlertDialog.Builder(HomeActivity.this);
                        confirmationAlert.setMessage("Could not stop track the friend. Either you are not friends any more or your friend has not synced the friendlist. Please ask your friend be online to sync the friendlist.");
                        confirmationAlert.setTitle("My Location");
                        confirmationAlert.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            drawerLayout.K(3);
                                        } catch (Exception e) {
                                            Log.e("HomeActivity", "Error opening Drawer " + e.toString());
                                        }
                                    }
                                }
                        );

                        // Unlike the update dialog, this one can be dismissed with back or by
                        // touching outside.
                        confirmationAlert.setCancelable(true);
                        confirmationAlert.create().show();
                    }
                });
            } catch (Exception e) {
                Log.e(logTag, "Error while checking tracking status");
            }

        } else {
            // The toast is shown only when the user started the stop; automatic stops fail
            // silently.
            if (!isAutoStop) {
                Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static boolean isTrackingStopping(HomeActivity act) {
        return act.isAddressUpdating;
    }


    // Clears the stored friends and starts a download task for each friend's profile image.
    public static void syncFriends(String contactString, Context context) {
        // Every stored friend is deleted before any image download starts, so the list is rebuilt
        // from scratch.
        if (dbAdapter != null) {
            Log.i("HomeActivity", "Record deletion is " + String.valueOf(dbAdapter.deleteAllFriends()));
        } else {
            dbAdapter.open();
            Log.i("HomeActivity", "Record deletion is " + String.valueOf(dbAdapter.deleteAllFriends()));
        }


        // friendsList must be non-null here.
        if (friendsList.size() > 0) {

            try {
                Log.i("HomeActivity", "Response text is " + contactString);

                for (int i = 0; i < friendsList.size(); i++) {
                    Log.w("HomeActivity", "Downloading Images " + String.valueOf(i + 1) + " of " + String.valueOf(friendsList.size()));

                    Log.w("HomeActivity", "Downloading Images for ID " + friendsList.get(i).getId());
                    // Each task gets its 1-based position and the total. The third of five friends
                    // gets 3 and 5.
                    AsyncTask<String, Void, String> mTask = new ImageDownloaderTask(
                            friendsList.get(i).getId(),
                            friendsList.get(i).getFirstname(),
                            friendsList.get(i).getLastname(),
                            friendsList.get(i).getEmail(),
                            friendsList.get(i).getPhone(),
                            friendsList.get(i).getDob(),
                            friendsList.get(i).getCountryCode(),
                            friendsList.get(i).getCreatedAt(),
                            friendsList.get(i).getlast_location(),
                            friendsList.get(i).getLast_location_updated_at(),
                            friendsList.get(i).getDeviceType(),
                            friendsList.get(i).getProfileimage(),
                            friendsList.get(i).getLocalProfileimage(),
                            String.valueOf(DateUtils.now()),
                            friendsList.get(i).getKey(),
                            friendsList.get(i).getUid(),
                            i + 1,
                            friendsList.size(),
                            true,
                            context);
                    // Tasks run in the background and the loop does not wait for them, so the
                    // count below is logged before any download finishes.
                    mTask.execute(friendsList.get(i).getProfileimage());
                }
                Log.w("HomeActivity", "Count of user is.. " + friendsList.size());

            } catch (Exception e) {
                Log.e("HomeActivity", e.toString());
                e.printStackTrace();
                Toast.makeText(context, "No Friends", Toast.LENGTH_SHORT).show();
            }
        }else{
            // With no friends, the in-memory image list is emptied and the whole friends node for
            // this uid is removed from the live database.
            userImageList = new ArrayList<>();
            String uid = AppUtils.getStringPreference("uid", context);
            Log.i("HomeActivity", "No Friends so syncing firends on Live DB.");
            FirebaseDatabase.getInstance().getReference("User").child(uid).child("friends").removeValue();
            // Marked synced with "Y" even though no download ran.
            AppUtils.saveString("isFriendSynced", "Y", context);
            Log.i("Sync Data", "No Friends");
        }
    }
}
