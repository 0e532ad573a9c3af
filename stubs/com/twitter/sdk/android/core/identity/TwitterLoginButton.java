// Stand-in for Twitter Kit's TwitterLoginButton (not served here): a click starts a session for the user set in the app's settings.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    // The stand-in sign-in completes on click, so no activity result is awaited.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback == null) {
            return true;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        String id = settings.getString("stub_twitter_id", null);
        if (id == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(settings.getString("stub_twitter_token", ""),
                    settings.getString("stub_twitter_secret", "")), Long.parseLong(id));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        }
        return true;
    }
}
