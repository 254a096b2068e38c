/*
 * Holds the single search condition shared by the tour and flight screens, created once as
 * instance. The constructor runs init to give the tour fields empty defaults and then reset to
 * give the flight defaults. Both set departureDate, so reset's value is the one that remains.
 * Screens read and write the public fields directly.
 */
package w6;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>ツアー・航空券の検索条件 (アプリ内で1つ).</p>
 * <p>検索条件フォーム (SearchConditionActivity, TravelTypeActivity) と結果一覧 (ResultListActivity,
 * FlightResultListActivity) は同じインスタンスを見る。</p>
 */
public class SearchCondition {

    /** 共有インスタンス */
    public static final SearchCondition instance = new SearchCondition();

    /** 旅行タイプ (1:日帰り 2:ビジネス 3:ファミリー 4:すべて 5:宿泊付き) */
    public int tripType;
    /** 出発地 */
    public String departurePlaceType, departurePlaceId, departurePlaceName;
    /** 目的地 */
    public String destinationType, destinationId, destinationName;
    /** 出発日 */
    public Calendar departureDate;
    /** 出発日の書式 ("yyyy/MM/dd", "yyyy/MM" または "" = 今日) */
    public String dateFormat;
    /** キーワード */
    public String keyword;
    /** 旅行日数 (例 "trip_days_type_3") */
    public String tripDays;
    /** ツアータイプ・交通機関・宿泊施設タイプ・決済方法 (選択肢の値) */
    public String tourType, transportation, hotelType, payWay;
    /** 予算 (円, 0 = 指定なし) */
    public int budgetMin, budgetMax;
    /** 人数・部屋数 */
    public PeopleNumData peopleNum;
    /** こだわり条件 (選んだ項目) */
    public ArrayList<ConditionItem> charaFlags, tripTypeItems, mealTypeItems, rmTypeItems, prTypeItems;
    /** サブ画面で条件が選ばれた */
    public boolean pageFlipped;

    /** 航空券: 出発空港・到着空港 */
    public Airport departureAirport, arrivalAirport;

    private SearchCondition() {
        // init does not use its context, so null is passed here.
        init(null);
        reset();
    }

    /** ツアーの検索条件を初期値に戻す (出発日は今日+3日) */
    public void init(Context context) {
        // Chained assignment gives each field the same empty string, which the form shows as not
        // specified.
        departurePlaceType = departurePlaceId = departurePlaceName = "";
        destinationType = destinationId = destinationName = "";
        // The date is three days from now with the current time of day kept, so a call on the 10th
        // gives the 13th.
        departureDate = threeDaysLater();
        dateFormat = "yyyy/MM/dd";
        keyword = tripDays = tourType = transportation = hotelType = payWay = "";
        budgetMin = budgetMax = 0;
        // New objects replace the old ones instead of clearing them, so any code still holding the
        // old lists or PeopleNumData keeps their old contents.
        peopleNum = new PeopleNumData();
        charaFlags = new ArrayList<>();
        tripTypeItems = new ArrayList<>();
        mealTypeItems = new ArrayList<>();
        rmTypeItems = new ArrayList<>();
        prTypeItems = new ArrayList<>();
        pageFlipped = false;
    }

    /** 航空券の検索条件を初期値に戻す (羽田→那覇, 今日+3日) */
    public void reset() {
        departureAirport = new Airport("HND", "東京/羽田");
        arrivalAirport = new Airport("OKA", "沖縄/那覇");
        // This also overwrites the tour date, because tour and flight searches share
        // departureDate.
        departureDate = threeDaysLater();
    }

    public Calendar getDepartureDate() {
        return departureDate;
    }

    private static Calendar threeDaysLater() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, 3);
        return c;
    }
}
