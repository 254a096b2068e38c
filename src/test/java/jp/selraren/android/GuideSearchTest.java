/*
 * Drives the guide search flow against an API stub server started for each test.
 * GuideSearchActivity stacks its top, area, prefecture, mid-area and category screens, and each
 * tap narrows the conditions held in AppSettings. The search button starts GuideListActivity,
 * whose adapter fetches article pages from the server. The requests recorded in server.requests
 * show which query each choice produced. Other cases cover regions with no prefecture screen, a
 * form filled from a push and its reset dialog, and the result handed back to GuideTopActivity
 * when the search closes.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;

import apistub.ApiStubServer;

import app.fragment.GuideListFragment;
import app.model.AppSettings;
import app.model.Article;
import app.travel.guide.GuideResultAdapter;
import model.Area;
import model.CategoryEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideSearchTest {
    private ApiStubServer server;

    /**
     * The settings are cleared and the filter is switched off before every test, so the article
     * queries carry only what that test picks.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startApi();
        // the search conditions are one process-wide object
        AppSettings.instance.clear();
        AppSettings.instance.filterEnabled = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its fragments exist by the
     * time the test reads them.
     */
    private static GuideSearchActivity startSearch(Intent intent) {
        return Robolectric.buildActivity(GuideSearchActivity.class, intent).setup().get();
    }

    /**
     * Reads a label from the top search screen, which shows the chosen area and category names.
     */
    private static String text(GuideSearchActivity a, int id) {
        return ((TextView) a.topFragment.getView().findViewById(id)).getText().toString();
    }

    /** Taps the row of the list screen whose item carries that name. */
    private static void tapRow(ListFragment screen, String name) throws Exception {
        // Rows are matched by name, not by position, so the test does not depend on how many
        // entries come before the wanted one.
        AppTestSupport.waitUntil(screen::isResumed);
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The item is an Area on area screens and is otherwise cast to CategoryEntry, so any
            // other item type fails with ClassCastException.
            String rowName = item instanceof Area ? ((Area) item).name : ((CategoryEntry) item).name;
            if (rowName.equals(name)) {
                // performItemClick calls the list's item-click listener with a freshly built row
                // view, as a real tap would.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                AppTestSupport.waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Only for screens whose items are Area; on a category screen the cast fails.
     */
    private static List<String> names(ListFragment screen) throws Exception {
        AppTestSupport.waitUntil(screen::isResumed);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
            names.add(((Area) screen.getListAdapter().getItem(i)).name);
        }
        return names;
    }

    private static void tap(android.view.View root, int id) throws Exception {
        root.findViewById(id).performClick();
        AppTestSupport.waitUntil(() -> true);
    }

    /** A fling that stops at the last row, as the list reports it to its scroll listener. */
    private static void scrollToEnd(ListView list) throws Exception {
        // setSelection brings the last row into view, and the wait lets layout catch up before the
        // idle state is reported.
        list.setSelection(list.getCount() - 1);
        AppTestSupport.waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // The scroll listener sits in a private AbsListView field, so it is read by reflection and
        // called directly with SCROLL_STATE_IDLE while the last row is visible; the result adapter
        // reacts to that by requesting the next page.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private List<String> articleRequests() {
        // The list is locked while it is copied because the server fills it from its own thread.
        // Only article searches are kept, so other calls made by the screens do not change the
        // counts.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.startsWith("GET /article")).collect(Collectors.toList());
        }
    }

    @Test
    public void keywordRegionPrefectureMidAreaAndCategoryGiveTheMatchingArticlesPagedToTheEnd() throws Exception {
        GuideSearchActivity a = startSearch(new Intent(RuntimeEnvironment.getApplication(), GuideSearchActivity.class));
        a.topFragment.keywordInput.setText("日帰り 温泉");
        // IME_ACTION_DONE commits the typed keyword the same way the keyboard's done key would.
        a.topFragment.keywordInput.onEditorAction(EditorInfo.IME_ACTION_DONE);

        tap(a.topFragment.getView(), R.id.guide_area_layout);
        tap(a.areaFragment.getView(), R.id.area_touhoku);
        // Picking 東北 opens the prefecture screen, which begins with an entry for the whole region.
        assertEquals(Arrays.asList("東北全域", "青森", "岩手", "宮城", "秋田", "山形", "福島"), names(a.prefFragment));
        tapRow(a.prefFragment, "宮城");
        tapRow(a.midAreaFragment, "仙台");
        tap(a.topFragment.getView(), R.id.guide_category_layout);
        tapRow(a.categoryFragment, "温泉");
        // After the category pick the activity is back on the top screen, and both labels show the
        // deepest choice made.
        assertTrue(a.topFragment.isVisible());
        assertEquals("仙台", text(a, R.id.guide_area_text_view));
        assertEquals("温泉", text(a, R.id.guide_category_text_view));

        tap(a.topFragment.getView(), R.id.search_button);
        Intent next = AppTestSupport.nextStarted(a);
        assertEquals(GuideListActivity.class.getName(), next.getComponent().getClassName());
        GuideListActivity list = Robolectric.buildActivity(GuideListActivity.class, next).setup().get();
        assertEquals("検索結果", list.getSupportActionBar().getTitle().toString());
        GuideListFragment fragment = list.guideListFragment;
        GuideResultAdapter adapter = fragment.adapter;
        // page == 2 means the first page has arrived and the adapter's next request would be for
        // page 2.
        AppTestSupport.waitUntil(() -> adapter.page == 2 && adapter.searchTask == null);
        // the keyword goes out MS932-encoded with %20 for the space; the stand-in reads it back as typed
        String query = "GET /article?app_version=2.0&keyword=%93%FA%8B%41%82%E8%20%89%B7%90%F2&area=401&category=10000";
        // For the area, the query sends only the mid-area id 401, with no region or prefecture id,
        // alongside category 10000.
        assertEquals(Arrays.asList(query), articleRequests());
        // 仙台 has a hot-spring article and a gourmet one (a036); only the first matches
        assertEquals(Arrays.asList("仙台の名湯めぐり 日帰り温泉6選"), titles(adapter));

        ListView listView = fragment.getView().findViewById(android.R.id.list);
        // adapter.items holds a single article, so the second child is a row beyond the articles.
        AppTestSupport.waitUntil(() -> listView.getChildCount() == 2);
        android.view.View row = listView.getChildAt(0);
        assertEquals("2026/10/06", ((TextView) row.findViewById(R.id.approval_date)).getText().toString());
        row.performClick();
        Intent article = AppTestSupport.nextStarted(list);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a003", article.getStringExtra("guide_article_id"));

        // Reaching the end requests page 2 with the same query. Nothing new comes back, so hasMore
        // turns false and the list keeps its one article.
        scrollToEnd(listView);
        AppTestSupport.waitUntil(() -> !adapter.hasMore && adapter.searchTask == null);
        assertEquals(Arrays.asList(query, query + "&page=2"), articleRequests());
        assertEquals(1, adapter.items.size());
        // A second scroll to the end after hasMore is false must send no request. The sleep and
        // the wait give any stray request time to be recorded before the count is checked.
        scrollToEnd(listView);
        Thread.sleep(200);
        AppTestSupport.waitUntil(() -> true);
        assertEquals(2, articleRequests().size());
    }

    /**
     * Assumes that every adapter item is an Article.
     */
    private static List<String> titles(GuideResultAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (Object item : adapter.items) {
            titles.add(((Article) item).title);
        }
        return titles;
    }

    @Test
    public void regionWithoutPrefecturesGoesStraightToItsMidAreasAndBackToTheRegions() throws Exception {
        GuideSearchActivity a = startSearch(new Intent(RuntimeEnvironment.getApplication(), GuideSearchActivity.class));
        tap(a.topFragment.getView(), R.id.guide_area_layout);
        // 北海道 has no prefecture screen, so the tap pushes the mid-area layout straight onto
        // screenStack, whose top is the layout id of the screen on display.
        tap(a.areaFragment.getView(), R.id.area_hokkaidou);
        assertEquals(R.layout.fragment_guide_mid_area, (int) a.screenStack.peek());
        assertEquals("札幌", names(a.midAreaFragment).get(1));

        // Back pops the mid-area screen and removes its fragment, returning to the region list
        // rather than to a prefecture list.
        a.onBackPressed();
        AppTestSupport.waitUntil(() -> a.areaFragment.isResumed());
        assertEquals(R.layout.fragment_guide_area, (int) a.screenStack.peek());
        assertFalse(a.midAreaFragment.isAdded());

        tap(a.areaFragment.getView(), R.id.area_okinawa);
        tapRow(a.midAreaFragment, "那覇");
        // Picking a mid-area returns to the search screen with all three area ids set even though
        // no prefecture was chosen: 沖縄 gives region 11, prefecture 47 and mid-area 4701.
        assertEquals(R.layout.fragment_guide_search, (int) a.screenStack.peek());
        assertEquals("那覇", text(a, R.id.guide_area_text_view));
        assertEquals("11", a.settings.areaRegionId);
        assertEquals("47", a.settings.areaPrefId);
        assertEquals("4701", a.settings.areaMidAreaId);
    }

    @Test
    public void tokaiListsItsPrefecturesAndFindsItsArticles_hokurikuListsItsOwn() throws Exception {
        GuideSearchActivity a = startSearch(new Intent(RuntimeEnvironment.getApplication(), GuideSearchActivity.class));
        tap(a.topFragment.getView(), R.id.guide_area_layout);
        tap(a.areaFragment.getView(), R.id.area_hokuriku);
        // Both regions are opened in turn so that each list is checked against its own
        // prefectures.
        assertEquals(Arrays.asList("北陸全域", "富山", "石川", "福井"), names(a.prefFragment));
        a.onBackPressed();
        AppTestSupport.waitUntil(() -> a.areaFragment.isResumed());
        tap(a.areaFragment.getView(), R.id.area_toukai);
        assertEquals(Arrays.asList("東海全域", "岐阜", "静岡", "愛知", "三重"), names(a.prefFragment));
        // The region-wide entry makes the query send only region=5, with no prefecture or mid-area
        // id.
        tapRow(a.prefFragment, "東海全域");
        tap(a.topFragment.getView(), R.id.search_button);
        GuideListActivity list = Robolectric.buildActivity(GuideListActivity.class, AppTestSupport.nextStarted(a)).setup().get();
        GuideResultAdapter adapter = list.guideListFragment.adapter;
        AppTestSupport.waitUntil(() -> adapter.page == 2 && adapter.searchTask == null);
        assertEquals(Arrays.asList("GET /article?app_version=2.0&region=5"), articleRequests());
        // the sample's seven 東海 articles
        assertEquals(7, adapter.items.size());
        // Each result carries the region's name in regionJp, so no article from another region
        // slipped in.
        for (Object item : adapter.items) {
            assertEquals("東海", ((Article) item).regionJp);
        }
    }

    @Test
    public void resetClearsTheConditionsOnlyAfterItsDialogIsConfirmed() throws Exception {
        // conditions as a push hands them over
        Intent push = new Intent(RuntimeEnvironment.getApplication(), GuideSearchActivity.class)
                .putExtra("click_action", "GuideSearchActivity").putExtra("guide_keyword", "紅葉")
                .putExtra("guide_region_id", "7").putExtra("guide_pref_id", "26")
                .putExtra("guide_mid_area_id", "2602").putExtra("guide_category_id", "20000");
        // The push extras fill the form: the keyword as typed, the area label looked up from
        // mid-area 2602 and the category label from 20000.
        GuideSearchActivity a = startSearch(push);
        assertEquals("紅葉", a.topFragment.keywordInput.getText().toString());
        assertEquals("嵐山", text(a, R.id.guide_area_text_view));
        assertEquals("グルメ", text(a, R.id.guide_category_text_view));

        // The reset tap only shows a confirmation dialog; the settings keep the mid-area until the
        // positive button is pressed.
        tap(a.topFragment.getView(), R.id.reset_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2602", a.settings.areaMidAreaId);

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming empties the keyword and the ids and shows the unspecified label on both
        // pickers.
        AppTestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals("", a.topFragment.keywordInput.getText().toString());
        assertEquals("指定なし", text(a, R.id.guide_area_text_view));
        assertEquals("指定なし", text(a, R.id.guide_category_text_view));
        assertEquals("", a.settings.keyword);
        assertEquals("", a.settings.areaRegionId);
        assertEquals("", a.settings.categoryId);
    }

    @Test
    public void closingTheSearchAfterItsListRetitlesTheGuideTopWithTheAreaOnTheCategoryTab() throws Exception {
        // GuideTopActivity starts the search for a result with request code 1. Activities built
        // separately under Robolectric are not linked, so the test passes the search's result code
        // and intent back by hand through receiveResult.
        GuideTopActivity top = Robolectric.buildActivity(GuideTopActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> top.guideFragment != null && top.guideFragment.viewPager != null
                && top.guideFragment.viewPager.getAdapter() != null);
        Object tabs = top.guideFragment.viewPager.getAdapter();
        top.guideFragment.searchFab.performClick();
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        GuideSearchActivity a = startSearch(started.intent);
        tap(a.topFragment.getView(), R.id.guide_area_layout);
        tap(a.areaFragment.getView(), R.id.area_okinawa);
        tapRow(a.midAreaFragment, "那覇");
        tap(a.topFragment.getView(), R.id.guide_category_layout);
        tapRow(a.categoryFragment, "温泉");
        tap(a.topFragment.getView(), R.id.search_button);
        GuideListActivity list = Robolectric.buildActivity(GuideListActivity.class, AppTestSupport.nextStarted(a)).setup().get();
        AppTestSupport.waitUntil(() -> list.guideListFragment.adapter.searchTask == null);
        // The list closes first and then the search; the search finishes with a result that
        // carries the chosen area and category.
        list.onBackPressed();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        shadowOf(top).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The title takes the mid-area name, and the pager gets a new adapter instead of keeping
        // the old one.
        assertEquals("旅行ガイド  [那覇]", top.getSupportActionBar().getTitle().toString());
        assertTrue(top.guideFragment.viewPager.getAdapter() != tabs);
        assertEquals(496, top.guideFragment.viewPager.getCurrentItem()); // 温 泉
    }
}
