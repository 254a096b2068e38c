/*
 * Builds and shows the flight filter dialog when the refine menu item is tapped. Each opening
 * inflates a fresh layout, copies the activity's departureTimeFilters, airCompanyFilters and
 * chargeTypeFilters into the check boxes, and attaches per-row toggle listeners plus select-all
 * and clear listeners to each of the three sections. Every one of those listeners writes straight
 * into the activity's arrays and then calls back into the header update methods here, which colour
 * each section's select-all and clear links by how many slots are on. The positive button hands
 * over to FilterConfirmListener, which applies the arrays to the result list. If the dialog closes
 * another way, the arrays keep the edits, and the next applyFilters call made by the activity uses
 * them.
 */
package jp.selraren.android;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import common.AnalyticsUtils;

/**
 * Attached to the refine menu item by the activity; one instance serves every opening of the
 * dialog and is shared with all of the listeners it creates.
 */
public final class FlightFilterMenuListener implements MenuItem.OnMenuItemClickListener {
	/**
	 * Owner of the filter arrays that every listener in the dialog reads and writes.
	 */
	public final FlightResultListActivity activity;

	/**
	 * Header links of the dialog most recently opened; assigned in onMenuItemClick, so the update
	 * methods below rely on that having run first.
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
		// Reports the filter screen to both the tracker and Firebase Analytics before the dialog
		// is built.
		AnalyticsUtils.sendScreenView(((TravelJpApplication) this.activity.getApplication()).getTracker(), "flight_filter");
		this.activity.analytics.setCurrentScreen(this.activity, "flight_filter", null);
		// 絞り込みダイアログ
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		LayoutInflater inflater = this.activity.getLayoutInflater();
		// A new view is inflated on every opening, so the boxes and the listeners bound to them
		// belong to that opening only.
		View view = inflater.inflate(R.layout.flight_ticket_research_dialog, null);

		// These fields are reassigned on every opening, so the header updates always recolour the
		// current dialog's links.
		this.departureTimeSelectAll = view.findViewById(R.id.departure_time_select_all);
		this.departureTimeClear = view.findViewById(R.id.departure_time_clear);
		CheckBox morningBox;
		CheckBox noonBox;
		CheckBox afternoonBox;
		CheckBox eveningBox;

		// 出発時刻
		View morningRow = view.findViewById(R.id.flight_time_morning_item);
		morningBox = view.findViewById(R.id.flight_time_morning_item_checkbox);
		View noonRow = view.findViewById(R.id.flight_time_noon_item);
		noonBox = view.findViewById(R.id.flight_time_noon_item_checkbox);
		View afternoonRow = view.findViewById(R.id.flight_time_afternoon_item);
		afternoonBox = view.findViewById(R.id.flight_time_afternoon_item_checkbox);
		View eveningRow = view.findViewById(R.id.flight_time_evening_item);
		eveningBox = view.findViewById(R.id.flight_time_evening_item_checkbox);

		// The boxes go in array order, so morningBox to eveningBox match departureTimeFilters
		// indices 0 to 3.
		this.departureTimeSelectAll.setOnClickListener(
				new SelectAllDepartureTimesListener(this, morningBox, noonBox, afternoonBox, eveningBox));
		this.departureTimeClear.setOnClickListener(
				new ClearDepartureTimesListener(this, morningBox, noonBox, afternoonBox, eveningBox));

		// The boxes start from the array values, so a dialog reopened after edits shows the state
		// left behind, whether or not it was confirmed.
		if (this.activity.departureTimeFilters[0]) {
			morningBox.setChecked(true);
		} else {
			morningBox.setChecked(false);
		}
		if (this.activity.departureTimeFilters[1]) {
			noonBox.setChecked(true);
		} else {
			noonBox.setChecked(false);
		}
		if (this.activity.departureTimeFilters[2]) {
			afternoonBox.setChecked(true);
		} else {
			afternoonBox.setChecked(false);
		}
		if (this.activity.departureTimeFilters[3]) {
			eveningBox.setChecked(true);
		} else {
			eveningBox.setChecked(false);
		}

		// Each row gets its own listener that flips one slot: morning, noon, afternoon and evening
		// are slots 0 to 3.
		morningRow.setOnClickListener(new MorningDepartureToggleListener(this, morningBox));
		noonRow.setOnClickListener(new NoonDepartureToggleListener(this, noonBox));
		afternoonRow.setOnClickListener(new AfternoonDepartureToggleListener(this, afternoonBox));
		eveningRow.setOnClickListener(new EveningDepartureToggleListener(this, eveningBox));

		this.airCompanySelectAll = view.findViewById(R.id.air_company_time_select_all);
		this.airCompanyClear = view.findViewById(R.id.air_company_time_clear);
		CheckBox anaBox;
		CheckBox jalBox;
		CheckBox skyBox;
		CheckBox adoBox;
		CheckBox sfjBox;
		CheckBox snaBox;
		CheckBox apjBox;
		CheckBox fdaBox;
		CheckBox jsaBox;
		CheckBox wajBox;
		CheckBox sjoBox;

		// 航空会社
		View anaRow = view.findViewById(R.id.flight_air_company_ana);
		anaBox = view.findViewById(R.id.flight_air_company_ana_checkbox);
		View jalRow = view.findViewById(R.id.flight_air_company_jal);
		jalBox = view.findViewById(R.id.flight_air_company_jal_checkbox);
		View skyRow = view.findViewById(R.id.flight_air_company_skymark);
		skyBox = view.findViewById(R.id.flight_air_company_skymark_checkbox);
		View adoRow = view.findViewById(R.id.flight_air_company_air_do);
		adoBox = view.findViewById(R.id.flight_air_company_air_do_checkbox);
		View sfjRow = view.findViewById(R.id.flight_air_company_starflyer);
		sfjBox = view.findViewById(R.id.flight_air_company_starflyer_checkbox);
		View snaRow = view.findViewById(R.id.flight_air_company_sna);
		snaBox = view.findViewById(R.id.flight_air_company_sna_checkbox);
		View apjRow = view.findViewById(R.id.flight_air_company_peach);
		apjBox = view.findViewById(R.id.flight_air_company_peach_checkbox);
		View fdaRow = view.findViewById(R.id.flight_air_company_fda);
		fdaBox = view.findViewById(R.id.flight_air_company_fda_checkbox);
		View jsaRow = view.findViewById(R.id.flight_air_company_jetstar);
		jsaBox = view.findViewById(R.id.flight_air_company_jetstar_checkbox);
		View wajRow = view.findViewById(R.id.flight_air_company_vanilla_air);
		wajBox = view.findViewById(R.id.flight_air_company_vanilla_air_checkbox);
		View sjoRow = view.findViewById(R.id.flight_air_company_springjp);
		sjoBox = view.findViewById(R.id.flight_air_company_springjp_checkbox);

		// anaBox to sjoBox map to airCompanyFilters indices 0 to 10 in this order. The row toggles
		// below use the same mapping.
		this.airCompanySelectAll.setOnClickListener(
				new SelectAllAirCompaniesListener(this, anaBox, jalBox, skyBox, adoBox, sfjBox, snaBox, apjBox, fdaBox, jsaBox, wajBox, sjoBox));
		this.airCompanyClear.setOnClickListener(
				new ClearAirCompaniesListener(this, anaBox, jalBox, skyBox, adoBox, sfjBox, snaBox, apjBox, fdaBox, jsaBox, wajBox, sjoBox));

		// Slot 0 is set through if/else and the rest pass the value directly; both leave each box
		// equal to its slot.
		if (this.activity.airCompanyFilters[0]) {
			anaBox.setChecked(true);
		} else {
			anaBox.setChecked(false);
		}
		jalBox.setChecked(this.activity.airCompanyFilters[1]);
		skyBox.setChecked(this.activity.airCompanyFilters[2]);
		adoBox.setChecked(this.activity.airCompanyFilters[3]);
		sfjBox.setChecked(this.activity.airCompanyFilters[4]);
		snaBox.setChecked(this.activity.airCompanyFilters[5]);
		apjBox.setChecked(this.activity.airCompanyFilters[6]);
		fdaBox.setChecked(this.activity.airCompanyFilters[7]);
		jsaBox.setChecked(this.activity.airCompanyFilters[8]);
		wajBox.setChecked(this.activity.airCompanyFilters[9]);
		sjoBox.setChecked(this.activity.airCompanyFilters[10]);

		// The row listeners use the same slot numbers as the boxes, from 0 for the first row to 10
		// for the last.
		anaRow.setOnClickListener(new AnaToggleListener(this, anaBox));
		jalRow.setOnClickListener(new JalToggleListener(this, jalBox));
		skyRow.setOnClickListener(new SkyToggleListener(this, skyBox));
		adoRow.setOnClickListener(new AdoToggleListener(this, adoBox));
		sfjRow.setOnClickListener(new SfjToggleListener(this, sfjBox));
		snaRow.setOnClickListener(new SnaToggleListener(this, snaBox));
		apjRow.setOnClickListener(new ApjToggleListener(this, apjBox));
		fdaRow.setOnClickListener(new FdaToggleListener(this, fdaBox));
		jsaRow.setOnClickListener(new JsaToggleListener(this, jsaBox));
		wajRow.setOnClickListener(new WajToggleListener(this, wajBox));
		sjoRow.setOnClickListener(new SjoToggleListener(this, sjoBox));

		this.chargeTypeSelectAll = view.findViewById(R.id.charge_type_select_all);
		this.chargeTypeClear = view.findViewById(R.id.charge_type_clear);
		CheckBox normalBox;
		CheckBox roundTripBox;
		CheckBox earlyBookingBox;
		CheckBox handicappedBox;
		CheckBox silverBox;
		CheckBox specialPersonBox;
		CheckBox othersBox;

		// 購入種別
		View normalRow = view.findViewById(R.id.flight_fare_type_normal_item);
		normalBox = view.findViewById(R.id.flight_fare_type_normal_item_checkbox);
		View roundTripRow = view.findViewById(R.id.flight_fare_type_round_trip_item);
		roundTripBox = view.findViewById(R.id.flight_fare_type_round_trip_item_checkbox);
		View earlyBookingRow = view.findViewById(R.id.flight_fare_type_early_booking_discount_item);
		earlyBookingBox = view.findViewById(R.id.flight_fare_type_early_booking_discount_item_checkbox);
		View handicappedRow = view.findViewById(R.id.flight_fare_type_handicapped_discount_item);
		handicappedBox = view.findViewById(R.id.flight_fare_type_handicapped_discount_item_checkbox);
		View silverRow = view.findViewById(R.id.flight_fare_type_silver_discount_item);
		silverBox = view.findViewById(R.id.flight_fare_type_silver_discount_item_checkbox);
		View specialPersonRow = view.findViewById(R.id.flight_fare_type_special_person_discount_item);
		specialPersonBox = view.findViewById(R.id.flight_fare_type_special_person_discount_item_checkbox);
		View othersRow = view.findViewById(R.id.flight_fare_type_others_item);
		othersBox = view.findViewById(R.id.flight_fare_type_others_item_checkbox);

		// normalBox to othersBox map to chargeTypeFilters indices 0 to 6 in this order.
		this.chargeTypeSelectAll.setOnClickListener(new SelectAllChargeTypesListener(this, normalBox, roundTripBox, earlyBookingBox, handicappedBox, silverBox,
				specialPersonBox, othersBox));
		this.chargeTypeClear.setOnClickListener(new ClearChargeTypesListener(this, normalBox, roundTripBox, earlyBookingBox, handicappedBox, silverBox, specialPersonBox,
				othersBox));

		// With the activity's defaults, only slots 0, 2 and 6 start checked here.
		if (this.activity.chargeTypeFilters[0]) {
			normalBox.setChecked(true);
		} else {
			normalBox.setChecked(false);
		}
		roundTripBox.setChecked(this.activity.chargeTypeFilters[1]);
		earlyBookingBox.setChecked(this.activity.chargeTypeFilters[2]);
		handicappedBox.setChecked(this.activity.chargeTypeFilters[3]);
		silverBox.setChecked(this.activity.chargeTypeFilters[4]);
		specialPersonBox.setChecked(this.activity.chargeTypeFilters[5]);
		othersBox.setChecked(this.activity.chargeTypeFilters[6]);

		// Each row toggles its own charge slot, 0 to 6 in row order.
		normalRow.setOnClickListener(new NormalChargeToggleListener(this, normalBox));
		roundTripRow.setOnClickListener(new RoundTripChargeToggleListener(this, roundTripBox));
		earlyBookingRow.setOnClickListener(new EarlyBookingChargeToggleListener(this, earlyBookingBox));
		handicappedRow.setOnClickListener(new HandicappedChargeToggleListener(this, handicappedBox));
		silverRow.setOnClickListener(new SilverChargeToggleListener(this, silverBox));
		specialPersonRow.setOnClickListener(new SpecialPersonChargeToggleListener(this, specialPersonBox));
		othersRow.setOnClickListener(new OtherChargeToggleListener(this, othersBox));

		// The headers are coloured once from the current arrays, which needs the six link fields
		// that were assigned above.
		this.updateDepartureTimeHeader();
		this.updateAirCompanyHeader();
		this.updateChargeTypeHeader();

		builder.setView(view);

		// The only button; confirming refilters, resorts and logs through FilterConfirmListener.
		builder.setPositiveButton("決定", new FilterConfirmListener(this));

		builder.show();

		// Returning true marks the menu click as handled.
		return true;
	}

	/**
	 * Counts the true departure slots and colours the two links by that count: all 4 true gives
	 * select all the off colour and clear the on colour; 0 true gives clear the off colour and
	 * select all the on colour; for example 2 of 4 leaves both on.
	 */
	public final void updateDepartureTimeHeader() {
		int selectedCount = 0;

		for (int i = 0; i < this.activity.departureTimeFilters.length; i++) {
			if (this.activity.departureTimeFilters[i]) {
				selectedCount++;
			}
		}

		// Only a full match with the array length counts as "all", so the check follows the
		// array's size rather than a fixed 4.
		if (selectedCount == this.activity.departureTimeFilters.length) {
			this.departureTimeSelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_off));
			this.departureTimeClear.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		} else {
			// Outside the all case, select all always gets the on colour and only clear depends on
			// whether the count is zero.
			if (selectedCount == 0) {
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
	 * Same colouring rule for the 11 carrier slots: 11 true turns select all off, 0 true turns
	 * clear off, and any count from 1 to 10 leaves both on.
	 */
	public final void updateAirCompanyHeader() {
		int selectedCount = 0;

		for (int i = 0; i < this.activity.airCompanyFilters.length; i++) {
			if (this.activity.airCompanyFilters[i]) {
				selectedCount++;
			}
		}

		if (selectedCount == this.activity.airCompanyFilters.length) {
			this.airCompanySelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_off));
			this.airCompanyClear.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		} else {
			if (selectedCount == 0) {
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
	 * Same colouring rule for the 7 charge slots; with the defaults of slots 0, 2 and 6, the count
	 * is 3, so both links get the on colour.
	 */
	public final void updateChargeTypeHeader() {
		int selectedCount = 0;

		for (int i = 0; i < this.activity.chargeTypeFilters.length; i++) {
			if (this.activity.chargeTypeFilters[i]) {
				selectedCount++;
			}
		}

		if (selectedCount == this.activity.chargeTypeFilters.length) {
			this.chargeTypeSelectAll.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_off));
			this.chargeTypeClear.setTextColor(this.activity.getResources().getColor(
					R.color.flight_filter_select_all_text_on));
		} else {
			if (selectedCount == 0) {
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
