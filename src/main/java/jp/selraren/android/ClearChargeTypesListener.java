/*
 * Handles the charge type section's clear link by unchecking its seven boxes and setting every
 * chargeTypeFilters slot to false, then recolouring the header. This also drops the slots 0, 2 and
 * 6 that the activity turns on by default, so a confirm right after it filters against no charge
 * types.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

/**
 * Holds the boxes of one dialog instance, in chargeTypeFilters slot order 0 to 6.
 */
public final class ClearChargeTypesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox normalBox;
	private CheckBox roundTripBox;
	private CheckBox earlyBookingBox;
	private CheckBox handicappedBox;
	private CheckBox silverBox;
	private CheckBox specialPersonBox;
	private CheckBox othersBox;

	public ClearChargeTypesListener(FlightFilterMenuListener f, CheckBox normalBox, CheckBox roundTripBox,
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
		this.normalBox.setChecked(false);
		this.roundTripBox.setChecked(false);
		this.earlyBookingBox.setChecked(false);
		this.handicappedBox.setChecked(false);
		this.silverBox.setChecked(false);
		this.specialPersonBox.setChecked(false);
		this.othersBox.setChecked(false);
		// The loop covers the whole array, independent of the seven boxes held above.
		for (int i = 0; i < this.filterMenu.activity.chargeTypeFilters.length; i++) {
			this.filterMenu.activity.chargeTypeFilters[i] = false;
		}

		// With a count of 0, clear gets the off colour and select all the on colour.
		this.filterMenu.updateChargeTypeHeader();
	}
}
