/*
 * A plain code and name pair for one selected detail-condition item.
 */
package w6;

/**
 * <p>こだわり条件の1項目 ({コード, 名前}).</p>
 */
public class ConditionItem {

    public String code;
    public String name;

    public ConditionItem(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
