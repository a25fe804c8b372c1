// Replacement for the DroidNet library, which no registry here serves: told when the connection
// comes or goes.
package com.droidnet;

public interface DroidListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
