/*
 * Collects a new user's profile, checks it on the device, uploads it as a multipart request to the
 * app's server and, once the server accepts it, creates a matching Firebase account. ButterKnife
 * click bindings drive the flow. The image picker and onActivityResult fill profileImageFile, and
 * compressProfileImage shrinks it toward 100 KB. The date picker fills the shared calendar, and
 * doJoin checks image, age and passwords before calling the register endpoint. On success the
 * server's user data goes to preferences and signUp reads it back for Firebase; the completion
 * listeners then call updateUid, which reports the Firebase uid to the server and opens
 * LoginActivity on a fresh task.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.auth.FirebaseAuth;
import com.maksim88.passwordedittext.PasswordEditText;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.utilities.AppUtils;
import com.telrorix.mylocation.utilities.FileUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rilixtech.CountryCodePicker;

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

import unnamed.AppConfig;
import unnamed.ApiResponse;
import unnamed.TokenUpdateResponse;

public class RegisterActivity extends AppCompatActivity {
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.etFirstName)
    public MaterialEditText etFirstName;
    @BindView(R.id.etLastName)
    public MaterialEditText etLastName;
    @BindView(R.id.ivProfile)
    public ImageView ivProfile;
    @BindView(R.id.etPassword)
    public PasswordEditText etPassword;
    @BindView(R.id.etCPassword)
    public PasswordEditText etCPassword;
    @BindView(R.id.etDOB)
    public MaterialEditText etDOB;
    @BindView(R.id.codeMobile)
    public CountryCodePicker codeMobile;
    @BindView(R.id.phone_number_edt)
    public AppCompatEditText phone_number_edt;
    @BindView(R.id.etPromoCode)
    public MaterialEditText etPromoCode;
    @BindView(R.id.etEmail)
    public MaterialEditText etEmail;
    /**
     * Log tag for this screen; SignUpCompleteListener and SignInCompleteListener also log under it
     * through their activity reference.
     */
    public String logTag = "RegisterActivity";
    /**
     * Set in onCreate; signUp and getAuth, which the sign-up listener uses for its sign-in
     * attempt, both go through this instance.
     */
    private FirebaseAuth firebaseAuth;
    /**
     * The picture that doJoin uploads. It is set from the gallery or camera result and overwritten
     * in place by each compression pass, and doJoin refuses to register while it is null.
     */
    private File profileImageFile;
    /**
     * Address parts sent with the registration, taken from the launching intent's extras in
     * onCreate, with placeholder words when an extra is empty or no extras were passed.
     */
    private String country, state, city, postalCode, location;
    public ArrayList<com.nguyenhoanglam.imagepicker.model.Image> selectedImages;
    /**
     * Absolute path of the camera output file made in createImageFile; onSaveInstanceState keeps
     * it across recreation so onActivityResult can still find the photo.
     */
    public String imagePath;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery result.
     */
    public int cameraRequestCode = 1;
    public int galleryRequestCode = 2;
    /**
     * Holds the chosen birth date: pickDate opens on it, the date listener writes into it and
     * doJoin computes the age from it. Until a date is picked it holds the moment the activity was
     * created, which gives an age of 0.
     */
    public Calendar calendar = Calendar.getInstance();
    public DatePickerDialog.OnDateSetListener dateSetListener;
    private String dobText;
    private Date today;
    private Date parsedDobDate;
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    /**
     * Whole years between today and the birth date, set by checkDateDifference and tested against
     * 13 in doJoin.
     */
    private int ageInYears = 0;
    /**
     * Number of compression passes started for the current picture; reset in onActivityResult and
     * used to cap the retries in compressProfileImage.
     */
    public int compressionCount = 0;
    public String defaultText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Views must be bound before init runs, since init sets text on tvTitle and wires
        // codeMobile to phone_number_edt.
        ButterKnife.bind(this);
        init();
        // Restores the camera file path if the activity was recreated while the camera app was
        // open.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        try {
            firebaseAuth = FirebaseAuth.getInstance();
        } catch (Exception ex) {
            Log.e(logTag, "On Create Auth" + ex.getMessage());
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            country = extras.getString("country");
            state = extras.getString("state");
            city = extras.getString("city");
            postalCode = extras.getString("postalcode");
            location = extras.getString("location");
            // An empty extra is replaced by a placeholder word so these text parts of the
            // multipart request are never empty; location is passed through as given.
            if (city.equals("")) {
                city = "city";
            }
            if (state.equals("")) {
                state = "state";
            }
            if (country.equals("")) {
                country = "country";
            }
            if (postalCode.equals("")) {
                postalCode = "postalCode";
            }
        } else {
            // Without extras the address falls back to placeholder words and location to a zero
            // latitude,longitude pair.
            country = "country";
            state = "state";
            city = "city";
            postalCode = "postalcode";
            location = "0.0,0.0";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the location permission is checked again
        // after the user returns from another screen.
        AppUtils.checkLocationPermission("RegisterActivity", this, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera output path, which otherwise lives only in this field.
        outState.putString("imagePath", imagePath);
    }

    /**
     * Validates the form and submits the registration. Checks run in a fixed order: profile image,
     * age of at least 13, matching passwords, INTERNET permission, then network. The first failure
     * shows an alert or requests the permission, and nothing is sent.
     */
    @OnClick(R.id.btnJoin)
    public void doJoin() {
        Calendar rightNow = Calendar.getInstance();
        currentMonth = rightNow.get(Calendar.MONTH) + 1;
        currentYear = rightNow.get(Calendar.YEAR);
        currentDay = rightNow.get(Calendar.DAY_OF_MONTH);
        // Today is rebuilt from day, month and year and parsed back so it carries no time of day.
        // The birth date is formatted and parsed the same way, so both are midnight values and the
        // age depends only on calendar days.
        String currentDate = currentDay + "/" + currentMonth + "/" + currentYear;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            today = sdf.parse(currentDate);
            dobText = sdf.format(calendar.getTime());
            parsedDobDate = sdf.parse(dobText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sets ageInYears from the two midnight dates; the other differences it computes are only
        // logged.
        checkDateDifference(today, parsedDobDate);
        if (profileImageFile == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please select profile image.");
            builder.setTitle("My Location");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(true);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // Example: a birth date 13 calendar years back whose day of year falls after today's
            // yields 12 from yearsBetween and is rejected here.
            if (ageInYears < 13) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("You should be 13 or above to use this app.");
                builder.setTitle("My Location");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                // Only the two password fields are compared here; the other text fields are sent
                // as typed, even when empty.
                if (etPassword.getText().toString().equals(etCPassword.getText().toString())) {
                    String fName = etFirstName.getText().toString(), lName = etLastName.getText().toString();
                    // dob is the display text from etDOB, in the MMM dd, yyyy form set by
                    // setDobText, not the dd/MM/yyyy value used for the age check.
                    String password = etPassword.getText().toString(), dob = etDOB.getText().toString(), email = etEmail.getText().toString(), promo_code = etPromoCode.getText().toString(), phoneText = phone_number_edt.getText().toString(), phoneCC = codeMobile.getSelectedCountryCodeWithPlus();

                    Log.d("phone", "doJoin: " + codeMobile.getSelectedCountryCodeWithPlus() + phone_number_edt.getText().toString());
                    int internetPermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.INTERNET);

                    // Without INTERNET granted the permission is requested and no registration
                    // request is built.
                    if (internetPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);
                    } else {
                        if (AppUtils.isNetworkAvailable(this)) {
                            // Dismissed in both callbacks below before any message is shown.
                            final Dialog progressDialog = ProgressDialog.show(this, "Please Wait...", "");
                            progressDialog.show();

                            API apiInterface = App.retrofit.create(API.class);

                            // Each form value becomes a plain-text part and the image becomes a
                            // file part; all are passed to register positionally after
                            // AppConfig.APP_ID.
                            RequestBody firstNamePart = RequestBody.create(MediaType.parse("text/plain"), fName);
                            RequestBody lastNamePart = RequestBody.create(MediaType.parse("text/plain"), lName);
                            RequestBody profileImagePart = null;
                            if (profileImageFile != null) {
                                profileImagePart = RequestBody.create(MediaType.parse("application/image/jpeg"), profileImageFile);
                            }
                            RequestBody passwordPart = RequestBody.create(MediaType.parse("text/plain"), password);
                            RequestBody emailPart = RequestBody.create(MediaType.parse("text/plain"), email);
                            RequestBody dobPart = RequestBody.create(MediaType.parse("text/plain"), dob);
                            RequestBody phonePart = RequestBody.create(MediaType.parse("text/plain"), phoneText);
                            RequestBody phoneCCPart = RequestBody.create(MediaType.parse("text/plain"), phoneCC);
                            RequestBody promoCodePart = RequestBody.create(MediaType.parse("text/plain"), promo_code);
                            RequestBody countryPart = RequestBody.create(MediaType.parse("text/plain"), country);
                            RequestBody statePart = RequestBody.create(MediaType.parse("text/plain"), state);
                            RequestBody cityPart = RequestBody.create(MediaType.parse("text/plain"), city);
                            RequestBody postalCodePart = RequestBody.create(MediaType.parse("text/plain"), postalCode);
                            RequestBody locationPart = RequestBody.create(MediaType.parse("text/plain"), location);

                            Call<ApiResponse> responseCall = apiInterface.register(AppConfig.APP_ID,
                                    firstNamePart, lastNamePart, emailPart, passwordPart, profileImagePart, phoneCCPart, phonePart,
                                    dobPart, promoCodePart, countryPart, statePart, cityPart, postalCodePart, locationPart);
                            // enqueue runs the call off the main thread and, by Retrofit's Android
                            // default, delivers these callbacks on the main thread, so they can
                            // touch dialogs and views.
                            responseCall.enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Only a failure whose message is exactly "connect timed out"
                                    // gets the short toast; every other failure gets the
                                    // can't-connect alert.
                                    if ("connect timed out".equals(t.getLocalizedMessage())) {
                                        Toast.makeText(RegisterActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                                        builder.setMessage("MyLocation can't connect to server.");
                                        builder.setTitle("My Location");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        builder.setCancelable(true);
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }
                                    // After any transport failure, records the HTTP error flag and
                                    // lets AppUtils re-check the server configuration.
                                    AppUtils.saveBoolean("IsHttpError", true, RegisterActivity.this);
                                    AppUtils.checkServerConfigIfNeeded(RegisterActivity.this);
                                }

                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Retrofit leaves body() null for non-2xx responses, so any
                                    // HTTP error status, not only 500, ends here with the generic
                                    // toast.
                                    if (response.code() == 500 || response.body() == null) {
                                        Toast.makeText(RegisterActivity.this, "Unexpected issue has occurred, please try again later.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (response.body().getStatus() != null) {
                                            if (response.body().getStatus() == 1) {
                                                // Registration counts as done only when status is 1
                                                // and the message matches this exact text; any other
                                                // message is shown to the user as a toast.
                                                if (response.body().getMessage().equals("User Registered Successfully.")) {
                                                    // These preferences must be written before signUp
                                                    // runs, because it reads Email, Password, UserId64,
                                                    // SessionID, UserID and LastLocation back from them
                                                    // rather than from the response.
                                                    AppUtils.saveString("Password", response.body().getData().getPassword(), RegisterActivity.this);
                                                    AppUtils.saveString("UserId64", response.body().getData().getUseridBase64(), RegisterActivity.this);
                                                    AppUtils.saveString("SessionID", response.body().getData().getSessionToken(), RegisterActivity.this);
                                                    AppUtils.saveString("UserID", response.body().getData().getId().toString(), RegisterActivity.this);
                                                    AppUtils.saveString("Email", response.body().getData().getEmail(), RegisterActivity.this);
                                                    AppUtils.saveString("Phone", response.body().getData().getPhone(), RegisterActivity.this);
                                                    AppUtils.saveString("CountryCode", response.body().getData().getCountryCode(), RegisterActivity.this);
                                                    AppUtils.saveString("Image", response.body().getData().getProfileimage(), RegisterActivity.this);
                                                    AppUtils.saveString("FirstName", response.body().getData().getFirstname(), RegisterActivity.this);
                                                    AppUtils.saveString("LastName", response.body().getData().getLastname(), RegisterActivity.this);
                                                    AppUtils.saveString("DOB", response.body().getData().getDob(), RegisterActivity.this);
                                                    AppUtils.saveString("PromoCode", response.body().getData().getCode(), RegisterActivity.this);
                                                    AppUtils.saveBoolean("IsLogin", false, RegisterActivity.this);
                                                    AppUtils.saveString("type", "twitter", RegisterActivity.this);
                                                    AppUtils.saveString("LastLocation", response.body().getData().getlast_location(), RegisterActivity.this);
                                                    AppUtils.saveString("LastLocationUpdatedAt", response.body().getData().getLast_location_updated_at(), RegisterActivity.this);
                                                    AppUtils.saveString("key", response.body().getData().getKey(), RegisterActivity.this);
                                                    AppUtils.saveString("uid", response.body().getData().getUid(), RegisterActivity.this);

                                                    // Continues with Firebase account creation; the flow
                                                    // ends in updateUid once the Firebase task
                                                    // completes.
                                                    signUp();
                                                } else {
                                                    Toast.makeText(RegisterActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(RegisterActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(RegisterActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        } else {
                            // Shown when AppUtils reports no network; no request is made.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Please Check Your Internet Connection.");
                            builder.setTitle("My Location");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setCancelable(true);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Password does not match.");
                    builder.setTitle("My Location");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
    }

    @OnClick(R.id.ivBack)
    public void goBack() {
        // Closes this screen; nothing entered is kept.
        finish();
    }

    /**
     * Counts whole years from d2 up to d1 by moving d1 back by d2's day of year and subtracting
     * the year numbers. Example: with d1 on day 100 of year Y and d2 on day 150 of year Y-13, d1
     * moves back into Y-1 and the result is 12. With d2 on day 90, d1 stays in Y and the result is
     * 13. A d2 on the same day of year as d1 also lands d1 in the previous year.
     */
    private int yearsBetween(Date d1, Date d2) {
        Calendar bcal = GregorianCalendar.getInstance(),
                ecal = GregorianCalendar.getInstance();
        bcal.setTime(d1);
        ecal.setTime(d2);
        bcal.add(Calendar.DAY_OF_YEAR, -ecal.get(Calendar.DAY_OF_YEAR));
        return bcal.get(Calendar.YEAR) - ecal.get(Calendar.YEAR);
    }

    /**
     * Counts whole months between the two dates in either order. It steps a month at a time from
     * the earlier date until that date is no longer before the later one, then subtracts 1 for the
     * last step. Example: from the 10th of one month to the 20th two months later, the loop steps
     * three times and returns 2; equal dates return -1.
     */
    private int monthsBetween(Date d1, Date d2) {
        Calendar cal = Calendar.getInstance();
        Date d;
        if (d1.before(d2)) {
            cal.setTime(d1);
            d = d2;
        } else {
            cal.setTime(d2);
            d = d1;
        }
        int total = 0;
        while (cal.getTime().before(d)) {
            cal.add(Calendar.MONTH, 1);
            total++;
        }

        return total - 1;
    }

    /**
     * Computes the millisecond, month, year and day differences between d1 (today) and d2 (birth
     * date), stores the year count in ageInYears and logs the rest.
     */
    private void checkDateDifference(Date d1, Date d2) {
        long diffInMillisecond = d1.getTime() - d2.getTime();
        int monthsDiff = monthsBetween(d1, d2);
        int yearsDiff = yearsBetween(d1, d2);
        // TimeUnit.convert truncates, so a difference of 23 hours counts as 0 days.
        long dayCount = TimeUnit.DAYS.convert(diffInMillisecond, TimeUnit.MILLISECONDS);
        ageInYears = yearsDiff;
        Log.d("date", "checkdffrnce: Diff " + diffInMillisecond);
        Log.d("date", "checkdffrnce: Year" + yearsDiff);
        Log.d("date", "checkdffrnce: Month" + monthsDiff);
        Log.d("date", "checkdffrnce: Day" + dayCount);
    }

    @OnClick(R.id.etDOB)
    public void pickDate() {
        // Opens the picker on the date held in calendar, so a second tap starts from the previous
        // choice.
        DatePickerDialog datePickerDialog = new DatePickerDialog(RegisterActivity.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @OnClick(R.id.ivProfile)
    public void pickPhoto() {
        // Asks for camera and storage access before offering photo sources.
        int camerPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted. Any denial (a sum of -1 or -2) triggers the request instead of the dialog.
        if (camerPermission + storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1);
        } else {
            Log.i(logTag, "Selcting Image");
            showImageSourceDialog();
        }
    }

    /**
     * Offers camera, gallery or cancel; camera and gallery both return through onActivityResult
     * under their own request codes.
     */
    private void showImageSourceDialog() {
        Log.i(logTag, "Showing Options..");
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(RegisterActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Nothing happens when no app can handle the capture intent or the output file
                    // cannot be created.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            Log.i("camera", "IOException");
                        }
                        if (photoFile != null) {
                            // The camera writes the full-size photo into photoFile.
                            // createImageFile stored its path in imagePath, and onActivityResult
                            // reads that path because the camera result intent is not used.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(intent, cameraRequestCode);
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    // ACTION_GET_CONTENT returns a content Uri, which onActivityResult turns into
                    // a File through FileUtils.getFile.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, galleryRequestCode);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * One-time view setup, run from onCreate after binding.
     */
    private void init() {
        tvTitle.setText("Registration");
        codeMobile.registerPhoneNumberTextView(phone_number_edt);
        // The listener keeps the picked date in calendar, which doJoin reads, and mirrors it into
        // etDOB for display. The picker's month is 0-based like Calendar.MONTH, so it is stored
        // unchanged.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                setDobText();
            }
        };
    }


    private void setDobText() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        // This display text, not calendar, is what doJoin sends as the dob part.
        etDOB.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each new picture starts with a fresh compression budget.
        compressionCount = 0;
        // A cancelled or failed picker leaves the previous image and preview unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode && data != null) {
                try {
                    // Resolves the gallery Uri to a File so it can be uploaded and compressed; if
                    // this throws, profileImageFile keeps its previous value.
                    profileImageFile = FileUtils.getFile(this, data.getData());
                    ivProfile.setImageURI(data.getData());
                    Log.d("actualSize", "onActivityResult: " + profileImageFile.length() / 1024);
                } catch (IOException e) {
                    showToast("Failed to read picture data!");
                    e.printStackTrace();
                }
                // Sizes are compared in KB by integer division: a 350 KB file gives 350 and is
                // compressed, while 100 KB or less is uploaded as is.
                if (profileImageFile != null && (profileImageFile.length() / 1024) > 100) {
                    compressProfileImage(3);
                }
            } else if (requestCode == cameraRequestCode) {
                // The camera result carries no data; the photo is read from the path stored by
                // createImageFile, which is restored from saved state if the activity was
                // recreated.
                profileImageFile = null;
                profileImageFile = new File(imagePath);
                ivProfile.setImageURI(Uri.parse(imagePath));
                if ((profileImageFile.length() / 1024) > 100) {
                    compressProfileImage(3);
                }
                Log.d("actualSize", "onActivityResult: " + profileImageFile.length() / 1024);
            }
        }
    }

    /**
     * Runs a Luban compression pass on profileImageFile into the app's files directory, with gear
     * i and a limit of 100 given to setMaxSize, and copies the output back over profileImageFile.
     */
    private void compressProfileImage(int i) {
        if (profileImageFile == null) {
            return;
        }
        me.shaohui.advancedluban.Luban.compress(profileImageFile, getFilesDir())
                .putGear(i)
                .clearCache()
                .setMaxSize(100)
                .launch(new me.shaohui.advancedluban.OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.i("luban", "start");
                        // Counted at the start of each pass so that onSuccess can limit retries.
                        compressionCount++;
                    }

                    @Override
                    public void onSuccess(File file) {
                        ivProfile.setImageURI(Uri.fromFile(file));
                        try {
                            // Overwrites the picked file in place, so later size checks and the
                            // upload in doJoin see the compressed bytes. If the copy fails, the
                            // file keeps its old bytes and only the preview shows the compressed
                            // image.
                            copyFile(file, profileImageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d("path", "onSuccess: " + file.getPath());
                        Log.d("path", "onSuccess: actual" + profileImageFile.getPath());
                        // Retries while the file is still over 100 KB and the count is at most 3.
                        // Passes one to three each allow another; the fourth raises the count to 4
                        // and stops, so a picture gets at most four passes.
                        if (compressionCount <= 3 && profileImageFile != null && (profileImageFile.length() / 1024) > 100) {
                            compressProfileImage(3);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed pass is only logged; profileImageFile keeps its last contents.
                        e.printStackTrace();
                    }
                });
    }

    // Copies source into destination, creating the destination file and its folders if needed.
    public static void copyFile(File source, File destination) throws IOException {
        // Creates missing parent folders and the file itself before opening streams on them.
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }
        if (!destination.exists()) {
            destination.createNewFile();
        }
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        try {
            sourceChannel = new FileInputStream(source).getChannel();
            // FileOutputStream truncates the destination, so the copy replaces its old contents
            // rather than adding to them.
            destinationChannel = new FileOutputStream(destination).getChannel();
            destinationChannel.transferFrom(sourceChannel, 0L, sourceChannel.size());
        } finally {
            // Both channels are closed even if the transfer throws; each is null-checked because
            // either open may have failed.
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destinationChannel != null) {
                destinationChannel.close();
            }
        }
    }


    /**
     * Creates a uniquely named empty JPEG in the app's external Pictures folder and records its
     * absolute path in imagePath for the camera result.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "IMG_MyProfile_";
        File storageDir = getExternalFilesDir("/Pictures/");
        // createTempFile inserts a random number between the prefix and .jpg, so each photo gets a
        // new file.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imagePath = image.getAbsolutePath();
        return image;


    }

    // Used by the sign-up listeners.
    public static FirebaseAuth getAuth(RegisterActivity activity) {
        return activity.firebaseAuth;
    }

    // Used by the sign-up listeners.
    public static void updateUidFor(RegisterActivity activity, String useridBase64, String password,
                                    String apiSessionID, String uid) {
        activity.updateUid(useridBase64, password, apiSessionID, uid);
    }


    /**
     * Sends the Firebase uid with the server credentials to uid_update and records the server's
     * answer as IsUidUpdated Y or N. It then shows the registration success dialog, whose OK
     * button opens LoginActivity.
     */
    private void updateUid(final String useridBase64, final String password,
                           final String apiSessionID, final String uid) {

        final Dialog progressDialog = ProgressDialog.show(RegisterActivity.this,
                "Registration Done, Fetching Data...", "");
        progressDialog.show();
        App.retrofit.create(API.class).
                uid_update(AppConfig.APP_ID, useridBase64, password,
                        apiSessionID, uid).enqueue(new Callback<TokenUpdateResponse>() {
            @Override
            public void onFailure(Call<TokenUpdateResponse> call, Throwable t) {
                // A transport failure leaves IsUidUpdated unset and keeps the user on this screen
                // with a toast.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                if ("connect timed out".equals(t.getLocalizedMessage())) {
                    Toast.makeText(RegisterActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                AppUtils.checkServerConfigIfNeeded(RegisterActivity.this);
            }

            @Override
            public void onResponse(Call<TokenUpdateResponse> call, Response<TokenUpdateResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // A null body or status throws into the catch below, which only logs, so no
                    // success dialog appears in that case.
                    if (response.body().getStatus() == 1) {
                        AppUtils.saveString("IsUidUpdated", "Y", RegisterActivity.this);
                        Log.i("LoginActivity", "Uid updated on server");
                    } else {
                        AppUtils.saveString("IsUidUpdated", "N", RegisterActivity.this);
                        Log.i("LoginActivity", "Uid not updated on server");
                    }
                    // The success dialog is shown whether or not the uid update succeeded; only
                    // the IsUidUpdated flag differs.
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(RegisterActivity.this);
                    builder.setMessage("Registration Success.\nCheck your email to activate your account!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes this screen and the rest of the
                            // back stack, so Back from the login screen does not return to
                            // registration.
                            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    Log.e("LoginActivity", e.getMessage());
                }
            }
        });
    }

    /**
     * Same shape as updateUid, but sends a user token to token_update and records IsTokenUpdated;
     * it ends with the same success dialog and LoginActivity navigation.
     */
    private void updateToken(final String useridBase64, final String password,
                            final String apiSessionID, final String userToken) {

        final Dialog progressDialog = ProgressDialog.show(RegisterActivity.this,
                "Fetching Data...", "");
        progressDialog.show();
        App.retrofit.create(API.class).
                token_update(AppConfig.APP_ID, useridBase64, password,
                        apiSessionID, userToken).enqueue(new Callback<TokenUpdateResponse>() {
            @Override
            public void onFailure(Call<TokenUpdateResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("response", "onFailure: " + t.getLocalizedMessage());
                if ("connect timed out".equals(t.getLocalizedMessage())) {
                    Toast.makeText(RegisterActivity.this, "Connection timed out", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, "MyLocation can't connect to server", Toast.LENGTH_SHORT).show();
                }
                AppUtils.checkServerConfigIfNeeded(RegisterActivity.this);
            }

            @Override
            public void onResponse(Call<TokenUpdateResponse> call, Response<TokenUpdateResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // As in updateUid, a null body or status falls into the catch and is only
                    // logged.
                    if (response.body().getStatus() == 1) {
                        AppUtils.saveString("IsTokenUpdated", "Y", RegisterActivity.this);
                        Log.i("LoginActivity", "Token updated on server");
                    } else {
                        AppUtils.saveString("IsTokenUpdated", "N", RegisterActivity.this);
                        Log.i("LoginActivity", "Token not updated on server");
                    }
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(RegisterActivity.this);
                    builder.setMessage("Registration Success.\nCheck your email to activate your account!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    Log.e("LoginActivity", e.getMessage());
                }
            }
        });
    }

    /**
     * Creates the Firebase account from the credentials just saved to preferences.
     * SignUpCompleteListener gets the same values, so it and its sign-in fallback can write the
     * database and call updateUid without reading preferences again.
     */
    public void signUp() {
        Log.w(logTag, "SignUp clicked");
        String email = AppUtils.getStringPreference("Email", this);
        String password = AppUtils.getStringPreference("Password", this);
        String useridBase64 = AppUtils.getStringPreference("UserId64", this);
        String apiSessionID = AppUtils.getStringPreference("SessionID", this);
        Integer userId = Integer.valueOf(AppUtils.getStringPreference("UserID", this));
        String lastLocation = AppUtils.getStringPreference("LastLocation", this);
        Log.w(logTag, "Email " + email);
        final Dialog progressDialog = ProgressDialog.show(this,
                "Signing Up......", "");
        progressDialog.show();
        // Passing the activity scopes the listener to it, so Tasks removes the listener if the
        // activity stops first.
        firebaseAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new SignUpCompleteListener(this, progressDialog, email, userId, lastLocation, useridBase64, password, apiSessionID));
    }


    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


}
