// Stand-in for the Facebook SDK's AppEventsLogger (not served here): activating the app only initializes the stand-in SDK.
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
    }
}
