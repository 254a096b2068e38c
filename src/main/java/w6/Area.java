package w6;

/**
 * <p>空港のエリア ({コード, 名前}, 例 {"1", "北海道"}).</p>
 */
public class Area {

    /** エリアコード */
    public String code;
    /** 表示名 */
    public String name;

    public Area(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
