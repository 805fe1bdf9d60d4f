// Stand-in for the Firebase Realtime Database SDK (not served here): one in-memory tree, loaded from stubs/firebase-database.json.
// Snapshots reach listeners on the main thread; while offline they wait until goOnline().
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>();
    private final List<Runnable> waiting = new ArrayList<>();
    private Object root;
    private boolean online = true;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
            root = tree(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            throw new IllegalStateException("firebase-database.json", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** For tests: the next getInstance() starts again from the JSON, with no listeners. */
    public static synchronized void clearInstanceForTest() {
        instance = null;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    public void goOnline() {
        online = true;
        for (Runnable r : waiting) main.post(r);
        waiting.clear();
    }

    public void goOffline() {
        online = false;
    }

    void addListener(String path, ValueEventListener listener) {
        listeners.add(new Object[] {parts(path), listener});
        deliver(parts(path), listener);
    }

    void removeListener(String path, ValueEventListener listener) {
        listeners.removeIf(l -> l[0].equals(parts(path)) && l[1] == listener);
    }

    void setValue(String path, Object value) {
        List<String> keys = parts(path);
        Map<String, Object> node = (Map<String, Object>) root;
        // With an empty path, as for the root, this throws, unlike the SDK, which lets the whole
        // root be set.
        for (String key : keys.subList(0, keys.size() - 1)) {
            if (!(node.get(key) instanceof Map)) node.put(key, new TreeMap<String, Object>());
            node = (Map<String, Object>) node.get(key);
        }
        if (value == null) node.remove(keys.get(keys.size() - 1));
        else node.put(keys.get(keys.size() - 1), tree(value));
        // Every listener at, above or below the path gets a fresh snapshot even where its data did
        // not change, unlike the SDK, which raises value events only on a change.
        for (Object[] l : new ArrayList<>(listeners)) {
            List<String> at = (List<String>) l[0];
            int n = Math.min(at.size(), keys.size());
            if (at.subList(0, n).equals(keys.subList(0, n))) deliver(at, (ValueEventListener) l[1]);
        }
    }

    private void deliver(List<String> keys, ValueEventListener listener) {
        Runnable r = () -> {
            if (!listeners.stream().anyMatch(l -> l[0].equals(keys) && l[1] == listener)) return;
            Object node = root;
            for (String key : keys) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            listener.onDataChange(new DataSnapshot(new DatabaseReference(this, String.join("/", keys)), node));
        };
        // While offline every snapshot waits for goOnline(), even after a local write, unlike the
        // SDK, which raises events from its local cache at once.
        if (online) main.post(r);
        else waiting.add(r);
    }

    private static List<String> parts(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys;
    }

    /** JSON objects and maps become maps sorted by key; whole numbers become Long, as the SDK gives them. */
    private static Object tree(Object value) {
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, tree(json.opt(key)));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(e.getKey()), tree(e.getValue()));
        } else {
            return value instanceof Integer ? Long.valueOf((Integer) value) : value;
        }
        return map;
    }
}
