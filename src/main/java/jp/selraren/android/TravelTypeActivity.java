/*
 * Shows the domestic tour search-condition screen (a SearchFragment) for one trip type. onCreate
 * writes into the shared SearchCondition.instance, either from click_action extras or from the int
 * trip_type extra. It then sends a screen view named after the trip type to both the tracker and
 * Firebase and puts the fragment in R.id.fragment_body. The menu offers the bookmark list, and the
 * home button goes back.
 */
package jp.selraren.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import common.AnalyticsUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import host.HostActivity;

import r6.SearchFragment;

import analytics.AnalyticsTracker;

import app.async.ErrorDialog;

import w6.SearchCondition;

/**
 * 国内ツアー型別選択画面
 * Bundle:旅行タイプ
*/
public class TravelTypeActivity extends HostActivity implements SearchFragment.Listener {

    /**
     * Set in onCreate and used for the one transaction that installs the search fragment.
     */
    public FragmentManager fragmentManager;

    /** ブックマーク一覧メニュー */
    public MenuItem bookmarkListMenuItem;

    /** サーチフラグメント */
    public SearchFragment searchFragment;

    /** 画面遷移スタック */
    public Stack<Integer> screenStack;

    /** 起動したintent */
    public Intent launchIntent;

    /** 旅行タイプ */
    public int tripType;

    /** ActionBar操作クラス */
    public androidx.appcompat.app.ActionBar actionBar;

    /** アナリティクスクラス */
    public FirebaseAnalytics analytics;

    /**
     * Points at the shared SearchCondition.instance, so everything written here is seen by any
     * other screen that reads it.
     */
    public SearchCondition searchCondition;

    /**
     * 起動パラメータから検索条件と旅行タイプを設定し、検索条件画面を表示します。
     *
     * @param savedInstanceState  保存された状態
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        /** 検索条件取得 */
        {
            // This is a shared static instance, so values written here stay visible to other
            // screens that read SearchCondition.instance.
            this.searchCondition = SearchCondition.instance;
            // This runs before the intent is read, so it writes the field's initial value of 0;
            // the assignment after the extras are handled sets the final trip type.
            this.searchCondition.tripType =tripType;
        }

        // Analyticsインスタンス取得
        analytics = FirebaseAnalytics.getInstance(this);

        // LaunchIntent決定
        launchIntent = getIntent();

