/*
 * Stand-in for the app's analytics service (a Google Analytics v4 style GoogleAnalytics instance), which is not
 * served on Maven Central. It hands out one tracker per process; the tracker records every hit it is given and
 * writes it to the log (tag "Analytics"), so screens and events can be seen and checked.
 */
package analytics;

import android.content.Context;

public final class Analytics {
    private static Analytics instance;
    private final AnalyticsTracker tracker = new AnalyticsTracker();

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public AnalyticsTracker getTracker() {
        return tracker;
    }
}
