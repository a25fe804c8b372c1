// Replacement for Firebase Storage's OnProgressListener: told as a task's bytes arrive.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
