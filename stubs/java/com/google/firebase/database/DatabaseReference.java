// Stand-in for a Realtime Database location; no listener can be attached, so none is removed.
package com.google.firebase.database;

public class DatabaseReference {
    DatabaseReference() {
    }

    public void removeEventListener(ValueEventListener listener) {
    }
}
