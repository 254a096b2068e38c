/*
 * One popular-destination entry filled by Gson; every field starts as an empty string, so keys
 * absent from the JSON keep "" instead of null, and each getter returns its stored value
 * unchanged.
 */
package jp.selraren.android.vo;

/**
 * 人気の旅行先キーワード1件（リモートコンフィグ dom_/int_popular_dest_keyword の配列要素、Gson で読む）.
 * JSON: {"dest": "沖縄", "thumbnailUrl": "https://...", "hotelUri": "...", "tourUri": "...", "airUri": "..."}
 * URL のない項目は空文字（ボタンはグレー表示になる）.
 */
public class PopularDestKeyword {
    private String dest = "";
    private String thumbnailUrl = "";
    private String hotelUri = "";
    private String tourUri = "";
    private String airUri = "";

    public String getDest() {
        return dest;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getHotelUri() {
        return hotelUri;
    }

    public String getTourUri() {
        return tourUri;
    }

    public String getAirUri() {
        return airUri;
    }
}
