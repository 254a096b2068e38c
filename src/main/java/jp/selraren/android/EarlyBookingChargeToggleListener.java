/*
 * Flips chargeTypeFilters slot 2 and its check box together when the row is tapped, then recolours
 * the charge type header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class EarlyBookingChargeToggleListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;

	public EarlyBookingChargeToggleListener(FlightFilterMenuListener f, CheckBox c) {
		this.filterMenu = f;

		this.box = c;
	}

	@Override
	public void onClick(View v) {
		// Slot 2 is one of the three charge slots that start true, so the first tap on this row
		// after launch unchecks it.
		if (this.filterMenu.activity.chargeTypeFilters[2]) {
			this.box.setChecked(false);
			this.filterMenu.activity.chargeTypeFilters[2] = false;
		} else {
			this.box.setChecked(true);
			this.filterMenu.activity.chargeTypeFilters[2] = true;
		}

		this.filterMenu.updateChargeTypeHeader();
	}
}
