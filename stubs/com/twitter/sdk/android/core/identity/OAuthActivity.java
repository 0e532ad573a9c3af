// Stand-in for Twitter Kit's sign-in screen (not served here): signs in the user set in the app's settings and hands the session back as its result.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class OAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String id = settings.getString("stub_twitter_id", null);
        if (id == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("user_id", Long.parseLong(id))
                    .putExtra("token", settings.getString("stub_twitter_token", ""))
                    .putExtra("secret", settings.getString("stub_twitter_secret", "")));
        }
        finish();
    }
}
