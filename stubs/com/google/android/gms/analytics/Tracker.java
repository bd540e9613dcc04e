// Stand-in for Google Analytics' Tracker (analytics service, not served by any registry):
// it accepts the screen name and hits and drops them.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
