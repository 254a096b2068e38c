/*
 * Drives the bookmark menu item of GuideActivity against the application's guide database. The
 * activity starts with an article's id, title and URL. The first tap stores that article and the
 * second tap removes it. Each step waits for its task field to clear before reading the database,
 * because the toggles finish asynchronously and report back through those fields.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import app.guide.GuideDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void bookmarkToggleAddsToAndRemovesFromTheGuideTable() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("guide_article_id", "9001").putExtra("guide_title", "金沢の朝市")
                .putExtra("guide_article_url", "https://www.tripguide.example/9001");
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class, start).setup().get();
        // The menu item and the starting bookmark state only settle once the status load ends. The
        // assertFalse below therefore holds only while the database has no row for 9001.
        AppTestSupport.waitUntil(() -> a.bookmarkItem != null && a.loadStatusTask == null);
        assertFalse(a.bookmarked);
        GuideDatabase db = ((TravelJpApplication) a.getApplication()).guideDatabase;
        Menu menu = shadowOf(a).getOptionsMenu();

        // The same menu id adds and removes: which one happens depends on the bookmarked flag at
        // the moment of the tap.
        menu.performIdentifierAction(R.id.action_add_guide_bookmark, 0);
        AppTestSupport.waitUntil(() -> a.bookmarked && a.addBookmarkTask == null);
        assertEquals("9001", db.loadArticles().get(0).id);
        assertEquals("金沢の朝市", db.loadArticles().get(0).title);

        menu.performIdentifierAction(R.id.action_add_guide_bookmark, 0);
        AppTestSupport.waitUntil(() -> !a.bookmarked && a.removeBookmarkTask == null);
        assertTrue(db.loadArticles().isEmpty());
    }
}
