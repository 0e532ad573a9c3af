package com.telrorix.mylocation.activity;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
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
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;
import java.util.ArrayList;
import java.util.Date;
import unnamed.DateUtils;
import unnamed.NonNull;

public class HomeActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener {

    public String logTag = "Home Activity";
    public boolean debugEnabled = false;
    public boolean isFriendSynced = false;
    @BindView(R.id.start_track_friend)
    public TextView btStartTrack;
    @BindView(R.id.ivGetLocation)
    public ImageView ivGetLocation;
    @BindView(R.id.stop_track_friend)
    public TextView btStopTrack;
    @BindView(R.id.nsv)
    public NestedScrollView nsv;
    @BindView(R.id.show_me)
    public CheckBox showMe;
    @BindView(R.id.button_Zoom)
    public TextView buttonZoom;
    public String friendEmail;
    public static LinearLayout trackingPanel;
    /**
     * The drawer layout.
     */
    public static DrawerLayout drawerLayout;
    public static ArrayList<UserImageList> userImageList;

    public double latitude;
    public double longitude;
    public boolean isLoading;
    public boolean isAdFree = false;

    public static GoogleMap googleMap;

    public static CameraUpdate cameraUpdate2;
    public static int selectedIndex;

    public static TextView nameText;
    private Location lastLocation;
    private FirebaseAuth firebaseAuth;

    private Dialog progressDialog;
    private boolean isTracking;
    private String defaultLocation = "18.60238640|73.90699270";
    private int zoomLevel = 18;
    private Dialog loadingDialog2 = null;
    public static boolean fetchingMyLocation;

    @OnClick(R.id.start_track_friend)
    public void startTrack() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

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
                                        boolean isTracking = dataSnapshot.child("tracking").getValue(Boolean.class);
                                        String trackingTill = dataSnapshot.child("tracking_till").getValue(String.class);
                                        long trackingBy = dataSnapshot.child("id").getValue(Long.class);
                                        long myId = Long.valueOf(AppUtils.getStringPreference("UserID", HomeActivity.this));
                                        Date today = new Date();
                                        Log.i(logTag, "Tracking Till UTC " + trackingTill);
                                        Log.i(logTag, "Tracking Till Local " + DateUtils.formatToLocal(trackingTill));
                                        Log.i(logTag, "Current Local Date " + today);

                                        long differenceMillis = DateUtils.getDifferenceMillis(DateUtils.parseUtc(trackingTill), today);
                                        Log.i(logTag, "Tracking Till in long " + differenceMillis);
                                        if (!isTracking || differenceMillis <= 0) {
                                            Log.i(logTag, "Tracking is off at 1 " + isTracking + " " + differenceMillis + " " + trackingBy);
                                            startTracking(getApplicationContext(), userImageList.get(selectedIndex).getId(), userImageList.get(selectedIndex).getUid(), getRetryCount(HomeActivity.this));
                                        } else if (isTracking && differenceMillis > 0 && trackingBy == myId) {
                                            Log.i(logTag, "Tracking is on by me at 2 " + isTracking + " " + differenceMillis + " " + trackingBy);

                                            startTracking(getApplicationContext(), userImageList.get(selectedIndex).getId(), userImageList.get(selectedIndex).getUid(), getRetryCount(HomeActivity.this));
                                        } else if (isTracking && differenceMillis > 0 && trackingBy != myId) {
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
                                                        setTracking(HomeActivity.this, false);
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
                                                drawerLayout.K(3);
                                            } catch (Exception exp) {
                                                Log.e("HomeActivity", "Error opening Drawer " + exp.toString());
                                            }
                                        }
                                    });

                                    builder.setCancelable(true);
                                    AlertDialog alert = builder.create();
                                    alert.show();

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

    @OnClick(R.id.stop_track_friend)
    public void stopTrack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Stop Track");
        builder.setMessage("Do you want to stop tracking friend?");
        builder.setPositiveButton("Yes, Stop", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.w(logTag, "Yes button is clicked. ");
                setTrackingStopped(HomeActivity.this, false);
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
}
