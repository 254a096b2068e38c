/*
 * Receives the remote config loaded callback and passes the stored application to
 * TravelJpApplication.fetchRemoteConfig each time loading completes.
 */
package r7;

import jp.selraren.android.TravelJpApplication;
import remoteconfig.ConfigManager;

/**
 * リモートコンフィグの読み込み完了時に、値をアプリへ反映する
 * （強制アップデートの確認、旅行検索タブの特集ピックアップと人気の旅行先）.
 */
public final class ConfigLoadListener implements ConfigManager.ConfigLoader.Listener {
    public final TravelJpApplication app;

    public ConfigLoadListener(TravelJpApplication app) {
        this.app = app;
    }

    @Override
    public void onConfigLoaded() {
        TravelJpApplication.fetchRemoteConfig(app);
    }
}
