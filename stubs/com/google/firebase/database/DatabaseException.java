// Stand-in for Firebase Realtime Database DatabaseException (not served here).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
