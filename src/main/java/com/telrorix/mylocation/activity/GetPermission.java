/*
 * Drives an onboarding screen that collects four runtime permissions and keeps a "Y" or "N" copy
 * of each outcome in PermissionStore. onCreate checks each permission live and shows the location
 * dialog. It then starts at most one of the SMS, contacts and phone-state requests.
 * onRequestPermissionsResult stores each answer and, after an SMS or contacts grant, starts the
 * next missing request. The Next button, by click or by a touch release, calls onNextClicked,
 * which leaves for the dashboard only when the four stored flags, not the live permission state,
 * all read "Y".
 */
package com.telrorix.mylocation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telrorix.mylocation.R;

import unnamed.PermissionStore;

/**
 * Onboarding screen that asks for location, SMS, contacts and phone-state access, records each outcome
 * in PermissionStore as "Y" or "N", and opens DashboardActivity only once all four stored flags,
 * SMS included, read "Y".
 */
public class GetPermission extends AppCompatActivity{

    /**
     * Created in onCreate and used by every check and save below. A flag counts as granted only
     * when it equals exactly "Y", so any other value keeps the user on this screen.
     */
    public PermissionStore permissionStore;
    public String logTag = "GetPermission";

    /**
     * Bound in onCreate to R.id.button2; both its click listener and its touch listener lead to
     * onNextClicked.
     */
    public Button nextButton;
    /**
     * The x position of the last ACTION_DOWN on nextButton, kept so the ACTION_UP branch can log
     * how far the finger moved.
     */
    public float touchDownX = 0;

    /**
     * Distinct request codes that onRequestPermissionsResult matches to tell the four request
     * kinds apart; any other code is passed to the superclass.
     */
    private static final int SMS_REQUEST_CODE = 98;
    private static final int LOCATION_REQUEST_CODE = 99;
    private static final int CONTACTS_REQUEST_CODE = 97;
    private static final int PHONE_STATE_REQUEST_CODE = 96;