        /** click_action付きで起動された場合の起動パラメータ */
        if (launchIntent.hasExtra("click_action")) {

            // init runs before the extras are applied, so each non-empty extra below overrides
            // what it sets.
            this.searchCondition.init(this);

            {
                /** 出発地のタイプ */
                String departurePlaceType = this.launchIntent.getStringExtra("departure_place_type");
                /** 出発地のID */
                String departurePlaceId = this.launchIntent.getStringExtra("departure_place_id");
                /** 出発地 */
                String departurePlaceName = this.launchIntent.getStringExtra("departure_place_name");

                // All three departure extras must be non-empty, otherwise none of the three fields
                // changes.
                if (!ErrorDialog.isEmpty(departurePlaceType) &&
                        !ErrorDialog.isEmpty(departurePlaceId) && !ErrorDialog.isEmpty(departurePlaceName)) {
                    this.searchCondition.departurePlaceType = departurePlaceType;
                    this.searchCondition.departurePlaceId = departurePlaceId;
                    this.searchCondition.departurePlaceName = departurePlaceName;
                }
            }


            {
                /** 目的地／目的地のタイプ */
                String destinationType = this.launchIntent.getStringExtra("destination_type");
                /** 目的地／目的地のID */
                String destinationId = this.launchIntent.getStringExtra("destination_id");
                /** 目的地／目的地 */
                String destinationName = this.launchIntent.getStringExtra("destination_name");

                // Same all-or-nothing rule for the three destination extras.
                if (!ErrorDialog.isEmpty(destinationType) &&
                        !ErrorDialog.isEmpty(destinationId) &&
                                                          !ErrorDialog.isEmpty(destinationName)) {
                    this.searchCondition.destinationType = destinationType;
                    this.searchCondition.destinationId = destinationId;
                    this.searchCondition.destinationName = destinationName;
                }

            }



            {

                //出発日（初期値は3日後）
                Date date = new Date();
                // The date starts three days ahead, and each given year, month or day replaces
                // only its own field.
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.DAY_OF_MONTH, +3);

                String yyyy = this.launchIntent.getStringExtra("departure_year");
                String mm = this.launchIntent.getStringExtra("departure_month");
                String dd = this.launchIntent.getStringExtra("departure_date");

                if (!ErrorDialog.isEmpty(yyyy))
                    cal.set(Calendar.YEAR, Integer.parseInt(yyyy));
                // Calendar counts months from 0, so an extra of "4" is stored as 3. Added rather
                // than set, so a default day past the month's end becomes its last day.
                if (!ErrorDialog.isEmpty(mm))
                    cal.add(Calendar.MONTH, Integer.parseInt(mm)-1 - cal.get(Calendar.MONTH));
                // The lenient Calendar rolls an out-of-range day forward into the next month, and
                // a non-numeric value throws NumberFormatException.
                if (!ErrorDialog.isEmpty(dd))
                    cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dd));
                this.searchCondition.departureDate=cal;

                int day;
                // With dd "10" the format is "yyyy/MM/dd"; with no dd, or dd "0", day is 0 and the
                // format is "yyyy/MM".
                if(!ErrorDialog.isEmpty(dd)){
                    day=Integer.parseInt(dd);
                }else {
                    day=0;
                }

                String dateFormatString = (day == 0) ? "yyyy/MM" : "yyyy/MM/dd";
                this.searchCondition.dateFormat=dateFormatString;




            }

            /** キーワード */
            String keyword = this.launchIntent.getStringExtra("keyword");

            // An empty or missing keyword keeps the condition's current keyword.
            if (!ErrorDialog.isEmpty(keyword)){
                this.searchCondition.keyword = keyword;
            }

            /** 旅行タイプ */
            String tripType = this.launchIntent.getStringExtra("trip_type");

            // Unlike the int extra read in the other branch, here trip_type is a string, which
            // sets the activity's field; an empty value keeps that field's initial value.
            if (!ErrorDialog.isEmpty(tripType))
                this.tripType = Integer.parseInt(tripType);
        } else {
            /** 起動元画面 */
            int callingActivity = this.launchIntent.getIntExtra("calling_activity", 0);

            /** 旅行タイプ */
            this.tripType = this.launchIntent.getIntExtra("trip_type", 4);
        }
        // Copies the final trip type into the shared condition, overwriting the value written at
        // the start of onCreate.
        this.searchCondition.tripType = this.tripType;

        // スクリーンスタックを記憶しておく。
        this.screenStack = new Stack<>();

        // 旅行タイプごとの文字列決定
        String content;
        // Cases 0, 1, 2 and 3 each have their own screen name, and any other value falls to "all".
        switch (this.tripType) {
            case 0:
                content = "all";
                break;
            case 3:
                content = "family";
                break;
            case 2:
                content = "buiness";
                break;
            case 1:
                content = "higaeri";
                break;
            default:
                content = "all";
                break;
        }

        //　アナリティクス送信クラス。
        //ツアー検索、選択画面（旅行タイプ選択）を送信する
        AnalyticsTracker tracker = ((TravelJpApplication) getApplication()).getTracker();
        // The same content string is the screen name for both the tracker and Firebase.
        AnalyticsUtils.sendScreenView(tracker, content);

        //　アナリティクス送信クラス。
        //Firebaseタグ送信　ツアー(旅行タイプ選択)画面の画面名送信
        this.analytics.setCurrentScreen(this, content, null);

        this.fragmentManager = getSupportFragmentManager();
        this.searchFragment = new SearchFragment();
        FragmentTransaction transaction = helper.FragmentTransactions.begin(this.fragmentManager,
                R.anim.cross_fade_open, R.anim.cross_fade_close);
        // The search fragment replaces whatever is in the body, and its layout is pushed as the
        // stack's first entry.
        transaction.replace(R.id.fragment_body, this.searchFragment);
        transaction.commit();
        //　スクリーンスタック値、現在のスクリーンをpush
        this.screenStack.push(R.layout.fragment_search_condition);

        //　アクションバーをセットカスタムタイトル設定・ボタン表示設定
        this.actionBar = getSupportActionBar();
        // The title is fixed here and does not depend on the trip type.
        this.actionBar.setTitle("国内ツアー");
        this.actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_condition_activity_actions, menu);

        //　ブックマーク一覧アイテムの作成・リスナー設定
        this.bookmarkListMenuItem = menu.findItem(R.id.action_bookmarklist);
        // Opens the bookmark list on top of this screen and consumes the click.
        this.bookmarkListMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(TravelTypeActivity.this, BookmarkActivity.class));
                return true;
            }
        });

        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        //　アクションバーにおけるホームボタンがタップされた場合の処理。
        //　他にオプションメニューのアイテムが選択された場合も、スーパークラスの同メソッドを呼び出す。
        int id = item.getItemId();
        // The home button is routed to onBackPressed; any other item goes to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
