/*
 * Drives HomeActivity against the server API and Firebase database the app uses. Static helpers
 * build the world as devices would leave it: register() and befriend() create users and a
 * friendship through the API, friendDeviceReports() and moveFriend() write a friend's location
 * node, and signIn() and storeFriendAsTheLastSyncDid() seed preferences and SQLite. Each test then
 * opens the screen with openHome, which waits for the own marker and drawer list, and acts through
 * buttons, dialogs and the drawer, checking markers, toasts, Firebase values and preferences.
 * failing() swaps App.retrofit for a client that fails one path; closeHome tears the screen down
 * and restores the saved client after each test.
 */
package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.activity.InviteFriends;
import com.telrorix.mylocation.activity.MyProfileActivity;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.models.User;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import unnamed.AppConfig;
import unnamed.DateUtils;
import unnamed.Encryptor;

public class TrackTest extends AppTestBase {

    /**
     * Shared by all tests in the run and bumped by each register(), so emails differ; uids built
     * after the register calls read the new value.
     */
    private static int serial;
    /**
     * The HomeActivity under test, or null; closeHome tears it down.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * The client App.retrofit held before the first failing() call; null while no test has swapped
     * it.
     */
    private Retrofit server;

    @After
    public void closeHome() {
        if (controller != null) {
            // Runs what is still posted before the lifecycle ends, so queued work does not meet a
            // destroyed screen.
            idle();
            controller.pause().stop().destroy();
            controller = null;
        }
        if (server != null) {
            App.retrofit = server;
        }
    }

    // ---------------- fixtures

    private static RequestBody photo() {
        // An 8 by 8 bitmap encoded as JPEG at quality 90: a small valid profile photo.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray());
    }

    /** Registers a user on the server through the app's API. */
    private static User register(String firstName) throws Exception {
        // Lowercased name, serial and nanoTime keep the address unique within the run and across
        // runs.
        String email = firstName.toLowerCase() + (++serial) + "." + System.nanoTime() + "@example.com";
        return register(firstName, email, "secret1", photo());
    }

    /** The friend signs in on its own device (uid and push token on the server), then me adds its invite code. */
    private static void befriend(User me, User friend, String friendUid) throws Exception {
        // The friend's uid and push token reach the server before its invite code is regenerated
        // and used.
        String id = friend.getUseridBase64(), pwd = friend.getPassword(), session = friend.getSessionToken();
        api().uid_update(AppConfig.apiKey, id, pwd, session, friendUid).execute();
        api().token_update(AppConfig.apiKey, id, pwd, session, "token-" + friendUid).execute();
        String code = api().reGenerateCode(AppConfig.apiKey, id, pwd, session, session).execute().body().getCode();
        // Status 1 is the accepted answer; anything else fails here, not later in the screen.
        assertEquals(1, (int) api().addFriends(AppConfig.apiKey, me.getUseridBase64(), me.getPassword(),
                me.getSessionToken(), code).execute().body().getStatus());
    }

    /** The friend's node as its device leaves it after sign-in and a location update. */
    private static void friendDeviceReports(User friend, String friendUid, double lat, double lng) {
        DatabaseReference node = FirebaseDatabase.getInstance().getReference("User/" + friendUid + "/location");
        // id holds the friend's own id, tracking is off and tracking_till is now, so no tracking
        // window is open.
        node.child("id").setValue(friend.getId().longValue());
        node.child("tracking").setValue(false);
        node.child("tracking_till").setValue(DateUtils.getCurrentDateTime());
        node.child("permissions").setValue(true);
        moveFriend(friend, friendUid, lat, lng);
    }

    private static void moveFriend(User friend, String friendUid, double lat, double lng) {
        DatabaseReference node = FirebaseDatabase.getInstance().getReference("User/" + friendUid + "/location");
        node.child("last_location_updated_at").setValue(DateUtils.getCurrentDateTime());
        // Stored as "lat,lng" encrypted with the friend's key and a fresh randomString(16); tests
        // decrypt it with Encryptor and the same key.
        node.child("last_location").setValue(Encryptor.encrypt(friend.getKey(), AppUtils.randomString(16), lat + "," + lng));
    }

