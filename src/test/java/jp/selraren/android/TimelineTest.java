/*
 * Exercises the timeline list in MainActivity against the local API. It covers paging on scroll
 * and on pull, the date shown for a row, and the dialog after a failed first load. The list and
 * the swipe layout keep their listeners in private fields, so scrollToEnd and pull fetch them by
 * reflection and call them as the framework would after a gesture. adapter.page is the next page
 * to fetch, and hasMore turns false once a page comes back empty, so each step waits on one of
 * those fields before it checks the items and the requests the server recorded.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apistub.ApiStubServer;

import app.fragment.TimelineFragment;
import app.model.TimelineItem;
import app.travel.guide.TimelineAdapter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TimelineFragment startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (TimelineFragment) main.getSupportFragmentManager().findFragmentByTag(TimelineFragment.TAG);
    }

    /** A fling that stops at the last row, as the list reports it to its scroll listener. */
    private static void scrollToEnd(ListView list) throws Exception {
        // setSelection alone reports no scroll state to the listener, hence the direct call below.
        list.setSelection(list.getCount() - 1);
        // The idle state is reported only once the last row is laid out as visible, as it would be
        // at the end of a real fling.
        AppTestSupport.waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // AbsListView keeps its scroll listener in this private field and has no getter for it.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilAnEmptyPage() throws Exception {
        TimelineFragment timeline = startMain();
        TimelineAdapter adapter = timeline.timelineAdapter;
        ListView list = timeline.getView().findViewById(android.R.id.list);
        AppTestSupport.waitUntil(() -> adapter.page == 2);

        scrollToEnd(list);
        AppTestSupport.waitUntil(() -> adapter.page == 3);
        // Two full pages of ten rows each.
        assertEquals(20, adapter.items.size());
        // Index 1 is the second timeline request, the one the scroll triggered.
        assertEquals("GET /timeline?app_version=2.0&page=2", timelineRequests().get(1));

        scrollToEnd(list);
        AppTestSupport.waitUntil(() -> adapter.page == 4);
        // the sample's third page holds 6 rows, one of them excluded
        assertEquals(25, adapter.items.size());
        scrollToEnd(list);
        // The empty page sets hasMore to false. Waiting on loadTask as well makes sure that
        // request has fully finished before the count is checked.
        AppTestSupport.waitUntil(() -> !adapter.hasMore && adapter.loadTask == null);
        assertEquals(25, adapter.items.size());
        // After the last page, the empty_layout view is shown even though the list holds rows.
        assertTrue(timeline.getView().findViewById(R.id.empty_layout).isShown());
    }

    @Test
    public void aDeliveryDateWithoutItsTimeShowsBlank() throws Exception {
        server.stop();
        // Restarts the server with the sample altered so this item's delivery date has no time
        // part.
        server = AppTestSupport.startApi(sample -> sample.replace("2026/12/28 10:00:00", "2026/12/28"));
        TimelineFragment timeline = startMain();
        TimelineAdapter adapter = timeline.timelineAdapter;
        AppTestSupport.waitUntil(() -> adapter.page == 2);
        int row = 0;
        while (!"冬の温泉特集 2026".equals(((TimelineItem) adapter.items.get(row)).title)) row++;
        View view = adapter.getView(row, null, timeline.getView().findViewById(android.R.id.list));
        // A date without its time part is shown as an empty string, not as a partly formatted
        // date.
        assertEquals("", ((TextView) view.findViewById(R.id.timeline_delivery_date)).getText().toString());
    }

    /** A pull-to-refresh gesture, as the layout reports it to its listener. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing only shows the spinner, and the layout calls its listener only from a
        // drag, so the listener is called by hand.
        swipe.setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    @Test
    public void aPullAfterTheLastPageSendsItsRequestAndStopsTheSpinner() throws Exception {
        TimelineFragment timeline = startMain();
        TimelineAdapter adapter = timeline.timelineAdapter;
        AppTestSupport.waitUntil(() -> adapter.page == 2);
        // a pull loads the next page, as a scroll to the end does
        while (adapter.hasMore) {
            // A local copy is needed because the lambda must capture an effectively final value
            // taken before the pull.
            int page = adapter.page;
            pull(timeline.swipeRefresh);
            AppTestSupport.waitUntil(() -> adapter.page > page);
        }
        int requests = timelineRequests().size();
        // With no pages left, a pull still sends one request, and the spinner stops once it
        // returns.
        pull(timeline.swipeRefresh);
        AppTestSupport.waitUntil(() -> !timeline.swipeRefresh.isRefreshing());
        assertEquals(requests + 1, timelineRequests().size());
        // Still the same 25 rows, because the final request adds none.
        assertEquals(25, adapter.items.size());
    }

    private List<String> timelineRequests() {
        // The list is read while holding its lock, so a request recorded meanwhile cannot disturb
        // the stream.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.startsWith("GET /timeline")).collect(Collectors.toList());
        }
    }

    @Test
    public void failedFirstPageShowsTheNetworkDialog() throws Exception {
        // The server is stopped before the activity starts, so the first page request fails.
        server.stop();
        TimelineFragment timeline = startMain();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(timeline.getString(R.string.alert_text_network_timeout), message.getText().toString());
        assertTrue(timeline.timelineAdapter.items.isEmpty());
        // Passes if the dialog is no longer showing or cannot be cancelled.
        assertFalse(dialog.isShowing() && isCancelable(dialog));
    }

    private static boolean isCancelable(Dialog dialog) throws Exception {
        // Dialog offers no public getter for whether it can be cancelled, so the private field is
        // read.
        Field f = Dialog.class.getDeclaredField("mCancelable");
        f.setAccessible(true);
        return f.getBoolean(dialog);
    }
}
