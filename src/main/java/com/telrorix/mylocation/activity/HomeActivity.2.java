package com.telrorix.mylocation.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.adapters.MyFriendsAdapter;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.models.Locations;
import com.telrorix.mylocation.models.User;
import com.telrorix.mylocation.models.User1;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ApiCallback;
import unnamed.AppConfig;
import unnamed.FriendsResponse;
import unnamed.LocationUpdateResponse;
import unnamed.LocationsResponse;
import unnamed.MediaTypes;
import unnamed.ProfileTransformation;
import unnamed.UserLocationResponse;

public class HomeActivity  extends AppCompatActivity
        implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener {
    public String logTag = "Home Activity";
    public double latitude, longitude;
     public String city, country, address;
    public static TextView nameText;

    public ArrayList<User> users;
    public boolean isLoading;
    public RadioGroup mapTypeGroup;
    public RadioButton radioButton;
    public CheckBox checkBox;
    public static ArrayList<User1> friendsList;
    public static ArrayList<UserImageList> userImageList;
    public static RecyclerView friendsRecyclerView;
    public static MyFriendsAdapter friendsAdapter;

    public boolean isFirstLoad = false;
    public String installedVersion;
    public static String sessionId = "";

    private boolean isProcessing;
    private GoogleApiClient googleApiClient;
    private Location lastLocation;

    private int retryCount = 0;
    private static String encryptionKey;
    public String locationId = "";
    private static LocationsDbAdapter dbAdapter;
     public static CameraPosition cameraPosition;
    public static Marker friendMarker,myMarker ;
    public static ArrayList<Locations> locationsList;
    private DatabaseReference databaseRef;
    private boolean isAddressUpdating = false;

    private void logMessage(final String msg) {
        Log.d("MainActivity", msg);
    }

    private void loadProfileImage() {

        try {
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
                if (AppUtils.getStringPreference("localImage", HomeActivity.this) != "") {
                    Log.w(logTag, "Loading local file..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("localImage", HomeActivity.this));

                    Picasso.with(HomeActivity.this)
                            .load(AppUtils.getStringPreference("localImage", HomeActivity.this))
                            .w(com.telrorix.mylocation.R.drawable.profile).transform(new ProfileTransformation())
                            .z(screenHeight, screenHeight)
                            .into(simpleTarget);
                } else {
                    Log.w(logTag, "Fetching file from server..");
                    Log.w(logTag, "Image is " + AppUtils.getStringPreference("Image", HomeActivity.this));
                    if (!AppUtils.getStringPreference("Image", HomeActivity.this).equals(""))
                        Picasso.with(HomeActivity.this)
                                .load(AppUtils.getStringPreference("Image", HomeActivity.this))
                                .w(com.telrorix.mylocation.R.drawable.profile).transform(new ProfileTransformation())
                                .z(screenHeight, screenHeight)
                                .into(simpleTarget);
                    else
                        Picasso.with(HomeActivity.this)
                                .load(com.telrorix.mylocation.R.drawable.profile)
                                .w(com.telrorix.mylocation.R.drawable.profile).transform(new ProfileTransformation())
                                .z(screenHeight, screenHeight)
                                .into(simpleTarget);
                }

        } catch (Exception e) {
            Log.e(logTag, "Error while animating camera again");
        }


    }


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

    public static void loadFriends(Context context) {
        final ProgressDialog progressDialog = ProgressDialog.show(context, "Please Wait.....", "");//fetching api for friends list
        progressDialog.show();


        Log.i("HomeActivity", "apiMyFriendCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        Call<FriendsResponse> myLiveLocationListCall = App.retrofit.g(API.class)
                .myFriends(AppConfig.appKey, userId, password, sessionId, "");
        myLiveLocationListCall.enqueue(new ApiCallback<FriendsResponse>() {
            @Override
            public void onFailure(Call<FriendsResponse> call, Throwable t) {
                if (t.getLocalizedMessage().equals("connect timed out"))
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
                Log.d("res", "onResponse: " + response.body().getStatus());

                if (response.body().getStatus().intValue() == 1) {
                    friendsList = new ArrayList<>();

                    friendsList = (ArrayList<User1>) response.body().getFriends();
                    Log.d("res", "onResponse:size " + response.body().getFriends().size());
                    Log.d("HomeActivity", "UserArrayList-size " + friendsList.size());

                    try {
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
                    if (response.body().getMessage().equals("Your account may be logged in from other " +
                            "device or deactivated, please try to login again.")) {

                        AppUtils.showLogoutDialog(context, response.body().getMessage());
                    } else
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public static void syncFriends(Context context) {
        Log.i("HomeActivity", "apiMyFriendCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        Call<FriendsResponse> myLiveLocationListCall = App.retrofit.g(API.class)
                .myFriends(AppConfig.appKey, userId, password, sessionId, "");
        myLiveLocationListCall.enqueue(new ApiCallback<FriendsResponse>() {
            @Override
            public void onFailure(Call<FriendsResponse> call, Throwable t) {
                if (t.getLocalizedMessage().equals("connect timed out"))
                    Log.d("Friend Sync response", "Connection timed out");
                else
                    Log.d("Friend Sync response", "MyLocation can't connect to server");
                Log.d("Friend Sync response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {

                if (response.body().getStatus().intValue() == 1) {
                    friendsList = new ArrayList<>();

                    friendsList = (ArrayList<User1>) response.body().getFriends();
                    Log.d("res", "onResponse:size " + response.body().getFriends().size());
                    Log.d("HomeActivity", "UserArrayList-size " + friendsList.size());

                    try {
                        saveFriends(response.body().getFriends().toString(), context);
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

    public static void fetchLocations(Context context) {
        Log.w("HomeActivity", "apiMyLocationCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        Call<LocationsResponse> myLiveLocationListCall = App.retrofit.g(API.class)
                .myLocations(AppConfig.appKey, userId, password, sessionId, "");
        myLiveLocationListCall.enqueue(new ApiCallback<LocationsResponse>() {
            @Override
            public void onFailure(Call<LocationsResponse> call, Throwable t) {
                if (t.getLocalizedMessage().equals("connect timed out"))
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "MyLocations can't connect to server", Toast.LENGTH_SHORT).show();

                Log.d("response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<LocationsResponse> call, Response<LocationsResponse> response) {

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

        if (AppUtils.isNetworkAvailable(context)) {

            Log.d("gen", "onResponse: " + AppUtils.getStringPreference("UserId64", context));
            Log.d("gen", "onResponse: ********");

            String userId = AppUtils.getStringPreference("UserId64", context);
            String password = AppUtils.getStringPreference("Password", context);
            String sessionId = AppUtils.getStringPreference("SessionID", context);
            String emailStr = emailstrr;
            if(emailstrr == null)
                emailStr = AppUtils.getStringPreference("Email", context);
            Log.i("LocationUpdate", "Loationid is " + locationIdStr);
            Log.i("LocationUpdate", "email is " + emailStr);
            Log.i("LocationUpdate", "Location_name is " + location_name);
            Log.i("LocationUpdate", "Location is " + locationStr);
            Log.i("LocationUpdate", "Datetime is " + date_timeStr);
            Log.i("LocationUpdate", "SessionID is ********");

            RequestBody locationid = RequestBody.create(MediaTypes.parse("text/plain"), locationIdStr);
            RequestBody email = RequestBody.create(MediaTypes.parse("text/plain"), emailStr);
            RequestBody locationName = RequestBody.create(MediaTypes.parse("text/plain"), location_name);
            RequestBody locationLatlon = RequestBody.create(MediaTypes.parse("text/plain"), locationStr);
            RequestBody dateTime = RequestBody.create(MediaTypes.parse("text/plain"), date_timeStr);

            Call<UserLocationResponse> myLiveLocationCall = App.retrofit.g(API.class)
                    .user_location(AppConfig.appKey, userId, password, sessionId, locationid, email, locationName, locationLatlon, dateTime);
            myLiveLocationCall.enqueue(new ApiCallback<UserLocationResponse>() {
                @Override
                public void onFailure(Call<UserLocationResponse> call, Throwable t) {

                    if (t.getLocalizedMessage().equals("connect timed out"))
                        Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "My Location can't connect to server", Toast.LENGTH_SHORT).show();
// Checking Server Configuration..
                    AppUtils.checkServerConfigIfNeeded(context);

                }

                @Override
                public void onResponse(Call<UserLocationResponse> call, Response<UserLocationResponse> response) {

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
        Log.w("HomeActivity", "apiUpdateMyLocationCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        RequestBody removeData = RequestBody.create(MediaTypes.parse("text/plain"), remove);
        Call<LocationUpdateResponse> myLiveLocationUpdateCall = App.retrofit.g(API.class)
                .remove_location(AppConfig.appKey, userId, password, sessionId, removeData);
        myLiveLocationUpdateCall.enqueue(new ApiCallback<LocationUpdateResponse>() {
            @Override
            public void onFailure(Call<LocationUpdateResponse> call, Throwable t) {
                if (t.getLocalizedMessage().equals("connect timed out"))
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "MyLocations can't connect to server", Toast.LENGTH_SHORT).show();
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<LocationUpdateResponse> call, Response<LocationUpdateResponse> response) {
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
    public static void updateLocation(final Context context, String locationId, String locationStr, String date_timeStr) {
        Log.w("HomeActivity", "apiUpdateMyLocationCall...");
        String userId = AppUtils.getStringPreference("UserId64", context);
        String password = AppUtils.getStringPreference("Password", context);
        String sessionId = AppUtils.getStringPreference("SessionID", context);
        RequestBody locationLatlon = RequestBody.create(MediaTypes.parse("text/plain"), locationStr);
        RequestBody dateTime = RequestBody.create(MediaTypes.parse("text/plain"), date_timeStr);
        RequestBody locationid = RequestBody.create(MediaTypes.parse("text/plain"), locationId);
        Call<LocationUpdateResponse> myLiveLocationUpdateCall = App.retrofit.g(API.class)
                .location_update(AppConfig.appKey, userId, password, sessionId, locationid, locationLatlon, dateTime);
        myLiveLocationUpdateCall.enqueue(new ApiCallback<LocationUpdateResponse>() {
            @Override
            public void onFailure(Call<LocationUpdateResponse> call, Throwable t) {
                if (t.getLocalizedMessage().equals("connect timed out"))
                    Toast.makeText(context, "Connection timed out", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "MyLocations can't connect to server", Toast.LENGTH_SHORT).show();
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
// Checking Server Configuration..
                AppUtils.checkServerConfigIfNeeded(context);

            }

            @Override
            public void onResponse(Call<LocationUpdateResponse> call, Response<LocationUpdateResponse> response) {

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

}
