// Stand-in for Firebase Realtime Database (not served here): an in-process tree of values.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    static final Gson GSON = new Gson();
    private static final List<String> CONNECTED = Arrays.asList(".info", "connected");

    // Nodes are never changed once built: a write replaces the maps along its path.
    private static Object root;
    private static final List<Listening> listenings = new ArrayList<>();

    private static class Listening {
        final List<String> path;
        final ValueEventListener listener;

        Listening(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(segments(new ArrayList<String>(), path));
    }

    static List<String> segments(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    static Object get(Object node, List<String> path) {
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    static synchronized Object read(List<String> path) {
        // The .info/connected path always reads true, as though the client were always online.
        return path.equals(CONNECTED) ? Boolean.TRUE : get(root, path);
    }

    static synchronized void write(List<String> path, Object value) {
        Object newRoot = with(root, path, 0, normalize(value));
        for (final Listening listening : listenings) {
            final Object after = get(newRoot, listening.path);
            if (!Objects.equals(get(root, listening.path), after)) {
                deliver(listening, after);
            }
        }
        root = newRoot;
    }

    static synchronized void listen(List<String> path, ValueEventListener listener) {
        Listening listening = new Listening(path, listener);
        listenings.add(listening);
        deliver(listening, read(path));
    }

    static synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (int i = listenings.size() - 1; i >= 0; i--) {
            if (listenings.get(i).path.equals(path) && listenings.get(i).listener == listener) {
                listenings.remove(i);
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void deliver(final Listening listening, final Object value) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.class) {
                    if (!listenings.contains(listening)) {
                        return;
                    }
                }
                listening.listener.onDataChange(new DataSnapshot(key(listening.path), value));
            }
        });
    }

    static String key(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = with(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    // Strings and booleans are kept, whole numbers become Long, others Double; maps and objects become maps, arrays lists.
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    // Any key type is turned into its string form, whereas Firebase throws for map
                    // keys that are not strings.
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : Collections.unmodifiableMap(map);
        }
        // Other objects go through Gson, which reads fields including private ones and ignores
        // getters, whereas Firebase maps public fields and getters and honours @Exclude.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return normalize(map);
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(fromJson(item));
            }
            // Arrays stay lists, so child paths such as "0" find nothing inside them, whereas
            // Firebase stores list items under index keys.
            return list.isEmpty() ? null : Collections.unmodifiableList(list);
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }
        return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
    }
}
