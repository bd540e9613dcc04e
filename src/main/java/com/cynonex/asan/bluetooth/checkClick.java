/*
 * Debounces clicks across the app: isClickEvent returns true and records the time only when at
 * least one second has passed since the last accepted click.
 */
package com.cynonex.asan.bluetooth;

public class checkClick {
    private static long mOldClickTime;
    private static final long CLICK_DELAY = 1000L;

    public static boolean isClickEvent() {
        long temp = System.currentTimeMillis();
        if (temp - mOldClickTime < CLICK_DELAY) {
            return false;
        } else {
            mOldClickTime = temp;
            return true;
        }

    }
}
