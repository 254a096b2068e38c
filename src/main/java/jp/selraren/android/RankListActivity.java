/*
 * Shows RankListFragment full screen under a "ランキング" action-bar title with up navigation. When
 * launched with calling_activity 5, onCreate saves the shared AppSettings search condition into
 * fields, clears it, and fills it from the launch extras; onDestroy clears it again and puts the
 * saved values back. Any other caller code leaves the condition untouched. finish and onResume set
 * the exit and entrance animations.
 */
package jp.selraren.android;

import helper.FragmentTransactions;

import app.model.AppSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.ActionBar;

import host.HostActivity;

import app.fragment.RankListFragment;

/**
 * ランキング一覧Fragmentを表示するアクティビティ。
 *
 */
public class RankListActivity extends HostActivity {

    /** 実体Fragment   */
    public RankListFragment rankFragment = null;

    /** アクションバー */
    public ActionBar actionBar;
    /**
     * The launching intent, read once in onCreate; its calling_activity extra also goes to the
     * fragment.
     */
    public Intent launchIntent;
    // 呼び出し元Activity(ボタン種別から呼出)
    public int callingActivity = 0;

    /** 入力条件 */
    public AppSettings searchCondition;

    public FragmentManager fragmentManager;

    // 前回の条件を保存するよう
    public String keyword = "";
    /**
     * These default to "" but take the condition's values, which may be null, when the caller code
     * is 5.
     */
    public String regionId = "";
    public String prefId = "";
    public String listCategory = "";
    public String area = "";

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        launchIntent = getIntent();
        // 検索条件を取得
        searchCondition = AppSettings.instance;

        callingActivity = launchIntent.getIntExtra("calling_activity", 0);
        // For caller code 5, the shared condition is swapped for the one in the extras; any
        // missing extra leaves its field null after clear().
        if (callingActivity == 5) {
            keyword = searchCondition.keyword;
            regionId = searchCondition.areaRegionId;
            prefId = searchCondition.areaPrefId;
            area = searchCondition.areaText;
            listCategory = searchCondition.categoryId;
            // 検索条件をクリア
            searchCondition.clear();

            // キーワードkeywordを設定
            searchCondition.keyword = launchIntent.getStringExtra("guide_keyword");
            // 都道府県IDを設定
            searchCondition.areaPrefId = launchIntent.getStringExtra("guide_pref_id");
            // 地域IDを設定
            searchCondition.areaRegionId = launchIntent.getStringExtra("guide_region_id");
            // エリア名を設定
            searchCondition.areaText = launchIntent.getStringExtra("guide_area");

            // カテゴリを設定
            searchCondition.categoryId = launchIntent.getStringExtra("guide_list_category");
        }

        /** Fragment追加 */
        fragmentManager = getSupportFragmentManager();

        // The fragment gets the caller code and is marked as not embedded, so it knows it owns
        // this whole screen.
        RankListFragment sub = new RankListFragment();
        sub.callingActivity = callingActivity;
        sub.isEmbedded = false;

        rankFragment = sub;

        // Both animations are stay, so the fragment appears in place without a visible transition.
        FragmentTransaction trans = FragmentTransactions.begin(
                fragmentManager, R.anim.stay, R.anim.stay);

        trans.replace(R.id.fragment_body, rankFragment);
        trans.commit();

        /** ActionBarHelperを取得 */
        actionBar = getSupportActionBar();

        actionBar.setTitle("ランキング");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Restores what onCreate saved, the keyword included.
        if (callingActivity == 5) {
            // 明示的に呼び出し状態を削除
            searchCondition.clear();
            // 前回のsearch条件を復元
            searchCondition.keyword = keyword;
            searchCondition.areaPrefId = prefId;
            searchCondition.areaRegionId = regionId;
            searchCondition.areaText = area;
            searchCondition.categoryId = listCategory;
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // スライド遷移
        overridePendingTransition(0, R.anim.shrink_from_left);
    }

    @Override
    public final void onBackPressed() {

        if (handleBackStack()) {
            // BackStack has Fragment
            return;
        }

        finish();

    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        // Homeがクリックされた場合
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The entrance animation grows this screen from the right while the screen behind it
        // stays.
        overridePendingTransition(R.anim.grow_from_right, R.anim.stay);
    }
}
