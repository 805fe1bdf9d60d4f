// Stand-in for the Firebase Realtime Database SDK (not served here): one in-memory tree, loaded from stubs/firebase-database.json.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Removes the listener from this location, whichever query of it the listener was added to. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
