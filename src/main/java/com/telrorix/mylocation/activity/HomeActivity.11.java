package com.telrorix.mylocation.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.adapters.MyFriendsAdapter;
import com.telrorix.mylocation.models.FriendsUid;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.DateUtils;
import unnamed.Encryptor;

public class HomeActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener {

    private String lastSavedLocation = "";
    private String defaultLocation2 = "18.60238640|73.90699270|10/27/2013 9:16:31 AM|Pune";
    public double myLatitude;


    public boolean isFriendSynced = false;
    private boolean isDialogOpen;


    public static Dialog loadingDialog;

    /**
     * Set by a task whose image retry failed, then read and cleared by the final task of the
     * batch.
     */
    private static boolean trackingActive;
    private static String cachedString;

    public boolean isFirstLoad = false;
    public boolean isReady = false;
    public String logTag = "Home Activity";
    public SupportMapFragment mapFragment;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    private FirebaseAuth firebaseAuth;

    /**
     * These statics are shared with ImageDownloaderTask, which replaces them when a batch
     * completes.
     */
    public static ArrayList<UserImageList> userImageList;
    public static ArrayList<FriendsUid> friendUidList;


    public static RecyclerView friendsRecyclerView;
    public static MyFriendsAdapter friendsAdapter;
    public static boolean dataLoaded;
    public String installedVersion;
    public String userName;

    /**
     * This is a static class, so it reaches the activity only through the static fields and the
     * context passed in. Each task handles one friend, and index and total mark the final one.
     */
    public static class ImageDownloaderTask extends AsyncTask<String, Void, String> {
        public InputStream iStream;
        private String fallbackUrl;
        private int attemptCount = 0;

        private int userId;
        private String userName;
        private String lastName;
        private String email;
        private String phone;
        private String address;
        private String city;
        private String country;
        private String latitude;
        private String longitude;
        private String createdAt;
        private String imageUrl;
        private String city2;
        private String imageFileName;
        private String key;
        private String firebaseUid;
        private int currentIndex, totalCount;
        private boolean isRefresh;
        private Context c;

        /**
         * The task whose index equals total also finishes the batch: it dismisses the dialog,
         * pushes friend uids and rebuilds the list. Callers must pass a matching index for exactly
         * that task.
         */
        public ImageDownloaderTask(int id, String username, String lastname, String email1,
                                   String phone1, String address1, String city1, String country1,
                                   String latitude1, String longitude1, String createdAt1,
                                   String imageUrl1, String city21, String imageFileName1, String key1,
                                   String uid, int index, int total, boolean isRefresh1, Context c1) {
            this.userId = id;
            this.userName = username;
            this.lastName = lastname;
            this.email = email1;
            this.phone = phone1;
            this.address = address1;
            this.city = city1;
            this.country = country1;
            this.latitude = latitude1;
            this.longitude = longitude1;
            this.createdAt = createdAt1;
            this.imageUrl = imageUrl1;
            this.city2 = city21;
            this.imageFileName = imageFileName1;
            this.key = key1;
            this.firebaseUid = uid;
            this.c = c1;
            this.totalCount = total;
            this.currentIndex = index;
            this.isRefresh = isRefresh1;
        }

