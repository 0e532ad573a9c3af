/*
 * Shows a location reply received by SMS on a map. onCreate reads the "strMessage" extra as
 * "sender|message"; when the message begins with "MyLocation:", the text after its first '=' is
 * taken as the coordinates, logged as an "in_call" entry for the sender when logging is on, and
 * opened in the Google Maps app. The activity then finishes, whatever the outcome.
 */
package com.telrorix.mylocation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import unnamed.FeatureFlags;

public class PopupActivity2 extends FragmentActivity {

	public String message = "";
	public String sender = "";
	private static final String tag = "PopupActivity2";
	public static final String SMS_RECIPIENT_ACTION = "com.telrorix.mylocation.SMS_RECIPIENT";
	public static final String smsSentAction = "com.telrorix.mylocation.SMS_SENT_ACTION";

	private LocationsDbAdapter callLogAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent broadcast = getIntent();
		String strMessage = broadcast.getStringExtra("strMessage");
		// An extra with only a sender token makes the second nextToken throw; the empty catch
		// leaves message as "" and the "No tokens" toast follows.
		StringTokenizer stringTokenizer = new StringTokenizer(strMessage,"|");
		if(stringTokenizer.hasMoreTokens()){
		try {
			sender = stringTokenizer.nextToken();	
			message = stringTokenizer.nextToken();
		} catch (Exception e) {
			
		}
		}
		StringTokenizer stringTokenizer1 = new StringTokenizer(message, " ");
		try {
			if (stringTokenizer1.hasMoreTokens()) {
				String keyword1 = stringTokenizer1.nextToken();
				if (keyword1.equals("MyLocation:")) {
					StringTokenizer stringTokenizerLatLng = new StringTokenizer(
							message, "=");
					if (stringTokenizerLatLng.hasMoreTokens()) {
						stringTokenizerLatLng.nextToken();
						if (stringTokenizerLatLng.hasMoreTokens()) {
							String keyword3 = stringTokenizerLatLng.nextToken();
							if (!keyword3.equals("")) {
								callLogAdapter = new LocationsDbAdapter(this);
								callLogAdapter.open();
								boolean smsLogWritten = FeatureFlags.getBoolean("preflogwritten", true, this);
								if(!smsLogWritten){
									Log.i("PopupActivity2", "Logs Disabled");
								}else{
									String logDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
									Log.i(tag,"Writing Keyword logs");
									callLogAdapter.insertLog(sender, "in_call",logDate,keyword1+" "+keyword3,"");
									Log.i(tag,"Keyword Log Written");
								}
								Uri customUri = Uri
										.parse("http://maps.google.com/?q="
												+ keyword3);
								Intent intent = new Intent(
										android.content.Intent.ACTION_VIEW,
										customUri);
								// Targeting the Maps activity by class name means a device without
								// that app throws ActivityNotFoundException, which the outer catch
								// logs and toasts.
								intent.setClassName("com.google.android.apps.maps",
										"com.google.android.maps.MapsActivity");
								startActivity(intent);
							}
						}
					}
				}
				else{
					Toast.makeText(getBaseContext(),
							"No tokens 2",
							Toast.LENGTH_SHORT).show();	
				}
			}else {
				Toast.makeText(getBaseContext(),
						"No tokens",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("LocationSample", e.getMessage());
			Toast.makeText(getBaseContext(),
					e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// The activity has no screen of its own, so it closes as soon as the message is handled.
		this.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	/*
	 * Called when the Activity is no longer visible; closes it.
	 */
	@Override
	public void onStop() {
		super.onStop();
			this.finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Toast.makeText(this, "OnActivityResult", Toast.LENGTH_LONG).show();
	}

}
