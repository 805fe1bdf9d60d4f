// Stand-in for the Firebase Realtime Database SDK (not served here): one in-memory tree, loaded from stubs/firebase-database.json.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.path.isEmpty() ? null : ref.path.substring(ref.path.lastIndexOf('/') + 1);
    }

    public Object getValue() {
        return value;
    }

    /**
     * Only casts, so any class but the value's own throws, unlike the SDK, which maps data onto
     * custom classes.
     */
    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot(new DatabaseReference(ref.database, ref.path + "/" + e.getKey()), e.getValue()));
        }
        return children;
    }
}
