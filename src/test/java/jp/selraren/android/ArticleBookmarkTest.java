/*
 * Robolectric tests of the article screen and the bookmark list, both of which read and write the
 * application's guide database. Articles are opened through an intent with the same extras an
 * article tap sends. Each test waits for the activity's background task fields to become null
 * before it asserts. The article tests check the title, the loaded URL, the share and browser
 * intents, the bookmark toggle and the 50-bookmark limit. The list tests seed bookmarks straight
 * into the database and drive the list of the first pager page, including delete mode and coming
 * back to the screen.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.fragment.GuideBookmarkFragment;
import app.guide.GuideDatabase;
import app.model.Article;
import app.task.DeleteGuideTask;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticleBookmarkTest {
    /**
     * Bare article address: the web view loads it with a utm_source query appended, while the
     * saved bookmark and the share text keep it bare; bookmark() appends "?" plus the id so each
     * seeded row has its own URL.
     */
    private static final String URL = "https://guide.example/article/9001";
    /**
     * The application's guide database, used directly so tests can seed rows and check what the
     * screens saved or deleted.
     */
    private final GuideDatabase db = ((TravelJpApplication) RuntimeEnvironment.getApplication()).guideDatabase;

    /** The extras that GuideTopFirstPageFragment / GuideCategoryResultAdapter put for an article tap. */
    private static Intent articleIntent(String id, String title) {
        // The image extras are built from the id, so for "9001" the thumbnail is .../img/9001.jpg,
        // which the toggle test expects as the saved thumbnailImage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("guide_article_id", id);
        intent.putExtra("guide_title", title);
        intent.putExtra("guide_article_url", URL);
        intent.putExtra("guide_image_url", "https://guide.example/img/" + id + ".jpg");
        intent.putExtra("guide_m_image_url", "https://guide.example/img/" + id + "_m.jpg");
        intent.putExtra("guide_read_text", "朝市の歩き方");
        intent.putExtra("guide_area", "石川県");
        intent.putExtra("guide_user_name", "旅人");
        intent.putExtra("guide_region_id", "4");
        intent.putExtra("guide_pref_id", "17");
        return intent;
    }

    private static ArticleActivity startArticle(String id, String title) throws InterruptedException {
        // setup() runs create, start and resume, so the options menu exists; the
        // bookmark-existence check runs as a task, and reading bookmarked before existsCheckTask
        // clears could see a stale false.
        ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class, articleIntent(id, title)).setup().get();
        // the check of the bookmark state has ended
        AppTestSupport.waitUntil(() -> a.existsCheckTask == null);
        return a;
    }

    private static void tapBookmark(ArticleActivity a) {
        // Fires the bookmark menu item as a tap would, through the options menu Robolectric
        // recorded for this activity.
        shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.action_add_guide_bookmark, 0);
    }

    /**
     * Saves a minimal article with only id, title and a distinct URL, then pauses 5 ms so two
     * seeded bookmarks are not saved in the same instant; the list tests expect the later one
     * listed first.
     */
    private void bookmark(String id, String title) throws InterruptedException {
        Article article = new Article();
        article.id = id;
        article.title = title;
        article.url = URL + "?" + id;
        db.saveArticle(article);
        Thread.sleep(5);
    }

    @Test
    public void articleScreenLoadsTheArticleUrlInItsWebView() throws Exception {
        ArticleActivity a = startArticle("9001", "金沢の朝市");
        assertEquals("金沢の朝市", a.getSupportActionBar().getTitle());
        // The intent carried the bare URL, but the web view's last load has the utm_source
        // parameter added.
        assertEquals(URL + "?utm_source=sample_app", shadowOf(a.guideWebFragment.webView).getLastLoadedUrl());
        TextView tourLink = a.findViewById(R.id.search_for_trip);
        // The tour link text is built from the "guide_area" extra, here 石川県.
        assertEquals("石川県行き格安ツアーを探す", tourLink.getText().toString());
    }

    @Test
    public void shareSendsTheTitleAreaAndUrl() throws Exception {
        ArticleActivity a = startArticle("9001", "金沢の朝市");
        shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.action_guide_share, 0);
        Intent chooser = AppTestSupport.nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share text is title, area and a fixed label joined by the separators, then a newline
        // and the bare URL without the tracking parameter.
        assertEquals("金沢の朝市|  石川県  |  タビノート 旅行ガイド\n" + URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openInBrowserViewsThePageOfTheWebView() throws Exception {
        ArticleActivity a = startArticle("9001", "金沢の朝市");
        shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.action_open_in_browser, 0);
        Intent view = AppTestSupport.nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Unlike sharing, the browser intent takes the web view's URL, so it keeps the utm_source
        // parameter.
        assertEquals(URL + "?utm_source=sample_app", view.getDataString());
    }

    @Test
    public void bookmarkToggleSavesTheArticleAndASecondTapDeletesIt() throws Exception {
        ArticleActivity a = startArticle("9001", "金沢の朝市");
        assertFalse(a.bookmarked);

        tapBookmark(a);
        // The count task runs before the save task, so the wait covers both as well as the flag
        // flip.
        AppTestSupport.waitUntil(() -> a.bookmarked && a.countTask == null && a.saveTask == null);
        List<Article> saved = db.loadArticles();
        assertEquals(1, saved.size());
        assertEquals("9001", saved.get(0).id);
        // The stored URL is the bare one from the intent, not the tracked URL the web view loaded.
        assertEquals(URL, saved.get(0).url);
        assertEquals("https://guide.example/img/9001.jpg", saved.get(0).thumbnailImage);

        // opened again, the article shows as bookmarked
        ArticleActivity again = startArticle("9001", "金沢の朝市");
        // A fresh activity for the same id learns the bookmarked state from the database through
        // its existence check.
        assertTrue(again.bookmarked);

        // The second tap goes to the first activity a, whose own bookmarked flag is what flips
        // back to false.
        tapBookmark(a);
        AppTestSupport.waitUntil(() -> !a.bookmarked && a.deleteTask == null);
        assertTrue(db.loadArticles().isEmpty());
    }

    @Test
    public void fiftyBookmarksShowTheLimitDialogAndSaveNothing() throws Exception {
        // Fifty rows with ids only reach the limit; no pause is needed because their order is
        // never checked.
        for (int i = 0; i < 50; i++) {
            Article article = new Article();
            article.id = "a" + i;
            db.saveArticle(article);
        }
        ArticleActivity a = startArticle("9001", "金沢の朝市");
        tapBookmark(a);
        // The limit dialog comes from the count task, so the wait covers both the dialog and the
        // task ending.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && a.countTask == null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.dialog_message);
        assertEquals("ブックマークが50件に達したため、追加できませんでした。", message.getText().toString());
        // No save task is started, the flag stays false and the database still holds exactly the
        // 50 seeded rows.
        assertNull(a.saveTask);
        assertFalse(a.bookmarked);
        assertEquals(50, db.loadArticles().size());
    }

    // ---- BookmarkActivity ----

    private static ListView listOf(BookmarkActivity a) {
        // The list lives in the pager adapter's page fragment, and these fields fill in after
        // setup; startBookmarks null-checks each step first.
        return a.menuFragment.pagerAdapter.page.listView;
    }

    private static TextView titleOfRow(ListView list, int i) {
        return list.getChildAt(i).findViewById(R.id.guide_bookmark_title);
    }

    private static BookmarkActivity startBookmarks(int rows) throws InterruptedException {
        BookmarkActivity a = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        // The && chain short-circuits, so each field is null-checked before the next is read; the
        // child count only matches once the rows are laid out.
        AppTestSupport.waitUntil(() -> a.menuFragment.pagerAdapter != null && a.menuFragment.pagerAdapter.page != null
                && a.menuFragment.pagerAdapter.page.listView != null && listOf(a).getChildCount() == rows);
        return a;
    }

    @Test
    public void bookmarkListShowsSavedArticlesAndATapOpensTheArticle() throws Exception {
        bookmark("1", "古い記事");
        bookmark("2", "新しい記事");
        BookmarkActivity a = startBookmarks(2);
        ListView list = listOf(a);
        // Row 0 holds the bookmark saved later, so the list is newest first.
        assertEquals("新しい記事", titleOfRow(list, 0).getText().toString());
        assertEquals("古い記事", titleOfRow(list, 1).getText().toString());

        // The row's left layout is the tap target; the started intent carries the stored id and
        // the seeded URL ending "?1".
        list.getChildAt(1).findViewById(R.id.bookmark_list_item_left_layout).performClick();
        Intent open = AppTestSupport.nextStarted(a);
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("guide_article_id"));
        assertEquals(URL + "?1", open.getStringExtra("guide_article_url"));
    }

    @Test
    public void deleteModeDeletesTheTappedRowAndOffAgainATapOpens() throws Exception {
        bookmark("1", "古い記事");
        bookmark("2", "新しい記事");
        BookmarkActivity a = startBookmarks(2);
        ListView list = listOf(a);
        Menu menu = shadowOf(a).getOptionsMenu();

        // The trash menu item toggles delete mode, kept in wasteBinSelected.
        menu.performIdentifierAction(R.id.action_waster_bin, 0);
        assertTrue(a.wasteBinSelected);
        // in delete mode the row itself opens nothing
        list.getChildAt(0).findViewById(R.id.bookmark_list_item_left_layout).performClick();
        // A null next-started intent means the row tap launched nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        list.getChildAt(0).findViewById(R.id.delete_text).performClick();
        // Advances the main looper's clock by 500 ms so that main-thread work posted with a delay
        // after the delete tap runs before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GuideBookmarkFragment page = a.menuFragment.pagerAdapter.page;
        // The page is captured in a local so the lambda reads a fixed reference; the remaining row
        // should be the older bookmark.
        AppTestSupport.waitUntil(() -> page.adapter.deleteTask == null && list.getChildCount() == 1);
        assertEquals(1, db.loadArticles().size());
        assertEquals("1", db.loadArticles().get(0).id);
        assertEquals("古い記事", titleOfRow(list, 0).getText().toString());

        // A second tap on the trash item leaves delete mode, and row taps open the article again.
        menu.performIdentifierAction(R.id.action_waster_bin, 0);
        assertFalse(a.wasteBinSelected);
        View row = list.getChildAt(0).findViewById(R.id.bookmark_list_item_left_layout);
        row.performClick();
        Intent open = AppTestSupport.nextStarted(a);
        assertEquals("1", open.getStringExtra("guide_article_id"));
    }

    @Test
    public void aDeleteWhileAnotherIsRunningStillDeletesItsBookmark() throws Exception {
        bookmark("1", "古い記事");
        bookmark("2", "新しい記事");
        BookmarkActivity a = startBookmarks(2);
        shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.action_waster_bin, 0);
        GuideBookmarkFragment page = a.menuFragment.pagerAdapter.page;
        // Plants a task object in the adapter's deleteTask field so the adapter sees a delete as
        // already under way when the row's delete is tapped.
        page.adapter.deleteTask = new DeleteGuideTask(page.adapter.repository, page.adapter); // still running

        listOf(a).getChildAt(0).findViewById(R.id.delete_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the database is polled here, because the planted task sits in deleteTask, so the
        // adapter's field is not waited on.
        AppTestSupport.waitUntil(() -> db.loadArticles().size() == 1);
        assertEquals("1", db.loadArticles().get(0).id);
    }

    @Test
    public void listIsNotBlankAfterComingBack() throws Exception {
        bookmark("1", "古い記事");
        // The controller is kept so the test can drive the lifecycle after setup.
        ActivityController<BookmarkActivity> c = Robolectric.buildActivity(BookmarkActivity.class).setup();
        BookmarkActivity a = c.get();
        AppTestSupport.waitUntil(() -> a.menuFragment.pagerAdapter.page != null
                && a.menuFragment.pagerAdapter.page.listView != null && listOf(a).getChildCount() == 1);

        // This bookmark is saved after the list was shown, so it can only appear if the list
        // reloads when the screen comes back.
        bookmark("2", "新しい記事");
        // A full pause, stop, restart, start and resume cycle, as when the user leaves the screen
        // and returns.
        c.pause().stop().restart().start().resume();
        ListView list = listOf(a);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 2);
        // The list must still have an adapter after the cycle, with the new bookmark on top.
        assertNotNull(list.getAdapter());
        assertEquals("新しい記事", titleOfRow(list, 0).getText().toString());
    }
}
