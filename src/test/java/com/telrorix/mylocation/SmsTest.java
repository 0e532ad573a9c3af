/*
 * Exercises the SMS side of the app under Robolectric, from an incoming text to the reply and the
 * log rows it leaves. receive() encodes a real GSM deliver PDU, hands it straight to SmsReceiver
 * and returns the intent the receiver started, so a test can build the popup activity that intent
 * names. Replies and refusals are checked through started intents, SmsManager's shadow and toasts,
 * and each step against the rows logs() reads back from LocationsDbAdapter. The later tests seed
 * log rows directly and drive the logs list and LocationLogsDetail, whose geocoder DeviceGeocoder
 * replaces. Preferences are committed before the receiver or activity that reads them runs.
 */
package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.utilities.AppUtils;
import com.telrorix.mylocation.activity.LocationLogsDetail;
import com.telrorix.mylocation.activity.MyLocationLogs;
import com.telrorix.mylocation.activity.PopupActivity;
import com.telrorix.mylocation.activity.PopupActivity2;
import com.telrorix.mylocation.dbadapter.LocationsDbAdapter;
import com.telrorix.mylocation.receivers.SmsReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** SMS location requests and answers, and the logs they leave. */
public class SmsTest extends AppTestBase {
    /**
     * The originator written into each PDU; replies, sent texts, log rows and detail extras are
     * all checked against it.
     */
    private static final String SENDER = "+15551234567";
    /**
     * The link expected for the fix 12.5,77.25 that answerWithPassword and the detail tests use;
     * its query holds the same coordinates the log rows show.
     */
    private static final String MAPS = "http://maps.google.com/?q=12.5,77.25";

    /** The receiver's intent for an SMS with this body from SENDER (a real GSM deliver PDU). */
    private Intent receive(String body) {
        // With a null service centre getDeliverPdu gives the TPDU alone, carrying SENDER as
        // originator, the body and the current time.
        byte[] tpdu = com.android.internal.telephony.gsm.SmsMessage
                .getDeliverPdu(null, SENDER, body, System.currentTimeMillis()).encodedMessage;
        // A new byte array is zero-filled, so copying the TPDU in at offset 1 leaves byte 0 as the
        // zero length byte the platform's PDU parsing reads first.
        byte[] pdu = new byte[tpdu.length + 1]; // a leading 0: no service centre address
        System.arraycopy(tpdu, 0, pdu, 1, tpdu.length);
        // "pdus" and "format" are the extras the platform's SMS-received broadcast carries; "3gpp"
        // selects GSM parsing of each PDU.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{pdu});
        sms.putExtra("format", "3gpp");
        // Calling onReceive directly runs the receiver on the test thread, so any activity it
        // starts is already recorded when next() is read.
        new SmsReceiver().onReceive(app, sms);
        return next();
    }

    /**
     * Callers vary only the stored password, against the "secret" the request carries, so "secret"
     * is answered and "other" refused.
     */
    private void answerWithPassword(String password) {
        // commit() writes synchronously, so the password is in place before the receiver and popup
        // read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefPassWord", password).commit();
        deviceFix(app, 12.5, 77.25);
        Intent popup = receive("Hi gl secret please");
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        Robolectric.buildActivity(PopupActivity.class, popup).setup();
        // Runs the work the popup posted to the main looper, so the reply or refusal exists when
        // the caller checks.
        idle();
    }

