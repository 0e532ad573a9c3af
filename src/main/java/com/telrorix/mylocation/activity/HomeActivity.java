package com.telrorix.mylocation.activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrorix.mylocation.adapters.FindFriendAdapter;
import com.telrorix.mylocation.adapters.MyFriendsAdapter;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.models.Friend;
import com.telrorix.mylocation.models.FriendsImageList;
import com.telrorix.mylocation.models.FriendsUid;
import com.telrorix.mylocation.models.Locations;
import com.telrorix.mylocation.models.User;
import com.telrorix.mylocation.models.User1;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import unnamed.Encryptor;
import unnamed.DateUtils;
import unnamed.LocationFormatter;

public class HomeActivity extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener {


    /**
     * Static so the static helpers and listeners can reach these views and lists without an
     * instance.
     */
    public static TextView headerTextView;
    public static TextView subtitleText;
    public static LinearLayout headerLayout;
    public static ImageView ivMarker;
    public static LinearLayout friendsPanel;
    public static LinearLayout detailsLayout;
    public static DrawerLayout drawerLayout;
    public static MyFriendsAdapter myFriendsAdapter;
    public static FindFriendAdapter findFriendAdapter;
    public static String selectedUserId = "";
    public static ArrayList<User1> user1List;
    public static ArrayList<Locations> locationsList;
    public static ArrayList<UserImageList> userImageList;
    public static ArrayList<Friend> friendList;
    public static ArrayList<FriendsImageList> friendsImageList;
    public static ArrayList<FriendsUid> friendsUidList;
    public static boolean friendsLoaded;
    public static Dialog friendsDialog;
    public static Dialog searchDialog;
    private static LocationsDbAdapter dbAdapter;
    public static int syncCounter;
    public static int totalSyncCount;
    public static PopupWindow popupWindow;
    public static TextView popupTextView;

    public static GoogleMap googleMap;
    public static CameraUpdate cameraUpdate;
    public static CameraUpdate friendCameraUpdate;
    public static CameraPosition cameraPosition;
    public static Marker friendMarker;
    public static Marker myMarker;
    public static int selectedIndex;
    public static int friendIndex;
    public static TextView addressTextView;
    /**
     * First argument to Encryptor.encrypt in the sync methods; it must be set before they run.
     */
    private static String encryptionKey;
    private static boolean appVersionChecked;
    public static RecyclerView friendsRecyclerView;
    public static RecyclerView findFriendsRecyclerView;
    public static boolean mapLoaded;
    public static ScheduledExecutorService scheduler;
    public static SearchView searchView;
    public static TextView nameText;


    /**
     * Display names for the map type choices, in this order.
     */
    private static final CharSequence[] mapTypeNames = {"Default", "Satellite", "Terrain",
            "Hybrid",
    };

    private LocationRequest locationRequest;
    private Location lastLocation;
    private DatabaseReference databaseRef;
    private FirebaseAuth firebaseAuth;
    public String userId;
    public String userName;

    public boolean isLoading;
    private boolean mapInitialized;
    public RadioGroup mapTypeGroup;
    public RadioButton mapTypeButton;
    public CheckBox trafficCheckBox;
    public NumberPicker intervalPicker;
    public ArrayList<User> users;
    private Dialog progressDialog;
    public String selectedFriendName;
    @BindView(com.telrorix.mylocation.R.id.start_track_friend)
    public TextView btStartTrack;
    @BindView(com.telrorix.mylocation.R.id.stop_track_friend)
    public TextView btStopTrack;
    @BindView(com.telrorix.mylocation.R.id.button_Zoom)
    public TextView buttonZoom;
    public String friendUid;
    public String friendEmail;
    public SupportMapFragment mapFragment;
    public String friendImageUrl;
    @BindView(com.telrorix.mylocation.R.id.fixed_zoom)
    public CheckBox fixedZoom;
    private GoogleApiClient googleApiClient;
    public String friendKey;
    @BindView(com.telrorix.mylocation.R.id.ivGetLocation)
    public ImageView ivGetLocation;
    @BindView(com.telrorix.mylocation.R.id.ivProfileDrawer)
    public RoundedImageView ivProfileDrawer;
    @BindView(com.telrorix.mylocation.R.id.nsv)
    public NestedScrollView nsv;
    public double friendLatitude;
    @BindView(com.telrorix.mylocation.R.id.show_me)
    public CheckBox showMe;
    @BindView(com.telrorix.mylocation.R.id.tvUserName)
    public TextView tvUserName;
    public double friendLongitude;
    public double currentLatitude;
    public double currentLongitude;
    public String logTag = "Home Activity";
    public boolean debugEnabled = false;
    /**
     * Pipe-separated latitude and longitude.
     */
    private String defaultLocation = "18.60238640|73.90699270";
    private String lastSavedLocation = "";
    /**
     * Pipe-separated latitude, longitude, timestamp and place name.
     */
    private String defaultLocationRecord = "18.60238640|73.90699270|10/27/2013 9:16:31 AM|Pune";

