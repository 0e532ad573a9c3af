// Stand-in for the Facebook SDK's LoginButton (not served here): a click signs in the person set in the app's settings.
package com.facebook.login.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        FacebookSdk.sdkInitialize(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FacebookSdk.sdkInitialize(context);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FacebookSdk.sdkInitialize(context);
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * The CallbackManager is ignored: the SDK delivers the result through it from
     * onActivityResult, while this stub calls the callback directly from the click.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback == null) {
            return true;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        String id = settings.getString("stub_facebook_id", null);
        if (id == null) {
            callback.onCancel();
        } else {
            Profile.setCurrentProfile(new Profile(id));
            callback.onSuccess(new LoginResult(new AccessToken(settings.getString("stub_facebook_token", ""), id, permissions)));
        }
        return true;
    }
}
