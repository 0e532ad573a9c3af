// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in user's details.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String email, String givenName, String familyName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /** Given and family name joined by a space, leaving out a missing part; null when both are missing. */
    public String getDisplayName() {
        if (givenName == null || familyName == null) {
            return givenName != null ? givenName : familyName;
        }
        return givenName + " " + familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Null: no ID token is requested (the options never ask for one). */
    public String getIdToken() {
        return null;
    }
}
