/*
 * Holds the guide search conditions in one shared, mutable instance; each string field starts as
 * "", meaning not set, and filterEnabled starts false.
 */
package app.model;

/**
 * ガイド検索条件 (キーワード・地域・カテゴリ) を保持するシングルトン.
 * 検索画面、ガイドトップ、一覧、ランキングと記事検索タスクが同じインスタンスを参照する.
 */
public final class AppSettings {

    public static final AppSettings instance = new AppSettings();

    /** キーワード */
    public String keyword = "";

    /** 地域ID / 都道府県ID / エリアID */
    public String areaRegionId = "";
    public String areaPrefId = "";
    public String areaMidAreaId = "";
    /** 地域の表示名 */
    public String areaText = "";
    /** カテゴリコード */
    public String categoryId = "";

    /** 検索条件を記事検索に反映するか (検索画面から一覧を開いたときtrue) */
    public boolean filterEnabled = false;

    private AppSettings() {
    }

    /**
     * 検索条件を初期状態 (指定なし) に戻す.
     */
    public void clear() {
        // Resets only the condition strings; filterEnabled keeps its value, so callers must change
        // it separately.
        keyword = "";
        areaRegionId = "";
        areaPrefId = "";
        areaMidAreaId = "";
        areaText = "";
        categoryId = "";
    }
}
