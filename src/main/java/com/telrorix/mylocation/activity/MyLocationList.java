/*
 * Shows the saved locations in a filterable list on the Saved tab. A row can be swiped away with
 * an undo, and tapping a row opens a detail screen. onCreate builds the tab content and opens the
 * database adapter. onResume rebuilds the list each time and, for a logged-in user who did not
 * skip, starts syncs through HomeActivity's static methods, gated by string flags kept with
 * AppUtils. The swipe, tap and undo handlers share the id, locationName, latLong and time fields,
 * which hold the last row read from a cursor. Each sync flag goes from N to P when its sync is
 * started, and back to N if starting any sync throws.
 */
package com.telrorix.mylocation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

import unnamed.FeatureFlags;
import unnamed.LocationFormatter;

public class MyLocationList extends AppCompatActivity {



    private ListView locationList;
    private ListView listView;
    private String locationName;
    private String latLong;
    private String time;
    private String id;
    private LocationsDbAdapter database;
    private SimpleCursorAdapter adapter;
    private Intent detailIntent;
    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private UndoDeleteHelper undoManager;
    private String logTag ="MyLocationList";
    public boolean adFree = false;



    @SuppressLint("ClickableViewAccessibility")
    private void loadList(){

        // Each column name maps by position to the view id at the same index in to, so
        // Locationname fills R.id.name and _id fills R.id._id; both arrays must keep the same
        // length and order.
        String[] from = new String[] { "Locationname", "LatLong", "time", "_id" };
        int[] to = new int[] {R.id.name , R.id.latlong, R.id.time, R.id._id };

        // The initial cursor comes from getDeletedLocations; typing in the filter box replaces it
        // with the cursor from searchLocations.
        Cursor locationCursor = database.getDeletedLocations();

        adapter = new SimpleCursorAdapter(this, R.layout.location_list_info, locationCursor ,from ,to,0){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView binds the cursor columns into the row; text sizes are then applied
                // on every call because recycled rows also pass through here.
                View row = super.getView(position, convertView, parent);

                TextView tv1 = row.findViewById(R.id.textView2);
                TextView tv2 = row.findViewById(R.id.textView3);
                TextView tv3 = row.findViewById(R.id.textView4);
                TextView tv4 = row.findViewById(R.id.latlong);
                TextView tv5 = row.findViewById(R.id.time);
                TextView tv6 = row.findViewById(R.id.name);
                // When the default locale's display language is English, the rows keep the
                // layout's text sizes; for any other language, including Ukrainian, all six text
                // views are set to size 12.
                if(!Locale.getDefault().getDisplayLanguage().equals("English"))
                { if(Locale.getDefault().getDisplayLanguage().equals("українська")){
                    tv1.setTextSize(12);
                    tv2.setTextSize(12);
                    tv3.setTextSize(12);
                    tv4.setTextSize(12);
                    tv5.setTextSize(12);
                    tv6.setTextSize(12);
                    Log.i("Language","Setting Size "+Locale.getDefault().getDisplayLanguage());
                }
                else{
                    tv1.setTextSize(12);
                    tv2.setTextSize(12);
                    tv3.setTextSize(12);
                    tv4.setTextSize(12);
                    tv5.setTextSize(12);
                    tv6.setTextSize(12);
                    Log.i("Language","Setting Size for other" +Locale.getDefault().getDisplayLanguage());
                }
                }


                return row;
            }
        };

        // Every call to loadList builds a new adapter, undo helper and set of listeners for this
        // same ListView, replacing the ones from the previous call.
        locationList = (ListView)this.findViewById(R.id.listView1);


