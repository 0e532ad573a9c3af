/*
 * Shows the signed-in user's profile from stored preferences and lets users whose stored type is
 * "normal" edit their names, phone, birth date, password and photo, then send the changes to the
 * server as a multipart request. Accounts with any other stored type see locked fields and a
 * provider badge. The screen also handles logout, account deletion, and regenerating and sharing
 * an invitation code. State moves between handlers through fields: onActivityResult sets
 * imageFile, compressProfileImage may shrink it, and doUpdate uploads it; pickDate fills calendar
 * and datePickerDialog, which doUpdate reads for the age check. Logout and deletion reset the
 * stored keys, clear local data and restart MainActivity as a new task root.
 */
package com.telrorix.mylocation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.interfaces.API;
import com.rilixtech.CountryCodePicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiResponse;
import unnamed.AppConfig;
import unnamed.DownloadCallback;
import unnamed.PromoCodeResponse;
import unnamed.TokenUpdateResponse;

import static com.telrorix.mylocation.utilities.AppUtils.getStringPreference;
import static com.telrorix.mylocation.utilities.AppUtils.checkServerConfigIfNeeded;
import static com.telrorix.mylocation.utilities.AppUtils.isNetworkAvailable;
import static com.telrorix.mylocation.utilities.AppUtils.saveBoolean;
import static com.telrorix.mylocation.utilities.AppUtils.saveLong;
import static com.telrorix.mylocation.utilities.AppUtils.saveString;
import static com.telrorix.mylocation.utilities.AppUtils.showLogoutDialog;
import static com.telrorix.mylocation.utilities.ImageUtils.getFileFromUri;
import static unnamed.DateUtils.getCurrentDateTime;

