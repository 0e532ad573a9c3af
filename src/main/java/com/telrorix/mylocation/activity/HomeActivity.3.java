package com.telrorix.mylocation.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.adapters.FindFriendAdapter;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.models.Friend;
import com.telrorix.mylocation.models.FriendsImageList;
import com.telrorix.mylocation.models.Locations;
import com.telrorix.mylocation.models.User1;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;

import unnamed.Encryptor;
import unnamed.ImageTransform;
import unnamed.DateUtils;
import unnamed.LocationFormatter;

/**
 * Views, lists, markers and the map are kept in static fields so the static helpers
 * (refreshFriendsList, saveLocations, searchFriendsOffline) can reach them without an instance.
 * Each helper therefore depends on those fields already being set.
 */
public class HomeActivity extends AppCompatActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener {
    public static ArrayList<Friend> friendList;
    public static TextView headerTextView;
    public static TextView footerTextView ;
    public static LinearLayout trackingPanel,friendsPanel,inviteLayout ;
    public static ImageView ivMarker;
    public static DrawerLayout drawerLayout ;
    public static FindFriendAdapter findFriendAdapter;
    public static String sessionId = "";
    public static ArrayList<User1> friendsList;
    public static ArrayList<Locations> locationsList;
    public static ArrayList<UserImageList> userImageList ;
    public static ArrayList<FriendsImageList> friendImageList;
    public static Dialog loadingDialog;
    private static LocationsDbAdapter dbAdapter ;
    private static String encryptionKey;
    public static GoogleMap googleMap;
    public static Marker friendMarker ;
    public static Marker myMarker ;
    public static int selectedIndex,friendIndex ;
    private Location lastLocation ;
    public static TextView addressView,nameText;
    public static RecyclerView friendsRecyclerView,friendsList2 ;
    @BindView(R.id.ivProfileDrawer) public RoundedImageView ivProfileDrawer;
    @BindView(R.id.tvUserName) public TextView tvUserName;
    @BindView(R.id.nsv) public NestedScrollView nsv;
    private DatabaseReference databaseRef;
    public String email,currentLocation,city ;
    public static boolean fetchingMyLocation ;
    private boolean pendingSync ;
    public static CameraUpdate cameraUpdate,cameraUpdate2 ;
    public static CameraPosition cameraPosition ;
    public double myLatitude;
    public double longitude;
    public String logTag = "Home Activity";
    public boolean isStarted = false;
    public String locationId = "";
    private boolean isUpdating = false;

