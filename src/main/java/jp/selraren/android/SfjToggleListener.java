/*
 * Flips airCompanyFilters slot 4 and its check box together when the row is tapped, then recolours
 * the carrier header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class SfjToggleListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;

	public SfjToggleListener(FlightFilterMenuListener f, CheckBox c) {
		this.filterMenu = f;

		this.box = c;
	}

	@Override
	public void onClick(View v) {
		// The array slot, not the box, decides the flip; the recount after it reads the new value.
		if (this.filterMenu.activity.airCompanyFilters[4]) {
			this.box.setChecked(false);
			this.filterMenu.activity.airCompanyFilters[4] = false;
		} else {
			this.box.setChecked(true);
			this.filterMenu.activity.airCompanyFilters[4] = true;
		}

		this.filterMenu.updateAirCompanyHeader();
	}
}
