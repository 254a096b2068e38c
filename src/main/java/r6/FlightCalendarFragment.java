/*
 * Date picker on the platform CalendarView for flight search. The host sets selectedDate before
 * the view is created. It seeds the view and serves as the template for each reported date, and
 * every day change is sent to the host as a new Calendar.
 */
package r6;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import jp.selraren.android.R;

/**
 * <p>出発日の選択.</p>
 * ホスト画面が selectedDate (いまの出発日) を入れてから表示する. 日付を選ぶと onDateSelected を知らせる.
 */
public class FlightCalendarFragment extends Fragment implements CalendarView.OnDateChangeListener {

    public interface Listener {
        void onDateSelected(Calendar c);
    }

    /** 選択中の日付 */
    public Calendar selectedDate;

    public Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_flight_calendar, container, false);
        CalendarView calendar = v.findViewById(R.id.flight_calendar);
        // setDate takes epoch milliseconds, which getTimeInMillis supplies.
        calendar.setDate(selectedDate.getTimeInMillis());
        calendar.setOnDateChangeListener(this);
        return v;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        // The clone keeps selectedDate's time zone and time of day and leaves selectedDate
        // unchanged; month arrives zero-based, as Calendar.set expects.
        Calendar c = (Calendar) selectedDate.clone();
        c.set(year, month, dayOfMonth);
        listener.onDateSelected(c);
    }
}
