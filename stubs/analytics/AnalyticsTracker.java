/*
 * Stand-in for the analytics tracker (Google Analytics v4 style Tracker): keeps the current screen name and records
 * each hit sent, with the screen name added as "&cd", in the log (tag "Analytics").
 */
package analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
    private String screenName;

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(hit);
        if (screenName != null) {
            recorded.put("&cd", screenName);
        }
        Log.i("Analytics", "hit " + recorded);
    }
}
