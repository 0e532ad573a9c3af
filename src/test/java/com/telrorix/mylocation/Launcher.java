/*
 * Drives the app as a device launch would, one screen after another, and checks nothing. main runs
 * the start test through JUnit and turns its result into the process exit status. start stores an
 * optional server URL, grants the location and notification permissions, and sets up the process
 * lifecycle provider. It then builds Splash and keeps following the intents the app starts,
 * building each screen from its intent until none with a component is left. The last screen's view
 * tree is drawn into a bitmap and saved as a PNG.
 */
package com.telrorix.mylocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.telrorix.mylocation.activity.Splash;
import com.telrorix.mylocation.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: Splash with the real App, then every activity the
 * app itself starts, printing the chain of screens and writing a screenshot of the last one.
 * Settings: -Dmylocation.url (the server, stored as the default_app_URL preference) and
 * -Dmylocation.screenshot (the PNG's path). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Runs this class's tests alone; each failure's stack trace goes to standard error, and the
     * exit status is 0 on success and 1 otherwise, so a calling script can check the run.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        String url = System.getProperty("mylocation.url");
        // Without the property the app keeps the server URL it already has; with it, the
        // preference is saved before fetchServerConfig so the app reads the new value.
        if (url != null) {
            AppUtils.saveString("default_app_URL", url, app);
            app.fetchServerConfig();
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                android.Manifest.permission.POST_NOTIFICATIONS);
        // The process lifecycle initializer is set up as a content provider under this authority
        // before Splash is built, so it is in place when the first screen starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.telrorix.mylocation.lifecycle-process");
        Activity current = Robolectric.buildActivity(Splash.class).setup().get();
        StringBuilder chain = new StringBuilder(current.getClass().getSimpleName());
        while (true) {
            // Each pass first idles the main looper so work the current screen posted can run and
            // queue its startActivity; the loop ends when nothing was started or the intent has no
            // component, since an implicit intent such as a chooser cannot be built as an
            // activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The component's class name is loaded by reflection and checked to be an Activity;
            // the intent goes to buildActivity so the new screen sees its extras.
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
            chain.append(" -> ").append(type.getSimpleName());
        }
        System.out.println("Screens: " + chain);
        View root = current.getWindow().getDecorView();
        // Measuring at exactly 480 by 800 and laying out at the same bounds gives the view tree
        // the size of the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Defaults to target/screenshot.png, relative to the working directory; the quality
        // argument of 100 has no effect because PNG is lossless.
        File file = new File(System.getProperty("mylocation.screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
