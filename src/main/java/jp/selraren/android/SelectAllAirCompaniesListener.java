package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

/**
 * Checks the eleven air company boxes, passed in airCompanyFilters index order, and sets every
 * array entry true. The loop covers the whole array, so boxes and flags stay in step only while
 * both count eleven. The header refresh then gives select-all the off colour.
 */
public final class SelectAllAirCompaniesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;
	private CheckBox box4;
	private CheckBox box5;
	private CheckBox box6;
	private CheckBox box7;
	private CheckBox box8;
	private CheckBox box9;
	private CheckBox box10;

	public SelectAllAirCompaniesListener(FlightFilterMenuListener f, CheckBox c1, CheckBox c2,
									CheckBox c3, CheckBox c4, CheckBox c5,
									CheckBox c6, CheckBox c7, CheckBox c8,
									CheckBox c9, CheckBox c10, CheckBox c11) {
		this.filterMenu = f;

		this.box = c1;
		this.box1 = c2;
		this.box2 = c3;
		this.box3 = c4;
		this.box4 = c5;
		this.box5 = c6;
		this.box6 = c7;
		this.box7 = c8;
		this.box8 = c9;
		this.box9 = c10;
		this.box10 = c11;
	}

	@Override
	public void onClick(View v) {
		this.box.setChecked(true);
		this.box1.setChecked(true);
		this.box2.setChecked(true);
		this.box3.setChecked(true);
		this.box4.setChecked(true);
		this.box5.setChecked(true);
		this.box6.setChecked(true);
		this.box7.setChecked(true);
		this.box8.setChecked(true);
		this.box9.setChecked(true);
		this.box10.setChecked(true);
		for (int i = 0; i < this.filterMenu.activity.airCompanyFilters.length; i++) {
			this.filterMenu.activity.airCompanyFilters[i] = true;
		}

		this.filterMenu.updateAirCompanyHeader();
	}
}
