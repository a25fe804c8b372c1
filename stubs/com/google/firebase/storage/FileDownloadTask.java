// Replacement for Firebase Storage's FileDownloadTask: copies an object of the bucket folder into a
// local file. As with Firebase, the work starts on the main thread after the caller has added its
// listeners: progress listeners hear each chunk, then success listeners the end, or failure
// listeners a missing or unreadable object (no partial file is left).
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    FileDownloadTask(final File source, final File destination) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                copy(source, destination);
            }
        });
    }

    /**
     * Listeners added after the posted copy has run are never called in this stub, whereas a
     * Firebase task calls a listener added after completion at once with its result.
     */
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    private void copy(File source, File destination) {
        long total = source.length();
        long transferred = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                transferred += n;
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(new TaskSnapshot(transferred, total));
                }
            }
        } catch (IOException e) {
            destination.delete();
            for (OnFailureListener listener : failureListeners) {
                // Failure listeners get the raw IOException here; Firebase reports download
                // failures as a StorageException.
                listener.onFailure(e);
            }
            return;
        }
        for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
            listener.onSuccess(new TaskSnapshot(transferred, total));
        }
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
