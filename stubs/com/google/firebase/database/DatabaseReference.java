// Stand-in for Firebase Realtime Database DatabaseReference (not served here): a path into the in-process tree.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // Path characters are not validated here, whereas Firebase rejects segments containing
        // '.', '#', '$', '[' or ']'.
        return new DatabaseReference(FirebaseDatabase.segments(path, pathString));
    }

    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    public void removeValue() {
        FirebaseDatabase.write(path, null);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Object value = FirebaseDatabase.read(path);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(FirebaseDatabase.key(path), value));
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }
}
