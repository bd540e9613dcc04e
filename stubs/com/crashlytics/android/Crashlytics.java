// Stand-in for Fabric Crashlytics (crash reporting service, not served by any registry):
// logException prints the throwable's stack trace instead of reporting it.
package com.crashlytics.android;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
