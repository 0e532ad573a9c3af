/*
 * Robolectric tests that walk the account screens the way a user does: they click views, wait with
 * waitFor and idle, then check the started intents, toasts, dialogs and saved preferences. Helpers
 * build each screen from the intent the previous screen started, so the hand-off between screens
 * is exercised too. Network failures are simulated by swapping App.retrofit for the client that
 * failing returns and putting the saved client back once the expected toast appears. Social
 * sign-ins are prepared by writing stub_ keys into the default preferences with stub.
 */
package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.telrorix.mylocation.activity.ForgotPasswordActivity;
import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.activity.LoginActivity;
import com.telrorix.mylocation.activity.MainActivity;
import com.telrorix.mylocation.activity.MainActivityDialog;
import com.telrorix.mylocation.activity.RegisterActivity;
import com.telrorix.mylocation.models.User;
import com.telrorix.mylocation.utilities.AppUtils;
import com.twitter.sdk.android.core.identity.OAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

import retrofit2.Retrofit;


/**
 * DeviceGeocoder is installed as a shadow for every test in the class; feedLocation fills its
 * static addresses list.
 */
@Config(shadows = DeviceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is decoded, compressed and shown
public class AccountTest extends AppTestBase {

    // --- helpers ---

    /** A server account (through the app's API) and its Firebase account, as a past registration leaves them. */
    private void existingUser(String email, String password) throws Exception {
        User user = register("Ann", email, password, null);
        // The Firebase account takes the password held by the returned User, not the password
        // argument directly.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, user.getPassword());
        idle();
    }

    /** Whether Firebase lets in whoever gives this email as the password. */
    private static boolean emailIsPassword(String email) {
        // isSuccessful is read without waiting, so a task still running reads as false; the
        // registration and Google tests assert false here.
        return FirebaseAuth.getInstance().signInWithEmailAndPassword(email, email).isSuccessful();
    }

    /** A last known fix (on the screen's own LocationManager) and the Geocoder's address for it. */
    private void feedLocation(Activity screen) {
        deviceFix(screen, 43.6426, -79.3871);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "290 Bremner Blvd");
        address.setLocality("Toronto");
        address.setAdminArea("Ontario");
        address.setCountryName("Canada");
        address.setPostalCode("M5V 3L9");
        // singletonList fixes the list but not the Address inside it, so a test can still edit its
        // fields afterwards, as registrationRefusesPasswordsThatDiffer does when it clears the
        // country.
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    private void stub(String key, String value) {
        // commit writes synchronously, so each stub is stored before the next screen is built; the
        // stub_ keys for the Google, Facebook and Twitter tests are written here.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private static String screenOf(Intent intent) {
        // Explicit intents are named by their component class, implicit ones by their action, and
        // null gives null.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Waits for the screen to be started, passing over other screens started before it. */
    private Intent waitForStart(Class<? extends Activity> screen) throws InterruptedException {
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // Each poll removes one started intent for another screen, so screens started before
            // the wanted one cannot block the match.
            if (next != null && !screen.getName().equals(screenOf(next))) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null && screen.getName().equals(screenOf(next));
        });
        // Takes the matched intent off the queue so a later wait looks past it; the assert names
        // the screen actually found if the wait ended without a match.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), screenOf(next));
        return next;
    }

    private static String latestAlertMessage() {
        // Reads only platform android.app dialogs; the appcompat dialogs are read through
        // waitForCompatDialog and messageOf.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static androidx.appcompat.app.AlertDialog waitForCompatDialog() throws InterruptedException {
        // Checking isShowing as well means a compat dialog that is built but not yet shown does
        // not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String messageOf(Dialog dialog) {
        // android.R.id.message is also the id the appcompat alert layout gives its message text,
        // so this works for the dialogs waitForCompatDialog returns.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private LoginActivity login(String email, String password) {
        // setup runs create through resume, so the click listeners exist before the fields are
        // filled; each call builds a fresh LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The answer comes asynchronously, so callers wait for HomeActivity or a toast afterwards;
        // only the empty-field check answers at once.
        login.findViewById(R.id.tvLogin).performClick();
        return login;
    }

    /** From the chooser's sign-up to a filled RegisterActivity with a gallery photo (over 100 KB) and a DOB. */
    private RegisterActivity registrationForm(String email, String password, String confirm) throws Exception {
        MainActivity chooser = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fed before the click; the test expects the geocoded locality to arrive as the city extra
        // of the RegisterActivity intent.
        feedLocation(chooser);
        chooser.findViewById(R.id.llSignUp).performClick();
        Intent toRegister = waitForStart(RegisterActivity.class);
        assertEquals("Toronto", toRegister.getStringExtra("city"));
        // Building the form from the chooser's own intent keeps that city extra.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        reg.findViewById(R.id.ivProfile).performClick();
        androidx.appcompat.app.AlertDialog source = waitForCompatDialog();
        source.getListView().performItemClick(null, 1, 1); // "Choose from Gallery"
        // The gallery choice starts a GET_CONTENT request for a result; the test answers it with a
        // content Uri whose stream is registered as the generated JPEG.
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fme.jpg");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new FileInputStream(bigJpeg()));
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // pickedPhotoKb reads Long.MAX_VALUE until the copy exists, so the wait cannot pass early;
        // since the source is over 100 KB, passing shows the app compressed it.
        waitFor(() -> pickedPhotoKb() <= 100);
        assertTrue("picture compressed to 100 KB", pickedPhotoKb() <= 100);

        reg.findViewById(R.id.etDOB).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dob.updateDate(1944, 4, 10); // an over-13 born before 1950: the year is read with four digits
        // DatePicker months count from 0, so the date confirmed here is 10 May 1944.
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) reg.findViewById(R.id.etFirstName)).setText("Maya");
        ((EditText) reg.findViewById(R.id.etLastName)).setText("Ross");
        ((EditText) reg.findViewById(R.id.etEmail)).setText(email);
        ((EditText) reg.findViewById(R.id.etPassword)).setText(password);
        ((EditText) reg.findViewById(R.id.etCPassword)).setText(confirm);
        ((EditText) reg.findViewById(R.id.phone_number_edt)).setText("4165550101");
        idle(); // ButterKnife takes the next click once the looper has run
        return reg;
    }

    /** A 1200 px gallery picture of colour squares: about 170 KB as JPEG. */
    private File bigJpeg() throws IOException {
        BufferedImage image = new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 1200; x++) {
            for (int y = 0; y < 1200; y++) {
                // Each 8 px block gets one random colour: pixel (17, 3) lies in block (2, 0) and
                // uses seed 2*1000+0 = 2000. The fixed seeds make the file the same on every run,
                // while the noise keeps JPEG from squeezing it under 100 KB.
                image.setRGB(x, y, new Random(x / 8 * 1000 + y / 8).nextInt(0xFFFFFF));
            }
        }
        File file = File.createTempFile("gallery", ".jpg");
        ImageIO.write(image, "jpg", file);
        // Guards the setup: a source already under 100 KB would let the compression check in
        // registrationForm pass without any compression.
        assertTrue(file.length() / 1024 > 100);
        return file;
    }

    /** Size of the picture the app copied from the gallery into its cache. */
    private long pickedPhotoKb() {
        // Only files whose names start with picked count; listFiles gives null when the cache
        // directory can't be listed.
        File[] picked = app.getCacheDir().listFiles((dir, name) -> name.startsWith("picked"));
        // An empty or missing result reads as Long.MAX_VALUE; otherwise this is the first file's
        // size in whole KB, rounded down, so 102 399 bytes reads as 99.
        return picked == null || picked.length == 0 ? Long.MAX_VALUE : picked[0].length() / 1024;
    }

    /** Clicks a provider on the chooser with a location at hand. */
    private MainActivity signInWith(int provider) {
        MainActivity chooser = Robolectric.buildActivity(MainActivity.class).setup().get();
        feedLocation(chooser);
        chooser.findViewById(provider).performClick();
        return chooser;
    }

    private void returnGoogleAccount(MainActivity chooser) throws InterruptedException {
        // The wait ends once the sign-in request has been started; the request intent itself is
        // then handed back as the result data with RESULT_OK.
        waitFor(() -> shadowOf(chooser).peekNextStartedActivityForResult() != null);
        Intent signIn = shadowOf(chooser).getNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(signIn, Activity.RESULT_OK, signIn);
    }

    // --- Job 1: email login ---

    @Test
    public void emailLoginSavesTheUserAndOpensHome() throws Exception {
        existingUser("login1@example.com", "secret1");
        login("login1@example.com", "secret1");
        waitForStart(HomeActivity.class);
        assertEquals("login1@example.com", AppUtils.getStringPreference("Email", app));
        assertTrue(AppUtils.getBooleanPreference("IsLogin", app));
        // normal is the type stored for email accounts; the social tests expect gmail, facebook
        // and twitter instead.
        assertEquals("normal", AppUtils.getStringPreference("type", app));
        assertEquals("Y", AppUtils.getStringPreference("IsTokenUpdated", app));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        login("", "");
        // Empty fields are refused before any request, so the toast is checked at once without
        // waitFor.
        assertEquals("Email & password fields are required.", ShadowToast.getTextOfLatestToast());
        existingUser("login2@example.com", "secret2");
        login("login2@example.com", "wrong");
        waitFor(() -> "Invalid Email or Password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid Email or Password.", ShadowToast.getTextOfLatestToast());
        assertEquals(false, AppUtils.getBooleanPreference("IsLogin", app));
        Retrofit served = App.retrofit;
        // With code 0 the login call fails as a connection error and the app shows its
        // cannot-connect toast; code 404, used in the later tests, gives the unexpected-issue
        // toast instead.
        App.retrofit = failing(App.retrofit, "login", 0);
        login("login2@example.com", "secret2");
        waitFor(() -> "MyLocation can't connect to server".equals(ShadowToast.getTextOfLatestToast()));
        App.retrofit = served;
        assertEquals("MyLocation can't connect to server", ShadowToast.getTextOfLatestToast());
        assertEquals(false, AppUtils.getBooleanPreference("IsLogin", app));
    }

    // --- Job 2: forgot password ---

    @Test
    public void forgotPasswordShowsTheServersAnswerAndReturnsToLogin() throws Exception {
        existingUser("forgot@example.com", "secret3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        Intent toForgot = waitForStart(ForgotPasswordActivity.class);
        // The forgot screen is built from the intent LoginActivity started, as a user would reach
        // it.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, toForgot).setup().get();
        ((EditText) forgot.findViewById(R.id.etEmail)).setText("forgot@example.com");
        Retrofit served = App.retrofit;
        App.retrofit = failing(App.retrofit, "forgot_password", 404);
        forgot.findViewById(R.id.tvResetPassword).performClick();
        waitFor(() -> "Unexpected issue has occurred, please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        // The working client is restored before the second click, which then gets the real answer
        // and its dialog.
        App.retrofit = served;
        assertEquals("Unexpected issue has occurred, please try again later.", ShadowToast.getTextOfLatestToast());
        forgot.findViewById(R.id.tvResetPassword).performClick();
        androidx.appcompat.app.AlertDialog answer = waitForCompatDialog();
        assertEquals("Password reset link has been sent to your email.", messageOf(answer));
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(LoginActivity.class);
    }

    // --- Job 3: registration ---

    @Test
    public void registrationUploadsThePhotoAndLeadsToLogin() throws Exception {
        RegisterActivity reg = registrationForm("new1@example.com", "pass123", "pass123");
        reg.findViewById(R.id.llJoin).performClick();
        androidx.appcompat.app.AlertDialog success = waitForCompatDialog();
        assertEquals("Registration Success.\nCheck your email to activate your account!", messageOf(success));
        assertEquals("new1@example.com", AppUtils.getStringPreference("Email", app));
        assertEquals("Y", AppUtils.getStringPreference("IsUidUpdated", app));
        // The Firebase account made during registration must not take the email as its password.
        assertFalse(emailIsPassword("new1@example.com"));
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(LoginActivity.class);
        // The new account signs in with the password typed on the form, after which gSignedIn is
        // expected to be true.
        login("new1@example.com", "pass123");
        waitForStart(HomeActivity.class);
        assertTrue(AppUtils.getBooleanPreference("gSignedIn", app));
    }

    @Test
    public void registrationRefusesPasswordsThatDiffer() throws Exception {
        // The chooser hands on the address of a place without a country too.
        MainActivity chooser = Robolectric.buildActivity(MainActivity.class).setup().get();
        feedLocation(chooser);
        // Edits the Address already in the list, so the geocoder now answers without a country;
        // the chooser must still pass on Toronto as the city.
        DeviceGeocoder.addresses.get(0).setCountryName(null);
        chooser.findViewById(R.id.llSignUp).performClick();
        assertEquals("Toronto", waitForStart(RegisterActivity.class).getStringExtra("city"));
        // registrationForm builds its own chooser and calls feedLocation again, which replaces the
        // list with a full address, so only the first hand-off lacks a country.
        RegisterActivity reg = registrationForm("new2@example.com", "pass123", "pass124");
        reg.findViewById(R.id.llJoin).performClick();
        idle();
        // A mismatch is refused without a request: a plain idle is enough for the alert, and no
        // Email is stored.
        assertEquals("Password does not match.", latestAlertMessage());
        assertEquals("", AppUtils.getStringPreference("Email", app));
        ((EditText) reg.findViewById(R.id.etCPassword)).setText("pass123");
        Retrofit served = App.retrofit;
        // With matching passwords the register call is made to fail with 404; the form shows the
        // unexpected-issue toast and still stores no Email.
        App.retrofit = failing(App.retrofit, "register", 404);
        reg.findViewById(R.id.llJoin).performClick();
        waitFor(() -> "Unexpected issue has occurred, please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        App.retrofit = served;
        assertEquals("Unexpected issue has occurred, please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppUtils.getStringPreference("Email", app));
    }

    @Test
    public void aCameraPhotoIsShownWhenTheFormWasRecreatedMeanwhile() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a handler for ACTION_IMAGE_CAPTURE lets the app find a camera, so item 0
        // starts a capture request.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<RegisterActivity> form = Robolectric.buildActivity(RegisterActivity.class).setup();
        form.get().findViewById(R.id.ivProfile).performClick();
        waitForCompatDialog().getListView().performItemClick(null, 0, 0); // "Take Photo"
        Intent capture = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writing a 40 px JPEG to the EXTRA_OUTPUT path does the camera's part, so the photo is in
        // that file before any result arrives.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Bundle saved = new Bundle();
        // The form is saved and destroyed before the result comes back, so the new instance has
        // only the saved Bundle to find the photo path in.
        form.saveInstanceState(saved).pause().stop().destroy();
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup(saved).get();
        // Called directly with null data, since a camera writing to EXTRA_OUTPUT returns no image
        // in the result intent; the drawable check shows the path survived recreation.
        again.onActivityResult(again.cameraRequestCode, Activity.RESULT_OK, null);
        assertNotNull(again.ivProfile.getDrawable());
    }

    // --- Job 4: Google / Facebook / Twitter sign-in ---

    @Test
    public void googleSignInRegistersTheAccountAndOpensHome() throws Exception {
        // From Android 11 on, the permission dialog grants foreground location only.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        stub("stub_google_id", "g-1001");
        stub("stub_google_email", "gina@example.com");
        stub("stub_google_given_name", "Gina");
        stub("stub_google_family_name", "Hart");
        returnGoogleAccount(signInWith(R.id.llGmail));
        // Foreground location alone is enough: Home still opens, and the uid and token markers are
        // both Y.
        waitForStart(HomeActivity.class);
        assertEquals("gina@example.com", AppUtils.getStringPreference("Email", app));
        assertEquals("gmail", AppUtils.getStringPreference("type", app));
        assertEquals("Y", AppUtils.getStringPreference("IsUidUpdated", app));
        assertEquals("Y", AppUtils.getStringPreference("IsTokenUpdated", app));
        assertFalse(emailIsPassword("gina@example.com"));
    }

    @Test
    public void googleAccountWithoutNamesIsTurnedAway() throws Exception {
        // The stubs give an id and an email but no given or family name, so the app stops with the
        // alert below and IsLogin stays false.
        stub("stub_google_id", "g-1002");
        stub("stub_google_email", "noname@example.com");
        returnGoogleAccount(signInWith(R.id.llGmail));
        assertEquals("Your account doesn't have First Name and Last Name details. Please provide First Name and Last Name to continue...",
                latestAlertMessage());
        assertEquals(false, AppUtils.getBooleanPreference("IsLogin", app));
    }

    @Test
    public void facebookSignInRegistersTheAccountAndOpensHome() throws Exception {
        stub("stub_facebook_id", "fb-2001");
        stub("stub_facebook_email", "fred@example.com");
        stub("stub_facebook_first_name", "Fred");
        stub("stub_facebook_last_name", "Moss");
        Retrofit served = App.retrofit;
        // uid_update fails as a connection error, so the first Facebook sign-in ends with the
        // cannot-connect toast; the working client is restored before the second click.
        App.retrofit = failing(App.retrofit, "uid_update", 0);
        MainActivity chooser = signInWith(R.id.llFacebook);
        waitFor(() -> "MyLocation can't connect to server".equals(ShadowToast.getTextOfLatestToast()));
        App.retrofit = served;
        assertEquals("MyLocation can't connect to server", ShadowToast.getTextOfLatestToast());
        chooser.findViewById(R.id.llFacebook).performClick(); // signs in to the account just made
        waitForStart(HomeActivity.class);
        assertTrue(AppUtils.getBooleanPreference("gSignedIn", app));
        assertEquals("fred@example.com", AppUtils.getStringPreference("Email", app));
        assertEquals("facebook", AppUtils.getStringPreference("type", app));
    }

    @Test
    public void facebookAccountWithoutEmailIsTurnedAway() throws Exception {
        // No stub_facebook_email is written, so the account arrives without an email and the app
        // refuses it with an alert.
        stub("stub_facebook_id", "fb-2002");
        stub("stub_facebook_first_name", "Nia");
        stub("stub_facebook_last_name", "Moss");
        signInWith(R.id.llFacebook);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your account doesn't have email details. Please provide access to email detail to continue...",
                latestAlertMessage());
        assertEquals(false, AppUtils.getBooleanPreference("IsLogin", app));
    }

    @Test
    public void twitterSignsInOnceRegistersTheAccountAndOpensHome() throws Exception {
        stub("stub_twitter_id", "3001");
        stub("stub_twitter_name", "Tara Quinn");
        stub("stub_twitter_email", "tara@example.com");
        stub("stub_twitter_profile_image_url", "http://example.com/tara_normal.png");
        MainActivity chooser = signInWith(R.id.llTwitter);
        // The address arrives while the kit's sign-in screen is open: its click starts no second sign-in.
        waitFor(() -> chooser.findViewById(R.id.address_progress).getVisibility() == View.GONE);
        Intent signIn = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // After the first request is taken, a second get returning null shows that only one
        // sign-in was started.
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        // The kit's OAuthActivity is run from the request intent, and whatever result code and
        // data it sets are handed back to the chooser unchanged.
        OAuthActivity screen = Robolectric.buildActivity(OAuthActivity.class, signIn).setup().get();
        shadowOf(chooser).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitForStart(HomeActivity.class);
        assertEquals("tara@example.com", AppUtils.getStringPreference("Email", app));
        // LastName keeps only the second word of the stubbed two-word display name.
        assertEquals("Quinn", AppUtils.getStringPreference("LastName", app));
        assertEquals("twitter", AppUtils.getStringPreference("type", app));
        assertEquals("Y", AppUtils.getStringPreference("IsUidUpdated", app));
        assertEquals("User Registered Successfully.", ShadowToast.getTextOfLatestToast());
    }

    // --- Job 5: skip from the dialog chooser ---

    @Test
    public void closingTheDialogChooserSkipsAfterConfirming() {
        MainActivityDialog chooser = Robolectric.buildActivity(MainActivityDialog.class).setup().get();
        chooser.findViewById(R.id.txtclose).performClick();
        // The close button asks first; this confirm dialog is a platform AlertDialog, so
        // ShadowAlertDialog sees it.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skip Registration", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, a hint alert appears, and closing it finishes the chooser.
        assertEquals("You may take the app Intro by tapping on help button in HOME tab.", latestAlertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chooser.isFinishing());
    }

    // --- Job 6: Google sign-out ---

    /** On Robolectric's default screen (320x470dp) both choosers scroll down to the sign-out button. */
    @Test
    public void googleSignOutCanBeScrolledToOnASmallScreenAndSaysSo() {
        // Both choosers share the sign-out button id and are checked the same way in one loop.
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, MainActivityDialog.class)) {
            Activity chooser = Robolectric.buildActivity(screen).setup().get();
            View signOut = chooser.findViewById(R.id.btnSignOut);
            ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0).scrollTo(0, signOut.getBottom());
            Rect shown = new Rect();
            assertTrue(signOut.getGlobalVisibleRect(shown));
            // getGlobalVisibleRect is true when any part is visible; equal heights require the
            // whole button, not one clipped at an edge.
            assertTrue(shown.height() > 0 && shown.height() == signOut.getHeight());
            signOut.performClick();
            // idle runs queued work before the toast is read.
            idle();
            assertEquals("Sign out Successfully", ShadowToast.getTextOfLatestToast());
        }
    }
}
