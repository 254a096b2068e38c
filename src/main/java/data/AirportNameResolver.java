/*
 * Reads three string arrays once in the constructor and keeps them in public collections: airports
 * and their area codes keyed by airport code in resource order, the list of areas, and the main
 * airports. resolveName and airportsOf only read these collections afterwards.
 */
package data;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.selraren.android.R;
import w6.Airport;
import model.Area;

/**
 * <p>空港コードから空港名を引く. 空港とエリアの一覧も返す.</p>
 * 元データは R.array.flight_airports ("コード:名前:エリアコード"), R.array.flight_airport_areas
 * ("エリアコード:名前"), R.array.flight_main_airports (先頭に出す空港のコード).
 */
public class AirportNameResolver {

    /** 空港コード => 空港 */
    public final Map<String, Airport> airports = new LinkedHashMap<>();
    /** 空港コード => エリアコード */
    public final Map<String, String> airportAreas = new LinkedHashMap<>();
    /** エリア一覧 */
    public final List<Area> areas = new ArrayList<>();
    /** 主要空港 */
    public final List<Airport> mainAirports = new ArrayList<>();

    public AirportNameResolver(Context context) {
        for (String entry : context.getResources().getStringArray(R.array.flight_airports)) {
            // Each entry is split on ':' into code, name and area code; an entry with fewer than
            // three fields throws ArrayIndexOutOfBoundsException. A repeated code replaces the
            // earlier value but keeps its first position in the LinkedHashMap.
            String[] fields = entry.split(":");
            airports.put(fields[0], new Airport(fields[0], fields[1]));
            airportAreas.put(fields[0], fields[2]);
        }
        for (String entry : context.getResources().getStringArray(R.array.flight_airport_areas)) {
            String[] fields = entry.split(":");
            Area area = new Area();
            area.code = fields[0];
            area.name = fields[1];
            areas.add(area);
        }
        for (String code : context.getResources().getStringArray(R.array.flight_main_airports)) {
            // A main airport code that is not in flight_airports adds null to the list.
            mainAirports.add(airports.get(code));
        }
    }

    /** 空港名. 知らないコードはコードのまま返す */
    public String resolveName(String code) {
        Airport airport = airports.get(code);
        return airport != null ? airport.name : code;
    }

    /** エリア内の空港 */
    public List<Airport> airportsOf(Area area) {
        List<Airport> list = new ArrayList<>();
        // Scans the area code of every airport, so the result follows the order of
        // flight_airports; an area with no airports gives an empty list.
        for (Map.Entry<String, String> entry : airportAreas.entrySet()) {
            if (entry.getValue().equals(area.code)) {
                list.add(airports.get(entry.getKey()));
            }
        }
        return list;
    }
}
