package com.telrorix.mylocation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.utilities.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AppConfig;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.LocationFormatter;

/**
 * The home screen. It hosts the map, the friends drawer and adding or tracking a friend. The
 * static fields below are shared by every instance of the activity.
 */
public class HomeActivity extends AppCompatActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener {

    @BindView(R.id.start_track_friend)
    public TextView btStartTrack;
    @BindView(R.id.stop_track_friend)
    public TextView btStopTrack;

    public String logTag = "Home Activity";
    public String userKey;
    public String userName;
    public double coordinateValue;
    private GoogleApiClient googleApiClient;

    /**
     * The starting value is two numbers separated by '|'. It is returned until a fetch succeeds
     * past the play services check.
     */
    private String lastLocation = "18.60238640|73.90699270";
    public String friendName;
    public String friendKey;
    private DatabaseReference trackingReference;

    public static int selectedPosition = 0;
    public static Marker friendMarker;

    private Dialog messageDialog = null;
    private Dialog addFriendDialog = null;
    private Dialog optionDialog = null;
    public static TextView titleText;
    public  RadioGroup radioGroup;
    public static DrawerLayout drawerLayout = null;

    private boolean stateFlag;
    public static LinearLayout  trackingLayout;
    public static CameraUpdate cameraUpdate;

    public static String sessionToken = "";

