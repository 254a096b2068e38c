/*
 * Shows fetched flights in a ListView under a count header row. flights keeps everything passed to
 * setFlights, and shownFlights is the very list the adapter wraps. applyFilters and the sorts
 * change shownFlights in place, then refresh redraws the rows and the count. The adapter and
 * header exist only between onViewCreated and onDestroyView; outside that span the lists still
 * change and refresh skips the views. refresh does not call updateEmptyMessage, so switching
 * between list and empty message needs a separate call.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.selraren.android.R;
import model.Flight;

/**
 * <p>航空券の検索結果一覧.</p>
 * 取得した便 (setFlights) を絞り込み (applyFilters) と並べ替え (sortBy*) をして表示する.
 * 一覧の先頭には件数の見出し行が1行あるので、ListView の件数が1なら表示する便は0件.
 */
public class FlightResultFragment extends ListFragment {

    public interface FlightResultFragmentListener {
        /** 便がタップされた */
        void onFlightSelected(Flight flight);
    }

    /**
     * Static, so every instance shares it and it outlives any one fragment; each tap checks it for
     * null.
     */
    public static FlightResultFragmentListener listener;

    /** 絞り込みの航空会社の並び (airCompanyFilters の添字) */
    public static final List<String> AIR_COMPANIES = Arrays.asList("ANA", "JAL", "SKY", "ADO", "SFJ", "SNA", "APJ",
            "FDA", "JSA", "WAJ", "SJO");

    /** 取得した便 */
    public final List<Flight> flights = new ArrayList<>();
    /** 絞り込み後の表示中の便 */
    public final List<Flight> shownFlights = new ArrayList<>();

    public View listContainer;
    public View emptyContainer;
    public TextView emptyMessage;
    public TextView countHeader;
    public FlightAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_flight_result_list, container, false);
        listContainer = v.findViewById(R.id.flight_list_container);
        emptyContainer = v.findViewById(R.id.flight_empty_container);
        emptyMessage = v.findViewById(R.id.flight_empty_message);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is added as not selectable before the adapter is set, so it takes list
        // position 0 and the data rows start at 1.
        countHeader = (TextView) getLayoutInflater().inflate(R.layout.item_flight_result_header, getListView(), false);
        getListView().addHeaderView(countHeader, null, false);
        // The adapter wraps shownFlights itself, so changes to that list show once
        // notifyDataSetChanged runs.
        adapter = new FlightAdapter(requireContext(), shownFlights);
        setListAdapter(adapter);
        updateCount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these cleared, refresh and updateCount skip views that no longer exist.
        adapter = null;
        countHeader = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItemAtPosition takes the header into account, so the header row yields no Flight and
        // is ignored.
        Object item = l.getItemAtPosition(position);
        if (item instanceof Flight && listener != null) {
            listener.onFlightSelected((Flight) item);
        }
    }

    /** 取得した便を入れる (絞り込み前の全件を表示する) */
    public void setFlights(List<Flight> loaded) {
        // Copies loaded into both lists, which drops any earlier filter or sort.
        flights.clear();
        flights.addAll(loaded);
        shownFlights.clear();
        shownFlights.addAll(loaded);
        refresh();
    }

    /** 出発時間帯・航空会社・購入種別の選択に合う便だけを表示する */
    public void applyFilters(Boolean[] departureTimes, Boolean[] airCompanies, Boolean[] chargeTypes) {
        shownFlights.clear();
        for (Flight flight : flights) {
            // indexOf gives -1 for an airline not in AIR_COMPANIES, and that excludes the flight.
            int company = AIR_COMPANIES.indexOf(flight.airCompany);
            // A flight is kept only when its time band, its airline and its charge type are all
            // selected. Charge types outside the array's range are dropped, and a null element
            // throws on unboxing. Example: a 09:45 ANA flight with charge type 1 needs
            // departureTimes[0], airCompanies[0] and chargeTypes[1] to be true.
            if (departureTimes[departureTimeIndex(flight)] && company >= 0 && airCompanies[company]
                    && flight.chargeType >= 0 && flight.chargeType < chargeTypes.length && chargeTypes[flight.chargeType]) {
                shownFlights.add(flight);
            }
        }
        refresh();
    }

    /** 出発時間帯 (0:〜9:59 1:10:00〜12:59 2:13:00〜16:59 3:17:00〜) */
    public static int departureTimeIndex(Flight flight) {
        // Reads the hour before the first ':'; "13:05" gives hour 13 and band 2. A time without
        // ':' makes substring(0, -1) throw.
        int hour = Integer.parseInt(flight.departureTime.substring(0, flight.departureTime.indexOf(':')));
        if (hour < 10) {
            return 0;
        } else if (hour < 13) {
            return 1;
        } else if (hour < 17) {
            return 2;
        }
        return 3;
    }

    /** 出発時刻の早い順 */
    public void sortByTimeAsc() {
        // Sorts only the filtered list; a later applyFilters rebuilds it in the order of flights
        // and drops the sort.
        Collections.sort(shownFlights, TIME_ORDER);
        refresh();
    }

    /** 出発時刻の遅い順 */
    public void sortByTimeDesc() {
        Collections.sort(shownFlights, Collections.reverseOrder(TIME_ORDER));
        refresh();
    }

    /** 料金の安い順 */
    public void sortByPrice() {
        // Flights with equal prices keep their current relative order, because Collections.sort is
        // stable.
        Collections.sort(shownFlights, (a, b) -> Integer.compare(a.price, b.price));
        refresh();
    }

    /** 表示中の便がないとき 0件の案内を出す */
    public void updateEmptyMessage() {
        // Nothing to update until onCreateView has found the containers.
        if (listContainer == null) {
            return;
        }
        if (shownFlights.isEmpty()) {
            listContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Tells apart a search that returned no flights from flights that the filters
            // excluded.
            emptyMessage.setText(flights.isEmpty() ? getString(R.string.flight_result_none)
                    : getString(R.string.flight_result_none_filtered));
        } else {
            listContainer.setVisibility(View.VISIBLE);
            emptyMessage.setText("");
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Compares departureTime as text, which follows clock order when every time has two-digit
     * hours, so "09:05" sorts before "10:00".
     */
    private static final Comparator<Flight> TIME_ORDER = (a, b) -> a.departureTime.compareTo(b.departureTime);

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateCount();
    }

    private void updateCount() {
        if (countHeader != null) {
            // Counts only the shown flights; the header row itself is not counted.
            countHeader.setText(getString(R.string.flight_result_count, shownFlights.size()));
        }
    }

    /** 1便の行 */
    public static class FlightAdapter extends ArrayAdapter<Flight> {

        public FlightAdapter(Context context, List<Flight> flights) {
            super(context, R.layout.item_flight_result, flights);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one, otherwise inflates a new one.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_flight_result, parent, false);
            // position already excludes the header, because the ListView shifts positions past it
            // before asking the adapter.
            Flight flight = getItem(position);
            ((TextView) v.findViewById(R.id.flight_air_company)).setText(flight.airCompanyName + " " + flight.flightNo);
            ((TextView) v.findViewById(R.id.flight_time)).setText(flight.departureTime + " → " + flight.arrivalTime);
            ((TextView) v.findViewById(R.id.flight_charge_type)).setText(flight.chargeTypeName);
            ((TextView) v.findViewById(R.id.flight_price)).setText(
                    getContext().getString(R.string.flight_price, flight.price));
            return v;
        }
    }
}
