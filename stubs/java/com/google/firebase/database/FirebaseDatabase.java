/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): only the
 * members the app calls. It finds its backend as the real client does, through FirebaseApp's
 * options (firebase_database_url in res/values), which point at the stand-in backend.
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(FirebaseApp.getInstance().getOptions().getDatabaseUrl());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(url);
    }
}
