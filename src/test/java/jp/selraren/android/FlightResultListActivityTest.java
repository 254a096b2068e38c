/*
 * Robolectric tests of the flight result list, run against a local API stub that is started before
 * each test and stopped after. open() launches the activity with a push-style intent for a route
 * and date, then waits until the fetched flights are stored by key and the sort menu item exists.
 * Helpers invoke the sort or refine menu item, take the latest dialog and confirm it with its
 * positive button. Results are read back from the ListView and compared with the stub's fixed
 * flights. The filter dialog flips the activity's Boolean flag arrays in place, so tests assert on
 * those arrays directly.
 */
package jp.selraren.android;

import static jp.selraren.android.FlightTestSupport.idle;
import static jp.selraren.android.FlightTestSupport.pushIntent;
import static jp.selraren.android.FlightTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiStubServer;
import model.Flight;

@RunWith(RobolectricTestRunner.class)
public class FlightResultListActivityTest {

    /** Row ids of the filter dialog in array order: departure times, air companies, charge types. */
    private static final int[] TIME_ROWS = {R.id.flight_time_morning_item, R.id.flight_time_noon_item,
            R.id.flight_time_afternoon_item, R.id.flight_time_evening_item};
    /**
     * Eleven company rows; their index order must match airCompanyFilters, which checkToggles
     * checks through the array lengths.
     */
    private static final int[] COMPANY_ROWS = {R.id.flight_air_company_ana, R.id.flight_air_company_jal,
            R.id.flight_air_company_skymark, R.id.flight_air_company_air_do, R.id.flight_air_company_starflyer,
            R.id.flight_air_company_sna, R.id.flight_air_company_peach, R.id.flight_air_company_fda,
            R.id.flight_air_company_jetstar, R.id.flight_air_company_vanilla_air, R.id.flight_air_company_springjp};
    /**
     * Seven charge-type rows whose indices match chargeTypeFilters, so round trip is index 1 and
     * silver discount index 4.
     */
    private static final int[] CHARGE_ROWS = {R.id.flight_fare_type_normal_item, R.id.flight_fare_type_round_trip_item,
            R.id.flight_fare_type_early_booking_discount_item, R.id.flight_fare_type_handicapped_discount_item,
            R.id.flight_fare_type_silver_discount_item, R.id.flight_fare_type_special_person_discount_item,
            R.id.flight_fare_type_others_item};

