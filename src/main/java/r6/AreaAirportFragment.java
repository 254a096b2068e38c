/*
 * Lists the airports of the area held in the static field and hands the tapped airport to the
 * host. onAttach casts the host context to Listener, so an activity that does not implement it
 * throws ClassCastException at attach time. onCreateView asks the application's airport resolver
 * for the area's airports and builds a names list in the same order. A tapped row's position is
 * then mapped back to the airport at the same index.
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

import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import w6.Airport;
import model.Area;

/**
 * <p>エリア内の空港選択.</p>
 * 表示するエリアはホスト画面が area (static) に入れる.
 */
public class AreaAirportFragment extends Fragment {

    public interface Listener {
        void onAreaAirportSelected(Airport airport);
    }

    /** 表示するエリア */
    public static Area area;

    /**
     * Set from the host context in onAttach and used by every row tap.
     */
    public Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_area_airport, container, false);
        // area is static, so it is shared by all instances and read only here at view creation;
        // the host must set it before the view is built.
        final List<Airport> airports = ((TravelJpApplication) requireActivity().getApplication()).airportNameResolver.airportsOf(area);
        List<String> names = new ArrayList<>();
        for (Airport airport : airports) {
            names.add(airport.name);
        }
        ListView list = v.findViewById(R.id.airport_list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        // position indexes names, which was filled in the same order as airports, so it selects
        // the matching Airport.
        list.setOnItemClickListener((parent, view, position, id) -> listener.onAreaAirportSelected(airports.get(position)));
        return v;
    }
}
