// Stand-in for Google Sign-In's GoogleSignInApi (Auth.GoogleSignInApi): signing out through a GoogleApiClient.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final int SUCCESS = 0;

    public GoogleSignInApi() {
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        // Reports success without signing anyone out, unlike Play services.
        return new PendingResult<>(new Status(SUCCESS));
    }
}
