/*
 * Registration screen that first checks for an internet connection and stops with an alert if
 * there is none. It copies the user's details from the starting intent into static fields and
 * listens for DISPLAY_MESSAGE broadcasts. If a Firebase token exists, it starts BackgroundSyncTask
 * to sync them. Each broadcast message is appended to the screen and toasted. The message "shirt"
 * also sends regCode by SMS to msisdn, saves RegCode as "Y" and moves to ConfirmRegisteration.
 * onDestroy cancels a pending sync and unregisters the receiver.
 */
package com.telrorix.mylocation.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.utilities.AlertDialogHelper;

import java.util.ArrayList;

import unnamed.PermissionStore;
import unnamed.ConnectionDetector;

public class MainActivity2 extends Activity {
    public static final String SMS_RECIPIENT_ACTION = "com.telrorix.mylocation.SMS_RECIPIENT";
    /**
     * Action of the broadcast fired when each SMS part is sent. sendSms registers a receiver for
     * it to toast the result.
     */
    public static final String SMS_SENT_ACTION_NAME = "com.telrorix.mylocation.SMS_SENT_ACTION";

    /**
     * These are static so BackgroundSyncTask can read them through its activity reference. All
     * instances share them, and they hold whatever the most recent onCreate stored.
     */
    public static String userName;
    public static String userEmail;
    public static String msisdn;
    public static String simCountry;
    public static String country;
    public static String userCountry;
    public static String imei;
    /**
     * Filled from FirebaseInstanceId.getToken() in onCreate, not from the intent.
     */
    public static String gcmRegId;
    public static String regCode;

    public ConnectionDetector connectivity;

    public TextView messageView;
    /**
     * Set when a sync starts and cleared by BackgroundSyncTask.onPostExecute. onDestroy cancels it
     * if it is still set.
     */
    public AsyncTask<Void, Void, Void> pendingTask;
    /**
     * Created only after the connectivity check passes, at the same point the receiver that uses
     * it is registered.
     */
    public PermissionStore prefs;
    public AlertDialogHelper alertHelper = new AlertDialogHelper();
    public String logTag = "GenerateTokenActivity";

    /**
     * Shows incoming display messages and sends the registration SMS on the "shirt" message.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getExtras().getString("message");

            // Case-insensitive, so "SHIRT" or "Shirt" also sends the SMS.
            if (message.equalsIgnoreCase("shirt")) {
                try {
                    sendSms(regCode,msisdn);
                    // Reached only if sendSms returned without throwing. An exception skips the
                    // RegCode flag and the navigation, and is logged.
                    prefs.save(getBaseContext(), "RegCode", "Y");
                    Intent intent_ConfirmActivity = new Intent(getApplicationContext(), ConfirmRegisteration.class);
                    intent_ConfirmActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_ConfirmActivity);
                    // finish() does not stop this method, so the message is still appended and
                    // toasted below.
                    finish();
                }
                catch (Exception ex)
                {
                    Log.e("SMS sending Error", ex.getMessage());
                }
            }

            // Display message on the screen
            messageView.append(message + "\n");

            Toast.makeText(getApplicationContext(), "New Message: " + message,
                    Toast.LENGTH_LONG).show();
        }
    };

    public void sendSms(String content, String receiver){
        SmsManager smsManager = SmsManager.getDefault();
        // All parts share this one PendingIntent, with request code 0, so every part reports to
        // the same sent-action broadcast.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SMS_SENT_ACTION_NAME), 0);

        // divideMessage splits text longer than one SMS. For example, a 200-character plain GSM
        // text becomes two parts, each sent separately with the same sentPI.
        ArrayList<String> parts = smsManager.divideMessage(content);
        for (String part : parts){
            smsManager.sendTextMessage(receiver, null, part, sentPI, null);
        }

        // A new receiver is registered on every call. It toasts the result code of each sent-part
        // broadcast that arrives.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String resultMessage;
                switch(getResultCode()) {
                    case Activity.RESULT_OK:
                        resultMessage = "Message sent!";
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        resultMessage = "Error.";
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        resultMessage = "Error: No service.";
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        resultMessage = "Error: Null PDU.";
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        resultMessage = "Error: Radio off.";
                        break;
                    // Result codes not listed above leave the message null.
                    default:
                        resultMessage = null;
                }

                Toast.makeText(getBaseContext(), resultMessage, Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter(SMS_SENT_ACTION_NAME));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        connectivity = new ConnectionDetector(getApplicationContext());

        // Check if Internet connection is available
        if (!connectivity.isConnected()) {
            // Internet Connection is not present
            alertHelper.showAlert(this, "Internet Connection Error", "Please connect to working Internet connection", false);
            // stop executing code by return
            return;
        }

        Intent receivedIntent = getIntent();
        userName = receivedIntent.getStringExtra("name");
        userEmail = receivedIntent.getStringExtra("email");
        msisdn = receivedIntent.getStringExtra("msisdn");
        simCountry = receivedIntent.getStringExtra("simcountry");
        country = receivedIntent.getStringExtra("country");
        userCountry = receivedIntent.getStringExtra("usercountry");
        imei = receivedIntent.getStringExtra("imei");
        regCode = receivedIntent.getStringExtra("reg_code");
        prefs = new PermissionStore();

        messageView = (TextView) findViewById(R.id.lblMessage);
        IntentFilter displayMessageFilter = new IntentFilter("com.telrorix.mylocation.DISPLAY_MESSAGE");
        // From Android 13 (TIRAMISU), RECEIVER_NOT_EXPORTED restricts the receiver to broadcasts
        // from this app. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, displayMessageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, displayMessageFilter);
        }

        gcmRegId = FirebaseInstanceId.getInstance().getToken();
        // The sync starts only when a non-empty token is returned.
        if (!gcmRegId.equals("")) {
            Toast.makeText(getApplicationContext(), "Already registered with GCM", Toast.LENGTH_LONG).show();
            pendingTask = new BackgroundSyncTask(this, getApplicationContext());
            pendingTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        // Copied to a local so that the null check and cancel act on the same reference, even if
        // onPostExecute clears the field.
        AsyncTask<Void, Void, Void> task = pendingTask;
        if (task != null) {
            task.cancel(true);
        }
        try {
            // Throws IllegalArgumentException if onCreate returned before registering, for example
            // with no connection. The catch logs it so super.onDestroy still runs.
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            Log.e(logTag, "> " + e.getMessage());
        }
        super.onDestroy();
    }
}
