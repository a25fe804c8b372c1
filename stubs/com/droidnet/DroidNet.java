// Replacement for the DroidNet library, which no registry here serves: it watches the system's
// connectivity broadcasts and tells each listener when the connection comes or goes.
package com.droidnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class DroidNet {
    private static DroidNet instance;

    private final Context context;
    private final List<DroidListener> listeners = new ArrayList<>();
    private boolean connected;

    private DroidNet(Context context) {
        this.context = context;
        connected = isConnected();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean now = isConnected();
                if (now != connected) {
                    connected = now;
                    for (DroidListener listener : new ArrayList<>(listeners)) {
                        listener.onInternetConnectivityChanged(now);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts watching, once per application. */
    public static void init(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new DroidNet(application);
        }
    }

    public static DroidNet getInstance() {
        return instance;
    }

    public void addInternetConnectivityListener(DroidListener listener) {
        listeners.add(listener);
    }

    public void removeInternetConnectivityChangeListener(DroidListener listener) {
        listeners.remove(listener);
    }

    /**
     * Treats any connected active network as online without testing that the internet is
     * reachable, unlike the DroidNet library, which also checks for actual internet access.
     */
    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
