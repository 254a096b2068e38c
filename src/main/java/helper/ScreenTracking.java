package helper;

import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

/**
 * <p>画面表示をトラッカーに送信する.</p>
 */
public final class ScreenTracking {

    private ScreenTracking() {
    }

    /** 画面名を設定し、スクリーンビューを送信する */
    public static void send(AnalyticsTracker tracker, String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new AnalyticsScreenViewBuilder().build());
    }
}
