// Replacement for Firebase Storage's StorageReference: a path to an object in the bucket folder.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Copies the object into destinationFile; see FileDownloadTask. */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(new File(bucket, path), destinationFile);
    }
}
