/*
 * Flips airCompanyFilters slot 9 and its check box together when the row is tapped, then recolours
 * the carrier header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class WajToggleListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;

	public WajToggleListener(FlightFilterMenuListener f, CheckBox c) {
		this.filterMenu = f;

		this.box = c;
	}

	@Override
	public void onClick(View v) {
		// Inverts slot 9 and sets the box to match; the header recount comes last so it sees the
		// new value.
		if (this.filterMenu.activity.airCompanyFilters[9]) {
			this.box.setChecked(false);
			this.filterMenu.activity.airCompanyFilters[9] = false;
		} else {
			this.box.setChecked(true);
			this.filterMenu.activity.airCompanyFilters[9] = true;
		}

		this.filterMenu.updateAirCompanyHeader();
	}
}
