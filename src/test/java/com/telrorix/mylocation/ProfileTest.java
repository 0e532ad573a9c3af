/*
 * Exercises the profile screen, the invite screen and the friend rows of the home screen under
 * Robolectric, against the app's API and Firebase. Each test registers fresh users through the API
 * and writes the preferences a login would write. It then builds the activity, clicks views and
 * asserts on toasts, preferences, the local locations database, started intents and server
 * answers. Failure paths come from swapping the static App.retrofit for a copy whose base URL has
 * an extra "gone/" segment, and most tests restore it before the success path. The tests share the
 * static serial counter, App.retrofit, the static fields of HomeActivity and Robolectric's toast
 * and dialog records.
 */
package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.activity.InviteFriends;
import com.telrorix.mylocation.activity.MainActivity;
import com.telrorix.mylocation.activity.MyProfileActivity;
import com.telrorix.mylocation.adapters.FindFriendAdapter;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.models.Friend;
import com.telrorix.mylocation.models.FriendsImageList;
import com.telrorix.mylocation.models.User;
import com.telrorix.mylocation.utilities.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import unnamed.AppConfig;
import unnamed.DateUtils;
import unnamed.Encryptor;

/**
 * Each test relies on the inherited helpers idle, waitFor, register, apiLogin, storeLogin,
 * nextStarted, api, firebaseValue, the DOB constant and the app context.
 */
public class ProfileTest extends AppTestBase {

    /**
     * Expected toast when a request fails, and also the "previous" text given to toastAfter so
     * that a later toast can be told apart from it.
     */
    private static final String UNEXPECTED = "Unexpected issue has occurred, please try again later.";
    /**
     * Static, so it keeps counting across tests in one run; newUser raises it and signIn reads it.
     */
    private static int serial;

    /** ButterKnife ignores a click until the main looper has re-enabled clicks after the last one. */
    @After
    public void reEnableClicks() {
        // Runs after every test, even a failing one.
        idle();
    }

    private static void click(View view) {
        // Runs the view's click listener synchronously.
        view.performClick();
        // Drains the main looper so work the click posted, including re-enabling clicks, is done
        // before the caller asserts.
        idle();
    }

    /** Registers a user through the app's API and logs them in; the login answer's user. */
    private User newUser(String firstName, byte[] photo) throws Exception {
        String email = firstName.toLowerCase() + (++serial) + System.nanoTime() + "@example.com";
        // A null photo sends no image part; otherwise the bytes go as a request body with that
        // media type.
        register(firstName, email, "secret1",
                photo == null ? null : RequestBody.create(MediaType.parse("application/image/jpeg"), photo));
        // The user comes back from the login answer, so its id, code, session token and key are
        // the server's values.
        return apiLogin(email, "secret1");
    }

    /** Stores the preferences LoginActivity stores on a login (and the uid its Firebase sign-in saves). */
    private User signIn(User user) {
        storeLogin(user);
        // The serial is the count after the latest newUser call, not this user's own: in Job 7 Dev
        // is created with serial 5 and Tara with 6, so signIn(Dev) stores "uid-<Dev id>-6".
        AppUtils.saveString("uid", "uid-" + user.getId() + "-" + serial, app);
        AppUtils.saveString("screenHeight", "210", app);
        AppUtils.saveLong("LastAppUpdateCheck", System.currentTimeMillis(), app);
        return user;
    }

    private MyProfileActivity openProfile() {
        // Each call builds a new activity through create, start and resume, so it reads the
        // preferences as they stand at that moment.
        return Robolectric.buildActivity(MyProfileActivity.class).setup().get();
    }

    private String toastAfter(String previous) throws InterruptedException {
        // With previous null, any toast satisfies the wait; a new toast with the same text as
        // previous is not noticed, so callers pass the text the expected toast must replace.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(previous));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String textOf(Activity activity, int id) {
        // EditText extends TextView, so this reads both plain labels and input fields.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void pickDob(MyProfileActivity profile, int year, int month, int day) {
        click(profile.findViewById(R.id.etDOB));
        // Clicking the DOB field is expected to show a DatePickerDialog as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in Calendar, so Calendar.MARCH is 2.
        picker.updateDate(year, month, day);
        // Pressing the positive button delivers the date to the activity's listener, which writes
        // it into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static LocationsDbAdapter db(Context context) {
        // Opens a new adapter on every call.
        return new LocationsDbAdapter(context).open();
    }

