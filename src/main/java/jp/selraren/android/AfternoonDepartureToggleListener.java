/*
 * Flips departureTimeFilters slot 2 and its check box together when the row is tapped, then
 * recolours the departure time header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class AfternoonDepartureToggleListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;

	public AfternoonDepartureToggleListener(FlightFilterMenuListener f, CheckBox c) {
		this.filterMenu = f;

		this.box = c;
	}

	@Override
	public void onClick(View v) {
		// Slot 2 is the third of the four departure slots; the array is written before the box and
		// before the header recount reads it.
		if (this.filterMenu.activity.departureTimeFilters[2]) {
			this.filterMenu.activity.departureTimeFilters[2] = false;
			this.box.setChecked(false);
		} else {
			this.filterMenu.activity.departureTimeFilters[2] = true;
			this.box.setChecked(true);
		}

		this.filterMenu.updateDepartureTimeHeader();
	}
}
