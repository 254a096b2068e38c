/*
 * Draws one month as a vertical stack of rows: a header row of weekday labels from Sunday to
 * Saturday, then week rows of day cells with blank cells before the first and after the last day.
 * setYearMonth stores year and month and rebuilds every row, so a date passed to setCalandar is
 * highlighted only after the next setYearMonth call. Tapping a day cell turns its tag back into a
 * Calendar for the stored year and month and hands it to listener.
 */
package calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * <p>1か月分のカレンダー (曜日の見出しと日付のマス).</p>
 * setYearMonth で表示する月を決め、日付のマスがタップされると listener に知らせる.
 * setCalandar で渡された日付は選択中として色を付ける.
 */
public class CalendarBaseView extends LinearLayout implements View.OnClickListener {

    public interface OnDayClickListener {
        void onDayClick(Calendar day);
    }

    public OnDayClickListener listener;
    /** 選択中の日付 */
    public Calendar calendar;
    /** 表示中の年・月 (月は0始まり) */
    public int year, month;

    public CalendarBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCalandar(Calendar calendar) {
        this.calendar = calendar;
    }

    /** 指定した月を表示する */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Drops the previous header and week rows, so repeated calls replace the month instead of
        // stacking below it.
        removeAllViews();
        Calendar first = Calendar.getInstance();
        // clear resets every field, including the time of day, so the date holds only the year,
        // the month and day 1.
        first.clear();
        first.set(year, month, 1);
        // Blank cells before day 1; DAY_OF_WEEK counts from SUNDAY = 1, so a month starting on a
        // Wednesday (4) gives 3.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = newRow();
        for (String week : new String[] {"日", "月", "火", "水", "木", "金", "土"}) {
            addCell(row, week);
        }
        // Rounds up to whole weeks: offset 3 with 31 days gives (3 + 31 + 6) / 7 * 7 = 35 cells,
        // which is five rows.
        int cells = (offset + days + 6) / 7 * 7;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = newRow();
            }
            // Cells before day 1 or after the last day fall below 1 or above days and stay blank,
            // with no tag and no click handler.
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                addCell(row, "");
                continue;
            }
            TextView cell = addCell(row, String.valueOf(day));
            cell.setTag(day);
            cell.setOnClickListener(this);
            // Highlights the cell only when the selected date falls in the year and month being
            // shown.
            if (calendar != null && calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month
                    && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                cell.setBackgroundColor(Color.LTGRAY);
            }
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setText(text);
        // Width 0 with weight 1 makes the seven cells of a row share its width equally.
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    @Override
    public void onClick(View v) {
        Calendar day = Calendar.getInstance();
        // Only day cells get this listener, so the tag is always an Integer; the time of day stays
        // at the current time from getInstance.
        day.set(year, month, (Integer) v.getTag());
        if (listener != null) {
            listener.onDayClick(day);
        }
    }
}
