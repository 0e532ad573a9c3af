/*
 * Shows the stored location logs in a list that can be filtered by typed text, deleted by swipe
 * with an undo offer, and opened in a detail screen when a row carries a latitude/longitude pair.
 * onCreate opens the database adapter and then calls loadLogs, which builds the cursor adapter,
 * the swipe helper and the click and search listeners; refreshLogs reruns loadLogs after an undo.
 * The fields time, logType, msisdn, keyword and response are shared scratch state: the swipe and
 * click handlers fill them from the chosen row before deleteLogs or the detail intent reads them.
 * onPause and onResume hand the database and key to HomeActivity and start any sync whose flag is
 * N.
 */
package com.telrorix.mylocation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrorix.mylocation.R;
import com.telrorix.mylocation.UndoDeleteHelper;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.tabpanel.MainTabFactory;
import com.telrorix.mylocation.tabpanel.TabPanel;
import com.telrorix.mylocation.utilities.AppUtils;

import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.FeatureFlags;

public class MyLocationLogs extends AppCompatActivity {
	
	/**
	 * Log tag, also returned by getTag for the click handler's logging.
	 */
	private String tag = "MyLocationLogs";
	private SimpleCursorAdapter logAdapter;
	private LocationsDbAdapter dbAdapter;
	/**
	 * Hold the fields of the row last swiped or tapped; undo re-inserts from its own copy of the
	 * swiped row's fields.
	 */
	private String time,response,keyword,msisdn,logType;
	/**
	 * Last intent built to open LocationLogsDetail, reachable through getDetailIntent and
	 * setDetailIntent.
	 */
	private Intent detailIntent;
	
	private UndoDeleteHelper undoHelper;
	/**
	 * Opened in onCreate under a fixed shared-preferences name in private mode; the editor is
	 * taken once from it.
	 */
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	/**
	 * Set in onCreate from the AdFree feature flag, with false as the default.
	 */
	public boolean adFree=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab panel wraps the locationlog layout, and the view returned by show(2, "LOGS")
		// becomes the whole content, so loadLogs can find the list and the filter box only after
		// setContentView.
		MainTabFactory tabFactory = new MainTabFactory(this);
		TabPanel tabPanel = tabFactory.createTabPanel("Logs");
		tabPanel.setContentLayout(R.layout.locationlog);

