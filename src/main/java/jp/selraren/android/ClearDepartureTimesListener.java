/*
 * Handles the departure time section's clear link by unchecking its four boxes and setting all
 * four departureTimeFilters slots to false, then recolouring the header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class ClearDepartureTimesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox morningBox;
	private CheckBox noonBox;
	private CheckBox afternoonBox;
	private CheckBox eveningBox;

	public ClearDepartureTimesListener(FlightFilterMenuListener f, CheckBox morningBox, CheckBox noonBox,
									CheckBox afternoonBox, CheckBox eveningBox) {
		this.filterMenu = f;

		this.morningBox = morningBox;
		this.noonBox = noonBox;
		this.afternoonBox = afternoonBox;
		this.eveningBox = eveningBox;
	}

	@Override
	public void onClick(View v) {
		this.morningBox.setChecked(false);
		this.noonBox.setChecked(false);
		this.afternoonBox.setChecked(false);
		this.eveningBox.setChecked(false);
		// Clears by array length, so the boxes and the array both end all false.
		for (int i = 0; i < this.filterMenu.activity.departureTimeFilters.length; i++) {
			this.filterMenu.activity.departureTimeFilters[i] = false;
		}

		// A count of 0 gives clear the off colour and select all the on colour.
		this.filterMenu.updateDepartureTimeHeader();
	}
}
