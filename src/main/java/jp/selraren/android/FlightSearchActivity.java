/*
 * Hosts the flight-search condition screen and the pickers it opens, swapping fragments in one
 * container and tracking which one is on top in a stack of layout ids. The search fragment sits at
 * the bottom of that stack. Clicking an airport or the departure date hides it, adds a picker and
 * pushes that picker's layout id. Choosing a value writes it into the shared SearchCondition,
 * refreshes the search fragment and pops back. selectType, set when the airport picker opens,
 * decides whether a chosen airport fills the departure or the arrival slot, and the back key, the
 * home button and updateTitle all read the stack top.
 */
package jp.selraren.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import helper.FragmentTransactions;
import host.HostActivity;

import data.AirportNameResolver;

import r6.AreaAirportFragment;
import r6.DepartureAirportFragment;
import r6.FlightCalendarFragment;
import r6.FlightSearchFragment;

import app.async.ErrorDialog;

import w6.Airport;
import model.Area;
import w6.SearchCondition;

/**
 * 航空券検索条件設定
 */
public class FlightSearchActivity extends HostActivity implements FlightSearchFragment.Listener,
        DepartureAirportFragment.Listener, AreaAirportFragment.Listener, FlightCalendarFragment.Listener {

    /** アクションバー用 */
    public ActionBar actionBar;
    /** アクションバーのタイトル */
    public String title;
    /** 空港名リゾルバ */
    public AirportNameResolver airportNameResolver;

    /** フラグメントからフラグメントへの遷移制御に使用するタグを格納するスタック */
    public Stack<Integer> backStack;
    /** フラグメントマネージャー */
    public FragmentManager fragmentManager;

    /** 検索フラグメント */
    public FlightSearchFragment searchFragment;
    /** 出発空港選択フラグメント */
    public DepartureAirportFragment departureFragment;
    /** エリア内空港選択フラグメント */
    public AreaAirportFragment areaFragment;
    /** カレンダーフラグメント */
    public FlightCalendarFragment calendarFragment;

    /** 検索条件 */
    public SearchCondition searchCondition;
    /** 選択フラグ (1:出発空港 それ以外:到着空港) */
    public int selectType;

    /** 検索条件設定 => 出発日クリック */
    @Override
    public final void onDepartureDateClick() {
        // カレンダーを開く
        Calendar c = searchCondition.getDepartureDate();

        // The picker is created fresh on each click and seeded with the departure date held by the
        // shared search condition.
        calendarFragment = new FlightCalendarFragment();
        calendarFragment.selectedDate = c;

        // Hiding rather than removing keeps the search fragment and its state alive underneath, so
        // closeCalendar only has to show it again; the hide and the add are separate transactions
        // so each gets its own one-sided animation.
        FragmentTransaction outTransaction =
                FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_right);
        outTransaction.hide(searchFragment);
        outTransaction.commit();

        FragmentTransaction inTransaction =
                FragmentTransactions.begin(fragmentManager, R.anim.grow_from_right, 0);
        inTransaction.add(R.id.fragment_body, calendarFragment, null);
        inTransaction.commit();

        // onBackPressed and updateTitle look for this pushed layout id to recognise the calendar
        // as the top screen.
        backStack.push(R.layout.fragment_flight_calendar);

        updateTitle();
    }

    /** 空港選択 => エリア選択 */
    @Override
    public final void onAreaSelected(Area area) {
        // With a null or empty stack the area selection is ignored.
        if (backStack == null || backStack.size() == 0)
            return;

        areaFragment = new AreaAirportFragment();
        // The area is handed over through a static field of AreaAirportFragment, not the new
        // instance, so it is shared by every instance of that fragment.
        AreaAirportFragment.area = area;

        FragmentTransaction outTransaction =
                FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_right);
        // The airport picker is hidden, not removed, so going back from the area list can show it
        // again.
        outTransaction.hide(departureFragment);
        outTransaction.commit();

        FragmentTransaction inTransaction =
                FragmentTransactions.begin(fragmentManager, R.anim.grow_from_right, 0);
        inTransaction.add(R.id.fragment_body, areaFragment, null);
        inTransaction.commit();

        // After this push the stack reads search, airport picker, area list from bottom to top.
        backStack.push(R.layout.fragment_area_airport);

        updateTitle();
    }

    /** エリア内空港選択 => 空港決定 */
    @Override
    public final void onAreaAirportSelected(Airport airport) {
        if (backStack == null || backStack.size() == 0)
            return;

        // selectType was recorded by onAirportClick; 1 means the departure slot, any other value
        // the arrival slot.
        if (selectType == 1) {
            searchCondition.departureAirport = airport;
        } else {
            searchCondition.arrivalAirport = airport;
        }

        searchFragment.updateAirports();

        // back to search condition
        FragmentTransaction inTransaction =
                FragmentTransactions.begin(fragmentManager, R.anim.grow_from_left, 0);
        inTransaction.show(searchFragment);
        inTransaction.commit();

        FragmentTransaction outTransaction =
                FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_left);
        // Both pickers go in one transaction because the user jumps straight from the area list to
        // the search screen.
        outTransaction.remove(areaFragment);
        outTransaction.remove(departureFragment);
        outTransaction.commit();

        // The two pops match the pushes for the area list and the airport picker, leaving the
        // search layout on top again.
        backStack.pop(); // area
        backStack.pop(); // departure

        updateTitle();
    }

    /** 空港選択 => 空港決定 */
    @Override
    public final void onAirportSelected(Airport airport) {
        // Same slot choice as onAreaAirportSelected, but here the airport was picked directly from
        // the first picker with no area list in between.
        if (selectType == 1) {
            searchCondition.departureAirport = airport;
        } else {
            searchCondition.arrivalAirport = airport;
        }

        searchFragment.updateAirports();

        // back to search condition
        closeDepartureAirport();
    }

    /** 空港選択閉じる */
    public final void closeDepartureAirport() {
        // Also reached from onBackPressed when the airport picker is on top; with a null or empty
        // stack nothing is closed.
        if (backStack == null || backStack.size() == 0)
            return;

        FragmentTransaction outTransaction =
                FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_left);
        // Only one picker lies over the search screen on this path, so one removal and one pop
        // restore it.
        outTransaction.remove(departureFragment);
        outTransaction.commit();

        FragmentTransaction inTransaction =
                FragmentTransactions.begin(fragmentManager, R.anim.grow_from_left, 0);
        inTransaction.show(searchFragment);
        inTransaction.commit();

        backStack.pop();

        updateTitle();
    }

    /** カレンダー => 出発日の設定 */
    @Override
    public final void onDateSelected(Calendar c) {
        if (backStack == null || backStack.size() == 0)
            return;

        // A clone is stored so the search condition does not share the Calendar object passed in
        // by the calendar fragment; later changes to c do not reach it.
        searchCondition.departureDate = (Calendar) c.clone();
        searchFragment.updateDate(c);

        // back to search menu
        closeCalendar();
    }

    /** 出発日設定閉じる */
    public final void closeCalendar() {
        // Called both from onDateSelected and from onBackPressed when the calendar layout is on
        // top.
        FragmentTransaction inTransaction =
                FragmentTransactions.begin(fragmentManager, R.anim.grow_from_left, 0);
        inTransaction.show(searchFragment);
        inTransaction.commit();

        FragmentTransaction outTransaction =
                FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_left);
        outTransaction.remove(calendarFragment);
        outTransaction.commit();

        backStack.pop();
        updateTitle();
    }
    
    /** 出発空港または到着空港をクリック */
    @Override
    public final void onAirportClick(int type) {
        // The same picker serves both slots; the type argument only changes selectType, and with
        // it where the chosen airport is written and which title is shown.
        departureFragment = new DepartureAirportFragment();

        FragmentTransaction inTransaction =
                FragmentTransactions.begin(fragmentManager, R.anim.grow_from_right, 0);
        inTransaction.add(R.id.fragment_body, departureFragment, null);
        inTransaction.commit();

        FragmentTransaction outTransaction =
                FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_right);
        outTransaction.hide(searchFragment);
        outTransaction.commit();

        backStack.push(R.layout.fragment_departure_airport);
        // Stored before updateTitle, which reads it to choose between the departure and arrival
        // titles.
        selectType = type;

        updateTitle();
    }

    /** 起動意図 */
    public Intent launchIntent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The application-wide resolver turns an airport code taken from the intent into a display
        // name.
        airportNameResolver = ((TravelJpApplication) getApplication()).airportNameResolver;

        backStack = new Stack<>();
        // The picker callbacks above write into this same shared object.
        searchCondition = SearchCondition.instance;

        launchIntent = getIntent();
        // A launch carrying a click_action extra seeds the condition from its extras, and any
        // other launch resets it instead; a missing or empty airport id falls back to a fixed
        // default airport.
        if (launchIntent.hasExtra("click_action")) {
            String departureAirportId;
            Airport departureAirport;

            departureAirportId = launchIntent.getStringExtra("air_departure_airport_id");
            if (ErrorDialog.isEmpty(departureAirportId)) {
                departureAirport = new Airport("HND", "東京/羽田");
            } else {
                departureAirport = new Airport(departureAirportId,
                        airportNameResolver.resolveName(departureAirportId));
            }

            String destinationAirportId;
            Airport destinationAirport;

            destinationAirportId = launchIntent.getStringExtra("air_destination_airport_id");
            if (ErrorDialog.isEmpty(destinationAirportId)) {
                destinationAirport = new Airport("OKA", "沖縄/那覇");
            } else {
                destinationAirport = new Airport(destinationAirportId,
                        airportNameResolver.resolveName(destinationAirportId));
            }

            // default date is today + 3
            Calendar departureDate = Calendar.getInstance();
            // Starts from now plus three days, and each missing year, month or day extra takes its
            // part from this date; for example, opened on March 30 with no date extras gives April
            // 2.
            departureDate.setTime(new Date());
            departureDate.add(Calendar.DATE, 3);

            int year, month, date;

            String yearString = launchIntent.getStringExtra("air_departure_year");
            // Integer.parseInt throws NumberFormatException for a non-numeric extra, and nothing
            // here catches it.
            year = (ErrorDialog.isEmpty(yearString) ? departureDate.get(Calendar.YEAR) : Integer.parseInt(yearString));

            // month extra is 1-based
            String monthString = launchIntent.getStringExtra("air_departure_month");
            month = (ErrorDialog.isEmpty(monthString) ? departureDate.get(Calendar.MONTH) + 1 : Integer.parseInt(monthString));

            String dateString = launchIntent.getStringExtra("air_departure_date");
            date = (ErrorDialog.isEmpty(dateString) ? departureDate.get(Calendar.DATE) : Integer.parseInt(dateString));

            // Converts back to Calendar's 0-based month, so an extra of "8" becomes index 7.
            // Calendar is lenient by default, so a day such as 32 rolls into the next month. The
            // time of day stays at the current time.
            // A default day past the given month's end (the 30th for February) becomes its last day.
            departureDate.set(year, month - 1, 1);
            // Setting day 1 first puts the calendar in the target month before getActualMaximum is
            // read. Example: with only a month extra of "2" and a default day of 30, min(30, 28)
            // gives February 28 in a non-leap year, while an explicit day extra of "30" is set as
            // is.
            departureDate.set(Calendar.DATE, ErrorDialog.isEmpty(dateString) ? Math.min(date, departureDate.getActualMaximum(Calendar.DATE)) : date);

            searchCondition.departureAirport = departureAirport;
            searchCondition.arrivalAirport = destinationAirport;
            // A clone is stored so the condition does not share this local Calendar.
            searchCondition.departureDate = (Calendar) departureDate.clone();
        } else {
            searchCondition.reset();
        }

        fragmentManager = getSupportFragmentManager();

        searchFragment = new FlightSearchFragment();

        FragmentTransaction transaction = FragmentTransactions.begin(fragmentManager,
                R.anim.cross_fade_open,
                R.anim.cross_fade_close);
        // replace clears the container, so at start-up the search fragment is the only fragment in
        // it.
        transaction.replace(R.id.fragment_body, searchFragment);
        transaction.commit();

        // The bottom entry; when it is on top, back falls to the default branch and finishes the
        // activity.
        backStack.push(R.layout.fragment_flight_search);

        // Kept in a field because updateTitle restores it once the search screen is back on top.
        title = "航空券";

        // アクションバー
        actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /** オプションメニュー作成 */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.flight_search_condition_activity_actions, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /** アクションバーアイテムクリック処理 */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow is routed through onBackPressed so it closes the top picker the
                // same way the back key does.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        if (backStack == null || backStack.size() == 0)
            return;

        // Each case closes only the screen named by the top layout id.
        int topLayoutId = backStack.peek();
        switch (topLayoutId) {
            case R.layout.fragment_area_airport:
                if (backStack == null || backStack.size() == 0)
                    return;

                FragmentTransaction inTransaction =
                        FragmentTransactions.begin(fragmentManager, R.anim.grow_from_left, 0);
                // Back from the area list returns to the still-hidden airport picker rather than
                // the search screen, popping a single entry.
                inTransaction.show(departureFragment);
                inTransaction.commit();

                FragmentTransaction outTransaction =
                        FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_left);
                outTransaction.remove(areaFragment);
                outTransaction.commit();

                backStack.pop();

                updateTitle();
                break;
            case R.layout.fragment_departure_airport:
                closeDepartureAirport();
                break;
            case R.layout.fragment_flight_calendar:
                closeCalendar();
                break;
            default:
                // Reached when the search layout is on top, which ends the activity.
                finish();
                break;
        }
    }

    /** アクションバーのタイトル設定 */
    public final void updateTitle() {
        if (backStack == null || backStack.size() == 0)
            return;

        int fragmentId = backStack.peek();
        // The calendar and both airport lists have fixed titles, the airport ones chosen by
        // selectType; any other layout gets the stored title.
        switch (fragmentId) {
            case R.layout.fragment_flight_calendar:
                actionBar.setTitle("出発日");
                break;
            case R.layout.fragment_area_airport:
            case R.layout.fragment_departure_airport:
                if (selectType == 1) {
                    actionBar.setTitle("出発空港");
                } else {
                    actionBar.setTitle("到着空港");
                }
                break;
            default:
                actionBar.setTitle(title);
                break;
        }
    }
}
