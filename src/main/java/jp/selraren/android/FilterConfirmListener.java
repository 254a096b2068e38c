/*
 * Runs when the filter dialog's positive button is pressed: it refilters the result list with the
 * activity's three filter arrays, reapplies the current sort and scrolls to the top. It then swaps
 * between the list container and the no-results container by the list view's row count. Last, it
 * sends one analytics event per selected slot in each array, both to the application's tracker and
 * to Firebase Analytics. It reads only the arrays the dialog's toggle listeners have already
 * written, so whatever those arrays hold at the moment of the tap is what gets applied and logged.
 */
package jp.selraren.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.ListFragment;

import common.AnalyticsUtils;

import fragment.FlightResultFragment;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

/**
 * Positive button handler created by FlightFilterMenuListener each time it builds the dialog.
 */
public final class FilterConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * Gives access to the activity that owns the filter arrays, sortType and resultFragment.
	 */
	private FlightFilterMenuListener filterMenu;

	public FilterConfirmListener(FlightFilterMenuListener f) {
		this.filterMenu = f;
	}

	@Override
	public void onClick(DialogInterface d, int id) {
		// Filtering runs first and the sort is reapplied afterwards, in the same order the sort
		// dialog and onFlightLoaded use.
		this.filterMenu.activity.resultFragment.applyFilters(filterMenu.activity.departureTimeFilters,
				filterMenu.activity.airCompanyFilters,
				filterMenu.activity.chargeTypeFilters);

		// Only the three known sort constants pick a sort; any other sortType leaves the order as
		// applyFilters returned it.
		if (this.filterMenu.activity.sortType == FlightResultListActivity.SORT_BY_TIME_ASC) {
			if (filterMenu.activity.resultFragment != null) {
				filterMenu.activity.resultFragment.sortByTimeAsc();
			}
		} else if (this.filterMenu.activity.sortType == FlightResultListActivity.SORT_BY_TIME_DESC) {
			if (filterMenu.activity.resultFragment != null) {
				filterMenu.activity.resultFragment.sortByTimeDesc();
			}
		} else if (this.filterMenu.activity.sortType == FlightResultListActivity.SORT_BY_PRICE) {
			if (filterMenu.activity.resultFragment != null) {
				filterMenu.activity.resultFragment.sortByPrice();
			}
		}

		// Moves the list back to the first row so the refiltered results are seen from the top.
		ListFragment listFragment = filterMenu.activity.resultFragment;
		if (listFragment.getListView() != null) {
			listFragment.getListView().smoothScrollToPosition(0);
		}

		FlightResultFragment resultFragment = filterMenu.activity.resultFragment;
		// Stays 0 when there is no list view, which falls into the branch that shows the list
		// container.
		int count = 0;
		if (resultFragment.getListView() != null) {
			count = resultFragment.getListView().getCount();
		}

		// A row count of exactly 1 shows the empty container with a message that the result count
		// is 0 and asks for different conditions; counts of 0 or of 2 and above show the list and
		// clear that message.
		if (count == 1) {
			resultFragment.listContainer.setVisibility(View.GONE);
			resultFragment.emptyContainer.setVisibility(View.VISIBLE);
			resultFragment.emptyMessage.setText(
					"検索結果" + "0" + "件" + "\n" + "絞り込み条件を変更してください。");
		} else {
			resultFragment.listContainer.setVisibility(View.VISIBLE);
			resultFragment.emptyMessage.setText("");
			resultFragment.emptyContainer.setVisibility(View.GONE);
		}

		// Each selected slot is reported twice: as a tracker event with category, action and label
		// fields, and as a Firebase select_content event.
		AnalyticsTracker t = ((TravelJpApplication) filterMenu.activity.activity.getApplication()).getTracker();
		AnalyticsEventBuilder b;
		// One Bundle is shared by every Firebase event below; each event overwrites both item_id
		// and content_type before logging, so no value from an earlier event is carried into a
		// later one.
		Bundle bundle = new Bundle();
		// Departure slot i is labelled departure_time_(i+2): with the default of all four slots
		// true, four events go out, labelled 2 to 5.
		for (int i = 0; i < filterMenu.activity.departureTimeFilters.length; i++) {
			if (filterMenu.activity.departureTimeFilters[i]) {
				switch (i) {
					case 0:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_departure_time");
						b.set("&el", "departure_time_2");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_departure_time");
						bundle.putString("content_type", "departure_time_2");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 1:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_departure_time");
						b.set("&el", "departure_time_3");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_departure_time");
						bundle.putString("content_type", "departure_time_3");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 2:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_departure_time");
						b.set("&el", "departure_time_4");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_departure_time");
						bundle.putString("content_type", "departure_time_4");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 3:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_departure_time");
						b.set("&el", "departure_time_5");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_departure_time");
						bundle.putString("content_type", "departure_time_5");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					// No label exists past index 3, so any further slot would send nothing.
					default:
						break;
				}
			}
		}
		// Each of the 11 carrier slots sends a label built from that slot's carrier code;
		// unselected slots send nothing.
		for (int i = 0; i < filterMenu.activity.airCompanyFilters.length; i++) {
			if (filterMenu.activity.airCompanyFilters[i]) {
				switch (i) {
					case 0:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_ANA");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_ANA");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 1:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_JAL");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_JAL");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 2:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_SKY");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_SKY");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 3:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_ADO");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_ADO");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 4:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_SFJ");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_SFJ");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 5:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_SNA");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_SNA");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 6:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_APJ");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_APJ");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 7:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_FDA");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_FDA");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 8:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_JSA");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_JSA");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 9:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_WAJ");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_WAJ");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 10:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_filter_air_company");
						b.set("&el", "air_company_SJO");
						t.send(b.build());

						bundle.putString("item_id", "flight-filter_air_company");
						bundle.putString("content_type", "air_company_SJO");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					// Indices past 10 have no label and send nothing.
					default:
						break;
				}
			}
		}
		// Charge slots 0 to 4 are labelled charge_type_1 to charge_type_5, but slot 5 sends
		// charge_type_7 and slot 6 sends charge_type_6; the default slots 0, 2 and 6 therefore
		// send charge_type_1, charge_type_3 and charge_type_6.
		for (int i = 0; i < filterMenu.activity.chargeTypeFilters.length; i++) {
			if (filterMenu.activity.chargeTypeFilters[i]) {
				switch (i) {
					case 0:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_filter_charge_type");
						b.set("&el", "charge_type_1");
						t.send(b.build());

						bundle.putString("item_id", "flight-list_filter_charge_type");
						bundle.putString("content_type", "charge_type_1");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 1:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_filter_charge_type");
						b.set("&el", "charge_type_2");
						t.send(b.build());

						bundle.putString("item_id", "flight-list_filter_charge_type");
						bundle.putString("content_type", "charge_type_2");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 2:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_filter_charge_type");
						b.set("&el", "charge_type_3");
						t.send(b.build());

						bundle.putString("item_id", "flight-list_filter_charge_type");
						bundle.putString("content_type", "charge_type_3");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 3:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_filter_charge_type");
						b.set("&el", "charge_type_4");
						t.send(b.build());

						bundle.putString("item_id", "flight-list_filter_charge_type");
						bundle.putString("content_type", "charge_type_4");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 4:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_filter_charge_type");
						b.set("&el", "charge_type_5");
						t.send(b.build());

						bundle.putString("item_id", "flight-list_filter_charge_type");
						bundle.putString("content_type", "charge_type_5");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 5:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_filter_charge_type");
						b.set("&el", "charge_type_7");
						t.send(b.build());

						bundle.putString("item_id", "flight-list_filter_charge_type");
						bundle.putString("content_type", "charge_type_7");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					case 6:
						b = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_filter_charge_type");
						b.set("&el", "charge_type_6");
						t.send(b.build());

						bundle.putString("item_id", "flight-list_filter_charge_type");
						bundle.putString("content_type", "charge_type_6");
						this.filterMenu.activity.analytics.logEvent("select_content", bundle);

						break;
					default:
						break;
				}
			}
		}
	}
}
