/*
 * Flips chargeTypeFilters slot 6 and its check box together when the row is tapped, then recolours
 * the charge type header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class OtherChargeToggleListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;

	public OtherChargeToggleListener(FlightFilterMenuListener f, CheckBox c) {
		this.filterMenu = f;

		this.box = c;
	}

	@Override
	public void onClick(View v) {
		// Slot 6, the last charge slot, starts true, so the first tap after launch unchecks it.
		if (this.filterMenu.activity.chargeTypeFilters[6]) {
			this.box.setChecked(false);
			this.filterMenu.activity.chargeTypeFilters[6] = false;
		} else {
			this.box.setChecked(true);
			this.filterMenu.activity.chargeTypeFilters[6] = true;
		}

		this.filterMenu.updateChargeTypeHeader();
	}
}