public class MyProfileActivity extends AppCompatActivity {
    public String basePath = "";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result; the
     * two values must stay different.
     */
    public int cameraRequestCode = 1;
    public int galleryRequestCode = 2;
    /**
     * Absolute path of the temp file handed to the camera app. The camera result does not carry
     * the file, so onActivityResult rebuilds it from this path. It is also saved in
     * onSaveInstanceState, so the path survives if the activity is recreated while the camera is
     * open.
     */
    public String imagePath;
    /**
     * Holds the birth date being edited. pickDate seeds it from etDOB, dateSetListener overwrites
     * it with the picked date, and doUpdate reads it once a picker has been opened.
     */
    public Calendar calendar = Calendar.getInstance();
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public ArrayList<com.nguyenhoanglam.imagepicker.model.Image> pickedImages;
    /**
     * Session id loaded in init and sent by doUpdate and reGenerateCode; logout and deletion read
     * it from preferences again instead.
     */
    public String sessionId = "";
    /**
     * Stored login type. "normal" unlocks editing in init, and "facebook", "gmail" and "twitter"
     * pick the badge and the provider sign-out path in logout.
     */
    public String loginType = "";
    /**
     * Set only to the dialog shown after a successful deletion; onBackPressed ignores back while
     * it is showing.
     */
    public Dialog alertDialog;
    public String logTag = "MyProfileActivity";
    /**
     * These views are bound by ButterKnife.bind in onCreate and are null until then, so nothing
     * may touch them before that call.
     */
    @BindView(R.id.ivProfile)
    public ImageView ivProfile;
    @BindView(R.id.llUpdate)
    public LinearLayout llUpdate;
    @BindView(R.id.llLoginVia)
    public LinearLayout llLoginVia;
    @BindView(R.id.llVia)
    public LinearLayout llVia;
    @BindView(R.id.tvLoginVia)
    public TextView tvLoginVia;
    @BindView(R.id.etFirstName)
    public EditText etFirstName;
    @BindView(R.id.etLastName)
    public EditText etLastName;
    @BindView(R.id.phone_number_edt)
    public AppCompatEditText phone_number_edt;
    @BindView(R.id.etDOB)
    public EditText etDOB;
    @BindView(R.id.etPassword)
    public EditText etPassword;
    @BindView(R.id.etCPassword)
    public EditText etCPassword;
    @BindView(R.id.llLoginImage)
    public ImageView llLoginImage;
    @BindView(R.id.tvLogout)
    public TextView tvLogout;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvPromoCode)
    public TextView tvPromoCode;
    @BindView(R.id.tvReGenCode)
    public TextView tvReGenCode;
    @BindView(R.id.etEmail)
    public EditText etEmail;
    @BindView(R.id.codeMobile)
    public CountryCodePicker codeMobile;
    /**
     * Photo to upload with the next update. Null means no new photo was picked, and doUpdate then
     * sends no image part.
     */
    private File imageFile;
    /**
     * Birth date as dd/MM/yyyy text, used as an intermediate so the parsed birth date carries no
     * time of day.
     */
    private String formattedDob;
    /**
     * Non-null once pickDate has run in this instance. doUpdate then takes the birth date from
     * calendar instead of parsing etDOB.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * doUpdate fills these with today's day, 1-based month and year to build currentDate.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;
    /**
     * Birth date as parsed by doUpdate; it stays at its earlier value, or null, if parsing fails.
     */
    private Date selectedDate;
    private Date currentDate;
    /**
     * Whole years between today and the birth date, written by logDateDifference and tested
     * against 18 in doUpdate. It starts at 0, so an update whose birth date never parsed is
     * rejected on first use.
     */
    private int ageInYears = 0;

    /**
     * Shared by logout and deletion, which each replace it with a fresh adapter before opening it.
     */
    private static LocationsDbAdapter dbAdapter;

    /**
     * Counts one-month steps from the earlier date until the calendar is no longer before the
     * later date, then subtracts one. Example: from the 15th of one month to the 10th two months
     * on, the steps land on the 15th of the next month (1), then the 15th of the month after (2,
     * no longer before), so it returns 1. Equal dates never loop and give -1.
     */
    private int monthsBetween(Date a, Date b) {
        int m = 0;
        Calendar cal = Calendar.getInstance();
        // The arguments may come in either order; when a is later, the calendar starts at b and b
        // is replaced by a, so the loop always walks forward.
        if (a.before(b)) {
            cal.setTime(a);
        } else {
            cal.setTime(b);
            b = a;
        }
        while (cal.getTime().before(b)) {
            cal.add(Calendar.MONTH, 1);
            m++;
        }
        return m - 1;
    }

    /**
     * Expects a to be the later date (today) and b the birth date. It subtracts b's day-of-year
     * from a and then compares calendar years. Example: born on day 200, and a is day 150 of the
     * year 18 years later; going back 200 days lands in the previous calendar year, giving 17. On
     * day 250 the shift stays in the same year and gives 18.
     */
    private int yearsBetween(Date a, Date b) {
        Calendar now = GregorianCalendar.getInstance();
        Calendar dob = GregorianCalendar.getInstance();
        now.setTime(a);
        dob.setTime(b);
        // shift back by the birth day-of-year so the year difference counts full years only
        now.add(Calendar.DAY_OF_YEAR, -dob.get(Calendar.DAY_OF_YEAR));
        return now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
    }

    /**
     * date1 must be the later date, because yearsBetween depends on the order. Only the year count
     * is kept, in ageInYears; the month and day counts are just logged.
     */
    private void logDateDifference(Date date1, Date date2) {
        //milliseconds
        long different = date1.getTime() - date2.getTime();
        int mm = monthsBetween(date1, date2);
        int yy = yearsBetween(date1, date2);

        // The conversion truncates, so a gap of 9.9 days counts as 9.
        long diffDays = TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS);
        ageInYears = yy;
        Log.d("date", "checkdffrnce: Diff " + different);
        Log.d("date", "checkdffrnce: Year" + yy);
        Log.d("date", "checkdffrnce: Month" + mm);
        Log.d("date", "checkdffrnce: Day" + diffDays);

    }

    /**
     * createTempFile puts random characters between the prefix and ".jpg", so each capture gets a
     * new file in the app's external Pictures folder. The path is stored in imagePath before
     * returning, because the camera result is later found only through that field.
     */
    private File createTempImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + "MyProfile_";
        File storageDir = getExternalFilesDir("/Pictures/");
        File imageFile;
        imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Compresses imageFile with Luban into the internal files folder, using the given gear and a
     * max size of 100. The result is shown in ivProfile and copied over imageFile, so doUpdate
     * uploads the smaller bytes under the same path. The result arrives through DownloadCallback,
     * and the method calls itself again while the file is still over the threshold. It does
     * nothing when imageFile is null.
     */
    private void compressProfileImage(int targettedSize) {
        if (imageFile == null) {
            return;
        }
        me.shaohui.advancedluban.Luban.compress(imageFile, getFilesDir())
                .putGear(targettedSize)
                .setMaxSize(100)
                .launch(new DownloadCallback() {
                    @Override
                    public void onStart() {
                        Log.i("luban", "start");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The preview switches to the compressed output before the copy, so the
                        // image shown and the file uploaded match once the copy succeeds.
                        ivProfile.setImageURI(Uri.fromFile(file));
                        // If Luban hands back the input file itself, there is nothing to copy and
                        // no further pass is started.
                        if (file.equals(imageFile)) return;
                        try {
                            // A failed copy is only printed. imageFile then keeps its earlier
                            // bytes, and the size check below may start another pass on them.
                            copyFile(file, imageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Log.d("path", "onSuccess: " + file.getPath());
                        Log.d("path", "onSuccess: actual" + imageFile.getPath());
                        if (imageFile != null) {
                            // Integer division sets the threshold: 103,423 bytes / 1024 is 100,
                            // which is not above 100 and stops the passes, while 103,424 bytes
                            // gives 101 and compresses again.
                            if (imageFile.length() / 1024 > 100) {

                                compressProfileImage(3);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates missing parent folders and the target, then copies the whole source from position 0
     * into the target. FileOutputStream truncates an existing target first, so the copy replaces
     * its old contents instead of merging with them.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            //copy file
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            // The channels are closed here and again in finally. Closing an already closed
            // FileChannel has no effect, and finally still closes them if the transfer throws.
            inChannel.close();
            outChannel.close();
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Deletes depth-first: the children of a folder go before the folder itself. It returns false
     * at the first child that cannot be deleted and leaves the remaining siblings in place. A
     * plain file or an empty folder is deleted directly, and a path that does not exist returns
     * false from delete.
     */
    static public boolean deleteRecursively(File directoryToBeDeleted) {
        if (directoryToBeDeleted.isDirectory()) {
            String[] children = directoryToBeDeleted.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(directoryToBeDeleted, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return directoryToBeDeleted.delete();
    }

    /**
     * Sends the logout call with the stored user id, password, session id and the stored "token"
     * preference. When the server returns status 1, the handler signs out of the provider, marks
     * the user offline in Firebase, clears the local database, files and stored keys, and restarts
     * MainActivity. When the server returns the "logged in from other device" message, it clears
     * files and keys and shows the logout dialog. Any other reply shows a toast.
     */
    private void logout(String user_id, String password, String sessionId, String token) {
        Dialog progressDialog = ProgressDialog.show(this, "Logging Out...", "");
        progressDialog.show();
        API apiService = App.retrofit.create(API.class);
        Call<TokenUpdateResponse> call = apiService.logout(AppConfig.apiKey, user_id, password, sessionId, token);

        call.enqueue(new Callback<TokenUpdateResponse>() {
            @Override
            public void onFailure(Call<TokenUpdateResponse> call, Throwable t) {

                // progressDialog is a captured local, and both callbacks dismiss it first, so it
                // closes on every outcome.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                // Timeouts are recognised only by this exact message text. Every other failure
                // gets the generic toast, and both cases then run checkServerConfigIfNeeded.
                if ("connect timed out".equals(t.getLocalizedMessage())) {
                    Toast.makeText(MyProfileActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyProfileActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                checkServerConfigIfNeeded(MyProfileActivity.this);
            }

            @Override
            public void onResponse(Call<TokenUpdateResponse> call, Response<TokenUpdateResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                try {
                    // Everything in this handler sits inside the try that ends below. A null body
                    // or a null message throws, and the catch only logs it; the progress dialog
                    // was already dismissed, but no toast appears.
                    if (response.body().getStatus() == 1) {

                        // Provider sign-out follows the stored login type. For "gmail", access is
                        // revoked before the sign-out, and the sign-out listener only logs. Any
                        // other type, including "normal", skips provider sign-out.
                        if (loginType.equals("facebook")) {
                            LoginManager.getInstance().logOut();
                        } else if (loginType.equals("gmail")) {
                            MainActivity.googleSignInClient.revokeAccess();
                            MainActivity.googleSignInClient.signOut().addOnCompleteListener(MyProfileActivity.this, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Log.i("MyProfileActivity", "Signing Out from google");
                                }
                            });
                        } else if (loginType.equals("twitter")) {
                            MainActivity.twitterLogout(MyProfileActivity.this);
                        } else {
                            Log.i("MyProfileActivity", "Normal Log Out...");
                        }
                        // An empty uid means there is no Firebase user node to update, so the
                        // last_seen and status writes are skipped.
                        String user = getStringPreference("uid", MyProfileActivity.this);
                        if (!user.equals("")) {
                            Log.d("MyLocation", "Updating for user" + user);
                            // Both values are written under User/<uid>, at last_seen and status,
                            // so other readers of that node see the time of this logout and the
                            // "LoggedOut" state.
                            DatabaseReference user_ref = FirebaseDatabase.getInstance().getReference("User");
                            user_ref.child(user + "/last_seen").setValue(getCurrentDateTime());
                            user_ref.child(user + "/status").setValue("LoggedOut");
                        }
                        // A new adapter replaces the shared static one and stays open through
                        // deleteAllFriends and the later deleteAllLocations, and is closed only
                        // after both.
                        setDbAdapter(new LocationsDbAdapter(MyProfileActivity.this));
                        getDbAdapter().open();
                        Log.i("MyProfileActivity", "Record deletion is " + String.valueOf(getDbAdapter().deleteAllFriends()));
                        try {
                            // Folder deletion is wrapped so that a failure is only logged and the
                            // rest of the logout still runs.
                            String mchatImageDir = getStringPreference("Path", MyProfileActivity.this) + "/images";
                            File imageDir = new File(mchatImageDir);
                            deleteRecursively(imageDir);
                            deleteRecursively(getApplicationContext().getCacheDir());
                            Log.i("MyProfileActivity", "Directory Deleted.");
                        } catch (Exception e) {
                            Log.e("MyProfileActivity", "On Directory deletion" + e.getMessage());
                        }
                        // Resets the session, identity, profile, promo, location, sync and
                        // tracking keys. LastLocation goes back to "0.0,0.0", TrackingID to "0"
                        // and the flags to "N". Keys not listed, such as CountryCode, Path and
                        // token, keep their values.
                        saveString("SessionID", "", MyProfileActivity.this);
                        saveBoolean("IsLogin", false, MyProfileActivity.this);
                        saveString("DOB", "", MyProfileActivity.this);
                        saveString("isFriendSynced", "N", MyProfileActivity.this);
                        saveString("Password", "", MyProfileActivity.this);
                        saveString("UserId64", "", MyProfileActivity.this);
                        saveString("UserID", "", MyProfileActivity.this);
                        saveString("Email", "", MyProfileActivity.this);
                        saveString("Phone", "", MyProfileActivity.this);
                        saveString("Image", "", MyProfileActivity.this);
                        saveString("localImage", "", MyProfileActivity.this);
                        saveString("FirstName", "", MyProfileActivity.this);
                        saveString("LastName", "", MyProfileActivity.this);
                        saveString("PromoCode", "", MyProfileActivity.this);
                        saveString("PromoCodeCreatedAt", "", MyProfileActivity.this);
                        saveString("type", "", MyProfileActivity.this);
                        saveString("LastLocation", "0.0,0.0", MyProfileActivity.this);
                        saveString("LastLocationUpdatedAt", "", MyProfileActivity.this);
                        saveString("isFriendSynced", "N", MyProfileActivity.this);
                        saveString("isFirstLogin", "N", MyProfileActivity.this);
                        saveString("isLocationSync", "", MyProfileActivity.this);
                        saveString("IsTokenUpdated", "N", MyProfileActivity.this);
                        saveString("ResetData", "", MyProfileActivity.this);
                        saveBoolean("gSignedUp", false, MyProfileActivity.this);
                        saveBoolean("gSignedIn", false, MyProfileActivity.this);
                        saveString("IsUidUpdated", "N", MyProfileActivity.this);
                        saveString("uid", "", MyProfileActivity.this);
                        saveLong("LastAppUpdateCheck", 0L, MyProfileActivity.this);
                        saveBoolean("IsTracking", false, MyProfileActivity.this);
                        saveString("TrackingID", "0", MyProfileActivity.this);
                        saveString("TrackingTill", "", MyProfileActivity.this);
                        // A failing Firebase sign-out is logged and does not block the database
                        // cleanup and the restart below.
                        try {
                            com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
                        } catch (Exception e) {
                            Log.e("Function", "On Sign out Auth" + e.getMessage());
                        }
                        getDbAdapter().deleteAllLocations();
                        getDbAdapter().close();
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so back from the new MainActivity cannot return to the signed-out
                        // profile.
                        Intent i = new Intent(MyProfileActivity.this, MainActivity.class);
                        startActivity(i);
                        finishAffinity();
                    } else if (response.body().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {

                        // This branch clears folders and keys like a normal logout. It does not
                        // sign out of the provider or Firebase and does not touch the local
                        // database. It then hands the server message to showLogoutDialog.
                        try {
                            String mchatImageDir = getStringPreference("Path", MyProfileActivity.this) + "/images";
                            File imageDir = new File(mchatImageDir);
                            deleteRecursively(imageDir);
                            deleteRecursively(getApplicationContext().getCacheDir());
                            Log.i("MyProfileActivity", "Directory Deleted.");
                        } catch (Exception e) {
                            Log.e("MyProfileActivity", "On Directory deletion" + e.getMessage());
                        }
                        saveString("SessionID", "", MyProfileActivity.this);
                        saveBoolean("IsLogin", false, MyProfileActivity.this);
                        saveString("DOB", "", MyProfileActivity.this);
                        saveString("isFriendSynced", "N", MyProfileActivity.this);
                        saveString("Password", "", MyProfileActivity.this);
                        saveString("UserId64", "", MyProfileActivity.this);
                        saveString("UserID", "", MyProfileActivity.this);
                        saveString("Email", "", MyProfileActivity.this);
                        saveString("Phone", "", MyProfileActivity.this);
                        saveString("Image", "", MyProfileActivity.this);
                        saveString("localImage", "", MyProfileActivity.this);
                        saveString("FirstName", "", MyProfileActivity.this);
                        saveString("LastName", "", MyProfileActivity.this);
                        saveString("PromoCode", "", MyProfileActivity.this);
                        saveString("PromoCodeCreatedAt", "", MyProfileActivity.this);
                        saveString("type", "", MyProfileActivity.this);
                        saveString("LastLocation", "0.0,0.0", MyProfileActivity.this);
                        saveString("LastLocationUpdatedAt", "", MyProfileActivity.this);
                        saveString("isFriendSynced", "N", MyProfileActivity.this);
                        saveString("isFirstLogin", "N", MyProfileActivity.this);
                        saveString("isLocationSync", "", MyProfileActivity.this);
                        saveString("IsTokenUpdated", "N", MyProfileActivity.this);
                        saveString("ResetData", "", MyProfileActivity.this);
                        saveBoolean("gSignedUp", false, MyProfileActivity.this);
                        saveBoolean("gSignedIn", false, MyProfileActivity.this);
                        saveString("IsUidUpdated", "N", MyProfileActivity.this);
                        saveString("uid", "", MyProfileActivity.this);
                        saveLong("LastAppUpdateCheck", 0L, MyProfileActivity.this);
                        saveBoolean("IsTracking", false, MyProfileActivity.this);
                        saveString("TrackingID", "0", MyProfileActivity.this);
                        saveString("TrackingTill", "", MyProfileActivity.this);
                        showLogoutDialog(MyProfileActivity.this, response.body().getMessage());
                    } else {
                        Log.i("MyProfileActivity", "Result: " + response.body().getStatus());
                        Toast.makeText(MyProfileActivity.this, "There is problem while logging out. Please try after sometime.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e("MyProfileActivity", e.getMessage());
                }

            }
        });
    }

    /**
     * Option choices are matched by label text, so the labels in items and the strings compared
     * below must change together.
     */
    private void showPhotoPickerDialog() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // If no app can handle the capture intent, the choice does nothing and shows
                    // no message.
                    if (takePicture.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createTempImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Log.i("camera", "IOException");
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The camera app writes the full-size image into the temp file;
                            // onActivityResult reads it from imagePath instead of from the
                            // returned intent.
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(photoFile));
                            startActivityForResult(takePicture, cameraRequestCode);
                        }
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    // A gallery pick returns a content URI, and onActivityResult turns it into a
                    // File with getFileFromUri.
                    Intent pickPhoto = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    pickPhoto.setType("image/*");
                    startActivityForResult(
                            pickPhoto,
                            galleryRequestCode);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Uses "MMM dd, yyyy" with Locale.US, the same pattern pickDate splits apart and doUpdate
     * parses. Changing the format here means changing both readers.
     */
    private void updateDobField() {
        String myFormat = "MMM dd, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etDOB.setText(sdf.format(calendar.getTime()));


    }

    /**
     * Fills the fields from stored preferences and sets up the form for the login type. Only the
     * "normal" type keeps the fields editable and shows the update panel. Every other stored
     * value, including an empty one, locks the inputs and shows the login-via panel, and the three
     * known providers also get a label, background and icon.
     */
    private void init() {
        tvTitle.setText("My Profile");
        tvLogout.setVisibility(View.VISIBLE);
        try {
            // A failing connect is only logged, so the rest of the screen still loads.
            MainActivity.googleApiClient.connect();
        } catch (Exception e) {
            Log.e("MyProfileActivity", e.toString());
        }
        etFirstName.setText(getStringPreference("FirstName", this));
        etLastName.setText(getStringPreference("LastName", this));
        etDOB.setText(getStringPreference("DOB", this));
        etEmail.setText(getStringPreference("Email", this));
        loginType = getStringPreference("type", this);
        if (loginType.equals("normal")) {
            llUpdate.setVisibility(View.VISIBLE);
            llLoginVia.setVisibility(View.GONE);
            llVia.setVisibility(View.GONE);
            llLoginImage.setVisibility(View.GONE);
        } else {
            ivProfile.setClickable(false);
            etFirstName.setEnabled(false);
            etLastName.setEnabled(false);
            phone_number_edt.setEnabled(false);
            codeMobile.setEnabled(false);
            codeMobile.setClickable(false);
            etDOB.setEnabled(false);
            etPassword.setEnabled(false);
            etCPassword.setEnabled(false);
            llUpdate.setVisibility(View.GONE);
            llLoginVia.setVisibility(View.VISIBLE);
            llVia.setVisibility(View.VISIBLE);
            llLoginImage.setVisibility(View.VISIBLE);
            if (loginType.equals("twitter")) {
                tvLoginVia.setText("Twitter");
                llVia.setBackground(getResources().getDrawable(R.drawable.twitter_bg));
                llLoginImage.setImageDrawable(getResources().getDrawable(R.drawable.twitter));
            } else if (loginType.equals("facebook")) {
                tvLoginVia.setText("Facebook");
                llVia.setBackground(getResources().getDrawable(R.drawable.fb_bg));
                llLoginImage.setImageDrawable(getResources().getDrawable(R.drawable.facebook));
            } else if (loginType.equals("gmail")) {
                tvLoginVia.setText("Google");
                llVia.setBackground(getResources().getDrawable(R.drawable.google_bg));
                llLoginImage.setImageDrawable(getResources().getDrawable(R.drawable.google));
            }
        }

        // The stored code has a leading plus, which substring(1) drops: "+44" becomes 44. A value
        // of one character or none falls back to 91.
        String code = "";
        if (getStringPreference("CountryCode", this).length() > 1)
            code = getStringPreference("CountryCode", this).substring(1);
        if (!code.equals(""))
            codeMobile.setCountryForPhoneCode(Integer.parseInt(code));
        else
            codeMobile.setCountryForPhoneCode(Integer.parseInt("91"));

        phone_number_edt.setText(getStringPreference("Phone", this));

        sessionId = getStringPreference("SessionID", MyProfileActivity.this);
        tvPromoCode.setText(getStringPreference("PromoCode", this));
        // Picasso loads the stored image only when the Image key is non-empty; otherwise the
        // layout's default image stays.
        if (!getStringPreference("Image", this).equals("")) {
            Picasso.with(this).load(getStringPreference("Image", this)).into(ivProfile);
        }


        // monthOfYear comes 0-based from the picker, matching Calendar.MONTH, so it is stored
        // without adjustment before etDOB is refreshed.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDobField();
            }

        };

    }

    /**
     * Returns the adapter it stores so callers can chain open() onto the same call, as the
     * deletion path does.
     */
    public static LocationsDbAdapter setDbAdapter(LocationsDbAdapter dba) {
        dbAdapter = dba;
        return dbAdapter;
    }

    public static LocationsDbAdapter getDbAdapter() {
        return dbAdapter;
    }

    /**
     * Asks for confirmation, then checks the INTERNET permission and the network before calling
     * removeAccount. When the server returns status 1, the handler closes the confirmation, resets
     * stored keys, deletes and signs out the Firebase user, and clears saved locations. It then
     * shows a dialog whose OK restarts MainActivity.
     */
    @OnClick(R.id.btnDelete)
    public void deleteMyAccount() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure you want to deactivate your account? All your saved location and friend list will be lost permanently.");
        alertDialogBuilder.setPositiveButton("YES",
                (arg0, arg1) -> {
                    // If the permission is missing, it is only requested and the deletion stops
                    // here; the user has to tap delete again.
                    if (ContextCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MyProfileActivity.this, new String[]{Manifest.permission.INTERNET}, 1);
                    } else {
                        if (isNetworkAvailable(MyProfileActivity.this)) {
                            Dialog progressDialog = ProgressDialog.show(MyProfileActivity.this, "Please Wait...", "");
                            progressDialog.show();
                            String user_id = getStringPreference("UserId64", MyProfileActivity.this);
                            String password = getStringPreference("Password", MyProfileActivity.this);
                            String sessionId = getStringPreference("SessionID", MyProfileActivity.this);

                            API apiService = App.retrofit.create(API.class);
                            // The session id fills both of the last two arguments.
                            Call<ApiResponse> call = apiService.removeAccount(AppConfig.apiKey, user_id, password, sessionId, sessionId);
                            call.enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(MyProfileActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    Log.d("response", "onFailure: " + t.getLocalizedMessage());
                                    checkServerConfigIfNeeded(MyProfileActivity.this);
                                }

                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (response.body() == null) {
                                        Toast.makeText(MyProfileActivity.this, "Unexpected issue has occurred, please try again later.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (response.body().getStatus() == 1) {
                                        // arg0 is the confirmation dialog from the outer lambda,
                                        // closed only once the server has confirmed.
                                        arg0.cancel();
                                        // Same key reset as logout, except that isLocationSync is
                                        // not cleared here.
                                        saveString("SessionID", "", MyProfileActivity.this);
                                        saveBoolean("IsLogin", false, MyProfileActivity.this);
                                        saveString("DOB", "", MyProfileActivity.this);
                                        saveString("isFriendSynced", "N", MyProfileActivity.this);
                                        saveString("Password", "", MyProfileActivity.this);
                                        saveString("UserId64", "", MyProfileActivity.this);
                                        saveString("UserID", "", MyProfileActivity.this);
                                        saveString("Email", "", MyProfileActivity.this);
                                        saveString("Phone", "", MyProfileActivity.this);
                                        saveString("Image", "", MyProfileActivity.this);
                                        saveString("localImage", "", MyProfileActivity.this);
                                        saveString("FirstName", "", MyProfileActivity.this);
                                        saveString("LastName", "", MyProfileActivity.this);
                                        saveString("PromoCode", "", MyProfileActivity.this);
                                        saveString("PromoCodeCreatedAt", "", MyProfileActivity.this);
                                        saveString("type", "", MyProfileActivity.this);
                                        saveString("LastLocation", "0.0,0.0", MyProfileActivity.this);
                                        saveString("LastLocationUpdatedAt", "", MyProfileActivity.this);
                                        saveString("isFriendSynced", "N", MyProfileActivity.this);
                                        saveString("isFirstLogin", "N", MyProfileActivity.this);
                                        saveString("IsTokenUpdated", "N", MyProfileActivity.this);
                                        saveString("ResetData", "", MyProfileActivity.this);
                                        saveBoolean("gSignedUp", false, MyProfileActivity.this);
                                        saveBoolean("gSignedIn", false, MyProfileActivity.this);
                                        saveString("IsUidUpdated", "N", MyProfileActivity.this);
                                        saveString("uid", "", MyProfileActivity.this);
                                        saveLong("LastAppUpdateCheck", 0L, MyProfileActivity.this);
                                        saveBoolean("IsTracking", false, MyProfileActivity.this);
                                        saveString("TrackingID", "0", MyProfileActivity.this);
                                        saveString("TrackingTill", "", MyProfileActivity.this);

                                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(MyProfileActivity.this);
                                        try {
                                            // delete() starts removing the Firebase account, and
                                            // signOut runs right after it. Any exception from
                                            // either is logged so the local cleanup continues.
                                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                                FirebaseAuth.getInstance().getCurrentUser().delete();
                                            }
                                            FirebaseAuth.getInstance().signOut();
                                        } catch (Exception e) {
                                            Log.e(logTag, "On Sign out Auth" + e.getMessage());
                                        }

                                        try {
                                            // The adapter is replaced and opened in one chained
                                            // call. Errors while clearing locations are logged and
                                            // do not stop the result dialog.
                                            setDbAdapter(new LocationsDbAdapter(MyProfileActivity.this)).open();
                                            getDbAdapter().deleteAllLocations();
                                            getDbAdapter().close();
                                        } catch (Exception e) {
                                            Log.e(logTag, "Error " + e.getMessage());
                                        }
                                        alertDialogBuilder
                                                .setMessage(response.body().getMessage());
                                        // OK is the only way out of the result dialog, and it
                                        // restarts MainActivity as a new task root.
                                        alertDialogBuilder.setPositiveButton("OK", (dialog1, which) -> {
                                            dialog1.cancel();
                                            Intent intent = new Intent(MyProfileActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finishAffinity();

                                        });
                                        // Stored in the field and made non-cancelable by back or
                                        // an outside touch. onBackPressed also leaves the screen
                                        // open while it shows, so the user must press OK.
                                        alertDialog = alertDialogBuilder.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        alertDialog.show();
                                    } else {
                                        Toast.makeText(MyProfileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(MyProfileActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


        alertDialogBuilder.setNegativeButton("NO",
                (arg0, arg1) -> arg0.cancel());

        // This local shadows the field, so onBackPressed does not look at the confirmation dialog,
        // only at the later result dialog.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @OnClick(R.id.tvLogout)
    public void doLogout() {
        // Without a network, only a toast is shown and no logout state changes.
        if (isNetworkAvailable(MyProfileActivity.this)) {
            Log.i("MyProfileActivity", "Logging Out...");
            String token = getStringPreference("token", this);
            logout(getStringPreference("UserId64", this), getStringPreference("Password", this), getStringPreference("SessionID", this), token);

        } else {
            Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Builds today's date, takes the birth date, and requires an age of at least 18 and matching
     * password fields. It then checks the INTERNET permission and the network before sending
     * updateProfile. When the server returns status 1, the returned user values are stored, the
     * Firebase password is updated and HomeActivity opens as a new task root.
     */
    @OnClick(R.id.btnUpdate)
    public void doUpdate() {
        Calendar mCalendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added for the dd/MM/yyyy text. On the 5th of the
        // month with index 2, the string is "5/3/<year>"; SimpleDateFormat accepts single digits
        // here and parses it to midnight.
        selectedMonth = mCalendar.get(Calendar.MONTH) + 1;
        selectedYear = mCalendar.get(Calendar.YEAR);
        selectedDay = mCalendar.get(Calendar.DAY_OF_MONTH);


        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        String dateMonthYear = selectedDay + "/" + selectedMonth + "/" + selectedYear;
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            currentDate = sdf2.parse(dateMonthYear);
            // After pickDate, calendar holds either the picked date or the date it was seeded with
            // if the dialog was closed unchanged. Before that, etDOB's text is parsed instead.
            if (datePickerDialog != null) {
                formattedDob = sdf2.format(calendar.getTime());
            } else {
                // An empty or differently formatted etDOB throws ParseException, which is only
                // printed; selectedDate then keeps its earlier value.
                Date bdate = sdf.parse(etDOB.getText().toString());
                formattedDob = sdf2.format(bdate);
            }
            // Formatting and parsing again drops the time of day, so both dates sit at midnight
            // before the year count.
            selectedDate = sdf2.parse(formattedDob);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("diff", "doUpdate: curr" + currentDate);
        Log.d("diff", "doUpdate: sel" + selectedDate);


        // With no birth date, the age step is skipped and ageInYears keeps its earlier value.
        if (selectedDate != null)
            logDateDifference(currentDate, selectedDate);
        Log.d("age", "doUpdate: " + ageInYears);
        // An age of 17 shows the age toast and nothing is sent.
        if (ageInYears >= 18) {
            // Two empty password fields also count as a match.
            if (etPassword.getText().toString().equals(etCPassword.getText().toString())) {
                String firstname = etFirstName.getText().toString();
                String lastname = etLastName.getText().toString();
                String password = etPassword.getText().toString();
                String dob = etDOB.getText().toString();
                String email = etEmail.getText().toString();
                String phone_no = phone_number_edt.getText().toString();
                String country_code = codeMobile.getSelectedCountryCodeWithPlus();

                Log.d("path", "doJoin: " + basePath);
                if (ContextCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MyProfileActivity.this, new String[]{Manifest.permission.INTERNET}, 1);
                } else {

                    if (isNetworkAvailable(MyProfileActivity.this)) {
                        Dialog progressDialog = ProgressDialog.show(MyProfileActivity.this, "Please Wait...", "");
                        progressDialog.show();

                        API apiService = App.retrofit.create(API.class);
                        // Each text field goes as its own text/plain part; the photo part, when
                        // present, uses the "application/image/jpeg" type.
                        RequestBody fName = RequestBody.create(MediaType.parse("text/plain"), firstname);
                        RequestBody lName = RequestBody.create(MediaType.parse("text/plain"), lastname);
                        RequestBody requestFile = null;
                        if (imageFile != null) {
                            requestFile =
                                    RequestBody.create(MediaType.parse("application/image/jpeg"), imageFile);
                        }
                        RequestBody pass = RequestBody.create(MediaType.parse("text/plain"), password);
                        RequestBody dobJ = RequestBody.create(MediaType.parse("text/plain"), dob);
                        RequestBody phone_noj = RequestBody.create(MediaType.parse("text/plain"), phone_no);
                        RequestBody country_codeJ = RequestBody.create(MediaType.parse("text/plain"), country_code);
                        Call<ApiResponse> call = null;
                        String user_id = getStringPreference("UserId64", MyProfileActivity.this);
                        String storedPassword = getStringPreference("Password", MyProfileActivity.this);
                        // The request signs in with the stored password, while pass carries the
                        // new password typed in the form.
                        call = apiService.updateProfile(AppConfig.apiKey, user_id, storedPassword, sessionId, fName, lName, pass, requestFile, country_codeJ, phone_noj, dobJ);
                        call.enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                if ("connect timed out".equals(t.getLocalizedMessage())) {
                                    Toast.makeText(MyProfileActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyProfileActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                                }
                                checkServerConfigIfNeeded(MyProfileActivity.this);
                            }

                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                if (response.body() == null) {
                                    Toast.makeText(MyProfileActivity.this, "Unexpected issue has occurred, please try again later.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // getStatus is null-checked here before the comparison, so a reply
                                // without a status goes to the else branch.
                                if (response.body().getStatus() != null && response.body().getStatus() == 1) {

                                    saveString("Phone", response.body().getUser().getPhone(), MyProfileActivity.this);
                                    saveString("CountryCode", response.body().getUser().getCountryCode(), MyProfileActivity.this);
                                    saveString("Image", response.body().getUser().getProfileimage(), MyProfileActivity.this);

                                    saveString("FirstName", response.body().getUser().getFirstname(), MyProfileActivity.this);
                                    saveString("LastName", response.body().getUser().getLastname(), MyProfileActivity.this);
                                    saveString("DOB", response.body().getUser().getDob(), MyProfileActivity.this);
                                    saveString("PromoCode", response.body().getUser().getCode(), MyProfileActivity.this);
                                    // The stored password and the Firebase user's password both
                                    // take the value returned by the server, not the typed text.
                                    saveString("Password", response.body().getUser().getPassword(), MyProfileActivity.this);
                                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                        FirebaseAuth.getInstance().getCurrentUser().updatePassword(response.body().getUser().getPassword());
                                    }
                                    startActivity(new Intent(MyProfileActivity.this, HomeActivity.class));
                                    finishAffinity();
                                    Toast.makeText(MyProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The "logged in from other device" reply is matched by exact
                                    // text and goes to showLogoutDialog; any other message is
                                    // shown as a toast.
                                    if (response.body().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                                        showLogoutDialog(MyProfileActivity.this, response.body().getMessage());

                                    } else {
                                        Toast.makeText(MyProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });


                    } else {
                        Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                Toast.makeText(this, "Password does not match.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "There should be 18 or above.", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.ivBack)
    public void goBack() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick or capture leaves imageFile unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode && data != null) {
                try {
                    // If reading fails, imageFile keeps its earlier value, and the size check
                    // below runs on that older file.
                    imageFile = getFileFromUri(MyProfileActivity.this, data.getData());
                    ivProfile.setImageURI(data.getData());
                    Log.d("actualSize", "onActivityResult: " + imageFile.length() / 1024);
                } catch (IOException e) {
                    showToast("Failed to read picture data!");
                    e.printStackTrace();
                }
                // Files over 100 KB by integer division are compressed with gear 3 before they can
                // be uploaded.
                if (imageFile != null && imageFile.length() / 1024 > 100) {

                    compressProfileImage(3);
                }
            } else if (requestCode == cameraRequestCode) {
                imageFile = null;
                // The camera wrote into the temp file, so the File is rebuilt from imagePath,
                // which onCreate restores if the activity was recreated.
                imageFile = new File(imagePath);
                ivProfile.setImageURI(Uri.parse(imagePath));
                if (imageFile.length() / 1024 > 100) {

                    compressProfileImage(3);
                }
                Log.d("actualSize", "onActivityResult: " + imageFile.length() / 1024);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the deletion result dialog is showing, back does nothing, so its OK handler always
        // runs.
        if (alertDialog == null || !alertDialog.isShowing())
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Binding must come before init, because init writes to the bound views.
        ButterKnife.bind(this);
        init();
        // imagePath is restored after init, so a camera result that arrives after recreation still
        // finds its file.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    /**
     * Requires etDOB to hold "MMM dd, yyyy" text. It splits on ", " into the month-day part and
     * the year, then on a space into month and day. Empty or other text throws an index or number
     * error before any dialog opens.
     */
    @OnClick(R.id.llDOB)
    public void pickDate() {
        String[] splitedDate = etDOB.getText().toString().split(", ");
        int year = Integer.parseInt(splitedDate[1]);
        String[] splittedDMonth = splitedDate[0].split(" ");
        int day = Integer.parseInt(splittedDMonth[1]);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM", Locale.US);
        int month = 0;
        try {
            // The month abbreviation is parsed with "MMM" and formatted with "MM", so "Mar"
            // becomes "03" and then 3. If parsing fails, month stays 0 and month - 1 is -1.
            month = Integer.parseInt(sdf2.format(sdf.parse(splittedDMonth[0])));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("year", "pickDate: " + year);
        Log.d("year", "pickDate: " + day);
        Log.d("year", "pickDate: " + month);
        // Seeding calendar here means that doUpdate reads the shown date even if the dialog is
        // closed without a new pick.
        calendar.set(year, month - 1, day);
        datePickerDialog = new DatePickerDialog(this,
                dateSetListener,
                year, month - 1, day);
        datePickerDialog.show();

    }

    @OnClick(R.id.llProfile)
    public void pickPhoto() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // camera and storage are granted.
        if (ContextCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.CAMERA) + ContextCompat
                .checkSelfPermission(MyProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permissions are only requested here; once they are granted, the user has to tap
            // again to get the picker.
            ActivityCompat.requestPermissions(MyProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        } else {
            showPhotoPickerDialog();

        }
    }


    /**
     * Asks the server for a new invitation code after the same permission and network checks as
     * the other calls. When the server returns status 1, the new code is shown and stored with its
     * creation time.
     */
    @OnClick(R.id.tvReGenCode)
    public void reGenerateCode() {
        if (ContextCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MyProfileActivity.this, new String[]{Manifest.permission.INTERNET}, 1);

        } else {
            if (isNetworkAvailable(MyProfileActivity.this)) {
                Dialog progressDialog = ProgressDialog.show(MyProfileActivity.this, "Please Wait...", "");
                progressDialog.show();
                Log.d("gen", "onResponse: " + getStringPreference("UserId64", MyProfileActivity.this));
                String user_id = getStringPreference("UserId64", MyProfileActivity.this);
                String password = getStringPreference("Password", MyProfileActivity.this);
                API apiService = App.retrofit.create(API.class);
                // The session id fills both of the last two arguments, as in deleteMyAccount.
                Call<PromoCodeResponse> call = apiService.reGenerateCode(AppConfig.apiKey, user_id, password, sessionId, sessionId);
                call.enqueue(new Callback<PromoCodeResponse>() {
                    @Override
                    public void onFailure(Call<PromoCodeResponse> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if ("connect timed out".equals(t.getLocalizedMessage())) {
                            Toast.makeText(MyProfileActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyProfileActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                        }
                        checkServerConfigIfNeeded(MyProfileActivity.this);
                    }

                    @Override
                    public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body() == null) {
                            Toast.makeText(MyProfileActivity.this, "Unexpected issue has occurred, please try again later.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("response", "onResponse: " + response.body().getCode());

                        if (response.body().getStatus() == 1) {
                            tvPromoCode.setText(response.body().getCode());
                            saveString("PromoCode", response.body().getCode(), MyProfileActivity.this);
                            saveString("PromoCodeCreatedAt", response.body().getCreatedAt(), MyProfileActivity.this);
                            Toast.makeText(MyProfileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The "logged in from other device" reply is matched by exact text;
                            // any other failure message is toasted and logged.
                            if (response.body().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                                showLogoutDialog(MyProfileActivity.this, response.body().getMessage());

                            } else {
                                Toast.makeText(MyProfileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                Log.d("response", "onResponse: " + response.body().getMessage());
                            }
                        }

                    }
                });
            } else {
                Toast.makeText(this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shares whatever text tvPromoCode currently shows, after a fixed label, through the system
     * share chooser as plain text.
     */
    @OnClick(R.id.tvSharePromo)
    public void sharePromo() {
        Intent sendIntent = new Intent();
        String pref = "My Invitation Code :\n";
        sendIntent.setAction(Intent.ACTION_SEND);
        String message = pref + tvPromoCode.getText().toString();
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(sendIntent, "Share Invitation Code Using"));
    }
}
