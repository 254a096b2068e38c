/*
 * Checks MainActivity's travel-search tab, its browser links, the forced-update dialog and the
 * interstitial shown on return to the foreground, all fed by a remote config read from a temporary
 * JSON file. useConfig writes that file, points the ConfigSettings system property at it and makes
 * the application's config manager rebuild its settings and fetch, so it has to run before
 * MainActivity is built; tearDown clears the property again. openTravelTab selects the tab and
 * waits until the pager has both pages, page finds a page fragment by class, and rowText reads a
 * row once its view holder exists. The version test parses VersionInfo with Gson and compares it
 * with the app's version_name string.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import apistub.ApiStubServer;

import app.fragment.DomTravelSearchFragment;
import app.fragment.InternationalTravelSearchFragment;
import app.fragment.TravelSearchTopFragment;
import app.travel.guide.FeaturePickupAdapter;
import app.travel.guide.PopularDestAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import jp.selraren.android.vo.PopularDestKeyword;
import jp.selraren.android.vo.VersionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import remoteconfig.ConfigSettings;

@RunWith(RobolectricTestRunner.class)
public class TravelSearchTest {
    /**
     * JSON members without surrounding braces, spliced into the config object by useConfig: one
     * domestic pickup and keyword, two international pickups and one international keyword. An
     * empty URI means the row has no link of that kind, so the 函館 keyword has only a hotel link.
     */
    private static final String LISTS = "\"dom_travel_feature_pickup\": [{\"title\": \"雪まつり特集\", \"thumbnailUrl\": \"\","
            + " \"uri\": \"https://test.example/dom/snow/\"}],"
            + "\"dom_popular_dest_keyword\": [{\"dest\": \"函館\", \"thumbnailUrl\": \"\", \"hotelUri\": \"https://test.example/stay/hakodate/\","
            + " \"tourUri\": \"\", \"airUri\": \"\"}],"
            + "\"int_travel_feature_pickup\": [{\"title\": \"パリ特集\", \"thumbnailUrl\": \"\", \"uri\": \"https://test.example/int/paris/\"},"
            + " {\"title\": \"ローマ特集\", \"thumbnailUrl\": \"\", \"uri\": \"https://test.example/int/rome/\"}],"
            + "\"int_popular_dest_keyword\": [{\"dest\": \"バリ\", \"thumbnailUrl\": \"\", \"hotelUri\": \"\","
            + " \"tourUri\": \"https://test.example/tour/bali/\", \"airUri\": \"\"}]";

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startApi();
        // Cleared so interstitialLogs counts only the RemoteConfig messages of this test.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the path useConfig set, so a later test does not start with this test's file.
        System.clearProperty(ConfigSettings.CONFIG_FILE_PROPERTY);
    }

    /** Gives the config stand-in a file (the application has already read its settings, so they are read again). */
    private static void useConfig(String forceUpdateVersion) throws Exception {
        File file = File.createTempFile("remote_config", ".json");
        // deleteOnExit removes the file when the JVM exits, not when the test ends, so each call
        // leaves a new file until then.
        file.deleteOnExit();
        // An empty forceUpdateVersion asks for no update, as
        // versionComparisonAsksForAnUpdateOnlyWhenTheConfigIsNewer checks; "2.1" asks for one.
        String json = "{\"android_force_update\": {\"version\": \"" + forceUpdateVersion + "\", \"title\": \"更新のお願い\","
                + " \"message\": \"新しい版があります\"}," + LISTS + "}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(ConfigSettings.CONFIG_FILE_PROPERTY, file.getPath());
        TravelJpApplication app = (TravelJpApplication) RuntimeEnvironment.getApplication();
        app.configManager.setSettings(new ConfigSettings.Builder().applyDefaults().build());
        // fetch comes after the settings are rebuilt, so it loads from the file just written.
        app.configManager.fetch();
    }

    /** Opens the travel-search tab of a started MainActivity and waits for its pager. */
    private static TravelSearchTopFragment openTravelTab(MainActivity main) throws InterruptedException {
        BottomNavigationView nav = main.findViewById(R.id.navigation_main);
        // performIdentifierAction runs the navigation item as a tap would; the test then reads the
        // tab's fragment from menuFragment.
        nav.getMenu().performIdentifierAction(R.id.navigation_travel_search, 0);
        TravelSearchTopFragment top = main.menuFragment;
        // The pager adapter and the two page fragments appear later, so this polls until both are
        // attached; reading earlier would find no pages.
        AppTestSupport.waitUntil(() -> top.pagerAdapter != null && top.getChildFragmentManager().getFragments().size() == 2);
        return top;
    }

    private static <T extends Fragment> T page(TravelSearchTopFragment top, Class<T> type) {
        // Returns the first attached child fragment of the class, or fails the test with its
        // simple name when none is attached.
        for (Fragment f : top.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String rowText(RecyclerView list, int position, int id) throws InterruptedException {
        // A RecyclerView binds its rows during layout, which can come after the adapter is set, so
        // this waits until a holder exists for the position before reading the TextView with that
        // id.
        AppTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void travelTabShowsBothPagesWithTheConfigsPickupsAndKeywords() throws Exception {
        useConfig("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TravelSearchTopFragment top = openTravelTab(main);

        // One page for domestic and one for international travel, in that order.
        assertEquals(2, top.viewPager.getAdapter().getCount());
        assertEquals("国内旅行", top.viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("海外旅行", top.viewPager.getAdapter().getPageTitle(1).toString());

        DomTravelSearchFragment dom = page(top, DomTravelSearchFragment.class);
        assertEquals(1, dom.pickupView.getAdapter().getItemCount());
        assertEquals("雪まつり特集", rowText(dom.pickupView, 0, R.id.feature_pickup_title));
        assertEquals(1, dom.keywordView.getAdapter().getItemCount());
        assertEquals("函館", rowText(dom.keywordView, 0, R.id.popular_dest_keyword_title));

        // Makes the international page current before its rows are read.
        top.viewPager.setCurrentItem(1);
        InternationalTravelSearchFragment intl = page(top, InternationalTravelSearchFragment.class);
        assertEquals(2, intl.pickupView.getAdapter().getItemCount());
        assertEquals("パリ特集", rowText(intl.pickupView, 0, R.id.feature_pickup_title));
        assertEquals("ローマ特集", rowText(intl.pickupView, 1, R.id.feature_pickup_title));
        assertEquals("バリ", rowText(intl.keywordView, 0, R.id.popular_dest_keyword_title));

        // the row bound again, to a keyword without a destination, keeps nothing of バリ
        PopularDestAdapter keywords = (PopularDestAdapter) intl.keywordView.getAdapter();
        RecyclerView.ViewHolder holder = intl.keywordView.findViewHolderForAdapterPosition(0);
        keywords.keywords.set(0, new PopularDestKeyword());
        // Rebinds the existing holder directly, the way a recycled row is bound again, without a
        // notify call on the adapter.
        keywords.onBindViewHolder(holder, 0);
        assertEquals("", rowText(intl.keywordView, 0, R.id.popular_dest_keyword_title));
        assertFalse(holder.itemView.findViewById(R.id.view_top_hotel).hasOnClickListeners());
    }

    @Test
    public void buttonsAndRowsOpenTheBrowserWithTheirTypeOrUrl() throws Exception {
        useConfig("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TravelSearchTopFragment top = openTravelTab(main);
        DomTravelSearchFragment dom = page(top, DomTravelSearchFragment.class);

        // The hotel button sends a browser_type key, not a URL; the end of the test checks how
        // BrowserActivity turns that key into its page URL.
        dom.getView().findViewById(R.id.view_top_hotel).performClick();
        Intent button = AppTestSupport.nextStarted(main);
        assertEquals(BrowserActivity.class.getName(), button.getComponent().getClassName());
        assertEquals("browser_type_dom_hotel", button.getStringExtra("browser_type"));

        AppTestSupport.waitUntil(() -> dom.pickupView.findViewHolderForAdapterPosition(0) != null);
        ((FeaturePickupAdapter.FeaturePickupHolder) dom.pickupView.findViewHolderForAdapterPosition(0)).imageView.performClick();
        Intent pickup = AppTestSupport.nextStarted(main);
        assertEquals(BrowserActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals("https://test.example/dom/snow/", pickup.getStringExtra("browser_specify_url"));
        assertEquals("雪まつり特集", pickup.getStringExtra("browser_specify_title"));

        AppTestSupport.waitUntil(() -> dom.keywordView.findViewHolderForAdapterPosition(0) != null);
        PopularDestAdapter.DestViewHolder row =
                (PopularDestAdapter.DestViewHolder) dom.keywordView.findViewHolderForAdapterPosition(0);
        row.tourView.performClick();   // no tour URL: greyed out, opens nothing
        // The tour click started nothing, so the next started intent is the hotel link's.
        row.hotelView.performClick();
        Intent keyword = AppTestSupport.nextStarted(main);
        assertEquals("https://test.example/stay/hakodate/", keyword.getStringExtra("browser_specify_url"));
        // The hotel link's title is the destination followed by " ホテル".
        assertEquals("函館 ホテル", keyword.getStringExtra("browser_specify_title"));

        // Built from the hotel button's intent, the browser resolves browser_type_dom_hotel to its
        // fixed stay page.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, button).setup().get();
        assertEquals("https://www.tabinote.example/stay/", browser.pageUrl);
    }

    @Test
    public void configAskingForANewerVersionShowsTheForcedUpdateDialogThatOpensTheStore() throws Exception {
        // "2.1" is newer than the app's version_name. The dialog can appear after setup returns,
        // hence the wait.
        useConfig("2.1");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertTrue(dialog.isShowing());
        assertEquals("更新のお願い", shadowOf(dialog).getTitle().toString());
        assertEquals("新しい版があります", shadowOf(dialog).getMessage().toString());
        // Not cancelable, so back or a touch outside cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals and not assign to them.
        AppTestSupport.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent store = started[0];
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A VIEW intent on a market URI for the app's own package.
        assertEquals(Uri.parse("market://details?id=jp.selraren.android"), store.getData());
    }

    @Test
    public void versionComparisonAsksForAnUpdateOnlyWhenTheConfigIsNewer() {
        // Versions compare with version_name: 2.1 and 2.0.1 ask for an update, 2.0 and 1.9.9 do
        // not, so the current version is at least 2.0 and below 2.0.1. An empty version never
        // asks.
        assertTrue(versionInfo("2.1").validateAppUpdate());
        assertTrue(versionInfo("2.0.1").validateAppUpdate());
        assertFalse(versionInfo("2.0").validateAppUpdate());
        assertFalse(versionInfo("1.9.9").validateAppUpdate());
        assertFalse(versionInfo("").validateAppUpdate());
    }

    private static VersionInfo versionInfo(String version) {
        // The version is pasted into the JSON text as it is, so it must not contain a quote; Gson
        // fills only the version field.
        VersionInfo info = new Gson().fromJson("{\"version\": \"" + version + "\"}", VersionInfo.class);
        // Must be set before validateAppUpdate, which compares against it.
        info.setCurrentVersion(RuntimeEnvironment.getApplication().getString(R.string.version_name));
        return info;
    }

    /*
     * Robolectric does not create the manifest's ProcessLifecycleOwnerInitializer provider, so the test creates it as
     * the system would. ProcessLifecycleOwner is a process-wide singleton: the extra instrumented package gives this
     * test its own sandbox, so no other test sees (or leaves) its state.
     */
    @Test
    @Config(instrumentedPackages = "androidx.lifecycle")
    public void interstitialShowsWhenTheAppComesBackToTheForeground() throws Exception {
        // Creating the initializer starts ProcessLifecycleOwner before the activity, so the
        // process-wide lifecycle follows MainActivity's.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, interstitialLogs("show on"));   // first start: the config is not loaded yet

        // Pause and stop, then one second of looper time, lets ProcessLifecycleOwner's delayed
        // stop register the background; restart and resume bring the app back.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the process goes to the background
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Each message is logged once: the return to the foreground shows the interstitial on
        // MainActivity a single time and then loads the next ad.
        assertEquals(1, interstitialLogs("show on MainActivity"));
        assertEquals(1, interstitialLogs("next ad loaded"));
    }

    private static int interstitialLogs(String text) {
        int n = 0;
        // A contains match, so "show on" also counts "show on MainActivity" lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteConfig")) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }
}