    /** Stores the login as LoginActivity does, the uid its Firebase sign-in saves and what HOME needs. */
    private void signIn(User user, String uid) {
        storeLogin(user);
        AppUtils.saveString("uid", uid, app);
        // 210 is the screen height the layout test also sets before the drawer is sized.
        AppUtils.saveString("screenHeight", "210", app);
        AppUtils.saveString("isFirstLogin", "Y", app);
        // A current check time keeps the daily version check from being due; only the
        // version-check test below sets it back to 0.
        AppUtils.saveLong("LastAppUpdateCheck", System.currentTimeMillis(), app);
    }

    /** The friend row as the last friends sync left it in SQLite. */
    private void storeFriendAsTheLastSyncDid(User friend, String friendUid) {
        // The row carries the coordinates unencrypted, the current time twice, "android", the
        // friend's profileimage and an empty image blob.
        new LocationsDbAdapter(app).open().insertFriend(friend.getId(), friend.getFirstname(), friend.getLastname(),
                friend.getEmail(), friend.getPhone(), friend.getDob(), friend.getCountryCode(), friend.getCreatedAt(),
                "19.07,72.87", DateUtils.getCurrentDateTime(), "android", friend.getProfileimage(), "",
                DateUtils.getCurrentDateTime(), friend.getKey(), friendUid, new byte[0]);
    }

    private HomeActivity openHome() throws InterruptedException {
        return openHome(true);
    }

