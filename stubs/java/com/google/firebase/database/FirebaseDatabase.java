// Stand-in for the Realtime Database entry point: one instance per URL, nothing is served.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<String, FirebaseDatabase>();

    private final DatabaseReference root = new DatabaseReference();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db = INSTANCES.get(url);
        if (db == null) {
            db = new FirebaseDatabase();
            INSTANCES.put(url, db);
        }
        return db;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
