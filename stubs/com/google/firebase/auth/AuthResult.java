// Stand-in for Firebase Auth AuthResult (not served here).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