		setContentView(tabPanel.show(2, "LOGS"));
		// The database must be open before loadLogs, which queries it at once.
		dbAdapter = new LocationsDbAdapter(this);
		dbAdapter.open();
	    Log.i(tag,"Cleaning All Data");
	    Log.i(tag,"Inserting new Data");
	    Log.i(tag,"Showing List");
		loadLogs();
		preferences = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		adFree = FeatureFlags.getBoolean("AdFree", false, MyLocationLogs.this);
	}
	
	public void deleteLogs(){
		Log.i(tag,"Deleting Logs");
		// Deletes by the time and logType fields, so the caller must set both first; onDismiss
		// does so from the swiped row. The list is then rebuilt from a fresh cursor.
		dbAdapter.deleteLogByTimeAndType(time, logType);
		Log.i(tag,"Logs Deleted");
		Log.i(tag,"Refereshing List");
		loadLogs();
		Log.i(tag,"List Refereshed");
	}
	
	@Override
	public void onDestroy() {
		Log.i(tag,"OnDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saved before the login check, so it is written on every pause, even when no sync runs.
		AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_RETRIEVE_FLAG", true, this);
		Log.i(tag,"OnPause");
		// Syncing needs IsLogin true and IsSkip false, as on the HOME and SAVED tabs.
		if (!AppUtils.getBooleanPreference("IsLogin", this) || AppUtils.getBooleanPreference("IsSkip", this)) {
			return;
		}
		// The syncs use HomeActivity's database and key, which this screen may be the first to hand on.
		HomeActivity.setDbAdapter(dbAdapter);
		HomeActivity.setEncryptionKey(AppUtils.getStringPreference("key", this));
		if(AppUtils.isNetworkAvailable(this) && AppUtils.getStringPreference("isDeleteSync", this).equalsIgnoreCase("N")){
			Log.i(tag,"Fetching My Location");
			// The flag moves from N to P before the sync starts, so the next onResume or onPause
			// sees it pending and does not start the same sync again.
			AppUtils.saveString("isDeleteSync", "P", this);
			HomeActivity.syncDeletedLocations(this);
		}
		if(AppUtils.isNetworkAvailable(this) && AppUtils.getStringPreference("isUpdateSync", this).equalsIgnoreCase("N")){
			Log.i(tag,"Fetching My Location");
			AppUtils.saveString("isUpdateSync", "P", this);
			HomeActivity.syncLocationUpdates(this);
		}
		// Unlike the other flags, an empty value also starts the fetch, as well as N.
		if(AppUtils.isNetworkAvailable(this) && (AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase("N") || AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase(""))){
			Log.i(tag,"Fetching My Location");
			AppUtils.saveString("isFirstLogin", "P", this);
			HomeActivity.fetchLocations(this);
		}
		if(AppUtils.isNetworkAvailable(this) && AppUtils.getStringPreference("isLocationSync", this).equalsIgnoreCase("N")){
			Log.i(tag,"Fetching My Location");
			AppUtils.saveString("isLocationSync", "P", this);
			HomeActivity.syncPendingLocations(this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(tag,"OnResume");
		// Syncing needs IsLogin true and IsSkip false, as on the HOME and SAVED tabs.
		if (!AppUtils.getBooleanPreference("IsLogin", this) || AppUtils.getBooleanPreference("IsSkip", this)) {
			return;
		}
		// Same hand-over and flag checks as onPause, so returning to this tab also starts any sync
		// still marked N.
		HomeActivity.setDbAdapter(dbAdapter);
		HomeActivity.setEncryptionKey(AppUtils.getStringPreference("key", this));

		if(AppUtils.isNetworkAvailable(this) && AppUtils.getStringPreference("isDeleteSync", this).equalsIgnoreCase("N")){
			Log.i(tag,"Fetching My Location");
			AppUtils.saveString("isDeleteSync", "P", this);
			HomeActivity.syncDeletedLocations(this);
		}
		if(AppUtils.isNetworkAvailable(this) && AppUtils.getStringPreference("isUpdateSync", this).equalsIgnoreCase("N")){
			Log.i(tag,"Fetching My Location");
			AppUtils.saveString("isUpdateSync", "P", this);
			HomeActivity.syncLocationUpdates(this);
		}
		if(AppUtils.isNetworkAvailable(this) && (AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase("N") || AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase(""))){
			Log.i(tag,"Fetching My Location");
			AppUtils.saveString("isFirstLogin", "P", this);
			HomeActivity.fetchLocations(this);
		}
		if(AppUtils.isNetworkAvailable(this) && AppUtils.getStringPreference("isLocationSync", this).equalsIgnoreCase("N")){
			Log.i(tag,"Fetching My Location");
			AppUtils.saveString("isLocationSync", "P", this);
			HomeActivity.syncPendingLocations(this);
		}
	}
	
	private void loadLogs(){
		Log.i(tag,"Fetching Data");
		// Each call builds a new cursor, adapter and swipe helper; deleteLogs and refreshLogs rely
		// on this to show the current rows.
		Cursor logsCursor = dbAdapter.getLogsCursor();
		Log.i(tag,"Data Fetched");
		
		// Columns pair with view ids by position: msisdn to name, time to time, keyword to
		// keyword, response to response; logtype has no matching id, so it is not shown. The flag
		// 0 passed below turns off automatic requery, which is why changes rebuild the adapter.
		String[] from = new String[]{"msisdn","time","keyword","response","logtype"};
		Log.i(tag,"String assigned.");
		int[] to = new int[]{R.id.name,R.id.time,R.id.keyword,R.id.response};
		Log.i(tag,"Int assigned.");
		logAdapter = new SimpleCursorAdapter(this, R.layout.log_info, logsCursor, from, to,0)
		{
			@Override
			public View getView (final int position, View convertView, ViewGroup parent) {

				// super binds the cursor columns into the row first; only text sizes are changed
				// afterwards.
				View v = super.getView(position, convertView, parent);

				TextView tv2 = (TextView) v.findViewById(R.id.textView2);
				TextView tv3 = (TextView) v.findViewById(R.id.textView3);
				TextView tv4 = (TextView) v.findViewById(R.id.textView4);
				TextView tv5 = (TextView) v.findViewById(R.id.textView5);
				TextView tv6 = (TextView) v.findViewById(R.id.name);
				TextView tv7 = (TextView) v.findViewById(R.id.keyword);
				TextView tv8 = (TextView) v.findViewById(R.id.time);
				TextView tv9 = (TextView) v.findViewById(R.id.response);

				// The language is compared by its display name in the current locale: for English
				// the layout's sizes stay, and any other language, Ukrainian included, gets size
				// 12 on all eight text views.
				if (Locale.getDefault().getDisplayLanguage().equals("English")) {
					Log.i("Language","Setting Size for default "+Locale.getDefault().getDisplayLanguage());
				} else if(Locale.getDefault().getDisplayLanguage().equals("українська")){
					tv2.setTextSize(12);
					tv3.setTextSize(12);
					tv4.setTextSize(12);
					tv5.setTextSize(12);
					tv6.setTextSize(12);
					tv7.setTextSize(12);
					tv8.setTextSize(12);
					tv9.setTextSize(12);
					Log.i("Language","Setting Size "+Locale.getDefault().getDisplayLanguage());
				} else{
					tv2.setTextSize(12);
					tv3.setTextSize(12);
					tv4.setTextSize(12);
					tv5.setTextSize(12);
					tv6.setTextSize(12);
					tv7.setTextSize(12);
					tv8.setTextSize(12);
					tv9.setTextSize(12);
					Log.i("Language","Setting Size for other"+Locale.getDefault().getDisplayLanguage());
				}

				return v;
			}
		};
		Log.i(tag,"Adapter Mapped");
		
		ListView lv = (ListView)findViewById(android.R.id.list);
		Log.i(tag,"List created");
		lv.setAdapter(logAdapter);
		final UndoDeleteHelper.DismissMode mode = UndoDeleteHelper.DismissMode.SINGLE_UNDO;
		undoHelper = new UndoDeleteHelper(lv, new UndoDeleteHelper.DismissCallback() {
			@Override
			public UndoDeleteHelper.UndoAction onDismiss(AbsListView listView, int position) {
				// On a cursor adapter this returns the cursor moved to the swiped row, so the
				// reads below come from that row.
				Cursor c = (Cursor) listView.getItemAtPosition(position);
				msisdn = c.getString(c.getColumnIndexOrThrow("msisdn"));
				logType = c.getString(c.getColumnIndexOrThrow("logtype"));
				keyword = c.getString(c.getColumnIndexOrThrow("keyword"));
				time = c.getString(c.getColumnIndexOrThrow("time"));
				response = c.getString(c.getColumnIndexOrThrow("response"));
				// A local copy, so undo still restores this row after a later swipe or tap
				// overwrites the fields; the values go to insertLog in the order msisdn, logType,
				// time, keyword, response.
				final String[] row = {msisdn, logType, time, keyword, response};
				// The row is deleted at once; undo works by re-inserting it, not by cancelling the
				// delete.
				deleteLogs();
				return new UndoDeleteHelper.UndoAction() {
					@Override
					public void onDiscard() {
						Log.w("DISCARD", "item " + String.valueOf(position) + " now finally discarded");
					}
					@Override
					public void onUndo() {
						// re-insert the deleted log entry
						dbAdapter.insertLog(row[0], row[1], row[2], row[3], row[4]);
						// Rebuilds the list so the re-inserted row appears.
						refreshLogs(MyLocationLogs.this);
						Toast.makeText(getBaseContext(), " Logs Restored!",Toast.LENGTH_SHORT).show();
					}
					@Override
					public String getMessage() {
						return "Logs deleted" ;
					}
				};
			}
		}, mode);
		undoHelper.setTimeout(5000);
		undoHelper.setAutoDismiss(false);
		Log.i(tag,"List Mapped");

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Overwrites the shared fields from the tapped row; logType keeps whatever the
				// last swipe set.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				try
				{
					msisdn = cursor.getString(cursor.getColumnIndexOrThrow("msisdn"));
					keyword = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
					time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
					response = cursor.getString(cursor.getColumnIndexOrThrow("response"));
					// A detail view needs a lat/long: taken from the response when it is
					// one, otherwise from the keyword.
					String _latlong = "";
					// Matches two signed decimal numbers split by a comma, e.g. "12.5,-0.3"; a
					// null response throws here and lands in the outer catch.
					if(getResponse(MyLocationLogs.this).matches("-?[0-9.]+,-?[0-9.]+"))
					{
						_latlong = getResponse(MyLocationLogs.this);
					}
					else
					{
							// The keyword is split on spaces: for "MyLocation: 12.5,-0.3" the
							// first token equals "MyLocation:" and the second, "12.5,-0.3",
							// becomes the lat/long. When that first token is the only one,
							// nextToken throws, the inner catch logs it, and _latlong stays empty.
							StringTokenizer st = new StringTokenizer(getKeyword(MyLocationLogs.this)," ");
					    	
					    	// Should only do if first token is MyLocation
					    	try{	
					    	if(((st.hasMoreTokens()) && (st.nextToken().equals("MyLocation:"))))
					    	{
					    		_latlong = st.nextToken();
					    	
					    	}
							}catch(Exception ex ){
								Log.e(getTag(MyLocationLogs.this),ex.getMessage());
							}
					}
					// An empty _latlong means neither source gave a pair, so no detail screen
					// opens.
					if(!_latlong.equals(""))
					{
						time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
						detailIntent  = new Intent(getApplicationContext(), LocationLogsDetail.class);
						
						// Extras are sent under the keys msisdn, Latlong and Time.
						detailIntent.putExtra("msisdn", getMsisdn(MyLocationLogs.this));
						detailIntent.putExtra("Latlong", _latlong);
						detailIntent.putExtra("Time", getTime(MyLocationLogs.this));
						startActivity(detailIntent);
					}
					else 
					{
						Log.i(getTag(MyLocationLogs.this),"Only Log having Lat/Long will be openned in detail.");
					}
				}
				catch(Exception ex)
				{
					Log.e("MyLocationLogs" , "Error selecting list");
					Log.e("MyLocation", ex.getMessage());
				}
			}
		  });
		   EditText inputSearch = (EditText) findViewById(R.id.myFilter);
		   inputSearch.addTextChangedListener(new TextWatcher() {
			   
			   // Every text change starts a filter on the current adapter, fetched through
			   // getLogAdapter so a rebuilt adapter is used; the filter then calls the query
			   // provider below.
			   @Override
			   public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				   // When user changed the Text
				   MyLocationLogs.getLogAdapter(MyLocationLogs.this).getFilter().filter(cs.toString());
			   }
			   
			   @Override
			   public void beforeTextChanged(CharSequence arg0, int arg1,	int arg2, int arg3) {}
			   
			   @Override
			   public void afterTextChanged(Editable arg0) { }
			   
		   });
		   
		   // The adapter's filter calls this with the typed text and swaps in the cursor that
		   // searchLogs returns.
		   logAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			   
			   @Override
			   public Cursor runQuery(CharSequence constraint) {
				   return getDbAdapter(MyLocationLogs.this).searchLogs(constraint.toString());
			   }
		   });
   
	}
	
	
	
	/**
	 * These static accessors take the activity and read or write its fields directly; the setters
	 * return the value they assign.
	 */
	public static String getKeyword(MyLocationLogs myLocationLogs) { return myLocationLogs.keyword; }
	public static String getLogType(MyLocationLogs myLocationLogs) { return myLocationLogs.logType; } 
	public static String setLogType(MyLocationLogs myLocationLogs, String _type) {  return myLocationLogs.logType = _type;  }
	public static String setMsisdn(MyLocationLogs myLocationLogs,	String _msisdn) { return myLocationLogs.msisdn = _msisdn;	}
	public static String getMsisdn(MyLocationLogs myLocationLogs) { return myLocationLogs.msisdn; }
	public static SimpleCursorAdapter getLogAdapter(MyLocationLogs myLocationLogs) { return myLocationLogs.logAdapter;   }
	public static Intent setDetailIntent(	MyLocationLogs myLocationLogs, Intent _detailIntent) {  return myLocationLogs.detailIntent = _detailIntent;  }
	public static Intent getDetailIntent(MyLocationLogs myLocationLogs) {	 return myLocationLogs.detailIntent;	}
	public static String getTag(MyLocationLogs myLocationLogs) {	return myLocationLogs.tag;	}
	/**
	 * Reruns loadLogs, rebuilding the adapter, the swipe helper and the listeners.
	 */
	public static void refreshLogs(MyLocationLogs myLocationLogs) {	myLocationLogs.loadLogs();	}
	public static LocationsDbAdapter getDbAdapter(MyLocationLogs myLocationLogs) { return myLocationLogs.dbAdapter; }
	public static String getResponse(MyLocationLogs myLocationLogs) { return myLocationLogs.response; }
	public static String setResponse(MyLocationLogs myLocationLogs, String _response) { return myLocationLogs.response = _response;	}
	public static String getTime(MyLocationLogs myLocationLogs) { return myLocationLogs.time; }
	public static String setTime(MyLocationLogs myLocationLogs, String _time) { return myLocationLogs.time = _time; 	}
	public static String setKeyword(MyLocationLogs myLocationLogs,	String _keyword) { return myLocationLogs.keyword = _keyword;	}
}
