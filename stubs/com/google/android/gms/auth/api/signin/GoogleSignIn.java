// Stand-in for Google Sign-In's GoogleSignIn: makes clients and reads the account back from the sign-in result intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Fails with an ApiException (sign-in cancelled) when the intent carries no account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInClient.KEY_ID) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String photo = data.getStringExtra(GoogleSignInClient.KEY_PHOTO);
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra(GoogleSignInClient.KEY_ID),
                data.getStringExtra(GoogleSignInClient.KEY_EMAIL),
                data.getStringExtra(GoogleSignInClient.KEY_GIVEN_NAME),
                data.getStringExtra(GoogleSignInClient.KEY_FAMILY_NAME),
                photo != null ? Uri.parse(photo) : null));
    }
}
