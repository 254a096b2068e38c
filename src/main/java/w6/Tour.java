package w6;

/**
 * <p>国内ツアー. ツアー検索APIの1件であり、ブックマーク (TOUR テーブル) の1行でもある.</p>
 * companyCode と tourCode の組でツアーを特定する.
 */
public final class Tour {

    /** ツアーの種類 (category) */
    public String category;
    /** 旅行会社コード (company_code) */
    public String companyCode;
    /** ツアーコード (tour_code) */
    public String tourCode;
    /** ツアー名 */
    public String title;
    /** 旅行会社名 */
    public String companyName;
    /** 出発地名 */
    public String departurePlaceName;
    /** 目的地名 */
    public String destinationName;
    /** 出発期間の初日・最終日 (yyyy/MM/dd) */
    public String departureFrom;
    public String departureTo;
    /** 日数 */
    public int days;
    /** 料金 (円) */
    public int price;
    /** 説明文 */
    public String description;
}