    /**
     * Returns true when READ_CONTACTS is already held, after saving "ContactsPermission" as "Y".
     * Otherwise it starts asking and returns false, and the answer arrives later in
     * onRequestPermissionsResult under CONTACTS_REQUEST_CODE. The false result lets callers hold
     * back the next request while this one is pending.
     */
    private boolean requestContactsPermission() {
        // Check whether the permission is already granted or not.
        Log.i(logTag, "Contact Permission is not there. Requesting permission...");
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {
            Log.i(logTag, "In request permission 1 contact");
            // This is true after an earlier denial that was not made final, so an explanation
            // comes first and the system request waits for OK. The dialog is cancelable by
            // default, so leaving it with back or an outside tap makes no request at all.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_CONTACTS)) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("Contacts Permission")
                        .setMessage("MyLocation wants to access your Contacts.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.i(logTag, "In request permission contacts 2");
                                        //re-request
                                        ActivityCompat.requestPermissions(GetPermission.this,
                                                new String[]{Manifest.permission.READ_CONTACTS},
                                                CONTACTS_REQUEST_CODE);
                                    }
                                })
                        .create()
                .show();
            } else {
                Log.i(logTag, "In request permission contacts 3");
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.READ_CONTACTS},
                        CONTACTS_REQUEST_CODE);
            }
            // False here only means that a dialog or a request was started, not that the user
            // refused.
            return false;
        } else {
            // Contacts permission has been granted
            permissionStore.save(this.getBaseContext(), "ContactsPermission", "Y");
            Log.i(logTag, "Contact permissions is there");
            return true;
        }
    }

    /**
     * Follows the same pattern as requestContactsPermission for READ_PHONE_STATE. It returns true
     * and stores "ReadPhoneState" as "Y" when the permission is held; otherwise it shows an
     * explanation or makes a direct request under PHONE_STATE_REQUEST_CODE and returns false.
     */
    private boolean requestReadPhoneStatePermission() {
        // Check whether the permission is already granted or not.
        Log.i(logTag, "Read Phone State is not there. Requesting permission...");
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            Log.i(logTag, "In request permission 1 Phone State");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE)) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("Read Phone State Permission")
                        .setMessage("MyLocation wants to Read Phone State.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(logTag, "In request permission Read Phone State 2");
                                //re-request
                                ActivityCompat.requestPermissions(GetPermission.this,
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        PHONE_STATE_REQUEST_CODE);
                            }
                        })
                        .create()
                        .show();
            } else {
                Log.i(logTag, "In request permission Read Phone State 3");
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        PHONE_STATE_REQUEST_CODE);
            }
            return false;
        } else {
            // Read phone state permission has been granted
            permissionStore.save(this.getBaseContext(), "ReadPhoneState", "Y");
            Log.i(logTag, "Read phone state permissions is there");
            return true;
        }
    }


    /**
     * Treats SMS as held when either SEND_SMS or READ_SMS is granted, because the request branch
     * needs both to be missing. In that case "SMSPermission" is saved as "Y". Example: READ_SMS
     * granted and SEND_SMS not gives a false condition, so the flag becomes "Y" with no request.
     * Otherwise a single request covers SEND_SMS, READ_SMS and RECEIVE_SMS together.
     */
    private boolean requestSmsPermission() {
        // Check if we have send sms permission
        Log.i(logTag, "SMS Permission is not there. Requesting permission...");
        if ((ContextCompat.checkSelfPermission(this,Manifest.permission.SEND_SMS)!= PackageManager.PERMISSION_GRANTED)
            && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)!= PackageManager.PERMISSION_GRANTED) ){
            Log.i(logTag, "In request SMS permission 1");
            // The explanation is shown if either SMS permission was denied before; its OK makes
            // the same three-permission request as the direct branch below.
            if ((ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.SEND_SMS))
                || (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_SMS))) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("SMS Permission")
                        .setMessage("MyLocation wants to access read and send sms Permission")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog,int which) {
                                        Log.i(logTag, "In request SMS permission 2");
                                        //re-request
                                        ActivityCompat.requestPermissions(GetPermission.this,
                                                new String[]{Manifest.permission.SEND_SMS,Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS},
                                                SMS_REQUEST_CODE);
                                    }
                                })
                        .create()
                        .show();
            } else {
                // No explanation needed; request the permission
                Log.i(logTag, "In request SMS permission 3");
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.SEND_SMS,
                                android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS},
                        SMS_REQUEST_CODE);
            }
            return false;
        } else {
            //permission has been granted
            permissionStore.save(this.getBaseContext(), "SMSPermission", "Y");
            Log.i(logTag, "Sms send and read permissions is there");
            return true;
        }
    }

    /**
     * These static wrappers reach the private request methods through the activity passed in and
     * return their value unchanged: true when the permission is already held, false when a dialog
     * or request has just been started.
     */
    public static boolean promptLocationPermission(GetPermission activity) {
        return activity.requestLocationPermission();
    }

    public static boolean promptSmsPermission(GetPermission activity) {
        return activity.requestSmsPermission();
    }

    public static boolean promptContactsPermission(GetPermission activity) {
        return activity.requestContactsPermission();
    }

    public static boolean promptReadPhoneStatePermission(GetPermission activity) {
        return activity.requestReadPhoneStatePermission();
    }


    /**
     * Counts location as held when either fine or coarse access is granted. Unlike the other
     * request methods, it saves nothing in that case, leaving "LocationPermission" to onCreate and
     * onRequestPermissionsResult. When neither is held, it always shows its own dialog, with no
     * rationale check, and returns false before the user chooses.
     */
    private boolean requestLocationPermission() {
        // Check whether the permission is already granted or not.
        Log.i(logTag, "Permission is not there. Requesting permission...");
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=
                    PackageManager.PERMISSION_GRANTED)
            && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=
                        PackageManager.PERMISSION_GRANTED)){
            Log.i(logTag, "In request permission 1");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // AlertDialog.Builder.setView with a layout resource exists only from API 21, so older
            // devices get the same explanation as plain text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog.setView(R.layout.permision_dailog);
            } else {
                alertDialog.setMessage("Use Your Location\n\n" +
                        "To enable your friends and family to track you. Allow MyLocation app to use your location all the time.\n\n\n" +
                        "MyLocation app will use your location in the background, so that your friends and family can track you and see you on map.");
            }
            // The system request for fine and coarse location is made only from this button, so a
            // LOCATION_REQUEST_CODE answer arrives only after Turn on is tapped.
            alertDialog.setPositiveButton("Turn on", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.w("TAB", "Turn on button is clicked. ");
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(GetPermission.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
                }
            });
            // No thanks only closes the dialog. No request is made and the stored flag stays as it
            // was, so Next offers location again.
            alertDialog.setNegativeButton("No thanks", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.w(logTag, "No button is clicked. ");
                    dialog.dismiss();
                }
            });
            // Not cancelable, so back or an outside tap cannot close it; the user must choose one
            // of the two buttons.
            alertDialog.setCancelable(false);
            alertDialog.show();
            return false;
        } else {
            // Permissions are granted
            Log.i(logTag, "All permissions are there");
            return true;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_permission);

        permissionStore = new PermissionStore();
        // The stored flags are read before any check below can save a new "Y". A flag saved during
        // this onCreate therefore does not move the user on by itself; that happens on the next
        // tap of Next.
        if((permissionStore.get(this.getBaseContext(), "LocationPermission").equals("Y")) &&
           (permissionStore.get(this.getBaseContext(), "SMSPermission").equals("Y")) &&
                permissionStore.get(this.getBaseContext(), "ContactsPermission").equals("Y") &&
                permissionStore.get(this.getBaseContext(), "ReadPhoneState").equals("Y")){

            // Get permissions, all permissions are there, start dashboard activity
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            // CLEAR_TOP removes any activities above an existing DashboardActivity in the task,
            // and finish drops this screen so that back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        //=================================================================================
        //Get location permission
        //=================================================================================
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=
             PackageManager.PERMISSION_GRANTED)
            && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=
             PackageManager.PERMISSION_GRANTED)) {
            Log.i(logTag, "Location Permissions not available, requesting Permissions.");
            // The dialog stays under the system request screens below; its own request is made
            // only when the user taps Turn on.
            requestLocationPermission();
        } else {
            // Brings the stored flag in line with a permission granted earlier, for example in
            // system settings, since only the stored flags let the user past this screen.
            permissionStore.save(this.getBaseContext(), "LocationPermission", "Y");
            Log.i(logTag, "Location permission is there");
        }
        Log.i(logTag, "After Location permission check");
        // Android runs one permission request at a time and cancels any other made meanwhile, so
        // a request below waits while one is pending; the answer to it asks for the next.
        boolean asking = !requestSmsPermission();


        //=================================================================================
        //Get contacts permission
        //=================================================================================
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {
            // Example: if SMS is already held, requestSmsPermission saves "Y" and returns true, so
            // asking is false. Contacts is requested here and asking turns true, so phone state
            // then waits for the contacts answer. If the SMS request was still pending, the ||
            // short-circuits and requestContactsPermission is not called at all.
            Log.i(logTag, "Contact permission is not there");
            // Contacts permissions have not been granted.
            asking = asking || !requestContactsPermission();
        } else {
            // Contacts permission has been granted
            permissionStore.save(this.getBaseContext(), "ContactsPermission", "Y");
            Log.i(logTag, "Contact permission is there");
        }
        Log.i(logTag, "After Contact permission check");


        //=================================================================================
        //Get read phone state permission
        //=================================================================================
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            // Requested here only when neither an SMS request nor a contacts request is pending.
            // Otherwise the grant handler of the pending request may ask for it, or Next does.
            Log.i(logTag, "Read Phonse state is not there");
            // Read phone state permissions have not been granted.
            if (!asking) requestReadPhoneStatePermission();
        } else {
            //Read phone state permission has been granted
            permissionStore.save(this.getBaseContext(), "ReadPhoneState", "Y");
            Log.i(logTag, "Read Phonse state  is there");
        }


        // findViewById searches the layout set by setContentView, so this lookup must stay after
        // that call.
        nextButton = (Button)findViewById(R.id.button2);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
                Log.i(logTag, "On Click");
            }
        });

        // Returning true consumes every touch event, so the View's own touch handling does not
        // run. The click listener then fires only for clicks not made by touch, such as from a
        // keyboard or accessibility service. Taps reach onNextClicked through the ACTION_UP branch
        // instead.
        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    Log.i(logTag, "DOWN Image1 " + touchDownX);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: down at x=40 and up at x=10 gives differenceX 30. The value is only
                    // logged, and onNextClicked runs however far the finger moved, even if it was
                    // released off the button.
                    float differenceX = touchDownX - event.getX();
                    Log.i(logTag, "Image Clicked on 2nd");
                    onNextClicked();
                    Log.i(logTag, "Up Image1" + touchDownX + " " + differenceX + " " + event.getX());
                    return true;
                }
                // Cancelled gestures, such as a touch taken over by a parent view, are consumed
                // without calling onNextClicked.
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    return true;
                // Moves and any other actions are logged and consumed as well.
                Log.i(logTag, "Unknown " + event.getAction());
                return true;
            }
        });

        Log.i(logTag, "Create ends" );

    }

    //Check to see if the permission was granted.
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
    {
        // For location a fine or a coarse grant counts, as in requestLocationPermission. An empty
        // result from an interrupted request counts as a denial.
        if (requestCode == LOCATION_REQUEST_CODE ) {
            // Example: fine denied and coarse granted gives [-1, 0]. The first test fails, the
            // second passes, and the flag becomes "Y".
            Log.i(logTag, "Received response for Location permission request.");

            // Check if the only required permission has been granted
            if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults.length >= 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // Location permission has been granted
                permissionStore.save(this.getBaseContext(), "LocationPermission", "Y");
                Log.i(logTag, "Location permission has now been granted.");
            } else {
                permissionStore.save(this.getBaseContext(), "LocationPermission", "N");
                Log.i(logTag, "Location permission was NOT granted.");

                // Permission request was denied.

                Log.i(logTag, "Grant Result: " + String.valueOf(grantResults.length) + " grantResults[0]: " + (grantResults.length >= 1 ? grantResults[0] : "none"));
                // With fewer than two results the index throws ArrayIndexOutOfBoundsException,
                // which the catch turns into an error log entry.
                try {
                    Log.i(logTag, "grantResults[1]: " + grantResults[1]);
                } catch (Exception e) {
                    Log.e(logTag, e.getMessage());
                }

                Log.i(logTag, "PackageManager.Premission_Granted: " + PackageManager.PERMISSION_GRANTED);
            }
        } else if(requestCode == SMS_REQUEST_CODE){
            // Only grantResults[0], the SEND_SMS answer, sets the flag; the READ_SMS and
            // RECEIVE_SMS answers are not consulted.
            Log.i(logTag, "Received response for sms permissions request.");

            // Check if the SMS permission have been granted.
            if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // sms permissions have been granted, Get contacts permission
                permissionStore.save(this.getBaseContext(), "SMSPermission", "Y");
                Log.i(logTag, "SMS permission has now been granted.");
                // After SMS is granted, the flow continues with contacts, or with phone state when
                // contacts is held; after contacts, with phone state.
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {
                    // Contacts permissions have not been granted.
                    requestContactsPermission();
                } else if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                    requestReadPhoneStatePermission();
                }
            } else {
                // After a denial nothing more is requested here, so contacts and phone state wait
                // until Next is tapped.
                permissionStore.save(this.getBaseContext(), "SMSPermission", "N");
                Log.i(logTag, "SMS permission was NOT granted.");
            }
        } else if(requestCode == CONTACTS_REQUEST_CODE){
            Log.i(logTag, "Received response for contact permissions request.");

            // Check if the contact permission have been granted.
            if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // read contact permissions have been granted. get read phone state permission
                permissionStore.save(this.getBaseContext(), "ContactsPermission", "Y");
                Log.i(logTag, "Contact permission has now been granted.");
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                    // Read phone state permissions have not been granted.
                    requestReadPhoneStatePermission();
                }
            } else {
                // A contacts denial likewise ends the chain before phone state is requested.
                permissionStore.save(this.getBaseContext(), "ContactsPermission", "N");
                Log.i(logTag, "Contact permission was NOT granted.");
            }
        } else if(requestCode == PHONE_STATE_REQUEST_CODE){
            // Phone state is the last link in the chain, so neither answer starts another request.
            Log.i(logTag, "Received response for read phone state request.");

            // Check if the read phone state permission have been granted.
            if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Read phone state permissions have been granted.
                permissionStore.save(this.getBaseContext(), "ReadPhoneState", "Y");
                Log.i(logTag, "read phone state has now been granted.");
            } else {
                permissionStore.save(this.getBaseContext(), "ReadPhoneState", "N");
                Log.i(logTag, "read phone state was NOT granted.");
            }
        } else
        {
            // Codes that this screen did not issue are passed to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }

    /**
     * Re-reads the four stored flags on every tap. The dashboard opens only after each flag has
     * been saved as "Y" by one of the checks or result handlers.
     */
    public void onNextClicked() {
        Log.i(logTag, "Clicked Next button");
        if((permissionStore.get(this.getBaseContext(), "LocationPermission").equals("Y")) &&
              (permissionStore.get(this.getBaseContext(), "SMSPermission").equals("Y")) &&
                permissionStore.get(this.getBaseContext(), "ContactsPermission").equals("Y") &&
                permissionStore.get(this.getBaseContext(), "ReadPhoneState").equals("Y")) {
            // Get permissions, all permissions are there, start dashboard activity
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Permission not there, request all required permissions
            Log.i(logTag, "Location Permission: " + permissionStore.get(this.getBaseContext(), "LocationPermission"));
            Log.i(logTag, "SMS Permission: " + permissionStore.get(this.getBaseContext(), "SMSPermission"));
            Log.i(logTag, "Contacts Permission :" + permissionStore.get(this.getBaseContext(), "ContactsPermission"));
            Log.i(logTag, "ReadPhoneState: " + permissionStore.get(this.getBaseContext(), "ReadPhoneState"));
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("All Permission")
                    .setMessage("All Permission not there, please provide all required permission to continue...")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Location is asked for outside the chain: its dialog makes no
                                    // system request until Turn on is tapped, so it is never
                                    // counted in asking.
                                    if(!permissionStore.get(getBaseContext(), "LocationPermission").equals("Y")){
                                        // Location Permissions not available, requesting Permissions.
                                        GetPermission.promptLocationPermission(GetPermission.this);
                                    }

                                    // One request at a time, as in onCreate; the answer asks for the next.
                                    boolean asking = false;
                                    if(!permissionStore.get(getBaseContext(), "SMSPermission").equals("Y")){
                                        asking = !GetPermission.promptSmsPermission(GetPermission.this);
                                    }

                                    // A flag that is not "Y" while the permission is now held gets
                                    // corrected here: the request method saves "Y" and returns
                                    // true, so asking stays false. Example: the contacts flag is
                                    // "N" after a denial, then contacts is granted in system
                                    // settings. promptContactsPermission stores "Y", and phone
                                    // state is checked next in the same tap.
                                    if(!asking && !permissionStore.get(getBaseContext(), "ContactsPermission").equals("Y")){
                                        // Contacts Permissions not available, requesting Permissions.
                                        asking = !GetPermission.promptContactsPermission(GetPermission.this);
                                    }

                                    if(!asking && !permissionStore.get(getBaseContext(), "ReadPhoneState").equals("Y")){
                                        // Read phone state Permissions not available, requesting Permissions.
                                        GetPermission.promptReadPhoneStatePermission(GetPermission.this);
                                    }

                                    // The flags are not re-checked after these requests, so
                                    // reaching the dashboard takes another tap of Next once the
                                    // answers are in.
                                    Log.i(logTag, "All Permission not there, requesting all permissions ");
                                }
                            })
                    .create()
                    .show();
        }
    }

}
