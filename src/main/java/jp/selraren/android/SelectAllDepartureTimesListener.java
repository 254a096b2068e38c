/*
 * Handles the departure time section's select-all link by checking its four boxes and setting all
 * four departureTimeFilters slots to true, then recolouring the header.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

public final class SelectAllDepartureTimesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox morningBox;
	private CheckBox noonBox;
	private CheckBox afternoonBox;
	private CheckBox eveningBox;

	public SelectAllDepartureTimesListener(FlightFilterMenuListener f, CheckBox morningBox, CheckBox noonBox,
									CheckBox afternoonBox, CheckBox eveningBox) {
		this.filterMenu = f;

		this.morningBox = morningBox;
		this.noonBox = noonBox;
		this.afternoonBox = afternoonBox;
		this.eveningBox = eveningBox;
	}

	@Override
	public void onClick(View v) {
		this.morningBox.setChecked(true);
		this.noonBox.setChecked(true);
		this.afternoonBox.setChecked(true);
		this.eveningBox.setChecked(true);
		// Sets by array length, so the boxes and the array both end all true.
		for (int i = 0; i < this.filterMenu.activity.departureTimeFilters.length; i++) {
			this.filterMenu.activity.departureTimeFilters[i] = true;
		}

		// With 4 of 4 selected, select all gets the off colour and clear the on colour.
		this.filterMenu.updateDepartureTimeHeader();
	}
}
