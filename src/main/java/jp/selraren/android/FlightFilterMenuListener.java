package jp.selraren.android;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import common.AnalyticsUtils;

/**
 * Opens the filter dialog. Checkboxes load from the activity's flag arrays, and every row click
 * writes straight back to those arrays. A change therefore survives even if the dialog is
 * dismissed without confirming, but the list is refiltered only by FilterConfirmListener.
 */
public final class FlightFilterMenuListener implements MenuItem.OnMenuItemClickListener {
	public final FlightResultListActivity activity;

	/**
	 * Reassigned each time the dialog opens. The update*Header methods use these fields, so they
	 * only work after onMenuItemClick has run, and they always act on the newest dialog.
	 */
	public TextView departureTimeSelectAll;
	public TextView departureTimeClear;
	public TextView airCompanySelectAll;
	public TextView airCompanyClear;
	public TextView chargeTypeSelectAll;
	public TextView chargeTypeClear;

	public FlightFilterMenuListener(FlightResultListActivity activity) {
		this.activity = activity;
	}

	@Override public boolean onMenuItemClick(MenuItem item) {
		AnalyticsUtils.sendScreenView(((TravelJpApplication) this.activity.getApplication()).getSettings(), "flight_filter");
		this.activity.analytics.setCurrentScreen(this.activity, "flight_filter", null);
		// 絞り込みダイアログ
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		LayoutInflater inflater = this.activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.flight_ticket_research_dialog, null);

		this.departureTimeSelectAll = view.findViewById(R.id.departure_time_select_all);
		this.departureTimeClear = view.findViewById(R.id.departure_time_clear);
		CheckBox cb0;
		CheckBox cb1;
		CheckBox cb2;
		CheckBox cb3;

		// 出発時刻
		View l1 = view.findViewById(R.id.flight_time_morning_item);
		cb0 = view.findViewById(R.id.flight_time_morning_item_checkbox);
		View l2 = view.findViewById(R.id.flight_time_noon_item);
		cb1 = view.findViewById(R.id.flight_time_noon_item_checkbox);
		View l3 = view.findViewById(R.id.flight_time_afternoon_item);
		cb2 = view.findViewById(R.id.flight_time_afternoon_item_checkbox);
		View l4 = view.findViewById(R.id.flight_time_evening_item);
		cb3 = view.findViewById(R.id.flight_time_evening_item_checkbox);

		// The four boxes are passed in array order, so cb0 to cb3 match departureTimeFilters
		// indices 0 to 3.
		this.departureTimeSelectAll.setOnClickListener(
				new SelectAllDepartureTimesListener(this, cb0, cb1, cb2, cb3));
		this.departureTimeClear.setOnClickListener(
				new ClearDepartureTimesListener(this, cb0, cb1, cb2, cb3));

		// Boxes are synced from the arrays before the row listeners are wired, so the dialog
		// reflects the last selection.
		if (this.activity.departureTimeFilters[0]) {
			cb0.setChecked(true);
		} else {
			cb0.setChecked(false);
		}
		if (this.activity.departureTimeFilters[1]) {
			cb1.setChecked(true);
		} else {
			cb1.setChecked(false);
		}
		if (this.activity.departureTimeFilters[2]) {
			cb2.setChecked(true);
		} else {
			cb2.setChecked(false);
		}
		if (this.activity.departureTimeFilters[3]) {
			cb3.setChecked(true);
		} else {
			cb3.setChecked(false);
		}

		// Listeners sit on the row views, not the checkboxes. Each flips one fixed array index
		// together with its box.
		l1.setOnClickListener(new DepartureTime0ToggleListener(this, cb0));
		l2.setOnClickListener(new DepartureTime1ToggleListener(this, cb1));
		l3.setOnClickListener(new DepartureTime2ToggleListener(this, cb2));
		l4.setOnClickListener(new DepartureTime3ToggleListener(this, cb3));

		this.airCompanySelectAll = view.findViewById(R.id.air_company_time_select_all);
		this.airCompanyClear = view.findViewById(R.id.air_company_time_clear);
		CheckBox cb4;
		CheckBox cb5;
		CheckBox cb6;
		CheckBox cb7;
		CheckBox cb8;
		CheckBox cb9;
		CheckBox cb10;
		CheckBox cb11;
		CheckBox cb12;
		CheckBox cb13;
		CheckBox cb14;

