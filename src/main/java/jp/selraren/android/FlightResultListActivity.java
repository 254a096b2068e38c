/*
 * Hosts the flight result screen. onCreate may rebuild the shared search condition from launch
 * extras, starts a background FlightLoadTask, seeds the three filter arrays, shows
 * FlightResultFragment and titles the action bar. Loaded flights arrive in onFlightLoaded, which
 * filters, sorts and enables the sort and refine items; those items open a sort dialog built here
 * and the filter dialog from FlightFilterMenuListener, both of which write the public sortType and
 * filter arrays. Tapping a flight lays a detail fragment over the list and pushes a marker onto
 * screenStack; back pops it, and updateToolbar matches titles and menu items to the top marker.
 */
package jp.selraren.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import androidx.appcompat.app.ActionBar;

import common.AnalyticsUtils;
import host.HostActivity;

import data.AirportNameResolver;
import data.FlightRepository;

import executor.AppExecutors;

import fragment.FlightResultFragment;
import fragment.TicketDetailFragment;

import w6.Airport;
import model.Flight;
import w6.SearchCondition;

import task.FlightLoadTask;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;
import app.util.StringFormat;

import helper.FragmentTransactions;

/**
 * Acts as both the result fragment's listener and the load task's callback.
 */
public class FlightResultListActivity extends HostActivity implements FlightResultFragment.FlightResultFragmentListener,
		FlightLoadTask.FlightLoadCallback {

	/**
	 * Self reference used by the anonymous menu listeners, which need the activity as their
	 * Context.
	 */
	public FlightResultListActivity activity;
	public FirebaseAnalytics analytics;

	public MenuItem sortItem;
	public MenuItem refineItem;
	public MenuItem infoItem;

	/**
	 * Fragment manager shared by the list and detail transactions.
	 */
	public FragmentManager fragmentManager;
	public FlightResultFragment resultFragment;
	public TicketDetailFragment ticketDetailFragment;

	/**
	 * Layout ids are used as screen markers: the list marker is pushed in onCreate and the detail
	 * marker each time a flight opens.
	 */
	public Stack<Integer> screenStack;

	public FlightRepository flightRepository;
	/**
	 * Filled only by successful loads; onCreateOptionsMenu treats a non-empty map as the sign that
	 * flights already arrived.
	 */
	public HashMap<String, List<Flight>> flightsByKey;
	public FlightLoadTask loadTask;

	public ActionBar actionBar;
	public String routeTitle;
	public String dateTitle;
	public String detailTitle;
	public String detailSubtitle;

	/**
	 * One slot per dialog row: 4 departure times, 11 carriers and 7 charge types, sized in
	 * onCreate; boxed values that are unboxed wherever they are read.
	 */
	public Boolean[] departureTimeFilters;
	public Boolean[] airCompanyFilters;
	public Boolean[] chargeTypeFilters;

	// Sorts
	public static final int SORT_BY_TIME_ASC = 0;
	public static final int SORT_BY_TIME_DESC = 1;
	public static final int SORT_BY_PRICE = 2;
	/**
	 * Sorting by price is the default until the sort dialog changes it.
	 */
	public int sortType = SORT_BY_PRICE;

	public Intent intent;
	public AirportNameResolver airportNameResolver;
	public SearchCondition searchCondition;

	@Override
	public final void onBackPressed() {
		// With no marker there is nothing to go back from, so back does nothing, not even finish.
		if (screenStack == null || screenStack.size() == 0) {
			return;
		}
		// go back
		if (screenStack.peek() != R.layout.fragment_air_company_ticket_detail) {
			// Any top marker other than detail, in practice the list, closes the activity.
			this.finish();
		} else {
			// The detail fragment is removed rather than hidden, so each opened flight gets a new
			// fragment.
			FragmentTransaction hideTransaction = FragmentTransactions.begin(fragmentManager, 0,
					R.anim.shrink_from_left);
			hideTransaction.remove(ticketDetailFragment);
			hideTransaction.commit();

			FragmentTransaction showTransaction = FragmentTransactions.begin(fragmentManager,
					R.anim.grow_from_left, 0);
			showTransaction.show(resultFragment);
			showTransaction.commit();

			// Popping before updateToolbar makes the list marker the top again, so the route
			// titles and the sort and refine items return.
			screenStack.pop();
			updateToolbar();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		activity = this;

		// The name resolver and flight repository come from the application object, shared across
		// screens.
		this.airportNameResolver = ((TravelJpApplication) getApplication()).airportNameResolver;
		// SearchCondition.instance is shared state: the extras below change it for every reader,
		// not just this screen.
		this.searchCondition = SearchCondition.instance;
		this.analytics = FirebaseAnalytics.getInstance(this);

		this.intent = getIntent();

		// Only a launch carrying click_action overrides the search condition; otherwise
		// SearchCondition.instance is used as it stands.
		if (this.intent.hasExtra("click_action")) {
			// 条件をセット
			String departureAirportId = this.intent.getStringExtra("air_departure_airport_id");
			String departureAirportName = "";
			Airport departureAirport = null;
			// A missing departure id falls back to a fixed default airport, and a given id takes
			// its display name from the resolver.
			if (ErrorDialog.isNullOrEmpty(departureAirportId)) {
				departureAirport = new Airport("HND", "東京/羽田");
			} else {
				departureAirportName = this.airportNameResolver.resolveName(departureAirportId);
				departureAirport = new Airport(departureAirportId, departureAirportName);
			}

			String arrivalAirportId = this.intent.getStringExtra("air_destination_airport_id");
			String arrivalAirportName = "";
			Airport arrivalAirport = null;
			if (ErrorDialog.isNullOrEmpty(arrivalAirportId)) {
				arrivalAirport = new Airport("OKA", "沖縄/那覇");
			} else {
				arrivalAirportName = this.airportNameResolver.resolveName(arrivalAirportId);
				arrivalAirport = new Airport(arrivalAirportId, arrivalAirportName);
			}

			// The default date is three days after now.
			Date date = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DAY_OF_MONTH, 3);

			String year = intent.getStringExtra("air_departure_year");
			String month = intent.getStringExtra("air_departure_month");
			String day = intent.getStringExtra("air_departure_date");
			// Year, month and day extras are parsed with Integer.parseInt, which throws
			// NumberFormatException on a non-numeric value; the month extra is 1-based and missing
			// parts come from the date three days ahead.
			int y = !ErrorDialog.isNullOrEmpty(year) ? Integer.parseInt(year) : c.get(Calendar.YEAR);
			int m = !ErrorDialog.isNullOrEmpty(month) ? Integer.parseInt(month) : c.get(Calendar.MONTH) + 1;
			int d = !ErrorDialog.isNullOrEmpty(day) ? Integer.parseInt(day) : c.get(Calendar.DAY_OF_MONTH);
			// Calendar is lenient by default, so a day past the month's end rolls into the
			// following month. The time of day stays at the current time.
			// A default day past the given month's end becomes its last day.
			c.set(y, m - 1, 1);
			// Worked example: the default day is 31 and the month extra is 2 in a non-leap year;
			// the calendar is set to the 1st of February, whose actual maximum is 28, so the day
			// becomes 28. A given day is used as it is.
			c.set(Calendar.DAY_OF_MONTH, ErrorDialog.isNullOrEmpty(day) ? Math.min(d, c.getActualMaximum(Calendar.DAY_OF_MONTH)) : d);

			// Writes into the shared SearchCondition.instance, which the title code below
			// reads back.
			this.searchCondition.departureAirport = departureAirport;
			this.searchCondition.arrivalAirport = arrivalAirport;
			// A clone is stored so that later changes to c do not reach the stored date.
			this.searchCondition.departureDate = (Calendar) c.clone();
		}

		// データを取ってくる
		this.flightRepository = ((TravelJpApplication) getApplication()).flightRepository;
		this.flightsByKey = new HashMap<>();

		// The load runs on the shared network executor; its result returns through onFlightLoaded.
		if (this.loadTask == null) {
			this.loadTask = new FlightLoadTask(this.flightRepository, this);
			this.loadTask.executeOnExecutor(AppExecutors.networkExecutor);
		}

		// 出発時間帯の初期化
		this.departureTimeFilters = new Boolean[4];
		for (int i = 0; i < this.departureTimeFilters.length; i++) {
			this.departureTimeFilters[i] = true;
		}

		// 会社の初期化
		this.airCompanyFilters = new Boolean[11];
		for (int i = 0; i < this.airCompanyFilters.length; i++) {
			this.airCompanyFilters[i] = true;
		}

		// 購入種別の初期化
		this.chargeTypeFilters = new Boolean[7];
		for (int i = 0; i < this.chargeTypeFilters.length; i++) {
			// Only charge slots 0, 2 and 6 start on, so 3 of the 7 are selected at launch.
			if (i == 0 || i == 2 || i == 6) {
				this.chargeTypeFilters[i] = true;
			} else {
				this.chargeTypeFilters[i] = false;
			}
		}

		// Fragment stack for back operation
		this.screenStack = new Stack<>();

		// Create fragments
		this.fragmentManager = this.getSupportFragmentManager();
		this.resultFragment = new FlightResultFragment();
		// The listener is set on a static field, so the fragment calls back into whichever
		// activity set it most recently.
		FlightResultFragment.listener = this;

		// Show result
		FragmentTransaction beginTransaction = FragmentTransactions.begin(fragmentManager,
				R.anim.cross_fade_open, R.anim.cross_fade_close);
		beginTransaction.replace(R.id.fragment_body, this.resultFragment);
		beginTransaction.commit();
		// The list marker sits at the bottom of the stack for the whole life of the activity.
		this.screenStack.push(R.layout.fragment_flight_result_list);

		// Setup the action bar
		this.actionBar = this.getSupportActionBar();
		// Read after any change made from the extras, so the titles show the condition this screen
		// uses.
		SearchCondition condition = SearchCondition.instance;
		String departureName = condition.departureAirport.name;
		String arrivalName = condition.arrivalAirport.name;
		Calendar depDate = condition.getDepartureDate();
		int month = depDate.get(Calendar.MONTH) + 1;
		int day = depDate.get(Calendar.DAY_OF_MONTH);
		int dayOfWeek = depDate.get(Calendar.DAY_OF_WEEK);
		String weekday = "";
		// Maps Calendar's day-of-week constants to one-character weekday labels; every value
		// Calendar returns is covered.
		switch (dayOfWeek) {
			case Calendar.MONDAY:
				weekday = "月";
				break;
			case Calendar.TUESDAY:
				weekday = "火";
				break;
			case Calendar.WEDNESDAY:
				weekday = "水";
				break;
			case Calendar.THURSDAY:
				weekday = "木";
				break;
			case Calendar.FRIDAY:
				weekday = "金";
				break;
			case Calendar.SATURDAY:
				weekday = "土";
				break;
			case Calendar.SUNDAY:
				weekday = "日";
				break;
		}
		this.routeTitle = StringFormat.concat(departureName, " - ", arrivalName);
		// For example, a date of 5 March that falls on a Friday gives "3月5日（金）", with the month
		// converted from Calendar's 0-based value.
		this.dateTitle = "" + month + "月" + day + "日" + "（" + weekday + "）";
		this.actionBar.setTitle(routeTitle);
		this.actionBar.setSubtitle(dateTitle);
		this.actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.flight_activity_actions, menu);

		// Setup
		this.sortItem = menu.findItem(R.id.action_sort);
		// Opens the sort dialog; the radio buttons start at the current sortType.
		this.sortItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override public boolean onMenuItemClick(MenuItem item) {
				AnalyticsUtils.sendScreenView(((TravelJpApplication) activity.getApplication()).getTracker(), "flight_sort");
				analytics.setCurrentScreen(activity, "flight_sort", null);
				// 並び順選択ダイアログ
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// Get dialog view and set data
				LayoutInflater inflater = activity.getLayoutInflater();
				View view = inflater.inflate(R.layout.flight_ticket_sort_type_dialog, null);

				final RadioGroup sortGroup = view.findViewById(R.id.sort_type);
				RadioButton rbEarlyTime = view.findViewById(R.id.sort_by_early_time);
				RadioButton rbLateTime = view.findViewById(R.id.sort_by_late_time);
				RadioButton rbPrice = view.findViewById(R.id.sort_by_price);

				switch (sortType) {
					case SORT_BY_TIME_ASC:
						rbEarlyTime.setChecked(true);
						break;
					case SORT_BY_TIME_DESC:
						rbLateTime.setChecked(true);
						break;
					case SORT_BY_PRICE:
						rbPrice.setChecked(true);
						break;
				}

				builder.setView(view);

				builder.setPositiveButton("決定", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int id) {
						// RadioGroup returns -1 when nothing is checked, in which case no branch
						// runs and sortType stays as it was.
						int checkedId = sortGroup.getCheckedRadioButtonId();
						// Filters are applied before sorting, in the same order as the filter
						// dialog's confirm and onFlightLoaded.
						resultFragment.applyFilters(departureTimeFilters, airCompanyFilters, chargeTypeFilters);
						Bundle bundle;
						// Each branch saves the choice in sortType, sorts, and reports the choice
						// to both the tracker and Firebase Analytics.
						if (checkedId == R.id.sort_by_early_time) {
							sortType = SORT_BY_TIME_ASC;

							if (resultFragment != null) {
								resultFragment.sortByTimeAsc();
							}

							AnalyticsTracker tracker = ((TravelJpApplication) activity.getApplication()).getTracker();
							AnalyticsEventBuilder event = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_sort");
							event.set("&el", "sort_by_time_asc");
							tracker.send(event.build());

							bundle = new Bundle();
							bundle.putString("item_id", "flight-list_sort");
							bundle.putString("content_type", "sort_by_time_asc");
							analytics.logEvent("select_content", bundle);
						} else if (checkedId == R.id.sort_by_late_time) {
							sortType = SORT_BY_TIME_DESC;

							if (resultFragment != null) {
								resultFragment.sortByTimeDesc();
							}

							AnalyticsTracker tracker = ((TravelJpApplication) activity.getApplication()).getTracker();
							AnalyticsEventBuilder event = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_sort");
							event.set("&el", "sort_by_time_desc");
							tracker.send(event.build());

							bundle = new Bundle();
							bundle.putString("item_id", "flight-list_sort");
							bundle.putString("content_type", "sort_by_time_desc");
							analytics.logEvent("select_content", bundle);
						} else if (checkedId == R.id.sort_by_price) {
							sortType = SORT_BY_PRICE;

							if (resultFragment != null) {
								resultFragment.sortByPrice();
							}

							AnalyticsTracker tracker = ((TravelJpApplication) activity.getApplication()).getTracker();
							AnalyticsEventBuilder event = AnalyticsUtils.createEvent("&ec", "flight", "&ea", "flight_list_sort");
							event.set("&el", "sort_by_price");
							tracker.send(event.build());

							bundle = new Bundle();
							bundle.putString("item_id", "flight-list_sort");
							bundle.putString("content_type", "sort_by_price");
							analytics.logEvent("select_content", bundle);
						}
						// Returns to the first row whichever sort was chosen.
						ListFragment listFragment = resultFragment;
						if (listFragment.getListView() != null) {
							listFragment.getListView().smoothScrollToPosition(0);
						}
					}
				});

				builder.show();

				return true;
			}
		});

		this.refineItem = menu.findItem(R.id.action_research);
		// One filter listener is created per menu creation and reused for every opening of the
		// filter dialog.
		this.refineItem.setOnMenuItemClickListener(new FlightFilterMenuListener(this));

		// Both items start disabled until flights are loaded.
		setSortAndRefineEnabled(false);
		// 便の取得がメニューより先に終わっていれば使えるようにする
		if (!this.flightsByKey.isEmpty()) {
			setSortAndRefineEnabled(true);
		}

		this.infoItem = menu.findItem(R.id.action_info);
		this.infoItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// Get dialog view and set data
				LayoutInflater inflater = activity.getLayoutInflater();
				View view = inflater.inflate(R.layout.dialog_flight_result_info, null);

				builder.setView(view);
				builder.create();
				builder.show();

				return true;
			}
		});
		// The info item is shown only on the detail screen; updateToolbar turns it on and off.
		this.infoItem.setVisible(false);

		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home arrow follows the same path as back: it closes the list screen or returns from
		// the detail screen.
		if (id == android.R.id.home) {
			this.onBackPressed();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Makes the action bar match the top marker: detail shows the carrier and flight number titles
	 * and only the info item; the list shows the route and date titles with sort and refine.
	 */
	public final void updateToolbar() {
		if (this.screenStack == null || this.screenStack.size() == 0) {
			return;
		}

		switch (this.screenStack.peek()) {
			case R.layout.fragment_air_company_ticket_detail:
				this.actionBar.setTitle(detailTitle);
				this.actionBar.setSubtitle(detailSubtitle);
				this.sortItem.setVisible(false);
				this.refineItem.setVisible(false);
				this.infoItem.setVisible(true);

				break;
			case R.layout.fragment_flight_result_list:
				this.actionBar.setTitle(this.routeTitle);
				this.actionBar.setSubtitle(this.dateTitle);
				this.sortItem.setVisible(true);
				this.refineItem.setVisible(true);
				this.infoItem.setVisible(false);

				break;
			default:
				break;
		}
	}

	public final void setSortAndRefineEnabled(boolean enabled) {
		// Called from onFlightLoaded as well, possibly before the menu has been created; in that
		// case it does nothing.
		if (sortItem == null || refineItem == null) {
			return;
		}

		// Besides being enabled or disabled, each item gets its matching on or off icon.
		if (!enabled) {
			this.sortItem.setEnabled(false);
			this.refineItem.setEnabled(false);
			this.sortItem.setIcon(R.drawable.icon_sort_off);
			this.refineItem.setIcon(R.drawable.icon_refine_off);
		} else {
			this.sortItem.setEnabled(true);
			this.refineItem.setEnabled(true);
			this.sortItem.setIcon(R.drawable.icon_sort);
			this.refineItem.setIcon(R.drawable.icon_refine);
		}
	}

	/**
	 * Receives the flights of the search condition from FlightLoadTask: they go into flightsByKey and
	 * the result list, the current filters and sort are applied, and sort and refine are enabled. A
	 * failed load shows the error dialog.
	 */
	@Override
	public final void onFlightLoaded(String key, AsyncExecutionResult<List<Flight>> result) {
		// A failed load leaves flightsByKey empty and the menu items disabled.
		if (!result.success) {
			ErrorDialog.showError(result.error, this);
			return;
		}
		// The map is keyed by whatever key the load task reports.
		this.flightsByKey.put(key, result.value);
		this.resultFragment.setFlights(result.value);
		// Filters and sort chosen before the flights arrived are applied here; a sortType other
		// than the two time sorts falls through to price.
		this.resultFragment.applyFilters(departureTimeFilters, airCompanyFilters, chargeTypeFilters);
		if (sortType == SORT_BY_TIME_ASC) {
			this.resultFragment.sortByTimeAsc();
		} else if (sortType == SORT_BY_TIME_DESC) {
			this.resultFragment.sortByTimeDesc();
		} else {
			this.resultFragment.sortByPrice();
		}
		// The empty message is refreshed once for the new data; the filter dialog's confirm
		// handles the later changes.
		this.resultFragment.updateEmptyMessage();
		setSortAndRefineEnabled(true);
	}

	/**
	 * A tapped flight opens TicketDetailFragment over the list; onBackPressed returns to the list.
	 */
	@Override
	public final void onFlightSelected(Flight flight) {
		this.ticketDetailFragment = new TicketDetailFragment();
		this.ticketDetailFragment.flight = flight;
		// Detail titles are saved so updateToolbar can restore them; the subtitle joins the list's
		// route and date titles.
		this.detailTitle = StringFormat.concat(flight.airCompanyName, " ", flight.flightNo);
		this.detailSubtitle = StringFormat.concat(this.routeTitle, " ", this.dateTitle);

		// The list is hidden rather than removed, so onBackPressed can show it again with its
		// filters and sort intact.
		FragmentTransaction hideTransaction = FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_right);
		hideTransaction.hide(resultFragment);
		hideTransaction.commit();

		FragmentTransaction showTransaction = FragmentTransactions.begin(fragmentManager, R.anim.grow_from_right, 0);
		showTransaction.add(R.id.fragment_body, this.ticketDetailFragment, null);
		showTransaction.commit();

		// Pushing the detail marker before updateToolbar switches the titles and menu items to the
		// detail set.
		this.screenStack.push(R.layout.fragment_air_company_ticket_detail);
		updateToolbar();
	}
}
