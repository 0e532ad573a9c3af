package com.telrorix.mylocation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import com.telrorix.mylocation.utilities.AppUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.MyLocationServer;

/** The app under Robolectric, pointed at the replacement server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static MyLocationServer server;
    protected App app;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            server = MyLocationServer.start(0);
        }
        app = (App) RuntimeEnvironment.getApplication();
        AppUtils.saveString("default_app_URL", "http://127.0.0.1:" + server.getPort() + "/", app);
        app.fetchServerConfig();
        idle();
        // On a device Retrofit hands its answers to the main thread; on this host it needs telling.
        Handler main = new Handler(Looper.getMainLooper());
        App.retrofit = App.retrofit.newBuilder().callbackExecutor(main::post).build();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: server answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }
}
