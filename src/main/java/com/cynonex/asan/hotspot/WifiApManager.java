package com.cynonex.asan.hotspot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps the hidden WifiManager methods setWifiApEnabled and isWifiApEnabled, which it reaches by
 * reflection.
 */
public final class WifiApManager {

    private final String TAG = "Wifi Access Manager";

    private final WifiManager mWifiManager;
    private Method wifiControlMethod;
    private final Method wifiApEnabled;

    /**
     * State code for a failed access point.
     */
    private static final int WIFI_AP_STATE_FAILED          = 4;


    // constructor
    public WifiApManager(Context context) throws
            NoSuchMethodException, SecurityException {
        // Both lookups fail in the constructor, with NoSuchMethodException, if the hidden method
        // is absent.
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // get the hidden method
        wifiControlMethod = mWifiManager.getClass().getMethod("setWifiApEnabled",
                WifiConfiguration.class, boolean.class);
        // wifi ap status
        wifiApEnabled = mWifiManager.getClass().getMethod("isWifiApEnabled");
    }

    /**
     * Start or stop AccessPoint mode with the specified
     * configuration.
     * Note that starting in access point mode disables station
     * mode operation
     * @param wifiConfig SSID, security and channel details as
     *   part of WifiConfiguration
     * @param enabled {@code true} to start the access point, {@code false} to stop it
     * @return {@code true} if the operation succeeds, {@code false} otherwise
     */
    public boolean setWifiApState(WifiConfiguration wifiConfig, boolean enabled) {
        // Any failure, including a reflection error or a system refusal, is printed and reported
        // as false.
        try {
            // turn WiFi off before enabling the access point
            if (enabled)
                mWifiManager.setWifiEnabled(!enabled);
            // The reflected result is unboxed, so a null return would throw and end up reported as
            // false.
            return (boolean) wifiControlMethod.invoke(mWifiManager, wifiConfig, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns station Wi-Fi on and does not change the access point.
     */
    public void setWifiEnabled() {

        mWifiManager.setWifiEnabled(true);
    }

    public boolean isWifiApEnabled() {
        try {
            // Any reflection failure is reported as false, the same as a disabled access point.
            return (boolean) wifiApEnabled.invoke(mWifiManager);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }
}