    /** Logs rows as "msisdn logtype keyword response". */
    private List<String> logs() {
        LocationsDbAdapter db = new LocationsDbAdapter(app).open();
        Cursor c = db.getLogsCursor();
        List<String> rows = new ArrayList<>();
        // On an empty table moveToFirst is false, the loop ends at once and the list stays empty.
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            // Only columns 1, 2, 4 and 5 are read, joined by single spaces; an empty field leaves
            // a double or trailing space, as in the expected rows below.
            rows.add(c.getString(1) + " " + c.getString(2) + " " + c.getString(4) + " " + c.getString(5));
        }
        c.close();
        return rows;
    }

    @Test
    public void aLocationRequestWithThePasswordIsAnsweredWithTheMapsLink() {
        answerWithPassword("secret");
        Intent reply = next();
        // The answer is a started intent with an sms: URI for the requester and the reply text in
        // sms_body.
        assertEquals("sms:" + SENDER, reply.getDataString());
        assertEquals("MyLocation: The Location is " + MAPS, reply.getStringExtra("sms_body"));
        // Two rows: the request as in_call, and the answer as out_call whose last field is the fix
        // sent.
        assertEquals(Arrays.asList(SENDER + " in_call Hi gl secret " + SENDER + " ",
                SENDER + " out_call  12.5,77.25"), logs());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        answerWithPassword("other");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // A refusal starts no reply intent.
        assertNull(next());
        // Row 0 is the request, row 1 the refusal logged for it.
        assertEquals("Log for " + SENDER + " out_call  Wrong Password secret", logs().get(1));

        smsService();
        // With preferrorresponse on, the same refusal is also sent back to the requester as a
        // text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferrorresponse", true).commit();
        answerWithPassword("other");
        // The shadow keeps the arguments of the last sendTextMessage call.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(SENDER, sent.getDestinationAddress());
        assertEquals("My Location: Wrong Password", sent.getText());
        // This second round adds two rows after the first round's two, so its refusal is row 3.
        assertEquals(SENDER + " out_call  My Locatoin: Wrong Password secret", logs().get(3));
    }

    @Test
    public void aLongMessageIsSentInParts() {
        smsService();
        // The popup is built from an explicit intent with a strMessage extra, without the
        // receiver.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class,
                new Intent(app, PopupActivity.class).putExtra("strMessage", "Hi gl x " + SENDER)).setup().get();
        // Each copy is 64 characters, 28 of prefix and 36 of link, so 40 copies and 39 spaces make
        // 2599 characters, far over one SMS.
        String text = String.join(" ", Collections.nCopies(40, "MyLocation: The Location is " + MAPS));
        popup.sendMultipartSms(SENDER, text);
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(SENDER, sent.getDestinationAddress());
        // Joining the parts with nothing between gives back the text, so the split neither drops
        // nor adds characters.
        assertEquals(text, String.join("", sent.getParts()));
    }

    @Test
    public void aLocationReplyIsLoggedAndOpenedInMaps() {
        // A body starting with the reply prefix makes the receiver pick PopupActivity2 instead of
        // PopupActivity.
        Intent popup = receive("MyLocation: The Location is " + MAPS);
        assertEquals(PopupActivity2.class.getName(), popup.getComponent().getClassName());
        Robolectric.buildActivity(PopupActivity2.class, popup).setup();
        assertEquals(MAPS, next().getDataString());
        // One in_call row, keeping the coordinates from the link rather than the link.
        assertEquals(Collections.singletonList(SENDER + " in_call MyLocation: 12.5,77.25 "), logs());
    }

    /**
     * Seeds one out_call row with coordinates and one in_call row without, then opens
     * MyLocationLogs from the intent the settings entry "prefLogs" gives.
     */
    private MyLocationLogs logsScreen() {
        LocationsDbAdapter db = new LocationsDbAdapter(app).open();
        db.insertLog(SENDER, "out_call", "01/02/2024 10:00:00", "", "12.5,77.25");
        db.insertLog("+4420000000", "in_call", "01/02/2024 11:00:00", "Hi gl x +4420000000", "");
        Intent logs = openFromSettings("prefLogs", MyLocationLogs.class);
        MyLocationLogs screen = Robolectric.buildActivity(MyLocationLogs.class, logs).setup().get();
        idle();
        return screen;
    }

    /**
     * Down, event and now times are equal and meta state is 0; recycling after dispatch returns
     * the event to the pool, so it must not be kept.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opened from the settings, the logs screen may be the first to run the location sync: only for a signed-in user. */
    @Test
    public void theLogsScreenSyncsWithoutTheTrackScreenOnlyWhenSignedIn() {
        // Clears the adapter HomeActivity holds statically, so the screen cannot reuse one an
        // earlier test left.
        HomeActivity.setDbAdapter(null);
        AppUtils.saveString("isLocationSync", "N", app);
        AppUtils.saveBoolean("IsSkip", true, app);
        // A skipping user: through pause the flag stays "N".
        Robolectric.buildActivity(MyLocationLogs.class).setup().pause();
        assertEquals("N", AppUtils.getStringPreference("isLocationSync", app));
        AppUtils.saveBoolean("IsSkip", false, app);
        AppUtils.saveBoolean("IsLogin", true, app);
        // A signed-in user: the same run moves the flag to "P".
        Robolectric.buildActivity(MyLocationLogs.class).setup().pause();
        assertEquals("P", AppUtils.getStringPreference("isLocationSync", app));
    }

    @Test
    public void theLogsScreenFiltersAndSwipeDeletesWithUndo() throws Exception {
        MyLocationLogs screen = logsScreen();
        final ListView list = screen.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        ((EditText) screen.findViewById(R.id.myFilter)).setText("4420");
        // "4420" occurs only in the second row's number; the list may update after setText
        // returns, so the count is polled.
        waitFor(() -> list.getCount() == 1);
        assertEquals(1, list.getCount());
        ((EditText) screen.findViewById(R.id.myFilter)).setText("");
        waitFor(() -> list.getCount() == 2);

        List<String> before = logs();
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // Down 5 pixels from the left edge, move and up 5 pixels from the right: a swipe across
        // the whole first row at its vertical centre.
        touch(list, MotionEvent.ACTION_DOWN, 5, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 5, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 5, y);
        idle();
        // The swipe deletes the row from the table at once, not only from the list.
        assertEquals(1, logs().size());
        // The undo bar is a popup whose first child is the message and whose second the undo
        // button.
        PopupWindow undoBar = shadowOf(app).getLatestPopupWindow();
        LinearLayout bar = (LinearLayout) undoBar.getContentView();
        assertEquals("Logs deleted", ((TextView) bar.getChildAt(0)).getText().toString());
        ListView left = screen.findViewById(android.R.id.list);
        left.performItemClick(left.getChildAt(0), 0, left.getItemIdAtPosition(0)); // a tap before the undo
        // Undo after that tap must still restore the deleted row.
        bar.getChildAt(1).performClick();
        idle();
        List<String> after = logs();
        // Sorted before comparing, so the order the restored row comes back in does not count.
        Collections.sort(before);
        Collections.sort(after);
        assertEquals(before, after);
        assertEquals(" Logs Restored!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingALogWithALocationOpensItsDetail() {
        ListView list = logsScreen().findViewById(android.R.id.list);
        // Row 0 is SENDER's out_call row with coordinates; its fields reach the detail screen as
        // msisdn, Latlong and Time.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent detail = next();
        assertEquals(LocationLogsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(SENDER, detail.getStringExtra("msisdn"));
        assertEquals("12.5,77.25", detail.getStringExtra("Latlong"));
        assertEquals("01/02/2024 10:00:00", detail.getStringExtra("Time"));
    }

    @Test
    public void tappingALogWithoutALocationOpensNothing() {
        // A row whose response is text, not coordinates, added before logsScreen adds its two.
        new LocationsDbAdapter(app).open().insertLog("Log for " + SENDER, "out_call", "01/02/2024 12:00:00", "", "Wrong Password wrong");
        ListView list = logsScreen().findViewById(android.R.id.list);
        // Rows 0 and 2 are the ones without coordinates in the list's order; neither may start an
        // activity.
        for (int row : new int[]{0, 2}) {
            list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
            assertNull(next());
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void theLogDetailShowsTheAddressSharesAndOpensMaps() throws Exception {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 MG Road");
        address.setCountryName("India");
        DeviceGeocoder.addresses = Collections.singletonList(address);
        Intent intent = new Intent(app, LocationLogsDetail.class)
                .putExtra("msisdn", SENDER).putExtra("Latlong", "12.5,77.25").putExtra("Time", "01/02/2024 10:00:00");
        ActivityController<LocationLogsDetail> screen = Robolectric.buildActivity(LocationLogsDetail.class, intent).setup();
        assertEquals("12 MG Road", addressOf(screen.get()));
        // The recreated screen must show the address again.
        final LocationLogsDetail detail = screen.recreate().get(); // e.g. a rotation
        assertEquals("12 MG Road", addressOf(detail));
        assertEquals(SENDER, ((TextView) detail.findViewById(R.id.Location_Name)).getText().toString());
        assertEquals("01/02/2024 10:00:00", ((TextView) detail.findViewById(R.id.date_time)).getText().toString());

        // imageButton1 shares the address: the started intent is a chooser wrapping the send
        // intent in EXTRA_INTENT.
        detail.findViewById(R.id.imageButton1).performClick();
        Intent shared = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("MyLocation : My Address is \n12 MG Road", shared.getStringExtra(Intent.EXTRA_TEXT));
        // imageButton3 shares the location instead, as the maps link.
        detail.findViewById(R.id.imageButton3).performClick();
        shared = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("MyLocation: My Location is " + MAPS, shared.getStringExtra(Intent.EXTRA_TEXT));
        // A click on the map frame opens the link.
        detail.findViewById(R.id.Frame2).performClick();
        assertEquals(MAPS, next().getDataString());
        // A raw down and up 2 pixels apart must still count as a tap, through the touch path
        // rather than performClick.
        touch(detail.findViewById(R.id.Frame2), MotionEvent.ACTION_DOWN, 10, 10);
        touch(detail.findViewById(R.id.Frame2), MotionEvent.ACTION_UP, 12, 10); // a tap that moves a little
        assertEquals(MAPS, next().getDataString());
    }

    /**
     * The lookup finishes after setup returns, so the text is polled until non-empty, then read.
     */
    private static String addressOf(LocationLogsDetail detail) throws InterruptedException {
        TextView addressView = detail.findViewById(R.id.address);
        waitFor(() -> addressView.getText().length() > 0);
        return addressView.getText().toString();
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void theLogDetailOfAPointAtSeaOrOfTextThatIsNoLatLong() throws Exception {
        Address sea = new Address(Locale.US);
        sea.setAddressLine(0, "Arabian Sea"); // no country
        DeviceGeocoder.addresses = Collections.singletonList(sea);
        Intent intent = new Intent(app, LocationLogsDetail.class).putExtra("msisdn", SENDER).putExtra("Latlong", "15.0,65.0");
        // A place without a country still has its address line shown.
        assertEquals("Arabian Sea", addressOf(Robolectric.buildActivity(LocationLogsDetail.class, intent).setup().get()));
        // A reply of a phone without a fix: "MyLocation: The Location is http://maps.google.com/?q=Not Available".
        LocationLogsDetail detail = Robolectric.buildActivity(LocationLogsDetail.class, intent.putExtra("Latlong", "Not")).setup().get();
        // "Not" is no latitude,longitude pair, so the address stays empty.
        assertEquals("", ((TextView) detail.findViewById(R.id.address)).getText().toString());
    }
}
