/*
 * Exercises the location screens end to end against the local server that AppTestBase starts, with
 * DeviceGeocoder answering address lookups. Each test seeds state through preferences, its own
 * LocationsDbAdapter, the shadowed LocationManager and DeviceGeocoder.addresses. It then builds a
 * screen with Robolectric, taps its views and checks toasts, started intents, database rows or the
 * locations the server holds. The before-step clears HomeActivity's static sync handles and opens
 * the adapter the helpers query. The sync tests start uploads by pausing and resuming screens and
 * poll with waitFor, because server answers arrive on other threads.
 */
package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.activity.LocationDetail;
import com.telrorix.mylocation.activity.MyLocation;
import com.telrorix.mylocation.activity.MyLocationList;
import com.telrorix.mylocation.activity.WelcomeActivity;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.models.Locations;
import com.telrorix.mylocation.settings.UserSettingActivity;
import com.telrorix.mylocation.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Retrofit;

import unnamed.AppConfig;
import unnamed.LocationsResponse;

/** HOME tab, SAVED tab, location detail, settings, the tab bar and the location sync. */
@Config(shadows = DeviceGeocoder.class)
public class LocationScreensTest extends AppTestBase {

    /**
     * The single address line that feedLocation makes the geocoder return; tests look for it in
     * address views and in shared text.
     */
    private static final String ADDRESS = "1 Harbour Road, Springfield";
    /**
     * Static, so the count carries across test instances in one JVM; combined with the nanosecond
     * clock it gives each registered email a distinct value.
     */
    private static int users;
    /**
     * Opened fresh before each test on the app context; helpers read and write the same rows the
     * screens use through it.
     */
    private LocationsDbAdapter db;

    @Before
    public void quietStart() {
        // No store-version check (it reads a web page) during these tests.
        AppUtils.saveLong("LastAppUpdateCheck", System.currentTimeMillis(), app);
        // Each test starts with no geocoder results; only tests that call feedLocation or set a
        // list get an address.
        DeviceGeocoder.addresses = Collections.emptyList();
        // A new process: no TRACK screen has handed the sync its database or key yet.
        HomeActivity.setDbAdapter(null);
        HomeActivity.setEncryptionKey(null);
        // The adapter is opened after the static handles are cleared, so the helpers have their
        // own connection to the app's database.
        db = new LocationsDbAdapter(app).open();
    }

    // ---------------- fixtures

    private void feedLocation(double lat, double lng) {
        // Sets both a last known GPS location and one geocoder result with an address line and a
        // country, so location and address lookups both succeed.
        deviceFix(app, lat, lng);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, ADDRESS);
        address.setCountryName("Freedonia");
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    /** Registers and logs in a new user through the API and stores what LoginActivity stores; the email. */
    private String signIn() throws Exception {
        // The pre-increment counter and System.nanoTime together keep every generated email
        // distinct, so each call registers a new user on the shared server.
        String email = "loc" + (++users) + "-" + System.nanoTime() + "@example.com";
        register("Ann", email, "secret12", null);
        // Logs in after registering and stores the login answer's user, leaving the preferences
        // the screens read as a session.
        storeLogin(apiLogin(email, "secret12"));
        return email;
    }

    private List<Locations> serverLocations() throws Exception {
        // Reads the signed-in user's locations straight from the server with the credentials
        // storeLogin saved, bypassing the local database, so sync tests see what actually arrived.
        LocationsResponse body = api().myLocations(AppConfig.appKey,
                AppUtils.getStringPreference("UserId64", app), AppUtils.getStringPreference("Password", app),
                AppUtils.getStringPreference("SessionID", app), "").execute().body();
        return body.getLocations();
    }

