/*
 * Splash screen. When launched with notification extras, onCreate starts MainActivity and then the
 * target named by click_action, or a browser for web_url, and finishes. Otherwise each resume logs
 * a screen view to two analytics services and starts a thread that opens MainActivity after 500
 * ms. launchThread acts as a token: onPause clears it and each resume replaces it, so only the
 * thread from the latest resume, still current when it wakes, starts MainActivity.
 */
package jp.selraren.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.HostActivity;

import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

import app.async.ErrorDialog;

/**
 * <p>スプラッシュアクティビティ.</p>
 */
public class SplashActivity extends HostActivity {
    public FirebaseAnalytics analytics;
    /** The delayed launch that the latest resume started; onPause drops it. */
    public volatile Thread launchThread;

    /**
     * アクティビティ作成.
     * @param savedInstanceState 保存データの状態
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       analytics = FirebaseAnalytics.getInstance(this);

        /* プッシュ通知から起動時 */
        Intent intent = getIntent();
        // Only two click_action class names are routed. Any other value returns without finishing,
        // so the delayed launch in onResume still runs.
        if (intent.hasExtra("click_action")) {
            //メインアクティビティへ遷移
            String cls = intent.getStringExtra("click_action");
            if (!ErrorDialog.isNullOrEmpty(cls)
                    && (cls.equals("jp.selraren.android.GuideTopActivity")
                    || cls.equals("jp.selraren.android.GuideSearchActivity"))) {
                // Starting MainActivity first, then GuideTopActivity when the target is
                // GuideSearchActivity, then the target itself, stacks the screens so that back
                // leads from the target down to the home screen.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                //ガイド画面から起動の場合は、先にガイド画面へ遷移
                if (cls.equals("jp.selraren.android.GuideSearchActivity")) {
                    startActivity(new Intent(getApplicationContext(), GuideTopActivity.class));
                }
                Bundle extras = intent.getExtras();
                Class targetClass = null;
                try {
                    targetClass = Class.forName(cls);
                } catch (ClassNotFoundException e) {

                }
                // All notification extras are forwarded, including click_action, which
                // GuideTopActivity reads to take its area from the extras.
                Intent next = new Intent(this, targetClass);
                next.putExtras(extras);
                startActivity(next);
                finish();
                return;
            } else {
                return;
            }
        } else if (intent.hasExtra("web_url")) {
            //メインアクティビティへ遷移
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            Bundle extras = intent.getExtras();
            Class targetClass = BrowserActivity.class;
            Intent next = new Intent(this, targetClass);
            next.putExtras(extras);
            startActivity(next);
            // finish() from onCreate skips onStart and onResume, so no delayed launch is started
            // on either routed path.
            finish();
        }
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing the token makes a sleeping launch thread from the last resume do nothing when
        // it wakes.
        launchThread = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "boot_app");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        // 必須設定： アプリが起動されたことをGoogleAnalyticsのイベントデータとして送信します。
        AnalyticsTracker tracker = ((TravelJpApplication) getApplication()).getTracker();
        // スクリーン名を設定
        tracker.setScreenName("boot_app");
        // スクリーンHitを構築してトラッカにhitを送信します。
        tracker.send(new AnalyticsScreenViewBuilder().build());


        /** アプリ起動用Intent  */
        final Intent postSplash = new Intent(getApplicationContext(), MainActivity.class);

        // 指定時間後に処理を行う
        launchThread = new Thread() {
            @Override
            public final void run() {
                try {

                    // The 500 ms pause keeps the splash visible; an interrupt is only logged, and
                    // the finally block still checks the token.
                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    // メインアクティビティへ遷移 (only from the latest resume, if not paused since)
                    if (launchThread == this) {
                        startActivity(postSplash);

                        finish();
                    }
                }
            }
        };
        launchThread.start();

    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#
     * onWindowFocusChanged(boolean)
     */
    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The translucent status-bar flag is added each time the window gains focus.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    @Override
    public final void onStop() {
        super.onStop();

    }

}
