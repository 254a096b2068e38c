package model;

/**
 * <p>ガイドのカテゴリ1件 (guide_category_array の {コード, 名前}).</p>
 */
public final class CategoryEntry {

    /** コード (例: "10000"). "0" は指定なし */
    public String code;
    /** 名前 (例: "温泉") */
    public String name;
}
