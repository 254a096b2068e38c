/*
 * Flight search form with three tappable fields and a search button. Taps go to the host, which
 * opens the pickers, writes results into the shared search condition and then calls updateAirports
 * or updateDate. The fragment only reads that condition. The text views are kept in fields so
 * those update methods can run later. Both methods return early while the views do not exist yet.
 */
package r6;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import jp.selraren.android.FlightResultListActivity;
import jp.selraren.android.R;
import w6.SearchCondition;

/**
 * <p>航空券の検索条件 (出発空港・到着空港・出発日).</p>
 * 各項目のタップはホスト画面 (Listener) に知らせ、選ばれた値はホスト画面が SearchCondition.instance
 * に入れてから updateAirports / updateDate で表示し直す。検索ボタンは検索結果 (FlightResultListActivity) を開き、
 * 結果画面は click_action なしの起動なのでこの SearchCondition.instance の空港と出発日で検索する.
 */
public class FlightSearchFragment extends Fragment {

    public interface Listener {
        /** 出発日がタップされた */
        void onDepartureDateClick();

        /** 空港がタップされた (1:出発空港 2:到着空港) */
        void onAirportClick(int type);
    }

    public Listener listener;

    public TextView departureAirportText;
    public TextView arrivalAirportText;
    public TextView departureDateText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_flight_search, container, false);
        departureAirportText = v.findViewById(R.id.flight_search_departure_airport);
        arrivalAirportText = v.findViewById(R.id.flight_search_arrival_airport);
        departureDateText = v.findViewById(R.id.flight_search_departure_date);
        // Type codes 1 and 2 follow Listener.onAirportClick: departure, then arrival.
        departureAirportText.setOnClickListener(view -> listener.onAirportClick(1));
        arrivalAirportText.setOnClickListener(view -> listener.onAirportClick(2));
        departureDateText.setOnClickListener(view -> listener.onDepartureDateClick());
        v.findViewById(R.id.flight_search_button).setOnClickListener(
                view -> startActivity(new Intent(requireContext(), FlightResultListActivity.class)));
        updateAirports();
        // Fills the fields from the condition, so values set while no view existed appear once the
        // view is created.
        updateDate(SearchCondition.instance.getDepartureDate());
        return v;
    }

    /** 検索条件の出発空港・到着空港を表示する */
    public void updateAirports() {
        // Null until onCreateView runs, so a host call before then does nothing.
        if (departureAirportText == null) {
            return;
        }
        SearchCondition condition = SearchCondition.instance;
        // departureAirport and arrivalAirport must be non-null, or reading name throws
        // NullPointerException.
        departureAirportText.setText(getString(R.string.flight_search_departure_airport, condition.departureAirport.name));
        arrivalAirportText.setText(getString(R.string.flight_search_arrival_airport, condition.arrivalAirport.name));
    }

    /** 出発日を表示する */
    public void updateDate(Calendar c) {
        if (departureDateText == null) {
            return;
        }
        String[] weekdays = getResources().getStringArray(R.array.flight_weekdays);
        // MONTH is zero-based, hence + 1. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence
        // - 1: a Wednesday gives 4, which selects index 3, so flight_weekdays needs seven entries
        // starting at Sunday.
        departureDateText.setText(getString(R.string.flight_search_departure_date, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), weekdays[c.get(Calendar.DAY_OF_WEEK) - 1]));
    }
}
