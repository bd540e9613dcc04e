package com.cynonex.asan;

import android.app.Application;

import com.cynonex.asan.server.ServerManager;

/**
 * Application class (named in the manifest's &lt;application android:name&gt;). It owns the one
 * app-wide ServerManager, so the device connections outlive a single MilkCollectionEntry screen.
 */
public class MyApplication extends Application {

    private ServerManager serverManager;

    /**
     * Returns the app-wide ServerManager, created on first use; its callbacks go to the latest
     * listener passed here.
     */
    public synchronized ServerManager getServerManagerInstance(MainActivityListener listener) {
        if (serverManager == null) {
            serverManager = new ServerManager(this, listener);
        } else {
            serverManager.setListener(listener);
        }
        return serverManager;
    }
}
