/*
 * Domestic tour repository combining a web API and a local SQLite table. searchTours turns a
 * SearchCondition into query parameters on the tour endpoint, sending only filled-in fields, and
 * hands the URL to ApiClient with TourListHandler, which maps the JSON array into Tour objects.
 * isBookmarked, addBookmark and removeBookmark read and write the TOUR table through the inherited
 * databases, keyed by company code plus tour code.
 */
package p6;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.async.ErrorDialog;
import app.guide.ApiClient;
import app.guide.ApiUrlBuilder;
import app.guide.CachedApiBase;
import app.guide.SimpleJsonHandler;
import app.log.Logger;
import app.repository.AppRepository;
import jp.selraren.android.util.IOUtil;
import w6.ConditionItem;
import w6.SearchCondition;
import w6.Tour;

/**
 * <p>国内ツアーのリポジトリ.</p>
 * ツアー検索はWeb APIの /tour で行い、ツアーのブックマークは TOUR テーブルに保存する.
 */
public final class Repository extends CachedApiBase implements AppRepository {

    public static final String TAG = Repository.class.getSimpleName();

    public final Context appContext;

    public Repository(Context context) {
        super(context);
        this.appContext = context;
    }

    /**
     * 検索条件に合うツアーをAPIから取得します. 空の条件 (指定なし) は送らず、出発日は条件の書式 (yyyy/MM/dd か yyyy/MM) で、
     * 選択肢の値 (例 transportation_type_3) はその番号で、部屋数は1部屋の人数と、こだわり条件は項目ごとに選んだコードを
     * 1つずつ送ります.
     */
    public final List<Tour> searchTours(SearchCondition condition) {
        Uri.Builder builder = ApiUrlBuilder.newBuilder(appContext);
        builder.appendEncodedPath("tour");
        // app_version is always the fixed "2.0", independent of the installed app's version.
        builder.appendQueryParameter("app_version", "2.0");
        appendIfPresent(builder, "departure_place_type", condition.departurePlaceType);
        appendIfPresent(builder, "departure_place_id", condition.departurePlaceId);
        appendIfPresent(builder, "destination_type", condition.destinationType);
        appendIfPresent(builder, "destination_id", condition.destinationId);
        // Both a date and a pattern are needed; if either is missing, departure_date is left out
        // entirely.
        if (condition.departureDate != null && !ErrorDialog.isNullOrEmpty(condition.dateFormat)) {
            SimpleDateFormat format = new SimpleDateFormat(condition.dateFormat, Locale.JAPAN);
            builder.appendQueryParameter("departure_date", format.format(condition.departureDate.getTime()));
        }
        // Zero means unset for tripType, room count and both budgets, so a budget of 0 cannot be
        // sent as a real bound.
        if (condition.tripType != 0) {
            builder.appendQueryParameter("trip_type", String.valueOf(condition.tripType));
        }
        appendOption(builder, "trip_days", condition.tripDays);
        appendOption(builder, "tour_type", condition.tourType);
        appendOption(builder, "transportation", condition.transportation);
        appendOption(builder, "hotel_type", condition.hotelType);
        appendOption(builder, "pay_way", condition.payWay);
        if (condition.peopleNum.roomCount != 0) {
            builder.appendQueryParameter("room_count", String.valueOf(condition.peopleNum.roomCount));
            // people_per_room travels only together with room_count; when roomCount is 0 neither
            // is sent, whatever peoplePerRoom holds.
            builder.appendQueryParameter("people_per_room", String.valueOf(condition.peopleNum.peoplePerRoom));
        }
        if (condition.budgetMin != 0) {
            builder.appendQueryParameter("budget_min", String.valueOf(condition.budgetMin));
        }
        if (condition.budgetMax != 0) {
            builder.appendQueryParameter("budget_max", String.valueOf(condition.budgetMax));
        }
        // Multi-select filters repeat the same key once per chosen item, so two meal codes give
        // meal=a&meal=b.
        appendCodes(builder, "chara", condition.charaFlags);
        appendCodes(builder, "trip_style", condition.tripTypeItems);
        appendCodes(builder, "meal", condition.mealTypeItems);
        appendCodes(builder, "room_feature", condition.rmTypeItems);
        appendCodes(builder, "pr", condition.prTypeItems);
        if (!ErrorDialog.isNullOrEmpty(condition.keyword)) {
            try {
                // ガイド記事の検索と同じく、キーワードはMS932でエンコードしてから渡す
                builder.appendQueryParameter("keyword", URLEncoder.encode(condition.keyword, "MS932").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                // If MS932 is unavailable, the error is logged and the search runs without a
                // keyword.
                Logger.error(TAG, "keyword encoding: " + e);
            }
        }
        // appendQueryParameter re-encodes the keyword's % signs as %25, and this undoes that
        // across the whole URL: a space becomes "+", then "%20", then "%2520", and finally "%20"
        // again.
        String url = builder.build().toString().replaceAll("%25", "%");
        return ApiClient.request(appContext, url, new TourListHandler());
    }

    private static void appendIfPresent(Uri.Builder builder, String name, String value) {
        if (!ErrorDialog.isNullOrEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }

    /** 選択肢の値 ("配列名_n") を番号 n で送る */
    private static void appendOption(Uri.Builder builder, String name, String value) {
        if (!ErrorDialog.isNullOrEmpty(value)) {
            // Keeps the text after the last underscore, so "transportation_type_3" sends 3; a
            // value with no underscore is sent whole because lastIndexOf returns -1.
            builder.appendQueryParameter(name, value.substring(value.lastIndexOf('_') + 1));
        }
    }

    private static void appendCodes(Uri.Builder builder, String name, List<ConditionItem> items) {
        // items must not be null; an empty list adds nothing.
        for (ConditionItem item : items) {
            builder.appendQueryParameter(name, item.code);
        }
    }

    /** ブックマーク済みならtrue */
    public final boolean isBookmarked(Tour tour) {
        Cursor cursor = null;
        SQLiteDatabase rdb = getReadableDatabase();
        try {
            cursor = rdb.rawQuery("SELECT COUNT(*) FROM TOUR WHERE COMPANY_CODE = ? AND TOUR_CODE = ?",
                    new String[]{tour.companyCode, tour.tourCode});
            // The finally block closes the cursor even if rawQuery throws; cursor is still null
            // then, and closeCursor ignores null.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            IOUtil.closeCursor(cursor);
        }
    }

    /** ツアーをブックマークに追加します. 登録済みなら何もしません. */
    public final void addBookmark(Tour tour) {
        SQLiteDatabase wdb = getWritableDatabase();
        try {
            wdb.beginTransaction();
            // Deleting the pair first means re-adding overwrites the saved row with the current
            // title, price and UPDATEDATE instead of duplicating it.
            wdb.execSQL("DELETE FROM TOUR WHERE COMPANY_CODE = ? AND TOUR_CODE = ?", new Object[]{tour.companyCode, tour.tourCode});
            wdb.execSQL("INSERT INTO TOUR(COMPANY_CODE, TOUR_CODE, CATEGORY, TITLE, COMPANY_NAME, DEPARTURE_PLACE_NAME, DESTINATION_NAME, PRICE, UPDATEDATE)VALUES(?,?,?,?,?,?,?,?,?)",
                    new Object[]{tour.companyCode, tour.tourCode, tour.category, tour.title, tour.companyName, tour.departurePlaceName, tour.destinationName, tour.price, Calendar.getInstance().getTimeInMillis()});
            wdb.setTransactionSuccessful();
        } finally {
            // endTransaction without setTransactionSuccessful rolls back, so an exception in
            // either statement leaves the previous row intact.
            wdb.endTransaction();
        }
    }

    /** ツアーをブックマークから削除します. */
    public final void removeBookmark(Tour tour) {
        // A single statement outside a transaction; deleting a pair that is not stored changes
        // nothing.
        getWritableDatabase().execSQL("DELETE FROM TOUR WHERE COMPANY_CODE = ? AND TOUR_CODE = ?", new Object[]{tour.companyCode, tour.tourCode});
    }

    /**
     * ツアー一覧: {"count": n, "tour": [{"category", "company_code", "tour_code", "title", "company_name",
     * "departure_place_name", "destination_name", "departure_from", "departure_to" (yyyy/MM/dd), "days", "price", "description"}]}
     */
    public static final class TourListHandler extends SimpleJsonHandler<List<Tour>> {

        @Override
        public final Object parseJson(String entityBody) throws JSONException {
            JSONObject json = new JSONObject(entityBody);
            List<Tour> tours = new ArrayList<>();
            // optJSONArray returns null when "tour" is missing or not an array, and the loop
            // condition then produces an empty list rather than an error.
            JSONArray jTours = json.optJSONArray("tour");
            for (int i = 0; jTours != null && i < jTours.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which fails
                // the whole parse.
                JSONObject jTour = jTours.getJSONObject(i);
                Tour tour = new Tour();
                tour.category = jTour.optString("category", "");
                tour.companyCode = jTour.optString("company_code", "");
                tour.tourCode = jTour.optString("tour_code", "");
                tour.title = jTour.optString("title", "");
                tour.companyName = jTour.optString("company_name", "");
                tour.departurePlaceName = jTour.optString("departure_place_name", "");
                tour.destinationName = jTour.optString("destination_name", "");
                tour.departureFrom = jTour.optString("departure_from", "");
                tour.departureTo = jTour.optString("departure_to", "");
                // Absent string keys default to "" and absent numbers to 0.
                tour.days = jTour.optInt("days", 0);
                tour.price = jTour.optInt("price", 0);
                tour.description = jTour.optString("description", "");
                tours.add(tour);
            }
            return tours;
        }
    }
}
