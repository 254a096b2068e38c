/*
 * Departure-airport list that shows main airports first and then one row per area, in one flat
 * list. The application's airport resolver supplies both lists, and the row names are built in
 * that order. A tap is routed by position, with the airport count as the boundary between the two
 * parts. Airports go to onAirportSelected, and areas go to onAreaSelected for a second-level
 * choice. The host context must implement Listener.
 */
package r6;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import data.AirportNameResolver;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import w6.Airport;
import model.Area;

/**
 * <p>空港選択: 主要空港のあとにエリアを並べる.</p>
 * 空港を選ぶと onAirportSelected、エリアを選ぶと onAreaSelected (エリア内の空港の選択へ) をホスト画面に知らせる.
 */
public class DepartureAirportFragment extends Fragment {

    public interface Listener {
        void onAirportSelected(Airport airport);

        void onAreaSelected(Area area);
    }

    public Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_departure_airport, container, false);
        AirportNameResolver resolver = ((TravelJpApplication) requireActivity().getApplication()).airportNameResolver;
        final List<Airport> airports = resolver.mainAirports;
        final List<Area> areas = resolver.areas;
        List<String> names = new ArrayList<>();
        for (Airport airport : airports) {
            names.add(airport.name);
        }
        for (Area area : areas) {
            // Area rows are labelled through a format string that takes the area name.
            names.add(getString(R.string.flight_area_airports, area.name));
        }
        ListView list = v.findViewById(R.id.airport_list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Example: 3 main airports and 2 areas give 5 rows; position 4 is not below 3, so it
            // selects areas.get(1).
            if (position < airports.size()) {
                listener.onAirportSelected(airports.get(position));
            } else {
                listener.onAreaSelected(areas.get(position - airports.size()));
            }
        });
        return v;
    }
}
