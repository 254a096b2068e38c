/*
 * Hosts the home screen, where a bottom navigation bar switches among five fragments that are all
 * created in onCreate but added to the container only when first shown. Switching hides the
 * previous fragment and caps it at STARTED, then shows the chosen one at RESUMED, so each tab
 * keeps its state instead of being rebuilt. setTitleBar toggles the action bar between a logo mode
 * for the home tab and a text title for the others. onCreate also sends an app-launch analytics
 * event, back needs two presses within two seconds to exit, and onResume starts the config load
 * once per application object.
 */
package jp.selraren.android;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.navigation.NavigationBarView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.appcompat.app.ActionBar;


import host.HostActivity;
import r7.ConfigLoadListener;

import analytics.AnalyticsEventBuilder;

import app.fragment.GuideTopPagerFragment;
import app.fragment.SelectedTripFragment;
import app.fragment.SettingFragment;
import app.fragment.TimelineFragment;
import app.fragment.TravelSearchTopFragment;

/**
 * <p>ホーム画面用 アクティビティ.</p>
 *
 */
public class MainActivity extends HostActivity{

    /** タイムラインFragment          */
    public TimelineFragment homeFragment;

    /** サイトWebViewFragment         */
    public SelectedTripFragment webViewFragment;

    /** メニューFragment              */
    public TravelSearchTopFragment menuFragment;

    /** ガイドFragment                */
    public GuideTopPagerFragment guideFragment;

    /** 設定画面Fragment   */
    public SettingFragment settingsFragment;

    /**
     * The fragment the navigation bar last showed; the tab listener hides it on the next switch,
     * and onBackPressed does nothing while it is null.
     */
    public Fragment currentFragment;

    /**
     * A TextView built in onCreate and installed as the action bar's custom view when a tab title
     * is shown.
     */
    public TextView titleView;

    /** 前回のbackキーの時間 */
    public long lastBackPressTime = 0;

    /**
     * タイトルバーの状態設定
     * @param showTop アイコンと文字の表示
     * @param titleName
     */
    @SuppressLint("ResourceAsColor")
    public final void setTitleBar(final boolean showTop, final String titleName) {
        // setDisplayOptions(value, mask) changes only the bits in the mask. Top mode turns the
        // logo and home on and the title off, and clears the custom text.
        if (showTop) {
            titleView.setText(null);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setLogo(R.drawable.ic_icon_logo_small);
            // 表示オプション(値, マスク)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO, ActionBar.DISPLAY_USE_LOGO);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);

        } else {
            titleView.setText(titleName);

            ActionBar actionBar = getSupportActionBar();
            // The one-argument form replaces every display option with SHOW_CUSTOM alone. The
            // calls that follow then clear the logo bit and set home and title back on.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(titleView);
            // 表示オプション(値, マスク)
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_USE_LOGO);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
        }

