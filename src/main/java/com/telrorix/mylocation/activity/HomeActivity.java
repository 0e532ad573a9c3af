/*
 * Runs the app's map screen: the user's marker and one friend's marker on a Google map, a friends
 * drawer, and friend tracking through a server API plus flags under the friend's Firebase
 * "User/<uid>/location" node. Startup is a chain: onCreate requests the map and connects the
 * location client, onConnected runs showCurrentLocation, which creates both markers and calls
 * init, whose setupDrawer calls resumeTracking. Static helpers sync friends and saved locations,
 * guarded by preference flags moving from "N" or empty to "P" to "Y". While tracking, a value
 * listener redraws the friend and a scheduler re-registers it every 30 seconds.
 */
package com.telrorix.mylocation.activity;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.adapters.FindFriendAdapter;
import com.telrorix.mylocation.adapters.MyFriendsAdapter;
import com.telrorix.mylocation.apiCallBack.GcmResponse;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.models.Friend;
import com.telrorix.mylocation.models.FriendsImageList;
import com.telrorix.mylocation.models.FriendsUid;
import com.telrorix.mylocation.models.Locations;
import com.telrorix.mylocation.models.User;
import com.telrorix.mylocation.models.User1;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.tabpanel.MainTabFactory;
import com.telrorix.mylocation.tabpanel.TabPanel;
import com.telrorix.mylocation.utilities.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.Encryptor;
import unnamed.DateUtils;
import unnamed.LocationFormatter;
import unnamed.AppConfig;
import unnamed.FriendsResponse;
import unnamed.LocationUpdateResponse;
import unnamed.LocationsResponse;
import unnamed.UserLocationResponse;
import unnamed.ImageTransform;
import unnamed.ApiResponse;
import unnamed.FeatureFlags;

/**
 * The home screen. It hosts the map, the friends drawer and adding or tracking a friend. The
 * static fields below are shared by every instance of the activity.
 *
 * Map screen with the user's marker and one selected friend's marker. It reads the friend's
 * encrypted location from the "User/<uid>/location" node and can keep tracking that friend on a
 * timer. Many fields are static, so they are shared across instances and survive until onDestroy
 * clears some of them.
 *
 * Map screen for following one friend. It starts and stops tracking through both the server API
 * and flags under the friend's Firebase "User" node, and switches the layout between profile mode
 * and tracking mode. Many fields are static, so they are shared by every instance of this
 * activity.
 *
 * Views, lists, markers and the map are kept in static fields so the static helpers
 * (refreshFriendsList, saveLocations, searchFriendsOffline) can reach them without an instance.
 * Each helper therefore depends on those fields already being set.
 */
public class HomeActivity extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener {


    public static TextView headerTextView;
    /**
     * Shows the selected friend's last location time; the tracking listener writes the reformatted
     * Firebase timestamp here and getLocation writes the value stored in the local friend list.
     */
    public static TextView footerTextView;
    /**
     * Bottom panel shown only while a friend is selected or tracked; every path that returns the
     * title to "My Location" hides it again.
     */
    public static LinearLayout trackingPanel;
    public static ImageView ivMarker;
    public static LinearLayout friendsPanel;
    public static LinearLayout inviteLayout;
    public static LinearLayout detailsLayout;
    /**
     * The drawer layout.
     */
    public static DrawerLayout drawerLayout;
    public static MyFriendsAdapter myFriendsAdapter;
    public static FindFriendAdapter findFriendAdapter;
    public static String selectedUserId = "";
    public static ArrayList<User1> user1List;
    public static ArrayList<Locations> locationsList;
    /**
     * Friends read from the local database, in the order getFriendsList returns them.
     * selectedIndex indexes into it for every friend lookup, so replacing the list
     * (loadOfflineFriends, getLocation, ImageDownloaderTask) keeps the selection pointing at the
     * same friend only while that order stays the same. onDestroy of the newest activity sets it
     * to null.
     */
    public static ArrayList<UserImageList> userImageList;
    public static ArrayList<Friend> friendList;
    public static ArrayList<FriendsImageList> friendsImageList;
    public static ArrayList<FriendsUid> friendsUidList;
    public static boolean friendsLoaded;
    public static Dialog friendsDialog;
    public static Dialog searchDialog;
    /**
     * Opened in onCreate. The static sync helpers call it directly and throw while it is still
     * null; only syncFriends(String, Context) opens one itself in that case.
     */
    private static LocationsDbAdapter dbAdapter;
    public static int syncCounter;
    public static int totalSyncCount;
    /**
     * Created in onCreate from the popup_window layout; the tracking listener shows it centered
     * when the friend's "permissions" flag is false, and every stop path dismisses it.
     */
    public static PopupWindow popupWindow;
    public static TextView popupTextView;

    /**
     * Set by onMapReady and read by every camera and marker step, so showCurrentLocation and the
     * map type dialogs need the map to be ready first. onDestroy of the newest activity clears it.
     */
    public static GoogleMap googleMap;
    public static CameraUpdate cameraUpdate;
    public static CameraUpdate friendCameraUpdate;
    public static CameraPosition cameraPosition;
    /**
     * Created hidden at the user's own position in showCurrentLocation; the tracking listener,
     * getLocation and resumeTracking move it and make it visible, and resumeTracking reads its
     * visibility to decide whether the tracking layout is already up.
     */
    public static Marker friendMarker;
    /**
     * The user's own marker, created in showCurrentLocation and moved by onLocationChanged and
     * getLocation; showFriendLocation and getLocation include its position when framing both
     * markers.
     */
    public static Marker myMarker;
    /**
     * Index into userImageList of the friend shown on the map. startTracking saves it as
     * "TrackingID" and resumeTracking restores it from there.
     */
    public static int selectedIndex;
    public static int friendIndex;
    public static TextView addressTextView;
    /**
     * Loaded from the "key" preference in onCreate; used to encrypt addresses before upload and to
     * decrypt locations in saveLocations. Friend locations are decrypted with each friend's own
     * key instead.
     */
    private static String encryptionKey;
    public static RecyclerView friendsRecyclerView;
    public static RecyclerView findFriendsRecyclerView;
    public static boolean mapLoaded;
    /**
     * Single-thread executor that calls restartTrackingListener; scheduleTracking replaces it on
     * each start, and stopScheduler and onDestroy shut it down.
     */
    public static ScheduledExecutorService scheduler;
    public static SearchView searchView;
    public static TextView nameText;
    /**
     * Friends from the latest myFriends response; refreshFriendsList and syncFriends(String,
     * Context) iterate this list to start the image downloads.
     */
    public static ArrayList<User1> friendsList;
    public static MyFriendsAdapter friendsAdapter;
    public static ArrayList<FriendsImageList> friendImageList;
    /**
     * Drawer list used by searchFriendsOffline; it must be set before that method runs.
     */
    public static RecyclerView friendsList2;
    public static String sessionId = "";
    /**
     * Progress dialog shared by all instances: refreshFriendsList shows it and the last
     * ImageDownloaderTask dismisses it; startTrack also stores its confirmation dialog here, and
     * onPause and onDestroy dismiss whatever it holds.
     */
    public static Dialog loadingDialog;
    /**
     * True only while the first-login location fetch started in onResume is in flight;
     * refreshFriendsList uses it to offer the app intro instead of the plain no-friends message,
     * then resets it.
     */
    public static boolean fetchingMyLocation;
    public static CameraUpdate cameraUpdate2;
    public static TextView popupText;
    public static ArrayList<FriendsUid> friendUidList;
    /**
     * Set true after each LocationSyncTask and ImageDownloaderTask finishes.
     */
    public static boolean dataLoaded;
    /**
     * Set by any ImageDownloaderTask whose fallback image download also failed; the last task of a
     * batch reads it to decide the "isFriendSynced" flag.
     */
    private static boolean imageRetryFailed;
    /** The newest HomeActivity; the shared map and list are its own. */
    private static HomeActivity newest;


    /**
     * Labels for showMapTypeSelectorDialog; label index i corresponds to map type i + 1 (1 normal,
     * 2 satellite, 3 terrain, 4 hybrid), which is how that dialog converts between them.
     */
    private static final CharSequence[] mapTypeNames = {"Default", "Satellite", "Terrain",
            "Hybrid",
    };

    /**
     * A {@link LocationRequest} object to manage location requests from the client.
     */
    private LocationRequest locationRequest;
    /**
     * Returned unchanged by fetchCurrentLocation when Play services are unavailable, otherwise
     * replaced by the latest formatted fix.
     */
    private String lastLocation = "18.60238640|73.90699270";
    /**
     * Firebase reference that friendLocationListener is attached to; null until startTracking, the
     * other-tracker path in startTrack, or resumeTracking sets it.
     */
    private DatabaseReference databaseRef;
    private FirebaseAuth firebaseAuth;
    public String userId;
    public String userName;

    /**
     * Set true when tracking can proceed and false when location provider or permission is
     * missing.
     */
    public boolean isLoading;
    private boolean mapInitialized;
    public RadioGroup mapTypeGroup;
    public RadioButton mapTypeButton;
    public CheckBox trafficCheckBox;
    public RadioButton radioButton;
    public CheckBox checkBox;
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
    /**
     * A reference to the {@link GoogleApiClient} to handle connections.
     */
    private GoogleApiClient googleApiClient;
    public String friendKey;
    @BindView(com.telrorix.mylocation.R.id.ivGetLocation)
    public ImageView ivGetLocation;
    @BindView(com.telrorix.mylocation.R.id.ivProfileDrawer)
    public RoundedImageView ivProfileDrawer;
    @BindView(com.telrorix.mylocation.R.id.nsv)
    public NestedScrollView nsv;
    /**
     * Friend's last latitude; setupMap seeds 0.00155, and checkTrackingStatus joins it with
     * friendLongitude as the location string it sends to stop_track.
     */
    public double friendLatitude;
    @BindView(com.telrorix.mylocation.R.id.show_me)
    public CheckBox showMe;
    @BindView(com.telrorix.mylocation.R.id.tvUserName)
    public TextView tvUserName;
    public double currentLatitude;
    public double currentLongitude;
    /**
     * longitude pairs with myLatitude as the user's own position; friendLongitude is the friend's.
     */
    public double friendLongitude, longitude;
    public double myLatitude;
    public String city, country, address;
    public String state;
    public String postalCode;
    /**
     * Files directory saved under "Path" in onStart; ImageDownloaderTask builds its images folder
     * from that preference.
     */
    public String filesPath;
    /**
     * versionName read by checkAppVersion and compared with the scraped store version in
     * AppVersionCheckTask.
     */
    public String installedVersion;
    public String logTag = "Home Activity";
    /**
     * When true, onConnected requests location updates right away; onCreate sets it false.
     */
    public boolean debugEnabled = false;
    private String defaultLocation = "18.60238640|73.90699270";
    private String lastSavedLocation = "";
    private String defaultLocationRecord = "18.60238640|73.90699270|10/27/2013 9:16:31 AM|Pune";

    /**
     * Default camera zoom, changed through setZoomLevel.
     * This starts at 18, the same zoom used for the friend camera position.
     */
    private int zoomLevel = 18;

    public boolean isFriendSynced = false;
    /**
     * Whether the version check found the installed version below the mandatory one; passed on to
     * showUpdateDialog to pick the variant with a Quit button.
     */
    public boolean isFirstLoad = false;
    public boolean friendSelected = false;
    public boolean isAdFree = false;
    /**
     * Holds the chosen tracking duration in minutes (15 to 480), set by startTrack and passed to
     * startTracking.
     */
    private int retryCount = 0;

    public String locationId = "";
    private Dialog loadingDialog2 = null;
    private Dialog alertDialog = null;
    private Dialog addFriendDialog = null;
    private Dialog messageDialog = null;

    /**
     * True once tracking has ended through the listener or the other-tracker path;
     * showFriendLocation keeps the zoom button hidden while it is set, stopTracking skips repeated
     * cleanup, and checkTrackingStatus and startTracking reset it to false.
     */
    private boolean trackingStopped = false;

    /**
     * Persistent listener on the selected friend's "location" node. Each snapshot checks this
     * device's location access, mirrors the friend's "permissions" flag into the popup, ends
     * tracking when "tracking" is false or "tracking_till" has passed, then decrypts
     * "last_location" and moves the friend marker. startTracking, resumeTracking and
     * restartTrackingListener attach it, and every stop path removes it.
     */
    public ValueEventListener friendLocationListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled listener, for example when database rules deny the read, marks the
            // friend list unsynced ("N") so the next drawer event or resume reloads it from the
            // server.
            Log.w("", "getUser:onCancelled", databaseError.toException());
            AppUtils.saveString("isFriendSynced", "N", HomeActivity.this);


            try {
                // databaseRef can still be null here; the try keeps the UI reset below running.
                getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                stopScheduler();
            } catch (Exception e) {
                Log.e(logTag, "Error removing DB Listner" + e.toString());
            }


