/*
 * Flips airCompanyFilters slot 3 and its check box together when the row is tapped, then recolours
 * the carrier header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class AdoToggleListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;

	public AdoToggleListener(FlightFilterMenuListener f, CheckBox c) {
		this.filterMenu = f;

		this.box = c;
	}

	@Override
	public void onClick(View v) {
		// The array slot, not the box, decides which way to flip; the header recount reads the
		// array, so it runs after the write.
		if (this.filterMenu.activity.airCompanyFilters[3]) {
			this.box.setChecked(false);
			this.filterMenu.activity.airCompanyFilters[3] = false;
		} else {
			this.box.setChecked(true);
			this.filterMenu.activity.airCompanyFilters[3] = true;
		}

		this.filterMenu.updateAirCompanyHeader();
	}
}
