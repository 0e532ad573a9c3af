package com.telrorix.mylocation.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.adapters.MyFriendsAdapter;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.tabpanel.MainTabFactory;
import com.telrorix.mylocation.tabpanel.TabPanel;
import com.telrorix.mylocation.utilities.AppUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import unnamed.Encryptor;
import unnamed.DateUtils;
import unnamed.LocationFormatter;
import unnamed.FeatureFlags;

/**
 * Map screen with the user's marker and one selected friend's marker. It reads the friend's
 * encrypted location from the "User/<uid>/location" node and can keep tracking that friend on a
 * timer. Many fields are static, so they are shared across instances and survive until onDestroy
 * clears some of them.
 */
public class HomeActivity extends AppCompatActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener
{

    public String logTag = "Home Activity";
    public boolean debugEnabled = false;
    private String defaultLocation2 = "18.60238640|73.90699270|10/27/2013 9:16:31 AM|Pune";
    public String installedVersion;
    private DatabaseReference databaseRef;
    private FirebaseAuth firebaseAuth;
    private LocationRequest locationRequest;
    public static GoogleMap googleMap;
    public static CameraUpdate cameraUpdate, cameraUpdate2;
    public static Marker friendMarker, myMarker;
    public double latitude, longitude, myLatitude, friendLatitude;
    public String currentLocation;
    public static int selectedIndex, friendIndex;
    private GoogleApiClient googleApiClient;
    private static final CharSequence[] mapTypeNames = {"Default", "Satellite", "Terrain", "Hybrid"};
    /**
     * This starts at 18, the same zoom used for the friend camera position.
     */
    private int zoomLevel = 18;
    private boolean trackingActive;
    public boolean isAdFree = false;
    public static String sessionId = "";
    @BindView(R.id.show_me)
    public CheckBox showMe;
    @BindView(R.id.button_Zoom)
    public TextView buttonZoom;
    @BindView(R.id.nsv)
    public NestedScrollView nsv;
    @BindView(R.id.ivGetLocation)
    public ImageView ivGetLocation;
    @BindView(R.id.stop_track_friend)
    public TextView btStopTrack;
    @BindView(R.id.start_track_friend)
    public TextView btStartTrack;
    public static LinearLayout trackingPanel;
    public static LinearLayout friendsPanel;
    public static MyFriendsAdapter friendsAdapter;
    public static DrawerLayout drawerLayout;
    public static RecyclerView friendsRecyclerView;
    public static ArrayList<UserImageList> userImageList;
    public static TextView addressView;
    public static TextView nameText;
    public static TextView subtitleText;
    public static ScheduledExecutorService scheduler;
    public String userName;
    public static Dialog loadingDialog;
    private static LocationsDbAdapter dbAdapter;
    private static String encryptionKey;
    private static boolean appVersionChecked;
    private int retryCount = 0;
    private Dialog loadingDialog2 = null;

    /**
     * Holds a prebuilt Dialog and returns it from onCreateDialog. setDialog must be called before
     * the fragment is shown, or null is returned.
     */
    public static class DialogHolderFragment extends DialogFragment{

        private Dialog dialog = null;

        public void setDialog(Dialog dialog){
            this.dialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return dialog;
        }
    }

    private Dialog alertDialog = null;
    public static PopupWindow popupWindow;
    public static TextView popupText;

    @OnClick(R.id.ivGetLocation)
    public void getLocation()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(HomeActivity.this, "Please Wait...", "");
        progressDialog.show();
        String locationText = fetchCurrentLocation();
        Log.i(logTag, "Current location is " + locationText);
        // Own coordinates are replaced only when the reading parses to a nonzero latitude. An
        // empty string or a zero latitude keeps the previous values, and the marker below still
        // moves to them.
        if (!locationText.equals("") && LocationFormatter.parseLatitude(locationText) != 0)
        {
            myLatitude = LocationFormatter.parseLatitude(locationText);
            longitude = LocationFormatter.parseLongitude(locationText);
        }
        myMarker.setPosition(new LatLng(myLatitude, longitude));

