/*
 * Keeps its own back stack of ActivityControllers and moves each activity through its lifecycle by
 * hand. start pushes a new controller and stops the one below it. settle runs after every command:
 * it advances the main looper, draws a frame, follows the activities the top one started, pops
 * finished ones while passing their result down, and fires WebView page callbacks. printScreen
 * numbers each view a command can act on, so the numbers in a command refer to the screen printed
 * just before it. The session ends on quit or when the stack empties, and a finally block stops
 * the API server.
 */
package jp.selraren.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import apistub.ApiStubServer;
import com.google.firebase.messaging.RemoteMessage;
import jp.selraren.android.service.TraveljpFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric for a person (not a test): starts the web API stand-in on the data file
 * (-Dhost.data, default stubs/api-sample.json), starts the manifest's launcher activity, follows the activities it
 * starts, prints the visible screen after each step and takes commands from -Dhost.commands ("tap 3;shot;quit",
 * ';'-separated) or else from standard input. It also does the web engine's part that Robolectric's WebView lacks:
 * a load fires the client's page-started and page-finished callbacks, and "link" hands a URL to the client as a tapped link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Host {
    /**
     * Printed for any command word the switch does not know.
     */
    private static final String HELP = "commands: tap N | type N TEXT | enter N | back | home | menu NAME | scroll N"
            + " | refresh N | link URL | push BODY [KEY=VALUE ...] | notification | pref FILE KEY true|false | wait MS | shot [FILE] | quit";
    /**
     * The top is the foreground activity and the only resumed one; every activity below it has
     * been stopped by start.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code each activity on the stack was started with (-1: no result wanted). */
    private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
    /**
     * Rebuilt by each printScreen: index N is the view printed as [N].
     */
    private final List<View> handles = new ArrayList<>();
    /**
     * The URL whose page callbacks were last fired for each WebView, keyed by identity.
     */
    private final Map<WebView, String> pagesLoaded = new IdentityHashMap<>();
    /**
     * Counter for default screenshot names: screen-1.png, screen-2.png and so on.
     */
    private int shots;
    /**
     * Drawing target for drawFrame, kept between rounds and reallocated only when the window size
     * changes.
     */
    private Bitmap frame;
    /**
     * How many RemoteConfig log entries are printed already, so each screen prints only newer
     * ones.
     */
    private int logShown;

    @Test
    public void run() throws Exception {
        // Port 0 lets the server pick a free port. Its base URL goes into the API base property
        // before any provider or activity is created.
        ApiStubServer server = ApiStubServer.start(new File(System.getProperty("host.data", "stubs/api-sample.json")), 0);
        System.setProperty("traveljp.api.base", server.baseUrl());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Providers come before the launcher activity, as on a device at process start.
            startProviders(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // -Dhost.extras="click_action=...;web_url=..." starts the launcher as a tapped push notification does
            String extras = System.getProperty("host.extras");
            if (extras != null) launch.putExtras(pairs(extras.split(";")));
            start(launch, -1);
            settle();
            String script = System.getProperty("host.commands");
            // Exactly one input is set: the script's commands when host.commands is given, else
            // standard input.
            BufferedReader stdin = script == null ? new BufferedReader(new InputStreamReader(System.in)) : null;
            Iterator<String> scripted = script == null ? null : List.of(script.split(";")).iterator();
            while (!stack.isEmpty()) {
                printScreen();
                System.out.print("> ");
                System.out.flush();
                // A script that has run out yields null, as standard input does at end of input,
                // and both end the loop like quit.
                String line = scripted != null ? (scripted.hasNext() ? scripted.next().trim() : null) : stdin.readLine();
                if (line == null || line.equals("quit")) break;
                // Script lines are echoed after the prompt, so the transcript shows which command
                // ran.
                if (scripted != null) System.out.println(line);
                try {
                    command(line.trim());
                } catch (RuntimeException e) {
                    System.out.println("!! " + e);
                }
                settle();
            }
            // Activities still on the stack are then paused, stopped and destroyed from the top
            // down.
            System.out.println(stack.isEmpty() ? "(the app has finished)" : "(bye)");
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    private void command(String line) throws Exception {
        // At most three words, so "type N TEXT" keeps the spaces inside TEXT; menu and push take
        // the rest of the line themselves.
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "":
                return;
            case "tap":
                View v = handle(w[1]);
                // A list row is usually not clickable itself, so a tap on one goes through its
                // AdapterView's item click with its position and id; any other view gets
                // performClick.
                if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                    // a row of a list: the list reports the item click
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                return;
            // With no TEXT the field is cleared.
            case "type":
                ((EditText) handle(w[1])).setText(w.length > 2 ? w[2] : "");
                return;
            case "enter":
                // the keyboard's action key on the field
                ((EditText) handle(w[1])).onEditorAction(EditorInfo.IME_ACTION_DONE);
                return;
            case "back":
                // Back goes to the top activity only; if it finishes, the next settle pops it.
                stack.peek().get().onBackPressed();
                return;
            case "home":
                home();
                return;
            case "menu":
                // substring(4) drops the word "menu", so a NAME with spaces stays whole; "push"
                // below has four letters too.
                menu(line.substring(4).trim());
                return;
            case "scroll":
                scrollToEnd(handle(w[1]));
                return;
            case "refresh":
                refresh(handle(w[1]));
                return;
            case "link":
                link(w[1]);
                return;
            case "push":
                push(line.substring(4).trim());
                return;
            case "notification":
                List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                if (all.isEmpty()) {
                    System.out.println("no notification");
                    return;
                }
                // Opens the newest notification through the intent its content PendingIntent
                // saved, with no request code.
                start(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent(), -1);
                return;
            case "pref":
                // the app's stored setting, as the device's settings storage holds it (e.g. pref shared_notification_config notification_permit false)
                String[] p = line.split("\\s+");
                // Boolean.parseBoolean gives false for anything but "true" in any case. commit
                // writes at once, so the next command sees the value.
                RuntimeEnvironment.getApplication().getSharedPreferences(p[1], Context.MODE_PRIVATE).edit()
                        .putBoolean(p[2], Boolean.parseBoolean(p[3])).commit();
                return;
            case "wait":
                // A real sleep: background threads get time, but the looper clock moves only in
                // the settle that follows.
                Thread.sleep(Long.parseLong(w[1]));
                return;
            case "shot":
                // Default names count up from screen-1.png under target/host.
                shot(w.length > 1 ? w[1] : "target/host/screen-" + (++shots) + ".png");
                return;
            default:
                System.out.println(HELP);
        }
    }

    private View handle(String n) {
        // N is the bracketed number from the last printScreen. A bad N throws, and run prints the
        // exception.
        return handles.get(Integer.parseInt(n));
    }

    /** Selects the options-menu item whose title or id name is NAME, as a tap on the action bar does. */
    private void menu(String name) {
        // Titles and id names are tried for every item before "home", which clicks
        // android.R.id.home as the action bar's up button does. A null menu skips the loop.
        Activity a = stack.peek().get();
        Menu m = shadowOf(a).getOptionsMenu();
        for (int i = 0; m != null && i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (name.equals(String.valueOf(item.getTitle())) || name.equals(idName(item.getItemId()))) {
                m.performIdentifierAction(item.getItemId(), 0);
                return;
            }
        }
        if (name.equals("home")) {
            shadowOf(a).clickMenuItem(android.R.id.home);
            return;
        }
        System.out.println("no such menu item: " + name);
    }

    /**
     * The device's home key, then back to the app: the top activity (the others are stopped already) is paused and
     * stopped long enough for ProcessLifecycleOwner to count the process as in the background, then restarts and resumes.
     */
    private void home() {
        stack.peek().pause().stop();
        // One second of looper time, past ProcessLifecycleOwner's short delay before it reports
        // the process stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        stack.peek().restart().resume();
    }

    /** Creates the manifest's content providers, as the device does when the process starts. */
    @SuppressWarnings("unchecked")
    private static void startProviders(Context app) throws Exception {
        // GET_PROVIDERS fills info.providers, which is null when the manifest declares none, hence
        // the empty array. Each provider is created from its class name with its authority.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo p : info.providers == null ? new ProviderInfo[0] : info.providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(p.name), p.authority);
        }
    }

    /** The messaging service receives a push: notification BODY and its data pairs. */
    private void push(String args) {
        // The first word is the body and the rest are KEY=VALUE pairs: "push hello a=1" gives body
        // hello and data a=1.
        String[] w = args.split("\\s+");
        Bundle data = pairs(java.util.Arrays.copyOfRange(w, 1, w.length));
        // gcm.notification.body is the data key RemoteMessage reads a notification body from.
        data.putString("gcm.notification.body", w[0]);
        // A new service instance is created for each push, and onMessageReceived is called on it
        // directly.
        Robolectric.buildService(TraveljpFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        System.out.println("-- push delivered");
    }

    private static Bundle pairs(String[] pairs) {
        Bundle b = new Bundle();
        for (String pair : pairs) {
            // Splits at the first '=' only, so a value may contain '='. A pair with no '=' or an
            // empty key (eq 0) is skipped, and the key is trimmed but the value is not.
            int eq = pair.indexOf('=');
            if (eq > 0) b.putString(pair.substring(0, eq).trim(), pair.substring(eq + 1));
        }
        return b;
    }

    /** A fling to the end of a list (the last row is shown and the list reports that scrolling stopped) or of a scroll view. */
    private void scrollToEnd(View v) throws Exception {
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            // The selection moves to the last row. Measuring and laying out at the current size
            // then makes the row views, so the first visible position and child count describe the
            // end of the list.
            list.setSelection(list.getCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // AbsListView has no getter for its scroll listener, so the private field is read. The
            // listener then gets touch-scroll, one scroll and idle, the sequence a fling ends
            // with.
            AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) field(AbsListView.class, "mOnScrollListener", list);
            if (l != null) {
                l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                l.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
                l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        } else if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            // Jumps to the last adapter position; an empty adapter gives position -1.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        } else if (v instanceof ScrollView) {
            // Scrolls by the content child's height; ScrollView clamps that to the last reachable
            // position.
            v.scrollTo(0, ((ScrollView) v).getChildAt(0).getHeight());
        }
    }

    /** A pull-to-refresh gesture on the SwipeRefreshLayout that holds V (or is V). */
    private void refresh(View v) throws Exception {
        // Walks up the parents until a SwipeRefreshLayout. A parent that is not a View, at the top
        // of the tree, ends the walk with null.
        while (v != null && !(v instanceof SwipeRefreshLayout)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            System.out.println("not inside a SwipeRefreshLayout");
            return;
        }
        SwipeRefreshLayout s = (SwipeRefreshLayout) v;
        // setRefreshing only shows the spinner and does not call the listener, so the listener is
        // read from the private mListener field and called directly.
        s.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener l =
                (SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener", s);
        if (l != null) l.onRefresh();
    }

    /** Hands URL to the first visible WebView's client as a tapped link; the view loads it unless the client takes it. */
    private void link(String url) {
        WebView web = findWebView(stack.peek().get().getWindow().getDecorView());
        if (web == null) {
            System.out.println("no WebView on the screen");
            return;
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true from shouldOverrideUrlLoading means the client has handled the URL. Otherwise the
        // view loads it, and the next settle fires its page callbacks.
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /** The web engine's part of a load: page started, then page finished, once for each new URL. */
    private boolean firePageLoads(View v) {
        boolean fired = false;
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            // The same URL as last time fires nothing, so loading one URL twice in a row is seen
            // only once.
            if (url != null && !url.equals(pagesLoaded.get(web))) {
                pagesLoaded.put(web, url);
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client != null) {
                    // Both callbacks fire at once with a null favicon, started before finished.
                    client.onPageStarted(web, url, null);
                    client.onPageFinished(web, url);
                }
                fired = true;
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // |= goes on through every child instead of stopping at the first load, so each
            // WebView in the tree gets its callbacks.
            for (int i = 0; i < g.getChildCount(); i++) fired |= firePageLoads(g.getChildAt(i));
        }
        return fired;
    }

    private WebView findWebView(View v) {
        // Depth-first, so the first shown WebView in child order wins. isShown also requires each
        // ancestor to be visible.
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static Object field(Class<?> cls, String name, Object target) throws Exception {
        // getDeclaredField looks only in cls itself, so the declaring class must be passed, not a
        // subclass.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Runs the main looper with its clock and frames (50 ms a round, with as much real time for background threads),
     * follows started activities and hands a finished activity's result to the one below it.
     */
    private void settle() throws InterruptedException {
        // At most 40 rounds, so one call sleeps at most 2 s and moves the looper clock at most 2
        // s. Each round idles, sleeps 50 ms so background threads can post their results, then
        // moves the clock 50 ms to release delayed tasks.
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!stack.isEmpty()) drawFrame(stack.peek().get().getWindow().getDecorView());
            // A newly started activity counts as a change, so settle keeps running while screens
            // open.
            boolean changed = !stack.isEmpty() && follow(stack.peek().get());
            // A loop, since the activity below may be finishing as well.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                // Unboxes without a null check: start records a code for every controller it
                // pushes, -1 when no result is wanted.
                int requestCode = requestCodes.remove(done);
                if (!stack.isEmpty()) {
                    // The activity below is restarted, given the result and then resumed, so
                    // onActivityResult runs before onResume.
                    stack.peek().restart();
                    if (requestCode >= 0) {
                        shadowOf(stack.peek().get()).callOnActivityResult(requestCode,
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    stack.peek().resume();
                }
                changed = true;
            }
            // A WebView that loaded a new URL also counts as a change.
            if (!stack.isEmpty()) changed |= firePageLoads(stack.peek().get().getWindow().getDecorView());
            if (!changed && round > 12) return; // at least 0.6 s: the app delays some screens by 500 ms
        }
    }

    /** Draws a frame of the screen, as the device does after each vsync: running scrolls and animations step on. */
    private void drawFrame(View root) {
        // A window not laid out yet has zero size, and a bitmap cannot be zero wide or high.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    /** Starts, in the order they were started, the activities that FROM has started since the last look. */
    private boolean follow(Activity from) {
        // Each intent goes to the front of the list, reversing the order in which the shadow hands
        // them back, so they start in the order they were started.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) started.add(0, next);
        for (ShadowActivity.IntentForResult s : started) start(s.intent, s.requestCode);
        return !started.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        // An intent without a component is resolved through the package manager. One that resolves
        // to another package, or to nothing, is printed and not followed.
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            System.out.println("-- intent leaves the app (not followed): " + intent + " " + intent.getExtras());
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            // The current top is paused before the new activity is created, and stopped only once
            // the new one is resumed and visible.
            if (!stack.isEmpty()) stack.peek().pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
            System.out.println("-- started " + cls.getSimpleName());
            // An activity that finishes in onCreate is destroyed at once and never pushed. The top
            // is resumed again, and whatever the finished one started is followed.
            if (c.get().isFinishing()) {
                // finished in onCreate: a device skips its start and resume, destroys it and goes on with what it started
                c.destroy();
                if (!stack.isEmpty()) stack.peek().resume();
                follow(c.get());
                return;
            }
            // topActivityResumed(true) marks it as the top resumed activity.
            c.start().postCreate(null).resume().visible().topActivityResumed(true);
            if (!stack.isEmpty()) stack.peek().stop();
            stack.push(c);
            // Stored per instance, so settle can pass this activity's result back when it
            // finishes.
            requestCodes.put(c.get(), requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void printScreen() {
        Activity a = stack.peek().get();
        // Cleared first, so numbers from an earlier screen no longer apply.
        handles.clear();
        CharSequence title = a.getTitle();
        // An AppCompat screen with a support action bar shows that bar's title rather than the
        // window title.
        if (a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null) {
            title = ((AppCompatActivity) a).getSupportActionBar().getTitle();
        }
        System.out.println("==== " + a.getClass().getSimpleName() + (title == null ? "" : " \"" + title + "\""));
        print(a.getWindow().getDecorView(), 0);
        // The dialog's views are numbered after the activity's, in the same handles list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog");
            print(dialog.getWindow().getDecorView(), 1);
        }
        Menu m = shadowOf(a).getOptionsMenu();
        for (int i = 0; m != null && i < m.size(); i++) {
            if (m.getItem(i).isVisible()) System.out.println("(menu) " + m.getItem(i).getTitle() + " #" + idName(m.getItem(i).getItemId()));
        }
        // The latest toast stays the latest, so it is printed again on later screens.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("(toast) " + toast);
        // what the remote config and its interstitial ad stand-in did since the last screen (an ad shows nothing here)
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("RemoteConfig");
        for (; logShown < log.size(); logShown++) System.out.println("(log) RemoteConfig: " + log.get(logShown).msg);
    }

    private static String idName(int id) {
        // 0 and NO_ID mean no id. An id that is no resource makes getResourceEntryName throw a
        // RuntimeException, and the name is then null.
        if (id == View.NO_ID || id == 0) return null;
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void print(View v, int depth) {
        // An invisible or gone view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (!(v instanceof WebView) && !v.getGlobalVisibleRect(new Rect())) return; // off screen
        String text = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty field shows its hint instead.
            if (t == null || t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) text = t.toString();
        } else if (v instanceof WebView) {
            text = "WebView " + ((WebView) v).getUrl();
        } else if (v instanceof ImageView && v.getContentDescription() != null) {
            text = "image: " + v.getContentDescription();
        }
        // A view gets a number when a command can act on it: clickable and enabled, an editable
        // field, a list row, or a list or scroll view.
        boolean handled = (v.isClickable() && v.isEnabled()) || v instanceof EditText || v.getParent() instanceof AdapterView
                || v instanceof AbsListView || v instanceof RecyclerView || v instanceof ScrollView;
        String id = idName(v.getId());
        boolean printed = false;
        // A view with only an id is printed below the root only, and action-bar ids are left out.
        // A view that is not printed still has its children visited.
        if (text != null || handled || (id != null && !id.startsWith("action_bar") && depth > 0)) {
            // Indentation stops growing at 12 levels.
            StringBuilder sb = new StringBuilder("  ".repeat(Math.min(depth, 12)));
            if (handled) {
                sb.append('[').append(handles.size()).append("] ");
                handles.add(v);
            }
            sb.append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null) sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            System.out.println(sb);
            printed = true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children of a printed view go one level deeper; those of a skipped view keep its
            // depth.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), printed ? depth + 1 : depth);
        }
    }

    private void shot(String path) throws Exception {
        View root = stack.peek().get().getWindow().getDecorView();
        // A fresh bitmap at the window's size; a window not laid out yet has zero size, and
        // createBitmap then throws.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File(path).getAbsoluteFile();
        // Creates missing folders such as target/host.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 is ignored.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("-- screenshot " + f);
    }
}
