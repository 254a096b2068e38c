package app.model;

/**
 * ガイド検索条件 (キーワード・地域・カテゴリ) を保持するシングルトン.
 * 検索画面、ガイドトップ、一覧、ランキングと記事検索タスクが同じインスタンスを参照する.
 * instance と INSTANCE は同じオブジェクト.
 */
public final class AppSettings {

    public static final AppSettings instance = new AppSettings();
    public static final AppSettings INSTANCE = instance;

    /** キーワード */
    public String keyword = "";

    /** 地域ID / 都道府県ID / エリアID (ガイドトップ・ランキング・一覧の名前) */
    public String regionId = "";
    public String prefId = "";
    public String midAreaId = "";
    /** 地域の表示名 */
    public String area = "";
    /** カテゴリコード */
    public String categoryId = "";
    public String listCategory = "";

    /** 検索画面の名前 */
    public String areaRegionId = "";
    public String areaPrefId = "";
    public String areaMidAreaId = "";
    public String areaText = "";

    /** 記事検索タスクの名前 */
    public String region = "";
    public String pref = "";
    public String category = "";
    public String subCategory = "";

    /** 一覧・ランキングの地域表示の判定に使う値 */
    public String userType = "";
    public String guideMode = "";
    public String distinctedRegionId = "";
    public String baseScreenName = "";

    /** 検索条件を記事検索に反映するか (検索画面から一覧を開いたときtrue) */
    public boolean filterEnabled = false;

    private AppSettings() {
    }

    /**
     * 検索条件を初期状態 (指定なし) に戻す.
     */
    public void clear() {
        keyword = "";
        regionId = "";
        prefId = "";
        midAreaId = "";
        area = "";
        categoryId = "";
        listCategory = "";
        areaRegionId = "";
        areaPrefId = "";
        areaMidAreaId = "";
        areaText = "";
        region = "";
        pref = "";
        category = "";
        subCategory = "";
        userType = "";
        guideMode = "";
        distinctedRegionId = "";
        baseScreenName = "";
    }

    /**
     * 検索条件を初期値に戻す (clear と同じ).
     */
    public void restore() {
        clear();
    }
}
