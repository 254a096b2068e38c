package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

/**
 * Checks the seven charge type boxes and sets all seven chargeTypeFilters entries true, including
 * the four that start cleared. The header refresh then gives select-all the off colour.
 */
public final class SelectAllChargeTypesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;
	private CheckBox box4;
	private CheckBox box5;
	private CheckBox box6;

	public SelectAllChargeTypesListener(FlightFilterMenuListener f, CheckBox c1, CheckBox c2,
									CheckBox c3, CheckBox c4, CheckBox c5,
									CheckBox c6, CheckBox c7) {
		this.filterMenu = f;

		this.box = c1;
		this.box1 = c2;
		this.box2 = c3;
		this.box3 = c4;
		this.box4 = c5;
		this.box5 = c6;
		this.box6 = c7;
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
		for (int i = 0; i < this.filterMenu.activity.chargeTypeFilters.length; i++) {
			this.filterMenu.activity.chargeTypeFilters[i] = true;
		}

		this.filterMenu.updateChargeTypeHeader();
	}
}
