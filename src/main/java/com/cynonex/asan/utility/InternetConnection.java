/*
 * Reports whether the device has a connected network through one shared instance, created lazily
 * by getInstanceInternet.
 */
package com.cynonex.asan.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device currently has a connected network.
 */
public class InternetConnection {

    private static InternetConnection instance;

    private final Context context;

    private InternetConnection(Context context) {
        // Holding the application context keeps the shared instance from tying down the screen
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized InternetConnection getInstanceInternet(Context context) {
        // Only the first caller's context builds the instance; later contexts are ignored.
        if (instance == null) {
            instance = new InternetConnection(context);
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
