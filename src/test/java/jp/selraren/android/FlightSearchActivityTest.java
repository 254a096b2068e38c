/*
 * Robolectric tests of the flight search screen, which keeps its airports and date in the static
 * SearchCondition.instance and swaps fragments for the airport, area and calendar choices. open()
 * builds the activity and idles the main looper so fragment transactions finish; clickItem idles
 * in the same way after a list tap. The tests check that push extras preset the condition and that
 * a plain launch resets it. They also check that each choice writes the condition and returns to
 * the search fragment with one back-stack entry, that the search button starts the result list
 * against the API stub, and that back unwinds open choices before finishing.
 */
package jp.selraren.android;

import static jp.selraren.android.FlightTestSupport.idle;
import static jp.selraren.android.FlightTestSupport.pushIntent;
import static jp.selraren.android.FlightTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiStubServer;
import w6.SearchCondition;

@RunWith(RobolectricTestRunner.class)
public class FlightSearchActivityTest {

    private FlightSearchActivity open(Intent intent) {
        FlightSearchActivity activity = Robolectric.buildActivity(FlightSearchActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Taps a list row with no view argument, using the adapter's id for that position, then idles
     * so the resulting fragment change completes.
     */
    private static void clickItem(ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static String title(FlightSearchActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void pushExtrasPresetTheSearchCondition() {
        // The month extra is one-based: "3" becomes Calendar.MARCH, which is 2 in Calendar's
        // zero-based months.
        FlightSearchActivity activity = open(pushIntent(FlightSearchActivity.class, "CTS", "FUK", "2027", "3", "9"));

        SearchCondition condition = SearchCondition.instance;
        assertEquals("CTS", condition.departureAirport.code);
        assertEquals("札幌/新千歳", condition.departureAirport.name);
        assertEquals("福岡", condition.arrivalAirport.name);
        assertEquals(2027, condition.departureDate.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, condition.departureDate.get(Calendar.MONTH));
        assertEquals(9, condition.departureDate.get(Calendar.DAY_OF_MONTH));
        // The labels join caption and value with a full-width space.
        assertEquals("出発空港　札幌/新千歳", activity.searchFragment.departureAirportText.getText().toString());
        assertEquals("到着空港　福岡", activity.searchFragment.arrivalAirportText.getText().toString());
        assertEquals("出発日　2027年3月9日（火）", activity.searchFragment.departureDateText.getText().toString());
        assertEquals("航空券", title(activity));
    }

    @Test
    public void plainLaunchResetsTheCondition() {
        // Presets another airport so the test shows a plain launch overwrites it; the static
        // instance otherwise keeps values between launches.
        SearchCondition.instance.departureAirport = new w6.Airport("KIX", "大阪/関西");
        FlightSearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class));

        // A launch without extras gives the default route from HND to OKA.
        assertEquals("HND", SearchCondition.instance.departureAirport.code);
        assertEquals("OKA", SearchCondition.instance.arrivalAirport.code);
        assertEquals("出発空港　東京/羽田", activity.searchFragment.departureAirportText.getText().toString());
    }

    @Test
    public void airportChoiceComesBackToTheSearchScreen() {
        FlightSearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class));

        // Tapping the departure text shows the airport list fragment and hides, but does not
        // remove, the search fragment.
        activity.searchFragment.departureAirportText.performClick();
        idle();
        assertEquals("出発空港", title(activity));
        assertTrue(activity.departureFragment.isVisible());
        assertTrue(activity.searchFragment.isHidden());

        // main airports: HND, NRT, ITM, ...
        clickItem(activity.departureFragment.getView().findViewById(R.id.airport_list), 2);

        // Position 2 in the main airport list is ITM, which is written straight into the
        // condition.
        assertEquals("ITM", SearchCondition.instance.departureAirport.code);
        assertEquals("出発空港　大阪/伊丹", activity.searchFragment.departureAirportText.getText().toString());
        assertFalse(activity.departureFragment.isAdded());
        assertTrue(activity.searchFragment.isVisible());
        // Back at the search screen, only its own back-stack entry remains.
        assertEquals(1, activity.backStack.size());
        assertEquals("航空券", title(activity));
    }