    /**
     * This only builds the client. Location calls that go through it need it to be connected
     * first.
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
            Log.i(logTag, "checkTracking..");
            // Removing the listener before adding it keeps one registration on the reference, even
            // when restart is called repeatedly. If trackingReference is still null, the exception
            // is logged and no listener is attached.
            trackingReference.removeEventListener(friendLocationListener);
            Log.i(logTag, "checkTracking - Listner Removed");
            trackingReference.addValueEventListener(friendLocationListener);
            Log.i(logTag,"checkTracking - Listner Added");
        } catch (Exception e) {
            Log.e(logTag, "checkTracking - Error " + e.toString());
        }
    }

    @OnClick(R.id.addFriendBed)
    public void addFriend() {

        // The UID is pushed only when online, a uid is stored and IsUidUpdated is "N" or empty.
        // The flag is set to "P" before the call, so another tap while the update is pending does
        // not start a second one.
        if (AppUtils.isNetworkAvailable(this) && (AppUtils.getStringPreference("IsUidUpdated", this).equalsIgnoreCase("N") || AppUtils.getStringPreference("IsUidUpdated", this).equalsIgnoreCase("")) && !AppUtils.getStringPreference("uid", this).equalsIgnoreCase("")) {
            Log.i(logTag, "Updating UID..");
            AppUtils.saveString("IsUidUpdated", "P", this);
            AppUtils.updateUidOnServer(this);
        }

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


        addFriend.setEnabled(false);
        etFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Invitation codes are 8 characters long
                if (charSequence.length() == 8) {
                    // The button is enabled only at exactly 8 characters. Typing a 7th or 9th
                    // character disables it again and swaps the background.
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

                    // When the permission is missing it is requested (request code 1) and this tap
                    // ends there, so the user has to tap Add again.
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


                            Call<ApiResponse> call = apiService.addFriends(AppConfig.apiKey, uid, pwd, sessionToken, code);
                            call.enqueue(new ApiCallback<ApiResponse>() {

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    // A timeout is told apart from other failures only by this
                                    // exact message text. Every other cause gets the generic
                                    // server message.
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

                                    // Status 1 is success. It shows the server message, marks the
                                    // friend list for a resync and rebuilds the drawer list.
                                    if (response.body().getStatus() == 1) {
                                        getProgressDialog(HomeActivity.this).dismiss();
                                        Toast.makeText(HomeActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        // This makes the next drawer open or close fetch the
                                        // friend list from the server again.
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
                                        // A logout is recognised only by an exact match on the
                                        // server's message text. Any other wording falls through
                                        // to the plain toast.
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
                getProgressDialog(HomeActivity.this).dismiss();
                AppUtils.hideKeyboard(HomeActivity.this);
            }
        });

    }


    /**
     * When play services are unavailable, the previous lastLocation is returned unchanged.
     * Otherwise lt can still be null (no permission, or getLastLocation threw), and it is passed
     * to the formatter anyway, replacing lastLocation.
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
            lastLocation =  LocationFormatter.formatLocation(HomeActivity.this, lt);

            return lastLocation;

        } else {
            Log.d(logTag, "Service Not connected..");
            return lastLocation;
            }
    }

    public void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout1);
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);
        int height1 = displayMetrics1.heightPixels;
        int width1 = displayMetrics1.widthPixels;

        // width1 and height1 must be read before this call, because getRealMetrics overwrites the
        // same DisplayMetrics object with the full display size.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics1);
        int heightReal = displayMetrics1.heightPixels;
        // The stored value is a string, "210" when the full display height is at least 1500 px and
        // "170" otherwise. For example, 1500 px gives "210" and 1499 px gives "170".
        if (heightReal >= 1500) {
            AppUtils.saveString("screenHeight", "210", this);

        } else {
            AppUtils.saveString("screenHeight", "170", this);
        }
        float density = getResources().getDisplayMetrics().density;
        Log.i(logTag, "Height: " + heightReal + " Width: " + width1 + " Real " + height1);
        Log.i(logTag, "Height in DP: " + heightReal / density + " Width in DP: " + width1 / density + " Density " + density);
        // This leaves 50 dp off the full height. For example, with heightReal 1920 and density
        // 3.0, the drawer gets 1920 − 150 = 1770 px.
        int heightFinal = (int) (heightReal - (50 * density));

        Log.i(logTag, "Height: " + heightFinal + " Width: " + width1);
        Log.i(logTag, "Height in DP: " + heightFinal / density + " Width in DP: " + width1 / density + " Density " + density);

        // The cast assumes the drawer's parent is a LinearLayout. It runs outside the try, so any
        // other parent layout throws here.
        LinearLayout.LayoutParams b = (LinearLayout.LayoutParams) drawerLayout.getLayoutParams();
        b.width = width1;
        b.height = heightFinal;
        try {
            drawerLayout.setLayoutParams(b);
        } catch (Exception e) {
            Log.e(logTag, "Error while setting drawerlayout parameter" + e.toString());
        }


        // A failure while resuming tracking is logged and does not stop the drawer listener from
        // being attached below.
        try {
            resumeTracking();
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }


        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden as soon as the drawer starts moving, not only once it is
                // fully open.
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(
                            new View(getApplicationContext()).getWindowToken(), 0
                    );
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i(logTag, "Drawer opened");
                Log.i("HomeActivity", "isFriendSynced value is " + AppUtils.getStringPreference("isFriendSynced", HomeActivity.this));
                if (AppUtils.isNetworkAvailable(HomeActivity.this) && (AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase("N")
                        || AppUtils.getStringPreference("isFriendSynced", HomeActivity.this).equalsIgnoreCase(""))) {
                    Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");

                    // isFriendSynced is set to "P" before loadFriends so that the same open or
                    // close does not start another load. Adding a friend resets it to "N", which
                    // lets the next drawer open or close reload the list.
                    AppUtils.saveString("isFriendSynced", "P", HomeActivity.this);
                    loadFriends(HomeActivity.this);
                }

                // Nothing in this listener changes isAdapterRefreshed. While it stays "N" or
                // empty, the offline list reloads on every open and close.
                if (AppUtils.getStringPreference("isAdapterRefreshed", HomeActivity.this).equalsIgnoreCase("N")
                        || AppUtils.getStringPreference("isAdapterRefreshed", HomeActivity.this).equalsIgnoreCase("")) {
                    Log.i("HomeActivity", "checking isNetworkAvailabale in Drawer Recycler...");

                    loadOfflineFriends(HomeActivity.this);

                }


            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.i(logTag, "Drawer Closed");

                // Track buttons are shown for any title except "My Location". findFriend sets that
                // title, so they are hidden on the next close.
                if (titleText.getText().equals("My Location")) {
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

                    // Same guard as on open. The "P" is written first, so only the first of open
                    // and close starts a load while the flag is "N" or empty.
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

        // friendMarker, titleText, trackingLayout and drawerLayout are static and must already be
        // set, otherwise this handler throws before InviteFriends starts.
        drawerLayout.closeDrawer(GravityCompat.START);
        friendMarker.setVisible(false);
        titleText.setText("My Location");
        trackingLayout.setVisibility(View.GONE);
        Intent in = new Intent(getApplicationContext(), InviteFriends.class);
        startActivity(in);

    }

}