        /**
         * Background Async Task to Download the Image
         */
        @Override
        public String doInBackground(String... args) {
            Log.i("HomeActivity", "ImageDownloaderTaskCall in background for Id " + userId);
            // Image URL from Server
            String src = args[0];

            double random = Math.random();
            try {
                // random is in [0, 1), so ImageNo is 1 to 11. For example, 0.95 * 11 + 1 = 11.45,
                // which truncates to 11.
                int ImageNo = (int) (random * 11.0 + 1.0);
                Log.d("HomeActivity", "Image URL is " + src);
                if (src.equals("")) {
                    // A blank URL becomes baseImageUrl + the uppercase first letter of userName +
                    // "-" + ImageNo + ".jpg", e.g. "asha" with 7 gives "A-7.jpg". An empty
                    // userName throws here, and the outer catch then skips the file, the insert
                    // and the location read.
                    src = App.baseImageUrl + userName.substring(0, 1).toUpperCase() + "-" + ImageNo + ".jpg";
                    imageUrl = src;
                }
                Log.i("HomeActivity", "Image URL is " + src);

                try {
                    iStream = new URL(src).openStream();
                } catch (Exception e) {
                    AppUtils.checkServerConfigIfNeeded(c);
                    e.printStackTrace();
                    Log.e("HomeActivity", "Error while downloading image of user " + userName + " " + src);
                    Log.i("HomeActivty", "Random image is " + ImageNo);
                    src = App.baseImageUrl + userName.substring(0, 1).toUpperCase() + "-" + ImageNo + ".jpg";
                    imageUrl = src;
                    Log.w("HomeActivity", "Retrying.. with URL " + src);
                    try {
                        iStream = new URL(src).openStream();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        setTrackingActive(true);
                    }


                }

                // This stays empty if reading fails, including the null-stream case caught below.
                // An empty file and an empty blob are then stored instead.
                byte[] bitmapdata = new byte[0];
                try {
                    bitmapdata = readBytes(iStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("HomeActivity", "Exception Error while downloading image of user " + userName);
                    e.printStackTrace();

                }

                String folderPath = AppUtils.getStringPreference("Path", c);
                File imgDir = null;
                try {
                    String fileName = "images";
                    imgDir = new File(folderPath, fileName);
                    if (!imgDir.exists()) {
                        imgDir.mkdirs();
                    }
                    // The images subfolder is appended only if nothing above threw; otherwise the
                    // file goes straight into the "Path" folder.
                    folderPath += ("/" + fileName);
                } catch (Exception exception) {
                    Log.e("HomeActivity", "Error while creating directory");
                }

                Math.random();

                // Each friend has one image file named by userId, and any earlier file is deleted
                // before writing.
                File newFile = new File(folderPath, userId + ".jpg");
                if (newFile.exists()) {
                    boolean delete = newFile.delete();
                    Log.i("HomeActivity", newFile.getPath() + " Photo deleted.. " + delete);
                }
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(newFile.getPath());
                    Log.i("HomeActivity", "Path is " + newFile.getPath());
                    fos.flush();
                    fos.write(bitmapdata);
                    fos.close();
                    Log.i("HomeActivity", "External File written");
                } catch (IOException e) {
                    Log.e("HomeActivity", "Exception in writing external file", e);
                }


                // insertFriend runs inside this log call, so removing or trimming the log line
                // would also drop the friend row from the local database.
                Log.i("HomeActivity", "Status for Saving in DB is " +
                        getDbAdapter().insertFriend(
                                userId, userName, lastName, email, phone, address,
                                city, country, latitude, longitude, createdAt, imageUrl,
                                newFile.getPath(), city2, key, firebaseUid, bitmapdata));

                Log.i("HomeActivity", "Downloaded For ID " + userId);

                // The read is only registered here, and doInBackground returns without waiting for
                // it. So onPostExecute may run before or after this callback updates the row.
                // Firebase delivers the callback on the main thread, which is why it can touch the
                // RecyclerView.
                FirebaseDatabase.getInstance().getReference("User").child(firebaseUid).child("location").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get user value
                        if (dataSnapshot.getValue() != null) {
                            try {
                                Log.i("HomeActivity-InBack", "ID is " + userId);
                                // A missing last_location or last_location_updated_at child throws
                                // here. The catch below logs it and leaves the row unchanged.
                                String value = dataSnapshot.child("last_location")
                                        .getValue().toString();
                                Log.i("HomeActivity-InBack", "Key is " + (key != null ? "set" : "null"));
                                // The stored location is encrypted with this friend's key, and
                                // only the decrypted value is saved locally.
                                String decryption = Encryptor.decrypt(key, value);
                                String lastUpdatedAt = dataSnapshot.child("last_location_updated_at")
                                        .getValue().toString();
                                Log.i("HomeActivity-InBack", "For ID " + userId + " Location is " + value + " " +
                                        "Location updated at is " + lastUpdatedAt);
                                Log.d("HomeActivity-InBack", "Key is " + (key != null ? "set" : "null"));
                                Log.d("HomeActivity-InBack", "Decrypted value is " + decryption);
                                // This converts from the pattern with a zone field to the same
                                // pattern without it. The result is only logged.
                                final String dateTimeValue = DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss ZZZ",
                                        "yyyy-MM-dd HH:mm:ss", lastUpdatedAt);
                                Log.d("HomeActivity-InBack", "LastUpdateAt is " + dateTimeValue);

                                // The location update happens inside the log call; the log line
                                // cannot be removed without moving the call out.
                                Log.i("HomeActivity-InBack", "Status of Updating latlong value of record is  " + getDbAdapter()
                                        .updateFriendLastLocation(decryption, String.valueOf(userId)));


                                // The time update also runs inside the log call, and it repeats
                                // the conversion done for dateTimeValue rather than reusing it.
                                Log.i("HomeActivity-InBack", "Status of Updating  LastupdatedAt value of record is  " +
                                        getDbAdapter().updateFriendLastLocationTime(DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss " +
                                                        "ZZZ",
                                                "yyyy-MM-dd HH:mm:ss", lastUpdatedAt)
                                                , String.valueOf(userId)));
                                Log.i("HomeActivity-InBack", "Current Record " + currentIndex + " Size is " + totalCount);
                                // Only the task whose index equals total rebuilds the list, and
                                // onPostExecute does the same. Whichever of the two runs later
                                // decides what the adapter shows.
                                if ((currentIndex == totalCount)) {
                                    if (!isRefresh) {
                                        userImageList = new ArrayList<UserImageList>();
                                        userImageList = getDbAdapter().getFriendsList();
                                        Log.w("HomeActivity-InBack", "Count of user with Image is stored is " + getDbAdapter().getFriendsList());
                                        Log.w("HomeActivity-InBack", "Count of user with Image is.. " + userImageList.size());
                                        friendsAdapter = new MyFriendsAdapter(c, userImageList, "myFriend");
                                        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(c));
                                        friendsRecyclerView.setAdapter(friendsAdapter);
                                        friendsRecyclerView.setHasFixedSize(true);
                                    }

                                }

                            } catch (Exception e) {
                                Log.e("HomeActivity-InBack", "Inbackground -Error Refreshing.. " + e.toString());
                            }
                        } else {
                            Log.i("HomeActivity-InBack", "No data is avaialble");
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("HomeActivity-InBack", "getUser:onCancelled", databaseError.toException());
                    }
                });


            } catch (Exception e) {
                Log.e("HomeActivity", "Error while downloading image of user " + userName + " " + src);

                e.printStackTrace();
            }


            return String.valueOf(userId);
        }


        /**
         * After completing background task
         **/
        @Override
        public void onPostExecute(String file_url) {
            // This runs on the main thread, after doInBackground returns.
            super.onPostExecute(file_url);
            Log.d("checkResult", "onPostExecute: " + file_url);
            Log.i("Postresutl", "Current Record " + currentIndex + " Size is " + totalCount);
            if ((currentIndex == totalCount)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                friendUidList = new ArrayList<FriendsUid>();
                ArrayList<String> temp = new ArrayList<String>();
                AppUtils.getStringPreference("uid", c).equals("");
                friendUidList = getDbAdapter().getFriendUids();
                String uid = AppUtils.getStringPreference("uid", c);
                Log.i("HomeActivity-OnPost", "Uid " + uid);
                DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("User");
                // The old friends node is removed before the loop writes the current uid/id pairs.
                // Writes from one client are applied in order, so the node ends up with exactly
                // the rows in the local database.
                myRef.child(uid).child("friends").removeValue();

                for (int i = 0; i < friendUidList.size(); i++) {
                    myRef.child(uid).child("friends").child(friendUidList.get(i).getUid()).child("id").setValue(friendUidList.get(i).getId());
                    Log.i("HomeActivity-OnPost", "Friends " + friendUidList.get(i).getUid());
                }

                // trackingActive is static, so a failed retry in any task that ran before this
                // point marks the whole sync as "N". The flag is cleared here so the next batch
                // starts clean.
                if (!isTrackingActive()) {
                    AppUtils.saveString("isFriendSynced", "Y", c);
                } else {
                    AppUtils.saveString("isFriendSynced", "N", c);
                    setTrackingActive(false);
                }
                Log.i("HomeActivity-OnPost", "isFriendSynced flag is " + AppUtils.getStringPreference("isFriendSynced", c));
                Log.i("HomeActivity-OnPost", "Loging.. Friends " + friendUidList);
                // userImageList must already be assigned when the final task reaches this point.
                for (int l = 0; l < userImageList.size(); l++) {
                    Log.i("HomeActivity-OnPost", "UserArrayList2 id: " + userImageList.get(l).getId() + " FirstName: " + userImageList.get(l).getFirstname());

                }

                if (!isRefresh) {
                    userImageList = new ArrayList<UserImageList>();
                    userImageList = getDbAdapter().getFriendsList();
                    Log.w("HomeActivity-OnPost", "Count of user with Image is stored is " + getDbAdapter().getFriendsList());
                    Log.w("HomeActivity-OnPost", "Count of user with Image is.. " + userImageList.size());
                    friendsAdapter = new MyFriendsAdapter(c, userImageList, "myFriend");
                    friendsRecyclerView.setLayoutManager(new LinearLayoutManager(c));
                    friendsRecyclerView.setAdapter(friendsAdapter);
                    friendsRecyclerView.setHasFixedSize(true);
                }

            }
            // This is set after every task, not only the final one.
            dataLoaded = true;
            Log.d("HomeActivity-OnPost", "CheckLog: " + dataLoaded);
        }

        /**
         * Reads the stream to its end in 1024-byte chunks. A null stream throws.
         */
        public byte[] readBytes(InputStream stream) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int i;
            while ((i = stream.read(buff)) != -1) {
                baos.write(buff, 0, i);
            }
            return baos.toByteArray();
        }
    }


    public class StoreVersionTask extends AsyncTask<Void, String, String> {
        private StoreVersionTask() {
        }

        @Override
        public String doInBackground(Void... voids) {
            String newVersion = "";
            try {
                // Any failure, including a timeout after 30 seconds, returns the empty string.
                newVersion =
                        Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                                .timeout(30000)
                                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                .referrer("http://www.google.com").get()
                                .g2("div[itemprop=softwareVersion]")
                                .v().Q1();

                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }


        @Override
        public void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            new AlertDialog.Builder(HomeActivity.this)
                    .setTitle("Updated app available!")
                    .setMessage("Want to update app?")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //That will call the Google Play from within your app
                            //but if Google Play is not installed it will launch your browser with the URL
                            final String appPackageName = getPackageName();
                            try {
                                // The market scheme opens the store app. With no handler,
                                // ActivityNotFoundException falls back to the web page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }
    }

    /**
     * This scrapes the installed app's store page for its version and compares it with
     * installedVersion. A mismatch then triggers a Firebase read of the mandatory minimum version.
     */
    public class AppVersionCheckTask extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;

        private AppVersionCheckTask() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public JSONObject doInBackground(String... params) {

            try {
                String URL = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it";
                Log.i(logTag, "App URL is" + URL);
                Element doc = Jsoup.connect(URL).get();
                Elements version_elements = doc.l1("htlgb");
                // This takes the seventh "htlgb" element. Too few elements throw, and the catch
                // leaves userName as it was.
                String elementsVersion = version_elements.get(6).r2();
                // The scraped version is stored in the activity's userName field, which
                // onPostExecute compares.
                userName = elementsVersion;

                Log.i(logTag, "App Version is " + userName);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned object is always empty; the result travels through userName instead.
            JSONObject rs = new JSONObject();
            return rs;
        }

        @Override
        public void onPostExecute(JSONObject json) {
            if (userName != null) {
                // installedVersion must be set before this task finishes. An equal version,
                // ignoring case, does nothing more.
                if (!installedVersion.equalsIgnoreCase(userName)) {
                    // This is checked only before the read is registered, so the callback can
                    // still arrive after the activity starts finishing.
                    if (!isFinishing()) {
                        try {
                            Log.w(logTag, "Checking AppVersion for " + userName);
                            FirebaseDatabase.getInstance().getReference("AppVersion")
                                    .child("Android").child("Mandatory")
                                    .addListenerForSingleValueEvent(
                                            new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    if (dataSnapshot.getValue() != null) {
                                                        String minimumversion = dataSnapshot.getValue().toString();
                                                        try {
                                                            // A result of 2 is the branch logged as installed
                                                            // below the mandatory version.
                                                            if (AppUtils.compareVersions(installedVersion, minimumversion) == 2) {
                                                                Log.i(logTag, "Mandatory is true current version " + installedVersion + " is less than " +
                                                                        "Mandatory " +
                                                                        "Version " + dataSnapshot.getValue().toString());
                                                                isFirstLoad = true;
                                                                // Resetting the last check time to 0 makes the
                                                                // stored check time as old as possible.
                                                                AppUtils.saveLong("LastAppUpdateCheck", 0L, HomeActivity.this);
                                                                updateLocationUi(HomeActivity.this, isFirstLoad);

                                                            } else {
                                                                Log.i(logTag, "Mandatory is false " + dataSnapshot.getValue().toString());
                                                                isFirstLoad = false;
                                                                updateLocationUi(HomeActivity.this, false);
                                                            }
                                                        } catch (Exception e) {
                                                            Log.e(logTag, e.getLocalizedMessage());
                                                            Log.e(logTag, e.toString());
                                                        }
                                                    } else {
                                                        Log.i(logTag, "No data is avaialble");
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    Log.w("", "getUser:onCancelled", databaseError.toException());
                                                    if (getActiveDialog(HomeActivity.this) != null) {
                                                        if (getActiveDialog(HomeActivity.this).isShowing()) {
                                                            getActiveDialog(HomeActivity.this).dismiss();
                                                        }
                                                    }
                                                }
                                            }
                                    );

                        } catch (Exception e) {
                            // If registering the read throws, the UI is still updated with the
                            // current isFirstLoad.
                            if (!isFinishing()) {
                                updateLocationUi(HomeActivity.this, isFirstLoad);
                            }
                        }
                    }
                }
            } else {
                super.onPostExecute(json);
            }
        }
    }
}
