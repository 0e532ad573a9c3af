// Stand-in for Firebase Realtime Database DataSnapshot (not served here): a value read from the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        boolean converts = Number.class.isAssignableFrom(valueType) ? value instanceof Number
                : valueType != String.class && valueType != Boolean.class && value instanceof Map;
        if (!converts) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + valueType.getSimpleName());
        }
        // Maps are converted with Gson, which fills fields directly, whereas Firebase uses public
        // fields and setters.
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.segments(new ArrayList<String>(), path);
        return new DataSnapshot(segments.isEmpty() ? key : FirebaseDatabase.key(segments), FirebaseDatabase.get(value, segments));
    }
}
