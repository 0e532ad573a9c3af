package com.telrorix.mylocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.internal.telephony.ISms;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.models.User;
import com.telrorix.mylocation.settings.UserSettingActivity;
import com.telrorix.mylocation.utilities.AppUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import stubserver.MyLocationServer;
import unnamed.AppConfig;

/** The app under Robolectric, pointed at the replacement server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The date of birth every user made by {@link #register} has. */
    protected static final String DOB = "Jan 15, 1990";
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

    /** The phone's SMS service, which SmsManager asks for the SMS subscription: Robolectric has none. */
    protected static void smsService() {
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

    /** The next activity the app started once the main looper has run (null if none). */
    protected Intent next() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity (after a server answer) and returns it. */
    protected Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    /** Taps the settings entry with this key; the intent it starts, checked to open the screen. */
    protected Intent openFromSettings(String key, Class<?> screen) {
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The app's REST API, as its screens create it. */
    protected static API api() {
        return App.retrofit.create(API.class);
    }

    /** This REST client with calls to this path answered by this status and no body; 0 fails them with an IO error without a message. */
    protected static Retrofit failing(Retrofit served, String path, int status) {
        return served.newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith(path)) {
                return chain.proceed(chain.request());
            }
            if (status == 0) {
                throw new IOException();
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(status)
                    .message("Error").body(ResponseBody.create(null, "")).build();
        }).build()).build();
    }

    /** A plain text part of a multipart request. */
    protected static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** Registers "firstName Tester" (phone +91 9876543210, born DOB, Pune) through the app's API; the server's user. */
    protected static User register(String firstName, String email, String password, RequestBody photo) throws Exception {
        return api().register(AppConfig.apiKey, text(firstName), text("Tester"), text(email), text(password), photo,
                text("+91"), text("9876543210"), text(DOB), text(""), text("India"), text("MH"), text("Pune"),
                text("411001"), text("18.5,73.8")).execute().body().getData();
    }

    /** Logs in through the app's API; the login answer's user. */
    protected static User apiLogin(String email, String password) throws Exception {
        return api().login(AppConfig.apiKey, email, password).execute().body().getUser();
    }

    /** Stores the preferences LoginActivity stores on a login. */
    protected void storeLogin(User user) {
        AppUtils.saveString("SessionID", user.getSessionToken(), app);
        AppUtils.saveString("Password", user.getPassword(), app);
        AppUtils.saveString("UserId64", user.getUseridBase64(), app);
        AppUtils.saveString("UserID", user.getId().toString(), app);
        AppUtils.saveString("Email", user.getEmail(), app);
        AppUtils.saveString("Phone", user.getPhone(), app);
        AppUtils.saveString("Image", user.getProfileimage(), app);
        AppUtils.saveString("DOB", user.getDob(), app);
        AppUtils.saveString("FirstName", user.getFirstname(), app);
        AppUtils.saveString("LastName", user.getLastname(), app);
        AppUtils.saveString("PromoCode", user.getCode(), app);
        AppUtils.saveString("PromoCodeCreatedAt", user.getCode_Created_At(), app);
        AppUtils.saveBoolean("IsLogin", true, app);
        AppUtils.saveBoolean("IsSkip", false, app);
        AppUtils.saveString("type", "normal", app);
        AppUtils.saveString("LastLocation", user.getlast_location(), app);
        AppUtils.saveString("LastLocationUpdatedAt", user.getLast_location_updated_at(), app);
        AppUtils.saveString("key", user.getKey(), app);
        AppUtils.saveString("country", user.getCountry(), app);
    }

    /** A fresh GPS fix at lat,lng. */
    protected static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Makes a fresh fix at lat,lng the last known GPS location of the context's LocationManager (GPS on). */
    protected static void deviceFix(Context context, double lat, double lng) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
    }

    /** The value at a Firebase path, read once (null if none). */
    protected static Object firebaseValue(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }
}
