/*
 * Exercises GuideBookmarkActivity over bookmarks written straight into the application's guide
 * database. The list shows them newest first, and a tap on a row's left part opens
 * ArticleActivity. The trash-bin menu item lets a row be deleted. After a pause and resume cycle
 * the list reloads and picks up a bookmark added in the meantime.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.guide.GuideDatabase;
import app.model.Article;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideBookmarkActivityTest {
    private final GuideDatabase db = ((TravelJpApplication) RuntimeEnvironment.getApplication()).guideDatabase;

    /**
     * Saves the article directly in the database, the way another screen would, without going
     * through any activity.
     */
    private void bookmark(String id, String title) throws InterruptedException {
        Article article = new Article();
        article.id = id;
        article.title = title;
        db.saveArticle(article);
        // The short sleep keeps successive saves apart in time, so two rows are never tied when
        // the list orders them; the test expects the later save, id 2, in the first row.
        Thread.sleep(5);
    }

    @Test
    public void listsOpensDeletesAndReloadsOnResume() throws Exception {
        bookmark("1", "古い記事");
        bookmark("2", "新しい記事");
        ActivityController<GuideBookmarkActivity> c = Robolectric.buildActivity(GuideBookmarkActivity.class).setup();
        GuideBookmarkActivity a = c.get();
        ListView list = a.findViewById(android.R.id.list);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 2);

        list.getChildAt(0).findViewById(R.id.bookmark_list_item_left_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("guide_article_id"));

        shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.action_waster_bin, 0);
        list.getChildAt(0).findViewById(R.id.delete_text).performClick();
        // Idling the looper for 500 ms lets delete work posted with a delay run before the
        // database is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppTestSupport.waitUntil(() -> db.loadArticles().size() == 1);
        assertEquals("1", db.loadArticles().get(0).id);

        bookmark("3", "別の画面で追加");
        // The full round through pause, stop, restart and resume makes the activity reload: two
        // rows are expected, the surviving id 1 plus the new id 3.
        c.pause().stop().restart().start().resume();
        AppTestSupport.waitUntil(() -> a.bookmarkFragment.adapter.getCount() == 2);
    }
}
