/*
 * Decides at launch whether the "venpath" feature flag needs refreshing from Firebase Realtime
 * Database, then opens MainActivity and finishes. checkFunctionality compares the time since the
 * last stored check with a stored interval. If the interval has passed, fetchFunctionalityStatus
 * records the new check time, reads the enable flag and an interval in days, and caches both in
 * preferences. Otherwise, or when offline, the cached flag is used, defaulting to enabled. Every
 * preference key and log message is passed in as a parameter, so the same flow could serve another
 * flag.
 */
package com.telrorix.mylocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.utilities.AppUtils;

import java.util.Date;

import unnamed.LocationFormatter;

public class StartActivity extends AppCompatActivity {
    public String logTag = "StartActivity";
    /**
     * Set in checkFunctionality and read in fetchFunctionalityStatus, so it must be assigned
     * before the fetch runs.
     */
    public Long lastCheckTime;
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    public Long millisPerDay = 86400000L;
    public Long functionCheckDuration = millisPerDay;

    private void checkFunctionality(String prefLastCheckTime, String prefCheckDuration, String runLogMessage, String notRunLogMessage, String functionality, String path){
        // Defaults to 0 when the check has never run, so the difference becomes the full current
        // epoch time and a fetch always happens on first launch.
        Long lastCheck = AppUtils.getLongPreferenceOr(prefLastCheckTime,this,0L);
        // Falls back to the current field value, which is one day unless an earlier call changed
        // it.
        functionCheckDuration  = AppUtils.getLongPreferenceOr(prefCheckDuration,this,functionCheckDuration);
        lastCheckTime = new Date().getTime();
        Long difference = lastCheckTime - lastCheck;
        Log.w(logTag, functionality + " check difference " + difference.toString() + " and funcCheckDuration is "+ functionCheckDuration);
        if(difference > functionCheckDuration ){
            Log.i(logTag, "Difference is higher, so checking duration config of Functionality.." + functionality);
            fetchFunctionalityStatus(prefLastCheckTime, prefCheckDuration, runLogMessage, notRunLogMessage, functionality, path);
        }
        else
        {
            Log.i(logTag, "Difference is less, so not checking " + functionality +" Functionality Update");
            if(AppUtils.getBooleanPreferenceOr(functionality,this,true)){
                Log.w(logTag, runLogMessage );
                applyFunctionality(functionality);
            }
            else{
                Log.w(logTag, notRunLogMessage);
            }

                    /* Create an intent that will start the main activity. */
            startActivity(new Intent(this, MainActivity.class));
            StartActivity.this.finish();
        }
    }

    private void fetchFunctionalityStatus(String prefLastCheckTime, String prefCheckDuration, String runLogMessage, String notRunLogMessage, String functionality, String path){
        try{
            if (AppUtils.isNetworkAvailable(this)){
                // The check time is saved before the request is sent, so even a failed or
                // cancelled read postpones the next fetch for one interval.
                AppUtils.saveLong(prefLastCheckTime, lastCheckTime,this);
                Log.w(logTag, "Checking App functionality for " + functionality);
                final DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("AppFunctionality");
                // The flag is read from AppFunctionality/<path>/android/mylocation with a single
                // read rather than a continuing listener.
                databaseRef.child(path +"/android/mylocation").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try
                        {
                            if(dataSnapshot.getValue() != null)
                            {
                                boolean enabled = dataSnapshot.child("enable").
                                        getValue(Boolean.class);
                                // checkDuration is stored remotely as a string of days. For
                                // example, "7" becomes 7 × 86400000 = 604800000 ms. A missing or
                                // non-numeric value throws here and skips the rest of this block.
                                Long days = Long.parseLong(dataSnapshot.child("checkDuration").getValue(String.class));
                                days = days*millisPerDay;
                                AppUtils.saveLong(prefCheckDuration, days,StartActivity.this);
                                Log.w(logTag, "Value for " + functionality + " is "+ enabled);
                                Log.w(logTag, "Next check for " + functionality + " is after " + days/millisPerDay + " Days. And " + days + " Miliseconds");
                                if(enabled){
                                    AppUtils.saveBoolean(functionality,true,StartActivity.this);
                                    Log.w(logTag, runLogMessage);
                                    applyFunctionality(functionality);
                                }else {
                                    Log.w(logTag, notRunLogMessage);
                                    AppUtils.saveBoolean(functionality, false, StartActivity.this);
                                }
                            }
                            else{
                                // An absent node runs the feature but saves nothing, so both the
                                // cached flag and the cached interval keep their previous values.
                                Log.i(logTag, "Not able to fetch the data hence " + runLogMessage);
                                applyFunctionality(functionality);
                            }
                        }
                        catch (Exception e)
                        {
                            Log.e(logTag, "Error in onDataChange " + e.toString());
                        }
                        finally {
                            Log.i(logTag, "Executing Finally Statement. " );
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                            StartActivity.this.finish();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Reading the configuration failed, log a message
                        Log.w("", "getUser:onCancelled", databaseError.toException());
                        // A failed read also continues to MainActivity, keeping the cached flag
                        // untouched.
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                        StartActivity.this.finish();
                    }
                });

            } else{
                Log.i(logTag, "Internet Connection not available. Can't check Measurement Functionality status. Using current configuration.");
                // Offline, an unset flag counts as enabled.
                if(AppUtils.getBooleanPreferenceOr(functionality,this,true)){
                    Log.w(logTag, runLogMessage);
                    applyFunctionality(functionality);
                }
                else{
                    Log.w(logTag, notRunLogMessage);
                }

                    /* Create an intent that will start the main activity. */
                startActivity(new Intent(this, MainActivity.class));
                StartActivity.this.finish();
            }
        }
        catch (Exception e){
            Log.e(logTag, "Error in getFunctionalityInfo " + e.toString());
        }

    }
    private void applyFunctionality(String functionality){
        switch (functionality){
            case "venpath":{

                break;
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Log.w(logTag, "OnCreate");

        // When the IsFirstTimeLaunched preference reads false, IsSkip is stored as true.
        if (!AppUtils.getBooleanPreference("IsFirstTimeLaunched", this)) {
            AppUtils.saveBoolean("IsSkip", true, this);
        }

        new LocationFormatter();
        checkFunctionality("LastVenPathCheck", "venPathCheckDuration", "Running VenPath", "Not running VenPath", "venpath","venpath");

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        try{
            Log.w(logTag,"OnDestroy");
        }
        catch(Exception e){
            Log.e(logTag, "Error in destory "+ e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(logTag, "OnResume");
    }



}