            // The steps below undo the tracking layout: map-only controls hidden, profile panels
            // back, the screen allowed to sleep, and "IsTracking" cleared so resumeTracking does
            // nothing after a restart.
            showMe.setVisibility(View.INVISIBLE);
            buttonZoom.setVisibility(View.INVISIBLE);
            ivGetLocation.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(com.telrorix.mylocation.R.id.navMyProfile)).setVisibility(View.VISIBLE);
            ((NestedScrollView) findViewById(com.telrorix.mylocation.R.id.nsv)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(com.telrorix.mylocation.R.id.profileMessage)).setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);
            nameText.setText("My Location");

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            // -1 is the value of RelativeLayout.TRUE, so this centers the title vertically again;
            // the tracking layouts remove this rule to make room for the panel.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

            nameText.setLayoutParams(layoutParams);

            trackingPanel.setVisibility(View.GONE);

            btStartTrack.setVisibility(View.INVISIBLE);
            btStopTrack.setVisibility(View.INVISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setMessage("Could not track the friend. Either you are not friends any more or your friend has not synced the friendlist. Please ask your friend be online to sync the friendlist.");
            builder.setTitle("My Location");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Opens the drawer so the user can pick a friend again; the try keeps a
                        // failure there from breaking the dialog.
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

            // An empty node only logs, leaving the marker and tracking state as they are.
            if (dataSnapshot.getValue() != null) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Tracking needs an enabled provider and at least one granted location permission
                if ((locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        && (ContextCompat.checkSelfPermission(HomeActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(HomeActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    // Reached only when GPS or network location is on and fine or coarse
                    // permission is granted; otherwise the else branch stops tracking with
                    // isAutoStop true.
                    isLoading = true;

                    try {

                        // userImageList.get(selectedIndex) throws when the list is null or shorter
                        // than the index; the catch below then skips the whole snapshot.
                        Log.i(logTag, "For ID " + userImageList.get(selectedIndex).getId().toString() + " " + dataSnapshot.getKey() + " Snapshot value is.. " + dataSnapshot.getValue());

                        Log.i(logTag, "Location " + dataSnapshot.child("last_location").getValue());
                        Log.i(logTag, "Location update" + dataSnapshot.child("last_location_updated_at").getValue());
                        Log.i(logTag, "Battery is " + dataSnapshot.child("battery").getValue());

                        // A missing "permissions" child gives null here and the unboxing in
                        // toString or the if throws, so the catch skips the rest of this snapshot,
                        // marker move included.
                        Boolean permissions = dataSnapshot.child("permissions").getValue(Boolean.class);
                        Log.i(logTag, "Permission are " + permissions.toString());

                        // false means the friend's device reports location permissions off; the
                        // popup stays up until a snapshot reports true or tracking stops.
                        if (!permissions) {
                            popupWindow.showAtLocation(drawerLayout, Gravity.CENTER, 0, 0);
                        } else {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }

                        // A missing "tracking" child also throws on unboxing and ends processing
                        // of this snapshot.
                        boolean isTracking = dataSnapshot.child("tracking").getValue(Boolean.class).booleanValue();
                        String trackingTill = dataSnapshot.child("tracking_till").getValue(String.class);

                        Date currentDate = new Date();

                        Log.i(logTag, "Tracking Till UTC " + trackingTill);

                        Log.i(logTag, "Tracking Till Local " + DateUtils.utcToLocal(trackingTill));

                        Log.i(logTag, "Current Local Date " + currentDate);

                        // Milliseconds between the stored end time and now, read by the code as
                        // time left when positive. Example: tracking_till 10 minutes ahead gives
                        // 600000 and tracking stays on.
                        long trackingTillLong = DateUtils.getDateDiff(DateUtils.parseDate(trackingTill), currentDate);

                        Log.i(logTag, "Tracking Till in long " + trackingTillLong);

                        // Ends tracking when it is switched off or expired; the method then still
                        // falls through and draws this last snapshot's location below.
                        if (!isTracking || trackingTillLong <= 0) {

                            Log.i(logTag, "Tracking is Off");

                            Log.i(logTag, "Stop tracking..");

                            // Removing the listener first means no later snapshot runs this stop
                            // path again.
                            getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                            showMe.setVisibility(View.INVISIBLE);
                            buttonZoom.setVisibility(View.INVISIBLE);
                            ivGetLocation.setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(com.telrorix.mylocation.R.id.navMyProfile)).setVisibility(View.VISIBLE);
                            ((NestedScrollView) findViewById(com.telrorix.mylocation.R.id.nsv)).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(com.telrorix.mylocation.R.id.profileMessage)).setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);
                            setTrackingStopped(HomeActivity.this, true);
                            // getLocation shows a progress dialog and reads the friend once, so
                            // the map ends on a fresh own position and friend position.
                            HomeActivity.this.getLocation();
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            // Location updates and the scheduler both stop here; left running, the
                            // scheduler would re-attach this listener every 30 seconds.
                            stopLocationUpdates(HomeActivity.this);
                            stopScheduler();
                            Log.w(logTag, "Stopping Scheduler and Periodic Updates 3..");
                        } else {
                            Log.i(logTag, "Tracking is On");
                        }

                        String currentLocation = dataSnapshot.child("last_location").getValue().toString();

                        // Each friend's location is encrypted with that friend's own key, taken
                        // from the friend list, not with encryptionKey.
                        currentLocation = Encryptor.decrypt(userImageList.get(selectedIndex).getKey(), currentLocation);

                        String lastLocationUpdate = dataSnapshot.child("last_location_updated_at").getValue().toString();
                        // Converts the stored "yyyy-MM-dd HH:mm:ss ZZZ" timestamp to "yyyy-MM-dd
                        // HH:mm:ss" for the footer.
                        String displayTime = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss ZZZ",
                                "yyyy-MM-dd HH:mm:ss", lastLocationUpdate);
                        footerTextView.setText(displayTime);

                        // Parsed with LocationFormatter, the same format fetchCurrentLocation
                        // produces for the user's own position.
                        friendLatitude = LocationFormatter.parseLatitude(currentLocation);
                        friendLongitude = LocationFormatter.parseLongitude(currentLocation);
                        friendMarker.setPosition(new LatLng(friendLatitude, friendLongitude));

                        // Redraws the friend marker and moves the camera, following the fixed-zoom
                        // and show-me check boxes.
                        showFriendLocation();

                    } catch (Exception e) {
                        Log.e(logTag, "Error in data change snapshot " + e.toString());
                    }
                } else {
                    // Location access was lost on this device: the listener and scheduler are
                    // detached, then checkTrackingStatus(true) clears the Firebase flag locally
                    // without calling the server.
                    isLoading = false;
                    getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                    stopScheduler();
                    checkTrackingStatus(HomeActivity.this, true);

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
                        // When the dialog cannot be shown, for example because the activity window
                        // is gone, a notification carries the same text.
                        showMessage(HomeActivity.this, "Tracking has stopped as your location permissions are off. Please grant location access and permissions and start tracking again.");
                    }
                }

            } else {
                Log.i(logTag, "No data is avaialble");
            }
        }
    };

    /**
     * Static setter and getter pairs like this one let listeners and static helpers write the
     * instance fields of a given activity; each setter returns the value it stored.
     */
    public static boolean setTrackingStopped(HomeActivity homeActivity, boolean b) {

        homeActivity.trackingStopped = b;
        return b;

    }

    /**
     * Uploads local deletions: every row from getSyncedLocations has its column 6 value sent to
     * removeLocationsFromServer, whose success response deletes the local row by server id.
     */
    public static void syncDeletedLocations(Context context) {


        Cursor c = dbAdapter.getSyncedLocations();
        // Count the rows by walking the cursor
        int count = 0;
        // Counts rows by walking the cursor. Example with 3 rows: moveToFirst sets 1, two
        // moveToNext calls raise it to 3, and the third returns false. An empty cursor leaves 0.
        if (c.moveToFirst()) {
            count = 1;
        }
        while (c.moveToNext()) {
            count++;
        }
        Log.i("HomeActivity", "Cursor count is " + String.valueOf(count));
        // Rewinds after the counting walk, which left the cursor past the last row.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            c.getString(0);

            removeLocationsFromServer(context, c.getString(6));

            Log.w("HomeActivity", "Calling apiUpdateMyLocationCall for Location Update Sync");
            c.moveToNext();

        }
        c.close();

        // "Y" is written once the requests are queued, before any server answer arrives; a failed
        // request only shows a toast.
        AppUtils.saveString("isDeleteSync", "Y", context);
    }

    /**
     * Returns the reference the friend listener is attached to; it is null until tracking has
     * started or resumed.
     */
    public static DatabaseReference getDatabaseReference(HomeActivity homeActivity) {

        return homeActivity.databaseRef;

    }

    /**
     * Uploads rows not yet on the server: each row starts its own LocationSyncTask carrying its
     * 1-based position and the row count, so only the last task can mark "isLocationSync" as "Y".
     * Example: 3 rows give tasks with (1,3), (2,3) and (3,3).
     */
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
            String id = c.getString(0);
            String location = c.getString(1);
            String address = c.getString(2);

            String locationUpdatedAt = c.getString(3);
            c.getString(4);
            String email = c.getString(5);
            c.getString(6);
            c.getString(7);

            // Each row gets a fresh 16-character random string that Encryptor.encrypt uses along
            // with encryptionKey; a null address is sent as an empty string.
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

            AsyncTask<String, Void, String> locationSyncTask = new LocationSyncTask(Integer.valueOf(id), email,
                    location, encryptedAddress, locationUpdatedAt, c.getPosition() + 1, count, context);

            Log.i("HomeActivity", "Executing Task for Location Sync");
            // AsyncTask.execute runs tasks one after another on a single background thread, so the
            // requests are queued in cursor order.
            locationSyncTask.execute(new String[0]);

            c.moveToNext();

        }
        c.close();
    }

    /**
     * Stores the Firebase reference for a given activity and returns it, so callbacks can set it
     * in one expression.
     */
    public static DatabaseReference setDatabaseReference(HomeActivity homeActivity, DatabaseReference databaseReference) {

        homeActivity.databaseRef = databaseReference;
        return databaseReference;

    }

    /**
     * Uploads local edits: each row from getNotUpdatedLocations is re-encrypted and sent with
     * updateLocation using column 6 as the location id; the success response marks the row done by
     * the id it returns.
     */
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

        // As with deletions, "Y" is written before the responses arrive.
        AppUtils.saveString("isUpdateSync", "Y", context);
    }

    /**
     * Stops the location updates of the given activity.
     */
    public static void stopLocationUpdates(HomeActivity homeActivity) {

        // The instance method removes fused updates only while the client is connected.
        homeActivity.stopLocationUpdates();

    }

    /**
     * Read by showNumberPicker to label the zoom button after a change.
     */
    public static int getZoomLevel(HomeActivity homeActivity) {

        return homeActivity.zoomLevel;

    }

    public static int setZoomLevel(HomeActivity homeActivity, int i) {

        homeActivity.zoomLevel = i;
        return i;

    }

    /**
     * isAutoStop true means the caller ends tracking itself: Firebase flag and layout only, with
     * no server call and no no-network toast.
     */
    public static void checkTrackingStatus(HomeActivity homeActivity, boolean b) {

        homeActivity.checkTrackingStatus(b);

    }

    /**
     * Shows the message as a status-bar notification rather than a dialog, so it still appears
     * when no dialog can be attached.
     */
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

    /**
     * loadingDialog is static, so this returns the shared dialog whichever activity is passed.
     */
    public static Dialog getLoadingDialog(HomeActivity homeActivity) {

        return homeActivity.loadingDialog;

    }

    /**
     * Writes the static loadingDialog; startTrack keeps the other-tracker confirmation there so
     * onPause and onDestroy can dismiss it.
     */
    public static Dialog setLoadingDialog(HomeActivity homeActivity, Dialog dialog) {

        homeActivity.loadingDialog = dialog;
        return dialog;

    }

    /**
     * The add-friend dialog opened by addFriend; null until that runs.
     */
    public static Dialog getAddFriendDialog(HomeActivity homeActivity) {

        return homeActivity.addFriendDialog;

    }

    /**
     * Static access for callbacks and tasks that hold only a Context.
     */
    public static LocationsDbAdapter getDbAdapter() {

        return dbAdapter;

    }

    public static LocationsDbAdapter setDbAdapter(LocationsDbAdapter adapter) { dbAdapter = adapter; return adapter; }

    /**
     * Replaces the key used by saveLocations and by the address encryption in the sync helpers.
     */
    public static String setEncryptionKey(String key) { encryptionKey = key; return key; }

    /**
     * Shows the app update dialog; true selects the mandatory variant with a Quit button.
     */
    public static void updateLocationUi(HomeActivity homeActivity, boolean isFriend) {

        homeActivity.showUpdateDialog(isFriend);

    }

    /**
     * Re-applies the friend's profile picture to the friend marker; resumeTracking calls it 5
     * seconds after the first attempt.
     */
    public static void resetViews(HomeActivity homeActivity) {

        homeActivity.showFriendImage();

    }

    /**
     * The update dialog last shown by showUpdateDialog; the version check dismisses it when its
     * Firebase read is cancelled.
     */
    public static Dialog getActiveDialog(HomeActivity homeActivity) {

        return homeActivity.alertDialog;

    }

    private void logMessage(final String msg) {
        Log.d("MainActivity", msg);
    }

    /**
     * Loads the user's picture into the own marker icon, choosing the local file, then the "Image"
     * URL, then the bundled drawable. The size comes from the "screenHeight" preference that
     * setupDrawer writes ("170" or "210"), so the icon is a square of that many pixels passed
     * through ImageTransform.
     */
    private void loadProfileImage() {

        try {
            // Integer.valueOf throws when the preference is empty or not a number; the catch then
            // skips the reload.
            int screenHeight = Integer.valueOf(AppUtils.getStringPreference("screenHeight", HomeActivity.this));

            Log.i(logTag, "Animating Camera.");

                Target simpleTarget = new Target() {


                    @Override
                    public void onPrepareLoad(Drawable placeholder) {
                        Log.w(logTag, "onPrepareLoad");
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Log.w(logTag, "onBitmapFailed");
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Log.w(logTag, "onBitmapLoaded");
                        myMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }


                };
                // The local image preference wins whenever it is non-empty, even if an "Image" URL
                // is also stored.
                if (!AppUtils.getStringPreference("localImage", HomeActivity.this).equals("")) {
                    Log.w(logTag, "Loading local file..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("localImage", HomeActivity.this));

                    Picasso.with(HomeActivity.this)
                            .load(AppUtils.getStringPreference("localImage", HomeActivity.this))
                            .placeholder(com.telrorix.mylocation.R.drawable.profile).transform(new ImageTransform())
                            .resize(screenHeight, screenHeight)
                            .into(simpleTarget);
                } else {
                    Log.w(logTag, "Fetching file from server..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("Image", HomeActivity.this));
                    if (!AppUtils.getStringPreference("Image", HomeActivity.this).equals(""))
                        Picasso.with(HomeActivity.this)
                                .load(AppUtils.getStringPreference("Image", HomeActivity.this))
                                .placeholder(com.telrorix.mylocation.R.drawable.profile).transform(new ImageTransform())
                                .resize(screenHeight, screenHeight)
                                .into(simpleTarget);
                    else
                        Picasso.with(HomeActivity.this)
                                .load(com.telrorix.mylocation.R.drawable.profile)
                                .placeholder(com.telrorix.mylocation.R.drawable.profile).transform(new ImageTransform())
                                .resize(screenHeight, screenHeight)
                                .into(simpleTarget);
                }

        } catch (Exception e) {
            Log.e(logTag, "Error while animating camera again");
        }


    }


    /**
     * Reads the installed versionName, then starts AppVersionCheckTask, which compares it with the
     * store page.
     */
    private void checkAppVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        installedVersion = info.versionName;
        Log.i(logTag, "Current version is " + installedVersion);
        AppVersionCheckTask appVersionCheckTask = new AppVersionCheckTask();
        appVersionCheckTask.execute();
    }

    /**
     * Chooses the drawer's friend source: the server when online and "isFriendSynced" is "N" or
     * empty, otherwise the local table. Example: "Y", or "P" while a load is in flight, always
     * uses the local table, so a second network load is not started.
     */
    public static void initDrawerRecycler(Context context) {
        Log.i("HomeActivity", "initDrawerRecycler...");
        Log.i("HomeActivity", "isFriendSynced " + AppUtils.getStringPreference("isFriendSynced", context));
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.INTERNET}, 1);
        } else {
            Log.i("HomeActivity", "isFriendSynced value is " + AppUtils.getStringPreference("isFriendSynced", context));
            if (!AppUtils.isNetworkAvailable(context) ||
                    !(AppUtils.getStringPreference("isFriendSynced", context).equalsIgnoreCase("N")
                            || AppUtils.getStringPreference("isFriendSynced", context).equalsIgnoreCase(""))) {
                loadOfflineFriends(context);


            } else {
                Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");
                loadFriends(context);
            }

        }
    }

    /**
     * Loads friends from the server behind a progress dialog. A status-1 response stores the list
     * in friendsList and calls refreshFriendsList, which rewrites the local table and starts one
     * image download per friend; any failure marks "isFriendSynced" as "N" so the next drawer
     * event or resume tries again.
     */
    public static void loadFriends(Context context) {
        final ProgressDialog progressDialog = ProgressDialog.show(context, "Please Wait.....", "");//fetching api for friends list
        progressDialog.show();


        Log.i("HomeActivity", "apiMyFriendCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        Call<FriendsResponse> myLiveLocationListCall = App.retrofit.create(API.class)
                .myFriends(AppConfig.appKey, userId, password, sessionId, "");
        myLiveLocationListCall.enqueue(new Callback<FriendsResponse>() {
            @Override
            public void onFailure(Call<FriendsResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if ("connect timed out".equals(t.getLocalizedMessage()))
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                AppUtils.saveString("isFriendSynced", "N", context);

                Log.d("response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A missing body, from an HTTP error or an empty response, is routed through
                // onFailure, so the "HTTP <code>" case behaves like a network failure.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Log.d("res", "onResponse: " + response.body().getStatus());

                if (response.body().getStatus().intValue() == 1) {
                    friendsList = new ArrayList<>();

                    friendsList = (ArrayList<User1>) response.body().getFriends();
                    Log.d("res", "onResponse:size " + response.body().getFriends().size());
                    Log.d("HomeActivity", "UserArrayList-size " + friendsList.size());

                    try {
                        // refreshFriendsList returns before the downloads finish, so the adapter
                        // set just below shows the current userImageList; the last
                        // ImageDownloaderTask replaces it with the new table.
                        refreshFriendsList(response.body().getFriends().toString(), context);
                        Log.w("HomeActivity", "UserArrayList2 " + userImageList.size());
                        if (userImageList != null) {
                            friendsAdapter = new MyFriendsAdapter(context, userImageList, "myFriend");
                            friendsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                            friendsRecyclerView.setAdapter(friendsAdapter);
                            friendsRecyclerView.setHasFixedSize(true);
                        } else
                            Log.d("HomeActivity", "UserArrayList2 is null ");
                    } catch (Exception e) {
                        Log.e("HomeActivity", e.toString());
                    }


                } else {
                    // The session check compares the exact server text; any other failure message
                    // is only shown as a toast and leaves "isFriendSynced" unchanged.
                    if (response.body().getMessage().equals("Your account may be logged in from other " +
                            "device or deactivated, please try to login again.")) {

                        AppUtils.showLogoutDialog(context, response.body().getMessage());
                    } else
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Background variant of loadFriends: no dialog and no toasts, and its downloads run with
     * isRefresh true, so they refresh the table and the Firebase friend list without rebuilding
     * the drawer adapter.
     */
    public static void syncFriends(Context context) {
        Log.i("HomeActivity", "apiMyFriendCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        Call<FriendsResponse> myLiveLocationListCall = App.retrofit.create(API.class)
                .myFriends(AppConfig.appKey, userId, password, sessionId, "");
        myLiveLocationListCall.enqueue(new Callback<FriendsResponse>() {
            @Override
            public void onFailure(Call<FriendsResponse> call, Throwable t) {
                if ("connect timed out".equals(t.getLocalizedMessage()))
                    Log.d("Friend Sync response", "Connection timed out");
                else
                    Log.d("Friend Sync response", "MyLocation can't connect to server");
                Log.d("Friend Sync response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                if (response.body().getStatus().intValue() == 1) {
                    friendsList = new ArrayList<>();

                    friendsList = (ArrayList<User1>) response.body().getFriends();
                    Log.d("res", "onResponse:size " + response.body().getFriends().size());
                    Log.d("HomeActivity", "UserArrayList-size " + friendsList.size());

                    try {
                        // Calls the two-argument overload, which opens dbAdapter itself when no
                        // activity has opened one.
                        syncFriends(response.body().getFriends().toString(), context);
                        Log.w("HomeActivity", "UserArrayList2 " + userImageList.size());

                    } catch (Exception e) {
                        Log.e("HomeActivity", e.toString());
                    }


                } else {
                    if (response.body().getMessage().equals("Your account may be logged in from other " +
                            "device or deactivated, please try to login again.")) {

                        Log.d("Friend Sync response", response.body().getMessage());
                    } else
                        Log.d("Friend Sync response", response.body().getMessage());
                }

            }
        });
    }

    /**
     * Reads the friend table into userImageList and rebuilds the drawer adapter;
     * "isAdapterRefreshed" set to "Y" stops the drawer callbacks from reloading it on every open
     * and close.
     */
    public static void loadOfflineFriends(Context context) {
        Log.i("HomeActivity", "checking in else of isNetworkAvailabale in Drawer Recycler...");
        userImageList = new ArrayList<>();
        userImageList = dbAdapter.getFriendsList();
        Log.w("HomeActivity", "Offline Count of user with Image is stored is " + dbAdapter.getFriendsList());
        Log.w("HomeActivity", "Offline Count of user with Image is.. " + userImageList.size());
        Log.w("HomeActivity", "UserArrylist2 is not null");
        friendsAdapter = new MyFriendsAdapter(context, userImageList, "myFriend");
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        friendsRecyclerView.setAdapter(friendsAdapter);
        friendsRecyclerView.setHasFixedSize(true);
        AppUtils.saveString("isAdapterRefreshed", "Y", context);
    }

    /**
     * Fetches the user's saved locations; a status-1 response goes to saveLocations, which
     * decrypts and stores them and then uploads pending local rows.
     */
    public static void fetchLocations(Context context) {
        Log.w("HomeActivity", "apiMyLocationCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        Call<LocationsResponse> myLiveLocationListCall = App.retrofit.create(API.class)
                .myLocations(AppConfig.appKey, userId, password, sessionId, "");
        myLiveLocationListCall.enqueue(new Callback<LocationsResponse>() {
            @Override
            public void onFailure(Call<LocationsResponse> call, Throwable t) {
                if ("connect timed out".equals(t.getLocalizedMessage()))
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "MyLocations can't connect to server", Toast.LENGTH_SHORT).show();

                Log.d("response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<LocationsResponse> call, Response<LocationsResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                if (response.body().getStatus().intValue() == 1) {
                    locationsList = new ArrayList<>();

                    locationsList  = (ArrayList<Locations>) response.body().getLocations();
                    Log.w("res", "onResponse:size " + response.body().getLocations().size());
                    Log.d("HomeActivity", "LocationsArrayList-size " + locationsList.size());
                    try {
                        HomeActivity.saveLocations(response.body().getLocations().toString(), context);
                        Log.d("HomeActivity", "Saving Locations....");

                    } catch (Exception e) {
                        Log.e("HomeActivity", e.toString());
                    }


                } else {
                    if (response.body().getMessage().equals("Your account may be logged in from other " +
                            "device or deactivated, please try to login again.")) {

                        AppUtils.showLogoutDialog(context, response.body().getMessage());
                    } else
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //API for sending a user location to the server.
    public static void sendUserLocation(final Context context, final String locationIdStr, String emailstrr, String location_name, String locationStr, String date_timeStr) {

        // Without a network only a toast is shown and no sync flag changes, so the row stays
        // unsynced for the next sync run.
        if (AppUtils.isNetworkAvailable(context)) {

            Log.d("gen", "onResponse: " + AppUtils.getStringPreference("UserId64", context));
            Log.d("gen", "onResponse: ********");

            String userId = AppUtils.getStringPreference("UserId64", context);
            String password = AppUtils.getStringPreference("Password", context);
            String sessionId = AppUtils.getStringPreference("SessionID", context);
            String emailStr = emailstrr;
            // A null email falls back to the logged-in user's "Email" preference.
            if(emailstrr == null)
                emailStr = AppUtils.getStringPreference("Email", context);
            Log.i("LocationUpdate", "Loationid is " + locationIdStr);
            Log.i("LocationUpdate", "email is " + emailStr);
            Log.i("LocationUpdate", "Location_name is " + location_name);
            Log.i("LocationUpdate", "Location is " + locationStr);
            Log.i("LocationUpdate", "Datetime is " + date_timeStr);
            Log.i("LocationUpdate", "SessionID is ********");

            // Each field is sent as its own text/plain part.
            RequestBody locationid = RequestBody.create(MediaType.parse("text/plain"), locationIdStr);
            RequestBody email = RequestBody.create(MediaType.parse("text/plain"), emailStr);
            RequestBody locationName = RequestBody.create(MediaType.parse("text/plain"), location_name);
            RequestBody locationLatlon = RequestBody.create(MediaType.parse("text/plain"), locationStr);
            RequestBody dateTime = RequestBody.create(MediaType.parse("text/plain"), date_timeStr);

            Call<UserLocationResponse> myLiveLocationCall = App.retrofit.create(API.class)
                    .user_location(AppConfig.appKey, userId, password, sessionId, locationid, email, locationName, locationLatlon, dateTime);
            myLiveLocationCall.enqueue(new Callback<UserLocationResponse>() {
                @Override
                public void onFailure(Call<UserLocationResponse> call, Throwable t) {

                    if ("connect timed out".equals(t.getLocalizedMessage()))
                        Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "My Location can't connect to server", Toast.LENGTH_SHORT).show();
// Checking Server Configuration..
                    AppUtils.checkServerConfigIfNeeded(context);
                    // The row stays unsynced, so the location sync is due again.
                    AppUtils.saveString("isLocationSync", "N", context);

                }

                @Override
                public void onResponse(Call<UserLocationResponse> call, Response<UserLocationResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }

                    // Success marks the local row synced, using the location id and server id
                    // echoed back in the response.
                    if (response.body().getStatus().intValue() == 1) {

                        try {
                            Log.w("LocaitonSync", "Upating DB..");
                            getDbAdapter().markLocationSynced(response.body().getLocationId(), response.body().getServerId());
                        } catch (Exception e) {
                            Log.e("LocaitonSync", "Error while updating DB" + e.toString());
                        }
                    } else {
                        if (response.body().getMessage().equals("Your account may be logged in from other " +
                                "device or deactivated, please try to login again.")) {

                            AppUtils.showLogoutDialog(context, response.body().getMessage());
                            Log.w("response", "onResponse: " + response.body().getMessage());

                        } else

                            Log.w("response", "onResponse: " + response.body().getMessage());

                    }

                }
            });
        } else {

            Toast.makeText(context, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    //API for removing locations on the server and locally.
    public static void removeLocationsFromServer(final Context context, String remove) {
        // Sends the removal to the server; on success the response data names the server id whose
        // local row is deleted.
        Log.w("HomeActivity", "apiUpdateMyLocationCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        RequestBody removeData = RequestBody.create(MediaType.parse("text/plain"), remove);
        Call<LocationUpdateResponse> myLiveLocationUpdateCall = App.retrofit.create(API.class)
                .remove_location(AppConfig.appKey, userId, password, sessionId, removeData);
        myLiveLocationUpdateCall.enqueue(new Callback<LocationUpdateResponse>() {
            @Override
            public void onFailure(Call<LocationUpdateResponse> call, Throwable t) {
                if ("connect timed out".equals(t.getLocalizedMessage()))
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "MyLocations can't connect to server", Toast.LENGTH_SHORT).show();
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<LocationUpdateResponse> call, Response<LocationUpdateResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if (response.body().getStatus().intValue() == 1) {
                    Log.w("res", "onResponse:size " + response.body().getData());
                    try {
                        Log.d("HomeActivity", "Updating Locations....");
                        getDbAdapter().deleteLocationByServerId(response.body().getData());
                        Log.w("HomeActivity", "Locations Delete from server and locally.");

                    } catch (Exception e) {
                        Log.e("HomeActivity", e.toString());
                    }

                } else {
                    if (response.body().getMessage().equals("Your account may be logged in from other " +
                            "device or deactivated, please try to login again.")) {

                        AppUtils.showLogoutDialog(context, response.body().getMessage());
                    } else
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
//API for updating a location on the server.
    public static void updateLocation(final Context context, String locationId, String locationNameStr, String locationStr) {
        // Sends the edit to the server; on success markLocationUpdateDone receives the response
        // data as the row to mark.
        Log.w("HomeActivity", "apiUpdateMyLocationCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        RequestBody locationName = RequestBody.create(MediaType.parse("text/plain"), locationNameStr);
        RequestBody locationLatlon = RequestBody.create(MediaType.parse("text/plain"), locationStr);
        RequestBody locationid = RequestBody.create(MediaType.parse("text/plain"), locationId);
        Call<LocationUpdateResponse> myLiveLocationUpdateCall = App.retrofit.create(API.class)
                .location_update(AppConfig.appKey, userId, password, sessionId, locationid, locationName, locationLatlon);
        myLiveLocationUpdateCall.enqueue(new Callback<LocationUpdateResponse>() {
            @Override
            public void onFailure(Call<LocationUpdateResponse> call, Throwable t) {
                if ("connect timed out".equals(t.getLocalizedMessage()))
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "MyLocations can't connect to server", Toast.LENGTH_SHORT).show();
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<LocationUpdateResponse> call, Response<LocationUpdateResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                if (response.body().getStatus().intValue() == 1) {
                    Log.w("res", "onResponse:size " + response.body().getData());
                    try {
                        Log.d("HomeActivity", "Updating Locations....");
                        getDbAdapter().markLocationUpdateDone(response.body().getData());
                        Log.w("HomeActivity", "Locations Update synced with server");

                    } catch (Exception e) {
                        Log.e("HomeActivity", e.toString());
                    }

                } else {
                    if (response.body().getMessage().equals("Your account may be logged in from other " +
                            "device or deactivated, please try to login again.")) {

                        AppUtils.showLogoutDialog(context, response.body().getMessage());
                    } else
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Binds the static views of this activity, resets the title to "My Location", loads the
     * profile picture into the drawer, then fills the drawer list and sets up the drawer. It runs
     * from showCurrentLocation after both markers exist, which matters because setupDrawer calls
     * resumeTracking and that reads friendMarker.
     */
    private void init(){
        nameText = (TextView)findViewById(R.id.tvTitle);
        headerTextView = (TextView)findViewById(R.id.tvLastUpdated);
        footerTextView = (TextView)findViewById(R.id.tvLastUpdatedTime);
        trackingPanel = (LinearLayout)findViewById(R.id.ll_lastupdated);
        ivMarker = (ImageView)findViewById(R.id.ivUserProfile);
        inviteLayout = (LinearLayout)findViewById(R.id.llUserProfile);
        friendsPanel = (LinearLayout)findViewById(R.id.llRefreshFriend);
        nameText.setText("My Location");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        // The centered title is the "My Location" layout; the tracking layouts remove this rule.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        nameText.setLayoutParams(layoutParams);
        trackingPanel.setVisibility(View.GONE);
        friendsRecyclerView = (RecyclerView) findViewById(R.id.rvMyFriends);
        // Server calls made later with the static sessionId use the value read here and in
        // onCreate.
        sessionId = AppUtils.getStringPreference("SessionID",this);
        locationId = AppUtils.getStringPreference("type",HomeActivity.this);
        Log.d("token", "init: " + (sessionId != null && !sessionId.isEmpty() ? "session present" : "no session"));
        friendsRecyclerView.setNestedScrollingEnabled(false);
        nsv.setSmoothScrollingEnabled(true);
        // The drawer avatar is loaded only when an "Image" URL is stored.
        if (!AppUtils.getStringPreference("Image",this).equals("")) {
            Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("Image", this)).into(ivProfileDrawer);
        }

        tvUserName.setText(AppUtils.getStringPreference("FirstName",this));
        // initDrawerRecycler runs before setupDrawer because the drawer listener and
        // resumeTracking need the list and drawerLayout in place.
        initDrawerRecycler(this);
        setupDrawer();
    }
    /*Refresh friends list received from server*/
    public static void refreshFriendsList(String response,Context context){
        /*Deleting all Users*/
        Log.i("HomeActivity","Record deletion is " + dbAdapter.deleteAllFriends());

        // The friend table is cleared just above, so an empty response also leaves it empty.
        // friendsList must already hold the server response; loadFriends sets it just before
        // calling.
        if(friendsList.size() > 0) {
            try {
                fetchingMyLocation = false ;
                Log.i("HomeActivity","Response text is " + response);
                // Dismissed by the task with the last index in its onPostExecute, or by onPause
                // and onDestroy.
                loadingDialog = ProgressDialog.show(context, "My Location", "Fetching Data...");
                loadingDialog.show();
                for (int i = 0; i < friendsList.size(); i++) {
                    Log.w("HomeActivity", "Downloading Images " + (i + 1) + " of " + friendsList.size());
                    Log.w("HomeActivity", "Downloading Images for ID " + friendsList.get(i).getId());
                    /*downloading profile image*/
                    new ImageDownloaderTask(friendsList.get(i).getId(), friendsList.get(i).getFirstname(), friendsList.get(i).getLastname(),
                            friendsList.get(i).getEmail(), friendsList.get(i).getPhone(), friendsList.get(i).getDob(),
                            friendsList.get(i).getCountryCode(), friendsList.get(i).getCreatedAt(), friendsList.get(i).getlast_location(),
                            friendsList.get(i).getLast_location_updated_at(), friendsList.get(i).getDeviceType(), friendsList.get(i).getProfileimage(),
                            friendsList.get(i).getLocalProfileimage(), String.valueOf(DateUtils.getCurrentDateTime()), friendsList.get(i).getKey(),
                            friendsList.get(i).getUid(), (i + 1), friendsList.size(), false, context).execute(friendsList.get(i).getProfileimage());
                }
                Log.w("HomeActivity", "Count of user is.. " + friendsList.size());
            } catch (Exception ex) {
                Log.e("HomeActivity",ex.toString());
                ex.printStackTrace();
                Toast.makeText(context, "No Friends", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            userImageList = new ArrayList<UserImageList>();
            String fuid = AppUtils.getStringPreference("uid",context);
            Log.i("HomeActivity","No Friends so syncing firends on Live DB.");
            // With no friends, the user's Firebase "friends" child is removed and the sync counts
            // as done ("Y").
            FirebaseDatabase.getInstance().getReference("User").child(fuid).child("friends").removeValue() ;
            AppUtils.saveString("isFriendSynced","Y",context);
            // fetchingMyLocation is true only during the first-login fetch, so the intro offer
            // appears then; other empty results show the plain no-friends message.
            if(fetchingMyLocation) {
                Log.w("Home Activity", "First Login is " + AppUtils.getStringPreference("isFirstLogin", context));
                AlertDialog.Builder myAlert = new AlertDialog.Builder(context);
                myAlert.setTitle("App Intro");
                myAlert.setMessage("Do you want to take Intro of new app feature?");
                myAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("TAB", "Yes button is clicked. ");
                        dialog.dismiss();
                        context.startActivity(new Intent(context, WelcomeActivity.class));
                    }
                });
                myAlert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("TAB", "Later button is clicked. ");
                        dialog.dismiss();
                        AlertDialog.Builder myAlert2 = new AlertDialog.Builder(context);
                        myAlert2.setMessage("You may take the app Intro by tapping on help button in HOME tab.");
                        myAlert2.setTitle("My Location");
                        myAlert2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog.Builder myAlert11 = new AlertDialog.Builder(context);
                                myAlert11.setMessage("Currently you don't have any friends, you can send invite to your friends or add friends if you already have any invite code.");
                                myAlert11.setTitle("My Location");
                                myAlert11.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            drawerLayout.openDrawer(Gravity.LEFT);
                                        } catch (Exception ex) {
                                            Log.e("HomeActivity", "Error opening Drawer " + ex.toString());
                                        }
                                    }
                                });
                                myAlert11.setCancelable(true);
                                myAlert11.create().show();
                            }
                        });
                        myAlert2.setCancelable(true);
                        myAlert2.create().show();
                    }
                });
                // Not cancelable: the user must choose Yes or Later.
                myAlert.setCancelable(false);
                myAlert.show();
            }
            else{
                AlertDialog.Builder myAlert = new AlertDialog.Builder(context);
                myAlert.setMessage("Currently you don't have any friends, you can send invite to your friends or add friends if you already have any invite code.");
                myAlert.setTitle("My Location");
                myAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            drawerLayout.openDrawer(Gravity.LEFT);
                        } catch (Exception ex) {
                            Log.e("HomeActivity", "Error opening Drawer " + ex.toString());
                        }
                    }
                });
                myAlert.setCancelable(true);
                myAlert.create().show();
            }
        }

    }
    public static void saveLocations(String response,Context context) {
        Log.i("HomeActivity","In Save Locations");
        // The entries come from locationsList, which fetchLocations sets just before calling. One
        // try covers the loop, so a failed decryption stops the remaining inserts.
        if(locationsList.size() > 0){
            try {
                String decryptedPath ;
                Log.i("HomeActivity","Saving Location ");
                for (int j = 0; j < locationsList.size(); j++) {
                    // Saved locations use the account key (encryptionKey), unlike friend
                    // locations, which use each friend's key.
                    decryptedPath = Encryptor.decrypt(encryptionKey, locationsList.get(j).getLocation());
                    Log.w("HomeActivity", "After decryption Saving Location.. " + decryptedPath);
                    dbAdapter.insertSyncedLocation(locationsList.get(j).getLocation_name(), decryptedPath,
                            locationsList.get(j).getDatetime(), locationsList.get(j).getUser_id().toString(), locationsList.get(j).getEmail(),locationsList.get(j).getId().toString());
                }

            }
            catch (Exception ex)
            {
                Log.e("HomeActivity","Error while saving location" + ex.toString());
            }

        }
        String email = AppUtils.getStringPreference("Email",context);
        String user_id = AppUtils.getStringPreference("UserID",context);
        Log.i("HomeActivity","Email " + email);
        Log.i("HomeActivity","UserID " + user_id);
        // Stamps the current user id and email on the stored rows after the inserts.
        dbAdapter.updateLocationsUser(user_id,email,"");
        Log.i("HomeActivity","Setting First Login");
        // "Y" here ends the first-login fetch that onResume marked "P".
        AppUtils.saveString("isFirstLogin","Y",context);
        Log.i("HomeActivity","Syncing Location...");
        // Rows still unsynced locally are sent right after the server copy has been stored.
        syncPendingLocations(context);
    }
   /*func to searchFriends in local db.*/
    private static void searchFriendsOffline(String text,Context context){
       // Searches the local friend table and shows only entries whose isMyFriend() is 0. A null or
       // empty result leaves friendsList2 with its previous adapter.
       Log.i("HomeActivity","searchFromDatabase...");
       friendImageList = new ArrayList<>();
       friendImageList = dbAdapter.searchFriendImages(text);
       ArrayList<FriendsImageList> connectedUsers ;
       if(friendImageList != null){
           if(friendImageList.size() > 0){
               connectedUsers = new ArrayList<>();
               for (int i = 0; i < friendImageList.size(); i++) {
                   if(friendImageList.get(i).isMyFriend() == 0 ){
                       connectedUsers.add(friendImageList.get(i));
                   }
               }
                findFriendAdapter = new FindFriendAdapter(context,HomeActivity.friendList,connectedUsers,"offline");
                friendsList2.setLayoutManager(new LinearLayoutManager(context));
                friendsList2.setNestedScrollingEnabled(false);
                friendsList2.setAdapter(findFriendAdapter);
                friendsList2.setHasFixedSize(true);
           }
       }
    }
    /**
     * Wraps an already built Dialog so the fragment manager shows and owns it. setDialog must be
     * called before show, because onCreateDialog returns exactly what was set. A fragment the
     * system recreates, for example after a rotation, has no dialog and shows nothing.
     */
    public static class DialogHolderFragment extends DialogFragment {

        private Dialog dialog = null;

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (dialog == null) {
                // With showsDialog false the fragment acts as a plain fragment, so showing it
                // without a dialog creates no window.
                setShowsDialog(false);
            }
            return dialog;
        }
    }
    /**
     * Returns true only when Play services are usable; otherwise shows the error dialog, when one
     * exists, through DialogHolderFragment so the fragment manager owns it, and returns false.
     */
    private boolean checkPlayServices() {
        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, this, 0);
            if (errorDialog != null) {
                final DialogHolderFragment dialogHolder = new DialogHolderFragment();
                dialogHolder.setDialog(errorDialog);
                dialogHolder.show(getSupportFragmentManager(), logTag);
            }
            return false;
        }

        Log.d(logTag, getString(R.string.play_services_available));
        return true;
    }


    /**
     * Shows the current location in a marker of google map and moves the camera to it
     */
    private void showCurrentLocation() {
        // Runs from onConnected: reads the user's position, adds the own marker, starts a one-time
        // address lookup, moves the camera, and adds a hidden friend marker before calling init.
        // googleMap must already be set by onMapReady. The "screenHeight" preference gives the
        // marker icon size in pixels.
        final int dimension =
                Integer.valueOf(AppUtils.getStringPreference("screenHeight", this));
        String currentLocStr = fetchCurrentLocation();
        Log.i(logTag, "Current location is " + currentLocStr);
        MarkerOptions mp = new MarkerOptions();
        LatLng currentLatLng = new LatLng(LocationFormatter.parseLatitude(currentLocStr),
                LocationFormatter.parseLongitude(currentLocStr));
        mp.position(currentLatLng);
        // Adding new Marker to the Google Maps
        myMarker = googleMap.addMarker(mp);
        myMarker.setTitle(AppUtils.getStringPreference("FirstName", this));
        myMarker.showInfoWindow();
        String loc = currentLocStr;
        Location myloc = new Location(loc);
        myloc.setLatitude(LocationFormatter.parseLatitude(currentLocStr));
        myloc.setLongitude(LocationFormatter.parseLongitude(currentLocStr));
        // "IsAddressUpdated" moves from "N" to "P" so later connections skip the lookup;
        // AddressLookupTask sets "N" again when it fails.
        if (AppUtils.isNetworkAvailable(this) && AppUtils.getStringPreference("IsAddressUpdated", this).equalsIgnoreCase("N")) {
            Log.i(logTag, "Updating Address");
            AppUtils.saveString("IsAddressUpdated", "P", this);
            new AddressLookupTask(this, "AddressUpdate").execute(myloc);
        }
        myLatitude = LocationFormatter.parseLatitude(currentLocStr);
        longitude = LocationFormatter.parseLongitude(currentLocStr);

        // moveCamera jumps to the position first; the animation below then sets zoom 15 on the
        // same target.
        cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(myLatitude, longitude));
        cameraUpdate2 = CameraUpdateFactory.zoomTo(15f);
        Log.w(logTag, "Moving Camera...");
        googleMap.moveCamera(cameraUpdate);
        Log.w(logTag, "Camera moved, Animating Camera...");
        cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
                new LatLng(myLatitude,
                        longitude)).zoom(15).build());

        // Math.max(10, 2) is 10, so the animation lasts 10 ms. Both onFinish and onCancel load the
        // same picture into the own marker, so the icon is set whether or not the animation
        // completes.
        googleMap.animateCamera(cameraUpdate, Math.max(10, 2), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {

                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap b, Picasso.LoadedFrom from) {
                        Log.w(logTag, "onBitmapLoaded");
                        myMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
                        // The map is gone once the screen has closed before the photo came.
                        if (googleMap != null) googleMap.stopAnimation();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Log.w(logTag, "onBitmapFailed");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.w(logTag, "onPrepareLoad");
                    }
                };

                // The icon source is chosen in this order: the local image, then the "Image" URL,
                // then the bundled profile drawable. The same drawable is also passed to placeholder().
                if (!AppUtils.getStringPreference("localImage", HomeActivity.this).equals("")) {
                    Log.w(logTag, "Loading local file..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("localImage", HomeActivity.this));
                    Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("localImage", HomeActivity.this))
                            .placeholder(R.drawable.profile)
                            .transform(new ImageTransform()).resize(dimension, dimension).into(target);
                } else {
                    Log.w(logTag, "Fetching file from server..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("Image", HomeActivity.this));
                    if (!AppUtils.getStringPreference("Image", HomeActivity.this).equals("")) {
                        Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("Image", HomeActivity.this))
                                .placeholder(R.drawable.profile)
                                .transform(new ImageTransform()).resize(dimension, dimension).into(target);
                    } else {
                        Picasso.with(HomeActivity.this).load(R.drawable.profile)
                                .placeholder(R.drawable.profile).transform(new ImageTransform()).resize(dimension, dimension).into(target);
                    }
                }

            }

            @Override
            public void onCancel() {
                Log.i(logTag, "Location Changed Canceled");

                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap b, Picasso.LoadedFrom from) {
                        Log.w(logTag, "onBitmapLoaded");
                        myMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Log.w(logTag, "onBitmapFailed");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.w(logTag, "onPrepareLoad");
                    }
                };

                if (!AppUtils.getStringPreference("localImage", HomeActivity.this).equals("")) {
                    Log.w(logTag, "Loading local file..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("localImage", HomeActivity.this));
                    Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("localImage", HomeActivity.this))
                            .placeholder(R.drawable.profile)
                            .transform(new ImageTransform()).resize(dimension, dimension).into(target);
                } else {
                    Log.w(logTag, "Fetching file from server..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("Image", HomeActivity.this));
                    if (!AppUtils.getStringPreference("Image", HomeActivity.this).equals("")) {
                        Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("Image", HomeActivity.this))
                                .placeholder(R.drawable.profile)
                                .transform(new ImageTransform()).resize(dimension, dimension).into(target);
                    } else {
                        Picasso.with(HomeActivity.this).load(R.drawable.profile)
                                .placeholder(R.drawable.profile).transform(new ImageTransform()).resize(dimension, dimension).into(target);
                    }
                }
            }
        });

        // After 5000 ms the icon is loaded once more through triggerLocationSetup, covering a
        // first load that did not reach the marker.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.w(logTag, "Animating camera again....");
                triggerLocationSetup(HomeActivity.this);
            }
        }, 5000);
        /*My location ends here*/

        // Hidden marker at the current position
        MarkerOptions fmp = new MarkerOptions();
        LatLng friendLatLng = new LatLng(LocationFormatter.parseLatitude(currentLocStr),
                LocationFormatter.parseLongitude(currentLocStr));
        // The title "My Location" stays until a friend is shown; showFriendLocation and
        // getLocation set the friend's first name.
        fmp.position(friendLatLng).title("My Location");
        // Adding new Marker to the Google Maps
        friendMarker = googleMap.addMarker(fmp);
        // Hidden until a friend location arrives; resumeTracking treats a hidden marker as the
        // tracking layout not yet restored.
        friendMarker.setVisible(false);
        Log.w(logTag, "Calling init()...");
        // init runs here, after both markers exist, because setupDrawer inside it calls
        // resumeTracking, which reads friendMarker.
        init();
    }

    /**
     * Each activity asks for its own map fragment's map. getMapAsync then delivers the map to
     * onMapReady on the main thread.
     */
    private void setupMap() {
        // Only the first call sets up the map; getMapAsync delivers it to onMapReady.
        if (mapFragment == null) {
            Log.w(logTag, "Map is null hence setting up..");
            GoogleMapOptions options = new GoogleMapOptions();
            options.zoomControlsEnabled(true).mapToolbarEnabled(true);
            mapFragment = SupportMapFragment.newInstance(options);
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            Log.w(logTag, "Map is not null");
        }

        friendLatitude = 0.00155;
        friendLongitude = 0.00155;
    }

    /**
     * Posts the message under notification id 0, so each new message replaces the previous one.
     * Tapping it reopens HomeActivity with CLEAR_TOP, and FLAG_UPDATE_CURRENT keeps a single
     * pending intent with the latest extras.
     */
    private void showNotification(String message) {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle("My Location")
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setContentIntent(intent);

        // Lollipop and later get the white small icon plus a large icon and accent color; older
        // versions use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_launcher_white_144x144);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_180x180));
            builder.setColor(0x2B2C56);

        } else {
            builder.setSmallIcon(R.drawable.ic_launcher);
        }

        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, builder.build());
        Log.d(logTag, "Message Notification: " + message);
    }

    /**
     * Request code 9000 matches the one onConnectionFailed passes to startResolutionForResult.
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
     * Loads the selected friend's stored picture into the friend marker. A non-empty image byte
     * array means the file at the stored local path was written, so that file is loaded with
     * NO_CACHE, because ImageDownloaderTask rewrites the same file name on each sync; otherwise
     * the bundled drawable is used.
     */
    private void showFriendImage() {
        try {

            Log.i(logTag, "showFriendImageOnResume...");
            friendMarker.showInfoWindow();
            Log.i(logTag, "Location set for " + userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
            // The same "screenHeight" value sizes both the own and the friend marker icons.
            int screenWidth = Integer.valueOf(AppUtils.getStringPreference("screenHeight", HomeActivity.this));

            Target target = new Target() {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.d(logTag, "onBitmapFailed");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.d(logTag, "onPrepareLoad");
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.w(logTag, "onBitmapLoaded");
                    HomeActivity.friendMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
            };
            Log.w(logTag, String.valueOf(HomeActivity.selectedIndex)+" Location set");
            if (userImageList.get(selectedIndex).getImage() != null && userImageList.get(selectedIndex).getImage().length > 0) {
                Log.w(logTag, "Inside Local profile Image " + userImageList.get(selectedIndex).getLocalProfileimage());

                Picasso.with(HomeActivity.this)
                        .load("file://" + userImageList.get(selectedIndex).getLocalProfileimage())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.drawable.profile)
                        .transform(new ImageTransform())
                        .resize(screenWidth, screenWidth)
                        .into(target);

                Log.w(logTag, "loading Image is " + userImageList.get(selectedIndex).getLocalProfileimage());
            } else {
                Log.w(logTag, "Inside else of Local profile Image ");
                Picasso.with(HomeActivity.this)
                        .load(R.drawable.profile)
                        .placeholder(R.drawable.profile)
                        .transform(new ImageTransform())
                        .resize(screenWidth, screenWidth)
                        .into(target);
            }
        } catch (Exception e) {
            Log.e(logTag, "Error while showing friend image again");
        }
    }


    /**
     * Non-cancelable update prompt; Update opens the Play Store entry. The optional form offers
     * Cancel, the mandatory form offers Quit, which finishes the activity. The shown dialog is
     * kept in alertDialog for onPause and the version check.
     */
    private void showUpdateDialog(boolean isMandatory) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
        alertDialog.setPositiveButton(
                "Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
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
        this.alertDialog = alertDialog.show();
    }

    /**
     * Runs loadProfileImage for a given activity; showCurrentLocation calls it 5 seconds after the
     * first icon load.
     */
    public static void triggerLocationSetup(HomeActivity obj) {
        obj.loadProfileImage();
    }

    /**
     * Reads the static imageRetryFailed flag, which is shared by every HomeActivity instance.
     */
    public static boolean isImageRetryFailed() {
        return imageRetryFailed;
    }

    /**
     * Set true by a failed fallback download; cleared by the last task of a batch after it has
     * recorded "N".
     */
    public static boolean setImageRetryFailed(boolean value) {
        imageRetryFailed = value;
        return value;
    }


    /**
     * Requests fused updates (5 s interval, 1 s fastest, high accuracy, as set in onCreate)
     * delivered to onLocationChanged; does nothing without fine or coarse permission.
     * googleApiClient must be connected for the request to be accepted.
     */
    private void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    /**
     * Static entry used by listeners and dialogs to start updates for a given activity.
     */
    public static void startLocationUpdates(HomeActivity obj) {
        obj.requestLocationUpdates();
    }

    /**
     * An unconnected client is only logged; the try catches errors from a client that was never
     * built.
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
     * Ends tracking after one read of the friend's "location" node. If tracking is active and this
     * user set it, stopTracking runs; if another user set it and this screen is in tracking mode,
     * only this screen leaves tracking mode and Firebase is untouched; if tracking is already off,
     * stopTracking still runs to clear the flag. isAutoStop true skips the server call and the
     * no-network toast.
     */
    private void checkTrackingStatus(boolean isAutoStop) {
        // Reset first so stopTracking's cleanup checks see tracking as not yet stopped.
        trackingStopped = false;

        if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
            try {

                Log.i(logTag, "Stopping tracking..  for " + userImageList.get(selectedIndex).getId().toString());
                Log.w(logTag, "Current Status of tracking.");
                FirebaseDatabase.getInstance().getReference("User").child(userImageList.get(selectedIndex).getUid()).child("location").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            // A missing child reads as not tracking, tracking till now and no
                            // tracker (0). The try around the listener registration does not
                            // cover this callback, because the callback runs later.
                            boolean curStatus = Boolean.TRUE.equals(dataSnapshot.child("tracking").getValue(Boolean.class));
                            // A missing "tracking_till" becomes the current time, so the
                            // difference is at most zero and the friend counts as not tracked.
                            String track_till = dataSnapshot.child("tracking_till").getValue() != null ? dataSnapshot.child("tracking_till").getValue(String.class) : DateUtils.getCurrentDateTime();
                            long location_id = dataSnapshot.child("id").getValue() != null ? dataSnapshot.child("id").getValue(Long.class) : 0;
                            // "UserID" must be numeric; Long.valueOf throws otherwise, inside this
                            // callback.
                            long curId = Long.valueOf(AppUtils.getStringPreference("UserID", HomeActivity.this));

                            Date currentDate = new Date();
                            Log.i(logTag, "Tracking Till UTC " + track_till);
                            Log.i(logTag, "Tracking Till Local " + DateUtils.utcToLocal(track_till));
                            Log.i(logTag, "Current Local Date " + currentDate);
                            long milliseconds = DateUtils.getDateDiff(DateUtils.parseDate(track_till), currentDate);
                            Log.i(logTag, "Tracking Till in long " + milliseconds);
                            // Example: tracking true with 5 minutes left and "id" equal to this
                            // user's id takes the first inner branch.
                            if (curStatus && milliseconds > 0) {
                                if (curStatus && milliseconds > 0 && location_id == curId) {
                                    Log.i(logTag, "Tracking is on by me at 2 " + curStatus + " " + milliseconds + " " + location_id);
                                    stopLocationUpdates(HomeActivity.this);
                                    // The position string is friendLatitude, a comma, then
                                    // friendLongitude. After setupMap it is "0.00155,0.00155".
                                    stopTracking(getApplicationContext(), userImageList.get(HomeActivity.selectedIndex).getId(), userImageList.get(selectedIndex).getUid(), String.valueOf(friendLatitude) + "," + String.valueOf(friendLongitude), isAutoStop);
                                } else if (curStatus && milliseconds > 0 && location_id != curId && showMe.getVisibility() == View.VISIBLE) {
                                    // showMe is visible only in tracking mode, so this branch runs
                                    // when this screen follows a friend someone else is tracking.
                                    Log.i(logTag, "Tracking is On by other user at 3, user is " + location_id + curStatus + " " + milliseconds + " " + "Ask you for option");
                                    try {
                                        getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);

                                        //remove irrelevant ui
                                        showMe.setVisibility(View.INVISIBLE);
                                        // The steps below return the layout to profile mode but
                                        // keep the friend selected.
                                        buttonZoom.setVisibility(View.INVISIBLE);
                                        ivGetLocation.setVisibility(View.VISIBLE);
                                        ((LinearLayout) findViewById(R.id.navMyProfile)).setVisibility(View.VISIBLE);
                                        ((NestedScrollView) findViewById(R.id.nsv)).setVisibility(View.VISIBLE);
                                        ((LinearLayout) findViewById(R.id.profileMessage)).setVisibility(View.GONE);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);

                                        // The title keeps the friend's name and the panel stays
                                        // visible: the friend is still selected, only following
                                        // stops.
                                        nameText.setText(userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                                        lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        nameText.setLayoutParams(lp);
                                        trackingPanel.setVisibility(View.VISIBLE);

                                        //update tracking status value so that popup button updated
                                        setTrackingStopped(HomeActivity.this, true);

                                        //reset latlong to current
                                        getLocation();

                                        // Stopping updates and the scheduler here keeps the
                                        // scheduler from re-attaching the listener.
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }

                                        stopLocationUpdates(HomeActivity.this);
                                        stopScheduler();

                                        Log.w(logTag, "Stopping Scheduler and Periodic Updates 2..");

                                    } catch (Exception e) {
                                        Log.e(logTag, "Error while adding db Listener " + e.toString());
                                    }

                                } else {
                                    Log.i(logTag, "No idea " + curStatus + " " + milliseconds + " " + location_id);
                                }
                            } else {
                                // Tracking is already off or expired; stopTracking still writes
                                // false and, when not auto-stopping, informs the server.
                                Log.i(logTag, "Tracking is off at 1 " + curStatus + " " + milliseconds + " " + location_id);

                                stopLocationUpdates(HomeActivity.this);
                                stopTracking(getApplicationContext(), userImageList.get(HomeActivity.selectedIndex).getId(), userImageList.get(selectedIndex).getUid(), String.valueOf(friendLatitude) + "," + String.valueOf(friendLongitude), isAutoStop);
                            }
                        } else {
                            Log.i(logTag, "No data is avaialble");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.w("", "checkstatus:onCancelled", databaseError.toException());
                        // Marks the friend list for reload, detaches the listener and returns the
                        // screen to "My Location" with the start and stop buttons hidden.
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
                        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                        nameText.setLayoutParams(lp);
                        trackingPanel.setVisibility(View.GONE);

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
                                            drawerLayout.openDrawer(Gravity.LEFT);
                                        } catch (Exception e) {
                                            Log.e("HomeActivity", "Error opening Drawer " + e.toString());
                                        }
                                    }
                                }
                        );

                        confirmationAlert.setCancelable(true);
                        confirmationAlert.create().show();
                    }
                });
            } catch (Exception e) {
                Log.e(logTag, "Error while checking tracking status");
            }

        } else {
            if (!isAutoStop) {
                Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * True once a listener or the other-tracker path has already ended tracking; stopTracking's
     * server path checks it to avoid repeating the cleanup.
     */
    public static boolean isTrackingStopping(HomeActivity act) {
        return act.trackingStopped;
    }


    // Clears the stored friends and starts a download task for each friend's profile image.
    public static void syncFriends(String contactString, Context context) {
        // When no activity has opened dbAdapter yet, this opens one, so the background friend sync
        // can run on its own.
        if (dbAdapter != null) {
            Log.i("HomeActivity", "Record deletion is " + String.valueOf(dbAdapter.deleteAllFriends()));
        } else {
            dbAdapter = new LocationsDbAdapter(context);
            dbAdapter.open();
            Log.i("HomeActivity", "Record deletion is " + String.valueOf(dbAdapter.deleteAllFriends()));
        }


        // Same per-friend download as refreshFriendsList, but with isRefresh true, so the tasks
        // never rebuild the drawer list.
        if (friendsList.size() > 0) {

            try {
                Log.i("HomeActivity", "Response text is " + contactString);

                for (int i = 0; i < friendsList.size(); i++) {
                    Log.w("HomeActivity", "Downloading Images " + String.valueOf(i + 1) + " of " + String.valueOf(friendsList.size()));

                    Log.w("HomeActivity", "Downloading Images for ID " + friendsList.get(i).getId());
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
                            String.valueOf(DateUtils.getCurrentDateTime()),
                            friendsList.get(i).getKey(),
                            friendsList.get(i).getUid(),
                            i + 1,
                            friendsList.size(),
                            true,
                            context);
                    mTask.execute(friendsList.get(i).getProfileimage());
                }
                Log.w("HomeActivity", "Count of user is.. " + friendsList.size());

            } catch (Exception e) {
                Log.e("HomeActivity", e.toString());
                e.printStackTrace();
                Toast.makeText(context, "No Friends", Toast.LENGTH_SHORT).show();
            }
        }else{
            userImageList = new ArrayList<>();
            String uid = AppUtils.getStringPreference("uid", context);
            Log.i("HomeActivity", "No Friends so syncing firends on Live DB.");
            FirebaseDatabase.getInstance().getReference("User").child(uid).child("friends").removeValue();
            // An empty friend list clears the Firebase "friends" child and counts as synced.
            AppUtils.saveString("isFriendSynced", "Y", context);
            Log.i("Sync Data", "No Friends");
        }
    }

    /**
     * Shows the friend marker at friendLatitude/friendLongitude and animates the camera. With
     * show-me checked the camera fits both markers with 200 px padding and the zoom button is
     * hidden; otherwise it centers on the friend. Example: fixed zoom checked with zoomLevel 18
     * centers at zoom 18; unchecked keeps the map's current zoom.
     */
    public void showFriendLocation() {
        friendMarker.setVisible(true);
        friendMarker.setPosition(new LatLng(friendLatitude, friendLongitude));
        friendMarker.setTitle(userImageList.get(selectedIndex).getFirstname());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(friendLatitude, friendLongitude));
        CameraPosition targetPosition = null;
        // With fixed zoom, the camera also snaps to zoomLevel (18). Otherwise the target changes
        // and the map keeps its current zoom.
        if (fixedZoom.isChecked()) {

            targetPosition = new CameraPosition.Builder().target(new LatLng(friendLatitude, friendLongitude)).zoom(zoomLevel).
                    build();
        } else {
            targetPosition = new CameraPosition.Builder().target(new LatLng(friendLatitude, friendLongitude)).
                    zoom(googleMap.getCameraPosition().zoom).build();
        }
        Log.i(logTag, "Setting Location");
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

        // The distance is only logged; it does not affect the camera choice here.
        float distance = myLoc.distanceTo(yourLoc);
        Log.i(logTag, "Radius in meter is " + AppUtils.formatDistance(distance, true));
        LatLngBounds bounds = builder.build();
        int padding = 200; // offset from edges of the map in pixels

        CameraUpdate finalUpdate;
        if (showMe.isChecked()) {
            finalUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            buttonZoom.setVisibility(View.INVISIBLE);
        } else {
            finalUpdate = CameraUpdateFactory.newCameraPosition(targetPosition);
            buttonZoom.setVisibility(View.VISIBLE);

        }
        // This has to come after the if/else. It overrides the visibility chosen above, so the
        // zoom button stays hidden once tracking has stopped.
        if (trackingStopped) {
            buttonZoom.setVisibility(View.INVISIBLE);
        }
        // The toast in onFinish reads userImageList; if that throws, the friend list is marked "N"
        // and the drawer opens so the user can pick again.
        googleMap.animateCamera(finalUpdate, new GoogleMap.CancelableCallback() {

            @Override
            public void onFinish() {
                try {
                    friendMarker.showInfoWindow();
                    Toast.makeText(getApplicationContext(), "Location set for " + userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname(), Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    Log.e(logTag, "Error on finished " + exception.toString());
                    AppUtils.saveString("isFriendSynced", "N", HomeActivity.this);
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * stopLocally false is the user path: a progress dialog, the Firebase "tracking" flag set to
     * false, then the stop_track call with friendLocation, and the layout reset only after the
     * server confirms. stopLocally true skips the server: it clears the flag, detaches the
     * listener and resets the layout at once.
     */
    public void stopTracking(final Context context, int friendId, String firebaseUid, String friendLocation, boolean stopLocally) {
        if (!stopLocally) {
            final Dialog progressDialog = ProgressDialog.show(this, "Please Wait...", "");
            progressDialog.show();
            String userId64 = AppUtils.getStringPreference("UserId64", context);
            String password = AppUtils.getStringPreference("Password", context);
            String sessionKey = sessionId;
            Log.w(logTag, "Stopping Tracking for ID " + friendId + " and UID " + firebaseUid);
            try {

                // The Firebase write is issued before the server call, so the friend's node shows
                // tracking off even if the server request fails.
                FirebaseDatabase.getInstance().getReference("User").
                        child(firebaseUid + "/location/tracking").setValue(false);
            } catch (Exception e) {
                Log.e(logTag, "Error while stopping tracking. " + e.toString());
            }
            API api = App.retrofit.create(API.class);

            Log.d(logTag, "Calling Stop Track Api.. Base URL is " + App.retrofit.baseUrl().toString());
            Call<GcmResponse> call = api.stop_track(AppConfig.authKey, userId64, password, sessionKey, friendId, friendLocation);
            call.enqueue(new Callback<GcmResponse>() {
                @Override
                public void onFailure(Call<GcmResponse> call, Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if ("connect timed out".equals(t.getLocalizedMessage())) {
                        Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                    }
                    Log.d("response", "onFailure: " + t.getLocalizedMessage());
                    AppUtils.checkServerConfigIfNeeded(HomeActivity.this);
                }

                @Override
                public void onResponse(Call<GcmResponse> call, Response<GcmResponse> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    Log.d("res", "onResponse: " + response.body().getSuccess());
                    // Success (1) resets the layout; each other case is picked by the exact server
                    // message.
                    if (response.body().getSuccess() == 1) {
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
                            // When the listener already stopped tracking, getLocation, the update
                            // stop and the scheduler stop were done there and are skipped here.
                            if (!isTrackingStopping(HomeActivity.this)) {
                                getLocation();
                                // Stop the Scheduler as well if user stopped tracking
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                stopLocationUpdates(HomeActivity.this);
                                stopScheduler();
                                Log.w(logTag, "Stopping Scheduler and Periodic Updates 1..");

                            } else {
                                Log.w(logTag, "Tracking already stopped by Listener..");
                            }
                        } catch (Exception exception) {
                            Log.e(logTag, "Error while removing db Listener " + exception.toString());
                        }

                        Toast.makeText(context, "Tracking stopped.", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                        // The session ended elsewhere: the listener and scheduler stop before the
                        // logout dialog so nothing keeps re-attaching.
                        try {
                            getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                            stopScheduler();
                        } catch (Exception exception) {
                            Log.e(logTag, "Error while removing db Listener " + exception.toString());
                        }
                        AppUtils.showLogoutDialog(HomeActivity.this, response.body().getMessage());
                    } else if (response.body().getMessage().equals("Your friend seems to be logged out.")) {
                        // The friend is logged out: only the listener and scheduler stop; the
                        // layout stays as it is.
                        try {
                            getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                            stopScheduler();
                        } catch (Exception exception) {
                            Log.e(logTag, "Error while removing db Listener " + exception.toString());
                        }
                    } else if (response.body().getMessage().equals("Not a valid Friend.")) {
                        // "Not a valid Friend." also marks the list unsynced so it is reloaded.
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        AppUtils.saveString("isFriendSynced", "N", context);
                    } else if (response.body().getResult() == 0 && response.body().getSuccess() == 0) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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
                // Uses databaseRef directly; a null reference throws and the catch skips the rest
                // of the layout reset.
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
                // The local path reads trackingStopped instead of isTrackingStopping. It stops
                // location updates directly rather than requesting a fresh location.
                if (!trackingStopped) {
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
     * Starts tracking a friend for intervalTimeMin minutes. The Firebase node gets tracking true,
     * tracking_till and this user's id before the server call, so other devices see the claim at
     * once; every failure path writes tracking false again. On success the listener is attached,
     * location updates start and the scheduler first re-registers the listener after the whole
     * interval.
     */
    public void startTracking(final Context context, int friendId, String firebaseUid, int intervalTimeMin) {
        final Dialog progressDialog = ProgressDialog.show(this, "Please Wait...", "");
        progressDialog.show();
        long userId = Long.valueOf(AppUtils.getStringPreference("UserID", this));
        String userId64 = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionKey = sessionId;
        Log.w(logTag, "Tracking for ID " + friendId + " and UID " + firebaseUid);
        DatabaseReference databaseReferenceUsers = FirebaseDatabase.getInstance().
                getReference("User");


        try {
            // Example: 15 minutes gives a UTC time 15 minutes ahead. It is saved as "TrackingTill"
            // so resumeTracking can restore tracking after the activity is recreated.
            String tracking_till = DateUtils.getUtcTimeAfterMinutes(intervalTimeMin);
            Log.w(logTag, firebaseUid + " Tracking Till UTC" + tracking_till + "Tracking Till Local " + DateUtils.utcToLocal(tracking_till));
            AppUtils.saveString("TrackingTill", tracking_till, this);
            databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(true);
            databaseReferenceUsers.child(firebaseUid + "/location/tracking_till").setValue(tracking_till);
            // The id lets checkTrackingStatus and startTrack tell whether this user or someone
            // else holds the tracking.
            databaseReferenceUsers.child(firebaseUid + "/location/id").setValue(userId);
        } catch (Exception e) {
            Log.e(logTag, "Error while starting tracking. " + e.toString());
        }

        API api = App.retrofit.create(API.class);

        Log.i(logTag, "Calling Track Api.. Base URL is " + App.retrofit.baseUrl().toString());
        Call<GcmResponse> call = api.track_friend(AppConfig.authKey, userId64, password, sessionKey, friendId);
        call.enqueue(new Callback<GcmResponse>() {
            @Override
            public void onFailure(Call<GcmResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if ("connect timed out".equals(t.getLocalizedMessage())) {
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                Log.d("response", "onFailure: " + t.getMessage());
                Log.w("resonse", t.fillInStackTrace().toString());
                AppUtils.checkServerConfigIfNeeded(HomeActivity.this);
                // The friend is not tracked, so the flag set before the request goes back.
                databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
            }

            @Override
            public void onResponse(Call<GcmResponse> call, Response<GcmResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Log.d("res", "onResponse: " + response.body().getSuccess());
                // Success keeps the flags written above; the branches below all reset "tracking"
                // to false.
                if (response.body().getSuccess() == 1) {
                    Toast.makeText(context, "Request for Tracking Friend has been initiated.", Toast.LENGTH_SHORT).show();

                    startLocationUpdates(HomeActivity.this);
                    // Clears a stopped state left from earlier so showFriendLocation shows the
                    // zoom button again.
                    setTrackingStopped(HomeActivity.this, false);
                    try {

                        setDatabaseReference(HomeActivity.this, FirebaseDatabase.getInstance().
                                getReference("User/" + firebaseUid + "/location"));
                        // Value event listener for realtime data update
                        getDatabaseReference(HomeActivity.this).addValueEventListener(friendLocationListener);
                        // Minutes to milliseconds in int arithmetic; the largest choice, 480
                        // minutes, gives 28,800,000, well inside int range.
                        scheduleTracking(intervalTimeMin * 60 * 1000);
                        showMe.setVisibility(View.VISIBLE);
                        buttonZoom.setVisibility(View.VISIBLE);
                        ivGetLocation.setVisibility(View.GONE);
                        findViewById(R.id.navMyProfile).setVisibility(View.GONE);
                        findViewById(R.id.nsv).setVisibility(View.GONE);
                        findViewById(R.id.profileMessage).setVisibility(View.VISIBLE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        AppUtils.saveBoolean("IsTracking", true, HomeActivity.this);
                        // Stores the list index, not the friend id, so resumeTracking finds the
                        // right friend only while the friend list keeps its order.
                        AppUtils.saveString("TrackingID", String.valueOf(selectedIndex), HomeActivity.this);
                    } catch (Exception exception) {
                        Log.e(logTag, "Error while adding db Listener " + exception.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (response.body().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                    // The flag written before the call is reset so other devices do not see a
                    // tracking that never started.
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while starting tracking" + e.toString());
                    }
                    AppUtils.showLogoutDialog(HomeActivity.this, response.body().getMessage());
                } else if (response.body().getMessage().equals("Not a valid Friend.")) {
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while starting tracking" + e.toString());
                    }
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
                } else if (response.body().getMessage().contains("could not be has been Initiated. Please try again later.")) {
                    // Matched by substring, so any message containing this phrase takes this
                    // branch.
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
                } else if (response.body().getMessage().contains("seems to be logged out.")) {
                    // Same substring rule; the server's own message is shown.
                    try {
                        databaseReferenceUsers.child(firebaseUid + "/location/tracking").setValue(false);
                    } catch (Exception e) {
                        Log.e(logTag, "Error while  tracking" + e.toString());
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage(response.body().getMessage());
                    builder.setTitle("My Location");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (response.body().getResult() == 0 && response.body().getSuccess() == 0) {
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

    /**
     * Builds the client with LocationServices only; connect is called in onCreate, and the result
     * arrives in onConnected or onConnectionFailed.
     */
    synchronized public void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void restartTrackingListener() {
        try {
            // Called by the scheduler every 30 seconds on its own thread; Firebase still delivers
            // the listener's events on the main thread.
            Log.i(logTag, "checkTracking..");
            // Removing the listener before adding it keeps one registration on the reference, even
            // when restart is called repeatedly. If databaseRef is still null, the exception
            // is logged and no listener is attached.
            databaseRef.removeEventListener(friendLocationListener);
            Log.i(logTag, "checkTracking - Listner Removed");
            databaseRef.addValueEventListener(friendLocationListener);
            Log.i(logTag,"checkTracking - Listner Added");
        } catch (Exception e) {
            Log.e(logTag, "checkTracking - Error " + e.toString());
        }
    }

    /**
     * Opens the add-friend dialog. It first pushes the Firebase uid to the server when
     * "IsUidUpdated" is "N" or empty and a uid exists, marking it "P" so only one update starts. A
     * successful add marks the friend list "N" and calls initDrawerRecycler, which then reloads
     * from the server when online.
     */
    @OnClick(R.id.addFriendBed)
    public void addFriend() {

        if (AppUtils.isNetworkAvailable(this) && (AppUtils.getStringPreference("IsUidUpdated", this).equalsIgnoreCase("N") || AppUtils.getStringPreference("IsUidUpdated", this).equalsIgnoreCase("")) && !AppUtils.getStringPreference("uid", this).equalsIgnoreCase("")) {
            Log.i(logTag, "Updating UID..");
            AppUtils.saveString("IsUidUpdated", "P", this);
            AppUtils.updateUidOnServer(this);
        }

        // Kept in a field so the response callback and Cancel can dismiss it through
        // getAddFriendDialog.
        addFriendDialog = new Dialog(this);
        addFriendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addFriendDialog.setContentView(R.layout.layout_promocode);
        addFriendDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        addFriendDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addFriendDialog.getWindow().setGravity(Gravity.CENTER);
        addFriendDialog.show();
        addFriendDialog.setCanceledOnTouchOutside(false);

        final EditText etFriend = (EditText) addFriendDialog.findViewById(R.id.etPromoCode);
        final TextView addFriend = (TextView) addFriendDialog.findViewById(R.id.tvAddFriend);
        TextView cancel = (TextView) addFriendDialog.findViewById(R.id.tvCancel);


        // Disabled until the text watcher sees exactly 8 characters.
        addFriend.setEnabled(false);
        etFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Invitation codes are 8 characters long
                if (charSequence.length() == 8) {
                    addFriend.setEnabled(true);
                    addFriend.setBackground(getResources().getDrawable(R.drawable.login_bg));
                } else {
                    addFriend.setEnabled(false);
                    addFriend.setBackground(getResources().getDrawable(R.drawable.desable_bg));

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etFriend.getText().toString();
                if (code.equals("")) {
                    Toast.makeText(HomeActivity.this, "Please Enter Invitation Code", Toast.LENGTH_SHORT).show();
                } else {

                    int permissionCheck1 = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.INTERNET);

                    if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.INTERNET},
                                1);
                    } else {

                        if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                            final Dialog progressDialog = ProgressDialog.show(HomeActivity.this, "Please Wait...", "");
                            progressDialog.show();

                            String uid = AppUtils.getStringPreference("UserId64", HomeActivity.this);
                            String pwd = AppUtils.getStringPreference("Password", HomeActivity.this);
                            API apiService =
                                    App.retrofit.create(API.class);


                            Call<ApiResponse> call = apiService.addFriends(AppConfig.apiKey, uid, pwd, sessionId, code);
                            call.enqueue(new Callback<ApiResponse>() {

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    if("connect timed out".equals(t.getLocalizedMessage())){
                                        Toast.makeText(HomeActivity.this,"Connection timed out", Toast.LENGTH_SHORT).show();
                                    } else{
                                        Toast.makeText(HomeActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                                    }
                                    Log.d("response", "onFailure: " + t.getLocalizedMessage());
                                    AppUtils.checkServerConfigIfNeeded(HomeActivity.this);
                                }

                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (response.body() == null) {
                                        onFailure(call, new IOException("HTTP " + response.code()));
                                        return;
                                    }

                                    // Status 1 closes the dialog, marks the friend list "N" and
                                    // reloads it through initDrawerRecycler.
                                    if (response.body().getStatus() == 1) {
                                        getAddFriendDialog(HomeActivity.this).dismiss();
                                        Toast.makeText(HomeActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        AppUtils.saveString("isFriendSynced", "N", HomeActivity.this);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                        builder.setMessage("Friend has been added successfully. Please make sure your friend can see you in their friendlist so that you can track them.");
                                        builder.setTitle("My Location");

                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                                } catch (Exception e) {
                                                    Log.e("HomeActivity", "Error closing Drawer " + e.toString());
                                                }
                                            }
                                        });
                                        builder.setCancelable(true);
                                        AlertDialog alert11 = builder.create();
                                        alert11.show();

                                        initDrawerRecycler(HomeActivity.this);
                                    } else {
                                        if (response.body().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                                            AppUtils.showLogoutDialog(HomeActivity.this, response.body().getMessage());
                                        } else {
                                            Toast.makeText(HomeActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                }

                            });
                        } else {
                            Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAddFriendDialog(HomeActivity.this).dismiss();
                AppUtils.hideKeyboard(HomeActivity.this);
            }
        });

    }


    /**
     * Returns the user's position as a LocationFormatter string. With Play services usable it
     * formats getLastLocation, which may be null when there is no fix or permission, and stores
     * the result in lastLocation; otherwise it returns the previous lastLocation unchanged.
     */
    public String fetchCurrentLocation(){
        if (checkPlayServices()) {
            Location lt = null;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d(logTag, "Fetching Location");
                try {
                    lt = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                } catch (Exception e) {
                    Log.e("Launch Map", e.getMessage());
                    Log.e("Launch Map", e.toString());
                }
            } else {
                Log.d(logTag, "Location permission is not there.");
            }
            // Also runs with lt null; callers parse latitude and longitude from whatever string
            // LocationFormatter returns.
            lastLocation =  LocationFormatter.formatCoordinates(HomeActivity.this, lt);

            return lastLocation;

        } else {
            Log.d(logTag, "Service Not connected..");
            return lastLocation;
            }
    }

    /**
     * Sizes the drawer to the screen, records the marker icon size, resumes a saved tracking
     * session, and attaches the drawer listener that loads friends on open and close.
     */
    public void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout1);
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);
        int height1 = displayMetrics1.heightPixels;
        int width1 = displayMetrics1.widthPixels;

        // getRealMetrics includes system bars, so heightReal can exceed heightPixels. Example: a
        // 1920 px real height stores "210" as the icon size; 1280 px stores "170".
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics1);
        int heightReal = displayMetrics1.heightPixels;
        if (heightReal >= 1500) {
            AppUtils.saveString("screenHeight", "210", this);

        } else {
            AppUtils.saveString("screenHeight", "170", this);
        }
        float density = getResources().getDisplayMetrics().density;
        Log.i(logTag, "Height: " + heightReal + " Width: " + width1 + " Real " + height1);
        Log.i(logTag, "Height in DP: " + heightReal / density + " Width in DP: " + width1 / density + " Density " + density);
        // Drawer height is the real height minus 50 dp. Example: 1920 px at density 3.0 gives 1920
        // - 150 = 1770 px.
        int heightFinal = (int) (heightReal - (50 * density));

        Log.i(logTag, "Height: " + heightFinal + " Width: " + width1);
        Log.i(logTag, "Height in DP: " + heightFinal / density + " Width in DP: " + width1 / density + " Density " + density);

        // The drawer's parent must be a LinearLayout for this cast; it runs outside the try.
        LinearLayout.LayoutParams b = (LinearLayout.LayoutParams) drawerLayout.getLayoutParams();
        b.width = width1;
        b.height = heightFinal;
        try {
            drawerLayout.setLayoutParams(b);
        } catch (Exception e) {
            Log.e(logTag, "Error while setting drawerlayout parameter" + e.toString());
        }


        try {
            // Placed here because resumeTracking needs drawerLayout, the views bound by init and
            // both markers; its errors are only logged.
            resumeTracking();
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }


        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(
                            new View(getApplicationContext()).getWindowToken(), 0
                    );
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i(logTag, "Drawer opened");
                Log.i("HomeActivity", "isFriendSynced value is " + AppUtils.getStringPreference("isFriendSynced", HomeActivity.this));
                // Loads from the server only when online and not yet synced; "P" is written first
                // so the open, close and resume triggers do not start parallel loads.
                if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase("N")
                        || AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase(""))) {
                    Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");

                    AppUtils.saveString("isFriendSynced", "P", HomeActivity.this);
                    loadFriends(HomeActivity.this);
                }

                // Rebuilds the adapter from the local table when "isAdapterRefreshed" is "N" or
                // empty; loadOfflineFriends sets it to "Y".
                if (AppUtils.getStringPreference("isAdapterRefreshed", HomeActivity.this).equalsIgnoreCase("N")
                        || AppUtils.getStringPreference("isAdapterRefreshed", HomeActivity.this).equalsIgnoreCase("")) {
                    Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");

                    loadOfflineFriends(HomeActivity.this);

                }


            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.i(logTag, "Drawer Closed");

                // The title reads "My Location" when no friend is selected, so start and stop are
                // offered only with a friend on screen.
                if (nameText.getText().equals("My Location")) {
                    btStartTrack.setVisibility(View.INVISIBLE);
                    btStopTrack.setVisibility(View.INVISIBLE);
                } else {
                    btStartTrack.setVisibility(View.VISIBLE);
                    btStopTrack.setVisibility(View.VISIBLE);
                }

                Log.i("HomeActivity", "isFriendSynced value is " + AppUtils.getStringPreference("isFriendSynced", HomeActivity.this));

                if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase("N")
                        || AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase(""))) {
                    Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");

                    AppUtils.saveString("isFriendSynced", "P", HomeActivity.this);
                    loadFriends(HomeActivity.this);
                }

                if (AppUtils.getStringPreference("isAdapterRefreshed", HomeActivity.this).equalsIgnoreCase("N")
                        || AppUtils.getStringPreference("isAdapterRefreshed", HomeActivity.this).equalsIgnoreCase("")) {
                    Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");

                    loadOfflineFriends(HomeActivity.this);

                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.i(logTag, "Drawer state changed");
            }
        });
    }

    @OnClick(R.id.btInviteFriendFindBed)
    public void findFriend() {

        // friendMarker, nameText, trackingPanel and drawerLayout are static and must already be
        // set, otherwise this handler throws before InviteFriends starts.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Hides the friend and returns the title to "My Location" before leaving for
        // InviteFriends.
        friendMarker.setVisible(false);
        nameText.setText("My Location");
        trackingPanel.setVisibility(View.GONE);
        Intent in = new Intent(getApplicationContext(), InviteFriends.class);
        startActivity(in);

    }

    /**
     * Refreshes the user's marker and the selected friend. The own position comes from
     * fetchCurrentLocation unless it is empty or its latitude parses as 0. The friend's node is
     * then read once: the decrypted location and time go into the local table, the list is
     * reloaded, and the camera shows both markers. The progress dialog is dismissed on every path,
     * including a failed read.
     */
    @OnClick(R.id.ivGetLocation)
    public void getLocation()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(HomeActivity.this, "Please Wait...", "");
        progressDialog.show();
        String locationText = fetchCurrentLocation();
        Log.i(logTag, "Current location is " + locationText);
        if (!locationText.equals("") && LocationFormatter.parseLatitude(locationText) != 0)
        {
            myLatitude = LocationFormatter.parseLatitude(locationText);
            longitude = LocationFormatter.parseLongitude(locationText);
        }
        // Needs myMarker from showCurrentLocation; before that this throws outside the try.
        myMarker.setPosition(new LatLng(myLatitude, longitude));

        try {

            Log.i(logTag, "Fetching location");
            // userImageList.get(selectedIndex) throws with no friend list, ending in the outer
            // catch with only the own marker moved.
            Log.i(logTag, "Fetching location for " + userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getId().toString());
            FirebaseDatabase.getInstance().getReference("User").child(userImageList.get(selectedIndex).getUid()).child("location").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        try {
                            String last_location = dataSnapshot.child("last_location").getValue().toString();
                            String decryptedLocation = Encryptor.decrypt(userImageList.get(selectedIndex).getKey(), last_location);
                            String last_location_updated_at = dataSnapshot.child("last_location_updated_at").getValue().toString();
                            Log.i(logTag, "For ID " + userImageList.get(selectedIndex).getId().toString() + " Location is " + last_location + " Location updated at is " + last_location_updated_at);
                            Log.d(logTag, "Decrypted value is " + (decryptedLocation != null ? "set" : "null"));
                            // updateFriendLastLocation stores the decrypted string, keyed by the
                            // friend's id as text.
                            Log.i(logTag, "Status of Updating latlong value of record is  " + String.valueOf(getDbAdapter().updateFriendLastLocation(decryptedLocation, userImageList.get(selectedIndex).getId().toString())));
                            Log.i(logTag, "Status of Updating  LastupdatedAt value of record is  " + String.valueOf(getDbAdapter().updateFriendLastLocationTime(DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss ZZZ", "yyyy-MM-dd HH:mm:ss", last_location_updated_at), userImageList.get(selectedIndex).getId().toString())));
                            userImageList = new ArrayList<>();
                            // The reloaded list replaces the static one; selectedIndex still picks
                            // the same friend only if getFriendsList keeps the same order.
                            userImageList = getDbAdapter().getFriendsList();
                            Log.w("HomeActivity", "On refresh Count of user with Image is stored is " + getDbAdapter().getFriendsList());
                            Log.w("HomeActivity", "On refresh Count of user with Image is.. " + userImageList.size());
                            friendsAdapter = new MyFriendsAdapter(HomeActivity.this, userImageList, "myFriend");
                            friendsRecyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                            friendsRecyclerView.setAdapter(friendsAdapter);
                            friendsRecyclerView.setHasFixedSize(true);
                            friendLatitude = LocationFormatter.parseLatitude(decryptedLocation);
                            friendLongitude = LocationFormatter.parseLongitude(decryptedLocation);
                            friendMarker.setPosition(new LatLng(friendLatitude, friendLongitude));
                            friendMarker.setVisible(true);
                            friendMarker.setPosition(new LatLng(friendLatitude, friendLongitude));
                            friendMarker.setTitle(userImageList.get(selectedIndex).getFirstname());
                            // The footer uses the time from the reloaded list, which the update
                            // above has just written to the table.
                            footerTextView.setText(userImageList.get(selectedIndex).getLast_location_updated_at());
                            CameraUpdateFactory.newLatLng(new LatLng(friendLatitude, friendLongitude));
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(friendLatitude, friendLongitude)).zoom (18).build();
                            Log.i(logTag, "Setting Location");
                            CameraUpdateFactory.newCameraPosition(cameraPosition);
                            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            final LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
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
                            float meters = locationA.distanceTo(locationB);
                            // Very far apart: show the friend zoomed out, otherwise fit both markers
                            int kilometers = Integer.parseInt(AppUtils.formatDistance(meters, false)) / 1000;
                            CameraUpdate update;
                            // The distance goes through formatDistance(meters, false) and
                            // Integer.parseInt, so that call must return whole metres as digits.
                            // Example: "14000000" gives 14000 km, over 13000, so the camera
                            // centers on the friend at zoom 2; "50000" gives 50 km and the bounds
                            // view with 200 px padding.
                            if (kilometers > 13000) {
                                update = CameraUpdateFactory.newLatLngZoom(loc1, 2);
                                Log.i(logTag, "Bound 1 distance is " + String.valueOf(meters / 1000));
                            }
                            else {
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
                                    friendMarker.showInfoWindow();
                                    Log.w(logTag, "Location set for " + userImageList.get(selectedIndex).getFirstname() + " " + userImageList.get(selectedIndex).getLastname());
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                            // Dismissed as soon as the animation starts; the callbacks' checks
                            // then find it already closed.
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
        drawerLayout.closeDrawer(Gravity.START);
        Intent ia = new Intent(this, MyProfileActivity.class);
        startActivity(ia);
    }

    /**
     * shutdown stops all later runs of the periodic task while a run in progress finishes. A later
     * scheduleTracking builds a new executor, since a shut-down one cannot be reused.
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

    /**
     * Restores tracking after the activity is recreated. It acts only when "IsTracking" is saved,
     * "TrackingTill" is still in the future and the friend marker is hidden; it then rebuilds the
     * tracking layout for the friend saved as "TrackingID", attaches the listener and schedules
     * re-registration after the remaining time.
     */
    public void resumeTracking() {
        Date currentLocalDate = new Date();
        if (AppUtils.getBooleanPreference("IsTracking", this)) {
            String trackingTillUTC = AppUtils.getStringPreference("TrackingTill", this);
            Log.i(logTag, "Tracking Till UTC " + trackingTillUTC);
            String trackingTillLocal = DateUtils.utcToLocal(trackingTillUTC);
            Log.i(logTag, "Tracking Till Local " + trackingTillLocal);
            Log.i(logTag, "Current Local Date " + currentLocalDate);
            // An empty "TrackingTill" is replaced by the current date's text so parseDate has
            // something to read.
            Date trackingTill = DateUtils.parseDate((trackingTillUTC.equals("") ? currentLocalDate.toString() : trackingTillUTC));
            long diff = DateUtils.getDateDiff(trackingTill, currentLocalDate);

            Log.i(logTag, "Tracking Till in long " + diff);
            // Example: 20 minutes left gives diff 1,200,000, which also becomes the scheduler's
            // first delay.
            if (diff > 0) {
                Log.i(logTag, "Tracking is on");
                try {
                    // A visible marker means this activity already shows the tracked friend, so
                    // nothing is redone.
                    if (friendMarker.isVisible()) {
                        Log.i(logTag, "Marker is Visible");
                    }
                    else {
                        Log.i(logTag, "Marker is not Visible, resuming Tracking..");
                        // The saved value is a list index (see startTracking); Integer.valueOf
                        // throws on an empty preference and the catch stops location updates.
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
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // The picture is applied now and again after 5000 ms through resetViews.
                        showFriendImage();
                        Handler handler = new Handler();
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
                    // Any failure while restoring stops location updates; the saved "IsTracking"
                    // flag stays, so the next setupDrawer call tries again.
                    stopLocationUpdates();
                }
            }
        }
        else {
            Log.i(logTag, "Resume-Tracking Not Tracking ");
        }
    }

    /**
     * Replaces the scheduler with a new single-thread one, shutting down a running one first, so
     * only one periodic task exists. After diff milliseconds, then every 30000 ms,
     * restartTrackingListener re-registers the friend listener. A diff of zero or less becomes
     * 60000. Example: diff 900000 gives runs at 15:00, 15:30, 16:00 minutes and so on until
     * stopScheduler.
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
        if (diff <= 0) {
            diff = 60000;
        }
        Log.i(logTag, "checkTracking - Running Schedule 1 for " + diff);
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
            // Back closes an open drawer first; only with the drawer closed does the activity
            // handle back.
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

    /**
     * Each connection runs showCurrentLocation, which adds markers and calls init. Updates are
     * requested here only with debugEnabled; otherwise startTracking and resumeTracking request
     * them.
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        if (debugEnabled) {
            requestLocationUpdates();
        }
        Log.w(logTag, "On Connected, Setting Up Map..");
        showCurrentLocation();
    }

    /**
     * A resolvable failure starts the resolution with request code 9000; otherwise the Play
     * services error dialog is shown.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connResult) {
        if (connResult.hasResolution()) {
            try {
                connResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showPlayServicesError(connResult.getErrorCode());
        }
    }

    /**
     * Reconnects at once; onConnected runs again when the connection returns.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.w(logTag, "On Connection suspended");
        googleApiClient.connect();
    }

    /**
     * Builds the screen inside a tab panel (tab 2, "TRACK"), then opens the database, builds the
     * location client, binds views, requests the map, configures the location request and
     * connects, in that order. Map readiness and the connection both arrive later in callbacks.
     * The popup, ad-free flag, auth instance and encryption key follow, each in its own try so one
     * failure does not skip the rest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainTabFactory mainTabFactory = new MainTabFactory(this);
        TabPanel tabPanel = mainTabFactory.createTabPanel("Track");
        tabPanel.setContentLayout(R.layout.activity_home);
        View mainWindow = tabPanel.show(2, "TRACK");
        setContentView(mainWindow);

        try {
            dbAdapter = new LocationsDbAdapter(this);
            dbAdapter.open();
            Log.i(logTag, "Calling Sync Location");
            sessionId = AppUtils.getStringPreference("SessionID", this);
            buildGoogleApiClient();
            ButterKnife.bind(this);
            Log.i(logTag, "Setting Up Map");
            // newest lets onDestroy of an older instance leave the shared map, list and scheduler
            // of this one alone.
            newest = this;
            setupMap();
            locationRequest = LocationRequest.create();
            /*
             * Set the update interval
             */
            locationRequest.setInterval(5000);
            // Use high accuracy
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates every 5000 ms, but never faster than every 1000 ms.
            locationRequest.setFastestInterval(1000);
            debugEnabled = false;
            // connect is asynchronous; onConnected or onConnectionFailed follows.
            googleApiClient.connect();

            LayoutInflater layoutInflater
                    = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_window, null);
            // A wrap-content popup that does not take focus, so touches outside it still reach the
            // map.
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
            if (googleApiClient.isConnecting()) {
                Log.i(logTag, "On Create Waiting Client for 1 second...");
                Log.i(logTag, "Waiting Over");
            }
        } catch (Exception ex) {
            Log.e(logTag, "On Create " + ex.getMessage());
        }

        // Labels the zoom button with the initial zoomLevel, 18.
        buttonZoom.setText("Zoom (" + zoomLevel + ")");
        try {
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
            // Read last, after the earlier steps that might have thrown.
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
            // instance's map and list; a newer activity's are left alone.
            if (newest == this) {
                googleMap = null;
                userImageList = null;
            }
            // Disconnects only a connected client; a client that was never built makes isConnected
            // throw, ending in the catch.
            if (!googleApiClient.isConnected()) {
                Log.i(logTag, "On Destroy not connected.");
            }
            else {
                Log.i(logTag, "On Destroy it's connected, Disconnecting....");
                googleApiClient.disconnect();
                Log.i(logTag, "On Destroy: Disconnected");
            }
            // Shutting the scheduler down stops the periodic restarts once the activity is gone;
            // a newer activity's scheduler is left running.
            if (scheduler != null) {
                Log.i(logTag, "on Destroy checkTracking - Scheduler no null..");
                if (!scheduler.isShutdown() && newest == this) {
                    Log.i(logTag, "on Destroy checkTracking - Scheduler Not Shutdown, Shutting down..");
                    scheduler.shutdown();
                }
            }
            else {
                Log.i(logTag, "on Destroy checkTracking - Scheduler is null..");
            }
            // This screen's friend listener goes with it; a new screen resumes tracking with its
            // own.
            if (databaseRef != null) {
                databaseRef.removeEventListener(friendLocationListener);
            }
        } catch (Exception ex) {
            Log.e(logTag, "On Destory " + ex.getMessage());
        }
        // The static dialog is dismissed so it is not left on a destroyed window.
        if (loadingDialog  != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Formats the fix with LocationFormatter and parses it back, so own coordinates follow the
     * same format as fetchCurrentLocation, then moves the own marker.
     */
    @Override
    public void onLocationChanged(Location location) {
        myLatitude = LocationFormatter.parseLatitude(LocationFormatter.formatCoordinates(this, location));
        longitude = LocationFormatter.parseLongitude(LocationFormatter.formatCoordinates(this, location));
        myMarker.setPosition(new LatLng(myLatitude, longitude));
    }

    /**
     * Stores the map in the static field, applies the saved map type (default 1, normal) and
     * traffic setting, and wires the my-location button. Satellite (2) and hybrid (4) are even, so
     * the show-me label turns white on them and black on normal (1) and terrain (3).
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.w(logTag, "Map is ready..");

        this.googleMap = googleMap;
        googleMap.setMapType(AppUtils.getLongPreferenceOr("MAPTYPE", HomeActivity.this, Long.valueOf(1)).intValue());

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

    /**
     * Returning false lets the map run its default behavior of moving the camera to the user's
     * location.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        Log.w(logTag, "Location Changed");
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {
        Log.w(logTag, "Current location:\n" + location);
    }

    /**
     * Dismisses the update and loading dialogs, then starts the uid and token uploads when due,
     * marking each "P" so only one runs.
     */
    @Override
    public void onPause() {
        Log.i(logTag, "On Pause of HomeActivity");
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();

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

    /**
     * Reconnects the location client when needed, checks for an app update at most once per
     * 86,400,000 ms (24 hours), then runs each due sync. Every due flag is set to "P" before its
     * work starts; if anything throws, the catch turns each "P" back to "N" so the next resume
     * retries. Example: a stored check time of 0 gives a large difference, so the check runs and
     * the current time is stored.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.i(logTag, "On Resume of HomeActivity");

        try {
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

        try {

            // Deletions run only for an explicit "N"; an empty flag never starts this sync.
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


            // "N" or empty starts the first-login fetch; saveLocations writes "Y" when it
            // finishes.
            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isFirstLogin", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("isFirstLogin", HomeActivity.this).equalsIgnoreCase(""))) {
                Log.i(logTag, "Fetching My Location");
                AppUtils.saveString("isFirstLogin", "P", HomeActivity.this);
                // Tells refreshFriendsList that a first-login fetch is running, so an empty friend
                // list offers the app intro.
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

            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("IsUidUpdated", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("IsUidUpdated", HomeActivity.this).equalsIgnoreCase("")) && !AppUtils.getStringPreference("uid", HomeActivity.this).equalsIgnoreCase("")) {
                Log.i(logTag, "Updating UID");
                AppUtils.saveString("IsUidUpdated", "P", HomeActivity.this);
                AppUtils.updateUidOnServer(HomeActivity.this);
            } else {
                // Reached when offline, when no uid is stored, or when the flag is neither "N" nor
                // empty. An empty flag then signs in with the stored email and password, which
                // stores the uid for the next resume.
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

            // Same due check as the drawer callbacks; "P" prevents a second load while this one
            // runs.
            if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase("N") || AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase(""))) {
                Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");
                AppUtils.saveString("isFriendSynced", "P", HomeActivity.this);
                loadFriends(HomeActivity.this);
            }


        } catch (Exception e) {
            Log.e(logTag, "On Resume " + e.getMessage());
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

        // The files directory is stored as "Path" for ImageDownloaderTask, which reads it through
        // the Context it is given.
        filesPath = getApplicationContext().getFilesDir().getAbsolutePath();
        AppUtils.saveString("Path", filesPath, HomeActivity.this);
        Log.i(logTag, "Path is " + filesPath);

    }

    @Override
    public void onStop() {
        Log.i(logTag, "On Stop of HomeActivity");
        super.onStop();
    }

    @OnClick(R.id.iv_drawer)
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(new View(HomeActivity.this).getWindowToken(), 0);
        }
        Log.d("TAG", "openDrawer: clicked");
    }

    /**
     * Single-choice map type picker. The checked item is getMapType() - 1, since types 1 to 4
     * match labels 0 to 3. A choice applies the type and label color at once but, unlike
     * showMapTypeSelectorDialog2, saves nothing, so onMapReady applies the saved type next time.
     */
    public void showMapTypeSelectorDialog(View view) {
        AlertDialog.Builder mapTypeBuilder = new AlertDialog.Builder(this);
        mapTypeBuilder.setTitle("Select Map Type");
        // Index of the current map type in the list
        int selectedRadioButton = googleMap.getMapType() - 1;
        Log.w(logTag, "Selected map type is " + googleMap.getMapType());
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

    /**
     * Radio-button map type picker with a traffic switch. Each choice is matched by the button's
     * label text, applied and saved under "MAPTYPE"; any unmatched label falls back to type 1. The
     * traffic switch is saved under "MAPOVERLAYTRAFFIC", which onMapReady reads.
     */
    public void showMapTypeSelectorDialog2(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.map_dialog, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        int selectedRadioButton = googleMap.getMapType() - 1;
        mapTypeGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
        // Checks the child at position getMapType() - 1, so the layout's buttons must be in type
        // order: normal, satellite, terrain, hybrid.
        mapTypeGroup.check(mapTypeGroup.getChildAt(selectedRadioButton).getId());

        mapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioButton = (RadioButton) group.findViewById(checkedId);
                String selectedMapType = radioButton.getText().toString().trim();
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

    /**
     * Re-frames the camera with the new show-me state.
     */
    @OnClick(R.id.show_me)
    public void showMeClicked() {
        showFriendLocation();
    }


    /**
     * Zoom picker limited to 1 through 20, starting at the current zoomLevel. Done stores the
     * value, relabels the button and re-frames the friend, which applies the new zoom only when
     * fixed zoom is checked.
     */
    @OnClick(R.id.Zoom)
    public void showNumberPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);

        builder.setTitle("Zoom");
        builder.setMessage("Select the Zoom level for the Map while tracking friend.");
        builder.setView(layout);

        final NumberPicker numberPicker = (NumberPicker) layout.findViewById(R.id.dialog_number_picker);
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
                HomeActivity.setZoomLevel(HomeActivity.this,numberPicker.getValue());
                buttonZoom.setText("Zoom (" + HomeActivity.getZoomLevel(HomeActivity.this) + ")");
                Log.d(logTag, "onClick: " + numberPicker.getValue());
                showFriendLocation();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();

    }

    /**
     * Asks for a tracking duration, then reads the friend's node once. Tracking off or expired, or
     * held by this user, leads to startTracking with the chosen minutes; tracking held by another
     * user offers to follow the friend for that user's remaining time, attaching the listener
     * locally without writing to Firebase or calling the server. No provider or no permission
     * shows a message instead.
     */
    @OnClick(R.id.start_track_friend)
    public void startTrack() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The screen needs GPS or network location and at least one location permission, the same
        // test the tracking listener repeats on every snapshot.
        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) || (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED)) {
            isLoading = false;
            AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
            a_builder.setMessage("Your location permissions are off. Please grant location access and permissions to start tracking.");
            a_builder.setTitle("My Location");
            a_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            a_builder.setCancelable(true);
            AlertDialog alert = a_builder.create();
            alert.show();
        } else {
            isLoading = true;
            // Show Select time dialog, if everything is good
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
            builder.setTitle("Track Friend");
            builder.setMessage("Select the duration for which you want to track your friend.");
            builder.setView(view);

            NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.dialog_number_picker);
            // Picker values 1 to 6 show the labels below and map to minutes in the Done handler.
            numberPicker.setMaxValue(6);
            numberPicker.setMinValue(1);
            String[] values = {"15 Min", "30 Min", "1 Hour", "2 Hours", "4 Hours", "8 Hours"};
            numberPicker.setDisplayedValues(values);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setValue(1);

            // setting value change listener
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Log.d(logTag, "onValueChange: ");
                }
            });

            //perform action on number select
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Minutes by picker value: 1 gives 15, 2 gives 30, 3 gives 60, 4 gives 120, 5
                    // gives 240, 6 gives 480; any other value leaves 0.
                    setRetryCount(HomeActivity.this, 0);
                    switch (numberPicker.getValue()) {
                        case 1:
                            setRetryCount(HomeActivity.this, 15);
                            break;
                        case 2:
                            setRetryCount(HomeActivity.this, 30);
                            break;
                        case 3:
                            setRetryCount(HomeActivity.this, 60);
                            break;
                        case 4:
                            setRetryCount(HomeActivity.this, 60 * 2);
                            break;
                        case 5:
                            setRetryCount(HomeActivity.this, 60 * 4);
                            break;
                        case 6:
                            setRetryCount(HomeActivity.this, 60 * 8);
                            break;
                    }
                    Log.d(logTag, "onClick: " + numberPicker.getValue());
                    Log.d(logTag, "onClick: " + String.valueOf(getRetryCount(HomeActivity.this)));
                    Log.i(logTag, "Starting tracking..  for " + userImageList.get(selectedIndex).getId().toString());
                    if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                        try {
                            // Dismissed first in both callbacks so it never outlives the read.
                            Dialog waitDialog = ProgressDialog.show(HomeActivity.this, "Please Wait...", "");
                            waitDialog.show();
                            final Dialog dialog1 = waitDialog;
                            Log.w(logTag, "Current Status of tracking.");
                            DatabaseReference checkDB = FirebaseDatabase.getInstance().getReference("User").child(userImageList.get(selectedIndex).getUid()).child("location");
                            checkDB.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    if (dialog1 != null && dialog1.isShowing()) {
                                        dialog1.dismiss();
                                    }
                                    if (dataSnapshot.getValue() != null) {
                                        // A missing child reads as not tracking, tracking till now and
                                        // no tracker (0).
                                        boolean isTracking = Boolean.TRUE.equals(dataSnapshot.child("tracking").getValue(Boolean.class));
                                        String trackingTill = dataSnapshot.child("tracking_till").getValue() != null ? dataSnapshot.child("tracking_till").getValue(String.class) : DateUtils.getCurrentDateTime();
                                        long trackingBy = dataSnapshot.child("id").getValue() != null ? dataSnapshot.child("id").getValue(Long.class) : 0;
                                        long myId = Long.valueOf(AppUtils.getStringPreference("UserID", HomeActivity.this));
                                        Date today = new Date();
                                        Log.i(logTag, "Tracking Till UTC " + trackingTill);
                                        Log.i(logTag, "Tracking Till Local " + DateUtils.utcToLocal(trackingTill));
                                        Log.i(logTag, "Current Local Date " + today);

                                        long differenceMillis = DateUtils.getDateDiff(DateUtils.parseDate(trackingTill), today);
                                        Log.i(logTag, "Tracking Till in long " + differenceMillis);
                                        // Example: tracking false with any end time, or tracking
                                        // true whose end passed (difference 0 or less), both start
                                        // a new session.
                                        if (!isTracking || differenceMillis <= 0) {
                                            Log.i(logTag, "Tracking is off at 1 " + isTracking + " " + differenceMillis + " " + trackingBy);
                                            startTracking(getApplicationContext(), userImageList.get(selectedIndex).getId(), userImageList.get(selectedIndex).getUid(), getRetryCount(HomeActivity.this));
                                        } else if (isTracking && differenceMillis > 0 && trackingBy == myId) {
                                            // Tracking by this user restarts it with the new
                                            // duration, which rewrites tracking_till.
                                            Log.i(logTag, "Tracking is on by me at 2 " + isTracking + " " + differenceMillis + " " + trackingBy);

                                            startTracking(getApplicationContext(), userImageList.get(selectedIndex).getId(), userImageList.get(selectedIndex).getUid(), getRetryCount(HomeActivity.this));
                                        } else if (isTracking && differenceMillis > 0 && trackingBy != myId) {
                                            // Another user holds tracking, so this user may only
                                            // follow until that user's end time.
                                            Log.i(logTag, "Tracking is On by other user at 3, user is " + trackingBy + isTracking + " " + differenceMillis + " Ask you for option");

                                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                            builder.setTitle("Track Friend");
                                            builder.setMessage("Your Friend is already getting tracked by someone, do you want to track the friend till same duration.");

                                            builder.setPositiveButton("Yes, Track", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Log.w(logTag, "Yes button is clicked. ");
                                                    Toast.makeText(HomeActivity.this, "Request for Tracking Friend has been initiated.", Toast.LENGTH_SHORT).show();
                                                    startLocationUpdates(HomeActivity.this);
                                                    try {
                                                        setDatabaseReference(HomeActivity.this, FirebaseDatabase.getInstance().getReference("User/" + userImageList.get(selectedIndex).getUid() + "/location"));
                                                        getDatabaseReference(HomeActivity.this).addValueEventListener(friendLocationListener);
                                                        Log.i(logTag, "Running Scheduler other Friend tracking till : " + differenceMillis);
                                                        // The scheduler's first run comes when the other
                                                        // user's tracking window ends.
                                                        HomeActivity.this.scheduleTracking(differenceMillis);
                                                        showMe.setVisibility(View.VISIBLE);
                                                        buttonZoom.setVisibility(View.VISIBLE);
                                                        ivGetLocation.setVisibility(View.GONE);
                                                        ((LinearLayout) findViewById(R.id.navMyProfile)).setVisibility(View.GONE);
                                                        ((NestedScrollView) findViewById(R.id.nsv)).setVisibility(View.GONE);
                                                        ((LinearLayout) findViewById(R.id.profileMessage)).setVisibility(View.VISIBLE);
                                                        // Keep the screen always on for tracking
                                                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                                        AppUtils.saveBoolean("IsTracking", true, HomeActivity.this);
                                                        AppUtils.saveString("TrackingID", String.valueOf(selectedIndex), HomeActivity.this);
                                                        setTrackingStopped(HomeActivity.this, false);
                                                    } catch (Exception e) {
                                                        Log.e(logTag, "Error while adding db Listener " + e.toString());
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setCancelable(false);
                                            // Stored as the static loading dialog so onPause and
                                            // onDestroy can dismiss it.
                                            setLoadingDialog(HomeActivity.this, builder.show());
                                        } else {
                                            Log.i(logTag, "No idea " + isTracking + " " + differenceMillis + " " + trackingBy);
                                        }
                                    } else {
                                        Log.i(logTag, "No data is avaialble");
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    if (dialog1 != null && dialog1.isShowing()) {
                                        dialog1.dismiss();
                                    }
                                    Log.w("", "checkstatus:onCancelled", databaseError.toException());
                                    AppUtils.saveString("isFriendSynced", "N", HomeActivity.this);
                                    // if we get some error, let's remove lister
                                    try {
                                        // Same reset as the tracking listener's onCancelled.
                                        getDatabaseReference(HomeActivity.this).removeEventListener(friendLocationListener);
                                        stopScheduler();
                                    } catch (Exception exp) {
                                        Log.e(logTag, "Error removing DB Listner" + exp.toString());
                                    }


                                    showMe.setVisibility(View.INVISIBLE);
                                    buttonZoom.setVisibility(View.INVISIBLE);
                                    ivGetLocation.setVisibility(View.VISIBLE);
                                    ((LinearLayout) findViewById(R.id.navMyProfile)).setVisibility(View.VISIBLE);
                                    ((NestedScrollView) findViewById(R.id.nsv)).setVisibility(View.VISIBLE);
                                    ((LinearLayout) findViewById(R.id.profileMessage)).setVisibility(View.GONE);
                                    // Let the screen turn off again
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    AppUtils.saveBoolean("IsTracking", false, HomeActivity.this);
                                    nameText.setText("My Location");

                                    // Adjust Layout to center
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                                    nameText.setLayoutParams(params);
                                    // Make the bottom tracking panel invisible
                                    trackingPanel.setVisibility(View.GONE);

                                    btStartTrack.setVisibility(View.INVISIBLE);
                                    btStopTrack.setVisibility(View.INVISIBLE);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                    builder.setMessage("Could not track the friend. Either you are not friends any more or your friend has not synced the friendlist. Please ask your friend be online to sync the friendlist.");
                                    builder.setTitle("My Location");

                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                drawerLayout.openDrawer(Gravity.LEFT);
                                            } catch (Exception exp) {
                                                Log.e("HomeActivity", "Error opening Drawer " + exp.toString());
                                            }
                                        }
                                    });

                                    builder.setCancelable(true);
                                    AlertDialog alert = builder.create();
                                    alert.show();

                                    // Also closes any stored confirmation dialog.
                                    if (getLoadingDialog(HomeActivity.this) != null && getLoadingDialog(HomeActivity.this).isShowing()) {
                                        getLoadingDialog(HomeActivity.this).dismiss();
                                    }

                                }
                            });


                        } catch (Exception e) {
                            Log.e(logTag, "Error while checking tracking status");
                        }
                    } else {
                        Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(logTag, "Canceled Request: ");

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Asks for confirmation; Yes runs checkTrackingStatus(false), the user path that calls the
     * server and shows network errors.
     */
    @OnClick(R.id.stop_track_friend)
    public void stopTrack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Stop Track");
        builder.setMessage("Do you want to stop tracking friend?");
        builder.setPositiveButton("Yes, Stop", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.w(logTag, "Yes button is clicked. ");
                checkTrackingStatus(HomeActivity.this, false);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        loadingDialog2 = builder.show();
    }

    public void signIn() {
        // Firebase email sign in

        String iMail = AppUtils.getStringPreference("Email", this);
        // Signs in to Firebase with the stored email and password. Success stores the Firebase uid
        // as "uid", which the friend sync and the uid upload read; failure records "gSignedIn"
        // false.
        String iPassword = AppUtils.getStringPreference("Password", this);
        Log.w(logTag, "SignIn clicked");

        firebaseAuth.signInWithEmailAndPassword(iMail, iPassword).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(HomeActivity.this, "Email Authentication failed." + task.getException(), Toast.LENGTH_SHORT).show();
                    AppUtils.saveBoolean("gSignedIn", false, HomeActivity.this);
                    Log.w(logTag, "SignUp Failed ");
                } else {
                    Toast.makeText(HomeActivity.this, "Email Authentication done." + task.getResult(), Toast.LENGTH_SHORT).show();
                    Log.w(logTag, "Sucess login " + task.toString());
                    Log.w(logTag, "Sucess login " + task.getResult());
                    FirebaseUser iUser = task.getResult().getUser();
                    Log.w(logTag, "userid +" + iUser.getUid());
                    AppUtils.saveBoolean("gSignedIn", true, HomeActivity.this);
                    AppUtils.saveString("uid", iUser.getUid(), HomeActivity.this);

                }

            }
        });
    }

    public void refreshView() {
    }

    /**
     * AsyncTask to handle reverse geocode lookup.
     */
    public class AddressLookupTask extends AsyncTask<Location, Void, String> {

        /**
         * Reverse-geocodes one Location in the background and returns an address string; along the
         * way it fills the activity's city, state, country and postalCode fields, which
         * onPostExecute sends to the server for the "AddressUpdate" action.
         */
        public Context context;
        public String action;
        public AddressLookupTask(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        @Override
        public String doInBackground(Location... params) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            String errorMessage = "", address2 = "";
            List<Address> addresses = null;
            
            // Get just a single address.
            Location location = params[0];
            // One result is requested; an IOException or invalid coordinates return a message from
            // string resources instead of an address.
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException ioException) {
                errorMessage = getString(R.string.IO_Exception_getFromLocation);
                Log.e(logTag, errorMessage + " " + ioException.toString());
                ioException.printStackTrace();
                return errorMessage;
            } catch (IllegalArgumentException illegalArgumentException) {          
                errorMessage = getString(R.string.illegal_argument_exception,
                    location.getLatitude(), location.getLongitude());
                Log.e(logTag, errorMessage);
                illegalArgumentException.printStackTrace();
                return errorMessage;
            }
            // Any runtime failure in the parsing below returns the fixed "Address could not be
            // Fetched" text, which onPostExecute lists as a failure. An example is get(0) on an
            // empty list; a missing country name is left out.
            try {
                String lastAddress = "";
                if (addresses != null) {
                final Address address = addresses.get(0);         
                final StringBuilder address1 = new StringBuilder("");
                // Joins the address lines with ", " and then appends the country name.
                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                    address1.append(address.getAddressLine(i)).append(", ");
                    Log.w(logTag, "Address " + address.getAddressLine(i));
                }                   
                address1.append(address.getCountryName() == null ? "" : address.getCountryName());
                lastAddress =  address1+"";
                Log.w("My loction address", "1"+lastAddress);
                
                address2 = addresses.get(0).getAddressLine(0);//line 1
                city = addresses.get(0).getLocality(); //city

                state = addresses.get(0).getAdminArea(); //state

                country = addresses.get(0).getCountryName(); //country
                postalCode = addresses.get(0).getPostalCode(); //postal code

                    // Null or empty parts are replaced by fixed placeholder words before use.
                    if(city == null || city.equals("")){
                        city = "city";
                    }
                    if(state == null || state.equals("")){
                        state = "state";
                    }
                    if (country == null || country.equals("")){
                        country = "city";
                    }
                    if (postalCode == null || postalCode.equals("")){
                        postalCode = "postalCode";
                    }

                // An empty first line is rebuilt from the parts joined without separators.
                if (address2.equals("")) {
                    address2 = city + state + country + postalCode;

                }

                Log.w("My location address 2", address2+"");
                Log.w(logTag, "Address "+address2);
                Log.w(logTag, "City "+city);
                Log.w(logTag, "State "+state);
                Log.w(logTag, "Country "+country);
                Log.w(logTag, "PostalCode "+postalCode);

                } else {
                    Log.w("My location address", "No Address returned!");
                }
                // Returns the longer of the two forms; a tie returns the joined lines. Example:
                // "Street, Town, Country" beats a first line of "Street".
                if (lastAddress.length()>=address2.length()){
                    Log.i(logTag, "Returning Address1 "+lastAddress);
                    return lastAddress;
                } else {
                    Log.i(logTag, "Returning Address2 "+address2);
                    return address2;
                }
            } catch (Exception e) {
                // If something went wrong
                Log.e(logTag, e.toString());
                return "Address could not be Fetched";
            }
        }

        @Override
        public void onPostExecute(String address) {
            // Any of these texts counts as a failure. A failed "AddressUpdate" sets
            // "IsAddressUpdated" back to "N" so the next connection retries; "Display" shows a
            // toast only for the no-internet message.
            if (address.equals("") || address.equals("ADDRESS: ") || address.equals("ADDRESS: Address Not available, Please check Internet connection")
                    || address.equals("ADDRESS: Address could not be Fetched") || address.equals("Address Not available, Please check Internet connection")
                    || address.equals("Address could not be Fetched")) {

                if (address.equals("Address Not available, Please check Internet connection")){

                    if (action.equals("AddressUpdate")){
                        AppUtils.saveString("IsAddressUpdated", "N", HomeActivity.this);
                    }
                    else if (action.equals("Display")){
                        Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    if (action.equals("AddressUpdate")){
                        AppUtils.saveString("IsAddressUpdated", "N", HomeActivity.this);
                    }
                    Log.w(logTag, "Address is not avialable");
                }


            } else {
                Log.w(logTag, "Address is avialable");
                Log.w(logTag, "City: "+city+" State: "+state+" Country: "+country+" Pincode: "+postalCode);

                if (action.equals("AddressUpdate")){
                    try {
                        // Sends the fields that doInBackground of this task filled in.
                        AppUtils.updateAddressOnServer(HomeActivity.this, city, state, country, postalCode);

                    } catch (Exception e) {
                        Log.e(logTag, "Error - onPostExecute google " + e.toString());
                    }
                }
                else if (action.equals("Display")){
                    ;
                }
            }
        }
    }

    /**
     * This task handles one record. Only the task whose recordIndex equals lastIndex stores "Y"
     * under "isLocationSync", unless a failed send has stored "N" there.
     */
    public static class LocationSyncTask extends AsyncTask<String, Void, String> {
        private int startRecord, recordId;
        private String email, locationName, location, dateTime;
        private Context context;
        private int lastIndex, recordIndex;


        public LocationSyncTask(int recordId, String email, String locationName, String location, String dateTime, int recordIndex, int lastIndex, Context context) {
            this.startRecord = startRecord;
            this.recordId = recordId;
            this.email = email;
            this.locationName = locationName;
            this.location = location;
            this.dateTime = dateTime;
            this.context = context;
            this.lastIndex = lastIndex;
            this.recordIndex= recordIndex;
            
        }

        @Override
        public String doInBackground(String... params) {

            Log.i("HomeActivity", "Location Sync called  in background for Id " + recordId);
            // An exception from sendUserLocation leaves the row unsynced and the location sync
            // due again ("N"), which onPostExecute keeps.
            try {
                // sendUserLocation only queues the request, so this method returns before the
                // server answers; a failure reported later still writes "N".
                HomeActivity.sendUserLocation(context,String.valueOf( recordId),  email,  locationName,  location,  dateTime);
                Log.i("HomeActivity", "Downloaded For ID " + recordId);

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.saveString("isLocationSync", "N", context);
            }
            return String.valueOf(startRecord);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            // With execute's serial order, the last-index task runs after every other task has
            // queued its request.
            if (recordIndex == lastIndex) {
                Log.i("HomeActivity", "Last Record is  " + recordIndex);
                // A send that failed has set "N", which stays so that the next sync retries.
                if (!AppUtils.getStringPreference("isLocationSync", context).equalsIgnoreCase("N"))
                    AppUtils.saveString("isLocationSync", "Y", context);
            } else {
                Log.i("HomeActivity", "Current Record is  " + recordIndex);
            }
            HomeActivity.dataLoaded=true;
            Log.d("checkLog", "onPostExecute: "+dataLoaded);

        }
    }

    /**
     * Downloads one friend's profile picture, saves it as "<userId>.jpg" in the "images" folder
     * under the "Path" preference, stores the friend row with the image bytes, then reads the
     * friend's Firebase location into that row. The task whose index equals the total also
     * rebuilds the drawer list (unless isRefresh) and rewrites the user's Firebase "friends" child
     * in onPostExecute.
     */
    public static class ImageDownloaderTask extends AsyncTask<String, Void, String> {
        public InputStream iStream;
        private String fallbackUrl;
        private int attemptCount = 0;

        private int userId;
        private String userName;
        private String lastName;
        private String email;
        private String phone;
        private String address;
        private String city;
        private String country;
        private String latitude;
        private String longitude;
        private String createdAt;
        private String imageUrl;
        private String city2;
        private String imageFileName;
        private String key;
        private String firebaseUid;
        private int currentIndex, totalCount;
        private boolean isRefresh;
        private Context c;

        public ImageDownloaderTask(int id, String username, String lastname, String email1,
                                   String phone1, String address1, String city1, String country1,
                                   String latitude1, String longitude1, String createdAt1,
                                   String imageUrl1, String city21, String imageFileName1, String key1,
                                   String uid, int index, int total, boolean isRefresh1, Context c1) {
            this.userId = id;
            this.userName = username;
            this.lastName = lastname;
            this.email = email1;
            this.phone = phone1;
            this.address = address1;
            this.city = city1;
            this.country = country1;
            this.latitude = latitude1;
            this.longitude = longitude1;
            this.createdAt = createdAt1;
            this.imageUrl = imageUrl1;
            this.city2 = city21;
            this.imageFileName = imageFileName1;
            this.key = key1;
            this.firebaseUid = uid;
            this.c = c1;
            this.totalCount = total;
            this.currentIndex = index;
            this.isRefresh = isRefresh1;
        }

        /**
         * Background Async Task to Download the Image
         */
        @Override
        public String doInBackground(String... args) {
            Log.i("HomeActivity", "ImageDownloaderTaskCall in background for Id " + userId);
            // Image URL from Server
            String src = args[0];

            // Picks a fallback picture number from 1 to 11: random is below 1, so random * 11 + 1
            // stays below 12. Example: 0.5 gives 6.5, cast to 6; with a first name starting with
            // "m" the fallback is App.baseImageUrl + "M-6.jpg".
            double random = Math.random();
            try {
                int ImageNo = (int) (random * 11.0 + 1.0);
                Log.d("HomeActivity", "Image URL is " + src);
                if (src.equals("")) {
                    // An empty userName makes substring throw; the outer catch then skips saving
                    // this friend, while onPostExecute still runs.
                    src = App.baseImageUrl + userName.substring(0, 1).toUpperCase() + "-" + ImageNo + ".jpg";
                    imageUrl = src;
                }
                Log.i("HomeActivity", "Image URL is " + src);

                // A failed download retries once with the fallback URL; if that fails too, the
                // shared imageRetryFailed flag is set.
                try {
                    iStream = new URL(src).openStream();
                } catch (Exception e) {
                    AppUtils.checkServerConfigIfNeeded(c);
                    e.printStackTrace();
                    Log.e("HomeActivity", "Error while downloading image of user " + userName + " " + src);
                    Log.i("HomeActivty", "Random image is " + ImageNo);
                    src = App.baseImageUrl + userName.substring(0, 1).toUpperCase() + "-" + ImageNo + ".jpg";
                    imageUrl = src;
                    Log.w("HomeActivity", "Retrying.. with URL " + src);
                    try {
                        iStream = new URL(src).openStream();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        setImageRetryFailed(true);
                    }


                }

                // If both downloads failed, iStream is null, readBytes throws and the generic
                // catch leaves bitmapdata empty; an empty file is written and showFriendImage
                // later uses the bundled picture for this friend.
                byte[] bitmapdata = new byte[0];
                try {
                    bitmapdata = readBytes(iStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("HomeActivity", "Exception Error while downloading image of user " + userName);
                    e.printStackTrace();

                }

                String folderPath = AppUtils.getStringPreference("Path", c);
                File imgDir = null;
                try {
                    String fileName = "images";
                    imgDir = new File(folderPath, fileName);
                    if (!imgDir.exists()) {
                        imgDir.mkdirs();
                    }
                    // Later paths point into the "images" subfolder only when this line is
                    // reached.
                    folderPath += ("/" + fileName);
                } catch (Exception exception) {
                    Log.e("HomeActivity", "Error while creating directory");
                }

                Math.random();

                // One file per friend id, deleted first so the new bytes replace the old picture.
                File newFile = new File(folderPath, userId + ".jpg");
                if (newFile.exists()) {
                    boolean delete = newFile.delete();
                    Log.i("HomeActivity", newFile.getPath() + " Photo deleted.. " + delete);
                }
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(newFile.getPath());
                    Log.i("HomeActivity", "Path is " + newFile.getPath());
                    fos.flush();
                    fos.write(bitmapdata);
                    fos.close();
                    Log.i("HomeActivity", "External File written");
                } catch (IOException e) {
                    Log.e("HomeActivity", "Exception in writing external file", e);
                }


                // insertFriend gets the local path and the raw bytes; showFriendImage checks the
                // bytes' length to choose between the file and the placeholder.
                Log.i("HomeActivity", "Status for Saving in DB is " +
                        getDbAdapter().insertFriend(
                                userId, userName, lastName, email, phone, address,
                                city, country, latitude, longitude, createdAt, imageUrl,
                                newFile.getPath(), city2, key, firebaseUid, bitmapdata));

                Log.i("HomeActivity", "Downloaded For ID " + userId);

                // This read completes later on the main thread, possibly after onPostExecute, so
                // the last-index callback may rebuild the list a second time.
                FirebaseDatabase.getInstance().getReference("User").child(firebaseUid).child("location").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get user value
                        if (dataSnapshot.getValue() != null) {
                            try {
                                Log.i("HomeActivity-InBack", "ID is " + userId);
                                String value = dataSnapshot.child("last_location")
                                        .getValue().toString();
                                Log.i("HomeActivity-InBack", "Key is " + (key != null ? "set" : "null"));
                                // Each friend's location is decrypted with that friend's own key.
                                String decryption = Encryptor.decrypt(key, value);
                                String lastUpdatedAt = dataSnapshot.child("last_location_updated_at")
                                        .getValue().toString();
                                Log.i("HomeActivity-InBack", "For ID " + userId + " Location is " + value + " " +
                                        "Location updated at is " + lastUpdatedAt);
                                Log.d("HomeActivity-InBack", "Key is " + (key != null ? "set" : "null"));
                                Log.d("HomeActivity-InBack", "Decrypted value is " + (decryption != null ? "set" : "null"));
                                final String dateTimeValue = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss ZZZ",
                                        "yyyy-MM-dd HH:mm:ss", lastUpdatedAt);
                                Log.d("HomeActivity-InBack", "LastUpdateAt is " + dateTimeValue);

                                Log.i("HomeActivity-InBack", "Status of Updating latlong value of record is  " + getDbAdapter()
                                        .updateFriendLastLocation(decryption, String.valueOf(userId)));


                                Log.i("HomeActivity-InBack", "Status of Updating  LastupdatedAt value of record is  " +
                                        getDbAdapter().updateFriendLastLocationTime(DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss " +
                                                        "ZZZ",
                                                "yyyy-MM-dd HH:mm:ss", lastUpdatedAt)
                                                , String.valueOf(userId)));
                                Log.i("HomeActivity-InBack", "Current Record " + currentIndex + " Size is " + totalCount);
                                // Only the last-index task rebuilds, and only when isRefresh is
                                // false.
                                if ((currentIndex == totalCount)) {
                                    if (!isRefresh) {
                                        userImageList = new ArrayList<UserImageList>();
                                        userImageList = getDbAdapter().getFriendsList();
                                        Log.w("HomeActivity-InBack", "Count of user with Image is stored is " + getDbAdapter().getFriendsList());
                                        Log.w("HomeActivity-InBack", "Count of user with Image is.. " + userImageList.size());
                                        friendsAdapter = new MyFriendsAdapter(c, userImageList, "myFriend");
                                        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(c));
                                        friendsRecyclerView.setAdapter(friendsAdapter);
                                        friendsRecyclerView.setHasFixedSize(true);
                                    }

                                }

                            } catch (Exception e) {
                                Log.e("HomeActivity-InBack", "Inbackground -Error Refreshing.. " + e.toString());
                            }
                        } else {
                            Log.i("HomeActivity-InBack", "No data is avaialble");
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("HomeActivity-InBack", "getUser:onCancelled", databaseError.toException());
                    }
                });


            } catch (Exception e) {
                Log.e("HomeActivity", "Error while downloading image of user " + userName + " " + src);

                e.printStackTrace();
            }


            return String.valueOf(userId);
        }


        /**
         * After completing background task
         **/
        @Override
        public void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Log.d("checkResult", "onPostExecute: " + file_url);
            Log.i("Postresutl", "Current Record " + currentIndex + " Size is " + totalCount);
            // Runs for the last-index task only. With execute's serial order every earlier task
            // has stored its row by now, so getFriendUids sees the whole list.
            if ((currentIndex == totalCount)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                friendUidList = new ArrayList<FriendsUid>();
                ArrayList<String> temp = new ArrayList<String>();
                AppUtils.getStringPreference("uid", c).equals("");
                friendUidList = getDbAdapter().getFriendUids();
                String uid = AppUtils.getStringPreference("uid", c);
                Log.i("HomeActivity-OnPost", "Uid " + uid);
                DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("User");
                // The friends child is cleared and rebuilt as friends/<friendUid>/id = friend id,
                // from the local table.
                myRef.child(uid).child("friends").removeValue();

                for (int i = 0; i < friendUidList.size(); i++) {
                    myRef.child(uid).child("friends").child(friendUidList.get(i).getUid()).child("id").setValue(friendUidList.get(i).getId());
                    Log.i("HomeActivity-OnPost", "Friends " + friendUidList.get(i).getUid());
                }

                // imageRetryFailed is static, so a failed retry in any task that ran before this
                // point marks the whole sync as "N". The flag is cleared here so the next batch
                // starts clean.
                if (!isImageRetryFailed()) {
                    AppUtils.saveString("isFriendSynced", "Y", c);
                } else {
                    AppUtils.saveString("isFriendSynced", "N", c);
                    setImageRetryFailed(false);
                }
                Log.i("HomeActivity-OnPost", "isFriendSynced flag is " + AppUtils.getStringPreference("isFriendSynced", c));
                Log.i("HomeActivity-OnPost", "Loging.. Friends " + friendUidList);
                // userImageList is still null here when no list was loaded before this sync and
                // the database callback has not assigned it yet.
                for (int l = 0; userImageList != null && l < userImageList.size(); l++) {
                    Log.i("HomeActivity-OnPost", "UserArrayList2 id: " + userImageList.get(l).getId() + " FirstName: " + userImageList.get(l).getFirstname());

                }

                // Rebuilds the drawer list from the table unless this is a background refresh.
                if (!isRefresh) {
                    userImageList = new ArrayList<UserImageList>();
                    userImageList = getDbAdapter().getFriendsList();
                    Log.w("HomeActivity-OnPost", "Count of user with Image is stored is " + getDbAdapter().getFriendsList());
                    Log.w("HomeActivity-OnPost", "Count of user with Image is.. " + userImageList.size());
                    friendsAdapter = new MyFriendsAdapter(c, userImageList, "myFriend");
                    friendsRecyclerView.setLayoutManager(new LinearLayoutManager(c));
                    friendsRecyclerView.setAdapter(friendsAdapter);
                    friendsRecyclerView.setHasFixedSize(true);
                }

            }
            dataLoaded = true;
            Log.d("HomeActivity-OnPost", "CheckLog: " + dataLoaded);
        }

        /**
         * Copies the whole stream into memory in 1024-byte chunks until read returns -1; a null
         * stream throws NullPointerException, which doInBackground catches.
         */
        public byte[] readBytes(InputStream stream) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int i;
            while ((i = stream.read(buff)) != -1) {
                baos.write(buff, 0, i);
            }
            return baos.toByteArray();
        }
    }


    /**
     * Scrapes the store page's softwareVersion element and returns its text, or an empty string on
     * any error; onPostExecute then shows an update prompt.
     */
    public class StoreVersionTask extends AsyncTask<Void, String, String> {
        private StoreVersionTask() {
        }

        @Override
        public String doInBackground(Void... voids) {
            String newVersion = "";
            try {
                newVersion =
                        Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                                .timeout(30000)
                                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                .referrer("http://www.google.com").get()
                                .select("div[itemprop=softwareVersion]")
                                .first().ownText();

                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }


        @Override
        public void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            new AlertDialog.Builder(HomeActivity.this)
                    .setTitle("Updated app available!")
                    .setMessage("Want to update app?")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //That will call the Google Play from within your app
                            //but if Google Play is not installed it will launch your browser with the URL
                            final String appPackageName = getPackageName();
                            try {
                                // The market: link opens the Play Store app; without an app for
                                // that scheme, the https store page opens instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }
    }

    /**
     * Scrapes the store page, taking the text of the element at index 6 among those with class
     * "htlgb" as the store version, and stores it in userName. onPostExecute compares it with
     * installedVersion ignoring case; when they differ it reads AppVersion/Android/Mandatory from
     * Firebase and shows the update dialog, mandatory when compareVersions returns 2. The returned
     * JSONObject is always empty.
     */
    public class AppVersionCheckTask extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;

        private AppVersionCheckTask() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public JSONObject doInBackground(String... params) {

            try {
                String URL = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it";
                Log.i(logTag, "App URL is" + URL);
                Element doc = Jsoup.connect(URL).get();
                Elements version_elements = doc.getElementsByClass("htlgb");
                String elementsVersion = version_elements.get(6).text();
                // Stored in the activity's userName field; a failed scrape leaves that field's
                // previous value, null at first.
                userName = elementsVersion;

                Log.i(logTag, "App Version is " + userName);


            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject rs = new JSONObject();
            return rs;
        }

        @Override
        public void onPostExecute(JSONObject json) {
            // A null store version skips the check entirely.
            if (userName != null) {
                if (!installedVersion.equalsIgnoreCase(userName)) {
                    // isFinishing keeps a dialog from being shown for an activity that is closing.
                    if (!isFinishing()) {
                        try {
                            Log.w(logTag, "Checking AppVersion for " + userName);
                            FirebaseDatabase.getInstance().getReference("AppVersion")
                                    .child("Android").child("Mandatory")
                                    .addListenerForSingleValueEvent(
                                            new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    if (dataSnapshot.getValue() != null) {
                                                        String minimumversion = dataSnapshot.getValue().toString();
                                                        try {
                                                            // A result of 2 is handled as the installed version
                                                            // being below the minimum, as the log text states.
                                                            if (AppUtils.compareVersions(installedVersion, minimumversion) == 2) {
                                                                Log.i(logTag, "Mandatory is true current version " + installedVersion + " is less than " +
                                                                        "Mandatory " +
                                                                        "Version " + dataSnapshot.getValue().toString());
                                                                isFirstLoad = true;
                                                                // Resetting the last check time to 0 makes every
                                                                // later onResume repeat the check until the app is
                                                                // updated.
                                                                AppUtils.saveLong("LastAppUpdateCheck", 0L, HomeActivity.this);
                                                                updateLocationUi(HomeActivity.this, isFirstLoad);

                                                            } else {
                                                                Log.i(logTag, "Mandatory is false " + dataSnapshot.getValue().toString());
                                                                isFirstLoad = false;
                                                                updateLocationUi(HomeActivity.this, false);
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
                                                    if (getActiveDialog(HomeActivity.this) != null) {
                                                        if (getActiveDialog(HomeActivity.this).isShowing()) {
                                                            getActiveDialog(HomeActivity.this).dismiss();
                                                        }
                                                    }
                                                }
                                            }
                                    );

                        } catch (Exception e) {
                            // If starting the read throws, the dialog is shown with the last known
                            // mandatory state.
                            if (!isFinishing()) {
                                updateLocationUi(HomeActivity.this, isFirstLoad);
                            }
                        }
                    }
                }
            } else {
                super.onPostExecute(json);
            }
        }
    }
}
