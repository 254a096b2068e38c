package w6;

/**
 * <p>空港 ({コード, 名前}).</p>
 */
public class Airport {

    /** 空港コード (例 "HND") */
    public String code;
    /** 表示名 (例 "東京/羽田") */
    public String name;

    public Airport(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
