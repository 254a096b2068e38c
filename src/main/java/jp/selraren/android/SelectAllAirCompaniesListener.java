/*
 * Handles the carrier section's select-all link by checking the eleven boxes it was given and
 * setting every airCompanyFilters slot to true, then recolouring the header. The boxes are the
 * ones the row toggle listeners of the same dialog hold, and those listeners read the array, so a
 * later tap on any row unchecks that row.
 */
package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

/**
 * Built once for each opening of the filter dialog, holding that dialog's carrier boxes in slot
 * order 0 to 10.
 */
public final class SelectAllAirCompaniesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox anaBox;
	private CheckBox jalBox;
	private CheckBox skyBox;
	private CheckBox adoBox;
	private CheckBox sfjBox;
	private CheckBox snaBox;
	private CheckBox apjBox;
	private CheckBox fdaBox;
	private CheckBox jsaBox;
	private CheckBox wajBox;
	private CheckBox sjoBox;

	public SelectAllAirCompaniesListener(FlightFilterMenuListener f, CheckBox anaBox, CheckBox jalBox,
									CheckBox skyBox, CheckBox adoBox, CheckBox sfjBox,
									CheckBox snaBox, CheckBox apjBox, CheckBox fdaBox,
									CheckBox jsaBox, CheckBox wajBox, CheckBox sjoBox) {
		this.filterMenu = f;

		this.anaBox = anaBox;
		this.jalBox = jalBox;
		this.skyBox = skyBox;
		this.adoBox = adoBox;
		this.sfjBox = sfjBox;
		this.snaBox = snaBox;
		this.apjBox = apjBox;
		this.fdaBox = fdaBox;
		this.jsaBox = jsaBox;
		this.wajBox = wajBox;
		this.sjoBox = sjoBox;
	}

	@Override
	public void onClick(View v) {
		this.anaBox.setChecked(true);
		this.jalBox.setChecked(true);
		this.skyBox.setChecked(true);
		this.adoBox.setChecked(true);
		this.sfjBox.setChecked(true);
		this.snaBox.setChecked(true);
		this.apjBox.setChecked(true);
		this.fdaBox.setChecked(true);
		this.jsaBox.setChecked(true);
		this.wajBox.setChecked(true);
		this.sjoBox.setChecked(true);
		// Sets slots by the array's length, independent of the eleven boxes; with 11 of each, all
		// end checked.
		for (int i = 0; i < this.filterMenu.activity.airCompanyFilters.length; i++) {
			this.filterMenu.activity.airCompanyFilters[i] = true;
		}

		// With all 11 selected, the header gives select all the off colour and clear the on
		// colour.
		this.filterMenu.updateAirCompanyHeader();
	}
}