		// 航空会社
		View l11 = view.findViewById(R.id.flight_air_company_ana);
		cb4 = view.findViewById(R.id.flight_air_company_ana_checkbox);
		View l12 = view.findViewById(R.id.flight_air_company_jal);
		cb5 = view.findViewById(R.id.flight_air_company_jal_checkbox);
		View l13 = view.findViewById(R.id.flight_air_company_skymark);
		cb6 = view.findViewById(R.id.flight_air_company_skymark_checkbox);
		View l14 = view.findViewById(R.id.flight_air_company_air_do);
		cb7 = view.findViewById(R.id.flight_air_company_air_do_checkbox);
		View l15 = view.findViewById(R.id.flight_air_company_starflyer);
		cb8 = view.findViewById(R.id.flight_air_company_starflyer_checkbox);
		View l16 = view.findViewById(R.id.flight_air_company_sna);
		cb9 = view.findViewById(R.id.flight_air_company_sna_checkbox);
		View l17 = view.findViewById(R.id.flight_air_company_peach);
		cb10 = view.findViewById(R.id.flight_air_company_peach_checkbox);
		View l18 = view.findViewById(R.id.flight_air_company_fda);
		cb11 = view.findViewById(R.id.flight_air_company_fda_checkbox);
		View l19 = view.findViewById(R.id.flight_air_company_jetstar);
		cb12 = view.findViewById(R.id.flight_air_company_jetstar_checkbox);
		View l110 = view.findViewById(R.id.flight_air_company_vanilla_air);
		cb13 = view.findViewById(R.id.flight_air_company_vanilla_air_checkbox);
		View l111 = view.findViewById(R.id.flight_air_company_springjp);
		cb14 = view.findViewById(R.id.flight_air_company_springjp_checkbox);

		// cb4 to cb14 map to airCompanyFilters indices 0 to 10 in this order. The row toggles
		// below use the same mapping.
		this.airCompanySelectAll.setOnClickListener(
				new SelectAllAirCompaniesListener(this, cb4, cb5, cb6, cb7, cb8, cb9, cb10, cb11, cb12, cb13, cb14));
		this.airCompanyClear.setOnClickListener(
				new ClearAirCompaniesListener(this, cb4, cb5, cb6, cb7, cb8, cb9, cb10, cb11, cb12, cb13, cb14));

		if (this.activity.airCompanyFilters[0]) {
			cb4.setChecked(true);
		} else {
			cb4.setChecked(false);
		}
		cb5.setChecked(this.activity.airCompanyFilters[1]);
		cb6.setChecked(this.activity.airCompanyFilters[2]);
		cb7.setChecked(this.activity.airCompanyFilters[3]);
		cb8.setChecked(this.activity.airCompanyFilters[4]);
		cb9.setChecked(this.activity.airCompanyFilters[5]);
		cb10.setChecked(this.activity.airCompanyFilters[6]);
		cb11.setChecked(this.activity.airCompanyFilters[7]);
		cb12.setChecked(this.activity.airCompanyFilters[8]);
		cb13.setChecked(this.activity.airCompanyFilters[9]);
		cb14.setChecked(this.activity.airCompanyFilters[10]);

		l11.setOnClickListener(new AnaToggleListener(this, cb4));
		l12.setOnClickListener(new JalToggleListener(this, cb5));
		l13.setOnClickListener(new SkyToggleListener(this, cb6));
		l14.setOnClickListener(new AdoToggleListener(this, cb7));
		l15.setOnClickListener(new SfjToggleListener(this, cb8));
		l16.setOnClickListener(new SnaToggleListener(this, cb9));
		l17.setOnClickListener(new ApjToggleListener(this, cb10));
		l18.setOnClickListener(new FdaToggleListener(this, cb11));
		l19.setOnClickListener(new JsaToggleListener(this, cb12));
		l110.setOnClickListener(new WajToggleListener(this, cb13));
		l111.setOnClickListener(new SjoToggleListener(this, cb14));

		this.chargeTypeSelectAll = view.findViewById(R.id.charge_type_select_all);
		this.chargeTypeClear = view.findViewById(R.id.charge_type_clear);
		CheckBox cb15;
		CheckBox cb16;
		CheckBox cb17;
		CheckBox cb18;
		CheckBox cb19;
		CheckBox cb20;
		CheckBox cb21;

		// 購入種別
		View l21 = view.findViewById(R.id.flight_fare_type_normal_item);
		cb15 = view.findViewById(R.id.flight_fare_type_normal_item_checkbox);
		View l22 = view.findViewById(R.id.flight_fare_type_round_trip_item);
		cb16 = view.findViewById(R.id.flight_fare_type_round_trip_item_checkbox);
		View l83 = view.findViewById(R.id.flight_fare_type_early_booking_discount_item);
		cb17 = view.findViewById(R.id.flight_fare_type_early_booking_discount_item_checkbox);
		View l24 = view.findViewById(R.id.flight_fare_type_handicapped_discount_item);
		cb18 = view.findViewById(R.id.flight_fare_type_handicapped_discount_item_checkbox);
		View l25 = view.findViewById(R.id.flight_fare_type_silver_discount_item);
		cb19 = view.findViewById(R.id.flight_fare_type_silver_discount_item_checkbox);
		View l26 = view.findViewById(R.id.flight_fare_type_special_person_discount_item);
		cb20 = view.findViewById(R.id.flight_fare_type_special_person_discount_item_checkbox);
		View l27 = view.findViewById(R.id.flight_fare_type_others_item);
		cb21 = view.findViewById(R.id.flight_fare_type_others_item_checkbox);

