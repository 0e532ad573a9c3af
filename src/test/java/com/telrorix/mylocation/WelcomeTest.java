package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.internal.telephony.ISms;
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
import org.robolectric.shadows.ShadowServiceManager;

import unnamed.PermissionStore;

/** The welcome slides, and the permission and SMS registration screens that the settings open. */
public class WelcomeTest extends AppTestBase {

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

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

    @Test
    public void skipCloses() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_skip).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void grantedPermissionsAreRecordedAndLeadToRegistration() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Intent permission = openFromSettings("prefSmsRegistration", GetPermission.class);
        GetPermission screen = Robolectric.buildActivity(GetPermission.class, permission).setup().get();
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Y", new PermissionStore().get(app, "ContactsPermission"));
        assertEquals("Y", new PermissionStore().get(app, "SMSPermission"));
        screen.findViewById(R.id.button2).performClick();
        Intent dashboard = next();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class, dashboard).setup();
        assertEquals(RegisterActivity2.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aMissingPermissionKeepsThePermissionScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        GetPermission screen = Robolectric.buildActivity(GetPermission.class).setup().get();
        screen.findViewById(R.id.button2).performClick();
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("All Permission not there, please provide all required permission to continue...",
                message.getText().toString());
        assertFalse(screen.isFinishing());
    }

    private RegisterActivity2 fillRegistration(String name, String email, String msisdn) {
        RegisterActivity2 form = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        ((EditText) form.findViewById(R.id.txtName)).setText(name);
        ((EditText) form.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) form.findViewById(R.id.txtMsisdn)).setText(msisdn);
        form.findViewById(R.id.btnRegister).performClick();
        return form;
    }

    /** The phone's SMS service, which SmsManager asks for the SMS subscription: Robolectric has none. */
    private static void smsService() {
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            private final Binder binder = new Binder();

            @Override
            public int getPreferredSmsSubscription() {
                return 1;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        });
    }

    @Test
    public void registrationSendsTheCodeAndTheCodeConfirmsTheUser() throws Exception {
        smsService();
        fillRegistration("Asha Rao", "asha@example.com", "+15557654321");
        Intent token = next();
        assertEquals(MainActivity2.class.getName(), token.getComponent().getClassName());
        assertEquals("asha@example.com", token.getStringExtra("email"));
        String regCode = token.getStringExtra("reg_code");

        Robolectric.buildActivity(MainActivity2.class, token).setup();
        assertEquals(ConfirmRegisteration.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("+15557654321", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(regCode, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        ConfirmRegisteration confirm = Robolectric.buildActivity(ConfirmRegisteration.class).setup().get();
        ((EditText) confirm.findViewById(R.id.txtRegCode)).setText(regCode);
        String served = confirm.registrationUrl;
        confirm.registrationUrl = App.appUrl + "gone/confirmreg.php";
        confirm.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> confirm.verifyTask == null);
        assertEquals("Registration could not be confirmed, please try again.", alertMessage());
        assertEquals(null, next());
        confirm.registrationUrl = served;
        confirm.findViewById(R.id.btnRegister).performClick();
        assertEquals(MyLocation.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertEquals(MyLocation.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void missingDetailsAreRefused() {
        fillRegistration("Al", "", "");
        assertEquals("Please enter your details", alertMessage());
        assertEquals(null, next());
    }

    @Test
    public void aWrongCodeIsRefused() {
        new PermissionStore().save(app, "reg_code", "12345");
        ConfirmRegisteration confirm = Robolectric.buildActivity(ConfirmRegisteration.class).setup().get();
        ((EditText) confirm.findViewById(R.id.txtRegCode)).setText("54321");
        confirm.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter your registration Code", alertMessage());
        assertEquals(null, next());
    }
}