    private static byte[] jpeg(int side) throws Exception {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        // Seeding with the side makes the same side always produce the same bytes.
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // Random noise compresses poorly, so a 700-pixel image is well over 100 KB as
                // JPEG; nextInt gives colours 0 to 0xFFFFFE.
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private void assertSignedOut(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppUtils.getBooleanPreference("IsLogin", app));
        assertEquals("", AppUtils.getStringPreference("SessionID", app));
        assertEquals("", AppUtils.getStringPreference("Email", app));
        // An empty search term is used to count every stored location, which must be zero after
        // the wipe.
        assertEquals(0, db(app).searchLocations("").getCount());
    }

    // Job 1: the profile shows what was stored at login; a social sign-in shows its badge and locks the fields.
    @Test
    public void profileShowsStoredDetailsAndLocksThemForASocialSignIn() throws Exception {
        // The last name, date of birth and phone asserted below are not set in this test; DOB is
        // an inherited constant.
        User me = signIn(newUser("Priya", null));
        AppUtils.saveString("CountryCode", "+44", app);
        MyProfileActivity profile = openProfile();
        assertEquals("Priya", textOf(profile, R.id.etFirstName));
        assertEquals("Tester", textOf(profile, R.id.etLastName));
        assertEquals(me.getEmail(), textOf(profile, R.id.etEmail));
        assertEquals(DOB, textOf(profile, R.id.etDOB));
        assertEquals("9876543210", textOf(profile, R.id.phone_number_edt));
        // The country code picker must take the stored "+44" rather than a default.
        assertEquals("+44", profile.codeMobile.getSelectedCountryCodeWithPlus());
        assertEquals(me.getCode(), textOf(profile, R.id.tvPromoCode));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llUpdate).getVisibility());
        assertTrue(profile.findViewById(R.id.etFirstName).isEnabled());

        // Only the second activity sees this type, because the first was built before it was
        // stored.
        AppUtils.saveString("type", "twitter", app);
        MyProfileActivity social = openProfile();
        // The stored lower-case type is expected to show capitalised as "Twitter".
        assertEquals("Twitter", textOf(social, R.id.tvLoginVia));
        assertEquals(View.VISIBLE, social.findViewById(R.id.llLoginVia).getVisibility());
        assertEquals(View.GONE, social.findViewById(R.id.llUpdate).getVisibility());
        assertFalse(social.findViewById(R.id.etFirstName).isEnabled());
        assertFalse(social.findViewById(R.id.etPassword).isEnabled());
    }

    // Job 2: a new gallery photo (compressed), a picked DOB, names and password are sent; preferences follow; Home opens.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateSendsPhotoDobNamesAndPasswordThenOpensHome() throws Exception {
        User me = signIn(newUser("Ravi", null));
        // Creates a Firebase account with the same credentials so the sign-in at the end of the
        // test can succeed with the stored password.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(me.getEmail(), me.getPassword());
        MyProfileActivity profile = openProfile();

        click(profile.findViewById(R.id.ivProfile));
        // The photo tap opens an AndroidX chooser dialog, not a framework one.
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1, the second entry, is the gallery choice; the next line checks it started a
        // GET_CONTENT intent for a result.
        chooser.getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg(700));
        }
        // The picked file must exceed 100 KB so the compression step has work to do.
        assertTrue(picked.length() / 1024 > 100);
        // Hands the picked file's Uri back as a successful gallery result.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Exactly one cache file named "picked…" must appear, the app's compressed copy.
        File[] cache = app.getCacheDir().listFiles((dir, name) -> name.startsWith("picked"));
        assertEquals(1, cache.length);
        // Integer division truncates, so any size up to 103,423 bytes counts as 100 KB: 103,423 /
        // 1024 is 100, while 103,424 gives 101.
        waitFor(() -> cache[0].length() > 0 && cache[0].length() / 1024 <= 100);
        assertTrue(cache[0].length() > 0 && cache[0].length() / 1024 <= 100);

        pickDob(profile, 1944, Calendar.MARCH, 10);
        // The DOB field shows the abbreviated month, day and year.
        assertEquals("Mar 10, 1944", textOf(profile, R.id.etDOB));
        type(profile, R.id.etFirstName, "Ravindra");
        type(profile, R.id.phone_number_edt, "9123456780");
        type(profile, R.id.etPassword, "newpass1");
        type(profile, R.id.etCPassword, "newpass1");
        // Clears earlier started intents so nextStarted returns the one the update starts.
        shadowOf(app).clearNextStartedActivities();
        click(profile.findViewById(R.id.llUpdate));

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Profile Updated Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravindra", AppUtils.getStringPreference("FirstName", app));
        assertEquals("Mar 10, 1944", AppUtils.getStringPreference("DOB", app));
        assertEquals("9123456780", AppUtils.getStringPreference("Phone", app));
        // Only checks that an image reference was stored, not its value.
        assertNotEquals("", AppUtils.getStringPreference("Image", app));
        // Status 1 is the login answer for a match, proving the server took the new password.
        assertEquals(1, (int) api().login(AppConfig.apiKey, me.getEmail(), "newpass1").execute().body().getStatus());
        // Signing in with the stored Password preference shows the Firebase password changed with
        // it.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(me.getEmail(),
                AppUtils.getStringPreference("Password", app)).isSuccessful());
    }

    // Job 2, checked mistakes: under 18, passwords that differ, no network.
    @Test
    public void updateRefusesUnderEighteenDifferentPasswordsAndNoNetwork() throws Exception {
        signIn(newUser("Kiran", null));
        MyProfileActivity profile = openProfile();
        click(profile.findViewById(R.id.etDOB));
        // Cancelling the picker leaves the date stored at login in place.
        ShadowDialog.getLatestDialog().cancel(); // the stored date of birth stays
        // The confirmation stays empty, so the passwords differ.
        type(profile, R.id.etPassword, "one11111");
        click(profile.findViewById(R.id.llUpdate));
        assertEquals("Password does not match.", ShadowToast.getTextOfLatestToast());
        // The passwords still differ here, yet the age message is expected, so the age check runs
        // before the password check.
        pickDob(profile, Calendar.getInstance().get(Calendar.YEAR) - 10, Calendar.JANUARY, 1);
        click(profile.findViewById(R.id.llUpdate));
        assertEquals("There should be 18 or above.", ShadowToast.getTextOfLatestToast());

        pickDob(profile, 1990, Calendar.JANUARY, 1);
        type(profile, R.id.etPassword, "one11111");
        type(profile, R.id.etCPassword, "two22222");
        click(profile.findViewById(R.id.llUpdate));
        assertEquals("Password does not match.", ShadowToast.getTextOfLatestToast());

        // With both passwords equal and an adult DOB, validation passes and the request is sent.
        type(profile, R.id.etCPassword, "one11111");
        Retrofit served = App.retrofit;
        App.retrofit = served.newBuilder().baseUrl(App.appUrl + "gone/").build();
        click(profile.findViewById(R.id.llUpdate));
        // The last toast was the mismatch message, so the wait is for a different one.
        assertEquals(UNEXPECTED, toastAfter("Password does not match."));
        App.retrofit = served;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network the connectivity service reports as disconnected.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        click(profile.findViewById(R.id.llUpdate));
        assertEquals("Please Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
        // None of the attempts changed the stored first name.
        assertEquals("Kiran", AppUtils.getStringPreference("FirstName", app));
    }

    // Job 3: a new invite code from the server is shown and stored, and shared as "My Invitation Code :\n<code>".
    @Test
    public void regeneratedInviteCodeIsShownStoredAndShared() throws Exception {
        User me = signIn(newUser("Meera", null));
        MyProfileActivity profile = openProfile();
        Retrofit served = App.retrofit;
        App.retrofit = served.newBuilder().baseUrl(App.appUrl + "gone/").build();
        click(profile.findViewById(R.id.tvReGenCode));
        // No toast came earlier in this test, so any toast ends the wait.
        assertEquals(UNEXPECTED, toastAfter(null));
        App.retrofit = served;
        click(profile.findViewById(R.id.tvReGenCode));
        assertEquals("Code Generated Successfully.", toastAfter(UNEXPECTED));
        String code = textOf(profile, R.id.tvPromoCode);
        assertNotEquals(me.getCode(), code);
        // Server invite codes are eight characters long.
        assertEquals(8, code.length());
        assertEquals(code, AppUtils.getStringPreference("PromoCode", app));

        // Tapping the code opens a share chooser.
        click(profile.findViewById(R.id.tvPromoCode));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My Invitation Code :\n" + code, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Job 4: logout ends the server session, marks the Firebase user LoggedOut, wipes local data, opens MainActivity.
    @Test
    public void logoutWipesLocalDataAndMarksFirebaseUserLoggedOut() throws Exception {
        User me = signIn(newUser("Arjun", null));
        // Read before logout, because logout clears preferences.
        String uid = AppUtils.getStringPreference("uid", app);
        LocationsDbAdapter db = db(app);
        db.insertLocation("Office", "18.5,73.8", DateUtils.getCurrentDateTime());
        // Puts a friend row in place so the wipe can be checked on the friends table too.
        db.insertFriend(999, "Old", "Friend", "old@example.com", "", "", "", "", "1,2", "", "android", "", "", "", "k", "u", new byte[0]);
        MyProfileActivity profile = openProfile();
        click(profile.findViewById(R.id.tvLogout));

        assertSignedOut(nextStarted());
        // Logout writes LoggedOut under this user's uid in the Firebase database.
        assertEquals("LoggedOut", firebaseValue("User/" + uid + "/status"));
        assertEquals(0, db(app).getFriendsList().size());
        // A request with the old session token now answers status 0, so the server session has
        // ended.
        assertEquals(0, (int) api().reGenerateCode(AppConfig.apiKey, me.getUseridBase64(), me.getPassword(),
                me.getSessionToken(), me.getSessionToken()).execute().body().getStatus());
    }

    // Job 5: delete account → confirm → server removes it → local data cleared → dialog → MainActivity.
    @Test
    public void deletedAccountIsGoneAndLocalDataCleared() throws Exception {
        User me = signIn(newUser("Sara", null));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(me.getEmail(), me.getPassword());
        db(app).insertLocation("Home", "18.5,73.8", DateUtils.getCurrentDateTime());
        MyProfileActivity profile = openProfile();
        Retrofit served = App.retrofit;
        App.retrofit = served.newBuilder().baseUrl(App.appUrl + "gone/").build();
        // Against the broken base URL the confirmed delete fails with the general error.
        click(profile.findViewById(R.id.tvDeleteAccount));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UNEXPECTED, toastAfter(null));
        App.retrofit = served;
        // A failed delete leaves the stored login in place.
        assertEquals(me.getEmail(), AppUtils.getStringPreference("Email", app));
        click(profile.findViewById(R.id.tvDeleteAccount));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The result dialog is read through the activity's alertDialog field once it is set.
        waitFor(() -> profile.alertDialog != null);
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) profile.alertDialog;
        assertEquals("Your account has been deactivated successfully.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Pressing OK on the result dialog finishes the sign-out.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSignedOut(nextStarted());
        // The server no longer accepts the old credentials.
        assertEquals("Invalid Email or Password.", api().login(AppConfig.apiKey, me.getEmail(), "secret1").execute().body().getMessage());
        // The email can be registered again, with a new Firebase account.
        assertTrue(FirebaseAuth.getInstance().createUserWithEmailAndPassword(me.getEmail(), "another").isSuccessful());
    }

    // Job 6: a fresh code is shown as is, an expired one is replaced; regenerate, share and done.
    @Test
    public void inviteFriendsShowsFreshCodeRenewsOldOneSharesAndCloses() throws Exception {
        User me = signIn(newUser("Nisha", null));
        InviteFriends invite = Robolectric.buildActivity(InviteFriends.class).setup().get();
        // A code stored at login is fresh, so it is shown unchanged.
        assertEquals(me.getCode(), invite.textCode.getText().toString());

        // An old creation time makes the next InviteFriends screen fetch a new code.
        AppUtils.saveString("PromoCodeCreatedAt", "2020-01-01 10:00:00", app);
        InviteFriends expired = Robolectric.buildActivity(InviteFriends.class).setup().get();
        // The new code arrives asynchronously, so the test waits for the field to fill.
        waitFor(() -> !expired.textCode.getText().toString().isEmpty());
        String renewed = expired.textCode.getText().toString();
        assertNotEquals(me.getCode(), renewed);
        assertEquals(renewed, AppUtils.getStringPreference("PromoCode", app));

        click(expired.findViewById(R.id.tvReGenCode));
        // Regenerating needs a confirmation press.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !expired.textCode.getText().toString().equals(renewed));
        String again = expired.textCode.getText().toString();
        assertNotEquals(renewed, again);

        click(expired.findViewById(R.id.textSendCode));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the part of the share text around the code is checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Use my Invite code " + again + " "));
        click(expired.findViewById(R.id.textCodeDone));
        // Done finishes the invite screen.
        assertTrue(expired.isFinishing());

        // A server answer with an error status and no body.
        AppUtils.saveString("PromoCodeCreatedAt", "2020-01-01 10:00:00", app);
        // Builds the broken URL from the current base instead of App.appUrl.
        App.retrofit = App.retrofit.newBuilder().baseUrl(App.retrofit.baseUrl() + "gone/").build();
        Robolectric.buildActivity(InviteFriends.class).setup();
        // The message here is "My Location", with a space, unlike the add-friend message in Job 8.
        assertEquals("My Location can't connect to server", toastAfter(ShadowToast.getTextOfLatestToast()));
        // A failed renewal keeps the stored code.
        assertEquals(again, AppUtils.getStringPreference("PromoCode", app));
    }

    private User friendWithLocation(User me, String firstName, String plainLocation) throws Exception {
        // The friend gets a small 20-pixel photo.
        User friend = newUser(firstName, jpeg(20));
        String uid = "uid-" + friend.getId();
        // Registers "uid-<id>" for the friend, the key under which the location is written below.
        api().uid_update(AppConfig.apiKey, friend.getUseridBase64(), friend.getPassword(), friend.getSessionToken(), uid).execute();
        // Links the two users on the server through the friend's invite code.
        api().addFriends(AppConfig.apiKey, me.getUseridBase64(), me.getPassword(), me.getSessionToken(), friend.getCode()).execute();
        FirebaseDatabase.getInstance().getReference("User").child(uid + "/location/last_location")
                .setValue(Encryptor.encrypt(friend.getKey(), "abcdefghijklmnop", plainLocation));
        FirebaseDatabase.getInstance().getReference("User").child(uid + "/location/last_location_updated_at")
                .setValue("2026-01-02 03:04:05 +0000");
        return friend;
    }

    private HomeActivity openHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is usable only once its static marker and friends list exist.
        waitFor(() -> HomeActivity.myMarker != null && HomeActivity.friendsRecyclerView != null);
        return home;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 800 by 1600 pixels makes the RecyclerView bind rows; without
        // it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        // Only rows that fit in 1600 pixels are bound, so larger positions would fail.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // Job 7: tapping a friend row places the friend's decrypted location on the map; removing them drops the row.
    @Test
    public void friendRowShowsDecryptedLocationAndRemoveDropsIt() throws Exception {
        // The user is created but signed in only after the friend exists.
        User me = newUser("Dev", null);
        User friend = friendWithLocation(me, "Tara", "18.61,73.91");
        signIn(me);
        AppUtils.saveString("isFriendSynced", "N", app);
        openHome();
        // Waits for one friend whose decrypted location matches the plain text written to
        // Firebase.
        waitFor(() -> HomeActivity.friendsAdapter != null && HomeActivity.friendsAdapter.getItemCount() == 1
                && "18.61,73.91".equals(HomeActivity.userImageList.get(0).getlast_location()));
        RecyclerView list = HomeActivity.friendsRecyclerView;
        assertEquals("Tara Tester", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());

        // Remembers the log size so only entries written after the tap are checked.
        int logged = ShadowLog.getLogs().size();
        click(row(list, 0).findViewById(R.id.llFriend));
        idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logged, ShadowLog.getLogs().size())) {
            // No log line after the tap may contain the friend's key or the plain latitude.
            assertFalse(item.msg, item.msg.contains(friend.getKey()) || item.msg.contains("18.61"));
        }
        assertTrue(HomeActivity.friendMarker.isVisible());
        // The marker must sit at the decrypted coordinates within 1e-6 degrees.
        assertEquals(18.61, HomeActivity.friendMarker.getPosition().latitude, 1e-6);
        assertEquals(73.91, HomeActivity.friendMarker.getPosition().longitude, 1e-6);
        assertEquals("Tara Tester", HomeActivity.nameText.getText().toString());
        assertEquals(View.VISIBLE, HomeActivity.trackingPanel.getVisibility());

        click(row(list, 0).findViewById(R.id.llRemoveFriend));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to remove friend?", shadowOf(confirm).getMessage().toString());
        Retrofit served = App.retrofit;
        App.retrofit = served.newBuilder().baseUrl(App.appUrl + "gone/").build();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Against the broken URL the server error text is shown and the row stays.
        assertEquals("HTTP 404 Not Found", toastAfter(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, HomeActivity.friendsAdapter.getItemCount());
        App.retrofit = served;
        click(row(list, 0).findViewById(R.id.llRemoveFriend));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> HomeActivity.friendsAdapter.getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // Removing the tracked friend hides their marker and puts back the own label.
        assertFalse(HomeActivity.friendMarker.isVisible());
        assertEquals("My Location", HomeActivity.nameText.getText().toString());
        // The server also lists no friends for this user any more.
        assertEquals(0, api().myFriends(AppConfig.apiKey, me.getUseridBase64(), me.getPassword(), me.getSessionToken(), "")
                .execute().body().getFriends().size());
    }

    // Job 8: a found person's row; Add is enabled at 8 characters; a wrong code is refused; the right one adds the friend.
    @Test
    public void foundPersonIsAddedWithTheirCode() throws Exception {
        User me = signIn(newUser("Isha", null));
        User found = newUser("Kabir", null);
        HomeActivity home = openHome();
        FriendsImageList person = new FriendsImageList();
        person.setId(found.getId());
        person.setFirstname("Kabir");
        person.setLastname("Tester");
        ArrayList<FriendsImageList> people = new ArrayList<>();
        people.add(person);
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(home));
        // Search results are the row source; HomeActivity.friendList is passed as the current
        // friends.
        list.setAdapter(new FindFriendAdapter(home, HomeActivity.friendList, people, "offline"));
        assertEquals("Kabir Tester", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        // A row of the friends list shows its friend's name and opens it without a photo entry.
        Friend friend = new Friend();
        friend.setId(found.getId());
        friend.setFirstname("Kabir");
        friend.setLastname("Tester");
        ArrayList<Friend> friends = new ArrayList<>();
        friends.add(friend);
        RecyclerView friendRows = new RecyclerView(home);
        friendRows.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(home));
        // A friends-list adapter with an empty search list.
        friendRows.setAdapter(new FindFriendAdapter(home, friends, new ArrayList<>(), "online"));
        assertEquals("Kabir Tester", ((TextView) row(friendRows, 0).findViewById(R.id.tvName)).getText().toString());
        click(row(friendRows, 0).findViewById(R.id.llFriend));
        assertEquals("Kabir Tester", HomeActivity.nameText.getText().toString());

        click(row(list, 0).findViewById(R.id.llAddFriend));
        // The no-friends dialog of HOME may open later than this one.
        android.app.Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.findViewById(R.id.tvAddFriend) != null).reduce((first, last) -> last).get();
        EditText code = dialog.findViewById(R.id.etPromoCode);
        TextView add = dialog.findViewById(R.id.tvAddFriend);
        assertFalse(add.isEnabled());
        code.setText(found.getCode().substring(0, 7));
        // Seven characters of the real code still leave Add disabled.
        assertFalse(add.isEnabled());
        code.setText("ZZZZZZZZ");
        // Any eight characters enable Add, valid or not.
        assertTrue(add.isEnabled());
        add.performClick();
        assertEquals("Invalid Code.", toastAfter(null));
        // A refused code keeps the dialog open for another try.
        assertTrue(dialog.isShowing());

        code.setText(found.getCode());
        Retrofit served = App.retrofit;
        App.retrofit = served.newBuilder().baseUrl(App.appUrl + "gone/").build();
        add.performClick();
        // Network failure also keeps the dialog open.
        assertEquals("MyLocation can't connect to server", toastAfter("Invalid Code."));
        assertTrue(dialog.isShowing());
        App.retrofit = served;
        add.performClick();
        assertEquals("Friend Added Successfully.", toastAfter("MyLocation can't connect to server"));
        assertFalse(dialog.isShowing());
        // The added person leaves the search list.
        assertEquals(0, list.getAdapter().getItemCount());
        // Home's friends list picks up the new friend asynchronously.
        waitFor(() -> HomeActivity.friendsAdapter != null && HomeActivity.friendsAdapter.getItemCount() == 1);
        assertEquals(1, HomeActivity.friendsAdapter.getItemCount());
    }

    // Job 9: a session the server no longer accepts → logout dialog → local data wiped → MainActivity.
    @Test
    public void refusedSessionShowsLogoutDialogThatWipesLocalData() throws Exception {
        User me = signIn(newUser("Omar", null));
        // The test relies on this second login to leave the session stored by signIn one the
        // server refuses.
        api().login(AppConfig.apiKey, me.getEmail(), "secret1").execute();
        db(app).insertLocation("Gym", "18.5,73.8", DateUtils.getCurrentDateTime());
        MyProfileActivity profile = openProfile();
        click(profile.findViewById(R.id.tvReGenCode));
        // Waits until the progress dialog, itself an AlertDialog, is replaced by the next one.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the stub server's logged-out message.
        assertEquals(stubserver.MyLocationServer.LOGGED_OUT, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSignedOut(nextStarted());
        // The invite code preference is cleared with the rest.
        assertEquals("", AppUtils.getStringPreference("PromoCode", app));
    }
}
