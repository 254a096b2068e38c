/*
 * Fetches the flights for one route and day from the web API and turns the JSON reply into Flight
 * objects. findFlights builds the request URL on ApiUrlBuilder's base with the path "flight" and
 * three query parameters, then passes it with a FlightHandler to ApiClient.request, which returns
 * the parsed list. formatDate gives the yyyy/MM/dd text used both in the query and in keyOf.
 */
package data;

import android.content.Context;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.guide.ApiClient;
import app.guide.ApiUrlBuilder;
import app.guide.SimpleJsonHandler;
import model.Flight;

/**
 * <p>航空券 (便と運賃) を web API の /flight から取得する.</p>
 * 呼び出し側 (FlightLoadTask) のバックグラウンドスレッドで動く.
 */
public class FlightRepository {

    public final Context context;

    public FlightRepository(Context context) {
        this.context = context;
    }

    /** 検索条件のキー (例 "HND-OKA-2027/01/15") */
    public static String keyOf(String departureAirportCode, String arrivalAirportCode, Calendar date) {
        return departureAirportCode + "-" + arrivalAirportCode + "-" + formatDate(date);
    }

    public static String formatDate(Calendar date) {
        // A new SimpleDateFormat on each call, because that class is not thread-safe; taking the
        // Calendar's own time zone makes the printed day match the Calendar's day fields instead
        // of the device zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
        format.setTimeZone(date.getTimeZone());
        return format.format(date.getTime());
    }

    /** 出発空港から到着空港への、出発日の便 */
    public List<Flight> findFlights(String departureAirportCode, String arrivalAirportCode, Calendar date) {
        Uri.Builder builder = ApiUrlBuilder.newBuilder(context);
        // appendEncodedPath adds "flight" as given, while appendQueryParameter encodes each value
        // it is passed.
        builder.appendEncodedPath("flight");
        builder.appendQueryParameter("departure_airport", departureAirportCode);
        builder.appendQueryParameter("destination_airport", arrivalAirportCode);
        builder.appendQueryParameter("departure_date", formatDate(date));
        return ApiClient.request(context, builder.build().toString(), new FlightHandler());
    }

    /** /flight の応答 {"count": n, "flight": [...]} を読む */
    public static final class FlightHandler extends SimpleJsonHandler<List<Flight>> {

        @Override
        public final Object parseJson(String entityBody) throws JSONException {
            JSONObject json = new JSONObject(entityBody);
            List<Flight> flights = new ArrayList<>();
            // A missing "flight" array gives an empty list rather than an error; "count" is not
            // read.
            JSONArray array = json.optJSONArray("flight");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getString and getInt fields (air_company, departure_time, charge_type,
                    // price) throw when absent, while optString fields fall back to an empty
                    // string.
                    JSONObject item = array.getJSONObject(i);
                    Flight flight = new Flight();
                    flight.airCompany = item.getString("air_company");
                    flight.airCompanyName = item.optString("air_company_name");
                    flight.flightNo = item.optString("flight_no");
                    flight.departureTime = item.getString("departure_time");
                    flight.arrivalTime = item.optString("arrival_time");
                    flight.chargeType = item.getInt("charge_type");
                    flight.chargeTypeName = item.optString("charge_type_name");
                    flight.price = item.getInt("price");
                    flights.add(flight);
                }
            }
            return flights;
        }
    }
}
