/*
 * Stand-in for the Firebase Storage client (not served by any registry here): only the members
 * the app calls. It finds its bucket as the real client does, through FirebaseApp's options
 * (google_storage_bucket in res/values), which name the stand-in backend.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {
    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(FirebaseApp.getInstance().getOptions().getStorageBucket());
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