    /**
     * count and column both close the cursor they are given, so callers pass a fresh query and
     * must not use that cursor again.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String column(Cursor c, String name) {
        // Only the first row is read; with no row the result is null, which the sync tests use to
        // see that a location is gone.
        String value = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(name)) : null;
        c.close();
        return value;
    }

    private String rowValue(String column, String where) {
        // Queries with db.searchLocations using the given text (a location name in every call
        // here) and returns this column of the first match, or null.
        return column(db.searchLocations(where), column);
    }

    private static String chosenText(Intent chooser) {
        // Share buttons wrap their send intent in a chooser; this checks the wrapper and returns
        // the wrapped intent's text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private ActivityController<MyLocation> home() {
        // setup runs create, start and resume; idling lets posted startup work finish, and
        // clearing the started activities drops startup intents so next() sees only what a test's
        // own taps start.
        ActivityController<MyLocation> controller = Robolectric.buildActivity(MyLocation.class).setup();
        idle();
        shadowOf(app).clearNextStartedActivities();
        return controller;
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the string,
        // checking a view before its children; null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void swipe(ListView list, int position) {
        // ListView holds only visible rows, so the adapter position is turned into a child index;
        // the row must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 5, a move to 40 and up near the right edge, 10 ms apart at the row's vertical
        // middle, make a left-to-right drag, which the swipe tests expect to delete the row.
        int[] xs = {5, 40, list.getWidth() - 5};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    // ---------------- 1. get my location

    @Test
    public void getLocationShowsLatLongAndAddress() throws Exception {
        // A negative longitude checks that the sign reaches the displayed text unchanged.
        feedLocation(12.5, -45.25);
        MyLocation home = home().get();
        click(home, R.id.button1);
        assertEquals("LAT/LONG: 12.5,-45.25", text(home, R.id.Text_Latlong));
        // The address is filled in after the coordinates, so the test waits for it before
        // comparing the full line.
        waitFor(() -> text(home, R.id.text_address).contains(ADDRESS));
        assertEquals("ADDRESS: " + ADDRESS, text(home, R.id.text_address));
        Address sea = new Address(Locale.getDefault());
        sea.setAddressLine(0, "Arabian Sea"); // no country
        DeviceGeocoder.addresses = Collections.singletonList(sea);
        click(home, R.id.button1);
        // A second lookup with a different result must replace the address; waiting for the old
        // text to disappear shows the screen refreshed it.
        waitFor(() -> !text(home, R.id.text_address).contains(ADDRESS));
        assertEquals("ADDRESS: Arabian Sea", text(home, R.id.text_address));
    }

    @Test
    public void withoutAFixTheLocationSettingsOpen() {
        MyLocation home = home().get();
        // With no location set on the LocationManager the tap has none, so the screen shows a
        // toast and starts the location settings screen.
        click(home, R.id.button1);
        assertEquals("Location Not available. Please enable the Location Service.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
    }

    // ---------------- 2. share address and location

    @Test
    public void shareAddressAndShareLocationOpenAChooser() throws Exception {
        deviceFix(app, 12.5, -45.25); // the geocoder finds no address: the error is shown, not shared
        MyLocation home = home().get();
        click(home, R.id.button2);
        waitFor(() -> text(home, R.id.text_address).equals("ADDRESS: Address could not be Fetched"));
        // When the address could not be fetched, the share starts nothing.
        assertNull(next());
        feedLocation(12.5, -45.25);
        click(home, R.id.button2);
        // The share waits for the address lookup before starting the chooser, so nextStarted polls
        // for it instead of reading next at once.
        assertEquals("MyLocation : My Address is \n" + ADDRESS, chosenText(nextStarted()));
        click(home, R.id.button5);
        // Share location needs no address: the link is built from the coordinates and the chooser
        // starts straight away.
        assertEquals("MyLocation: My Location is http://maps.google.com/?q=12.5,-45.25", chosenText(next()));
    }

    // ---------------- 3. save my location

    @Test
    public void saveLocationWithAnAutomaticName() {
        feedLocation(1.25, 2.5);
        MyLocation home = home().get();
        click(home, R.id.button3);
        String toast = ShadowToast.getTextOfLatestToast();
        // With the default naming setting the name is Location- plus 14 digits; the name is cut
        // from the toast at its first space and used to find the saved row.
        assertTrue(toast, toast.matches("Location-\\d{14} Location Saved!"));
        String name = toast.substring(0, toast.indexOf(' '));
        assertEquals("1.25,2.5", rowValue("LatLong", name));
    }

    @Test
    public void saveLocationAsksForAName() {
        // Setting prefLocationName to 2 makes saving ask for a name in a dialog; commit writes it
        // synchronously, before the screen is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefLocationName", "2").commit();
        feedLocation(3.5, 4.75);
        MyLocation home = home().get();
        click(home, R.id.button3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Beach Hut");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Beach Hut Location Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals("3.5,4.75", rowValue("LatLong", "Beach Hut"));
    }

    @Test
    public void cancellingTheNameSavesNothing() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefLocationName", "2").commit();
        feedLocation(3.5, 4.75);
        MyLocation home = home().get();
        // The count from getDeletedLocations, taken before and after the cancel, is the check that
        // no row was written.
        int before = count(db.getDeletedLocations());
        click(home, R.id.button3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Location Saving Canceled!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, count(db.getDeletedLocations()));
    }

    // ---------------- 4. maps, share app, help menu, periodic updates

    @Test
    public void mapsAndShareAppLeaveTheApp() {
        MyLocation home = home().get();
        click(home, R.id.button4);
        // Maps starts an explicit component outside the app, and share app starts a chooser whose
        // text opens with the invitation.
        assertEquals("com.google.android.maps.MapsActivity", next().getComponent().getClassName());
        click(home, R.id.Imageview_shareapp);
        assertTrue(chosenText(next()).startsWith("Try this, it's good."));
    }

    @Test
    public void helpMenuShowsHelpAndIntro() {
        MyLocation home = home().get();
        click(home, R.id.Imageview_help);
        // The help icon shows a popup whose list is found by searching its content view; item 0
        // opens the Help dialog and item 1 starts WelcomeActivity.
        ListView items = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // performItemClick needs a row view, so one is made from the adapter for that position.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle();
        assertEquals("Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(home, R.id.Imageview_help);
        items = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void periodicUpdatesShowEachFixAndAreRestored() {
        // Gives the screen a starting location before periodic updates are switched on.
        feedLocation(1, 1);
        ActivityController<MyLocation> controller = home();
        MyLocation home = controller.get();
        // Tapping sb_text turns periodic updates on; a simulated location at 7.5,8.25 must then
        // replace the shown coordinates.
        click(home, R.id.sb_text);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(7.5, 8.25));
        idle();
        assertEquals("LAT/LONG: 7.5,8.25", text(home, R.id.Text_Latlong));
        // After the pause the updates-requested flag is stored, and a newly built MyLocation reads
        // it back as a checked switch.
        controller.pause();
        assertTrue(AppUtils.getBooleanPreference("com.telrorix.mylocation.location.KEY_UPDATES_REQUESTED", app));
        MyLocation again = Robolectric.buildActivity(MyLocation.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.sb_text)).isChecked());
    }

    // ---------------- 5. settings

    @Test
    public void settingsScreenHoldsTheSettingsTheAppReads() {
        MyLocation home = home().get();
        click(home, R.id.button6);
        Intent settings = next();
        assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The intent from button6 goes to the built screen so it opens as the tap would open it.
        UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class, settings).setup().get();
        android.preference.ListPreference naming =
                (android.preference.ListPreference) screen.findPreference("prefLocationName");
        // The default naming value is 1, the automatic naming that saveLocationWithAnAutomaticName
        // uses.
        assertEquals("1", naming.getValue());
        assertNotNull(screen.findPreference("prefPassWord"));
        // Opening the settings writes their defaults; each read uses the opposite fallback, so a
        // key that was never written fails the assertion.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preflogwritten", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preferrorresponse", true));
        naming.setValue("2");
        // Changing the list value writes straight to the default preferences, where MyLocation
        // reads prefLocationName.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("prefLocationName", ""));
    }

    // ---------------- 6. SAVED list

    private ActivityController<MyLocationList> savedList(String... names) {
        // Every inserted row has the same coordinates and time, so filtering and deleting are
        // judged by name alone.
        for (String name : names) {
            db.insertLocation(name, "10.5,20.25", "01/02/2024 10:00:00");
        }
        ActivityController<MyLocationList> controller = Robolectric.buildActivity(MyLocationList.class).setup();
        idle();
        return controller;
    }

    /** Types into the filter box and waits for the filtered rows (the filter runs on its own thread). */
    private static void filter(MyLocationList screen, String text) throws InterruptedException {
        CursorAdapter adapter = (CursorAdapter) ((ListView) screen.findViewById(R.id.listView1)).getAdapter();
        // The adapter swaps in a new cursor when the filter finishes; waiting for the cursor
        // object to change works even when the row count stays the same.
        Cursor before = adapter.getCursor();
        ((EditText) screen.findViewById(R.id.myFilter)).setText(text);
        waitFor(() -> adapter.getCursor() != before);
    }

