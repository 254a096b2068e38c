/*
 * Holder for the domestic and overseas pickup and popular-destination lists; each starts as an
 * empty ArrayList, and each setter replaces the list reference outright rather than copying it.
 * DEFAULT is one shared instance, so a setter called on it changes what every holder of DEFAULT
 * sees.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import jp.selraren.android.vo.PopularDestKeyword;
import jp.selraren.android.vo.TravelFeaturePickup;

/**
 * 旅行検索タブの表示内容（TravelJpApplication.homeContent）.
 * リモートコンフィグを適用するまでは DEFAULT の空リストのまま.
 */
public class AppConfig {
    public static final AppConfig DEFAULT = new AppConfig();

    // 国内旅行：特集ピックアップ / 人気の旅行先
    public List<TravelFeaturePickup> domPickups = new ArrayList<>();
    public List<PopularDestKeyword> domKeywords = new ArrayList<>();
    // 海外旅行：特集ピックアップ / 人気の旅行先
    public List<TravelFeaturePickup> intPickups = new ArrayList<>();
    public List<PopularDestKeyword> intKeywords = new ArrayList<>();

    /**
     * A null argument is stored as is, leaving the field null.
     */
    public void setDomTravelFeaturePickups(List<TravelFeaturePickup> pickups) {
        this.domPickups = pickups;
    }

    public void setDomPopularDestKeywords(List<PopularDestKeyword> keywords) {
        this.domKeywords = keywords;
    }

    public void setIntTravelFeaturePickups(List<TravelFeaturePickup> pickups) {
        this.intPickups = pickups;
    }

    public void setIntPopularDestKeywords(List<PopularDestKeyword> keywords) {
        this.intKeywords = keywords;
    }
}
