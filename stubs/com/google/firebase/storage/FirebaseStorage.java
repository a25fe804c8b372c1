// Replacement for Firebase Storage, which no registry here serves: a small working storage server
// whose bucket is a folder on this machine. The system property firebase.storage.bucket names it;
// by default it is stubs/bucket, which holds a few sample documents.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(System.getProperty("firebase.storage.bucket", "stubs/bucket")));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