    @Test
    public void savedListFiltersAndOpensTheDetail() throws Exception {
        MyLocationList screen = savedList("Office", "Home").get();
        ListView list = screen.findViewById(R.id.listView1);
        // Office and Home give two rows; the filter Off leaves only Office, which is child 0 for
        // the click.
        assertEquals(2, list.getAdapter().getCount());
        filter(screen, "Off");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = next();
        assertEquals(LocationDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Office", detail.getStringExtra("locationName"));
        assertEquals("10.5,20.25", detail.getStringExtra("Latlong"));
        assertEquals("01/02/2024 10:00:00", detail.getStringExtra("Time"));
        // The _id extra travels as a string, the same form detail() builds.
        assertNotNull(detail.getStringExtra("_id"));
    }

    @Test
    public void swipedRowIsDeletedAndUndoRestoresIt() {
        MyLocationList screen = savedList("Office", "Home").get();
        ListView list = screen.findViewById(R.id.listView1);
        swipe(list, 0);
        // The list is looked up again after the swipe before its count is checked; the undo bar is
        // the app's latest popup window.
        list = screen.findViewById(R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());
        PopupWindow bar = shadowOf(app).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        findText(bar.getContentView(), "Undo").performClick();
        idle();
        assertEquals(" Location Restored!", ShadowToast.getTextOfLatestToast());
        // Undo puts the row back, so the list shows two rows again.
        assertEquals(2, ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void filteringDoesNotBringBackASwipedRow() throws Exception {
        // Both names match Office; after one is swiped away the filter must still return a single
        // row.
        MyLocationList screen = savedList("Office A", "Office B").get();
        swipe(screen.findViewById(R.id.listView1), 0);
        ListView list = screen.findViewById(R.id.listView1);
        filter(screen, "Office");
        assertEquals(1, list.getAdapter().getCount());
    }

    // ---------------- 7. location detail

    private LocationDetail detail(String name, String latLong) {
        // The new row's id goes into the intent as a string, the form the SAVED list sends.
        long id = db.insertLocation(name, latLong, "01/02/2024 10:00:00");
        Intent intent = new Intent(app, LocationDetail.class).putExtra("locationName", name).putExtra("Latlong", latLong)
                .putExtra("Time", "01/02/2024 10:00:00").putExtra("_id", String.valueOf(id));
        LocationDetail screen = Robolectric.buildActivity(LocationDetail.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void editAndSave(LocationDetail screen, String name, String latLong) {
        // The edit button sits in the action bar's custom view: the first click enters edit mode
        // and the second saves the typed name and coordinates.
        View edit = screen.getSupportActionBar().getCustomView().findViewById(R.id.btn3);
        edit.performClick();
        ((EditText) screen.findViewById(R.id.Location_Name)).setText(name);
        ((EditText) screen.findViewById(R.id.lat_lng)).setText(latLong);
        edit.performClick();
        idle();
    }

    @Test
    public void detailShowsTheAddressAndSavesAnEdit() throws Exception {
        feedLocation(0, 0);
        AppUtils.saveBoolean("IsSkip", true, app); // no session: the detail runs no sync
        AppUtils.saveString("isLocationSync", "N", app);
        LocationDetail screen = detail("Cafe", "11.5,22.5");
        // With no session, opening the detail leaves isLocationSync at N.
        assertEquals("N", AppUtils.getStringPreference("isLocationSync", app));
        waitFor(() -> text(screen, R.id.address).contains(ADDRESS));
        assertEquals(ADDRESS, text(screen, R.id.address));
        editAndSave(screen, "Corner Cafe", "11.75,22.25");
        // After saving, the button reads Edit again and the row is stored under the new name with
        // the new coordinates.
        assertEquals("Edit", ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.btn3)).getText().toString());
        assertEquals("11.75,22.25", rowValue("LatLong", "Corner Cafe"));
    }

    @Test
    public void detailRefusesAnInvalidLatLong() {
        LocationDetail screen = detail("Park", "33.5,44.5");
        // Text that is not a lat/long pair is refused with a toast, and the row keeps its old
        // coordinates.
        editAndSave(screen, "Park", "north of here");
        assertEquals("Invalid LatLong Entered, Location not updated", ShadowToast.getTextOfLatestToast());
        assertEquals("33.5,44.5", rowValue("LatLong", "Park"));
    }

    @Test
    public void detailSharesAndOpensMaps() throws Exception {
        feedLocation(0, 0);
        LocationDetail screen = detail("Pier", "55.5,66.5");
        waitFor(() -> text(screen, R.id.address).contains(ADDRESS));
        // Clears intents started while the detail loaded, so next() returns the share chooser.
        shadowOf(app).clearNextStartedActivities();
        click(screen, R.id.imageButton3);
        assertEquals("MyLocation : My Address is \n" + ADDRESS, chosenText(next()));
        click(screen, R.id.imageButton1);
        assertEquals("MyLocation: My Location is http://maps.google.com/?q=55.5,66.5", chosenText(next()));
        // Frame2 starts a plain view intent on the map link instead of a chooser.
        click(screen, R.id.Frame2);
        assertEquals("http://maps.google.com/?q=55.5,66.5", next().getDataString());
    }

    @Test
    public void recreatedScreensAreSetUpAsNewOnes() throws Exception {
        feedLocation(0, 0);
        Intent intent = new Intent(app, LocationDetail.class).putExtra("locationName", "Pier").putExtra("Latlong", "55.5,66.5");
        // recreate destroys and rebuilds the screen; the detail, opened without an _id, must still
        // show its coordinates and address as a new screen would.
        LocationDetail detail = Robolectric.buildActivity(LocationDetail.class, intent).setup().recreate().get();
        waitFor(() -> text(detail, R.id.address).contains(ADDRESS));
        assertEquals("55.5,66.5", text(detail, R.id.lat_lng));
        MyLocation home = home().recreate().get();
        click(home, R.id.button1);
        // feedLocation(0, 0) is shown as 0.0,0.0 because the doubles become text with their
        // decimal point.
        assertEquals("LAT/LONG: 0.0,0.0", text(home, R.id.Text_Latlong));
    }

    // ---------------- 8. sync with the server

    @Test
    public void aSavedLocationReachesTheServerAndComesBackOnAFreshInstallsFirstLogin() throws Exception {
        String email = signIn();
        feedLocation(48.5, 2.25);
        ActivityController<MyLocation> controller = home();
        click(controller.get(), R.id.button3);
        // The generated name is recovered by stripping the toast's suffix.
        String name = ShadowToast.getTextOfLatestToast().replace(" Location Saved!", "");
        // The saved row is tagged with the signed-in user's email and is waiting to sync.
        assertEquals(email, column(db.getUnsyncedLocations(), "user_email"));
        // The server can't be reached: the row stays due, and the next sync sends it.
        Retrofit reachable = App.retrofit;
        // Port 1 on the loopback address is expected to refuse connections, so the sync that pause
        // and resume start fails and isLocationSync stays N.
        App.retrofit = reachable.newBuilder().baseUrl("http://127.0.0.1:1/").build();
        controller.pause().resume();
        waitFor(() -> "N".equals(AppUtils.getStringPreference("isLocationSync", app)));
        assertEquals("N", AppUtils.getStringPreference("isLocationSync", app));
        App.retrofit = reachable;
        controller.pause().resume();
        // With the real client back, another pause and resume uploads the row and leaves no
        // unsynced rows.
        waitFor(() -> count(db.getUnsyncedLocations()) == 0);
        assertEquals(0, count(db.getUnsyncedLocations()));
        List<Locations> onServer = serverLocations();
        assertEquals(1, onServer.size());
        assertEquals(name, onServer.get(0).getLocation_name());
        // The server's copy differs from the plain coordinates, yet the download after the fresh
        // install restores 48.5,2.25.
        assertNotEquals("48.5,2.25", onServer.get(0).getLocation());

        // Fresh install: no rows, no preferences; the same user logs in again.
        db.deleteAllLocations();
        // Both the default preferences and the package-named file are cleared, since the app's
        // values are spread over them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        // Restores the update-check time the clear removed, so no store check runs.
        AppUtils.saveLong("LastAppUpdateCheck", System.currentTimeMillis(), app);
        // An empty isFirstLogin marks this as the first login; opening the SAVED list then
        // downloads the user's locations and sets the flag to Y.
        AppUtils.saveString("isFirstLogin", "", app);
        storeLogin(apiLogin(email, "secret12"));
        Robolectric.buildActivity(MyLocationList.class).setup();
        waitFor(() -> rowValue("LatLong", name) != null);
        assertEquals("48.5,2.25", rowValue("LatLong", name));
        assertEquals("Y", AppUtils.getStringPreference("isFirstLogin", app));
        // The fresh install's queue of regular location reports holds the columns its reads use.
        assertTrue(db.insertSyncLocation("7", "48.5,2.25", "2026-01-02 03:04:05", "Paris", "", "", "N") > 0);
        assertEquals(1, db.countUnsyncedRecords());
        assertTrue(db.getUnsyncedLocationsJson().contains("\"Last_Location\":\"48.5,2.25\""));
    }

    @Test
    public void editsAndDeletionsReachTheServer() throws Exception {
        signIn();
        // isFirstLogin is set to Y, so the first-login download is counted as done and only the
        // upload path runs.
        AppUtils.saveString("isFirstLogin", "Y", app);
        feedLocation(0, 0);
        ActivityController<MyLocation> controller = home();
        click(controller.get(), R.id.button3);
        String name = ShadowToast.getTextOfLatestToast().replace(" Location Saved!", "");
        controller.pause().resume();
        waitFor(() -> count(db.getUnsyncedLocations()) == 0);
        // The local id lets the detail edit the same row that was uploaded.
        String id = rowValue("_id", name);

        Intent intent = new Intent(app, LocationDetail.class).putExtra("locationName", name).putExtra("Latlong", "0.0,0.0")
                .putExtra("_id", id);
        ActivityController<LocationDetail> detail = Robolectric.buildActivity(LocationDetail.class, intent).setup();
        editAndSave(detail.get(), "Renamed", "5.5,6.5");
        // The edit leaves the row not updated; resuming the detail sends it, after which
        // getNotUpdatedLocations is empty and the server shows the new name.
        detail.pause().resume();
        waitFor(() -> count(db.getNotUpdatedLocations()) == 0);
        assertEquals("Renamed", serverLocations().get(0).getLocation_name());

        ActivityController<MyLocationList> list = Robolectric.buildActivity(MyLocationList.class).setup();
        idle();
        // The swipe deletes the row and resuming the list sends the deletion; the test waits until
        // the row is gone locally and no synced rows remain.
        swipe(list.get().findViewById(R.id.listView1), 0);
        list.pause().resume();
        waitFor(() -> rowValue("_id", "Renamed") == null && count(db.getSyncedLocations()) == 0);
        assertTrue(serverLocations().isEmpty());
    }

    @Test
    public void anEditMadeBeforeTheFirstSyncTravelsWithIt() throws Exception {
        signIn();
        AppUtils.saveString("isFirstLogin", "Y", app);
        String email = AppUtils.getStringPreference("Email", app);
        // Inserted directly with the user's email and id, so the row exists locally but has never
        // reached the server.
        long id = db.insertLocationWithUser("Draft", "1.5,2.5", "01/02/2024 10:00:00", email,
                AppUtils.getStringPreference("UserID", app));
        Intent intent = new Intent(app, LocationDetail.class).putExtra("locationName", "Draft").putExtra("Latlong", "1.5,2.5")
                .putExtra("_id", String.valueOf(id));
        ActivityController<LocationDetail> detail = Robolectric.buildActivity(LocationDetail.class, intent).setup();
        editAndSave(detail.get(), "Final", "3.5,4.5");
        // isLocationSync N lets the resume sync send the row, which carries the edited name
        // instead of Draft.
        AppUtils.saveString("isLocationSync", "N", app);
        detail.pause().resume();
        waitFor(() -> count(db.getUnsyncedLocations()) == 0);
        assertEquals("Final", serverLocations().get(0).getLocation_name());
    }

    // ---------------- 9. tab bar

    @Test
    public void tabBarOpensEachTabAndHighlightsTheCurrentOne() {
        MyLocation home = home().get();
        View root = home.findViewById(android.R.id.content);
        // The current tab's label is white and the others gray; each label's parent is the view
        // that takes the tap.
        TextView homeLabel = (TextView) findText(root, "HOME");
        assertEquals(android.graphics.Color.WHITE, homeLabel.getCurrentTextColor());
        assertEquals(android.graphics.Color.GRAY, ((TextView) findText(root, "SAVED")).getCurrentTextColor());
        ((View) findText(root, "SAVED").getParent()).performClick();
        assertEquals(MyLocationList.class.getName(), next().getComponent().getClassName());
        ((View) findText(root, "TRACK").getParent()).performClick();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        // On the SAVED screen the highlight moves to its own label, and its HOME tab starts
        // MyLocation.
        MyLocationList saved = Robolectric.buildActivity(MyLocationList.class).setup().get();
        View savedRoot = saved.findViewById(android.R.id.content);
        assertEquals(android.graphics.Color.WHITE, ((TextView) findText(savedRoot, "SAVED")).getCurrentTextColor());
        ((View) findText(savedRoot, "HOME").getParent()).performClick();
        assertEquals(MyLocation.class.getName(), next().getComponent().getClassName());
    }
}
