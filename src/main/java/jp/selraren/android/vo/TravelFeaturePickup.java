package jp.selraren.android.vo;

/**
 * 特集ピックアップ1件（リモートコンフィグ dom_/int_travel_feature_pickup の配列要素、Gson で読む）.
 * JSON: {"title": "...", "thumbnailUrl": "https://...", "uri": "https://..."}
 */
public class TravelFeaturePickup {
    private String title = "";
    private String thumbnailUrl = "";
    private String uri = "";

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUri() {
        return uri;
    }
}