    /**
     * Default camera zoom, changed through setZoomLevel.
     */
    private int zoomLevel = 18;

    public boolean isFriendSynced = false;
    public boolean isFirstLoad = false;
    public boolean friendSelected = false;
    private int retryCount = 0;

    public String locationId = "";
    private Dialog loadingDialog = null;
    private Dialog messageDialog = null;

    private boolean isAddressUpdating = false;

    /**
     * Listens to the selected friend's record. Each change checks local permissions, the friend's
     * permission and tracking window, then decrypts and shows the friend's last location.
     */
    public ValueEventListener friendLocationListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("", "getUser:onCancelled", databaseError.toException());
            // Marks the friend list as not synced, since a cancelled read is taken to mean the
            // friend can no longer be tracked.
            AppUtils.saveString("isFriendSynced", "N", HomeActivity.this);


            // Removal is wrapped so the UI reset below still runs if removing the listener throws.
            try {
                getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                stopPeriodicUpdates();
            } catch (Exception e) {
                Log.e(logTag, "Error removing DB Listner" + e.toString());
            }


            showMe.setVisibility(View.INVISIBLE);
            buttonZoom.setVisibility(View.INVISIBLE);
            ivGetLocation.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(com.telrorix.mylocation.R.id.navMyProfile)).setVisibility(View.VISIBLE);
            ((NestedScrollView) findViewById(com.telrorix.mylocation.R.id.nsv)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(com.telrorix.mylocation.R.id.profileMessage)).setVisibility(View.GONE);
            // Tracking keeps the screen on; leaving it must clear the flag.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);
            nameText.setText("My Location");

            // Passing -1 (RelativeLayout.TRUE) centers the title vertically once the subtitle
            // header is hidden.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

            nameText.setLayoutParams(layoutParams);

            headerLayout.setVisibility(View.GONE);

            btStartTrack.setVisibility(View.INVISIBLE);
            btStopTrack.setVisibility(View.INVISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setMessage("Could not track the friend. Either you are not friends any more or your friend has not synced the friendlist. Please ask your friend be online to sync the friendlist.");
            builder.setTitle("My Location");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    } catch (Exception e) {
                        Log.e("HomeActivity", "Error opening Drawer " + e.toString());
                    }
                }
            });
            builder.setCancelable(true);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // A null value means the friend has no record yet; nothing is changed.
            if (dataSnapshot.getValue() != null) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Tracking needs an enabled provider and at least one granted location permission
                if ((locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        && (ContextCompat.checkSelfPermission(HomeActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(HomeActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    isLoading = true;

                    try {

                        // selectedIndex must point at the tracked friend in userImageList. An
                        // out-of-range index throws into the catch below and drops this update.
                        Log.i(logTag, "For ID " + userImageList.get(selectedIndex).getId().toString() + " " + dataSnapshot.getKey() + " Snapshot value is.. " + dataSnapshot.getValue());

                        Log.i(logTag, "Location " + dataSnapshot.child("last_location").getValue());
                        Log.i(logTag, "Location update" + dataSnapshot.child("last_location_updated_at").getValue());
                        Log.i(logTag, "Battery is " + dataSnapshot.child("battery").getValue());

                        // If the permissions child is absent, the null Boolean throws here and the
                        // catch below skips the whole update, including the marker move.
                        Boolean permissions = dataSnapshot.child("permissions").getValue(Boolean.class);
                        Log.i(logTag, "Permission are " + permissions.toString());

                        // The popup stays up while the friend's own location permissions are off
                        // and is dismissed once they are on again.
                        if (!permissions) {
                            popupWindow.showAtLocation(drawerLayout, Gravity.CENTER, 0, 0);
                        } else {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }

                        boolean isTracking = dataSnapshot.child("tracking").getValue(Boolean.class).booleanValue();
                        String trackingTill = dataSnapshot.child("tracking_till").getValue(String.class);

                        Date currentDate = new Date();

                        Log.i(logTag, "Tracking Till UTC " + trackingTill);

                        Log.i(logTag, "Tracking Till Local " + DateUtils.utcToLocal(trackingTill));

                        Log.i(logTag, "Current Local Date " + currentDate);

                        // A non-positive difference between tracking_till and now counts as an
                        // ended tracking window, the same as the tracking flag being false.
                        long trackingTillLong = DateUtils.difference(DateUtils.parseUtc(trackingTill), currentDate);

                        Log.i(logTag, "Tracking Till in long " + trackingTillLong);

                        // There is no return on this branch. After shutting tracking down, the
                        // code below still decrypts and places the friend's last location once.
                        if (!isTracking || trackingTillLong <= 0) {

                            Log.i(logTag, "Tracking is Off");

                            Log.i(logTag, "Stop tracking..");

                            getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                            showMe.setVisibility(View.INVISIBLE);
                            buttonZoom.setVisibility(View.INVISIBLE);
                            ivGetLocation.setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(com.telrorix.mylocation.R.id.navMyProfile)).setVisibility(View.VISIBLE);
                            ((NestedScrollView) findViewById(com.telrorix.mylocation.R.id.nsv)).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(com.telrorix.mylocation.R.id.profileMessage)).setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);
                            // This sets isAddressUpdating, not a tracking flag.
                            setTracking(HomeActivity.this, true);
                            // The user's own location is fetched again so the map falls back to it
                            // once friend tracking ends.
                            HomeActivity.this.getLocation();
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            stopScheduler(HomeActivity.this);
                            stopPeriodicUpdates();
                            Log.w(logTag, "Stopping Scheduler and Periodic Updates 3..");
                        } else {
                            Log.i(logTag, "Tracking is On");
                        }

                        String currentLocation = dataSnapshot.child("last_location").getValue().toString();

                        // Decryption uses the key stored with the selected friend's entry, so the
                        // index must match the friend whose snapshot this is.
                        currentLocation = Encryptor.decrypt(userImageList.get(selectedIndex).getKey(), currentLocation);

                        String lastLocationUpdate = dataSnapshot.child("last_location_updated_at").getValue().toString();
                        // Drops the zone from the stored timestamp before it is shown as the
                        // subtitle.
                        String displayTime = DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss ZZZ",
                                "yyyy-MM-dd HH:mm:ss", lastLocationUpdate);
                        subtitleText.setText(displayTime);

                        friendLatitude = LocationFormatter.parseLatitude(currentLocation);
                        friendLongitude = LocationFormatter.parseLongitude(currentLocation);
                        friendMarker.setPosition(new LatLng(friendLatitude, friendLongitude));

                        showFriendLocation();

                    } catch (Exception e) {
                        Log.e(logTag, "Error in data change snapshot " + e.toString());
                    }
                } else {
                    isLoading = false;
                    getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                    stopPeriodicUpdates();
                    setTrackingStopped(HomeActivity.this, true);

                    // If the dialog cannot be shown, the same text goes through showNotification
                    // instead.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setMessage("Tracking has stopped as your location permissions are off. Please grant location access and permissions and start tracking again.");
                        builder.setTitle("My Location");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.setCancelable(true);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    } catch (Exception e) {
                        Log.e(logTag, "Error while displaying permission message" + e.toString());
                        showMessage(HomeActivity.this, "Tracking has stopped as your location permissions are off. Please grant location access and permissions and start tracking again.");
                    }
                }

            } else {
                Log.i(logTag, "No data is avaialble");
            }
        }
    };

    /**
     * Static accessors like this one let static code and other classes reach instance fields.
     * Setters return the value they store.
     */
    public static boolean setTracking(HomeActivity homeActivity, boolean b) {

        homeActivity.isAddressUpdating = b;
        return b;

    }

    public static void syncDeletedLocations(Context context) {


        // Callers must set dbAdapter first, because every sync method reads it statically.
        Cursor c = dbAdapter.getSyncedLocations();
        // Count the rows by walking the cursor
        int count = 0;
        if (c.moveToFirst()) {
            count = 1;
        }
        while (c.moveToNext()) {
            count++;
        }
        Log.i("HomeActivity", "Cursor count is " + String.valueOf(count));
        c.moveToFirst();
        while (!c.isAfterLast()) {
            c.getString(0);

            // Column 6 of each synced row is what gets sent.
            sendMyLocation(context, c.getString(6));

            Log.w("HomeActivity", "Calling apiUpdateMyLocationCall for Location Update Sync");
            c.moveToNext();

        }
        c.close();

        // The flag is set after the loop whether or not any row was sent, and also when the cursor
        // was empty.
        AppUtils.saveString("isDeleteSync", "Y", context);
    }

    public static DatabaseReference getDatabaseReference(HomeActivity homeActivity) {

        return homeActivity.databaseRef;

    }

    public static void syncPendingLocations(Context context) {
        Cursor c = dbAdapter.getUnsyncedLocations();
        // Count the rows by walking the cursor
        int count = 0;
        if (c.moveToFirst()) {
            count = 1;
        }
        while (c.moveToNext()) {
            count++;
        }
        Log.i("HomeActivity","Cursor count is " + String.valueOf(count));
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // The id column must hold an integer text, because Integer.valueOf throws on anything
            // else.
            String id = c.getString(0);
            String location = c.getString(1);
            String address = c.getString(2);

            String locationUpdatedAt = c.getString(3);
            c.getString(4);
            String updateSync = c.getString(5);
            c.getString(6);
            c.getString(7);

            String mykey = AppUtils.randomString(16);
            String encryptedAddress = "";
            Log.i("HomeActivity", "Random String is " + mykey);

            if (address != null) {
                try {
                    // Each row gets a fresh 16-character random string as the second argument. If
                    // the address is null or encryption throws, the row is still sent with an
                    // empty address.
                    encryptedAddress = Encryptor.encrypt(encryptionKey, mykey, address);
                } catch (Exception e) {
                    Log.e("HomeActivity", e.toString());
                }
            }

            // Every column value is copied into the task's arguments before it starts. The cursor
            // is closed below while tasks may still be running. Position is 1-based with the
            // total, so the third of five rows gets 3 and 5.
            AsyncTask<String, Void, String> locationSyncTask = new LocationSyncTask(Integer.valueOf(id), updateSync,
                    location, encryptedAddress, locationUpdatedAt, c.getPosition() + 1, count, context);

            Log.i("HomeActivity", "Executing Task for Location Sync");
            locationSyncTask.execute(new String[0]);

            c.moveToNext();

        }
        c.close();
    }

    public static DatabaseReference setDatabaseReference(HomeActivity homeActivity, DatabaseReference databaseReference) {

        homeActivity.databaseRef = databaseReference;
        return databaseReference;

    }

    public static void syncLocationUpdates(Context context) {


        Cursor c = dbAdapter.getNotUpdatedLocations();
        // Count the rows by walking the cursor
        int count = 0;
        if (c.moveToFirst()) {
            count = 1;
        }
        while (c.moveToNext()) {
            count++;
        }
        Log.i("HomeActivity", "Cursor count is " + String.valueOf(count));
        c.moveToFirst();
        while (!c.isAfterLast()) {
            c.getString(0);
            String location = c.getString(1);
            String address = c.getString(2);
            // Column 6 is passed as the row number for the update, not the id in column 0.
            String rowNo = c.getString(6);


            String mykey = AppUtils.randomString(16);
            String encryptedAddress = "";
            Log.i("HomeActivity", "Random String is " + mykey);

            if (address != null) {
                try {
                    encryptedAddress = Encryptor.encrypt(encryptionKey, mykey, address);
                } catch (Exception e) {
                    Log.e("HomeActivity", e.toString());
                }
            }

            updateLocation(context, rowNo, location, encryptedAddress);

            Log.w("HomeActivity", "Calling apiUpdateMyLocationCall for Location Update Sync");

            c.moveToNext();

        }
        c.close();

        // As in the delete sync, this flag is written after the loop no matter how many rows were
        // updated.
        AppUtils.saveString("isUpdateSync", "Y", context);
    }

    /**
     * Despite the name, this stops the location updates of the given activity.
     */
    public static void stopScheduler(HomeActivity homeActivity) {

        homeActivity.stopLocationUpdates();

    }

    public static int getZoomLevel(HomeActivity homeActivity) {

        return homeActivity.zoomLevel;

    }

    public static int setZoomLevel(HomeActivity homeActivity, int i) {

        homeActivity.zoomLevel = i;
        return i;

    }

    /**
     * Hands the flag to checkTrackingStatus on the given activity.
     */
    public static void setTrackingStopped(HomeActivity homeActivity, boolean b) {

        homeActivity.checkTrackingStatus(b);

    }

    public static void showMessage(HomeActivity homeActivity, String message) {

        homeActivity.showNotification(message);

    }

    public static int getRetryCount(HomeActivity homeActivity) {

        return homeActivity.retryCount;

    }

    public static int setRetryCount(HomeActivity homeActivity, int i) {

        homeActivity.retryCount = i;
        return i;

    }

    public static Dialog getLoadingDialog(HomeActivity homeActivity) {

        return homeActivity.loadingDialog;

    }

    public static Dialog setLoadingDialog(HomeActivity homeActivity, Dialog dialog) {

        homeActivity.loadingDialog = dialog;
        return dialog;

    }

    public static Dialog getProgressDialog(HomeActivity homeActivity) {

        return homeActivity.progressDialog;

    }

    public static LocationsDbAdapter getDbAdapter() {

        return dbAdapter;

    }

    public static void updateLocationUi(HomeActivity homeActivity, boolean isFriend) {

        homeActivity.showUpdateDialog(isFriend);

    }

    public static void resetViews(HomeActivity homeActivity) {

        homeActivity.showFriendImage();

    }
}