    /**
     * A fresh stub server per test, set up in setUp and stopped in tearDown.
     */
    private ApiStubServer server;
    private FlightResultListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startApi();
    }

    @After
    public void tearDown() {
        FlightTestSupport.stopServer(server);
    }

    private void open(String departure, String destination, String year, String month, String day) throws Exception {
        ActivityController<FlightResultListActivity> controller = Robolectric.buildActivity(FlightResultListActivity.class,
                pushIntent(FlightResultListActivity.class, departure, destination, year, month, day));
        activity = controller.setup().get();
        // The flights and the menu arrive separately, and clickMenu dereferences sortItem, so
        // open() waits for both.
        waitFor(() -> !activity.flightsByKey.isEmpty() && activity.sortItem != null);
    }

    /**
     * Reads the fragment's shown-flight list, as opposed to listedFlightNos, which reads what the
     * ListView displays.
     */
    private List<String> shownFlightNos() {
        List<String> nos = new ArrayList<>();
        for (Flight flight : activity.resultFragment.shownFlights) {
            nos.add(flight.flightNo);
        }
        return nos;
    }

    /** The list as the ListView shows it (row 0 is the count header). */
    private List<String> listedFlightNos() {
        ListView list = activity.resultFragment.getListView();
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The instanceof check skips the count header at row 0 and any other non-flight row.
            if (item instanceof Flight) {
                nos.add(((Flight) item).flightNo);
            }
        }
        return nos;
    }

    private AlertDialog clickMenu(int itemId) {
        // Any id other than the sort id maps to the refine item; the cast to MenuItemImpl gives
        // invoke(), which runs the item's click handling as a tap would.
        MenuItemImpl item = (MenuItemImpl) (itemId == R.id.action_sort ? activity.sortItem : activity.refineItem);
        assertTrue(item.isEnabled());
        item.invoke();
        idle();
        // The latest dialog is the one the menu item just opened; it is cast to the appcompat
        // AlertDialog to reach its buttons.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    private void confirm(AlertDialog dialog) {
        // The positive button applies the dialog's choice, and idle() lets the list redraw before
        // it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void sortBy(int radioId) {
        AlertDialog dialog = clickMenu(R.id.action_sort);
        ((RadioButton) dialog.findViewById(radioId)).setChecked(true);
        confirm(dialog);
    }

    @Test
    public void pushLaunchListsTheFlightsOfItsAirportsAndDateByPrice() throws Exception {
        open("HND", "OKA", "2027", "1", "15");

        // The last request must be the flight query, with the date's slashes encoded as %2F; the
        // message prints every request if it fails.
        assertTrue(server.requests.toString(), server.requests.get(server.requests.size() - 1).contains(
                "/flight?departure_airport=HND&destination_airport=OKA&departure_date=2027%2F01%2F15"));
        // Results are keyed as departure-destination-yyyy/MM/dd.
        assertEquals("HND-OKA-2027/01/15", activity.flightsByKey.keySet().iterator().next());
        // 9 flights of that route and date (not the 16th, not CTS); charge types 1 and 4 start unselected
        assertEquals(9, activity.resultFragment.flights.size());
        // Seven of the nine flights are listed, cheapest first, because two charge types start
        // filtered out.
        assertEquals(Arrays.asList("MM557", "BC517", "NH993", "JL917", "BC501", "NH479", "JL903"), listedFlightNos());
        assertEquals("東京/羽田 - 沖縄/那覇", activity.getSupportActionBar().getTitle().toString());
        // The subtitle shows month, day and weekday, with no year.
        assertEquals("1月15日（金）", activity.getSupportActionBar().getSubtitle().toString());
        assertTrue(activity.sortItem.isEnabled());
        assertTrue(activity.refineItem.isEnabled());
    }

    @Test
    public void eachSortOrdersTheList() throws Exception {
        open("HND", "OKA", "2027", "1", "15");

        sortBy(R.id.sort_by_early_time);
        assertEquals(FlightResultListActivity.SORT_BY_TIME_ASC, activity.sortType);
        // Early-time sort orders by departure time ascending; late-time sort is the exact reverse.
        assertEquals(Arrays.asList("BC501", "NH993", "JL903", "MM557", "JL917", "NH479", "BC517"), listedFlightNos());

        sortBy(R.id.sort_by_late_time);
        assertEquals(FlightResultListActivity.SORT_BY_TIME_DESC, activity.sortType);
        assertEquals(Arrays.asList("BC517", "NH479", "JL917", "MM557", "JL903", "NH993", "BC501"), listedFlightNos());

        sortBy(R.id.sort_by_price);
        assertEquals(FlightResultListActivity.SORT_BY_PRICE, activity.sortType);
        // Switching back to price restores the order the screen opened with.
        assertEquals(Arrays.asList("MM557", "BC517", "NH993", "JL917", "BC501", "NH479", "JL903"), listedFlightNos());
    }

    @Test
    public void departureTimeFilterKeepsTheMatchingFlights() throws Exception {
        open("HND", "OKA", "2027", "1", "15");
        sortBy(R.id.sort_by_early_time);

        AlertDialog dialog = clickMenu(R.id.action_research);
        // Clears the time rows, ticks only afternoon and selects every charge type, so a flight of
        // charge type 4 can appear.
        dialog.findViewById(R.id.departure_time_clear).performClick();
        dialog.findViewById(R.id.flight_time_afternoon_item).performClick();
        dialog.findViewById(R.id.charge_type_select_all).performClick();
        confirm(dialog);

        // 13:00-16:59, every charge type: JL917 14:10, 6J59 16:30 (re-sorted by time)
        assertEquals(Arrays.asList("JL917", "6J59"), listedFlightNos());
        // With matches left, the list container shows and the empty container is gone.
        assertEquals(View.VISIBLE, activity.resultFragment.listContainer.getVisibility());
        assertEquals(View.GONE, activity.resultFragment.emptyContainer.getVisibility());
    }

    @Test
    public void airCompanyFilterKeepsTheMatchingFlights() throws Exception {
        open("HND", "OKA", "2027", "1", "15");

        AlertDialog dialog = clickMenu(R.id.action_research);
        // Clears the companies and ticks two; the charge-type flags stay at their defaults.
        dialog.findViewById(R.id.air_company_time_clear).performClick();
        dialog.findViewById(R.id.flight_air_company_ana).performClick();
        dialog.findViewById(R.id.flight_air_company_sna).performClick();
        confirm(dialog);

        // ANA and SNA with charge types 0, 2, 6: NH993 18500, NH479 39000 (6J59 is charge type 4)
        assertEquals(Arrays.asList("NH993", "NH479"), listedFlightNos());
    }

    @Test
    public void chargeTypeFilterKeepsTheMatchingFlights() throws Exception {
        open("HND", "OKA", "2027", "1", "15");

        AlertDialog dialog = clickMenu(R.id.action_research);
        // Clears the charge types and ticks rows 1 and 4, which the asserted flag array mirrors.
        dialog.findViewById(R.id.charge_type_clear).performClick();
        dialog.findViewById(R.id.flight_fare_type_round_trip_item).performClick();
        dialog.findViewById(R.id.flight_fare_type_silver_discount_item).performClick();
        confirm(dialog);

        assertEquals(Arrays.asList("6J59", "NH469"), listedFlightNos());
        assertArrayEquals(new Boolean[] {false, true, false, false, true, false, false}, activity.chargeTypeFilters);
    }

    @Test
    public void filterWithNothingLeftShowsTheEmptyMessage() throws Exception {
        open("HND", "OKA", "2027", "1", "15");

        AlertDialog dialog = clickMenu(R.id.action_research);
        dialog.findViewById(R.id.air_company_time_clear).performClick();
        // Leaves only one company ticked, one that has no flights on this route.
        dialog.findViewById(R.id.flight_air_company_fda).performClick();
        confirm(dialog);

        assertEquals(0, listedFlightNos().size());
        assertEquals(View.GONE, activity.resultFragment.listContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.resultFragment.emptyContainer.getVisibility());
        // An empty result caused by filtering adds a second line asking to change the conditions,
        // unlike the route with no flights at all.
        assertEquals("検索結果0件\n絞り込み条件を変更してください。", activity.resultFragment.emptyMessage.getText().toString());

        // selecting all again brings the list back
        dialog = clickMenu(R.id.action_research);
        dialog.findViewById(R.id.air_company_time_select_all).performClick();
        confirm(dialog);
        // Seven flights return rather than nine because the default charge-type filter still
        // applies.
        assertEquals(7, listedFlightNos().size());
        assertEquals(View.VISIBLE, activity.resultFragment.listContainer.getVisibility());
        // Once rows show again, the empty message is reset to an empty string.
        assertEquals("", activity.resultFragment.emptyMessage.getText().toString());
    }

    @Test
    public void routeWithoutFlightsShowsTheEmptyMessage() throws Exception {
        // This route returns no flights from the stub, so the list is empty before any filter
        // runs.
        open("HND", "ISG", "2027", "1", "15");

        assertEquals(0, activity.resultFragment.flights.size());
        assertEquals(View.VISIBLE, activity.resultFragment.emptyContainer.getVisibility());
        // Only the count line is shown, since no filter caused the empty result.
        assertEquals("検索結果0件", activity.resultFragment.emptyMessage.getText().toString());
        assertEquals("東京/羽田 - 石垣", activity.getSupportActionBar().getTitle().toString());
    }

    /** The 22 row toggles, 3 select-all and 3 clear listeners flip exactly their own flags and boxes. */
    @Test
    public void filterDialogListenersToggleClearAndSelectAllAsWritten() throws Exception {
        open("HND", "OKA", "2027", "1", "15");
        AlertDialog dialog = clickMenu(R.id.action_research);

        checkToggles(dialog, TIME_ROWS, activity.departureTimeFilters);
        checkToggles(dialog, COMPANY_ROWS, activity.airCompanyFilters);
        checkToggles(dialog, CHARGE_ROWS, activity.chargeTypeFilters);

        // Select-all and clear each use the "on" colour when usable and the "off" colour when
        // their action is already in effect.
        int on = activity.getResources().getColor(R.color.flight_filter_select_all_text_on);
        int off = activity.getResources().getColor(R.color.flight_filter_select_all_text_off);
        checkSetAll(dialog, R.id.departure_time_select_all, R.id.departure_time_clear, TIME_ROWS, activity.departureTimeFilters, on, off);
        checkSetAll(dialog, R.id.air_company_time_select_all, R.id.air_company_time_clear, COMPANY_ROWS, activity.airCompanyFilters, on, off);
        checkSetAll(dialog, R.id.charge_type_select_all, R.id.charge_type_clear, CHARGE_ROWS, activity.chargeTypeFilters, on, off);
    }

    /**
     * For each row: snapshot the flags, click it, and check that only that flag flipped and that
     * every checkbox matches its flag, then click again to restore the snapshot; this works
     * because flags is the live array the dialog changes.
     */
    private void checkToggles(AlertDialog dialog, int[] rows, Boolean[] flags) {
        assertEquals(rows.length, flags.length);
        for (int i = 0; i < rows.length; i++) {
            Boolean[] before = flags.clone();
            dialog.findViewById(rows[i]).performClick();
            for (int j = 0; j < rows.length; j++) {
                assertEquals("row " + i + " flag " + j, j == i ? !before[j] : before[j], flags[j]);
                assertEquals(flags[j], box(dialog, rows[j]).isChecked());
            }
            dialog.findViewById(rows[i]).performClick();
            assertArrayEquals(before, flags);
        }
    }

    /**
     * Clear sets every flag and box off, greys out clear and highlights select-all; select-all
     * then sets all on and swaps the two colours.
     */
    private void checkSetAll(AlertDialog dialog, int selectAllId, int clearId, int[] rows, Boolean[] flags, int on, int off) {
        TextView selectAll = dialog.findViewById(selectAllId);
        TextView clear = dialog.findViewById(clearId);
        clear.performClick();
        for (int i = 0; i < rows.length; i++) {
            assertFalse(flags[i]);
            assertFalse(box(dialog, rows[i]).isChecked());
        }
        assertEquals(off, clear.getCurrentTextColor());
        assertEquals(on, selectAll.getCurrentTextColor());
        selectAll.performClick();
        for (int i = 0; i < rows.length; i++) {
            assertTrue(flags[i]);
            assertTrue(box(dialog, rows[i]).isChecked());
        }
        assertEquals(off, selectAll.getCurrentTextColor());
        assertEquals(on, clear.getCurrentTextColor());
    }

    /** The checkbox of a row: the row id + "_checkbox". */
    private CheckBox box(AlertDialog dialog, int rowId) {
        // For example, flight_time_morning_item resolves to flight_time_morning_item_checkbox; if
        // no such id exists, getIdentifier returns 0 and no view is found.
        String name = activity.getResources().getResourceEntryName(rowId) + "_checkbox";
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void tappedFlightOpensTheTicketDetailAndBackReturns() throws Exception {
        open("HND", "OKA", "2027", "1", "15");
        ListView list = activity.resultFragment.getListView();

        // Position 1 is the first flight, because row 0 is the header; no row view is passed.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        idle();

        assertTrue(activity.ticketDetailFragment.isVisible());
        // The detail title is the carrier name followed by the flight number of the cheapest
        // flight, MM557.
        assertEquals("Peach MM557", activity.getSupportActionBar().getTitle().toString());
        // While the detail shows, the info item is visible and the sort item hidden.
        assertTrue(activity.infoItem.isVisible());
        assertFalse(activity.sortItem.isVisible());
        TextView price = activity.findViewById(R.id.ticket_price);
        assertEquals("9,800円", price.getText().toString());

        // Back removes the detail fragment and restores the list, its title and the sort item.
        activity.onBackPressed();
        idle();
        assertFalse(activity.ticketDetailFragment.isAdded());
        assertTrue(activity.resultFragment.isVisible());
        assertEquals("東京/羽田 - 沖縄/那覇", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.sortItem.isVisible());
    }
}
