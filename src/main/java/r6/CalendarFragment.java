/*
 * Departure-date picker on a custom calendar view, with month navigation and two shortcut buttons;
 * every result goes to the host through CalendarListener. The host must set date before the view
 * is created, because it seeds the view and is cloned as the base for each month computation. The
 * view holds the displayed year and month. shownMonth reads them and shifts them by an offset, and
 * showMonth writes the result back and updates the heading, so prev and next move from what is
 * shown rather than from date.
 */
package r6;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import calendar.CalendarBaseView;
import jp.selraren.android.R;
import jp.selraren.android.view.TraveljpCalendarView;

/**
 * <p>出発日の選択: 月のカレンダー (前の月・次の月)、日付、「この月で探す」、「今日から探す」.</p>
 * 日付は onDateSelected、表示中の月は onMonthSelected (その月の1日)、今日は onTodayClicked でホスト画面に知らせる.
 */
public class CalendarFragment extends Fragment implements CalendarBaseView.OnDayClickListener {

    public interface CalendarListener {
        void onDateSelected(Calendar date);

        void onMonthSelected(Calendar date);

        void onTodayClicked();
    }

    public CalendarListener listener;
    /** 選択中の出発日 (最初はこの日の月を表示する) */
    public Calendar date;
    public TraveljpCalendarView calendarView;
    public TextView monthText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (CalendarListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        monthText = v.findViewById(R.id.calendar_month_text);
        calendarView = v.findViewById(R.id.calendar_view);
        // Registers this fragment so the view's day taps arrive in onDayClick.
        calendarView.listener = this;
        calendarView.setCalandar(date);
        // Runs after setCalandar so shownMonth reads the year and month the view holds at that
        // point; offset 0 keeps that month and gives the heading its first text.
        showMonth(0);
        v.findViewById(R.id.calendar_prev).setOnClickListener(b -> showMonth(-1));
        v.findViewById(R.id.calendar_next).setOnClickListener(b -> showMonth(1));
        // Sends the first day of the displayed month, not the selected date.
        v.findViewById(R.id.calendar_month_button).setOnClickListener(b -> listener.onMonthSelected(shownMonth(0)));
        v.findViewById(R.id.calendar_today_button).setOnClickListener(b -> listener.onTodayClicked());
        return v;
    }

    /** 表示中の月から months か月ずらした月の1日 */
    private Calendar shownMonth(int months) {
        // The clone leaves date unchanged and keeps its time zone and time of day; only year,
        // month and day are replaced.
        Calendar month = (Calendar) date.clone();
        month.set(calendarView.year, calendarView.month, 1);
        // add carries over into the year: shown month 11 (December) with months = 1 gives month 0
        // of the following year, and -1 from month 0 goes back a year.
        month.add(Calendar.MONTH, months);
        return month;
    }

    /** months か月ずらした月を表示する */
    private void showMonth(int months) {
        Calendar month = shownMonth(months);
        calendarView.setYearMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
        // Formats the heading as year and month with the Japanese locale.
        monthText.setText(new SimpleDateFormat("yyyy年M月", Locale.JAPAN).format(month.getTime()));
    }

    @Override
    public void onDayClick(Calendar day) {
        // Forwards the tapped day unchanged; date itself is not updated here.
        listener.onDateSelected(day);
    }
}
