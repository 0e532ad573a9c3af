// Stand-in for Twitter Kit's TwitterLoginButton (not served here): a click opens the sign-in screen (OAuthActivity)
// unless a sign-in is under way; the screen's result, handed on by the activity, starts the session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs in only through the local OAuthActivity. Twitter Kit instead tries the installed Twitter
 * app or Twitter's web sign-in.
 */
public class TwitterLoginButton extends Button {
    /** The request code the activity hands the sign-in screen's result back with. */
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;
    private boolean signingIn;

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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || !signingIn) {
            return;
        }
        signingIn = false;
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            // Twitter Kit reports a canceled sign-in as a TwitterAuthException, not a plain
            // TwitterException.
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("token"),
                    data.getStringExtra("secret")), data.getLongExtra("user_id", 0));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!signingIn) {
            signingIn = true;
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), OAuthActivity.class), REQUEST_CODE);
        }
        return true;
    }
}
