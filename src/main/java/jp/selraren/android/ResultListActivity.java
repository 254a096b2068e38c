/*
 * Runs a tour result list and a tour detail view inside one activity. It swaps fragments in
 * R.id.fragment_body and records which one is on top in screenStack. A launch carrying
 * click_action first writes its extras into the shared SearchCondition. Selecting a tour sends
 * analytics, starts a SearchTask to read the tour's bookmark state and pushes the detail screen;
 * back pops it again. The bookmark menu item starts an AddBookmarkTask or a RemoveBookmarkTask,
 * and each task's callback sets bookmarked and the icon and then clears its task field.
 * updateMenuForScreen and setBookmarkIcon need onCreateOptionsMenu to have filled the menu item
 * fields first.
 */
package jp.selraren.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import helper.FragmentTransactions;
import host.HostActivity;

import p6.Repository;

import r6.DetailFragment;
import r6.ListFragment;

import t6.AddBookmarkTask;
import t6.BookmarkTask;
import t6.RemoveBookmarkTask;
import t6.SearchTask;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;

import w6.SearchCondition;
import w6.Tour;

/**
 *　国内ツアー一覧画面です。
 */
public class ResultListActivity extends HostActivity
        implements ListFragment.Listener, BookmarkTask.Callback,SearchTask.Callback,
        AddBookmarkTask.Callback, RemoveBookmarkTask.Callback {

    /**
     * Support fragment manager set in onCreate; every fragment transaction in this activity goes
     * through it.
     */
    public FragmentManager fragmentManager;

    /**
     * Set in onCreate; updateMenuForScreen changes its title to match the screen on top of the
     * stack.
     */
    public androidx.appcompat.app.ActionBar actionBar;

    /**
     * The three menu item fields stay null until onCreateOptionsMenu fills them, so
     * updateMenuForScreen and setBookmarkIcon must not run before then.
     */
    public MenuItem searchMenuItem;
    public MenuItem bookmarkMenuItem;
    public MenuItem bookmarkListMenuItem;

    /**
     * Holds this activity so the anonymous menu listeners can reach its fields, tasks and methods.
     */
    public ResultListActivity context;

    /** リスト画面 */
    public ListFragment listFragment;

    /** 詳細画面 */
    public DetailFragment detailFragment;

    /** 起動Intent */
    public Intent launchIntent;

    /** 起動元画面 */
    public int callingActivity;

    /** 旅行タイプ */
    public int tripType;

    /** 選択中のツアー */
    public Tour selectedTour;

    /** リポジトリ */
    public Repository repository;

    /** ブックマークタスク */
    public BookmarkTask bookmarkTask;
    /** ツアー選択時に実行するタスク */
    public SearchTask searchTask;
    /** ブックマーク追加タスク */
    public AddBookmarkTask addBookmarkTask;
    /** ブックマーク削除タスク */
    public RemoveBookmarkTask removeBookmarkTask;

    /** ブックマーク登録済みフラグ */
    public boolean bookmarked =false;

    /** 画面遷移スタック */
    public Stack<Integer> screenStack;

    /**
     * Points at the shared SearchCondition.instance; its dateFormat and departureDate build the
     * departure_date analytics parameter.
     */
    public SearchCondition searchCondition;

    public FirebaseAnalytics analytics;



    /**
     * 一覧画面を表示し、起動パラメータがあれば検索条件に反映します。
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = this;

        launchIntent = getIntent();
        // Defaults to 0 when absent; onCreateOptionsMenu uses it to choose what the search menu
        // item does (2 and 5 open SearchConditionActivity, any other value goes back).
        this.callingActivity = launchIntent.getIntExtra("calling_activity", 0);


        // Read as an int extra with default 0; it is forwarded to SearchConditionActivity only
        // when callingActivity is 5.
        this.tripType = launchIntent.getIntExtra("trip_type", 0);

        // スクリーンスタックを記憶しておく。
        this.screenStack = new Stack<>();

        // The list fragment replaces the body and fragment_result_list is pushed as the bottom
        // entry, so onBackPressed finishes the activity whenever the detail screen is not on top.
        fragmentManager = getSupportFragmentManager();
        listFragment = new ListFragment();
        FragmentTransaction transaction = FragmentTransactions.begin(fragmentManager,
                R.anim.cross_fade_open, R.anim.cross_fade_close);
        transaction.replace(R.id.fragment_body, listFragment);

        transaction.commit();
        screenStack.push(R.layout.fragment_result_list);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);

        /** 検索条件取得 */
        searchCondition = SearchCondition.instance;

        // Launch extras overwrite fields of the shared static SearchCondition.instance, so they
        // stay visible to any other screen that reads it.
        if (launchIntent.hasExtra("click_action")) {


            // init runs before the extras below are applied, so any non-empty extra overrides what
            // it sets.
            searchCondition.init(this);

            /** 出発地のタイプ */
            String departurePlaceType = launchIntent.getStringExtra("departure_place_type");
            /** 出発地のID */
            String departurePlaceId = launchIntent.getStringExtra("departure_place_id");
            /** 出発地 */
            String departurePlaceName = launchIntent.getStringExtra("departure_place_name");

            // The departure place is taken only when its type, id and name are all non-empty; if
            // one is missing, none of the three fields changes.
            if (!ErrorDialog.isEmpty(departurePlaceType) &&
                    !ErrorDialog.isEmpty(departurePlaceId) && !ErrorDialog.isEmpty(departurePlaceName)) {
                this.searchCondition.departurePlaceType = departurePlaceType;
                this.searchCondition.departurePlaceId = departurePlaceId;
                this.searchCondition.departurePlaceName = departurePlaceName;
            }


            /** 目的地／目的地のタイプ */
            String destinationType = launchIntent.getStringExtra("destination_type");
            /** 目的地／目的地のID */
            String destinationId = launchIntent.getStringExtra("destination_id");
            /** 目的地／目的地 */
            String destinationName = launchIntent.getStringExtra("destination_name");

            // Same all-or-nothing rule as the departure place: one missing destination extra
            // leaves all three destination fields unchanged.
            if (!ErrorDialog.isEmpty(destinationType) &&
                    !ErrorDialog.isEmpty(destinationId) &&
                                                      !ErrorDialog.isEmpty(destinationName)) {
                this.searchCondition.destinationType = destinationType;
                this.searchCondition.destinationId = destinationId;
                this.searchCondition.destinationName = destinationName;
            }


            //出発日（初期値は3日後）
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // The date starts three days ahead. Each given year, month or day replaces only its
            // own field, so a month alone keeps the year and day of that default (at most the
            // month's last day).
            cal.add(Calendar.DAY_OF_MONTH, +3);

            // Year, month and day arrive as separate string extras and go through
            // Integer.parseInt, so a non-numeric value throws NumberFormatException.
            String yyyy = launchIntent.getStringExtra("departure_year");
            String mm = launchIntent.getStringExtra("departure_month");
            String dd = launchIntent.getStringExtra("departure_date");

            if (!ErrorDialog.isEmpty(yyyy))
                cal.set(Calendar.YEAR, Integer.parseInt(yyyy));
            // Extras count months from 1 to 12 while Calendar counts from 0, so "4" is stored as
            // 3. Added rather than set, so a default day past the month's end becomes its last day.
            if (!ErrorDialog.isEmpty(mm))
                cal.add(Calendar.MONTH, Integer.parseInt(mm)-1 - cal.get(Calendar.MONTH));
            // The default Calendar is lenient, so an out-of-range day rolls forward; for example
            // day "31" in a 30-day month gives the first day of the next month.
            if (!ErrorDialog.isEmpty(dd))
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dd));
            // The Calendar object itself is stored, and onTourSelected and onAddBookmarkFinished
            // read their date fields back from it.
            this.searchCondition.departureDate=cal;

            int day;
            // The display format depends only on whether a day was given. With dd "15", day is 15
            // and the format is "yyyy/MM/dd"; with no dd, day is 0 and the format is "yyyy/MM". A
            // dd of "0" also selects the month-only format.
            if(!ErrorDialog.isEmpty(dd)){
                day=Integer.parseInt(dd);
            }else {
                day=0;
            }

            String dateFormatString = (day == 0) ? "yyyy/MM" : "yyyy/MM/dd";
            this.searchCondition.dateFormat=dateFormatString;

            /** キーワード */
            String keyword = launchIntent.getStringExtra("keyword");

            // An empty or missing keyword keeps whatever keyword the condition already holds.
            if (!ErrorDialog.isEmpty(keyword)){
                this.searchCondition.keyword = keyword;
            }

            /** 旅行タイプ */
            String tripType = launchIntent.getStringExtra("trip_type");

            // This local String tripType shadows the field, so the parsed value goes only into the
            // search condition, while this.tripType keeps the int read earlier.
            if (!ErrorDialog.isEmpty(tripType))
                this.searchCondition.tripType = Integer.parseInt(tripType);
        }

        // The same repository instance is passed to SearchTask, AddBookmarkTask and
        // RemoveBookmarkTask.
        this.repository = ((TravelJpApplication)getApplication()).repository;


    }

    //　スタック先頭の画面に合わせて、タイトルとメニューの表示を切り替える。
    public final void updateMenuForScreen() {
        // Returns without changing anything when there is no screen on the stack.
        if (this.screenStack == null || this.screenStack.size() == 0) {
            return;
        }

        // Only two layouts are handled; any other value on top of the stack leaves the title and
        // menu as they are.
        switch (this.screenStack.peek()) {
            case R.layout.fragment_result_detail:
                // 詳細画面

                //ActionBarの表示文字列を変更（スクリーンごとに変更する。）
                actionBar.setTitle("ツアー詳細");

                // 詳細版
                searchMenuItem.setVisible(false);
                searchMenuItem.setCheckable(false);
                bookmarkMenuItem.setVisible(true);
                bookmarkMenuItem.setCheckable(true);
                bookmarkListMenuItem.setVisible(false);
                bookmarkListMenuItem.setCheckable(false);

                break;

            case R.layout.fragment_result_list:

                // リスト画面

                //ActionBarの表示文字列を変更（スクリーンごとに変更する。）
                actionBar.setTitle("検索結果");

                // リスト版
                searchMenuItem.setVisible(true);
                searchMenuItem.setCheckable(true);
                bookmarkMenuItem.setVisible(false);
                bookmarkMenuItem.setCheckable(false);
                bookmarkListMenuItem.setVisible(true);
                bookmarkListMenuItem.setCheckable(true);

                //　リストを再描画する。
                this.listFragment.listAdapter.refresh();
        }
    }


    /**
     * ツアーが選択された際に、詳細画面を表示します。
     */
    @Override
    public final void onTourSelected(Tour tour) {

        // The label joins category, company code and tour code with underscores; for example "A",
        // "B" and "C" give "select_list_A_B_C". The same label feeds both the tracker and
        // Firebase.
        String label = "select_list" + "_" +tour.category + "_" + tour.companyCode + "_" + tour.tourCode;

        // Analyticsイベントタグ送信（検索）
		AnalyticsTracker tracker = ((TravelJpApplication)getApplication()).getTracker();
		AnalyticsEventBuilder event = new AnalyticsEventBuilder().set("&ec", "domTour_list").set(
								"&ea", "domTour_list_select");
        event.set("&el", label);

        tracker.send(event.build());

        // Fetched again here, although onCreate already stored the same default instance in this
        // field.
        analytics =FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.ITEM_ID, "domTour_list-select");
        bundle.putString( FirebaseAnalytics.Param.CONTENT_TYPE, label);

        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        String departureDateLabel = null;
        // Builds the departure date from dateFormat. "yyyy/MM" gives the year and month digits,
        // "yyyy/MM/dd" adds the day digits, and any other or empty format gives an empty string.
        // Calendar.MONTH counts from 0, so one is added: index 3 becomes 4.
        String labelDateFormat = (searchCondition.dateFormat != "") ? searchCondition.dateFormat : null;

        if (labelDateFormat != null) {
            if (labelDateFormat == "yyyy/MM") {
                int year = this.searchCondition.departureDate.get(Calendar.YEAR);
                int month = this.searchCondition.departureDate.get(Calendar.MONTH);
                month += 1;

                // Month and day are zero-padded (month 4 adds "04"), so January 12 and November 2
                // give different values.
                departureDateLabel =Integer.toString(year)+(month < 10 ? "0" : "")+Integer.toString(month);

            } else if (labelDateFormat == "yyyy/MM/dd") {
                int year = this.searchCondition.departureDate.get(Calendar.YEAR);
                int month = this.searchCondition.departureDate.get(Calendar.MONTH);
                month += 1;
                int day = this.searchCondition.departureDate.get(Calendar.DAY_OF_MONTH);
                departureDateLabel =Integer.toString(year)+(month < 10 ? "0" : "")+Integer.toString(month)+(day < 10 ? "0" : "")+Integer.toString(day);
            } else {
                departureDateLabel = "";
            }
        }else{
            departureDateLabel = "";
        }

        // The bundle sent with SELECT_CONTENT is reused, so the domtour_search event carries
        // ITEM_ID and CONTENT_TYPE as well as departure_date.
        bundle.putString("departure_date", departureDateLabel);
        analytics.logEvent("domtour_search", bundle);

        // Kept so the bookmark menu tasks and their analytics know which tour is shown;
        // onBackPressed sets it back to null.
        this.selectedTour = tour;

        // Only one SearchTask exists at a time. While one is pending, a new selection starts no
        // other task, and onSearchResult clears the field when the result arrives.
        if (this.searchTask == null) {
            this.searchTask = new SearchTask(this.repository, this);
            this.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.selectedTour);
        }

        // 詳細フラグメントセット
        this.detailFragment = new DetailFragment();

        // The tour is set on the fragment before the fragment is added.
        this.detailFragment.tour=tour;

        // 詳細画面を追加する。
        FragmentTransaction enterTransaction = FragmentTransactions.begin(this.fragmentManager,
                R.anim.grow_from_right, 0);
        // The detail fragment is added over the list instead of replacing it, so the list fragment
        // keeps its state and is only hidden, and onBackPressed can show it again.
        enterTransaction.add(R.id.fragment_body, this.detailFragment, null);
        enterTransaction.commit();

        FragmentTransaction exitTransaction = FragmentTransactions.begin(this.fragmentManager,
                0, R.anim.shrink_from_right);
        exitTransaction.hide(this.listFragment);
        exitTransaction.commit();

        // スクリーンスタックに詳細画面をプッシュ
        this.screenStack.add(R.layout.fragment_result_detail);
        // 　スクリーンに合わせてオプションメニューを更新。
        updateMenuForScreen();
    }


    /**
     * Left empty; close requests from the list fragment have no effect in this activity.
     */
    @Override
    public final void onCloseRequested() {
    }

    /**
     * 戻る操作を要求された際に、onBackPressedと同じ処理を行います。
     */
    @Override
    public final void onBackRequested() {
        // Goes through the same stack check, so a back request from the list finishes the
        // activity.
        onBackPressed();
    }

    /**
     * Left empty; refresh requests from the list fragment are ignored here.
     */
    @Override
    public final void onRefreshRequested() {

    }

    @Override
    public final void onBackPressed() {
        if (this.screenStack == null || this.screenStack.size() == 0) {
            // ここに到達しているときはおかしい。
            return;
        }

        // With the list on top, back leaves the activity; only the detail screen is popped inside
        // it.
        if (this.screenStack.peek() != R.layout.fragment_result_detail) {
            finish();

            return;
        }

        // Clearing the selection makes the remove-bookmark branch of the menu listener do nothing
        // until another tour is selected.
        this.selectedTour = null;

        FragmentTransaction exitTransaction = FragmentTransactions.begin(this.fragmentManager,
                0, R.anim.shrink_from_left);
        exitTransaction.remove(this.detailFragment);
        exitTransaction.commit();

        FragmentTransaction enterTransaction = FragmentTransactions.begin(this.fragmentManager,
                R.anim.grow_from_left, 0);
        enterTransaction.show(this.listFragment);
        enterTransaction.commit();

        // スクリーンスタックを前の画面に戻す。
        this.screenStack.pop();
        // 　スクリーンに合わせてオプションメニューを更新。
        updateMenuForScreen();
    }


    @Override
    public final void finish(){
        super.finish();
        // Every finish, including the one from onBackPressed, ends with the shrink_from_top exit
        // animation.
        overridePendingTransition(0,R.anim.shrink_from_top);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 3 is the code the search menu item passes to startActivityForResult. The
        // list reloads on any result code, and other request codes are ignored.
        switch (requestCode) {
            case 3:
                // リロードします。
                this.listFragment.listAdapter.reload();
                break;
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.result_list_activity_actions, menu);
        // The search item's click behavior is chosen further down from callingActivity.
        searchMenuItem = menu.findItem(R.id.action_trip_search);

        //ブックマークアイテムの作成
        this.bookmarkListMenuItem = menu.findItem(R.id.action_bookmarklist);
        this.bookmarkListMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the bookmark list on top of this activity; nothing is awaited back from
                // it.
                startActivity(new Intent(context, BookmarkActivity.class));
                return true;
            }
        });

        bookmarkMenuItem = menu.findItem(R.id.action_add_trip_bookmark);
        bookmarkMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // 登録済みなら削除、未登録なら追加する。
                if (context.bookmarked) {
                    // Removal also needs a selected tour, because the task runs against
                    // selectedTour.
                    if (context.removeBookmarkTask == null && context.selectedTour != null) {
                        context.removeBookmarkTask = new RemoveBookmarkTask(
                                context.repository, context);
                        context.removeBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                context.selectedTour);
                    }
                } else {
                    if (context.addBookmarkTask == null) {
                        context.addBookmarkTask = new AddBookmarkTask(
                                context.repository, context);
                        context.addBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context.selectedTour);
                    }
                }
                // Returning false leaves the item unconsumed, so Android then passes it on to
                // onOptionsItemSelected, which hands it to the superclass because it is not the
                // home item.
                return false;
            }
        });

        // Hidden on the list screen; updateMenuForScreen shows it once the detail screen is
        // pushed.
        bookmarkMenuItem.setVisible(false);

        // Callers 2 and 5 open SearchConditionActivity for result code 3, which onActivityResult
        // answers with a reload. Caller 5 also forwards tripType. Any other caller gets a search
        // item that goes back.
        if (callingActivity == 2) {

            searchMenuItem.setVisible(true);
            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(context, SearchConditionActivity.class);
                    intent.putExtra("calling_activity", 3);
                    startActivityForResult(intent, 3);
                    return true;
                }
            });
        } else if (callingActivity == 5) {

            searchMenuItem.setVisible(true);
            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(context, SearchConditionActivity.class);
                    intent.putExtra("calling_activity", 3);
                    intent.putExtra("trip_type", tripType);
                    startActivityForResult(intent, 3);
                    return true;
                }
            });
        } else {

            // 検索アイテムで前の画面へ戻る。
            searchMenuItem.setVisible(true);
            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    context.onBackPressed();
                    return true;
                }
            });
        }

        // The superclass runs after this activity's items are inflated and wired, and the method
        // always returns true so the menu is shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // ホームボタンがタップされた場合は前の画面へ戻る。
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Same path as the back key, so home on the list screen finishes the activity.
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

        // The grow_from_bottom enter animation is requested on every resume, including a return
        // from a child activity.
        overridePendingTransition(R.anim.grow_from_bottom,R.anim.stay);
    }


    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * ブックマーク登録非同期タスクへ結果タスクが返ってきた際のメソッドです。
     * リクエスト成功判定をします。または、エラーメッセージを出力する。
     * @param result　非同期タスク結果
     */
    @Override
    public final void onAddBookmarkFinished(AsyncExecutionResult<Void> result) {
        // The result is applied only while addBookmarkTask is held and not cancelled. addBookmarkTask
        // is cleared either way, so the next tap can start a new one.
        if (this.addBookmarkTask != null && !this.addBookmarkTask.isCancelled()) {

            // On success the flag becomes true and analytics are sent. On failure an error dialog
            // is shown and the flag stays false.
            if (result.success) {
                //ブックマーク登録成功時の処理
                //ブックマーク解除可能に

                this.bookmarked = true;

                // Analytics are skipped when no tour is selected, because the label is built from
                // the selected tour.
                if (this.selectedTour != null) {

                    // The order here is company code, tour code, then category, which differs from
                    // the order of the selection label.
                    String label = "add_" + this.selectedTour.companyCode + "_" + this.selectedTour.tourCode + "_" + this.selectedTour.category;

                    //　Analyticsタグ送信（イベント）
                    AnalyticsTracker tracker = ((TravelJpApplication)getApplication()).getTracker();
                    AnalyticsEventBuilder event = new AnalyticsEventBuilder().set("&ec", "bookmark").set(
                            "&ea", "bookmark_domTour");
                    event.set("&el", label);

                    tracker.send(event.build());

                    // Firebaseタグ送信（ブックマーク追加）
                    analytics =FirebaseAnalytics.getInstance(context);

                    // This bundle is reused for the bookmark_domTour event, so that event carries
                    // ITEM_ID, CONTENT_TYPE and departure_date.
                    Bundle bundle = new Bundle();
                    bundle.putString( FirebaseAnalytics.Param.ITEM_ID, "bookmark-domTour");
                    bundle.putString( FirebaseAnalytics.Param.CONTENT_TYPE, label);
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                    String departureDateLabel = null;
                    // Same date rule as in onTourSelected: a month-only format gives year and
                    // month digits, a day format adds the day, and any other format gives an empty
                    // string.
                    String labelDateFormat = (searchCondition.dateFormat != "") ? searchCondition.dateFormat : null;

                    if (labelDateFormat != null) {
                        if (labelDateFormat == "yyyy/MM") {
                            int year = this.searchCondition.departureDate.get(Calendar.YEAR);
                            int month = this.searchCondition.departureDate.get(Calendar.MONTH);
                            month += 1;

                            departureDateLabel =Integer.toString(year)+(month < 10 ? "0" : "")+Integer.toString(month);

                        } else if (labelDateFormat == "yyyy/MM/dd") {
                            int year = this.searchCondition.departureDate.get(Calendar.YEAR);
                            int month = this.searchCondition.departureDate.get(Calendar.MONTH);
                            month += 1;
                            int day = this.searchCondition.departureDate.get(Calendar.DAY_OF_MONTH);
                            departureDateLabel =Integer.toString(year)+(month < 10 ? "0" : "")+Integer.toString(month)+(day < 10 ? "0" : "")+Integer.toString(day);
                        } else {
                            departureDateLabel = "";
                        }
                    }else{
                        departureDateLabel = "";
                    }

                    bundle.putString("departure_date", departureDateLabel);
                    analytics.logEvent("bookmark_domTour", bundle);
                }
            } else {
                //ブックマーク登録失敗時の処理
                //エラーメッセージを表示
                ErrorDialog.showError(result.error, this);

                //ブックマーク解除不可に
                this.bookmarked = false;
            }

            // The icon is updated only when the result was applied; a dropped result leaves both
            // the icon and the flag unchanged.
            setBookmarkIcon(this.bookmarked);
        }

        this.addBookmarkTask = null;
    }

    /**
     * ツアー選択時のタスク(ブックマーク読み取り)の結果で、ブックマーク登録済みフラグとアイコンを更新します。
     * @param result　非同期タスク結果
     */
    @Override
    public final void onSearchResult(AsyncExecutionResult<Boolean> result) {
        // The flag is true only when the read succeeded and returned true, so a failed read counts
        // as not bookmarked. Flag and icon are updated even if the task was cancelled.
        this.bookmarked = result.success && result.value;
        setBookmarkIcon(this.bookmarked);

        // The error dialog appears only for a failure from a task that is still held and not
        // cancelled.
        if (this.searchTask != null && !this.searchTask.isCancelled() && !result.success) {
            ErrorDialog.showError(result.error, this);
        }

        // Cleared so the next tour selection can start a new SearchTask.
        this.searchTask = null;
    }

    /** ブックマーク削除非同期タスクからの非同期結果タスクが返ってきた際のメソッドです。
     * 失敗時はエラーメッセージを表示します。
     * @param result　非同期タスク結果
     */
    @Override
    public final void onRemoveBookmarkFinished(AsyncExecutionResult<Void> result) {

        //　削除成功時はブックマーク未登録状態にする。
        // A failed removal leaves the tour bookmarked, so the flag and icon stay on then.
        this.bookmarked = !result.success;
        setBookmarkIcon(this.bookmarked);

        // Unlike the flag and icon, which are always updated, the error dialog needs the task to
        // be held and not cancelled.
        if (this.removeBookmarkTask != null && !this.removeBookmarkTask.isCancelled() && !result.success) {
            //エラーメッセージを表示
            ErrorDialog.showError(result.error, this);
        }

        // Cleared whatever the outcome, so the next tap can start another removal.
        this.removeBookmarkTask = null;
    }

    //　ブックマークのアイコンを登録状態に合わせて変更
    public final void setBookmarkIcon(Boolean flag) {
        // The Boolean is unboxed for the choice; callers in this activity pass the primitive
        // bookmarked field.
        this.bookmarkMenuItem.setIcon(flag ? R.drawable.icon_bookmark_hlt : R.drawable.icon_bookmark_def);
    }
}
