package model;

/**
 * <p>航空券検索結果の1便 (1運賃).</p>
 */
public class Flight {

    /** 航空会社コード (例 "ANA"; 絞り込みの航空会社の並びと同じコード) */
    public String airCompany;
    /** 航空会社名 */
    public String airCompanyName;
    /** 便名 (例 "NH993") */
    public String flightNo;
    /** 出発時刻 "HH:mm" */
    public String departureTime;
    /** 到着時刻 "HH:mm" */
    public String arrivalTime;
    /** 購入種別 (0:普通運賃 1:往復割引 2:早期購入割引 3:障がい者割引 4:シニア割引 5:特定者割引 6:その他) */
    public int chargeType;
    /** 購入種別名 */
    public String chargeTypeName;
    /** 料金 (円) */
    public int price;
}
