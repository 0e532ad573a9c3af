/*
 * Robolectric tests drive the onboarding screens: the four-slide welcome pager, the permission
 * screen that stores each answer in PermissionStore as "Y" or "N", and the registration chain from
 * the form through the SMS step to code confirmation. Most tests build an activity and click a
 * view. They then check where control went by reading the next started intent or the latest alert
 * dialog. The registration test carries one generated code from the form's intent, through the
 * sent SMS, into the confirmation field, so its steps must run in the order written.
 */
package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrorix.mylocation.activity.ConfirmRegisteration;
import com.telrorix.mylocation.activity.DashboardActivity;
import com.telrorix.mylocation.activity.GetPermission;
import com.telrorix.mylocation.activity.MainActivity2;
import com.telrorix.mylocation.activity.MyLocation;
import com.telrorix.mylocation.activity.RegisterActivity2;
import com.telrorix.mylocation.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PermissionStore;

/** The welcome slides, and the permission and SMS registration screens that the settings open. */
public class WelcomeTest extends AppTestBase {

    /**
     * Returns the text of whichever AlertDialog was shown last, so call it after the click that
     * raises the alert and before any later dialog replaces it.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The pager starts at item 0, so three clicks of next move it to items 1, 2 and 3. On the last
     * slide the same button shows the start string, and a fourth click finishes the activity
     * instead of paging.
     */
    @Test
    public void nextPagesThroughFourSlidesAndStartCloses() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        Button nextButton = welcome.findViewById(R.id.btn_next);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            nextButton.performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(welcome.getString(R.string.start), nextButton.getText().toString());
        assertFalse(welcome.isFinishing());
        nextButton.performClick();
        assertTrue(welcome.isFinishing());
    }

    /**
     * Skip finishes the welcome screen from the first slide, without paging through it.
     */
    @Test
    public void skipCloses() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_skip).performClick();
        assertTrue(welcome.isFinishing());
    }

    /** Android runs one permission request at a time: each is asked once the one before is answered. */
    @Test
    public void grantedPermissionsAreRecordedAndLeadToRegistration() {
        // This array gives the order the screen is expected to ask in. Each loop pass checks that
        // the first name in the pending request is the next entry.
        String[] asked = {Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        // Every permission starts denied, READ_SMS included, so the screen cannot skip any of them
        // as already held.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // The intent comes from the settings entry keyed prefSmsRegistration, so the screen starts
        // the way the settings would open it.
        Intent permission = openFromSettings("prefSmsRegistration", GetPermission.class);
        GetPermission screen = Robolectric.buildActivity(GetPermission.class, permission).setup().get();
        for (String each : asked) {
            String[] requested = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            assertEquals(each, requested[0]);
            // The shadow grant is made first so the app's own permission check agrees with the
            // result delivered next. That result's array is left all zeros, which is
            // PERMISSION_GRANTED for every name.
            shadowOf(app).grantPermissions(requested);
            // The answer comes back as Android sends it, which ends the pending request.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", requested)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[requested.length]));
        }
        // Each grant is stored as "Y" under its own key; a refusal stores "N", as the next test
        // shows for location.
        assertEquals("Y", new PermissionStore().get(app, "ContactsPermission"));
        assertEquals("Y", new PermissionStore().get(app, "SMSPermission"));
        assertEquals("Y", new PermissionStore().get(app, "ReadPhoneState"));
        // button2 continues. With every grant in place it opens the dashboard, which at this point
        // moves on to RegisterActivity2.
        screen.findViewById(R.id.button2).performClick();
        Intent dashboard = next();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class, dashboard).setup();
        assertEquals(RegisterActivity2.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Location ends up granted only through the coarse permission, yet the screen still refuses to
     * continue because contacts stays denied.
     */
    @Test
    public void aMissingPermissionKeepsThePermissionScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        GetPermission screen = Robolectric.buildActivity(GetPermission.class).setup().get();
        // Turn on while the contacts request is pending: Android cancels the location request with empty results.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The location request cancelled with empty results is first recorded as "N".
        assertEquals("N", new PermissionStore().get(app, "LocationPermission"));
        // Reusing the last request's code makes onRequestPermissionsResult treat this call as the
        // answer to the location request.
        int location = shadowOf(screen).getLastRequestedPermission().requestCode;
        screen.onRequestPermissionsResult(location, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Y", new PermissionStore().get(app, "LocationPermission")); // approximate location is enough
        screen.findViewById(R.id.button2).performClick();
        idle();
        // The refusal is read from the dialog's platform message view rather than through the
        // alert shadow.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("All Permission not there, please provide all required permission to continue...",
                message.getText().toString());
        assertFalse(screen.isFinishing());
    }

    /**
     * Builds a fresh form, fills the three fields and presses register. The caller then checks the
     * outcome through the next intent or the latest alert.
     */
    private RegisterActivity2 fillRegistration(String name, String email, String msisdn) {
        RegisterActivity2 form = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        ((EditText) form.findViewById(R.id.txtName)).setText(name);
        ((EditText) form.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) form.findViewById(R.id.txtMsisdn)).setText(msisdn);
        form.findViewById(R.id.btnRegister).performClick();
        return form;
    }

    @Test
    public void registrationSendsTheCodeAndTheCodeConfirmsTheUser() throws Exception {
        smsService();
        fillRegistration("Asha Rao", "asha@example.com", "+15557654321");
        Intent token = next();
        assertEquals(MainActivity2.class.getName(), token.getComponent().getClassName());
        assertEquals("asha@example.com", token.getStringExtra("email"));
        // The generated code travels in the reg_code extra; the rest of the test follows this
        // value into the SMS and the confirmation field.
        String regCode = token.getStringExtra("reg_code");

        // Starting MainActivity2 with the form's intent sends the code as the whole SMS body to
        // the entered number, then opens the confirmation screen.
        Robolectric.buildActivity(MainActivity2.class, token).setup();
        assertEquals(ConfirmRegisteration.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("+15557654321", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(regCode, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        ConfirmRegisteration confirm = Robolectric.buildActivity(ConfirmRegisteration.class).setup().get();
        ((EditText) confirm.findViewById(R.id.txtRegCode)).setText(regCode);
        // The served URL is kept and replaced with a missing path, so the first attempt fails even
        // though the typed code is right.
        String served = confirm.registrationUrl;
        confirm.registrationUrl = App.appUrl + "gone/confirmreg.php";
        confirm.findViewById(R.id.btnRegister).performClick();
        // verifyTask returning to null marks the background check as finished, so the alert is
        // read only after this wait.
        waitFor(() -> confirm.verifyTask == null);
        assertEquals("Registration could not be confirmed, please try again.", alertMessage());
        // A failed confirmation starts no activity.
        assertEquals(null, next());
        confirm.registrationUrl = served;
        confirm.findViewById(R.id.btnRegister).performClick();
        // With the served URL restored, the same code confirms and the screen opens MyLocation.
        assertEquals(MyLocation.class.getName(), nextStarted().getComponent().getClassName());
        // A dashboard built afterwards goes straight to MyLocation instead of registration, so the
        // confirmation outlives the confirmation activity.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertEquals(MyLocation.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void missingDetailsAreRefused() {
        // A name alone is not enough: with email and number blank, the form shows an alert and
        // starts nothing.
        fillRegistration("Al", "", "");
        assertEquals("Please enter your details", alertMessage());
        assertEquals(null, next());
    }

    @Test
    public void aWrongCodeIsRefused() {
        // The stored code is 12345 and the typed one is 54321, so they do not match and the screen
        // answers with an alert instead of moving on.
        new PermissionStore().save(app, "reg_code", "12345");
        ConfirmRegisteration confirm = Robolectric.buildActivity(ConfirmRegisteration.class).setup().get();
        ((EditText) confirm.findViewById(R.id.txtRegCode)).setText("54321");
        confirm.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter your registration Code", alertMessage());
        assertEquals(null, next());
    }
}
