// Stand-in for Firebase Auth FirebaseUser (not served here): an in-process account's uid, its password and removal.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> updatePassword(String password) {
        FirebaseAuth.getInstance().changeAccount(uid, password);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        FirebaseAuth.getInstance().changeAccount(uid, null);
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }
}
