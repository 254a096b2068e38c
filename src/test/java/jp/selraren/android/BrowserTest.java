/*
 * Robolectric tests of the in-app browser screen, each launched with an intent whose extras choose
 * the page: a fixed browser type, a specified URL and title, or a pushed web URL. open() waits
 * until the fragment's web view exists, and loaded() reads the last URL Robolectric recorded for
 * it. The final test checks that link handling stays inside the activity and that back walks the
 * web history before finishing.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Puts exactly one string extra on the intent, which is enough for the browser-type and
     * web-URL cases.
     */
    private static BrowserActivity open(String key, String value) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra(key, value);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The web view is created by the browser fragment, so the test waits until it is non-null
        // before reading loaded URLs.
        AppTestSupport.waitUntil(() -> browser.browserWebFragment.webView != null);
        return browser;
    }

    private static String loaded(BrowserActivity browser) {
        return shadowOf(browser.browserWebFragment.webView).getLastLoadedUrl();
    }

    @Test
    public void browserTypeGivesItsFixedUrlAndTitle() throws Exception {
        BrowserActivity browser = open("browser_type", "browser_type_terms");
        // The "browser_type_terms" value maps to a fixed URL and action bar title; the page
        // address does not come from the intent.
        assertEquals("https://www.tabinote.example/docs/notice.html", loaded(browser));
        assertEquals("タビノート 利用規約", browser.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void specifiedUrlIsLoadedWithItsTitle() throws Exception {
        // Builds its own intent because this case needs two extras, the URL and its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("browser_specify_url", "https://www.tripsite.example/plan/42");
        intent.putExtra("browser_specify_title", "秋の京都");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> browser.browserWebFragment.webView != null);
        assertEquals("https://www.tripsite.example/plan/42", loaded(browser));
        assertEquals("秋の京都", browser.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void webUrlFromAPushIsLoaded() throws Exception {
        BrowserActivity browser = open("web_url", "https://www.tabinote.example/campaign/");
        assertEquals("https://www.tabinote.example/campaign/", loaded(browser));
        // A valid pushed URL loads with no alert dialog shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emptyUrlShowsTheInvalidUrlAlert() throws Exception {
        // An empty web_url is rejected with the invalid-URL alert, and the activity stays open
        // rather than finishing.
        BrowserActivity browser = open("web_url", "");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(browser.getString(R.string.alert_text_url_invalid), shadowOf(alert).getMessage().toString());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void linksStayInTheBrowserAndBackWalksTheirHistoryBeforeClosing() throws Exception {
        BrowserActivity browser = open("browser_type", "browser_type_privacy_policy");
        WebView webView = browser.browserWebFragment.webView;
        String link = "https://www.tabinote-group.example/privacy/cookie/";
        // A true return means the client handles the link itself: the web view's URL becomes the
        // link and no outside activity is started.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, webView.getUrl());
        assertNull(shadowOf(browser).getNextStartedActivity());

        // Robolectric's engine keeps no history: the two pages enter it as a real engine would
        shadowOf(webView).pushEntryToHistory("https://www.tabinote-group.example/privacy/");
        shadowOf(webView).pushEntryToHistory(link);
        // With two history entries, the first back press calls goBack once, which leaves nothing
        // to go back to and keeps the activity open.
        browser.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(webView.canGoBack());
        assertFalse(browser.isFinishing());
        // With no history left, back finishes the activity.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
