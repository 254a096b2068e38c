/*
 * Follows a cold start the way the launcher makes it. The package's launch Intent goes to
 * SplashActivity, and the Intent the splash starts is then used to build MainActivity. The test
 * waits until the timeline adapter's page reaches 2, meaning page 1 has loaded. It then checks the
 * ten rows, the first row's title, and that the first request the API server saw asked for page 1
 * with the app version.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apistub.ApiStubServer;

import app.fragment.TimelineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherOpensMainShowingTimelineRowsFromTheApi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = AppTestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TimelineFragment timeline = (TimelineFragment) main.getSupportFragmentManager().findFragmentByTag(TimelineFragment.TAG);
        // page holds the next page to request, so 2 means page 1 has arrived.
        AppTestSupport.waitUntil(() -> timeline.timelineAdapter.page == 2);
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(10, timeline.timelineAdapter.items.size());
        // getView builds the row on demand, so the check does not depend on the list having laid
        // out.
        View firstRow = list.getAdapter().getView(0, null, list);
        assertEquals("冬の温泉特集 2026", ((TextView) firstRow.findViewById(R.id.timeline_title)).getText().toString());
        // requests records each call as its method plus path and query, oldest first.
        assertEquals("GET /timeline?app_version=2.0&page=1", server.requests.get(0));
    }
}