        // Elevation 0 removes the action bar's shadow in both modes.
        getSupportActionBar().setElevation(0);
    }

    /**
     * OSの戻る処理
     */
    @Override
    public final void onBackPressed() {
        // Back-stack entries are popped first; only when none are left does the exit logic below
        // run.
        if (handleBackStack()) {
            // BackStackあり
            return;
        }

        if (currentFragment != null) {
            // The first press shows a toast and records its time; a second press within 2000 ms
            // exits. Example: a press at 10000 ms sets the time; a press at 11500 (1500 apart)
            // finishes, while one at 12500 (2500 apart) shows the toast again. Because
            // lastBackPressTime starts at 0, the first press always shows the toast.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                // Both branches show the same plain Toast.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1){
                //VerがAndroid 7.1 以上
                    Toast toast = Toast.makeText(this, "[戻る]をもう一度押して終了", Toast.LENGTH_SHORT);
                    toast.show();


                } else {
                //VerがAndroid 7.1 未満
                    Toast.makeText(this, "[戻る]をもう一度押して終了", Toast.LENGTH_SHORT).show();
                }
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // finish() is followed by System.exit(0), which ends the whole process, not only
                // this activity.
                System.exit(0);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A single title view is built once and reused by every setTitleBar call.
        titleView = new TextView(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params);
        titleView.setTextColor(
                titleView.getResources().getColor(R.color.text_color_2B333C));
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        /*******************************************************/
        /** タイムラインFragment追加 */
        TimelineFragment timelineFragment = new TimelineFragment();
        // TimelineFragment and SettingFragment take the host through static fields, so the most
        // recent MainActivity is the one they see; the other fragments get it through instance
        // fields.
        TimelineFragment.hostActivity = this;
        homeFragment = timelineFragment;

        /*******************************************************/
        /** サイトWebViewFragment追加 */
        SelectedTripFragment tripFragment = new SelectedTripFragment();
        tripFragment.activity = this;
        tripFragment.url = "https://www.tripsite.example/selected/";
        webViewFragment = tripFragment;

        /*******************************************************/
        /** メニューFragment追加 */
        TravelSearchTopFragment searchFragment = new TravelSearchTopFragment();
        searchFragment.activity = this;
        menuFragment = searchFragment;

        /*******************************************************/
        /** ガイドFragment追加 */
        guideFragment = GuideTopPagerFragment.newInstance(this);

        /*******************************************************/
        /** 設定Fragment追加 */
        SettingFragment settingFragment = new SettingFragment();
        SettingFragment.hostActivity = this;
        settingsFragment = settingFragment;

        // The screen starts in logo mode because the home tab shows first.
        setTitleBar(true, "");

        //BottomNavigationView追加----
        BottomNavigationView bottomNavigationView =
                findViewById(R.id.navigation_main);
        bottomNavigationView.setVisibility(View.VISIBLE);
        // Any menu id not listed, including the home tab's own id, falls to the default branch and
        // selects the timeline fragment.
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem item) {
                // タップされたタブのFragmentを表示
                Fragment previous = currentFragment;
                switch (item.getItemId()) {
                    case R.id.navigation_selected_trip:
                        currentFragment = webViewFragment;
                        break;
                    case R.id.navigation_travel_search:
                        currentFragment = menuFragment;
                        break;
                    case R.id.navigation_guide:
                        currentFragment = guideFragment;
                        break;
                    case R.id.navigation_setting:
                        currentFragment = settingsFragment;
                        break;
                    default:
                        currentFragment = homeFragment;
                        break;
                }
                // ホームはロゴ表示(トップモード)、それ以外はタブ名をタイトルに
                setTitleBar(currentFragment == homeFragment, String.valueOf(item.getTitle()));
                // 前のタブは隠して止める(破棄しない: 遅延して組み立てる画面がある)、新しいタブは表示して再開
                FragmentTransaction tabTrans = getSupportFragmentManager().beginTransaction();
                // The previous fragment is hidden and capped at STARTED so it pauses but stays
                // alive. The new one is added only on its first selection and is then shown and
                // allowed to reach RESUMED, all in one commit.
                tabTrans.hide(previous).setMaxLifecycle(previous, Lifecycle.State.STARTED);
                if (!currentFragment.isAdded()) {
                    tabTrans.add(R.id.fragment_body, currentFragment);
                }
                tabTrans.show(currentFragment).setMaxLifecycle(currentFragment, Lifecycle.State.RESUMED).commit();
                return true;
            }
        });


        // 必須設定： アプリが起動されたことをGoogleAnalyticseventデータとして送信します。
        AnalyticsEventBuilder hitBuilder = new AnalyticsEventBuilder();
        // An app-launch event with three fields is built here and sent through the tracker that
        // the application object holds.
        hitBuilder.set("&ec", "app");
        hitBuilder.set("&ea", "app_launch");
        hitBuilder.set("&el", "start_google_analytics");

        // Hitを構築してトラッカにhitを送信します。
        ((TravelJpApplication) getApplication()).getTracker()
                .send(hitBuilder.build());


        /*******************************************************/
        /** 初期Fragmentを保持*/
        currentFragment = homeFragment;

        /*******************************************************/
        /** 初期Fragmentを追加 */

        // -------------
        // Fragmentへ
        // -------------
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Fragment処理共通様式
        FragmentTransaction trans = fragmentManager.beginTransaction();

        // Home Fragment追加
        trans.add(R.id.fragment_body, homeFragment, TimelineFragment.TAG);
        // The home fragment is made the primary navigation fragment of this manager.
        trans.setPrimaryNavigationFragment(homeFragment);

        // Reordering is allowed for this transaction, which lets the fragment manager optimise the
        // operations within it.
        trans.setReorderingAllowed(true);
        // FragmentTransaction実行確定
        trans.commit();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Exit early when getApplication returns null, before the application is cast.
        if (getApplication() == null) {
            return;
        }
        // The flag lives on the application, so it survives recreations of this activity. It is
        // set true before the load starts, which limits the load to once for as long as the flag
        // stays true.
        if (!((TravelJpApplication) getApplication()).interstitialReady) {
            ((TravelJpApplication) getApplication()).interstitialReady = Boolean.TRUE;
            TravelJpApplication travelApp = (TravelJpApplication) getApplication();
            travelApp.configManager.getLoader().load(travelApp.currentActivity,
                    new ConfigLoadListener(travelApp));
        }
    }
}
