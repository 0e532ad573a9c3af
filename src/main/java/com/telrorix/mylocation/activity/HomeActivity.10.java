package com.telrorix.mylocation.activity;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.models.User;
import com.telrorix.mylocation.utilities.AppUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends AppCompatActivity implements
        LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback,GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener {

    public static TextView addressView;
    private boolean tracking = false;
    private int zoomLevel = 18;
    public String logTag = "Home Activity", city, state, country;
    public String postalCode;
    public static boolean dataLoaded=false;
    public static RecyclerView friendsList2;
    public static int friendIndex;
    public ArrayList<User> users;


    
    /**
     * AsyncTask to handle reverse geocode lookup.
     */
    public class AddressLookupTask extends AsyncTask<Location, Void, String> {

        public Context context;
        public String action;
        /**
         * action picks the follow-up in onPostExecute. "AddressUpdate" writes the flag or calls
         * the server, and "Display" may show a toast.
         */
        public AddressLookupTask(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        @Override
        public String doInBackground(Location... params) {
            // Names come back in the device's default locale.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            String errorMessage = "", address2 = "";
            List<Address> addresses = null;
            
            // Get just a single address.
            Location location = params[0];
            try {
                // This asks for at most one match. Either exception returns a message in place of
                // an address, and onPostExecute decides by comparing that string.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException ioException) {
                errorMessage = getString(R.string.IO_Exception_getFromLocation);
                Log.e(logTag, errorMessage + " " + ioException.toString());
                ioException.printStackTrace();
                return errorMessage;
            } catch (IllegalArgumentException illegalArgumentException) {          
                errorMessage = getString(R.string.illegal_argument_exception,
                    location.getLatitude(), location.getLongitude());
                Log.e(logTag, errorMessage);
                illegalArgumentException.printStackTrace();
                return errorMessage;
            }
            // Any runtime failure in the parsing below returns the fixed "Address could not be
            // Fetched" text, which onPostExecute lists as a failure. Examples are get(0) on an
            // empty list or a null country name.
            try {
                String lastAddress = "";
                if (addresses != null) {
                final Address address = addresses.get(0);         
                final StringBuilder address1 = new StringBuilder("");
                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                    address1.append(address.getAddressLine(i)).append(", ");
                    Log.w(logTag, "Address " + address.getAddressLine(i));
                }                   
                address1.append(address.getCountryName().toString());
                lastAddress =  address1+"";
                Log.w("My loction address", "1"+lastAddress);
                
                address2 = addresses.get(0).getAddressLine(0);//line 1
                // These are fields of the outer activity, not locals. onPostExecute reads them
                // later, so a null result leaves the values from an earlier lookup in place.
                city = addresses.get(0).getLocality(); //city

                state = addresses.get(0).getAdminArea(); //state

                country = addresses.get(0).getCountryName(); //country
                postalCode = addresses.get(0).getPostalCode(); //postal code

                    // Missing or empty parts become placeholder words, so the concatenation and
                    // the server update never receive null.
                    if(city == null || city.equals("")){
                        city = "city";
                    }
                    if(state == null || state.equals("")){
                        state = "state";
                    }
                    if (country == null || country.equals("")){
                        country = "city";
                    }
                    if (postalCode == null || postalCode.equals("")){
                        postalCode = "postalCode";
                    }

                if (address2.equals("")) {
                    // This fallback joins the parts without separators, e.g. "Pune",
                    // "Maharashtra", "India", "411001" gives "PuneMaharashtraIndia411001".
                    address2 = city + state + country + postalCode;

                }

                Log.w("My location address 2", address2+"");
                Log.w(logTag, "Address "+address2);
                Log.w(logTag, "City "+city);
                Log.w(logTag, "State "+state);
                Log.w(logTag, "Country "+country);
                Log.w(logTag, "PostalCode "+postalCode);

                } else {
                    Log.w("My location address", "No Address returned!");
                }
                // The longer candidate wins, and a tie returns the joined lines. When the geocoder
                // gave null, both strings are still empty, so an empty string is returned.
                if (lastAddress.length()>=address2.length()){
                    Log.i(logTag, "Returning Address1 "+lastAddress);
                    return lastAddress;
                } else {
                    Log.i(logTag, "Returning Address2 "+address2);
                    return address2;
                }
            } catch (Exception e) {
                // If something went wrong
                Log.e(logTag, e.toString());
                return "Address could not be Fetched";
            }
        }

        @Override
        public void onPostExecute(String address) {
            // Only these exact strings count as a failed lookup. Any other text, including the
            // messages returned from the exception handlers above, goes down the success branch.
            if (address.equals("ADDRESS: ") || address.equals("ADDRESS: Address Not available, Please check Internet connection")
                    || address.equals("ADDRESS: Address could not be Fetched") || address.equals("Address Not available, Please check Internet connection")
                    || address.equals("Address could not be Fetched")) {

                if (address.equals("Address Not available, Please check Internet connection")){

                    // An update that could not reach the network is recorded as "N" under
                    // "IsAddressUpdated".
                    if (action.equals("AddressUpdate")){
                        AppUtils.saveString("IsAddressUpdated", "N", HomeActivity.this);
                    }
                    else if (action.equals("Display")){
                        Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    if (action.equals("AddressUpdate")){
                        AppUtils.saveString("IsAddressUpdated", "N", HomeActivity.this);
                    }
                    Log.w(logTag, "Address is not avialable");
                }


            } else {
                Log.w(logTag, "Address is avialable");
                Log.w(logTag, "City: "+city+" State: "+state+" Country: "+country+" Pincode: "+postalCode);

                if (action.equals("AddressUpdate")){
                    try {
                        // The server receives the outer fields filled in doInBackground. A failure
                        // here is only logged.
                        AppUtils.updateAddressOnServer(HomeActivity.this, city, state, country, postalCode);

                    } catch (Exception e) {
                        Log.e(logTag, "Error - onPostExecute google " + e.toString());
                    }
                }
                else if (action.equals("Display")){
                    ;
                }
            }
        }
    }


    /**
     * This fragment returns whatever dialog was passed in. setDialog must run before the fragment
     * is shown, or onCreateDialog returns null.
     */
    public static class DialogHolderFragment extends DialogFragment {

        private Dialog dialog = null;

        public void setDialog(Dialog dialog) {

            this.dialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            return dialog;
        }
    }
    
    /**
     * This task handles one record. Only the task whose recordIndex equals lastIndex stores "Y"
     * under "isLocationSync".
     */
    public static class LocationSyncTask extends AsyncTask<String, Void, String> {
        private int startRecord, recordId;
        private String city, state, country, postalCode;
        private Context context;
        private int lastIndex, recordIndex;


        public LocationSyncTask(int recordId, String city, String state, String country, String postalCode, int recordIndex, int lastIndex, Context context) {
            this.startRecord = startRecord;
            this.recordId = recordId;
            this.city = city;
            this.state = state;
            this.country = country;
            this.postalCode = postalCode;
            this.context = context;
            this.lastIndex = lastIndex;
            this.recordIndex= recordIndex;
            
        }

        @Override
        public String doInBackground(String... params) {

            Log.i("HomeActivity", "Location Sync called  in background for Id " + recordId);
            // Exceptions from sendUserLocation are swallowed, so onPostExecute still runs and the
            // record counts toward completion even if sending failed.
            try {
                HomeActivity.sendUserLocation(context,String.valueOf( recordId),  city,  state,  country,  postalCode);
                Log.i("HomeActivity", "Downloaded For ID " + recordId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return String.valueOf(startRecord);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            if (recordIndex == lastIndex) {
                Log.i("HomeActivity", "Last Record is  " + recordIndex);
                AppUtils.saveString("isLocationSync", "Y", context);
            } else {
                Log.i("HomeActivity", "Current Record is  " + recordIndex);
            }
            // This is set after every record, not just the last one.
            HomeActivity.dataLoaded=true;
            Log.d("checkLog", "onPostExecute: "+dataLoaded);

        }
    }
}
