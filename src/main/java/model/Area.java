package model;

/**
 * <p>地域・都道府県・エリアの1件 (配列リソースの {コード, 名前}).</p>
 */
public final class Area {

    /** コード (例: 地域 "3", 都道府県 "13", エリア "1301") */
    public String code;
    /** 名前 */
    public String name;
}