        try {

            Log.i(logTag, "Fetching location");
            Log.i(logTag, "Fetching location for " + userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getId().toString());
            // One-shot read of the friend's location node. The callback runs later, so every
            // branch below dismisses the progress dialog itself. The outer catch only covers
            // failures before the listener is registered, such as selectedIndex being out of
            // range.
            FirebaseDatabase.getInstance().getReference("User").child(userImageList.get(selectedIndex).getUid()).child("location").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing location node gives a null value; it is only logged, and the
                    // markers stay where they were.
                    if (dataSnapshot.getValue() != null) {
                        try {
                            String last_location = dataSnapshot.child("last_location").getValue().toString();
                            // Each friend's location is decrypted with that friend's own key from
                            // the list, not with encryptionKey.
                            String decryptedLocation = Encryptor.decrypt(userImageList.get(selectedIndex).getKey(), last_location);
                            String last_location_updated_at = dataSnapshot.child("last_location_updated_at").getValue().toString();
                            Log.i(logTag, "For ID " + userImageList.get(selectedIndex).getId().toString() + " Location is " + last_location + " Location updated at is " + last_location_updated_at);
                            Log.d(logTag, "Decrypted value is" + Encryptor.decrypt(userImageList.get(selectedIndex).getKey(), last_location));
                            Log.i(logTag, "Status of Updating latlong value of record is  " + String.valueOf(getDbAdapter().updateFriendLastLocation(decryptedLocation, userImageList.get(selectedIndex).getId().toString())));
                            // The stored timestamp drops the zone field of the server value and
                            // keeps the "yyyy-MM-dd HH:mm:ss" form.
                            Log.i(logTag, "Status of Updating  LastupdatedAt value of record is  " + String.valueOf(getDbAdapter().updateFriendLastLocationTime(DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss ZZZ", "yyyy-MM-dd HH:mm:ss", last_location_updated_at), userImageList.get(selectedIndex).getId().toString())));
                            userImageList = new ArrayList<>();
                            // The list is reloaded from the database and selectedIndex is then
                            // used against the new list, so getFriendsList must return friends in
                            // the order the index was picked from.
                            userImageList = getDbAdapter().getFriendsList();
                            Log.w("HomeActivity", "On refresh Count of user with Image is stored is " + getDbAdapter().getFriendsList());
                            Log.w("HomeActivity", "On refresh Count of user with Image is.. " + userImageList.size());
                            friendsAdapter = new MyFriendsAdapter(HomeActivity.this, userImageList, "myFriend");
                            friendsRecyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                            friendsRecyclerView.setAdapter(friendsAdapter);
                            friendsRecyclerView.setHasFixedSize(true);
                            friendLatitude = LocationFormatter.parseLatitude(decryptedLocation);
                            // Here the latitude field holds the friend's longitude. friendLatitude
                            // and latitude together are the friend's position, just as myLatitude
                            // and longitude are the user's own.
                            latitude = LocationFormatter.parseLongitude(decryptedLocation);
                            friendMarker.setPosition(new LatLng(friendLatitude, latitude));
                            friendMarker.setVisible(true);
                            friendMarker.setPosition(new LatLng(friendLatitude, latitude));
                            friendMarker.setTitle(userImageList.get(selectedIndex).getFirstname());
                            // This is read from the reloaded row, so it shows the timestamp just
                            // written above.
                            subtitleText.setText(userImageList.get(selectedIndex).getLast_location_updated_at());
                            CameraUpdateFactory.newLatLng(new LatLng(friendLatitude, latitude));
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(friendLatitude, latitude)).zoom (18).build();
                            Log.i(logTag, "Setting Location " + String.valueOf(friendLatitude) + "," + String.valueOf(latitude));
                            CameraUpdateFactory.newCameraPosition(cameraPosition);
                            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            final LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
                            // The bounds span both markers, so the fitted view shows the user and
                            // the friend together.
                            builder.include(friendMarker.getPosition());
                            builder.include(myMarker.getPosition());
                            builder1.include(friendMarker.getPosition());
                            LatLngBounds bounds = builder.build();
                            builder1.build();
                            Location locationA = new Location("point A");
                            locationA.setLatitude(myMarker.getPosition().latitude);
                            locationA.setLongitude(myMarker.getPosition().longitude);
                            Location locationB = new Location("point B");
                            locationB.setLatitude(friendMarker.getPosition().latitude);
                            locationB.setLongitude(friendMarker.getPosition().longitude);
                            LatLng loc1 = new LatLng(locationB.getLatitude(), locationB.getLongitude());
                            // distanceTo gives meters along the WGS84 ellipsoid.
                            float meters = locationA.distanceTo(locationB);
                            // Very far apart: show the friend zoomed out, otherwise fit both markers
                            int kilometers = Integer.parseInt(AppUtils.formatDistance(meters, false)) / 1000;
                            CameraUpdate update;
                            // kilometers drops the remainder. 13,000,999 m gives 13000 and keeps
                            // the fitted view, while 13,001,000 m gives 13001 and switches to zoom
                            // 2 on the friend. If formatDistance returns text that is not a plain
                            // integer, parseInt throws and the catch below dismisses the dialog
                            // without moving the camera.
                            if (kilometers > 13000) {
                                update = CameraUpdateFactory.newLatLngZoom(loc1, 2);
                                Log.i(logTag, "Bound 1 distance is " + String.valueOf(meters / 1000));
                            }
                            else {
                                // The 200-pixel padding on every side keeps both markers off the
                                // map edge.
                                update = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                                Log.i(logTag, "Bound distance is " + String.valueOf(meters / 1000));
                            }

                            googleMap.animateCamera(update, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onCancel() {
                                    Log.w(logTag, "Location Changed Canceled");
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // The title set above appears only once the camera has stopped
                                    // moving.
                                    friendMarker.showInfoWindow();
                                    Log.w(logTag, "Location set for " + userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                            // The dialog is also dismissed as soon as the animation starts. The
                            // isShowing checks in both callbacks keep a second dismiss from
                            // running.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            Log.e(logTag, "Error Refreshing.. " + ex.toString());
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    else {
                        Log.i(logTag, "No data is avaialble");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w("", "getUser:onCancelled", databaseError.toException());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });

        } catch (Exception ex) {
            Log.e(logTag, "Error while printing cursor " + ex.toString());
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    @OnClick(R.id.lvMyProfile)
    public void goProfile() {
        // The drawer is closed before the profile screen starts, so it is shut when the user
        // returns.
        drawerLayout.closeDrawer(Gravity.START);
        Intent ia = new Intent(this, MyProfileActivity.class);
        startActivity(ia);
    }

    /**
     * This only shuts the scheduler down and leaves the field set. scheduleTracking replaces a
     * shut-down scheduler on its next call.
     */
    public void stopScheduler() {
        Log.i(logTag, "Inside removeScheduler");
        if (scheduler != null) {
            Log.i(logTag, "removeScheduler Schedule no null..");
            if (!scheduler.isShutdown()) {
                Log.i(logTag, "on Removing Not Shutdown, Shutting down..");
                scheduler.shutdown();
            }
        }
    }

    public void resumeTracking() {
        Date currentLocalDate = new Date();
        if (AppUtils.getBooleanPreference("IsTracking", this)) {
            String trackingTillUTC = AppUtils.getStringPreference("TrackingTill", this);
            Log.i(logTag, "Tracking Till UTC " + trackingTillUTC);
            String trackingTillLocal = DateUtils.utcToLocal(trackingTillUTC);
            Log.i(logTag, "Tracking Till Local " + trackingTillLocal);
            Log.i(logTag, "Current Local Date " + currentLocalDate);
            // An empty TrackingTill is replaced by the current date's text instead of being parsed
            // as empty.
            Date trackingTill = DateUtils.parseDate((trackingTillUTC.equals("") ? currentLocalDate.toString() : trackingTillUTC));
            long diff = DateUtils.getDifference(trackingTill, currentLocalDate);

            Log.i(logTag, "Tracking Till in long " + diff);
            // Tracking resumes only while the stored end time is still ahead. diff then becomes
            // the delay before the first scheduled restart.
            if (diff > 0) {
                Log.i(logTag, "Tracking is on");
                try {
                    // A visible friend marker means tracking is already running here, so nothing
                    // is requested again and no second listener is attached.
                    if (friendMarker.isVisible()) {
                        Log.i(logTag, "Marker is Visible");
                    }
                    else {
                        Log.i(logTag, "Marker is not Visible, resuming Tracking..");
                        // TrackingID must hold an integer index. A missing or non-numeric value
                        // throws here, and the catch stops location updates.
                        selectedIndex = Integer.valueOf(AppUtils.getStringPreference("TrackingID", this));
                        requestLocationUpdates();
                        friendMarker.setVisible(true);
                        friendMarker.setTitle(userImageList.get(selectedIndex).getFirstname());
                        nameText.setText(userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                        params.removeRule(RelativeLayout.CENTER_VERTICAL);
                        nameText.setLayoutParams(params);
                        trackingPanel.setVisibility(View.VISIBLE);
                        friendsPanel.setVisibility(View.GONE);
                        btStartTrack.setVisibility(View.VISIBLE);
                        btStopTrack.setVisibility(View.VISIBLE);
                        databaseRef = FirebaseDatabase.getInstance().getReference("User/" + userImageList.get(selectedIndex).getUid() + "/location");
                        // Unlike the one-shot read in getLocation, this listener fires on every
                        // change until it is removed.
                        databaseRef.addValueEventListener(friendLocationListener);
                        showMe.setVisibility(View.VISIBLE);
                        buttonZoom.setVisibility(View.VISIBLE);
                        ivGetLocation.setVisibility(View.GONE);
                        LinearLayout navMyProfile = findViewById(R.id.navMyProfile);
                        navMyProfile.setVisibility(View.GONE);
                        NestedScrollView nsv = findViewById(R.id.nsv);
                        nsv.setVisibility(View.GONE);
                        LinearLayout profileMessage = findViewById(R.id.profileMessage);
                        profileMessage.setVisibility(View.VISIBLE);
                        // The screen stays on while a friend is being tracked.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        showFriendImage();
                        Handler handler = new Handler();
                        // Views are reset 5 seconds after showFriendImage is called.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetViews(HomeActivity.this);
                                Log.w(logTag, "Retry showFriendImageOnResume....");
                            }
                        }, 5000);
                        scheduleTracking(diff);
                    }
                } catch (Exception ex) {
                    Log.e(logTag, "Exception while resumeing tracking " + ex.toString());
                    stopLocationUpdates();
                }
            }
        }
        else {
            Log.i(logTag, "Resume-Tracking Not Tracking ");
        }
    }

    /**
     * Every call ends with a fresh single-thread scheduler. Any previous one is shut down first,
     * which stops further runs of its periodic task, so only one restart loop is left running.
     */
    public void scheduleTracking(long diff) {
        if (scheduler != null) {
            Log.i(logTag, "checkTracking - Schedule no null..");
            if (!scheduler.isShutdown()) {
                Log.i(logTag, "checkTracking - Schedule Not Shutdown, Shutting down..");
                scheduler.shutdown();
                scheduler = Executors.newScheduledThreadPool(1);
            }
            else {
                Log.i(logTag, "checkTracking - Scheduler Shutdown");
                scheduler = Executors.newScheduledThreadPool(1);
            }
        }
        else {
            Log.i(logTag, "checkTracking - Schedule is null..");
            scheduler = Executors.newScheduledThreadPool(1);
            Log.i(logTag, "checkTracking - Schedule initialed");
        }
        // A non-positive delay falls back to one minute.
        if (diff <= 0) {
            diff = 60000;
        }
        Log.i(logTag, "checkTracking - Running Schedule 1 for " + diff);
        // The task runs on the scheduler's thread, not the main thread. For example, a diff of
        // 120000 gives runs at 2 min, 2 min 30 s, 3 min and so on, every 30 seconds until
        // shutdown.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                restartTrackingListener();
            }
        }, diff, 30000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout1);
            // Back first closes an open drawer; default handling runs only when the drawer is
            // already closed.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            Log.e(logTag, "Error while closing drawer " + ex.toString());
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        // onCreate sets debugEnabled to false before connecting, so updates start here only if the
        // flag is switched on afterwards.
        if (debugEnabled) {
            requestLocationUpdates();
        }
        Log.w(logTag, "On Connected, Setting Up Map..");
        showCurrentLocation();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connResult) {
        if (connResult.hasResolution()) {
            try {
                // 9000 is the request code the resolution result comes back with.
                connResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showPlayServicesError(connResult.getErrorCode());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.w(logTag, "On Connection suspended");
        // This reconnects straight away, and onConnected then calls showCurrentLocation again.
        googleApiClient.connect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainTabFactory mainTabFactory = new MainTabFactory(this);
        TabPanel tabPanel = mainTabFactory.createPanel("Track");
        tabPanel.setContentLayout(R.layout.activity_home);
        View mainWindow = tabPanel.show(0 + 2, "TRACK");
        setContentView(mainWindow);

        try {
            dbAdapter = new LocationsDbAdapter(this);
            dbAdapter.open();
            Log.i(logTag, "Calling Sync Location");
            sessionId = AppUtils.getStringPreference("SessionID", this);
            buildGoogleApiClient();
            // Bound views are null until this call, so anything touching them must come after it.
            ButterKnife.bind(this);
            Log.i(logTag, "Setting Up Map");
            setupMap();
            locationRequest = LocationRequest.create();
            /*
             * Set the update interval
             */
            locationRequest.setInterval(5000);
            // Use high accuracy
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setFastestInterval(1000);
            debugEnabled = false;
            // Connecting is asynchronous; onConnected or onConnectionFailed is called later.
            googleApiClient.connect();

            LayoutInflater layoutInflater
                    = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_window, null);
            popupWindow = new PopupWindow(
                    popupView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    false);
            popupText = (TextView)findViewById(R.id.popup_text);

        } catch (Exception ex) {
            Log.e(logTag, "On Create " + ex.getMessage());
        }

        try {
            // This check only logs; nothing waits for the connection.
            if (googleApiClient.isConnecting()) {
                Log.i(logTag, "On Create Waiting Client for 1 second...");
                Log.i(logTag, "Waiting Over");
            }
        } catch (Exception ex) {
            Log.e(logTag, "On Create " + ex.getMessage());
        }

        buttonZoom.setText("Zoom (" + zoomLevel + ")");
        try {
            // This defaults to false when the flag is absent.
            isAdFree = FeatureFlags.getBoolean("AdFree", false, this);
            if (isAdFree) {
                Log.w(logTag, "User subscribed to AdFree");
            }
        } catch (Exception ex) {
            Log.e(logTag, "On Create Ad" + ex.getMessage());
        }
        try {
            firebaseAuth = FirebaseAuth.getInstance();
        } catch (Exception ex) {
            Log.e(logTag, "On Create Auth" + ex.getMessage());
        }
        try {
            encryptionKey = AppUtils.getStringPreference("key", this);
        } catch (Exception ex) {
            Log.e(logTag, "Setting key" + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "On Destroy of HomeActivity");
        try {
            // These fields are static and outlive the activity, so they are cleared to drop this
            // instance's map and list.
            googleMap = null;
            userImageList = null;
            if (!googleApiClient.isConnected()) {
                Log.i(logTag, "On Destroy not connected.");
            }
            else {
                Log.i(logTag, "On Destroy it's connected, Disconnecting....");
                googleApiClient.disconnect();
                Log.i(logTag, "On Destroy: Disconnected");
            }
            // Shutting the scheduler down stops the periodic restarts once the activity is gone.
            if (scheduler != null) {
                Log.i(logTag, "on Destroy checkTracking - Scheduler no null..");
                if (!scheduler.isShutdown()) {
                    Log.i(logTag, "on Destroy checkTracking - Scheduler Not Shutdown, Shutting down..");
                    scheduler.shutdown();
                }
            }
            else {
                Log.i(logTag, "on Destroy checkTracking - Scheduler is null..");
            }
        } catch (Exception ex) {
            Log.e(logTag, "On Destory " + ex.getMessage());
        }
        // The dialog is dismissed before super.onDestroy so it is not left on a destroyed window.
        if (loadingDialog  != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The location is formatted to text and parsed back into the same myLatitude/longitude
        // pair that getLocation uses.
        myLatitude = LocationFormatter.parseLatitude(LocationFormatter.toLocationString(this, location));
        longitude = LocationFormatter.parseLongitude(LocationFormatter.toLocationString(this, location));
        myMarker.setPosition(new LatLng(myLatitude, longitude));
    }

}
