/*
 * Drives the tour-search screens under Robolectric against a local stub API server. Each test
 * builds a TravelTypeActivity or SearchConditionActivity from an intent and clicks rows and list
 * items. It then checks the action-bar title, the summary texts on the condition form and the
 * fields of the shared SearchCondition object. That object outlives every test, so setUp
 * re-initialises it and resets its trip type, and it starts a fresh server that tearDown stops.
 * The click, pick and back helpers each idle the main looper afterwards, so fragment changes and
 * posted work have run before an assertion reads the screen.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import apistub.ApiStubServer;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import w6.SearchCondition;

/** Tour search: type screen, condition form, its sub-screens, push presets and the search. */
@RunWith(RobolectricTestRunner.class)
public class TourSearchTest {
    /**
     * Started by setUp and stopped by tearDown, so each test runs against its own server.
     */
    private ApiStubServer server;
    /**
     * The one process-wide SearchCondition instance. The activities under test write into this
     * same object, as the assertSame in peopleAndBudgetAreSetByTheirDoneButtons checks, so the
     * tests assert on its fields directly.
     */
    private final SearchCondition condition = SearchCondition.instance;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startApi();
        // init runs before the reset, so each test starts from tripType 0 whatever init leaves
        // there. Without the reset, a trip type set by an earlier test (5 in
        // pushExtrasPresetTheForm) could carry into the next one.
        condition.init(RuntimeEnvironment.getApplication());
        condition.tripType = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so the work a click posts, such as a fragment
        // change or a text update, has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the intent a tapped push notification opens, with click_action naming the form. The
     * varargs are read as key, value pairs: push("trip_type", "5") adds one string extra
     * trip_type=5. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Intent push(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchConditionActivity.class);
        intent.putExtra("click_action", "jp.selraren.android.SearchConditionActivity");
        // Steps by two: i = 0 gives key extras[0] and value extras[1], i = 2 the next pair. Every
        // value is a String, even numbers, so the form has to parse them.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static SearchConditionActivity form(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the form's fragments and
        // views exist before the first click.
        return Robolectric.buildActivity(SearchConditionActivity.class, intent).setup().get();
    }

    private static void click(SearchConditionActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void pick(ListView list, int position) {
        // performItemClick needs a row view. The adapter builds a fresh one for the position, and
        // the position is passed as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void back(SearchConditionActivity a) {
        // With a sub-screen on top, back returns to the previous list. With the condition list on
        // top, it finishes the activity, as departureAreaWithoutPrefecturesIsAFinalChoice checks.
        a.onBackPressed();
        idle();
    }

    private static String text(SearchConditionActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String title(SearchConditionActivity a) {
        // Each sub-screen sets its own action-bar title, and the condition list shows 条件を指定して検索,
        // so the tests use the title to tell which screen is showing.
        return a.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void typeChosenOpensTheConditionFormWithThatTripType() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TravelTypeActivity.class);
        launch.putExtra("click_action", "jp.selraren.android.TravelTypeActivity");
        launch.putExtra("trip_type", "3");
        TravelTypeActivity types = Robolectric.buildActivity(TravelTypeActivity.class, launch).setup().get();
        assertEquals("国内ツアー", types.getSupportActionBar().getTitle().toString());
        assertEquals(3, condition.tripType);

        pick(types.searchFragment.getListView(), 1); // 日帰り
        Intent next = shadowOf(types).getNextStartedActivity();
        assertEquals(SearchConditionActivity.class.getName(), next.getComponent().getClassName());
        // This extra is an int, unlike the string extras a push carries; the form copies it into
        // condition.tripType, 1 here.
        assertEquals(1, next.getIntExtra("trip_type", 0));
        SearchConditionActivity a = form(next);
        assertEquals("日帰り", title(a));
        assertEquals(1, condition.tripType);
    }

    @Test
    public void pushExtrasPresetTheForm() {
        // Every value is a string. Year "2027" with month "8" is shown zero-padded as 2027/08, and
        // trip_type "5" gives the title 宿泊付き.
        SearchConditionActivity a = form(push("departure_place_type", "depp", "departure_place_id", "13",
                "departure_place_name", "東京", "destination_type", "dista", "destination_id", "OKINAWA",
                "destination_name", "沖縄", "departure_year", "2027", "departure_month", "8", "keyword", "温泉",
                "trip_type", "5"));
        assertEquals("宿泊付き", title(a));
        assertEquals(5, condition.tripType);
        assertEquals("東京", text(a, R.id.sc_departure_place_text));
        assertEquals("沖縄", text(a, R.id.sc_destination_text));
        assertEquals("2027/08", text(a, R.id.sc_departure_date_text));
        assertEquals("温泉", text(a, R.id.sc_keyword_text));
    }

    @Test
    public void departureAreaWithoutPrefecturesIsAFinalChoice() {
        SearchConditionActivity a = form(push());
        click(a, R.id.sc_row_departure_place);
        assertEquals("出発地", title(a));
        assertTrue(a.departurePlaceFragment.isVisible());
        assertFalse(a.conditionFragment.isVisible());
        // Row 1 of the area list has no prefecture list, so the pick itself stores type depa with
        // the area id HOKKAIDO and returns straight to the condition list.
        pick(a.departurePlaceFragment.getListView(), 1); // 北海道
        assertEquals("depa", condition.departurePlaceType);
        assertEquals("HOKKAIDO", condition.departurePlaceId);
        assertEquals("北海道", text(a, R.id.sc_departure_place_text));
        assertEquals("条件を指定して検索", title(a));
        assertTrue(a.conditionFragment.isVisible());
        // The condition list is on top now, so back finishes the form rather than popping a
        // screen.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void destinationAreaLeadsToItsPrefectures() {
        SearchConditionActivity a = form(push());
        click(a, R.id.sc_row_destination);
        // Row 3 opens the prefecture list of that area, whose row 0 is the whole area (関東全域).
        pick(a.destinationFragment.getListView(), 3); // 関東
        assertEquals("目的地", title(a));
        assertEquals("関東全域", a.destinationTripPrefFragment.getListView().getAdapter().getItem(0));
        back(a); // back to the area list
        assertEquals("目的地", title(a));
        pick(a.destinationFragment.getListView(), 3);
        // Row 6 of the prefecture list is a single prefecture: the stored type becomes distp and
        // the id is "13" rather than an area name.
        pick(a.destinationTripPrefFragment.getListView(), 6); // 東京
        assertEquals("distp", condition.destinationType);
        assertEquals("13", condition.destinationId);
        assertEquals("東京", text(a, R.id.sc_destination_text));
        assertEquals("条件を指定して検索", title(a));
        assertTrue(a.conditionFragment.isVisible());
    }

    @Test
    public void calendarGivesADateAMonthOrToday() {
        // A pushed year, month and day preset the date, so the calendar opens on 2027年3月.
        SearchConditionActivity a = form(push("departure_year", "2027", "departure_month", "3", "departure_date", "10"));
        click(a, R.id.sc_row_departure_date);
        assertEquals("出発日", title(a));
        assertEquals("2027年3月", a.calendarFragment.monthText.getText().toString());
        // Day cells are tagged with their day-of-month number, so tag 15 is the 15th. A day pick
        // gives the full format yyyy/MM/dd and returns to the form.
        a.calendarFragment.calendarView.findViewWithTag(15).performClick();
        idle();
        assertEquals("2027/03/15", text(a, R.id.sc_departure_date_text));
        assertEquals("yyyy/MM/dd", condition.dateFormat);

        click(a, R.id.sc_row_departure_date);
        // The calendar reopens on the chosen month. Next moves it to April, and the month button
        // keeps only year and month, shown as 2027/04.
        click(a, R.id.calendar_next);
        assertEquals("2027年4月", a.calendarFragment.monthText.getText().toString());
        click(a, R.id.calendar_month_button);
        assertEquals("2027/04", text(a, R.id.sc_departure_date_text));

        click(a, R.id.sc_row_departure_date);
        // Today clears dateFormat to an empty string and sets departureDate to the current day,
        // shown as 今日から. Only DAY_OF_YEAR is compared, since the time of day differs.
        click(a, R.id.calendar_today_button);
        assertEquals("今日から", text(a, R.id.sc_departure_date_text));
        assertEquals("", condition.dateFormat);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), condition.departureDate.get(Calendar.DAY_OF_YEAR));
        assertEquals("条件を指定して検索", title(a));
    }

    @Test
    public void optionScreenWritesItsChoiceAndClosesByBack() {
        SearchConditionActivity a = form(push());
        // Trip days is an option list. After the pick and back, the condition holds a key
        // (trip_days_type_2) while the summary shows its label 1泊2日.
        click(a, R.id.sc_row_trip_days);
        assertEquals("旅行日数", title(a));
        pick(a.tripDaysFragment.getListView(), 2);
        back(a);
        assertEquals("trip_days_type_2", condition.tripDays);
        assertEquals("1泊2日", text(a, R.id.sc_trip_days_text));
        assertEquals("条件を指定して検索", title(a));

        click(a, R.id.sc_row_hotel_type);
        assertEquals("宿泊施設タイプ", title(a));
        pick(a.hotelTypeFragment.getListView(), 2);
        back(a);
        assertEquals("旅館", text(a, R.id.sc_hotel_type_text));
    }

    @Test
    public void peopleAndBudgetAreSetByTheirDoneButtons() {
        SearchConditionActivity a = form(push());
        click(a, R.id.sc_row_people_num);
        assertEquals("宿泊人数", title(a));
        ((Spinner) a.findViewById(R.id.people_room_count)).setSelection(2);
        click(a, R.id.people_num_done);
        assertEquals("2部屋 2名", text(a, R.id.sc_people_num_text));
        // The fragment holds the same object, not a copy, so its writes reach the instance this
        // test reads.
        assertSame(condition, a.conditionFragment.searchCondition);

        click(a, R.id.sc_row_budget);
        assertEquals("予算", title(a));
        ((Spinner) a.findViewById(R.id.budget_max)).setSelection(4);
        click(a, R.id.budget_done);
        assertEquals(50000, condition.budgetMax);
        assertEquals("〜5万円", text(a, R.id.sc_budget_text));
        assertEquals("条件を指定して検索", title(a));
    }

    @Test
    public void conditionDetailBranchEditsItsListAndRefreshesTheCount() {
        SearchConditionActivity a = form(push());
        click(a, R.id.sc_row_condition_detail);
        assertEquals("こだわり条件", title(a));
        // Detail row 3 opens its branch list. Picking row 0 adds one meal item, and the row label
        // gains the count, 食事条件（1件）.
        click(a, R.id.condition_detail_layout_3);
        assertEquals("食事条件", title(a));
        pick(a.conditionDetailBranchFragment.getListView(), 0);
        back(a);
        assertEquals(1, condition.mealTypeItems.size());
        assertEquals("朝食付き", condition.mealTypeItems.get(0).name);
        assertEquals("食事条件（1件）", text(a, R.id.condition_detail_layout_3));
        assertEquals("こだわり条件", title(a));
        // A second back leaves the detail screen, and the form's summary shows the total count of
        // chosen details, 1件.
        back(a);
        assertEquals("1件", text(a, R.id.sc_condition_detail_text));
    }

    @Test
    public void searchSendsTransportationAndBudgetAndListsOnlyTheMatchingTours() throws Exception {
        // Departure February 2027. The transportation pick and a budget of position 3 go to the
        // stub server with the search, and only one tour passes both.
        SearchConditionActivity a = form(push("departure_year", "2027", "departure_month", "2"));
        click(a, R.id.sc_row_transportation);
        pick(a.transportationFragment.getListView(), 2); // 新幹線・JR
        back(a);
        click(a, R.id.sc_row_budget);
        ((Spinner) a.findViewById(R.id.budget_max)).setSelection(3); // 3万円
        click(a, R.id.budget_done);
        // The search starts ResultListActivity. Its intent is taken and that activity is built, so
        // the listed titles come from the API reply.
        click(a, R.id.sc_search_button);
        // T3002 (JR) is above the budget, T2001 (bus) is another transportation
        assertEquals(List.of("金沢 1泊2日 ビジネスパック"),
                ResultListActivityTest.titles(ResultListActivityTest.start(AppTestSupport.nextStarted(a))));

        click(a, R.id.sc_row_budget);
        ((Spinner) a.findViewById(R.id.budget_max)).setSelection(1); // 1万円: below every tour
        click(a, R.id.budget_done);
        click(a, R.id.sc_search_button);
        ResultListActivity none = ResultListActivityTest.start(AppTestSupport.nextStarted(a));
        // With no matching tour, the list fragment shows its android.R.id.empty view with the
        // no-match message.
        TextView empty = none.listFragment.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("条件に一致するツアーはありませんでした。", empty.getText().toString());
    }

    @Test
    public void searchOpensTheResultListOrReturnsToIt() {
        // A push launch with trip_type "2": the search opens the result list with calling_activity
        // 5 and passes the trip type on as an int.
        SearchConditionActivity typed = form(push("trip_type", "2"));
        click(typed, R.id.sc_search_button);
        Intent next = shadowOf(typed).getNextStartedActivity();
        assertEquals(ResultListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("calling_activity", 0));
        assertEquals(2, next.getIntExtra("trip_type", 0));

        // A launch without extras, whose search marks calling_activity 2 instead of 5.
        SearchConditionActivity all = form(new Intent(RuntimeEnvironment.getApplication(), SearchConditionActivity.class));
        click(all, R.id.sc_row_departure_date); // a normal launch has a departure date too
        assertEquals("出発日", title(all));
        back(all);
        click(all, R.id.sc_search_button);
        assertEquals(2, shadowOf(all).getNextStartedActivity().getIntExtra("calling_activity", 0));

        // calling_activity 3 makes the form act as opened from the result list: search finishes
        // the form instead of starting another list.
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), SearchConditionActivity.class);
        fromList.putExtra("calling_activity", 3);
        SearchConditionActivity again = form(fromList);
        click(again, R.id.sc_search_button);
        assertTrue(again.isFinishing());
    }
}
