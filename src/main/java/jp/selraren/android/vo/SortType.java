package jp.selraren.android.vo;

/**
 * 検索結果の並び順の1項目（R.array.result_sort_type の各 string-array の [0] と [1]）.
 */
public final class SortType {
    /** 種別番号（生成時に渡される値） */
    public final int kind;
    /** 並び順の値（string-array の [0]） */
    public String value;
    /** 並び順の表示名（string-array の [1]） */
    public String name;

    public SortType(int kind) {
        this.kind = kind;
    }
}
