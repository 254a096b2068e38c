/*
 * Feeds RemoteMessages built from a Bundle into TraveljpFirebaseMessagingService and inspects what
 * the shadow NotificationManager recorded. push puts each key and value plus the body into the
 * bundle, posted lists the notifications, and tap pulls out the Intent saved in a notification's
 * PendingIntent. The SplashActivity tests read the started activities from ShadowActivity, newest
 * first, to check the order in which the splash launches screens before its target.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import jp.selraren.android.service.TraveljpFirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A push (data pairs plus a body) becomes a notification whose tap opens the screen it names; SplashActivity routes push starts. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * The Robolectric application, shared by the service, the notification manager and the
     * preferences that the permit test writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void push(String body, String... pairs) {
        Bundle b = new Bundle();
        // pairs must alternate key and value. With an odd length the last key reads past the end
        // of the array and throws.
        for (int i = 0; i < pairs.length; i += 2) b.putString(pairs[i], pairs[i + 1]);
        // The body goes under the notification-body key that RemoteMessage reads, and this is
        // where the posted EXTRA_TEXT comes from.
        b.putString("gcm.notification.body", body);
        // A fresh service is built and created for each push, so no state carries over between
        // pushes in the service object.
        Robolectric.buildService(TraveljpFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tap(Notification n) {
        // The Intent wrapped by the PendingIntent, which is what a tap on the notification would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void clickActionOpensThatActivityWithTheExtras_aSecondPushWithItsOwn() {
        push("京都の紅葉", "click_action", "jp.selraren.android.GuideTopActivity", "guide_region_id", "5");
        Notification n = posted().get(0);
        assertEquals("京都の紅葉", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GuideTopActivity.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("5", tap(n).getStringExtra("guide_region_id"));

        push("北海道の雪", "click_action", "jp.selraren.android.GuideTopActivity", "guide_region_id", "1");
        // The second push replaces the first instead of adding a notification, and its Intent
        // carries the new region id rather than the old one.
        assertEquals(1, posted().size());
        assertEquals("1", tap(posted().get(0)).getStringExtra("guide_region_id"));
    }

    @Test
    public void webUrlOpensBrowserActivity() {
        push("セール", "web_url", "https://www.tripguide.example/sale/");
        Intent i = tap(posted().get(0));
        assertEquals(BrowserActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://www.tripguide.example/sale/", i.getStringExtra("web_url"));
    }

    @Test
    public void permitOffNoActionOrUnknownClassPostNothing() {
        // Neither click_action nor web_url is given, so there is nothing to open and nothing is
        // posted.
        push("no action", "guide_region_id", "5");
        push("unknown", "click_action", "jp.selraren.android.NoSuchActivity");
        // The permit flag lives in the shared_notification_config preferences. Setting it to false
        // suppresses even a valid web_url push.
        app.getSharedPreferences("shared_notification_config", Context.MODE_PRIVATE).edit().putBoolean("notification_permit", false).commit();
        push("permit off", "web_url", "https://www.tripguide.example/");
        assertTrue(posted().isEmpty());
    }

    @Test
    public void splashRoutesAGuideSearchPushThroughMainAndGuideTop() {
        Intent start = new Intent(app, SplashActivity.class)
                .putExtra("click_action", "jp.selraren.android.GuideSearchActivity").putExtra("guide_keyword", "温泉");
        // Only create() runs, so the routing and the finish both happen in onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).create().get();
        ShadowActivity s = shadowOf(splash); // getNextStartedActivity gives the newest first
        Intent target = s.getNextStartedActivity();
        assertEquals(GuideSearchActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("温泉", target.getStringExtra("guide_keyword"));
        // Read newest first, the order is target, then GuideTopActivity, then MainActivity. The
        // splash therefore started MainActivity first and the search screen last.
        assertEquals(GuideTopActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRoutesAWebUrlPushToBrowser() {
        Intent start = new Intent(app, SplashActivity.class).putExtra("web_url", "https://www.tripguide.example/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).create().get();
        ShadowActivity s = shadowOf(splash);
        Intent target = s.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("https://www.tripguide.example/", target.getStringExtra("web_url"));
        // For a web_url, only MainActivity is started before the browser, with no GuideTopActivity
        // between them.
        assertEquals(MainActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