    @Test
    public void areaAirportChoiceComesBackToTheSearchScreen() {
        FlightSearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class));

        // The arrival choice reuses departureFragment as its airport list, with a different title.
        activity.searchFragment.arrivalAirportText.performClick();
        idle();
        assertEquals("到着空港", title(activity));
        // 7 main airports, then the areas: 九州 is the 7th area
        clickItem(activity.departureFragment.getView().findViewById(R.id.airport_list), 7 + 6);
        // Position 13 is past the seven main airports at area index 6, which opens the area
        // fragment.
        assertTrue(activity.areaFragment.isVisible());
        // The chosen area is held in a static field on the area fragment class.
        assertEquals("九州", r6.AreaAirportFragment.area.name);
        assertEquals("到着空港", title(activity));

        // 福岡, 熊本, 宮崎, 鹿児島, 長崎
        clickItem(activity.areaFragment.getView().findViewById(R.id.airport_list), 3);

        // Position 3 in that area's list is KOJ, set as the arrival airport.
        assertEquals("KOJ", SearchCondition.instance.arrivalAirport.code);
        assertEquals("到着空港　鹿児島", activity.searchFragment.arrivalAirportText.getText().toString());
        assertFalse(activity.areaFragment.isAdded());
        assertTrue(activity.searchFragment.isVisible());
        assertEquals(1, activity.backStack.size());
        assertEquals("航空券", title(activity));
    }

    @Test
    public void dateChoiceComesBackToTheSearchScreen() {
        FlightSearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class));

        activity.searchFragment.departureDateText.performClick();
        idle();
        assertEquals("出発日", title(activity));
        assertTrue(activity.calendarFragment.isVisible());

        // Calls the calendar listener directly with a null view; the month argument is zero-based.
        activity.calendarFragment.onSelectedDayChange(null, 2027, Calendar.FEBRUARY, 20);
        idle();

        // The condition is read here through getDepartureDate rather than the field.
        Calendar date = SearchCondition.instance.getDepartureDate();
        assertEquals(20, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.FEBRUARY, date.get(Calendar.MONTH));
        assertEquals("出発日　2027年2月20日（土）", activity.searchFragment.departureDateText.getText().toString());
        assertFalse(activity.calendarFragment.isAdded());
        assertEquals("航空券", title(activity));
    }

    @Test
    public void searchButtonOpensTheResultsOfTheChosenAirportsAndDate() throws Exception {
        // The stub is started only in this test and stopped in finally, so a failed assertion
        // still shuts it down.
        ApiStubServer server = AppTestSupport.startApi();
        try {
            FlightSearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class));
            activity.searchFragment.arrivalAirportText.performClick();
            idle();
            // Position 4 of the main list is CTS, chosen here as the arrival airport.
            clickItem(activity.departureFragment.getView().findViewById(R.id.airport_list), 4); // CTS
            activity.searchFragment.departureDateText.performClick();
            idle();
            activity.calendarFragment.onSelectedDayChange(null, 2027, Calendar.JANUARY, 15);
            idle();

            activity.findViewById(R.id.flight_search_button).performClick();
            // Robolectric only records the started intent, so the results activity is built from
            // it by hand.
            Intent next = AppTestSupport.nextStarted(activity);
            assertEquals(FlightResultListActivity.class.getName(), next.getComponent().getClassName());
            FlightResultListActivity results = Robolectric.buildActivity(FlightResultListActivity.class, next).setup().get();
            waitFor(() -> !results.flightsByKey.isEmpty());
            assertEquals("東京/羽田 - 札幌/新千歳", results.getSupportActionBar().getTitle().toString());
            assertEquals("1月15日（金）", results.getSupportActionBar().getSubtitle().toString());
            // The stub has exactly one flight on this route and date.
            assertEquals("HD17", results.resultFragment.shownFlights.get(0).flightNo);
            assertEquals(1, results.resultFragment.flights.size());
        } finally {
            FlightTestSupport.stopServer(server);
        }
    }

    @Test
    public void backClosesTheOpenChoiceThenFinishes() {
        FlightSearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class));

        activity.searchFragment.arrivalAirportText.performClick();
        idle();
        // Position 7 is the first area, which opens the area fragment; the back stack then holds
        // search, airport list and area.
        clickItem(activity.departureFragment.getView().findViewById(R.id.airport_list), 7);
        assertEquals(3, activity.backStack.size());

        // Each back press pops one level: first the area, leaving the airport list with two
        // entries.
        activity.onBackPressed();
        idle();
        assertTrue(activity.departureFragment.isVisible());
        assertEquals(2, activity.backStack.size());

        activity.onBackPressed();
        idle();
        assertTrue(activity.searchFragment.isVisible());
        // Leaving the choices without picking keeps the default arrival airport.
        assertEquals("OKA", SearchCondition.instance.arrivalAirport.code);

        // With only the search screen left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
