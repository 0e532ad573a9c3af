/*
 * Walks the launch chain, building each activity from the intent the previous one started: Splash
 * to StartActivity to MainActivity, the sign-in chooser. MainActivity then sends a signed-in user
 * to HomeActivity, and a skip to MyLocation with IsSkip saved, after which a step delayed two
 * seconds on the looper clock starts MainActivityDialog.
 */
package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.activity.MainActivity;
import com.telrorix.mylocation.activity.MainActivityDialog;
import com.telrorix.mylocation.activity.MyLocation;
import com.telrorix.mylocation.activity.Splash;
import com.telrorix.mylocation.activity.StartActivity;
import com.telrorix.mylocation.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartChainTest extends AppTestBase {

    @Test
    public void splashLeadsThroughStartToTheSignInChooser() {
        Robolectric.buildActivity(Splash.class).setup();
        Intent start = next();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity.class, start).setup();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity chooser = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull(chooser.findViewById(R.id.tvSkip));
        assertNotNull(chooser.findViewById(R.id.llGmail));
    }

    @Test
    public void aSignedInUserGoesOnToHome() {
        // With IsLogin saved, the chooser forwards as it is created, with no tap.
        AppUtils.saveBoolean("IsLogin", true, app);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void skipOpensTheHomeTabAndTheSignInDialogTwoSecondsLater() {
        // A current check time means no version check is due, so its dialog cannot stand in for
        // the one awaited below.
        AppUtils.saveLong("LastAppUpdateCheck", System.currentTimeMillis(), app);
        MainActivity chooser = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooser.findViewById(R.id.tvSkip).performClick();
        Intent home = next();
        assertEquals(MyLocation.class.getName(), home.getComponent().getClassName());
        assertEquals(true, AppUtils.getBooleanPreference("IsSkip", app));
        Robolectric.buildActivity(MyLocation.class, home).setup();
        idle();
        // Drops what setup started, so the next intent read is only what the delay brings.
        shadowOf(app).clearNextStartedActivities();
        // Moves the paused main looper's clock two seconds on, running each post due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivityDialog.class.getName(), next().getComponent().getClassName());
    }
}