    private HomeActivity openHome(boolean online) throws InterruptedException {
        // Cleared so the wait below sees this screen's marker, not one a previous screen left in
        // the static field.
        HomeActivity.myMarker = null;
        controller = Robolectric.buildActivity(HomeActivity.class).create();
        if (!online) {
            // Each network is marked disconnected after create but before start, so the screen
            // begins loading offline.
            for (NetworkInfo network : ((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
                shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
            }
        }
        // The steps setup() would run after create, split so the network can be cut first.
        controller.start().postCreate(null).resume().visible();
        // Marker and list both arrive asynchronously after the screen opens.
        waitFor(() -> HomeActivity.myMarker != null && HomeActivity.friendsRecyclerView != null);
        return controller.get();
    }

    /** Me signed in beside one friend whose device has reported 19.07,72.87; the friend selected in the drawer. */
    private HomeActivity homeWithSelectedFriend(User me, User friend, String fuid) throws Exception {
        // Server friendship, then the friend's node, then sign-in and own fix, so the screen finds
        // all of it when it opens.
        befriend(me, friend, fuid);
        friendDeviceReports(friend, fuid, 19.07, 72.87);
        signIn(me, "me-" + fuid);
        deviceFix(app, 18.52, 73.85);
        HomeActivity home = openHomeWithFriend();
        selectFirstFriend();
        return home;
    }

    private HomeActivity openHomeWithFriend() throws InterruptedException {
        HomeActivity home = openHome();
        // The friends list arrives from the server after the screen opens.
        waitFor(() -> friendCount() == 1);
        assertEquals(1, friendCount());
        return home;
    }

    /** Starts tracking the selected friend for the picker's second choice. */
    private void startTracking(HomeActivity home) throws InterruptedException {
        askToTrack(home);
        // IsTracking turns true once the request has gone through.
        waitFor(() -> AppUtils.getBooleanPreference("IsTracking", app));
    }

    private static void askToTrack(HomeActivity home) {
        home.btStartTrack.performClick();
        // The picker is set to 2; the tracking test checks the end then lies over 25 minutes
        // ahead.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(R.id.dialog_number_picker)).setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void askToStopTracking(HomeActivity home) {
        home.btStopTrack.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** From here the server answers requests to this path with the status and no body; status 0 fails them with an IO error without a message. */
    private void failing(String path, int status) {
        // Only the first call saves the real client and each call wraps that saved one, so a later
        // call replaces the earlier failure instead of adding to it: after failing("stop_track",
        // 0), track_friend works again.
        if (server == null) {
            server = App.retrofit;
        }
        App.retrofit = failing(server, path, status);
    }

    /** Waits for this toast; whether it came. */
    private static boolean toastCame(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
        // waitFor's outcome is not read, so the toast is checked again for the result.
        return text.equals(toast());
    }

    private static boolean aWaitIsShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A progress dialog still showing means a request left its wait open.
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the home screen or its database wrote this text to the device log. */
    private static boolean homeLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only tags beginning "Home" or "LocationDB" count; tests use this to check
            // coordinates stay out of the log.
            if ((item.tag.startsWith("Home") || item.tag.startsWith("LocationDB")) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "" when no alert was shown, so startsWith in a wait works before any dialog.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static int friendCount() {
        RecyclerView.Adapter<?> adapter = HomeActivity.friendsRecyclerView.getAdapter();
        // 0 until the screen has set an adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps the first friend of the drawer list. */
    private static void selectFirstFriend() {
        RecyclerView list = HomeActivity.friendsRecyclerView;
        // RecyclerView creates row views only in a layout pass, so the list is measured and laid
        // out at 1000 by 2000 before its first child is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.llFriend).performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View findByText(View root, String text) {
        // contentEquals compares the whole CharSequence, so styled text matches too; the search is
        // depth-first and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------- 1. the screen

    /** On a device the first frame usually comes before Play services connects and sizes the drawer. */
    @Test
    public void screenLaysOutBeforeTheLocationClientConnects() {
        // Only create() runs, so onStart and the location client never come; the screen must still
        // lay out.
        AppUtils.saveString("screenHeight", "210", app);
        controller = Robolectric.buildActivity(HomeActivity.class).create();
        View root = controller.get().getWindow().getDecorView();
        // At an exact 480 by 800 the drawer must end with a height above zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(controller.get().findViewById(R.id.drawer_layout1).getMeasuredHeight() > 0);
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void screenOpensWithOwnMarkerAndDrawer() throws Exception {
        // Arguments run left to right, so register() bumps serial before the uid string reads it.
        signIn(register("Asha"), "uid-asha-" + serial);
        deviceFix(app, 18.52, 73.85);
        // An empty photo path as read back from the preferences file after a restart.
        AppUtils.saveString("localImage", new String(""), app);
        // The geocoder finds nothing (null): no address goes to the server, the update stays due.
        AppUtils.saveString("IsAddressUpdated", "N", app);
        DeviceGeocoder.addresses = null;
        HomeActivity home = openHome();
        // The flag reads "P" while the update runs; the wait ends once it leaves "P".
        waitFor(() -> !"P".equals(AppUtils.getStringPreference("IsAddressUpdated", app)));
        assertEquals("N", AppUtils.getStringPreference("IsAddressUpdated", app));
        // A place without a country still has its address sent.
        Address sea = new Address(Locale.getDefault());
        sea.setAddressLine(0, "Arabian Sea");
        DeviceGeocoder.addresses = Collections.singletonList(sea);
        // Calling onConnected again reruns the lookup, now with a result.
        home.onConnected(null);
        waitFor(() -> !"P".equals(AppUtils.getStringPreference("IsAddressUpdated", app)));
        assertEquals("Y", AppUtils.getStringPreference("IsAddressUpdated", app));
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.map));
        assertNotNull(HomeActivity.googleMap);
        assertEquals(18.52, HomeActivity.myMarker.getPosition().latitude, 1e-6);
        assertEquals(73.85, HomeActivity.myMarker.getPosition().longitude, 1e-6);
        assertEquals("Asha", HomeActivity.myMarker.getTitle());
        assertEquals("Asha", home.tvUserName.getText().toString());
        // Picasso batches its results on a delay of the looper clock, so the clock moves on here.
        for (int i = 0; i < 100 && home.ivProfileDrawer.getDrawable() == null; i++) {
            // At most 100 rounds of 250 ms looper time and 20 ms real sleep, 25 s of looper time
            // in all, for the photo to reach the drawer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertNotNull(home.ivProfileDrawer.getDrawable());

        // Play services out of date: its error dialog is shown, and a rotation does not end the app.
        home.onConnectionFailed(new ConnectionResult(2, null, null));
        idle();
        // The error dialog shows, and recreating the screen while it shows must not throw.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.recreate();
        idle();
    }

    // ---------------- 2. friends list

    @Test
    public void friendsAreFetchedAndStoredWithTheirPhotos() throws Exception {
        User me = register("Chitra"), friend = register("Dev");
        // The uid reads serial after both register calls.
        befriend(me, friend, "uid-dev-" + serial);
        friendDeviceReports(friend, "uid-dev-" + serial, 19.07, 72.87);
        signIn(me, "uid-chitra-" + serial);
        openHomeWithFriend();
        LocationsDbAdapter db = new LocationsDbAdapter(app).open();
        UserImageList stored = db.getFriendsList().get(0);
        assertEquals("Dev", stored.getFirstname());
        // The friend's photo bytes were fetched and stored.
        assertTrue(stored.getImage().length > 0);
        // The friends table of the fresh install also holds what the friend-image reads use.
        assertTrue(db.insertFriendImage(stored.getId(), stored.getImage(), "Dev", "Tester", 1));
        assertEquals(1, db.getFriendImages().get(0).isMyFriend());
        assertEquals(1, db.getFriendsCursor().getCount());
        assertEquals("19.07,72.87", stored.getlast_location());
        // The friend's coordinates do not appear in the home or database log.
        assertFalse(homeLogged("19.07,72.87"));
        assertEquals("Y", AppUtils.getStringPreference("isFriendSynced", app));
    }

    /** A friends request that fails, with no answer or with an error status, is told and closes its wait. */
    @Test
    public void failedFriendsRequestIsToldAndClosesItsWait() throws Exception {
        signIn(register("Zubin"), "uid-zubin-" + serial);
        // Status 0 turns each fetch_friend request into an IO error without a message.
        failing("fetch_friend", 0);
        HomeActivity home = openHome();
        assertTrue(toastCame("MyLocation can't connect to server"));
        // The failure closes the progress dialog it opened.
        assertFalse(aWaitIsShowing());
        // A failed sync leaves the flag at "N".
        assertEquals("N", AppUtils.getStringPreference("isFriendSynced", app));

        // Now an error status; rebuilding the drawer on the same screen sends the request again.
        failing("fetch_friend", 500);
        // Clears the last toast, so toastCame cannot match the first failure's.
        ShadowToast.reset();
        HomeActivity.initDrawerRecycler(home);
        assertTrue(toastCame("MyLocation can't connect to server"));
        assertFalse(aWaitIsShowing());
    }

    @Test
    public void offlineTheStoredFriendsAreShown() throws Exception {
        User me = register("Uma"), friend = register("Vijay");
        signIn(me, "uid-uma-" + serial);
        storeFriendAsTheLastSyncDid(friend, "uid-vijay-" + serial);
        // Offline, the friend comes from the SQLite row alone.
        openHome(false);
        assertEquals(1, friendCount());
    }

    @Test
    public void noFriendsShowsItsDialog() throws Exception {
        signIn(register("Esha"), "uid-esha-" + serial);
        openHome();
        // The message follows the empty list's arrival, so it is polled.
        waitFor(() -> latestAlertMessage().startsWith("Currently you don't have any friends"));
        assertTrue(latestAlertMessage().startsWith("Currently you don't have any friends"));
    }

    // ---------------- 3. a friend's latest location

    @Test
    public void getLocationShowsTheFriendsDecryptedLocation() throws Exception {
        User me = register("Farah"), friend = register("Gita");
        String fuid = "uid-gita-" + serial;
        HomeActivity home = homeWithSelectedFriend(me, friend, fuid);
        // The friend moves after being selected; the new place shows only once fetched.
        moveFriend(friend, fuid, 28.61, 77.21);
        home.ivGetLocation.performClick();
        // An exact == on the latitude works because it is parsed from the same decimal text.
        waitFor(() -> HomeActivity.friendMarker.getPosition().latitude == 28.61);
        assertEquals(28.61, HomeActivity.friendMarker.getPosition().latitude, 1e-6);
        assertEquals(77.21, HomeActivity.friendMarker.getPosition().longitude, 1e-6);
        assertTrue(HomeActivity.friendMarker.isVisible());
        assertFalse(HomeActivity.footerTextView.getText().toString().isEmpty());
        // The fetched coordinates stay out of the log.
        assertFalse(homeLogged("28.61"));
    }

    // ---------------- 4. tracking

    @Test
    public void trackingStartsFollowsTheFriendAndStops() throws Exception {
        User me = register("Hari"), friend = register("Isha");
        String fuid = "uid-isha-" + serial;
        HomeActivity home = homeWithSelectedFriend(me, friend, fuid);

        startTracking(home);
        // showedToast looks at every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("Request for Tracking Friend has been initiated."));
        assertEquals(true, firebaseValue("User/" + fuid + "/location/tracking"));
        // The friend's node now names me as the tracker.
        assertEquals(me.getId().longValue(), ((Number) firebaseValue("User/" + fuid + "/location/id")).longValue());
        // The end must lie more than 25 minutes, 1,500,000 ms, after now.
        assertTrue(DateUtils.parseDate((String) firebaseValue("User/" + fuid + "/location/tracking_till")).getTime()
                > System.currentTimeMillis() + 25 * 60 * 1000);
        // Tracking shows the showMe toggle.
        assertEquals(View.VISIBLE, home.showMe.getVisibility());

        moveFriend(friend, fuid, 12.97, 77.59);
        // No tap: the marker follows from the node change alone.
        idle();
        assertEquals(12.97, HomeActivity.friendMarker.getPosition().latitude, 1e-6);

        askToStopTracking(home);
        waitFor(() -> "Tracking stopped.".equals(toast()));
        assertEquals("Tracking stopped.", toast());
        // Stopping clears the friend's flag and the local IsTracking.
        assertEquals(false, firebaseValue("User/" + fuid + "/location/tracking"));
        assertFalse(AppUtils.getBooleanPreference("IsTracking", app));
    }

    /** The friend's node may lack the tracking flag, its end and the tracker; a request may fail. */
    @Test
    public void trackingRequestsThatFailAreToldAndUndone() throws Exception {
        User me = register("Wasim"), friend = register("Yamini");
        String fuid = "uid-yamini-" + serial;
        HomeActivity home = homeWithSelectedFriend(me, friend, fuid);
        DatabaseReference node = FirebaseDatabase.getInstance().getReference("User/" + fuid + "/location");
        // With these fields gone, the screen meets a node without flag, end and tracker.
        node.child("tracking").removeValue();
        node.child("tracking_till").removeValue();
        node.child("id").removeValue();

        // Start meets an error status: it is told and the friend's tracking flag goes back.
        failing("track_friend", 500);
        askToTrack(home);
        assertTrue(toastCame("MyLocation can't connect to server"));
        // After the failed start the flag is written back as false, and IsTracking stays off.
        assertEquals(false, firebaseValue("User/" + fuid + "/location/tracking"));
        assertFalse(AppUtils.getBooleanPreference("IsTracking", app));
        // Start gets no answer at all: the same.
        node.child("tracking").removeValue();
        failing("track_friend", 0);
        ShadowToast.reset();
        askToTrack(home);
        assertTrue(toastCame("MyLocation can't connect to server"));
        assertEquals(false, firebaseValue("User/" + fuid + "/location/tracking"));

        // Stop fails with an IO error without a message, then meets an error status.
        node.child("tracking").removeValue();
        // Replaces the track_friend failure: only stop_track fails now.
        failing("stop_track", 0);
        ShadowToast.reset();
        askToStopTracking(home);
        assertTrue(toastCame("MyLocation can't connect to server"));

        failing("stop_track", 500);
        ShadowToast.reset();
        askToStopTracking(home);
        assertTrue(toastCame("MyLocation can't connect to server"));
        // No wait is left open after the failures.
        assertFalse(aWaitIsShowing());
    }

    @Test
    public void trackingResumesAfterRestartWhileItsTimeIsAhead() throws Exception {
        User me = register("Jaya"), friend = register("Kiran");
        String fuid = "uid-kiran-" + serial;
        befriend(me, friend, fuid);
        friendDeviceReports(friend, fuid, 19.07, 72.87);
        // Server and local state as a running tracking session leaves them, its end 30 minutes
        // ahead on both sides.
        FirebaseDatabase.getInstance().getReference("User/" + fuid + "/location/tracking").setValue(true);
        FirebaseDatabase.getInstance().getReference("User/" + fuid + "/location/tracking_till")
                .setValue(DateUtils.getUtcTimeAfterMinutes(30));
        signIn(me, "uid-jaya-" + serial);
        storeFriendAsTheLastSyncDid(friend, fuid);
        AppUtils.saveString("isFriendSynced", "Y", app);
        AppUtils.saveBoolean("IsTracking", true, app);
        AppUtils.saveString("TrackingTill", DateUtils.getUtcTimeAfterMinutes(30), app);
        AppUtils.saveString("TrackingID", "0", app);
        // Nothing is tapped: the screen must resume the session by itself.
        HomeActivity home = openHome();
        assertTrue(HomeActivity.friendMarker.isVisible());
        assertEquals("Kiran Tester", HomeActivity.nameText.getText().toString());
        assertEquals(View.VISIBLE, home.showMe.getVisibility());
        moveFriend(friend, fuid, 12.97, 77.59);
        idle();
        assertEquals(12.97, HomeActivity.friendMarker.getPosition().latitude, 1e-6);

        // A profile update opens a new screen, which resumes tracking; the closed one stops following.
        ActivityController<HomeActivity> old = controller.pause().stop();
        openHomeWithFriend();
        old.destroy();
        // Destroying the old screen must not shut down the scheduler HomeActivity holds
        // statically, which the new screen uses.
        assertFalse(HomeActivity.scheduler.isShutdown());
        // Reset on the old screen; if it still followed the friend, the move below would set it
        // again.
        home.isLoading = false;
        moveFriend(friend, fuid, 13.08, 80.27);
        idle();
        assertEquals(13.08, HomeActivity.friendMarker.getPosition().latitude, 1e-6);
        // The old screen did not react to the move.
        assertFalse(home.isLoading);
    }

    /** The friend's app, signed in before its first fix, writes each new fix; the tracker's marker follows. */
    @Test
    public void theFriendsNewFixReachesTheTrackerEncrypted() throws Exception {
        User me = register("Sunil"), friend = register("Tanvi");
        String fuid = "uid-tanvi-" + serial;
        startTracking(homeWithSelectedFriend(me, friend, fuid));
        // From here this app is also the friend's, with no fix yet when Play services connects.
        AppUtils.saveString("uid", fuid, app);
        AppUtils.saveString("key", friend.getKey(), app);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // No last known fix, so connecting finds nothing to send.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Connecting must still register for updates, so the simulated fix below reaches the
        // listener.
        app.onConnected(null);
        shadowOf(manager).simulateLocation(fix(12.97, 77.59));
        idle();
        String stored = (String) firebaseValue("User/" + fuid + "/location/last_location");
        // The node holds the fix encrypted with the friend's key.
        assertEquals("12.97,77.59", Encryptor.decrypt(friend.getKey(), stored));
        // The tracker's marker follows the same fix.
        assertEquals(12.97, HomeActivity.friendMarker.getPosition().latitude, 1e-6);
    }

    // ---------------- 5. add a friend by invite code

    @Test
    public void addFriendByInviteCode() throws Exception {
        User me = register("Lata"), friend = register("Mohan");
        signIn(me, "uid-lata-" + serial);
        HomeActivity home = openHome();
        home.findViewById(R.id.tvAddFriend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.etPromoCode);
        View add = dialog.findViewById(R.id.tvAddFriend);
        // The first seven characters leave the add button disabled; the full code enables it.
        code.setText(friend.getCode().substring(0, 7));
        assertFalse(add.isEnabled());
        code.setText(friend.getCode());
        assertTrue(add.isEnabled());
        add.performClick();
        waitFor(() -> "Friend Added Successfully.".equals(toast()));
        assertEquals("Friend Added Successfully.", toast());
        waitFor(() -> friendCount() == 1);
        assertEquals(1, friendCount());
    }

    @Test
    public void wrongInviteCodeShowsTheServersMessage() throws Exception {
        signIn(register("Nina"), "uid-nina-" + serial);
        HomeActivity home = openHome();
        home.findViewById(R.id.tvAddFriend).performClick();
        // A well-formed code the server rejects; its own message is shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPromoCode)).setText("ZZZZ0000");
        dialog.findViewById(R.id.tvAddFriend).performClick();
        waitFor(() -> "Invalid Code.".equals(toast()));
        assertEquals("Invalid Code.", toast());

        failing("add_friend", 500);
        // The dialog stays open, so the same button sends again, now to a failing path.
        dialog.findViewById(R.id.tvAddFriend).performClick();
        assertTrue(toastCame("MyLocation can't connect to server"));
        assertFalse(aWaitIsShowing());
    }

    // ---------------- 6. map controls and drawer links

    @Test
    public void mapControlsAndDrawerLinks() throws Exception {
        User me = register("Om"), friend = register("Pooja");
        String fuid = "uid-pooja-" + serial;
        HomeActivity home = homeWithSelectedFriend(me, friend, fuid);
        home.ivGetLocation.performClick();
        // Waits for the marker at the place the friend reported.
        waitFor(() -> HomeActivity.friendMarker.getPosition().latitude == 19.07);

        home.buttonZoom.performClick();
        // Zoom 12 is chosen and the button label shows it.
        AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) zoom.findViewById(R.id.dialog_number_picker)).setValue(12);
        zoom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Zoom (12)", home.buttonZoom.getText().toString());

        home.fixedZoom.setChecked(true);
        // setChecked(false) then performClick toggles showMe on; the next performClick toggles it
        // off.
        home.showMe.setChecked(false);
        home.showMe.performClick();
        idle();
        // With showMe on, the zoom button hides.
        assertEquals(View.INVISIBLE, home.buttonZoom.getVisibility());
        home.showMe.performClick();
        idle();
        // With fixed zoom, the camera keeps the chosen 12 and centres on the friend.
        assertEquals(12f, HomeActivity.googleMap.getCameraPosition().zoom, 1e-3);
        assertEquals(19.07, HomeActivity.googleMap.getCameraPosition().target.latitude, 1e-6);
        // Without fixed zoom, centring on the friend keeps the zoom the map has.
        home.fixedZoom.setChecked(false);
        home.showMe.performClick();
        idle();
        // The zoom reached without fixed zoom, which the next centring keeps.
        float fitted = HomeActivity.googleMap.getCameraPosition().zoom;
        home.showMe.performClick();
        idle();
        assertEquals(fitted, HomeActivity.googleMap.getCameraPosition().zoom, 1e-3);
        assertEquals(19.07, HomeActivity.googleMap.getCameraPosition().target.latitude, 1e-6);

        // The map type entry is found by its label text.
        findByText(home.getWindow().getDecorView(), home.getString(R.string.track_map_type)).performClick();
        AlertDialog mapType = ShadowAlertDialog.getLatestAlertDialog();
        mapType.findViewById(R.id.map_satellite).performClick();
        mapType.findViewById(R.id.map_traffic).performClick();
        // 2 is GoogleMap's satellite type, also saved as MAPTYPE; the traffic tap turns
        // MAPOVERLAYTRAFFIC on.
        assertEquals(2, HomeActivity.googleMap.getMapType());
        assertEquals(2L, (long) AppUtils.getLongPreference("MAPTYPE", app));
        assertTrue(AppUtils.getBooleanPreference("MAPOVERLAYTRAFFIC", app));

        home.findViewById(R.id.navMyProfile).performClick();
        idle();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tvFindFriend).performClick();
        assertEquals(InviteFriends.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A profile update starts a new screen; on Android the old one is destroyed after it is made. */
    @Test
    public void mapWorksOnTheScreenAProfileUpdateStarts() throws Exception {
        User me = register("Uday"), friend = register("Vani");
        homeWithSelectedFriend(me, friend, "uid-vani-" + serial);
        // The old screen is paused and stopped before the new one opens, and destroyed after.
        ActivityController<HomeActivity> old = controller.pause().stop();
        HomeActivity home = openHomeWithFriend();
        old.destroy();
        findByText(home.getWindow().getDecorView(), home.getString(R.string.track_map_type)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.map_satellite).performClick();
        // The new screen's own map, not the old screen's, shows the choice.
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> assertEquals(2, map.getMapType()));
        // The map callback with its check runs on this idle.
        idle();
        selectFirstFriend();
        assertTrue(HomeActivity.friendMarker.isVisible());
        home.showMe.performClick();
        idle();
        // Centring on the friend from the new screen gives the toast naming the friend.
        assertEquals("Location set for Vani Tester", toast());
    }

    // ---------------- 7. the own location reaches friends

    @Test
    public void appWritesTheEncryptedOwnLocationForFriends() throws Exception {
        User me = register("Qadir");
        String uid = "uid-qadir-" + serial;
        signIn(me, uid);
        deviceFix(app, 18.52, 73.85);
        // The app's onConnected sends the own fix to the database.
        app.onConnected(null);
        idle();
        String stored = (String) firebaseValue("User/" + uid + "/location/last_location");
        // Decrypting with my own key gives back the fix.
        assertEquals("18.52,73.85", Encryptor.decrypt(me.getKey(), stored));
        assertNotNull(firebaseValue("User/" + uid + "/location/last_location_updated_at"));
        assertEquals(true, firebaseValue("User/" + uid + "/location/permissions"));
    }

    // ---------------- 8. daily version check

    @Test
    public void dailyVersionCheckWithoutTheStorePageShowsNoDialog() throws Exception {
        signIn(register("Ravi"), "uid-ravi-" + serial);
        // 0 makes the daily version check due.
        AppUtils.saveLong("LastAppUpdateCheck", 0L, app);
        // The mandatory version the check reads from the database.
        FirebaseDatabase.getInstance().getReference("AppVersion/Android/Mandatory").setValue("99.0");
        long before = System.currentTimeMillis();
        openHome();
        assertTrue(AppUtils.getLongPreference("LastAppUpdateCheck", app) >= before);
        // Real time for the database read to return before the looper runs.
        Thread.sleep(2000);
        idle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Either no alert, or one whose title is no update prompt.
        assertTrue(latest == null || !String.valueOf(shadowOf(latest).getTitle()).contains("Update"));
    }
}
