/*
 * Ad callback whose onAdClosed asks app.configManager.getAds() to load again, passing the
 * application as the context.
 */
package listener;

import jp.selraren.android.TravelJpApplication;
import remoteconfig.InterstitialAd;

/**
 * インタースティシャル広告が閉じられたら、次にアプリが前面に来たときのために次の広告を読み込む.
 */
public final class InterstitialCallback implements InterstitialAd.Callback {
    public final TravelJpApplication app;

    public InterstitialCallback(TravelJpApplication app) {
        this.app = app;
    }

    @Override
    public void onAdClosed() {
        app.configManager.getAds().load(app);
    }
}
