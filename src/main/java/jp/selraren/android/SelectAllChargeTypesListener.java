/*
 * Handles the charge type section's select-all link by checking its seven boxes and setting every
 * chargeTypeFilters slot to true, then recolouring the header. This turns on the four slots that
 * are off by default too, so a confirm right after it filters with all 7 charge types.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

/**
 * Holds one dialog's boxes, in chargeTypeFilters slot order 0 to 6.
 */
public final class SelectAllChargeTypesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox normalBox;
	private CheckBox roundTripBox;
	private CheckBox earlyBookingBox;
	private CheckBox handicappedBox;
	private CheckBox silverBox;
	private CheckBox specialPersonBox;
	private CheckBox othersBox;

	public SelectAllChargeTypesListener(FlightFilterMenuListener f, CheckBox normalBox, CheckBox roundTripBox,
									CheckBox earlyBookingBox, CheckBox handicappedBox, CheckBox silverBox,
									CheckBox specialPersonBox, CheckBox othersBox) {
		this.filterMenu = f;

		this.normalBox = normalBox;
		this.roundTripBox = roundTripBox;
		this.earlyBookingBox = earlyBookingBox;
		this.handicappedBox = handicappedBox;
		this.silverBox = silverBox;
		this.specialPersonBox = specialPersonBox;
		this.othersBox = othersBox;
	}

	@Override
	public void onClick(View v) {
		this.normalBox.setChecked(true);
		this.roundTripBox.setChecked(true);
		this.earlyBookingBox.setChecked(true);
		this.handicappedBox.setChecked(true);
		this.silverBox.setChecked(true);
		this.specialPersonBox.setChecked(true);
		this.othersBox.setChecked(true);
		// The loop covers the whole array, independent of the seven boxes held above.
		for (int i = 0; i < this.filterMenu.activity.chargeTypeFilters.length; i++) {
			this.filterMenu.activity.chargeTypeFilters[i] = true;
		}

		// With all 7 selected, select all gets the off colour and clear the on colour.
		this.filterMenu.updateChargeTypeHeader();
	}
}