    /**
     * Must run after the layout is set and views are bound, because it reads views by id and uses
     * the bound nsv, ivProfileDrawer and tvUserName.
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
        // The cast assumes tvTitle sits inside a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        nameText.setLayoutParams(layoutParams);
        trackingPanel.setVisibility(View.GONE);
        friendsRecyclerView = (RecyclerView) findViewById(R.id.rvMyFriends);
        sessionId = AppUtils.getStringPreference("SessionID",this);
        locationId = AppUtils.getStringPreference("type",HomeActivity.this);
        // Logs only whether a session exists, never its value.
        Log.d("token", "init: " + (sessionId != null && !sessionId.isEmpty() ? "session present" : "no session"));
        friendsRecyclerView.setNestedScrollingEnabled(false);
        nsv.setSmoothScrollingEnabled(true);
        // A drawer picture is loaded only when an image URL has been saved.
        if (!AppUtils.getStringPreference("Image",this).equals("")) {
            Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("Image", this)).into(ivProfileDrawer);
        }

        tvUserName.setText(AppUtils.getStringPreference("FirstName",this));
        initDrawerRecycler(this);
        setupDrawer();
    }
    /*Refresh friends list received from server*/
    public static void refreshFriendsList(String response,Context context){
        /*Deleting all Users*/
        Log.i("HomeActivity","Record deletion is " + dbAdapter.deleteAllFriends());

        if(friendsList.size() > 0) {
            try {
                // Resetting the flag here means a later refresh that finds no friends shows the
                // short no-friends message instead of the intro prompt.
                fetchingMyLocation = false ;
                Log.i("HomeActivity","Response text is " + response);
                // The dialog is kept in the static loadingDialog; nothing in this method dismisses
                // it.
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
                            friendsList.get(i).getLocalProfileimage(), String.valueOf(DateUtils.now()), friendsList.get(i).getKey(),
                            friendsList.get(i).getUid(), (i + 1), friendsList.size(), false, context).execute(friendsList.get(i).getProfileimage());
                }
                Log.w("HomeActivity", "Count of user is.. " + friendsList.size());
            } catch (Exception ex) {
                Log.e("HomeActivity",ex.toString());
                ex.printStackTrace();
                // Any failure while starting downloads ends in a "No Friends" toast even though
                // the list was not empty; tasks already started keep running.
                Toast.makeText(context, "No Friends", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            userImageList = new ArrayList<UserImageList>();
            String fuid = AppUtils.getStringPreference("uid",context);
            Log.i("HomeActivity","No Friends so syncing firends on Live DB.");
            // With no friends, the whole friends child under User/<uid> is removed, using the uid
            // saved in preferences, and the sync flag is then set to "Y".
            FirebaseDatabase.getInstance().getReference("User").child(fuid).child("friends").removeValue() ;
            AppUtils.saveString("isFriendSynced","Y",context);
            // When the flag is set, the intro prompt comes first and "Later" chains two more
            // dialogs before reaching the drawer call. Otherwise the app goes straight to the
            // no-friends message.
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
                                            drawerLayout.K(Gravity.LEFT);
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
                // Not cancelable, so the user must pick Yes or Later.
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
                            drawerLayout.K(Gravity.LEFT);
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
    /**
     * Each stored location is decrypted with encryptionKey before it is inserted. A failure stops
     * the rest of the loop, but the user update, the first-login flag and the pending sync below
     * still run. locationsList, encryptionKey and dbAdapter must be set before calling.
     */
    public static void saveLocations(String response,Context context) {
        Log.i("HomeActivity","In Save Locations");
        if(locationsList.size() > 0){
            try {
                String decryptedPath ;
                Log.i("HomeActivity","Saving Location ");
                for (int j = 0; j < locationsList.size(); j++) {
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
        dbAdapter.updateLocationsUser(user_id,email,"");
        Log.i("HomeActivity","Setting First Login");
        AppUtils.saveString("isFirstLogin","Y",context);
        Log.i("HomeActivity","Syncing Location...");
        syncPendingLocations(context);
    }
   /*func to searchFriends in local db.*/
    private static void searchFriendsOffline(String text,Context context){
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
                // The adapter gets friendList, the Friend list, not friendsList.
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
     * called before show, because onCreateDialog returns exactly what was set.
     */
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
     * Returns false whenever Play services are not available. The error dialog is shown only when
     * one is returned for that result code.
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
        // Only the value "N" starts a lookup. It is switched to "P" before the task starts, so
        // another call to this method while that lookup is pending does not start a second one.
        if (AppUtils.isNetworkAvailable(this) && AppUtils.getStringPreference("IsAddressUpdated", this).equalsIgnoreCase("N")) {
            Log.i(logTag, "Updating Address");
            AppUtils.saveString("IsAddressUpdated", "P", this);
            new AddressLookupTask(this, "AddressUpdate").execute(myloc);
        }
        myLatitude = LocationFormatter.parseLatitude(currentLocStr);
        longitude = LocationFormatter.parseLongitude(currentLocStr);

        cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(myLatitude, longitude));
        cameraUpdate2 = CameraUpdateFactory.zoomTo(15f);
        Log.w(logTag, "Moving Camera...");
        // moveCamera jumps straight to the position, so the animation started below mainly changes
        // the zoom to 15 around the same target.
        googleMap.moveCamera(cameraUpdate);
        Log.w(logTag, "Camera moved, Animating Camera...");
        cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
                new LatLng(myLatitude,
                        longitude)).zoom(15).build());

        // Math.max(10, 2) is 10, so the zoom animation lasts 10 ms. Both onFinish and onCancel
        // load the same marker icon, so the icon is set even when the animation is interrupted;
        // only onFinish also calls stopAnimation.
        googleMap.animateCamera(cameraUpdate, Math.max(10, 2), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {

                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap b, Picasso.LoadedFrom from) {
                        Log.w(logTag, "onBitmapLoaded");
                        myMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
                        googleMap.stopAnimation();
                    }

                    @Override
                    public void a(Drawable errorDrawable) {
                        Log.w(logTag, "onBitmapFailed");
                    }

                    @Override
                    public void b(Drawable placeHolderDrawable) {
                        Log.w(logTag, "onPrepareLoad");
                    }
                };

                // The icon source is chosen in this order: the local image, then the "Image" URL,
                // then the bundled profile drawable. The same drawable is also passed to w().
                if (AppUtils.getStringPreference("localImage", HomeActivity.this) != "") {
                    Log.w(logTag, "Loading local file..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("localImage", HomeActivity.this));
                    Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("localImage", HomeActivity.this))
                            .w(R.drawable.profile)
                            .transform(new ImageTransform()).z(dimension, dimension).into(target);
                } else {
                    Log.w(logTag, "Fetching file from server..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("Image", HomeActivity.this));
                    if (!AppUtils.getStringPreference("Image", HomeActivity.this).equals("")) {
                        Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("Image", HomeActivity.this))
                                .w(R.drawable.profile)
                                .transform(new ImageTransform()).z(dimension, dimension).into(target);
                    } else {
                        Picasso.with(HomeActivity.this).load(R.drawable.profile)
                                .w(R.drawable.profile).transform(new ImageTransform()).z(dimension, dimension).into(target);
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
                    public void a(Drawable errorDrawable) {
                        Log.w(logTag, "onBitmapFailed");
                    }

                    @Override
                    public void b(Drawable placeHolderDrawable) {
                        Log.w(logTag, "onPrepareLoad");
                    }
                };

                if (AppUtils.getStringPreference("localImage", HomeActivity.this) != "") {
                    Log.w(logTag, "Loading local file..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("localImage", HomeActivity.this));
                    Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("localImage", HomeActivity.this))
                            .w(R.drawable.profile)
                            .transform(new ImageTransform()).z(dimension, dimension).into(target);
                } else {
                    Log.w(logTag, "Fetching file from server..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("Image", HomeActivity.this));
                    if (!AppUtils.getStringPreference("Image", HomeActivity.this).equals("")) {
                        Picasso.with(HomeActivity.this).load(AppUtils.getStringPreference("Image", HomeActivity.this))
                                .w(R.drawable.profile)
                                .transform(new ImageTransform()).z(dimension, dimension).into(target);
                    } else {
                        Picasso.with(HomeActivity.this).load(R.drawable.profile)
                                .w(R.drawable.profile).transform(new ImageTransform()).z(dimension, dimension).into(target);
                    }
                }
            }
        });

        // After 5000 ms triggerLocationSetup runs on the thread this Handler was created on.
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
        fmp.position(friendLatLng).title("My Location");
        // Adding new Marker to the Google Maps
        friendMarker = googleMap.addMarker(fmp);
        friendMarker.setVisible(false);
        Log.w(logTag, "Calling init()...");
        // init() runs last, so the static view fields it assigns stay null until the first
        // showCurrentLocation finishes.
        init();
    }

}
