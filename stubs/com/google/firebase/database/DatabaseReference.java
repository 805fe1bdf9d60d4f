// Stand-in for the Firebase Realtime Database SDK (not served here): one in-memory tree, loaded from stubs/firebase-database.json.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /** Children come by key: with no priorities set, that is the priority order. */
    public Query orderByPriority() {
        return new Query(database, path);
    }

    /**
     * Returns nothing; the SDK returns a Task.
     */
    public void setValue(Object value) {
        database.setValue(path, value);
    }
}
