// Stand-in for Twitter Kit's Twitter (not served here): keeps the application context the stand-ins read settings through.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    static Context context;

    public static void initialize(Context context) {
        Twitter.context = context.getApplicationContext();
    }
}
