/*
 * Drives MainActivity's bottom navigation under Robolectric against a local API server that is
 * started before each test and stopped after it. tap clicks a navigation item and waits until the
 * activity's currentFragment is visible. shown then picks the single resumed tab fragment in
 * fragment_body, so each test can check which fragment instance the activity switched to and what
 * title it set. The trip-tab tests go through openTripTab, which waits for the WebView to exist,
 * and then call its WebViewClient directly to see where links go. The setting tests click rows in
 * settingsFragment's view and read the Intent each row starts.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apistub.ApiStubServer;

import androidx.fragment.app.Fragment;

import app.fragment.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Created in setUp and stopped in tearDown, so each test talks to a server of its own.
     */
    private ApiStubServer server;
    /**
     * setup() takes the activity through create, start, resume and visible, so navigation items
     * can be clicked at once.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startApi();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the bottom-navigation item and lets the transaction run. */
    private void tap(int itemId) throws InterruptedException {
        // The item is looked up inside navigation_main, so only the bottom-navigation view with
        // that id is clicked.
        main.findViewById(R.id.navigation_main).findViewById(itemId).performClick();
        // Waits on whatever the activity now holds as currentFragment, so the fragment transaction
        // has committed before the test checks the screen.
        AppTestSupport.waitUntil(() -> main.currentFragment.isVisible());
    }

    /** The one tab fragment in fragment_body that is shown and resumed. */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_body && f.isVisible() && f.isResumed()) {
                // Fails if a second fragment in the container is visible and resumed at the same
                // time, so a tab switch that leaves the old tab showing breaks the test.
                assertNull(shown);
                shown = f;
            }
        }
        // Null when no fragment in the container is both visible and resumed.
        return shown;
    }

    @Test
    public void eachNavigationTapShowsItsTabWithItsTitle() throws Exception {
        tap(R.id.navigation_selected_trip);
        assertSame(main.webViewFragment, shown());
        assertEquals("厳選の旅", main.titleView.getText().toString());
        // a tab left before its delayed setup has run keeps working
        tap(R.id.navigation_travel_search);
        assertSame(main.menuFragment, shown());
        assertEquals("旅行検索", main.titleView.getText().toString());
        tap(R.id.navigation_guide);
        assertSame(main.guideFragment, shown());
        assertEquals("ガイド", main.titleView.getText().toString());
        tap(R.id.navigation_setting);
        assertSame(main.settingsFragment, shown());
        assertEquals("設定", main.titleView.getText().toString());
        // The title is a custom view in the action bar, not the bar's own title text.
        assertSame(main.titleView, main.getSupportActionBar().getCustomView());
        tap(R.id.navigation_home);
        assertSame(main.homeFragment, shown());
        // the tabs left before their delayed setup still get set up
        AppTestSupport.waitUntil(() -> main.menuFragment.viewPager != null && main.guideFragment.viewPager != null);
        // top mode: logo, no text title
        assertEquals("", main.titleView.getText().toString());
    }

    @Test
    public void backOnATabWarnsOnceAndKeepsTheScreen() throws Exception {
        tap(R.id.navigation_setting);
        // The settings tab, not home, is on screen, and the check below shows that back keeps that
        // tab instead of switching to another.
        main.onBackPressed();
        assertEquals("[戻る]をもう一度押して終了", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertSame(main.settingsFragment, shown());
        // a second press within 2000 ms calls System.exit, which a test cannot take
    }

    private WebView openTripTab() throws InterruptedException {
        tap(R.id.navigation_selected_trip);
        // The WebView field is set later than the tab becomes visible, so the wait is on the field
        // itself.
        AppTestSupport.waitUntil(() -> main.webViewFragment.webView != null);
        return main.webViewFragment.webView;
    }

    @Test
    public void tripTabLoadsTheStartUrlAfterItsDelay() throws Exception {
        WebView webView = openTripTab();
        assertEquals("https://www.tripsite.example/selected/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Only the suffix is checked because the rest of the string is the platform's default user
        // agent.
        assertTrue(webView.getSettings().getUserAgentString().endsWith("+TraveljpApp/2.0"));
    }

    @Test
    public void tripTabKeepsALinkOnItsOwnSite() throws Exception {
        WebView webView = openTripTab();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // This kept link is on a different host from the start URL, while a link on the start
        // URL's own host goes to the browser in the next test, so the rule is not a plain host
        // match.
        String link = "https://www.tripguide.example/gensennotabi/index_2.html";
        // the tab loads the link itself and tells the engine it has handled it
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tripTabSendsAnyOtherLinkToTheBrowser() throws Exception {
        WebView webView = openTripTab();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String link = "https://www.tripsite.example/plan/42";
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        // Reads the Intent the activity started for the link.
        Intent next = AppTestSupport.nextStarted(main);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("browser_specify_url"));
        // The title extra is the WebView's current title, compared as an empty string when the
        // WebView has none.
        assertEquals(webView.getTitle() == null ? "" : webView.getTitle(), next.getStringExtra("browser_specify_title"));
        // the tab's own view stays on its page
        assertEquals("https://www.tripsite.example/selected/", shadowOf(webView).getLastLoadedUrl());
    }

    private Intent tapSettingRow(int rowId) throws InterruptedException {
        SettingFragment setting = main.settingsFragment;
        // The row is clicked directly on the fragment's view, so the settings tab must have been
        // shown first or getView is null.
        setting.getView().findViewById(rowId).performClick();
        return AppTestSupport.nextStarted(main);
    }

    @Test
    public void settingSiteRowsOpenTheSitesInTheBrowser() throws Exception {
        tap(R.id.navigation_setting);
        Intent site = tapSettingRow(R.id.traveljp_item);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Site rows hand a plain ACTION_VIEW to the system instead of opening BrowserActivity. The
        // two URIs differ in their trailing slash, and Uri equality compares the whole string.
        assertEquals(Uri.parse("https://www.tripguide.example/"), site.getData());
        Intent company = tapSettingRow(R.id.company_item);
        assertEquals(Intent.ACTION_VIEW, company.getAction());
        assertEquals(Uri.parse("https://www.holdings.example"), company.getData());
    }

    @Test
    public void settingTermsAndPrivacyRowsOpenBrowserActivityWithTheirType() throws Exception {
        tap(R.id.navigation_setting);
        Intent terms = tapSettingRow(R.id.terms_layout);
        assertEquals(BrowserActivity.class.getName(), terms.getComponent().getClassName());
        // The terms and privacy rows are told apart only by the browser_type extra.
        assertEquals("browser_type_terms", terms.getStringExtra("browser_type"));
        Intent privacy = tapSettingRow(R.id.private_policy_layout);
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("browser_type_privacy_policy", privacy.getStringExtra("browser_type"));
    }

    @Test
    public void settingNotificationRowOpensThisAppsNotificationSettings() throws Exception {
        tap(R.id.navigation_setting);
        Intent settings = tapSettingRow(R.id.notification_setting_layout);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // Both the platform package extra and the app_package and app_uid pair are checked,
        // because which set the notification settings screen reads depends on the Android release.
        assertEquals("jp.selraren.android", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertEquals("jp.selraren.android", settings.getStringExtra("app_package"));
        // The default of -1 makes a missing uid extra fail, since an application uid is never
        // negative.
        assertEquals(main.getApplicationInfo().uid, settings.getIntExtra("app_uid", -1));
    }
}