		// cb15 to cb21 map to chargeTypeFilters indices 0 to 6 in this order.
		this.chargeTypeSelectAll.setOnClickListener(new SelectAllChargeTypesListener(this, cb15, cb16, cb17, cb18, cb19,
				cb20, cb21));
		this.chargeTypeClear.setOnClickListener(new ClearChargeTypesListener(this, cb15, cb16, cb17, cb18, cb19, cb20,
				cb21));

		if (this.activity.chargeTypeFilters[0]) {
			cb15.setChecked(true);
		} else {
			cb15.setChecked(false);
		}
		cb16.setChecked(this.activity.chargeTypeFilters[1]);
		cb17.setChecked(this.activity.chargeTypeFilters[2]);
		cb18.setChecked(this.activity.chargeTypeFilters[3]);
		cb19.setChecked(this.activity.chargeTypeFilters[4]);
		cb20.setChecked(this.activity.chargeTypeFilters[5]);
		cb21.setChecked(this.activity.chargeTypeFilters[6]);

		l21.setOnClickListener(new ChargeType0ToggleListener(this, cb15));
		l22.setOnClickListener(new ChargeType1ToggleListener(this, cb16));
		l83.setOnClickListener(new ChargeType2ToggleListener(this, cb17));
		l24.setOnClickListener(new ChargeType3ToggleListener(this, cb18));
		l25.setOnClickListener(new ChargeType4ToggleListener(this, cb19));
		l26.setOnClickListener(new ChargeType5ToggleListener(this, cb20));
		l27.setOnClickListener(new ChargeType6ToggleListener(this, cb21));

		// Header colours must match the loaded state before the dialog shows.
		this.updateDepartureTimeHeader();
		this.updateAirCompanyHeader();
		this.updateChargeTypeHeader();

		builder.setView(view);

		// The confirm button applies filters, sort and analytics through FilterConfirmListener.
		builder.setPositiveButton("決定", new FilterConfirmListener(this));

		builder.show();

		return true;
	}

	/**
	 * Colours the select-all and clear links by how many departure slots are selected. All four
	 * selected gives select-all the off colour, and none selected gives clear the off colour.
	 * Anything in between, such as two of four, leaves both in the on colour.
	 */
	public final void updateDepartureTimeHeader() {
		int ac = 0;

		for (int i = 0; i < this.activity.departureTimeFilters.length; i++) {
			if (this.activity.departureTimeFilters[i]) {
				ac++;
			}
		}

		if (ac == this.activity.departureTimeFilters.length) {
			this.departureTimeSelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_off));
			this.departureTimeClear.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		} else {
			if (ac == 0) {
				this.departureTimeClear.setTextColor(this.activity.getResources().getColor(
						R.color.flight_filter_select_all_text_off));
			} else {
				this.departureTimeClear.setTextColor(this.activity.getResources().getColor(
						R.color.flight_filter_select_all_text_on));
			}
			this.departureTimeSelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		}
	}

	/**
	 * Same rule as updateDepartureTimeHeader over the eleven air company flags; for example, 11 of
	 * 11 gives select-all the off colour.
	 */
	public final void updateAirCompanyHeader() {
		int ac = 0;

		for (int i = 0; i < this.activity.airCompanyFilters.length; i++) {
			if (this.activity.airCompanyFilters[i]) {
				ac++;
			}
		}

		if (ac == this.activity.airCompanyFilters.length) {
			this.airCompanySelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_off));
			this.airCompanyClear.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		} else {
			if (ac == 0) {
				this.airCompanyClear.setTextColor(this.activity.getResources().getColor(
						R.color.flight_filter_select_all_text_off));
			} else {
				this.airCompanyClear.setTextColor(this.activity.getResources().getColor(
						R.color.flight_filter_select_all_text_on));
			}
			this.airCompanySelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		}
	}

	/**
	 * Same rule over the seven charge type flags. With the defaults of 3 of 7 selected, both links
	 * use the on colour.
	 */
	public final void updateChargeTypeHeader() {
		int ac = 0;

		for (int i = 0; i < this.activity.chargeTypeFilters.length; i++) {
			if (this.activity.chargeTypeFilters[i]) {
				ac++;
			}
		}

		if (ac == this.activity.chargeTypeFilters.length) {
			this.chargeTypeSelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_off));
			this.chargeTypeClear.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		} else {
			if (ac == 0) {
				this.chargeTypeClear.setTextColor(this.activity.getResources().getColor(
						R.color.flight_filter_select_all_text_off));
			} else {
				this.chargeTypeClear.setTextColor(this.activity.getResources().getColor(
						R.color.flight_filter_select_all_text_on));
			}
			this.chargeTypeSelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		}
	}
}
