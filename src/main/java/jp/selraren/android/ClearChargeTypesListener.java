package jp.selraren.android;

import android.view.View;
import android.widget.CheckBox;

/**
 * Unchecks the seven charge type boxes and sets all seven chargeTypeFilters entries false. The
 * header refresh then gives clear the off colour.
 */
public final class ClearChargeTypesListener implements View.OnClickListener {
	private FlightFilterMenuListener filterMenu;

	private CheckBox box;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;
	private CheckBox box4;
	private CheckBox box5;
	private CheckBox box6;

	public ClearChargeTypesListener(FlightFilterMenuListener f, CheckBox c1, CheckBox c2,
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
		this.box.setChecked(false);
		this.box1.setChecked(false);
		this.box2.setChecked(false);
		this.box3.setChecked(false);
		this.box4.setChecked(false);
		this.box5.setChecked(false);
		this.box6.setChecked(false);
		for (int i = 0; i < this.filterMenu.activity.chargeTypeFilters.length; i++) {
			this.filterMenu.activity.chargeTypeFilters[i] = false;
		}

		this.filterMenu.updateChargeTypeHeader();
	}
}