        locationList.setAdapter(adapter);
        UndoDeleteHelper.DismissMode mode = UndoDeleteHelper.DismissMode.SINGLE_UNDO;
        undoManager = new UndoDeleteHelper(locationList, new UndoDeleteHelper.DismissCallback() {
            /**
             * Deletes the swiped location and returns the undo actions for it.
             *
             * @param view     ListView
             * @param position position of the swiped item
             * @return UndoAction for the dismissed item
             */
            @Override
            public UndoDeleteHelper.UndoAction onDismiss(AbsListView view, final int position) {
                // The item at a position is the adapter's cursor, already moved to that row. Its
                // columns are copied into the shared fields before deleteLocation runs, because
                // deleteLocation reads id.
                final Cursor item = (Cursor) view.getItemAtPosition(position);


                id = item.getString( item.getColumnIndexOrThrow("_id"));
                locationName = item.getString( item.getColumnIndexOrThrow("Locationname"));
                latLong = item.getString( item.getColumnIndexOrThrow("LatLong"));
                time = item.getString( item.getColumnIndexOrThrow("time"));
                //deleting from list
                deleteLocation();



                // onUndo reads the id field when undo actually runs, not a copy taken at swipe
                // time, so any tap or swipe in between changes which row it acts on.
                return new UndoDeleteHelper.UndoAction() {
                    /**
                     * Restores the location and reloads the list.
                     */
                    @Override
                    public void onUndo() {
                        // Passes the current id to markLocationDeleted, then rebuilds the whole
                        // list through loadList and shows a short toast.
                        database.markLocationDeleted(id);

                        loadList();
                        Toast.makeText(getBaseContext(), " Location Restored!",
                                Toast.LENGTH_SHORT).show();

                    }

                    /**
                     * Logs that the item is finally discarded.
                     */
                    @Override
                    public void onDiscard() {
                        Log.w("DISCARD","item "+ String.valueOf(position) + " now finally discarded");
                    }

                    /**
                     * @return message for the removed item
                     */
                    @Override
                    public String getMessage() {
                        return "Location deleted";
                    }
                };
            }
        }, mode);
        undoManager.setTimeout(5000); // 5 seconds
        undoManager.setAutoDismiss(false);



        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position, long rowId) {
                // Opens the detail screen for the clicked location.

                Cursor cursor = (Cursor) a.getItemAtPosition(position);
                Log.i(logTag, String.valueOf( position));
                // getColumnIndexOrThrow throws if a column is missing; the catch below then only
                // logs, and no detail screen opens.
                try{


                    locationName = cursor.getString( cursor.getColumnIndexOrThrow("Locationname"));
                    latLong = cursor.getString( cursor.getColumnIndexOrThrow("LatLong"));
                    time = cursor.getString( cursor.getColumnIndexOrThrow("time"));
                    id = cursor.getString( cursor.getColumnIndexOrThrow("_id"));

                    // The detail screen receives four extras under the keys locationName, Latlong,
                    // Time and _id. Intent keys match exactly, case included, so the reader must
                    // use these spellings.
                    detailIntent = new Intent(getApplicationContext(), LocationDetail.class);

                    detailIntent.putExtra("locationName", locationName);
                    detailIntent.putExtra("Latlong", latLong);
                    detailIntent.putExtra("Time",time);
                    detailIntent.putExtra("_id", id);
                    startDetail();
                } catch (Exception ex){
                    Log.e("MyLocationlist", "Error selecting list");
                    Log.e("MyLocation", ex.getMessage());

                }
            }

        });

        // Text changes in this box drive the adapter's filter, which in turn calls the query
        // provider set at the end of this method.
        final EditText myFilter = (EditText)this.findViewById(R.id.myFilter);
        myFilter.clearFocus();
        myFilter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Each change starts a new filter pass; Android's Filter runs runQuery on a worker
                // thread and then swaps the adapter's cursor for the result.
                adapter.getFilter().filter(s.toString());
            }
        });


        adapter.setFilterQueryProvider(new FilterQueryProvider() {

            public Cursor runQuery(CharSequence constraint) {

                // The full current text of the box is passed to searchLocations, and the cursor it
                // returns becomes the list's new source.
                return database.searchLocations(constraint.toString()) ;

            }
        });
    }

    /**
     * Opens whichever detailIntent was last built; it is assigned only in the item click handler,
     * so it must run after that assignment.
     */
    private void startDetail(){

        startActivity(this.detailIntent);

    }
    /**
     * Passes the row in the id field to markLocationNotDeleted, then sets isDeleteSync to N. On
     * the next resume, for a logged-in user with a network, that flag starts a delete sync. The
     * list is then rebuilt.
     */
    public void deleteLocation(){
        Log.i("MyLocationList", "Deleting Location");
        database.markLocationNotDeleted(this.id);
        AppUtils.saveString("isDeleteSync","N",this);
        Log.i("MyLocationList", "Location Deleted");
        Log.i("MyLocationList", "Refereshing List");
        this.loadList();
        Log.i("MyLocationList", "List Refereshed");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is the tab panel wrapping the locationlist layout; loadList finds
        // listView1 and myFilter in it, so this must be set before onResume.
        MainTabFactory mainTabFactory = new MainTabFactory( this );
        TabPanel mainTab = mainTabFactory.createTabPanel( "Saved" );
        mainTab.setContentLayout( R.layout.locationlist );
        setContentView( mainTab.show( 1, "SAVED" ) );


        // Opened once here and used by every later query; onCreate always runs before onResume, so
        // loadList finds it open.
        database = new LocationsDbAdapter(this);
        database.open();
        Log.i("MyLocationList","Cleaning All Data");
        Log.i("MyLocationList","Inserting new Data");
        Log.i("MyLocationList","Showing List");
        prefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The AdFree feature flag defaults to false when it is unset.
        adFree = FeatureFlags.getBoolean("AdFree", false, this);
        if(!adFree){
            new LocationFormatter();
        }


    }


    public void onDestroy(){
        Log.i(logTag, "OnDestroy");
        super.onDestroy();

    }
    public void onPause(){
        super.onPause();
        // Sets the retrieve flag to true on every pause.
        AppUtils.saveBoolean("com.telrorix.mylocation.location.KEY_RETRIEVE_FLAG", true,this);
        Log.i(logTag, "OnPause");
    }
    public void onResume(){
        super.onResume();
        // onCreate never loads the list, so this call is the first load and also picks up changes
        // made while the screen was hidden.
        loadList();
        Log.i(logTag, "OnResume");
        // Syncing runs only when IsLogin is true and IsSkip is false. The database adapter and
        // stored key are handed to HomeActivity before any sync call.
        if (AppUtils.getBooleanPreference("IsLogin", this)
                && !AppUtils.getBooleanPreference("IsSkip", this)) {
            Log.i(logTag, "Logged in, Syncing records.");
            HomeActivity.setDbAdapter(database);
            HomeActivity.setEncryptionKey(AppUtils.getStringPreference("key", this));
            try{

                // Each sync kind runs only while its flag is N. Setting it to P just before the
                // call stops later resumes from starting the same sync as long as the flag stays
                // P.
                if (AppUtils.isNetworkAvailable(this)  && AppUtils.getStringPreference("isDeleteSync",this).equalsIgnoreCase("N")){
                    Log.i(logTag, "Delete Syncing");
                    AppUtils.saveString("isDeleteSync", "P", this);
                    HomeActivity.syncDeletedLocations(this);
                }
                if (AppUtils.isNetworkAvailable(this)  && AppUtils.getStringPreference("isUpdateSync",this).equalsIgnoreCase("N")){
                    Log.i(logTag, "Update Syncing");
                    AppUtils.saveString("isUpdateSync", "P", this);
                    HomeActivity.syncLocationUpdates(this);
                }
                // The first fetch also runs when isFirstLogin is the empty string, not only when
                // it is N.
                if (AppUtils.isNetworkAvailable(this)  && (AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase("N")
                        || AppUtils.getStringPreference("isFirstLogin", this).equalsIgnoreCase(""))){
                    Log.i(logTag, "Fetching My Location");
                    AppUtils.saveString("isFirstLogin", "P", this);
                    HomeActivity.fetchLocations(this);
                }
                if (AppUtils.isNetworkAvailable(this)  && AppUtils.getStringPreference("isLocationSync",this).equalsIgnoreCase("N")){
                    Log.i(logTag, "Syncing Location");
                    AppUtils.saveString("isLocationSync", "P", this);
                    HomeActivity.syncPendingLocations(this);
                }

            } catch (Exception ex){

                // If any step throws, every flag still at P is reset to N so the next resume
                // retries. This also resets flags that were set to P on an earlier resume.
                Log.e(this.logTag, "Error while Resume syncing.." + ex.getMessage() +" Local "+ ex.getLocalizedMessage());
                ex.printStackTrace();
                if(AppUtils.getStringPreference("isDeleteSync",this).equalsIgnoreCase("P")){
                    Log.i(logTag, "DeleteSync My Location");
                    AppUtils.saveString("isDeleteSync", "N", this);
                }
                if(AppUtils.getStringPreference("isUpdateSync",this).equalsIgnoreCase("P")){
                    Log.i(logTag, "UpdateSync My Location");
                    AppUtils.saveString("isUpdateSync", "N", this);
                }
                if(AppUtils.getStringPreference("isFirstLogin",this).equalsIgnoreCase("P")){
                    Log.i(logTag, "Updating First login");
                    AppUtils.saveString("isFirstLogin", "N", this);
                }
                if(AppUtils.getStringPreference("isLocationSync",this).equalsIgnoreCase("P")){
                    Log.i(logTag, "Fetching My Location");
                    AppUtils.saveString("isLocationSync", "N", this);
                }
            }
        }
        else{
            Log.i(logTag, "Not logged in, so not syncing records.");
        }

    }
}
