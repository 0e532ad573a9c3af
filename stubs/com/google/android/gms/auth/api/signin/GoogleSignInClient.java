// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent carries the account set in the stand-in's settings.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    // Keys in the app's default SharedPreferences, copied as extras of the same name into the sign-in intent.
    static final String KEY_ID = "stub_google_id";
    static final String KEY_EMAIL = "stub_google_email";
    static final String KEY_GIVEN_NAME = "stub_google_given_name";
    static final String KEY_FAMILY_NAME = "stub_google_family_name";
    static final String KEY_PHOTO = "stub_google_photo";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Without a stub_google_id setting the intent carries no account, and the sign-in fails. */
    public Intent getSignInIntent() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (settings.getString(KEY_ID, null) != null) {
            intent.putExtra(KEY_ID, settings.getString(KEY_ID, null));
            intent.putExtra(KEY_GIVEN_NAME, settings.getString(KEY_GIVEN_NAME, null));
            intent.putExtra(KEY_FAMILY_NAME, settings.getString(KEY_FAMILY_NAME, null));
            intent.putExtra(KEY_PHOTO, settings.getString(KEY_PHOTO, null));
            if (options.requestEmail) {
                intent.putExtra(KEY_EMAIL, settings.getString(KEY_EMAIL, null));
            }
        }
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }
}
