/*
 * Covers GuideTopActivity, whose GuideTopPagerFragment pages between a first page of new articles
 * and one GuideTopFragment per category, and the ranking list of RankListActivity, all loaded from
 * an API stub server. Several tests change the lifecycle while loads are still running and pass
 * when nothing crashes; they use sleeps and looper idles so that late answers arrive after the
 * screen has gone. The other tests check the requests recorded by the server, the rows built from
 * its sample data and the intents that taps start.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apistub.ApiStubServer;

import app.fragment.GuideTopFragment;
import app.fragment.GuideTopPagerFragment;
import app.fragment.GuideTopFirstPageFragment;
import app.fragment.RankListFragment;
import app.fragment.TopRefreshListener;
import app.model.AppSettings;
import app.model.Article;
import app.travel.guide.GuideRankAdapter;
import app.travel.guide.GuideResultAdapter;
import app.travel.guide.GuideCategoryResultAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The guide top as a push opens it: the top tab, the category tabs and the ranking list. */
@RunWith(RobolectricTestRunner.class)
public class GuideTopTest {
    private ApiStubServer server;

    /**
     * Settings are cleared before the server starts, so no earlier test's conditions reach the
     * first queries.
     */
    @Before
    public void setUp() throws Exception {
        AppSettings.instance.clear();
        AppSettings.instance.filterEnabled = false;
        server = AppTestSupport.startApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** GuideTopActivity started as a push starts it, past the loading fragment's delay. */
    private GuideTopActivity startGuideTop() throws Exception {
        // click_action carries the full class name, and guide_region_id 1 selects the region that
        // the title shows.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), GuideTopActivity.class)
                .putExtra("click_action", "jp.selraren.android.GuideTopActivity").putExtra("guide_region_id", "1");
        GuideTopActivity a = Robolectric.buildActivity(GuideTopActivity.class, push).setup().get();
        // Each link in this chain can still be null while the loader's delay runs, so all three
        // are checked before the pager is used.
        AppTestSupport.waitUntil(() -> a.guideFragment != null && a.guideFragment.viewPager != null
                && a.guideFragment.viewPager.getAdapter() != null);
        return a;
    }

    @Test
    public void leavingWithinTheLoadersDelayDoesNotCrash_theGuideShowsOnReturn() throws Exception {
        // An exception thrown on another thread during the delay is stored in crash[0] by the
        // temporary default handler. The previous handler is restored in finally, so later tests
        // keep it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            ActivityController<GuideTopActivity> c = Robolectric.buildActivity(GuideTopActivity.class).setup();
            // The activity is stopped and its state is saved inside the loader's delay. The 500 ms
            // sleep lets that delay run out while the activity is in this state.
            c.pause().stop().saveInstanceState(new Bundle());
            Thread.sleep(500);
            assertNull(crash[0]);
            // Back in the foreground, the guide fragment must still be added.
            c.start().resume();
            AppTestSupport.waitUntil(() -> c.get().guideFragment != null && c.get().guideFragment.isAdded());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void closingTheGuideTopWhileItsTopTabReloadsDoesNotCrash() throws Exception {
        // Passes when destroying the activity while a pull-to-refresh is still loading throws
        // nothing once the late answers are handled.
        ActivityController<GuideTopActivity> c = Robolectric.buildActivity(GuideTopActivity.class).setup();
        AppTestSupport.waitUntil(() -> c.get().guideFragment != null && page(c.get().guideFragment, GuideTopFirstPageFragment.class, null) != null
                && page(c.get().guideFragment, GuideTopFirstPageFragment.class, null).newArticleLayout.getChildCount() > 0);
        // a pull to refresh, then back before its answers are shown
        new TopRefreshListener(page(c.get().guideFragment, GuideTopFirstPageFragment.class, null)).onRefresh();
        c.pause().stop().destroy();
        // The sleep lets the refresh's answers arrive, and the idle then runs whatever they posted
        // to the main thread after destroy.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rotationRebuildsOneGuideFragmentWithoutACrash() throws Exception {
        ActivityController<GuideTopActivity> c = Robolectric.buildActivity(GuideTopActivity.class).setup();
        // Waits until every first load is done (the new articles, the bookmark task and the search
        // of the 10000 tab), so the recreate starts from a settled screen.
        AppTestSupport.waitUntil(() -> c.get().guideFragment != null
                && page(c.get().guideFragment, GuideTopFirstPageFragment.class, null) != null
                && !page(c.get().guideFragment, GuideTopFirstPageFragment.class, null).isNewArticleLoading
                && page(c.get().guideFragment, GuideTopFirstPageFragment.class, null).bookmarkTask == null
                && page(c.get().guideFragment, GuideTopFragment.class, "10000") != null
                && page(c.get().guideFragment, GuideTopFragment.class, "10000").resultAdapter.searchTask == null);
        // recreate() goes through a configuration change, after which the fragment manager holds
        // the restored fragments.
        c.recreate();
        Thread.sleep(600);
        AppTestSupport.waitUntil(() -> c.get().guideFragment != null && c.get().guideFragment.viewPager != null);
        // Exactly one GuideTopPagerFragment may remain; a restored one plus a freshly added one
        // would count two.
        long guides = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GuideTopPagerFragment).count();
        assertEquals(1, guides);
    }

    /**
     * Finds a pager child by type, and for GuideTopFragment also by categoryId. With a null
     * category the first fragment of that type is returned. A category given with any other type
     * throws ClassCastException. The result is null until the pager has created that page, which
     * is why callers wrap it in waits.
     */
    private static <T extends Fragment> T page(GuideTopPagerFragment top, Class<T> type, String category) {
        for (Fragment f : top.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && (category == null || category.equals(((GuideTopFragment) f).categoryId))) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void pushStartShowsTheTopTabsNewArticles_tapsOpenArticleAndMoreOpensTheList() throws Exception {
        GuideTopActivity a = startGuideTop();
        // Region id 1 from the push puts 北海道 in the title.
        assertEquals("旅行ガイド [ 北海道 ]", a.getSupportActionBar().getTitle().toString());
        GuideTopPagerFragment top = a.guideFragment;
        AppTestSupport.waitUntil(() -> page(top, GuideTopFirstPageFragment.class, null) != null);
        GuideTopFirstPageFragment first = page(top, GuideTopFirstPageFragment.class, null);
        AppTestSupport.waitUntil(() -> !first.isNewArticleLoading && first.newArticleLayout.getChildCount() > 0);

        assertEquals(View.VISIBLE, top.tabView.getVisibility());
        assertEquals(View.INVISIBLE, top.loadingView.getVisibility());
        // The first page loads with no conditions, so its request carries only app_version.
        assertTrue(server.requests.contains("GET /article?app_version=2.0"));
        // the sample's newest article on the top card, the next five below it
        assertEquals("磐梯の名湯めぐり 日帰り温泉3選", first.topTitle.getText().toString());
        assertEquals("2026/12/28", first.topApprovalDate.getText().toString());
        assertEquals(5, first.newArticleLayout.getChildCount());
        TextView second = first.newArticleLayout.getChildAt(0).findViewById(R.id.guide_title);
        assertEquals("天王寺のおすすめ観光まとめ", second.getText().toString());

        // The top card opens the newest article, a005, with its title; the first row below it
        // opens a089 with its URL.
        first.topGuideLayout.performClick();
        Intent article = AppTestSupport.nextStarted(a);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a005", article.getStringExtra("guide_article_id"));
        assertEquals("磐梯の名湯めぐり 日帰り温泉3選", article.getStringExtra("guide_title"));

        first.newArticleLayout.getChildAt(0).performClick();
        article = AppTestSupport.nextStarted(a);
        assertEquals("a089", article.getStringExtra("guide_article_id"));
        assertEquals("https://www.tripguide.example/guide/article/a089/", article.getStringExtra("guide_article_url"));

        // More on the first page opens the list with an empty category, so it is not narrowed to
        // one tab.
        first.newArticleMoreLayout.performClick();
        Intent list = AppTestSupport.nextStarted(a);
        assertEquals(GuideListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("", list.getStringExtra("guide_list_category"));
    }

    @Test
    public void newArticlesWithoutReadTextStillShow() throws Exception {
        server.stop();
        // The sample answer is rewritten so that each read_text field is dropped together with the
        // comma and space after it, which keeps the JSON valid; the five rows must still be built.
        server = AppTestSupport.startApi(sample -> sample.replaceAll("\"read_text\": \"[^\"]*\", ", ""));
        GuideTopPagerFragment top = startGuideTop().guideFragment;
        AppTestSupport.waitUntil(() -> page(top, GuideTopFirstPageFragment.class, null) != null);
        GuideTopFirstPageFragment first = page(top, GuideTopFirstPageFragment.class, null);
        AppTestSupport.waitUntil(() -> !first.isNewArticleLoading);
        assertEquals(5, first.newArticleLayout.getChildCount());
    }

    @Test
    public void categoryTabListsItsArticles_moreOnlyPastTheLimitListsThemThenPage2() throws Exception {
        GuideTopActivity a = startGuideTop();
        GuideTopPagerFragment top = a.guideFragment;
        // ViewPager also creates the pages next to the current one, so choosing tab 1 (10000)
        // brings up the 20000 tab as well.
        top.viewPager.setCurrentItem(1); // 温 泉
        AppTestSupport.waitUntil(() -> page(top, GuideTopFragment.class, "20000") != null);
        GuideTopFragment onsen = page(top, GuideTopFragment.class, "10000");
        GuideTopFragment gourmet = page(top, GuideTopFragment.class, "20000");
        AppTestSupport.waitUntil(() -> onsen.resultAdapter.searchTask == null && !onsen.resultAdapter.items.isEmpty()
                && gourmet.resultAdapter.searchTask == null && !gourmet.resultAdapter.items.isEmpty());
        assertTrue(server.requests.contains("GET /article?app_version=2.0&category=10000"));

        // 34 温泉 articles: the first page of 30, the newest on the large card, then "more"
        GuideCategoryResultAdapter adapter = onsen.resultAdapter;
        ListView list = onsen.getListView();
        // There are 34 results, but the adapter shows 31 rows: the first page of 30 articles plus
        // a footer. Row 0 is the large card.
        assertEquals(34, adapter.resultCount);
        assertEquals(31, adapter.getCount());
        View card = adapter.getView(0, null, list);
        assertEquals("磐梯の名湯めぐり 日帰り温泉3選", ((TextView) card.findViewById(R.id.guide_title)).getText().toString());
        // Row 1 is the second article, and it opens a017.
        adapter.getView(1, null, list).performClick();
        Intent article = AppTestSupport.nextStarted(a);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a017", article.getStringExtra("guide_article_id"));

        // The last row is the footer, and its more link shows because the 34 results exceed the 30
        // that are shown.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        View more = footer.findViewById(R.id.more_detail);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent guideList = AppTestSupport.nextStarted(a);
        assertEquals(GuideListActivity.class.getName(), guideList.getComponent().getClassName());
        assertEquals("10000", guideList.getStringExtra("guide_list_category"));
        // the list starts with the tab's 30 articles, then pages on from page 2
        GuideListActivity moreList = Robolectric.buildActivity(GuideListActivity.class, guideList).setup().get();
        GuideResultAdapter rest = moreList.guideListFragment.adapter;
        // page == 3 means page 2 was fetched after the 30 articles handed over. Those 30 come
        // first, and the four remaining 温泉 articles follow.
        AppTestSupport.waitUntil(() -> rest.page == 3 && rest.searchTask == null);
        assertTrue(server.requests.contains("GET /article?app_version=2.0&category=10000&page=2"));
        assertEquals(adapter.items, rest.items.subList(0, 30));
        assertEquals(34, rest.items.size());
        assertEquals("城崎温泉の名湯めぐり 日帰り温泉7選", ((Article) rest.items.get(30)).title);

        // 12 グルメ articles: no "more"
        GuideCategoryResultAdapter few = gourmet.resultAdapter;
        // 13 rows, made of 12 articles plus the footer, which hides more and shows its empty
        // layout because every result fits.
        assertEquals(13, few.getCount());
        footer = few.getView(few.getCount() - 1, null, gourmet.getListView());
        assertEquals(View.GONE, footer.findViewById(R.id.more_detail).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.empty_layout).getVisibility());
    }

    /**
     * Kept in a field so that a test can still drive the activity's lifecycle after startRankList
     * returns.
     */
    private ActivityController<RankListActivity> rankList;

    private RankListFragment startRankList() throws Exception {
        // calling_activity 5 with an empty category, so the ranking request carries no category.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class)
                .putExtra("calling_activity", 5).putExtra("guide_list_category", "");
        rankList = Robolectric.buildActivity(RankListActivity.class, push).setup();
        RankListActivity a = rankList.get();
        RankListFragment f = a.rankFragment;
        // Both the ranking load and the bookmark task must finish before the rows are read.
        AppTestSupport.waitUntil(() -> f.adapter.loadTask == null && f.adapter.bookmarkTask == null);
        return f;
    }

    @Test
    public void rankListInMode5GivesTheKeywordBackAtClose() throws Exception {
        // The keyword is set before start to check that mode 5 leaves the shared setting
        // untouched.
        AppSettings.instance.keyword = "温泉";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class)
                .putExtra("calling_activity", 5).putExtra("guide_list_category", "");
        ActivityController<RankListActivity> c = Robolectric.buildActivity(RankListActivity.class, intent).setup();
        RankListFragment f = c.get().rankFragment;
        AppTestSupport.waitUntil(() -> f.adapter.loadTask == null && f.adapter.bookmarkTask == null);
        // Destroying the activity must not clear or replace the keyword.
        c.pause().stop().destroy();
        assertEquals("温泉", AppSettings.instance.keyword);
    }

    @Test
    public void rankListShowsTheRankingWithItsDate_aTapOpensTheArticle() throws Exception {
        RankListFragment f = startRankList();
        GuideRankAdapter adapter = f.adapter;
        // limit=50 yet 51 rows: one row more than the ranked articles. The heading is formatted
        // from ranking_date.
        assertTrue(server.requests.contains("GET /ranking?app_version=2.0&limit=50&article_type=dom"));
        assertEquals("2026年12月14日の人気記事", f.dateView.getText().toString());
        assertEquals(51, adapter.getCount());
        View row = adapter.getView(0, null, f.getListView());
        assertEquals("天王寺のおすすめ観光まとめ", ((TextView) row.findViewById(R.id.guide_title)).getText().toString());

        row.performClick();
        Intent article = AppTestSupport.nextStarted(f.requireActivity());
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a089", article.getStringExtra("guide_article_id"));
        assertEquals("天王寺のおすすめ観光まとめ", article.getStringExtra("guide_title"));

        // back from the article, the list shows the ranking again
        rankList.pause().stop().restart().start().resume();
        // The same adapter stays attached after the restart, so the ranking is not rebuilt.
        assertSame(adapter, f.getListView().getAdapter());
    }

    @Test
    public void unparseableRankingDateFallsBackToThePlainHeading() throws Exception {
        server.stop();
        // The date comes with slashes instead of dashes, so it no longer parses; the heading falls
        // back to the plain text while all 51 rows still show.
        server = AppTestSupport.startApi(sample -> sample.replace("\"ranking_date\": \"2026-12-14\"", "\"ranking_date\": \"2026/12/14\""));

        RankListFragment f = startRankList();
        assertEquals("人気記事", f.dateView.getText().toString());
        assertEquals(51, f.adapter.getCount());
        // Row 50 has no item, so it is the extra row beyond the fifty articles.
        assertNull(f.adapter.getItem(50));
    }
}
