// Stand-in for Firebase Auth (not served here): in-process email/password accounts with generated uids.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    // email -> {password, uid}
    private final Map<String, String[]> accounts = new HashMap<>();
    /**
     * Held only in memory, so no user stays signed in across a process restart, unlike Firebase.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Neither email format nor password length is checked, and failures come as plain Exceptions
     * rather than Firebase's typed auth exceptions.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        String uid = UUID.randomUUID().toString().replace("-", "");
        accounts.put(email, new String[]{password, uid});
        return signedIn(uid);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String[] account = accounts.get(email);
        if (account == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!account[0].equals(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        return signedIn(account[1]);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // For FirebaseUser: sets the password of the account with this uid (null removes the account).
    synchronized void changeAccount(String uid, String password) {
        for (Map.Entry<String, String[]> account : accounts.entrySet()) {
            if (account.getValue()[1].equals(uid)) {
                if (password == null) {
                    accounts.remove(account.getKey());
                } else {
                    account.getValue()[0] = password;
                }
                return;
            }
        }
    }

    private Task<AuthResult> signedIn(String uid) {
        final FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
