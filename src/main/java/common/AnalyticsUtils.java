/*
 * Small static helpers around the analytics builders: one builds an event from two key-value pairs
 * chained through set, the other sets the tracker's screen name and then sends an empty
 * screen-view hit.
 */
package common;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

/**
 * <p>アナリティクス送信の補助.</p>
 */
public final class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    /** 2つの値 (例 "&ec" カテゴリ, "&ea" アクション) を入れたイベントを作る */
    public static AnalyticsEventBuilder createEvent(String key1, String value1, String key2, String value2) {
        return new AnalyticsEventBuilder().set(key1, value1).set(key2, value2);
    }

    /** 画面名を設定して画面表示を送る */
    public static void sendScreenView(AnalyticsTracker tracker, String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new AnalyticsScreenViewBuilder().build());
    }
}
