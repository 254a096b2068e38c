/*
 * Flips chargeTypeFilters slot 5 and its check box together when the row is tapped, then recolours
 * the charge type header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class SpecialPersonChargeToggleListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;

	public SpecialPersonChargeToggleListener(FlightFilterMenuListener f, CheckBox c) {
		this.filterMenu = f;

		this.box = c;
	}

	@Override
	public void onClick(View v) {
		// Slot 5 starts false by default; when selected, its analytics label on confirm is
		// charge_type_7.
		if (this.filterMenu.activity.chargeTypeFilters[5]) {
			this.box.setChecked(false);
			this.filterMenu.activity.chargeTypeFilters[5] = false;
		} else {
			this.box.setChecked(true);
			this.filterMenu.activity.chargeTypeFilters[5] = true;
		}

		this.filterMenu.updateChargeTypeHeader();
	}
}
