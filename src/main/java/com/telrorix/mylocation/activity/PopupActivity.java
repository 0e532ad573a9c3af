/*
 * Handles an incoming location-request text passed in the launching intent's "strMessage" extra
 * and answers it with the device location through an SMS composer. onCreate stores the first
 * '|'-separated token as the keyword, records an "in_call" log entry and starts connecting the
 * Play services client. When the client connects, onConnected parses the keyword, checks the
 * password against the "prefPassWord" preference, then either opens a composer with a maps link or
 * handles a wrong password, and finishes the activity. The lifecycle methods keep retrying the
 * connection until onConnected runs, and disconnect on stop or destroy.
 */
package com.telrorix.mylocation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import unnamed.FeatureFlags;
import unnamed.LocationFormatter;

public class PopupActivity extends FragmentActivity implements
		LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String tag = "PopupActivity";
	private GoogleApiClient apiClient;
	public boolean locationPending = false;
	public static final String smsSentAction = "com.telrorix.mylocation.SMS_SENT_ACTION";
	public static final String smsRecipientAction = "com.telrorix.mylocation.SMS_RECIPIENT";
	public static final String smsDeliverAction = "android.provider.Telephony.SMS_DELIVER";
	public static final String sendToAction = "android.intent.action.SENDTO";
	/**
	 * Whole request text: the first '|'-separated token of the "strMessage" extra, set in onCreate
	 * and split on spaces in onConnected.
	 */
	public String keyword = "";

	/**
	 * Last space-separated word of keyword, used as the address for log entries and wrong-password
	 * replies; with no space in keyword, lastIndexOf gives -1 and the whole keyword is used.
	 */
	public String recipient = "";
	private Location lastLocation;

	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	private LocationRequest locationRequest;

	/**
	 * Opened in onCreate only when the extra has a token; onConnected writes its response logs
	 * through it.
	 */
	private LocationsDbAdapter callLogAdapter;

	/**
	 * Returns the formatted last known fix, "Not Available" when Play services are missing
	 * (checkPlayServices also shows its error dialog), or "Error Getting location" when the lookup
	 * or formatting throws; the fix is also kept in lastLocation.
	 */
	private String getLocationMessage() {
		String resultMessage = new String("");
		if (checkPlayServices()) {
			try {
				lastLocation = LocationServices.FusedLocationApi
						.getLastLocation(apiClient);
				// String.valueOf turns whatever formatCoordinates returns into the message text.
				String gpsLocation = String.valueOf(LocationFormatter.formatCoordinates(
						this, lastLocation));
				resultMessage = gpsLocation;
			} catch (Exception e) {
				Log.e(tag, e.getMessage());
				resultMessage = "Error Getting location";
			}
		} else {
			Log.i(tag, "Not Available");
			resultMessage = "Not Available";
		}
		return resultMessage;
	}

	/**
	 * Only opens the platform composer with body and address filled in; the user still has to
	 * press send.
	 */
	private void openSmsComposer(String resultMessage, String sender) {
		// Android default screen
		Uri uri = Uri.parse("sms:" + sender);
		Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
		smsIntent.putExtra("sms_body", resultMessage);
		smsIntent.putExtra("address", sender);
		startActivity(smsIntent);
		Log.w(tag, "Message Sent!");
	}

	// Opens an SMS composer for the given number with the message prefilled
	@SuppressLint("NewApi")
	public static void composeSms(Context context, String message, String number) {
		Uri uri = Uri.parse("sms:" + number);
		Intent smsIntent = new Intent();
		smsIntent.setData(uri);
		smsIntent.putExtra(Intent.EXTRA_TEXT, message);
		smsIntent.putExtra("sms_body", message);
		smsIntent.putExtra("address", number);
		// From KitKat on, SENDTO with an sms: URI is used, and the intent is limited to this app's
		// own package whenever a default SMS app is reported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			smsIntent.setAction(Intent.ACTION_SENDTO);
			String packageName = context.getPackageName();
			String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
			Log.i(tag, "Default: " + defaultSmsPackage);
			if (defaultSmsPackage != null) {
				smsIntent.setPackage(packageName);
				Log.i(tag, "My PackageName " + packageName);
			}
		} else {
			smsIntent.setAction(Intent.ACTION_VIEW);
			smsIntent.setType("vnd.android-dir/mms-sms");
		}
		// A missing handler is printed and swallowed, so callers get no signal that nothing
		// opened.
		try {
			context.startActivity(smsIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		Log.i(tag, number + " " + message + " sending....");
	}

	/**
	 * Helper class to compose UI dialog
	 * 
	 */
	public static class ErrorDialogFragment extends DialogFragment {
		private Dialog dialog = null;

		public ErrorDialogFragment() {
			super();
		}

		// Set a dialog to display to the user.
		public void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return dialog;
		}
	}

	/**
	 * Shows Play services' own resolution dialog for errorCode, using request code 9000, the same
	 * one onConnectionFailed uses; nothing is shown when no dialog exists for the code.
	 */
	private void showPlayServicesError(int errorCode) {
		PopupActivity.ErrorDialogFragment errorFragment = null;
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
				this, 9000);
		if (errorDialog != null) { // Show the error dialog in a DialogFragment.
			errorFragment = new PopupActivity.ErrorDialogFragment();
			errorFragment.setDialog(errorDialog);
			errorFragment.show(getSupportFragmentManager(), "LocationSample");

		}
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS; any other code also pops the matching error
	 * dialog, here with request code 0.
	 */
	private boolean checkPlayServices() {
		boolean availabe = false;

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		if (resultCode == ConnectionResult.SUCCESS) {
			availabe = true;
			Log.d(tag, getString(R.string.play_services_available));
		} else {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
					resultCode, this, 0);
			if (errorDialog != null) {
				PopupActivity.ErrorDialogFragment errorFragment = new PopupActivity.ErrorDialogFragment();
				errorFragment.setDialog(errorDialog);
				errorFragment
						.show(getSupportFragmentManager(), "LocationSample");
			}
		}

		return availabe;
	}

	/**
	 * Registers this activity for both connection callbacks and for failures, so onConnected and
	 * onConnectionFailed below receive the client's results.
	 */
	public synchronized void buildApiClient() {
		apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(
				this).addOnConnectionFailedListener(this).addApi(
				LocationServices.API).build();
	}
	//Sending MultiPart SMS
	public void sendMultipartSms(String smsNumber, String smsContent){
		String SENT_SMS = "SMS_SENT";
		String RECV_SMS = "SMS_DELIVERED";
		SmsManager s = SmsManager.getDefault();
		// divideMessage splits the text into SMS-sized parts; the count sets how many
		// PendingIntents each list must hold, one per part.
		int messageCount = SmsManager.getDefault().divideMessage(smsContent)
				.size();
		Log.i("Message Count", "Message Count: " + messageCount);
		ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveredPIs = new ArrayList<PendingIntent>();
		// One sent and one delivered PendingIntent are shared by every part, so each receiver can
		// fire once per part and toast once per part.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
				new Intent(SENT_SMS), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(RECV_SMS), 0);
		for (int j = 0; j < messageCount; j++) {
			sentPIs.add(sentPI);
			deliveredPIs.add(deliveredPI);
		}
		// Each call registers two new receivers, keyed to the local "SMS_SENT" and "SMS_DELIVERED"
		// actions rather than the class constants.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context paramContext, Intent paramIntent) {
				String msg_to_show = "Default";
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					msg_to_show = "SMS sent";
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					msg_to_show = "Generic failure";
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					msg_to_show = "No service";
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					msg_to_show = "Null PDU";
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					msg_to_show = "Radio off";
					break;
				}
				// Unmatched result codes leave the "Default" text, which is still shown.
				Toast.makeText(getBaseContext(), msg_to_show,
						Toast.LENGTH_SHORT).show();
			}
		}, new IntentFilter(SENT_SMS));

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context paramContext, Intent paramIntent) {
				String msg_to_show = null;
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					msg_to_show = "SMS delivered";
					break;
				case Activity.RESULT_CANCELED:
					msg_to_show = "SMS not delivered";
					break;
				}
				if (msg_to_show != null) {
					Toast.makeText(getBaseContext(), msg_to_show,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new IntentFilter(RECV_SMS));
		s.sendMultipartTextMessage(smsNumber, null, s.divideMessage(smsContent), sentPIs,
                deliveredPIs);
	}

	/**
	 * Sends each part as a separate text without PendingIntents, then registers a receiver for
	 * smsSentAction that logs and toasts a text for the result code.
	 */
	public void sendSmsResponse(String smsResponse,String sender){
		SmsManager m = SmsManager.getDefault();
		ArrayList<String> smsParts = m.divideMessage(smsResponse);
		for(String part : smsParts){
			m.sendTextMessage(sender, null, part, null, null);
			Log.i(tag, sender+" "+part+" sending....");
		}
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				String responseText = null;
				switch (getResultCode()) 
				{
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					responseText = "Error.";
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					responseText = "Error: No service.";
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					responseText = "Error: Null PDU.";
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					responseText = "Error: Radio off.";
					break;
				// Falls through to default, which only breaks, so "Message sent!" is kept.
				case Activity.RESULT_OK:
					responseText = "Message sent!";

				default:
					break;
				}
				Log.i(tag,"Response: " + responseText);
				Toast.makeText(getBaseContext(),responseText, Toast.LENGTH_SHORT).show();
			}
		}, new IntentFilter(smsSentAction));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Toast.makeText(this, "OnActivityResult", Toast.LENGTH_LONG).show();	
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
				Log.e(tag, e.getMessage());
			}
		} else {
			showPlayServicesError(result.getErrorCode());
		}
	}

	/**
	 * Runs the request once the client is connected, then always finishes. Expected keyword shape,
	 * split on spaces: first token, "gl" (any case), password, reply address; e.g. "# gl pass 555"
	 * gives password "pass" and sender "555". Any exception, such as a keyword with a single
	 * token, is logged and toasted before finishing.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		String keywordHash = "";
		String keyword1 = "";
		String keyword2 = "";
		String keyword3 = "";
		String sender = "";
		Log.i(tag,"On Connected of PopupActivity");
		StringTokenizer tokenizer = new StringTokenizer(keyword, " ");
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
					this);
			// An empty stored password never matches, so requests are refused until one is set.
			String myPassWord = settings.getString("prefPassWord", "");
			if (tokenizer.hasMoreTokens()) {
				keywordHash = tokenizer.nextToken();
				// Read without a hasMoreTokens check, so a one-token keyword throws
				// NoSuchElementException into the outer catch.
				keyword1 = tokenizer.nextToken();
				if (keyword1.equalsIgnoreCase("gl")) {
					if (tokenizer.hasMoreTokens()) {
						keyword2 = tokenizer.nextToken();
					}
					if (tokenizer.hasMoreTokens()) {
						keyword3 = tokenizer.nextToken();
						sender = keyword3;
						Log.i(tag, "Sender is " + sender);
					}
					// Both the supplied and the stored password must be non-empty and equal,
					// compared case-sensitively.
					if (!keyword2.equals("") && !myPassWord.equals("")
							&& keyword2.equals(myPassWord)) {
						String resultMessage = getLocationMessage();
						if (resultMessage != "") {
							Toast.makeText(getBaseContext(),
									"Message sent for location: " + resultMessage,
									Toast.LENGTH_SHORT).show();
							// The formatted coordinates are appended to a maps query URL; with
							// only three tokens sender stays "" and the composer opens with no
							// address.
							openSmsComposer("MyLocation: The Location is http://maps.google.com/?q=" + resultMessage, sender);
							Log.i(tag, "Message sent for location: "
									+ resultMessage);
						} else {
							Log.i(tag, "Message not sent for location: "
									+ resultMessage);
						}
						// Success logs are addressed to recipient, the last word of the keyword,
						// which equals sender when exactly four tokens are present.
						boolean smsLogWritten = FeatureFlags.getBoolean(
								"preflogwritten", true, this);

						if (!smsLogWritten) {
							Log.i(tag, "Logs Disabled");
						} else {
							String logDate = new SimpleDateFormat(
									"dd/MM/yyyy HH:mm:ss").format(new Date());
							Log.i(tag, "Writing Response logs");
							callLogAdapter.insertLog(recipient,
									"out_call", logDate, "", resultMessage);
							Log.i(tag, "Response Log Written");
						}
					} else {
						Toast.makeText(getBaseContext(), "Wrong Password", Toast.LENGTH_SHORT).show();
						// The wrong-password SMS reply goes out only when the "preferrorresponse"
						// flag is on, and is sent to recipient, not to sender.
						boolean smsEnabled = FeatureFlags.getBoolean(
								"preferrorresponse", false, this);

						if (!smsEnabled) {
							Log.i(tag, "SMS Response Disabled");
						} else {
							sendSmsResponse("My Location: Wrong Password", recipient);
						}
						boolean smsLogWritten = FeatureFlags.getBoolean(
								"preflogwritten", true, this);
						boolean smsErrorResponse = FeatureFlags.getBoolean(
								"preferrorresponse", false, this);
						// Either flag causes a log entry; when the error reply is enabled the
						// entry records the reply text, otherwise the address is prefixed with
						// "Log for ".
						if (smsLogWritten || smsErrorResponse) {
							String logDate = new SimpleDateFormat(
									"dd/MM/yyyy HH:mm:ss").format(new Date());
							Log.i(tag, "Writing Response logs");

							if (smsErrorResponse){
								callLogAdapter.insertLog(recipient,
										"out_call", logDate, "",
										"My Locatoin: Wrong Password " + keyword2);
							}else{
								callLogAdapter
										.insertLog("Log for " + recipient, "out_call",
												logDate, "",
												"Wrong Password " + keyword2);
							}
							Log.i(tag, "Response Log Written");
							Log.i(tag, "Wrong Password");
						} else {
							Log.i(tag, "Logs Disabled");
						}

					}

				} else {
					Toast.makeText(getBaseContext(), "No tokens availables",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getBaseContext(), "No tokens", Toast.LENGTH_SHORT)
						.show();
			}
			Log.w(tag, "KeywordHash is " + keywordHash
					+ " , Keyword1 is " + keyword1);
			// The password keyword is masked so it does not reach the system log
			Log.w(tag, "Keyword2 is " + (keyword2.equals("") ? "" : "****")
					+ " , Keyword3 is " + keyword3);

		} catch (Exception e) {
			Log.e(tag, String.valueOf(e.getMessage()));
			Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		// Finishing here makes the activity one-shot: onStop and onDestroy then disconnect the
		// client.
		this.finish();
	}

	/**
	 * A suspended connection is reopened at once, so onConnected can still run and finish the
	 * activity.
	 */
	@Override
	public void onConnectionSuspended(int arg0) {
		apiClient.connect();
	}

	@Override
	public void onLocationChanged(Location arg0) {
	}
	
	public void reset() {
	}
	
	/*
	 * Called when the Activity is no longer visible. Disconnects the client.
	 */
	@Override
	public void onStop() {

		Log.i(tag,"On Stop of PopupActivity");
		if (apiClient.isConnected()) {
			Log.i(tag,"On Stop it's connected, Disconnecting....");
			apiClient.disconnect();
			Log.i(tag,"On Stop: Disconnected");
		} else {
			Log.i(tag,"On Stop Still not connected...");
		}
		super.onStop();
		// Finishing on stop keeps the activity from lingering in the back stack once it is hidden.
		this.finish();
	}

	/*
	 * Connect the client if it is neither connected nor connecting.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.i(tag,"On Start of PopupActivity");
		try {
			// A client still connecting is left alone here; only an idle, unconnected client gets
			// a new connect call.
			if (apiClient.isConnecting()) {
				Log.i(tag,"Waiting Client for 1 second...");
				apiClient.wait(1000);
				Log.i(tag,"Waiting Over");
			} else if (!apiClient.isConnected()) {
				Log.i(tag,"Connecting again in Start ");
				apiClient.connect();
			} else {
				Log.i(tag,"Already Connected in Start");
			}
		} catch (Exception ex) {
			Log.e(tag,"On Start " + ex.getMessage());

		}
	}

	/*
	 * After resuming, reconnect the client.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i(tag,"On Resume of PopupActivity");
		try {
			if (apiClient.isConnecting()) {

				Log.i(tag,"On Resume Still Connecting...");
				Log.i(tag,"Waiting for 1 second...");
				this.wait(1000);
				Log.i(tag,"Waiting Over");
			} else if (!apiClient.isConnected()) {
				Log.i(tag,"Connecting again in Resume ");
				apiClient.connect();
			} else {
				Log.i(tag,"Already Connected in Resume");
			}
		} catch (Exception e) {
			Log.e(tag,"On Resume " + e.getMessage());

		}
	}

	
	@Override
	public void onPause() {
		Log.i(tag,"On Pause of PopupActivity");
		// When the client has not connected yet, onStart is re-run to issue another connect before
		// pausing.
		if(!apiClient.isConnected()){
			Log.i(tag,"On Pause Still not connected");
			Log.i(tag,"Calling Start agian");
			this.onStart();
		}else{
			Log.i(tag,"On Pause it's connected");
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(tag,"On Destroy of PopupActivity");
		// Disconnects only a connected client; an unconnected one is left as is.
		if(!apiClient.isConnected()){
			Log.i(tag,"On Destroy not connected.");
		}else{
			Log.i(tag,"On Destroy it's connected, Disconnecting....");
			apiClient.disconnect();
			Log.i(tag,"On Destroy: Disconnected");
		}
		super.onDestroy();
	}
	
	/**
	 * Sets up the client and location request, starts connecting, then stores the request text and
	 * writes the incoming log entry; the actual reply waits for onConnected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylocation);
		Log.i(tag,"On Create of PopupActivity");
		Intent broadcast = getIntent();
		String strMessage = broadcast.getStringExtra("strMessage");
		// Only the first '|'-separated token is used; anything after the first '|' is ignored.
		StringTokenizer smsMessageTokenizer = new StringTokenizer(strMessage,"|");
		buildApiClient();
		// Requests a fix every 5000 ms, no faster than every 1000 ms, at high accuracy.
		locationRequest = LocationRequest.create();
	    locationRequest.setInterval(5000);
	    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    locationRequest.setFastestInterval(1000);
		this.locationPending = false;
	
		// This private preferences file is separate from the default preferences that hold
		// "prefPassWord".
		preferences = this.getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", MODE_PRIVATE);
		preferencesEditor = this.preferences.edit();
	try {
			// Connect failures are only logged; the outcome later comes through onConnected or
			// onConnectionFailed.
			apiClient.connect();
		} catch (Exception e) {
			Log.e(tag,"On Create " + e.getMessage());
		}
		try {
			if (apiClient.isConnecting()) {
				Log.i(tag,"On Create Waiting Client for 1 second...");
				apiClient.wait(1000);
				Log.i(tag,"Waiting Over");
			}
		} catch (Exception e) {
			Log.e(tag,"On Create " + e.getMessage());
		}
		// With no token the keyword stays "", no adapter is opened and onConnected shows "No
		// tokens".
		if (smsMessageTokenizer.hasMoreTokens()) {
			try {
				keyword = smsMessageTokenizer.nextToken();	
				recipient = keyword.substring(keyword.lastIndexOf(" ") + 1);
				callLogAdapter = new LocationsDbAdapter(this);
				callLogAdapter.open();
				// Failures while opening the database or writing the log are swallowed, so a later
				// onConnected log write may find the adapter unset or closed and fall into its
				// catch.
				boolean smsLogWritten = FeatureFlags.getBoolean("preflogwritten", true, this);
				if(!smsLogWritten){
					Log.i("PopupActivity2", "Logs Disabled");
				}else{
					String logDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
					Log.i(tag,"Writing Keyword logs");
					callLogAdapter.insertLog(recipient, "in_call",logDate,keyword,"");
					Log.i(tag,"Keyword Log Written");
				}
			} catch (Exception e) {

			}
			
		}
	}


	public PopupActivity() {
		super();
	}

}
