package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

/**
 * Checks all four departure-time boxes and sets every departureTimeFilters entry true. The header
 * refresh then gives select-all the off colour.
 */
public final class SelectAllDepartureTimesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;

	public SelectAllDepartureTimesListener(FlightFilterMenuListener f, CheckBox c1, CheckBox c2,
									CheckBox c3, CheckBox c4) {
		this.filterMenu = f;

		this.box = c1;
		this.box1 = c2;
		this.box2 = c3;
		this.box3 = c4;
	}

	@Override
	public void onClick(View v) {
		this.box.setChecked(true);
		this.box1.setChecked(true);
		this.box2.setChecked(true);
		this.box3.setChecked(true);
		for (int i = 0; i < this.filterMenu.activity.departureTimeFilters.length; i++) {
			this.filterMenu.activity.departureTimeFilters[i] = true;
		}

		this.filterMenu.updateDepartureTimeHeader();
	}
}
