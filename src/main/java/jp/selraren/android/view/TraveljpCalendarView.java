/*
 * Calendar view that, on each setCalandar call, first lets the base class take the calendar and
 * then passes its year and zero-based month (January is 0) to setYearMonth.
 */
package jp.selraren.android.view;

import android.content.Context;
import android.util.AttributeSet;

import calendar.CalendarBaseView;

import java.util.Calendar;

public class TraveljpCalendarView extends CalendarBaseView {

	public TraveljpCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCalandar(Calendar calendar) {
		super.setCalandar(calendar);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		setYearMonth(year, month);
	}
}
