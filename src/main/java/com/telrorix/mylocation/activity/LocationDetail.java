/*
 * Shows one saved location passed in through the launching intent, lets the user rename it or
 * retype its coordinates and save them to the local database, and turns the coordinates into a
 * street address in the background. onCreate wires the views and copies the extras into fields.
 * onResume reverse-geocodes the coordinate text with GeocodeTask and then starts server syncs
 * through HomeActivity's static methods when their preference flags ask for it. GeocodeTask fills
 * the address view, which shareAddress later reads. Saving an edit sets the isUpdateSync flag to
 * N, which a later onResume picks up.
 */
package com.telrorix.mylocation.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationServices;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.utilities.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.FeatureFlags;
import unnamed.LocationFormatter;

/**
 * Acts as its own Google API connection-callback and failure listener; buildGoogleApiClient
 * registers both, and onStart and onStop connect and disconnect the client.
 */
public class LocationDetail extends AppCompatActivity implements
        ConnectionCallbacks, OnConnectionFailedListener {
    public static final int REQUEST_CODE_RESOLVE = 10001;
    public SharedPreferences sharedPreferences;
    public Editor preferencesEditor;
    public FrameLayout frame1,mapsFrame,shareFrame;
    public ImageButton shareImageButton,locationImageButton,shareLocationButton;
    public TextView shareAddressText,mapsText,statusText,editButton,cancelButton;
    public EditText locationNameEdit, latLongEdit,dateTimeEdit;
    private boolean resolving = false;
    public LocationFormatter helper = new LocationFormatter();
    private GoogleApiClient googleApiClient;
    private TextView latLongView,addressView;
    private ProgressBar addressProgress;
    /**
     * Rebuilt by every lookupAddress call from the coordinate text; its only use is as the input
     * handed to GeocodeTask.
     */
    private Location currentLocation;
    public boolean adFree;
    private LocationsDbAdapter dbAdapter;
    /**
     * Last saved name and coordinates. They are first copied from the intent extras and replaced
     * on each valid Save. Cancel restores the edit fields from these copies, not from the
     * database.
     */
    private String locationName;
    private String latLong;
    /**
     * Row id taken from the _id extra and handed to the database update; it stays null when the
     * activity starts without extras.
     */
    private String locationId;
    private String tag = "LocationDetail";
    /**
     * Shared by every touch listener: it holds the x of the most recent ACTION_DOWN on any of them
     * and is only used to log the drag distance on release.
     */
    public float touchX=0;
    /**
     * Set to false in onCreate, written to preferences in onPause and read back in onResume;
     * nothing else in this class changes it.
     */
    public boolean updatesRequested;



    /**
     * Requires the whole string to be two signed decimals separated by a comma, with optional
     * spaces around the comma. The pattern is digits, an optional dot, then digits, so each number
     * needs at least two digits. For example, "12.3 , -45.6" and "-90,180" match, while "5,6" and
     * "12.3" do not. No range is checked, so "95.0,200.0" passes. The pattern is compiled again on
     * every call.
     */
    public static boolean isValidLatLong (String latLong){
        final Pattern LATITUDE_LONGITUDE_REGEX = Pattern
                // Group 1: the latitude as +/- decimal
                // Group 2: the longitude as +/- decimal
                // Example: "-90, 180"
                // Example: "12.3 , -45.6"
                .compile("([+-]?\\d+\\.?\\d+)\\s*,\\s*([+-]?\\d+\\.?\\d+)",
                        Pattern.CASE_INSENSITIVE);
        return LATITUDE_LONGITUDE_REGEX.matcher(latLong).matches();
    }

    /**
     * Static entry point that forwards to the private updateLocation; the Save handler inside the
     * anonymous listener calls it.
     */
    public static void updateDetails(LocationDetail myLocationActivity, String name,String latLong2) {
        myLocationActivity.updateLocation(name,latLong2);
    }

    /**
     * Static accessors over the private fields, called from the inner listeners and GeocodeTask;
     * each setter returns the value it stored.
     */
    public static String getTag(LocationDetail myLocationActivity) {
        return myLocationActivity.tag;
    }

    public static String getLocationName(LocationDetail myLocationActivity) {
        return myLocationActivity.locationName;
    }

    public static String setLocationName(LocationDetail myLocationActivity, String name) {
        myLocationActivity.locationName = name;
        return name;
    }

    public static String getLatLong(LocationDetail myLocationActivity) {
        return myLocationActivity.latLong;
    }

    public static String setLatLong(LocationDetail myLocationActivity, String latLong) {
        myLocationActivity.latLong = latLong;
        return latLong;
    }



    /* Make sure the device has the proper version of Google Play services.
     * Returns true when the device has the proper version.
     * Otherwise, shows an error dialog according to the error code and returns false.
     */
    private boolean checkPlayServices() {
        /* Check the version of Google Play services on the device. */
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(
                this);
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d(tag, getString(R.string.play_services_available));
            return true;

        } else {
            /*Google Play services is missing or needs to be updated.
             * so get a dialog that will let the user fix it.*/
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                    this, 0 /* no request code */);
            // getErrorDialog can return null for a code it has no dialog for; in that case nothing
            // is shown and the method still returns false.
            if (dialog != null) {
                ErrorDialogFragment fragment = new ErrorDialogFragment();
                fragment.setDialog(dialog);
                fragment.show(getSupportFragmentManager(), tag);
            }
            return false;
        }
    }
    /**
     * A simple dialog fragment to show an error dialog for a GooglePlayServicesUtil error.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        // Global field to contain the dialog
        private Dialog dialog = null;

        public ErrorDialogFragment() {
            super();
        }
        /**
         * Must be called before show, because onCreateDialog hands back exactly this field.
         */
        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return this.dialog;
        }
    }



    /**
     * Replaces the action bar title with a custom view holding two text buttons, Cancel and
     * Edit/Save. The edit mode lives only in the label of editButton, so the strings set here and
     * the strings compared in its listener must stay identical. Both listeners use
     * locationNameEdit and latLongEdit, which onCreate looks up after this method runs; those
     * fields are only touched once a button is pressed.
     */
    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        final LayoutInflater inflater = LayoutInflater.from(this);

        View customView = inflater.inflate(R.layout.action_bar_buttons, null);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setCustomView(customView);

        cancelButton = (TextView) customView.findViewById(R.id.btn1);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(getTag(LocationDetail.this), "Left pressed");
                // Leaves edit mode: hides Cancel, disables both fields, drops the edit background
                // and puts back the last saved values, discarding whatever was typed.
                cancelButton.setVisibility(View.INVISIBLE);
                editButton.setText("Edit");
                locationNameEdit.setEnabled(false);
                latLongEdit.setEnabled(false);
                locationNameEdit.setBackgroundResource(0);
                latLongEdit.setBackgroundResource(0);
                locationNameEdit.setText(getLocationName(LocationDetail.this));
                latLongEdit.setText(getLatLong(LocationDetail.this));
            }
        });

        editButton = (TextView) customView.findViewById(R.id.btn3);
        editButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(getTag(LocationDetail.this), "Right pressed");
                // The label Edit enters edit mode and the label Save validates and writes; any
                // other label does nothing.
                if (editButton.getText().equals("Edit")) {
                    cancelButton.setVisibility(View.VISIBLE);
                    editButton.setText("Save");
                    latLongEdit.setEnabled(true);
                    locationNameEdit.setEnabled(true);

                    locationNameEdit.setBackgroundResource(R.drawable.layout_list_detail_edit_selector);
                    latLongEdit.setBackgroundResource(R.drawable.layout_list_detail_edit_selector);

                    locationNameEdit.requestFocus();
                } else if (editButton.getText().equals("Save")) {
                    // Invalid coordinate text keeps the screen in Save mode with the typed values
                    // in place, so the user can correct them, and the database is left untouched.
                    if (isValidLatLong(latLongEdit.getText().toString())) {
                        // Writes to the database and sets isUpdateSync to N before the saved
                        // copies are updated. Only the coordinates are validated, so the name may
                        // be empty.
                        LocationDetail.updateDetails(LocationDetail.this,
                                locationNameEdit.getText().toString(), latLongEdit
                                        .getText().toString());
                        Log.i("AlertDialog",
                                "TextEntry 1 Entered "
                                        + locationNameEdit.getText().toString());
                        Log.i("AlertDialog",
                                "TextEntry 2 Entered "
                                        + latLongEdit.getText().toString());
                        Log.i("MyLocationList", "List Refereshed");
                        // Updating the saved copies here makes a later Cancel restore the new
                        // values instead of the ones from the intent.
                        locationName = locationNameEdit.getText().toString();
                        latLong = latLongEdit.getText().toString();
                        cancelButton.setVisibility(View.INVISIBLE);
                        editButton.setText("Edit");
                        locationNameEdit.setEnabled(false);
                        latLongEdit.setEnabled(false);
                        locationNameEdit.setBackgroundResource(0);
                        latLongEdit.setBackgroundResource(0);

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Invalid LatLong Entered, Location not updated",
                                Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
    }

    /**
     * Same wrapping as in checkPlayServices, but with request code 9000, which onConnectionFailed
     * also passes to startResolutionForResult. A null dialog shows nothing.
     */
    private void showErrorDialog(int errorCode) {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this,
                9000);
        if (errorDialog != null) {
            ErrorDialogFragment errorFragment = new ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(getSupportFragmentManager(), "LocationSample");
        }
    }
    /**
     * Updates the row identified by locationId and marks the update sync as pending with N;
     * onResume starts syncLocationUpdates when it finds that value and a network.
     */
    private void updateLocation(String name,String latLong) {
        dbAdapter.updateLocation(name, latLong, locationId);
        AppUtils.saveString("isUpdateSync", "N", this);
    }



    /**
     * Everything after setContentView runs in one try, so an exception at any step is logged and
     * stops the rest of the wiring. Views found later keep no listeners, and if the failure comes
     * before buildGoogleApiClient the client stays null. The database is opened and the client
     * built before any view is wired.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            Log.i(tag, "OnCreate");
            setContentView(R.layout.location_details_list);
            try {
                // The adapter stays open for the activity's lifetime and is also handed to
                // HomeActivity in onResume.
                dbAdapter = new LocationsDbAdapter(LocationDetail.this);
                dbAdapter.open();
        latLongView = (TextView) this.findViewById(R.id.lat_lng);
        addressView = (TextView) this.findViewById(R.id.address);
        addressProgress = (ProgressBar) this
                .findViewById(R.id.address_progress);

        setupActionBar();
        buildGoogleApiClient();

        updatesRequested = false;

        sharedPreferences = getSharedPreferences(
                "com.example.android.location.SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        preferencesEditor = sharedPreferences.edit();


        // Reads the AdFree flag with a default of false; only when it is false are the three
        // labels resized.
        adFree = FeatureFlags.getBoolean("AdFree", false, this);
        Log.i(tag, "Subscription " + (adFree?"HAS":"DOES NOT HAVE") + " Applied");
        if(!adFree){

        TextView text1 = (TextView)findViewById(R.id.text1);
        TextView text2 = (TextView)findViewById(R.id.text2);
        TextView text3 = (TextView)findViewById(R.id.text3);

        // Compares the language's display name, which is written in the device language itself.
        // English therefore gets size 14, and every other language, listed here or not, gets 9.
        if(Locale.getDefault().getDisplayLanguage().equals("English")){
            text1.setTextSize(14);
            text2.setTextSize(14);
            text3.setTextSize(14);
            Log.i("Language", "Setting Size for default " + Locale.getDefault().getDisplayLanguage());
        }
        else if (Locale.getDefault().getDisplayLanguage().equals("українська")){
            text1.setTextSize(9);
            text2.setTextSize(9);
            text3.setTextSize(9);
            Log.i("Language", "Setting Size " + Locale.getDefault().getDisplayLanguage());
        }
        else{
        text1.setTextSize(9);
        text2.setTextSize(9);
        text3.setTextSize(9);
        Log.i("Language", "Setting Size for other" + Locale.getDefault().getDisplayLanguage());
       }

    }



        locationNameEdit=(EditText)findViewById(R.id.Location_Name);
        // Uses the same lat_lng id as latLongView above, so both fields refer to the same view.
        latLongEdit=(EditText)findViewById(R.id.lat_lng);
        dateTimeEdit=(EditText)findViewById(R.id.date_time);

        // Besides locationName, the extras keys are Latlong, Time and _id; a missing key leaves
        // its field or edit text null.
        Bundle data = getIntent().getExtras();

         if(data !=null){
            // Receiving the Data
            String locationName = data.getString("locationName");
            String longlat = data.getString("Latlong");
            String time = data.getString("Time");
             locationId = data.getString("_id");
             // Qualified with LocationDetail.this because the local variable of the same name
             // shadows the field.
             LocationDetail.this.locationName = locationName;
             LocationDetail.this.latLong = longlat;
            locationNameEdit.setText(locationName);
            latLongEdit.setText(longlat);
            dateTimeEdit.setText(time);
            Log.i(tag, "Value Updated: " + locationName + " " + longlat + " " + time);
        } else{
        	Log.i(tag, "no value");
        }


         // Each touch listener below follows one pattern. ACTION_DOWN records touchX and shows the
         // orange pressed image. CANCEL restores the normal image. UP restores it and performs the
         // action, and every event returns true. Because the listener consumes every event, the
         // view's own touch handling does not run, so a tap performs its action here on UP rather
         // than through the click listener. The action runs on UP even when the finger was lifted
         // outside the view.
         shareImageButton=(ImageButton)findViewById(R.id.imageButton3);
        shareImageButton.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					Log.i(getTag(LocationDetail.this), "DOWN Image1 " + touchX);
					shareImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress_orange));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					try{
					shareImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try{
					shareImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					// Computed but only logged; it does not decide whether the action runs.
					float diffMotion = touchX - event.getX();
					Log.i(getTag(LocationDetail.this), "Image Clicked on 2nd");
					shareAddress(v);
					Log.i(getTag(LocationDetail.this), "Up Image1" + touchX + " "+diffMotion + " " + event.getX());
					return true;
				} else {
					Log.i(getTag(LocationDetail.this), "Unknown "+String.valueOf(event.getAction()));
					return true;
				}

			}

		});
        // Reached through performClick, for example from accessibility actions, since touches are
        // consumed by the listener above.
        shareImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAddress(v);
			}

		});

        // The label under the share-address image reuses shareImageButton for its pressed
        // feedback, so pressing the text lights the image.
        shareAddressText=(TextView)findViewById(R.id.text3);
        shareAddressText.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		shareAddress(v);
        	}
        	});

        shareAddressText.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					Log.i(getTag(LocationDetail.this), "DOWN Text1 " + touchX);
					shareImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress_orange));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					try{
					shareImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try{
					shareImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_shareaddress));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					float diffMotion = touchX - event.getX();
					Log.i(getTag(LocationDetail.this), "Text1 Clicked on 2nd");
					shareAddress(v);
					Log.i(getTag(LocationDetail.this), "Up Text1" + touchX + " "+diffMotion + " " + event.getX());
					return true;
				} else {
					Log.i(getTag(LocationDetail.this), "Unknown "+String.valueOf(event.getAction()));
					return true;
				}

			}

		});

        // Builds a view intent for a maps query on the current coordinate text, including unsaved
        // edits, aimed at an explicit maps package and activity.
        mapsFrame=(FrameLayout)findViewById(R.id.Frame2);
        mapsFrame.setOnClickListener(new OnClickListener() {
              public void onClick(View v) {
                  Intent intent = new Intent(Intent.ACTION_VIEW,
        		  Uri.parse("http://maps.google.com/?q="+latLongEdit.getText().toString()));
        		  intent.setClassName("com.google.android.apps.maps",
        		  "com.google.android.maps.MapsActivity");
        		  startActivity(intent);
              }
            });

        mapsFrame.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					Log.i(getTag(LocationDetail.this), "DOWN Frame2 " + touchX);
					// The pressed state swaps the frame background; layout_selector2 is put back
					// on CANCEL and UP.
					mapsFrame.setBackground(getResources().getDrawable(R.drawable.layout_selector));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					try{
					mapsFrame.setBackground(getResources().getDrawable(R.drawable.layout_selector2));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try{
					mapsFrame.setBackground(getResources().getDrawable(R.drawable.layout_selector2));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					float diffMotion = touchX - event.getX();
					Log.i(getTag(LocationDetail.this), "Frame2 Clicked on 2nd");
					Intent intent = new Intent(Intent.ACTION_VIEW,
				    Uri.parse("http://maps.google.com/?q="+latLongEdit.getText().toString()));
				    intent.setClassName("com.google.android.apps.maps",
				    "com.google.android.maps.MapsActivity");
				    startActivity(intent);
					Log.i(getTag(LocationDetail.this), "Up Frame2" + touchX + " "+diffMotion + " " + event.getX());
					return true;
				} else {
					Log.i(getTag(LocationDetail.this), "Unknown "+String.valueOf(event.getAction()));
					return true;
				}

			}

		});


        locationImageButton=(ImageButton)findViewById(R.id.imageButton2);
        locationImageButton.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					Log.i(getTag(LocationDetail.this), "DOWN Image2 " + touchX);
					locationImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation_orange));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					try{
					locationImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try{
					locationImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					float diffMotion = touchX - event.getX();
					Log.i(getTag(LocationDetail.this), "Image2 Clicked on 2nd");
					// This handler catches a failed launch, such as the named maps activity not
					// being installed, and tells the user with a toast.
					try{
                    Intent intent = new Intent(Intent.ACTION_VIEW,
				    Uri.parse("http://maps.google.com/?q="+latLongEdit.getText().toString()));
				    intent.setClassName("com.google.android.apps.maps",
				    "com.google.android.maps.MapsActivity");
				    startActivity(intent);
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error starting Map activity.");
						Toast.makeText(LocationDetail.this, "Please Make sure you have Google Map Installed to view location details.", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else {
					Log.i(getTag(LocationDetail.this), "Unknown "+String.valueOf(event.getAction()));
					return true;
				}

			}

		});

        mapsText=(TextView)findViewById(R.id.text2);
        mapsText.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
             Intent intent = new Intent(Intent.ACTION_VIEW,
        		  Uri.parse("http://maps.google.com/?q="+latLongEdit.getText().toString()));
        		  intent.setClassName("com.google.android.apps.maps",
        		  "com.google.android.maps.MapsActivity");
             }
            });


        mapsText.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					Log.i(getTag(LocationDetail.this), "DOWN Text2 " + touchX);
					// Pressing the text lights locationImageButton, the image paired with it, and
					// UP opens the same maps query.
					locationImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation_orange));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					try{
					locationImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try{
					locationImageButton.setImageDrawable(getResources().getDrawable(R.drawable.button_getlocation));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					float diffMotion = touchX - event.getX();
					Log.i(getTag(LocationDetail.this), "Text2 Clicked on 2nd");
					Intent intent = new Intent(Intent.ACTION_VIEW,
				    Uri.parse("http://maps.google.com/?q="+latLongEdit.getText().toString()));
				    intent.setClassName("com.google.android.apps.maps",
				    "com.google.android.maps.MapsActivity");
				    startActivity(intent);
					return true;
				} else {
					Log.i(getTag(LocationDetail.this), "Unknown "+String.valueOf(event.getAction()));
					return true;
				}

			}

		});


        // Frame3, imageButton1 and text1 all share the coordinates through shareLocation.
        shareFrame=(FrameLayout)findViewById(R.id.Frame3);
        shareFrame.setOnClickListener(new OnClickListener() {
              public void onClick(View v) {
            	  shareLocation();
              }
            });


        shareFrame.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					Log.i(getTag(LocationDetail.this), "DOWN Frame3 " + touchX);
					shareFrame.setBackground(getResources().getDrawable(R.drawable.layout_selector));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					try{
					shareFrame.setBackground(getResources().getDrawable(R.drawable.layout_selector2));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try{
					shareFrame.setBackground(getResources().getDrawable(R.drawable.layout_selector2));
					} catch(Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					float diffMotion = touchX - event.getX();
					Log.i(getTag(LocationDetail.this), "Frame3 Clicked on 2nd");
					shareLocation();
					return true;
				} else {
					Log.i(getTag(LocationDetail.this), "Unknown "+String.valueOf(event.getAction()));
					return true;
				}

			}

		});


        shareLocationButton=(ImageButton)findViewById(R.id.imageButton1);
        shareLocationButton.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
              shareLocation();
             }
            });

        shareLocationButton.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					Log.i(getTag(LocationDetail.this), "DOWN Image3 " + touchX);
					shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation_orange));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					try{
					shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation));
					} catch (Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try{
					shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation));
					} catch (Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					float diffMotion = touchX - event.getX();
					Log.i(getTag(LocationDetail.this), "Image3 Clicked on 2nd");
					shareLocation();
					return true;
				} else {
					Log.i(getTag(LocationDetail.this), "Unknown "+String.valueOf(event.getAction()));
					return true;
				}

			}

		});

        // text1 is the same label resized by the AdFree check above.
        TextView shareLocationText=(TextView)findViewById(R.id.text1);
        shareLocationText.setOnClickListener(new OnClickListener() {
              public void onClick(View v) {
            	  shareLocation();
              }
            });


        shareLocationText.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					Log.i(getTag(LocationDetail.this), "DOWN Text3 " + touchX);
					shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation_orange));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					try{
					shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation));
					} catch (Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try{
					shareLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.button_sharelocation));
					} catch (Exception e){
						Log.e(getTag(LocationDetail.this), "Error while resetting.");
					}
					float diffMotion = touchX - event.getX();
					Log.i(getTag(LocationDetail.this), "Text3 Clicked on 2nd");
					shareLocation();
					return true;
				} else {
					Log.i(getTag(LocationDetail.this), "Unknown "+String.valueOf(event.getAction()));
					return true;
				}

			}

		});


            } catch(Exception e){
                // Logs the failure and leaves the activity with whatever was set up before the
                // exception.
                Log.e(tag, "Error while creation "+ e.getMessage()+" Local "+e.getLocalizedMessage());
                e.printStackTrace();
            }

    }


    @Override
    public void onDestroy() {
        Log.i(tag, "OnDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        //save the updates_requested boolean so updates can be restored if the activity is restarted.
        AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED",
                updatesRequested,this);
    }

    /**
     * Runs the address lookup on every resume. Then, for a user who is logged in and has not
     * skipped, it starts up to four independent syncs. Each sync fires only when its flag reads N
     * and a network is available; for isFirstLogin an empty value also counts. The flag is set to
     * P before the call, so a later resume does not start that sync again unless something sets
     * the flag back.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // On the first resume the method stores false instead of reading, so the key exists on
            // every later resume.
            if(AppUtils.hasPreference("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", this)) {
                updatesRequested = AppUtils.getBooleanPreference("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", this);
            } else{
                AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED",false,this);
            }
        // This call sits inside the try, so coordinate text that lookupAddress cannot parse throws
        // into the catch below and skips every sync step for this resume.
        lookupAddress();
        // Syncing needs IsLogin true and IsSkip false, as on the HOME and SAVED tabs.
        if (!AppUtils.getBooleanPreference("IsLogin", this) || AppUtils.getBooleanPreference("IsSkip", this)) {
            return;
        }
        // Hands the open database and the stored key to HomeActivity through its static setters
        // before any of the sync calls below.
        HomeActivity.setDbAdapter(dbAdapter);
        HomeActivity.setEncryptionKey(AppUtils.getStringPreference("key", this));

        if (AppUtils.isNetworkAvailable(this)) {
            if (AppUtils.getStringPreference("isDeleteSync", this).equalsIgnoreCase("N")) {
                Log.i(tag, "Fetching My Location");
                AppUtils.saveString("isDeleteSync", "P", this);
                HomeActivity.syncDeletedLocations(this);
            }
        }

        if (AppUtils.isNetworkAvailable(this)) {
            if (AppUtils.getStringPreference("isUpdateSync", this).equalsIgnoreCase("N")) {
                Log.i(tag, "Fetching My Location");
                AppUtils.saveString("isUpdateSync", "P", this);
                HomeActivity.syncLocationUpdates(this);
            }
        }

            if (AppUtils.isNetworkAvailable(this)) {
            // Unlike the other flags, an empty value triggers this fetch as well as N.
            if (AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase("N") || AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase("")) {
                Log.i(tag, "Fetching My Location");
                AppUtils.saveString("isFirstLogin", "P", this);
                HomeActivity.fetchLocations(this);
            }
        }

        if (AppUtils.isNetworkAvailable(this)) {
            if (AppUtils.getStringPreference("isLocationSync", this).equalsIgnoreCase("N")) {
                Log.i(tag, "Fetching My Location");
                AppUtils.saveString("isLocationSync", "P", this);
                HomeActivity.syncPendingLocations(this);
            }

        }
        } catch (Exception e){
            Log.e(tag, "Error while Resume "+ e.getMessage()+" Local "+e.getLocalizedMessage());
            e.printStackTrace();
        }


    }

    /*Life Cycle*/
    @Override
    public void onStart(){
        super.onStart();
        super.onStart();
        // The client is built inside onCreate's try, so a failed setup leaves it null.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try{
            // The catch also covers googleApiClient being null, which happens when onCreate's
            // setup failed before building it.
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }catch (Exception e){
            Log.e(tag, "Error in stop"+e.toString());

    }
}

    /**
     * The single OK button has a null listener, so pressing it only dismisses the dialog.
     */
    public void showAlert (String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        Log.d(tag, "Showing alert dialog: " + message);
        builder.create().show();
    }

    /**
     * Registers this activity for both connection callbacks and adds only the location API;
     * connecting is left to onStart.
     */
    public synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    /**
     * Empty: no request is made through the client once it connects.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }




    @Override
    public void onConnectionSuspended(int i) {
        //Attempt to re-establish the connection.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // With a resolution, Play services starts its own fix-up screen under request code 9000;
        // otherwise a Play services error dialog is shown. A failed resolution intent is only
        // printed.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException sendIntentException) {
                sendIntentException.printStackTrace();
            }
        } else {
            // Show dialog using GooglePlayServicesUtil.getErrorDialog()
            showErrorDialog(connectionResult.getErrorCode());
        }
    }




    /**
     * Logs the message with a MyLocation prefix and shows the same text, prefixed with Error, in
     * an alert.
     */
    public void showError (String message){
        Log.e(tag, "MyLocation: " + message);
        showAlert("Error: " + message);
    }

    /**
     * Parses the coordinate text into currentLocation and starts a GeocodeTask for it, showing the
     * progress bar until onPostExecute hides it. Geocoder.isPresent needs API 9, hence the version
     * guard; with no geocoder, a toast is shown and the method returns before the progress bar is
     * touched. Double.parseDouble trims spaces, so "12.3 , -45.6" splits into "12.3 " and "
     * -45.6", which parse to 12.3 and -45.6.
     */
    @SuppressLint("NewApi")
    public void lookupAddress(){
        if (Build.VERSION.SDK_INT >= 9) {
            if (!Geocoder.isPresent()) {
                Toast.makeText(this,
                        R.string.no_geocoder_available,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Precondition: latLongEdit holds "lat,long". split(",") with no comma leaves a single
        // element, so latLongParts[1] throws. Text that is not numeric makes parseDouble throw. The
        // raw text is also passed as the Location provider name.
        currentLocation = new Location(latLongEdit.getText().toString());
        Log.i(tag, latLongEdit.getText().toString());
        String[] latLongParts = latLongEdit.getText().toString().split(",");
        Log.i(tag, "1st " + latLongParts[0]);
        Log.i(tag, "2nd " + latLongParts[1]);
        currentLocation.setLatitude(Double.parseDouble(latLongParts[0]));
        currentLocation.setLongitude(Double.parseDouble(latLongParts[1]));

        addressProgress.setVisibility(View.VISIBLE);
        try{
            (new GeocodeTask(this)).execute(currentLocation);
        }catch (Exception e){
            //Do Nothing
        }
    }
    public void onSetupComplete(){
    }
    /**
     * Reverse-geocodes one Location off the main thread and puts the resulting text into the
     * address view. Every outcome, success or failure, comes back as a string that onPostExecute
     * displays as it is.
     */
    public class GeocodeTask extends AsyncTask<Location, Void, String>{
        public Context context;

        public GeocodeTask(Context context){
            super();
            this.context = context;
        }

        @Override
        public String doInBackground(Location... location){
            // Results are requested in the device's default locale.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            String address = "";
            String address2="";
            Address result;
            Location loc = location[0];
            List<Address> addresses = null;
            try{
                // Asks for at most one result. An IOException, such as from having no network,
                // returns the resource message. Coordinates the geocoder rejects raise
                // IllegalArgumentException and return a message formatted with the latitude and
                // longitude.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(),1);
            } catch (IOException e) {
                Log.e(getTag(LocationDetail.this), getString(R.string.IO_Exception_getFromLocation));
                e.printStackTrace();
                return getString(R.string.IO_Exception_getFromLocation);
            } catch (IllegalArgumentException e2){
                String errorString = getString(R.string.illegal_argument_exception, loc.getLatitude(), loc.getLongitude());
                Log.e(getTag(LocationDetail.this), errorString);
                e2.printStackTrace();
                return errorString;
            }
            try {
                // A null list leaves both strings empty, so the method returns the empty string.
                // An empty list makes get(0) throw, which the outer catch turns into the
                // could-not-fetch message.
                if (addresses != null) {

                result = addresses.get(0);
                    StringBuilder result2 = new StringBuilder("");
                    for(int i=0; i<result.getMaxAddressLineIndex(); i++){
                        result2.append(result.getAddressLine(i));
                        result2.append(", ");
                        Log.w(getTag(LocationDetail.this),"Address " +result.getAddressLine(i));
                    }
                    address = result2.toString();

                //Get whole address after looping in a string

                    try{
                        // A null country name throws here; the inner catch keeps the lines
                        // gathered so far.
                        address += result.getCountryName().toString();
                    } catch(Exception e){
                        Log.e(getTag(LocationDetail.this), "Error in appending Country Name "+e.toString());
                    }
                Log.w("My loction address", "1"+address);
                String address1 = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                    // A first line that is exactly empty falls back to joining locality, admin
                    // area, country and postal code with no separators, and a null part becomes
                    // the text null. A null first line is kept as null, and the length comparison
                    // below then throws into the outer catch.
                    if("".equals(address1)) {
                        address2 = city + state + country + postalCode;
                    } else{
                        address2 = address1;
                    }
                Log.w("My location address 2", ""+address2);
                    Log.w(getTag(LocationDetail.this),"Address " +address1);
                    Log.w(getTag(LocationDetail.this),"City " +city);
                    Log.w(getTag(LocationDetail.this),"State " +state);
                    Log.w(getTag(LocationDetail.this),"Country " +country);
                    Log.w(getTag(LocationDetail.this),"PostalCode " +postalCode);
                }else {
                    Log.w("My location address", "No Address returned!");
                }
                // Returns whichever text is longer and prefers the joined lines on a tie. For
                // example, 30 characters of joined lines plus country beat a 20-character first
                // line.
                if(address.length()>=address2.length()) {
                    Log.i(getTag(LocationDetail.this), "Returning Address1 " + address);
                    return address;
                } else {
                    Log.i(getTag(LocationDetail.this), "Returning Address2 " + address2);
                    return address2;
                }
            } catch (Exception e){
                Log.e(getTag(LocationDetail.this),"Error while fetching adderess");
                return "Could not fetch the address, Please try again later.";
            }

        }

        /**
         * Runs on the main thread, so it can hide the progress bar and set the text directly;
         * error strings are shown the same way as an address.
         */
        @Override
        public void onPostExecute(String address) {
            getAddressProgress(LocationDetail.this).setVisibility(View.GONE);
            getAddressView(LocationDetail.this).setText(address);
        }
    }



    public static TextView getAddressView(LocationDetail myLocationActivity) {
        return myLocationActivity.addressView;
    }


    public static ProgressBar getAddressProgress(LocationDetail myLocationActivity) {
        return myLocationActivity.addressProgress;
    }


    /**
     * true hides screen_main and shows screen_wait; false does the reverse.
     */
    public void showWaitScreen(boolean enabled){
        findViewById(R.id.screen_main).setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }


/**
 * Only an empty address view or that exact no-address text counts as missing, and then nothing
 * happens beyond a log. Any other text in the view is sent through a share chooser as it stands.
 */
public void shareAddress(View v) {
    if (addressView.getText().toString().equals("") || addressView.getText().toString()
            .equals("Address Not available, Please check Internet connection")) {
        Log.i(tag, "Address Not available");
    }else{
    String shareMessage="MyLocation "
            +": My Address is \n"+addressView.getText().toString();
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(intent,getResources().getString(R.string.share_using)));
        }
    }

/**
 * Shares a maps link built from the current coordinate text, which includes unsaved edits made in
 * edit mode; the text is appended as it stands.
 */
public void shareLocation() {
    String shareMessage="MyLocation: "
            +"My Location is http://maps.google"
            +".com/?q="+latLongEdit.getText();
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);

            startActivity(Intent.createChooser(intent,getResources().getString(R.string.share_using)));

}
	/**
	 * Uses the single-button setButton overload; OK cancels the dialog.
	 */
	public void showMessageDialog(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}


}
