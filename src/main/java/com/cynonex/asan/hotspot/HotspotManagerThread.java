/*
 * Runs a background poll that asks WifiApManager every five seconds whether the access point is on
 * and caches the answer for getMyApStatus, while turnOnHotspot and turnOffHotspot send commands
 * through the same manager. Listener and context are held weakly: once either is collected, each
 * poll reports false, and run exits at once if the listener is already gone. After kill, a poll in
 * its sleep still waits out the five seconds unless the thread is interrupted.
 */
package com.cynonex.asan.hotspot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.cynonex.asan.server.ServerManagerListener;

import java.lang.ref.WeakReference;

public class HotspotManagerThread extends Thread {
    private boolean myApStatus = false;
    private boolean keepRunning = true;
    WeakReference<ServerManagerListener> listenerWeakReference;
    WeakReference<Context> contextWeakReference;

    WifiApManager wifiApManager;
    Object apCheckLock;

    /**
     * The context is used at once to build the manager, whose reflective lookup is what can throw
     * NoSuchMethodException.
     */
    public HotspotManagerThread(ServerManagerListener listener, Context context) throws NoSuchMethodException {
        listenerWeakReference = new WeakReference<>(listener);
        contextWeakReference = new WeakReference<>(context);
        wifiApManager = new WifiApManager(contextWeakReference.get());

    }

    @Override
    public void run() {
        // The lock object is created only when run starts; kill before start, or a second kill,
        // finds it null and only clears the loop flag.
        apCheckLock = new Object();

        if (listenerWeakReference.get() == null) {
            return;
        }

        while (keepRunning) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt clears the flag, but one more status check still runs before the
                // loop exits.
                keepRunning = false;
            }
            myApStatus = checkApStatus();
        }
    }

    public void kill() {
        keepRunning = false;
        Object lock = apCheckLock;
        if (lock != null) {
            synchronized (lock) {
                lock.notify();
            }
        }
        apCheckLock = null;
    }

    private boolean checkApStatus() {
        if (listenerWeakReference.get() == null) {
            return false;
        }
        if (contextWeakReference.get() == null) {
            return false;
        }

        return wifiApManager.isWifiApEnabled();
    }

    /**
     * Stays false until the first poll, about five seconds after start.
     */
    public boolean getMyApStatus() {
        return myApStatus;
    }

    public void turnOnHotspot(String ssid, String key) {

        WifiConfiguration netConfig = new WifiConfiguration();
        netConfig.SSID = ssid;

        netConfig.preSharedKey = key;
        netConfig.status = WifiConfiguration.Status.ENABLED;
        netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        netConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);



        // The manager turns station Wi-Fi off first; its success result is dropped here.
        wifiApManager.setWifiApState(netConfig, true);

    }

    public void turnOffHotspot() {
        wifiApManager.setWifiEnabled();
    }

}
