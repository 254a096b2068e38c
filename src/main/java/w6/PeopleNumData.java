package w6;

/**
 * <p>人数・部屋数の条件.</p>
 */
public class PeopleNumData {

    /** 部屋数 (0 = 指定なし) */
    public int roomCount;
    /** 1部屋あたりの人数 */
    public int peoplePerRoom = 2;
    /** 表示用ラベル (例 "1部屋 2名") */
    public String roomLabel = "";
}
