package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

/**
 * Unchecks all four departure-time boxes and sets every departureTimeFilters entry false. The
 * header refresh then gives clear the off colour.
 */
public final class ClearDepartureTimesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;

	public ClearDepartureTimesListener(FlightFilterMenuListener f, CheckBox c1, CheckBox c2,
									CheckBox c3, CheckBox c4) {
		this.filterMenu = f;

		this.box = c1;
		this.box1 = c2;
		this.box2 = c3;
		this.box3 = c4;
	}

	@Override
	public void onClick(View v) {
		this.box.setChecked(false);
		this.box1.setChecked(false);
		this.box2.setChecked(false);
		this.box3.setChecked(false);
		for (int i = 0; i < this.filterMenu.activity.departureTimeFilters.length; i++) {
			this.filterMenu.activity.departureTimeFilters[i] = false;
		}

		this.filterMenu.updateDepartureTimeHeader();
	}
}
