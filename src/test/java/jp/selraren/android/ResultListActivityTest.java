/*
 * Each test seeds the static SearchCondition.instance in setUp and starts ResultListActivity
 * against the local API, and start waits until the menu items exist and the adapter's first load
 * has finished. The tests then tap rows, invoke menu items and press back. They read screenStack
 * to tell the list from the detail, and the Analytics and FirebaseAnalytics log tags to check the
 * events that were sent. Because the condition object is shared across tests, setUp calls
 * init(null) on it and overwrites trip type, departure and date before every test, and a test may
 * change further fields before calling start.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import apistub.ApiStubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import w6.SearchCondition;
import w6.Tour;

/** ResultListActivity: tour list, detail, bookmark toggle, search menu and back. */
@RunWith(RobolectricTestRunner.class)
public class ResultListActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown for every test.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startApi();
        SearchCondition c = SearchCondition.instance;
        // The singleton outlives each test, so it is re-initialised here before the fields are
        // set.
        c.init(null);
        // Default trip type for every test; listShowsExactlyTheMatchingTours switches it to 5
        // before starting.
        c.tripType = 4;
        // 東京発, 2027年1月出発 (月指定)
        c.departurePlaceType = "depa";
        c.departurePlaceId = "13";
        c.departurePlaceName = "東京";
        c.departureDate = Calendar.getInstance();
        c.departureDate.set(2027, Calendar.JANUARY, 15);
        // A month-only format, which is why the Firebase event below carries departure_date=202701
        // with no day, even though the date is set to the 15th.
        c.dateFormat = "yyyy/MM";
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the API base property so a value from this test cannot reach the next one.
        System.clearProperty("traveljp.api.base");
    }

    static ResultListActivity start(Intent intent) throws InterruptedException {
        ActivityController<ResultListActivity> controller = Robolectric.buildActivity(ResultListActivity.class, intent).setup();
        ResultListActivity a = controller.get();
        // All three must hold: the options menu is built after setup, the adapter exists only once
        // the fragment is up, and a null loadTask means the first search has returned.
        AppTestSupport.waitUntil(() -> a.bookmarkMenuItem != null && a.listFragment.listAdapter != null
                && a.listFragment.listAdapter.loadTask == null);
        return a;
    }

    static List<String> titles(ResultListActivity a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < a.listFragment.listAdapter.getCount(); i++) {
            // Reads the adapter's items rather than the laid-out rows, so results that would be
            // scrolled off screen still count.
            titles.add(a.listFragment.listAdapter.getItem(i).title);
        }
        return titles;
    }

    private static void tap(ResultListActivity a, int position) {
        ListView list = a.listFragment.getListView();
        // getView builds a row for the click, so performItemClick has a view even before the list
        // has laid out. The position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs the fragment transaction that shows the detail.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsExactlyTheMatchingTours() throws Exception {
        SearchCondition.instance.tripType = 5;
        ResultListActivity a = start(new Intent());
        // 東京発・2027年1月・宿泊付き: T1001 と T1002 だけ (T2001 は日帰り、T3002 は2月から)
        assertEquals(List.of("札幌・小樽 3日間 フリープラン", "沖縄 那覇 4日間 リゾートステイ"), titles(a));
        assertEquals(View.GONE, a.listFragment.getView().findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void noMatchShowsTheEmptyText() throws Exception {
        SearchCondition.instance.destinationType = "dista";
        // A destination that has no tours in the API data.
        SearchCondition.instance.destinationId = "HOKURIKU";
        SearchCondition.instance.destinationName = "北陸";
        ResultListActivity a = start(new Intent());
        assertEquals(0, a.listFragment.listAdapter.getCount());
        TextView empty = a.listFragment.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("条件に一致するツアーはありませんでした。", empty.getText().toString());
    }

    @Test
    public void tapShowsTheDetailAndSendsTheEvents() throws Exception {
        ResultListActivity a = start(new Intent());
        // Drops earlier log lines so the event checks below only see what the tap sent.
        ShadowLog.clear();
        tap(a, 0);
        // The top of screenStack is the layout of the screen on show.
        assertEquals(R.layout.fragment_result_detail, (int) a.screenStack.peek());
        assertEquals("ツアー詳細", String.valueOf(a.getSupportActionBar().getTitle()));
        TextView title = a.detailFragment.getView().findViewById(R.id.tour_title);
        assertEquals("札幌・小樽 3日間 フリープラン", title.getText().toString());
        assertTrue(a.bookmarkMenuItem.isVisible());
        assertFalse(a.searchMenuItem.isVisible());
        // The event label embeds the first row's tour id, T1001.
        assertTrue(log("Analytics").contains("&el=select_list_air_SKY_T1001"));
        String firebase = log("FirebaseAnalytics");
        assertTrue(firebase, firebase.contains("select_content") && firebase.contains("content_type=select_list_air_SKY_T1001"));
        assertTrue(firebase, firebase.contains("domtour_search") && firebase.contains("departure_date=202701"));
    }

    @Test
    public void bookmarkOnAndOffShowsOnTheNextVisit() throws Exception {
        ResultListActivity a = start(new Intent());
        tap(a, 0);
        // The detail runs a search task before bookmarked is set, so the flag is read only once
        // that task is null again.
        AppTestSupport.waitUntil(() -> a.searchTask == null);
        assertFalse(a.bookmarked);
        Tour tour = a.selectedTour;

        // on
        ((MenuItemImpl) a.bookmarkMenuItem).invoke();
        AppTestSupport.waitUntil(() -> a.addBookmarkTask == null);
        assertTrue(a.bookmarked);
        // The application's repository is checked as well, so the flag and the stored bookmark
        // agree.
        assertTrue(((TravelJpApplication) a.getApplication()).repository.isBookmarked(tour));
        assertTrue(log("Analytics").contains("&el=add_SKY_T1001_air"));

        // back to the list and open the tour again: still bookmarked
        a.onBackPressed();
        // Runs the transaction that brings the list back before the top of screenStack is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.layout.fragment_result_list, (int) a.screenStack.peek());
        tap(a, 0);
        AppTestSupport.waitUntil(() -> a.searchTask == null);
        assertTrue(a.bookmarked);

        // off
        ((MenuItemImpl) a.bookmarkMenuItem).invoke();
        AppTestSupport.waitUntil(() -> a.removeBookmarkTask == null);
        assertFalse(a.bookmarked);
        assertFalse(((TravelJpApplication) a.getApplication()).repository.isBookmarked(tour));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(a, 0);
        AppTestSupport.waitUntil(() -> a.searchTask == null);
        assertFalse(a.bookmarked);
    }

    @Test
    public void searchMenuOpensTheFormAndReloadsOnReturn() throws Exception {
        // With calling_activity set, the search item opens the form; with no extras, it finishes
        // the activity instead, as the last test shows.
        ResultListActivity a = start(new Intent().putExtra("calling_activity", 5).putExtra("trip_type", 5));
        ((MenuItemImpl) a.searchMenuItem).invoke();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SearchConditionActivity.class.getName(), started.intent.getComponent().getClassName());
        // The form is started with request code 3 and is given 3 as its caller rather than the 5
        // this activity received, while trip_type is passed through unchanged.
        assertEquals(3, started.requestCode);
        assertEquals(3, started.intent.getIntExtra("calling_activity", 0));
        assertEquals(5, started.intent.getIntExtra("trip_type", 0));

        // the form changed the condition (大阪発, キーワード「金沢」): the list is searched again
        SearchCondition.instance.departurePlaceId = "27";
        SearchCondition.instance.keyword = "金沢";
        // Called directly with request code 3 and no data, so the new result list comes from the
        // changed singleton, not from a result Intent.
        a.onActivityResult(3, 0, null);
        AppTestSupport.waitUntil(() -> a.listFragment.listAdapter.loadTask == null);
        assertEquals(List.of("金沢 1泊2日 ビジネスパック"), titles(a));
    }

    @Test
    public void searchMenuFromAPushLaunchAndBackFinishWithTheAnimation() throws Exception {
        ResultListActivity a = start(new Intent());
        ((MenuItemImpl) a.searchMenuItem).invoke();
        assertTrue(a.isFinishing());
        // The finish also sets shrink_from_top as the exit transition.
        assertEquals(R.anim.shrink_from_top, shadowOf(a).getPendingTransitionExitAnimationResourceId());
    }

    private static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        // Joins every message under the tag, one per line, so a check can search for a substring
        // across all events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
