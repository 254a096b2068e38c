/*
 * Runs the multi-step search-condition screen: one long-lived SearchConditionFragment, and above
 * it one visible sub-screen at a time for places, dates, trip type, people, budget and similar
 * choices, all inside R.id.fragment_body. onCreate seeds the shared SearchCondition object from
 * the launch Intent and then shows the main fragment. The Intent is read either from string extras
 * when click_action is present, or from the calling_activity and trip_type int extras otherwise.
 * Most sub-screen callbacks write their choice into searchCondition, set pageFlipped, notify
 * conditionFragment and close themselves. A Stack of layout ids records which screen is on top:
 * opening a screen pushes or replaces the top entry, and closing it pops. onBackPressed and
 * updateTitle both act on the top entry.
 */
package jp.selraren.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import host.HostActivity;

import n6.AreaList;

import r6.BudgetFragment;
import r6.CalendarFragment;
import r6.ConditionDetailBranchFragment;
import r6.ConditionDetailFragment;
import r6.DepartureTripPrefFragment;
import r6.DestinationFragment;
import r6.DestinationTripPrefFragment;
import r6.DeparturePlaceFragment;
import r6.HotelTypeFragment;
import r6.PayWayFragment;
import r6.PeopleNumFragment;
import r6.SearchConditionFragment;
import r6.TransportationFragment;
import r6.TripDaysFragment;
import r6.TripTypeFragment;

import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

import app.async.ErrorDialog;

import w6.ConditionItem;
import w6.PeopleNumData;
import w6.SearchCondition;

/**
 * Each sub-screen fragment reports back through one of these listener interfaces. The activity
 * then updates searchCondition, tells conditionFragment what changed and runs the fragment
 * transactions.
 */
public class SearchConditionActivity extends HostActivity
    implements SearchConditionFragment.SearchConditionListener, DeparturePlaceFragment.DeparturePlaceListener, 
                DestinationFragment.DestinationListener, CalendarFragment.CalendarListener, DepartureTripPrefFragment.DepartureTripPrefListener,
                PeopleNumFragment.PeopleNumListener, ConditionDetailFragment.ConditionDetailListener,
                BudgetFragment.BudgetListener, DestinationTripPrefFragment.DestinationTripPrefListener
{
    /***********************************
     * インスタンス変数
     ***********************************/
    public SearchCondition searchCondition;
    /**
     * Selected trip category. The else branch of onCreate defaults it to 4 when no trip_type extra
     * is present. The values 1, 2, 3 and 5 each pick their own tracking label and title; any other
     * value falls to the generic ones.
     */
    public int tripType;
    /**
     * Read from the calling_activity extra only when click_action is missing, with 0 if that extra
     * is absent. In the click_action path it keeps its default 0. It is passed on to
     * conditionFragment before that fragment is committed.
     */
    public int callingActivity;
    /**
     * Taken from getSupportActionBar at the end of onCreate. updateTitle and
     * onConditionDetailSelected write titles through it, so neither can run correctly before
     * onCreate has finished.
     */
    public androidx.appcompat.app.ActionBar actionBar;
    /**
     * Holds layout resource ids used only as screen keys; it is not the fragment manager's back
     * stack. Example: opening the destination list and then an area other than HOKKAIDO or OKINAWA
     * gives [fragment_search_condition, fragment_destination_trip_pref], because the area step
     * pops the destination entry before pushing its own.
     */
    public Stack<Integer> backStack;
    public FirebaseAnalytics analytics;
    public Intent intent;
    /**
     * Same object as this. It is handed to the AreaList constructor when a trip pref screen is
     * built.
     */
    public SearchConditionActivity ref;
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the options menu has been created.
     */
    public MenuItem bookmarkMenuItem;
    
    /**
     * Base action bar title. It gets one string appended in onCreate, chosen by tripType, and
     * updateTitle puts it back whenever the main screen entry is on top.
     */
    public String title = "";
    
    /*****************************************
     * フラグメントマネージャ
     *****************************************/
    public FragmentManager fm;
    
    /****************************************
     * フラグメント
     ***************************************/
    public SearchConditionFragment conditionFragment;
    /**
     * Each sub-screen field holds the instance opened most recently. The matching close path
     * removes that exact fragment, and every new visit replaces the field with a fresh instance.
     */
    public DeparturePlaceFragment departurePlaceFragment;
    public DepartureTripPrefFragment departureTripPrefFragment;
    public DestinationFragment destinationFragment;
    public DestinationTripPrefFragment destinationTripPrefFragment;
    
    /**
     * Removed by closeCalendarFragment, which onDateSelected, onMonthSelected and onTodayClicked
     * all end with.
     */
    public CalendarFragment calendarFragment;
    
    public TripTypeFragment tripTypeFragment;
    public TransportationFragment transportationFragment;
    public HotelTypeFragment hotelTypeFragment;
    public BudgetFragment budgetFragment;
    public PeopleNumFragment peopleNumFragment;
    public PayWayFragment payWayFragment;
    public ConditionDetailFragment conditionDetailFragment;
    /**
     * Added above a hidden conditionDetailFragment rather than above conditionFragment. While a
     * branch is open, two sub-screens therefore sit in the container with only the branch visible.
     */
    public ConditionDetailBranchFragment conditionDetailBranchFragment;
    public TripDaysFragment tripDaysFragment;
    
    public static final int DEFAULT_KEY = 0;

    /**
     * Builds the starting state in a fixed order. It seeds searchCondition from the Intent,
     * reports the screen to both analytics paths, shows conditionFragment, pushes its stack entry
     * and then builds the title. Both switches below read the tripType value left by whichever
     * Intent branch ran.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragments below are placed in R.id.fragment_body, so this layout has to provide that
        // container. The next lines take the shared SearchCondition.instance and copy the tripType
        // field into it. That field still holds its default 0 at this point. The else branch
        // overwrites it; the click_action branch overwrites it only when a trip_type extra is
        // present.
        setContentView(R.layout.activity_main);
        
        
        // 検索条件のインスタンスを取得
        searchCondition = SearchCondition.instance;
        // tripTypeを指定
        searchCondition.tripType = tripType;
        
        // FirebaseAnalyticsのインスタンスを取得
        analytics = FirebaseAnalytics.getInstance(this);
        
        // Intentを取得
        ref = this;
        intent = getIntent();
        
        // The presence of click_action picks the launch path. With it, searchCondition is reset
        // through init and filled from string extras. Without it, only the calling_activity and
        // trip_type int extras are read, and the other searchCondition fields keep whatever they
        // already held.
        if (intent.hasExtra("click_action")){
            // Runs before any extra is applied, so every extra below takes precedence over
            // whatever init sets.
            searchCondition.init(this);
            
            String departurePlaceType = intent.getStringExtra("departure_place_type");
            String departurePlaceId = intent.getStringExtra("departure_place_id");
            String departurePlaceName = intent.getStringExtra("departure_place_name");
            // The three departure extras are applied only as a set. If isEmpty reports any one of
            // them, none are stored and the departure fields keep the values left after init.
            if (!ErrorDialog.isEmpty(departurePlaceType)
                && !ErrorDialog.isEmpty(departurePlaceId)
                && !ErrorDialog.isEmpty(departurePlaceName)
            ){
                // インスタンス変数に保持
                searchCondition.departurePlaceType = departurePlaceType;
                searchCondition.departurePlaceId = departurePlaceId;
                searchCondition.departurePlaceName = departurePlaceName;
            }
            
            String destinationType = intent.getStringExtra("destination_type");
            String destinationId = intent.getStringExtra("destination_id");
            String destinationName = intent.getStringExtra("destination_name");
            // Same all-or-nothing rule as the departure extras, applied to the three destination
            // fields.
            if (!ErrorDialog.isEmpty(destinationType)
                && !ErrorDialog.isEmpty(destinationId)
                && !ErrorDialog.isEmpty(destinationName)
            ){
                // インスタンス変数に保持
                searchCondition.destinationType = destinationType;
                searchCondition.destinationId = destinationId;
                searchCondition.destinationName = destinationName;
            }
            
            // カレンダーの設定
            Calendar date = Calendar.getInstance();
            // Starts from the current time, three days ahead. A departure_date extra replaces the
            // day, but without one the day stays the one three days ahead, even after the year or
            // month extras change the rest.
            date.setTime(new Date());
            // 出発日の設定。デフォルトは3日後とする。
            date.add(Calendar.DAY_OF_MONTH, 3);
            // Stays 0 unless departure_date is given. It alone decides which date pattern is
            // stored below.
            int day = 0;
            String departureYear = intent.getStringExtra("departure_year");
            String departureMonth = intent.getStringExtra("departure_month");
            String departureDate = intent.getStringExtra("departure_date");
            // The offset later added to MONTH is the target month minus the current month, which
            // is at most 11 either way, so the year set here is kept. Example: current December
            // (index 11) with month extra "1" adds -11 and lands in January of the year set here.
            if (!ErrorDialog.isEmpty(departureYear)){ date.set(Calendar.YEAR, Integer.parseInt(departureYear)); }
            // The month extra counts from 1 while Calendar.MONTH counts from 0, so "8" becomes 7,
            // which is August. A non-numeric year, month or day extra makes Integer.parseInt throw
            // NumberFormatException. The month is added rather than set, so a default day past the
            // month's end (the 30th for February) becomes its last day instead of rolling over.
            if (!ErrorDialog.isEmpty(departureMonth)){ date.add(Calendar.MONTH, Integer.parseInt(departureMonth)-1 - date.get(Calendar.MONTH)); }
            // Calendar is lenient by default, so a day value beyond the month's length rolls
            // forward instead of failing. For example, 32 moves the date into the following month.
            if (!ErrorDialog.isEmpty(departureDate)){
                day = Integer.parseInt(departureDate);
                date.set(Calendar.DAY_OF_MONTH, day);
            }
            searchCondition.departureDate = date;
            // Example: departure_date "15" sets day to 15 and the pattern to year/month/day. With
            // no day extra the pattern is year/month, even though date still carries a concrete
            // day.
            searchCondition.dateFormat = (day != 0)? "yyyy/MM/dd" : "yyyy/MM";
            
            // 検索キーワードの設定
            String keyword = intent.getStringExtra("keyword");
            // An empty or missing keyword extra leaves whatever init set.
            if (!ErrorDialog.isEmpty(keyword)){
                searchCondition.keyword = keyword;
            }
            
            // 旅行タイプ設定
            String tripType = intent.getStringExtra("trip_type");
            if (!ErrorDialog.isEmpty(tripType)){
                // this.tripType and searchCondition take the extra. The tracking label, the title
                // and conditionFragment below all read that field.
                this.tripType = searchCondition.tripType = Integer.parseInt(tripType);
            }
            
        } else {

            // 呼び出し元のActivityを取得
            callingActivity = intent.getIntExtra("calling_activity", 0);
        
            // trip_typeを保持
            tripType = intent.getIntExtra("trip_type", 4);
            // In this path, trip type 5 also presets searchCondition.tripDays. The click_action
            // path does not set tripDays here, even when its trip_type extra is 5.
            if (tripType == 5){
                searchCondition.tripDays = "trip_days_type_3";  
            }
            // tripTypeを設定
            searchCondition.tripType = tripType;
        }
        
        // バックスタック処理をするためにスタッククラスを生成
        backStack = new Stack<Integer>();
        
        // Defaults to "all" for any tripType without a case, including the default 4 from the else
        // branch. The same label goes to both the application tracker and Firebase Analytics.
        String tripTypeLabel = "all";
        switch (tripType){
            case 1:
                // トラッキング設定
                tripTypeLabel = "higaeri";
                break;
            case 5:
                // トラッキング設定
                tripTypeLabel = "shukuhaku";
                break;
            case 2:
                // トラッキング設定
                tripTypeLabel = "buiness";
                break;
            case 3:
                // トラッキング設定
                tripTypeLabel = "family";
                break;
        }
        // Sent once per onCreate. Within this activity, the only other screen reporting is in
        // onConditionDetailSelected.
        common.AnalyticsUtils.sendScreenView(((TravelJpApplication)getApplication()).getTracker(), tripTypeLabel);
        analytics.setCurrentScreen(this, tripTypeLabel, null);
        
        // 最初の画面を表示
        fm = getSupportFragmentManager();
        // conditionFragment is built once and kept for the life of the activity. Every sub-screen returns to this
        // same instance, while sub-screen fragments are built anew on each visit.
        conditionFragment = new SearchConditionFragment();
        // The listener and both values are set before the transaction is committed. Commit runs
        // later, so they are already in place when the fragment is attached.
        conditionFragment.listener = this;
        conditionFragment.tripType = tripType;
        conditionFragment.callingActivity = callingActivity;
        // helper.FragmentTransactions.begin is given the manager and two animation resources. The
        // main screen uses a cross fade, while sub-screens use the grow and shrink pairs.
        FragmentTransaction ft = helper.FragmentTransactions.begin(fm,
                                                    R.anim.cross_fade_open,
                                                    R.anim.cross_fade_close);
        // Uses replace rather than add, so any fragment already in fragment_body is taken out
        // before the main screen goes in.
        ft.replace(R.id.fragment_body, conditionFragment);
        ft.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_search_condition);

        // Uses the same case values as the tracking switch. Each branch appends to the empty
        // title, so title ends up as exactly one of the five strings.
        switch (tripType){
            case 1:
                title += "日帰り";
                break;
            case 5:
                title += "宿泊付き";
                break;
            case 2:
                title += "ビジネス";
                break;
            case 3:
                title += "ファミリー";
                break;
            default:
                title += "条件を指定して検索";
                break;
                
        }
        
        // Done last, after the title is built. The up arrow enabled here is routed to
        // onBackPressed in onOptionsItemSelected.
        actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }
    
    /**
     * Inflates the action items and wires the bookmark entry to open BookmarkActivity directly.
     * Its listener returns true, so that click counts as handled and does not reach
     * onOptionsItemSelected.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_condition_activity_actions, menu);
        // Captured as a final local so the anonymous listener can start the bookmark screen from
        // this activity.
        final Context context = this;
        bookmarkMenuItem = menu.findItem(R.id.action_bookmarklist);
        bookmarkMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(context, BookmarkActivity.class);
                context.startActivity(intent);
                return true;
            }
        });
        // The superclass is still called, but true is returned whatever it reports, so the
        // inflated menu is always shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * The home arrow follows the same path as the back key. It steps back one sub-screen at a time
     * and finishes the activity only when the main screen entry is on top.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // ActionBarのホームボタン(id: android.R.id.home)が押された時の処理
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        
        super.onResume();
    }

    @Override
    public final void onPause() {

        super.onPause();
    }

    /************************************
     * SearchFragmentのコールバック処理
     ***********************************/
    @Override
    public final void onDeparturePlaceClicked() {
        // Every on...Clicked method opens its screen the same way. It builds a fresh fragment,
        // adds it above conditionFragment, hides conditionFragment, pushes the layout id and lets
        // updateTitle read the new top entry.
        departurePlaceFragment = new DeparturePlaceFragment();
        // Forward moves pair grow_from_right on the new fragment with shrink_from_right on conditionFragment.
        // Closes use grow_from_left and shrink_from_left. Each transaction carries one animation
        // and 0 for the other.
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        // Uses add rather than replace, so conditionFragment stays in the container with its state
        // intact while the sub-screen covers it.
        newFt.add(R.id.fragment_body, departurePlaceFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        // Only hides the main fragment. The matching close path shows this same instance again
        // instead of building a new one.
        fromFt.hide(conditionFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_departure_place);
        
        // Must run after the push, because updateTitle titles whatever id is on top of the stack.
        updateTitle();
    }
    @Override
    public final void onDestinationClicked() {
        // Same opening sequence as the departure list. Its stack entry is later swapped for
        // fragment_destination_trip_pref if an area other than HOKKAIDO or OKINAWA is picked.
        destinationFragment = new DestinationFragment();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, destinationFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();

        // バックスタックを保持
        backStack.push(R.layout.fragment_destination);

        updateTitle();
        
    }
    
    @Override
    public final void onCalendarClicked() {
        // The calendar gets a clone of departureDate, so browsing in it leaves the stored date
        // alone. The date callbacks write a clone back, so the two objects stay separate in both
        // directions.
        calendarFragment = new CalendarFragment();
        // searchConditionのcalendarを設定
        calendarFragment.date = (Calendar) searchCondition.departureDate.clone();
        
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, calendarFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();

        // バックスタックを保持
        backStack.push(R.layout.fragment_calendar);

        updateTitle();
        
    }
    
    /**
     * Handles a final choice made on the departure place list. It first closes that list, which
     * pops its entry and shows conditionFragment, and then stores the three values.
     * onDepartureAreaSelected also calls it for HOKKAIDO and OKINAWA, while the place list is
     * still the top entry.
     */
    @Override
    public final void onDeparturePlaceSelected(String originType, String originId, String originName) {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        
        // closeDeparturePlaceFragment removes departurePlaceFragment, so this path fits only while
        // that list is on top. Choices made on the trip pref screen go through
        // onDepartureTripPrefSelected instead.
        closeDeparturePlaceFragment();
        
        // The choice is stored and pageFlipped is set before conditionFragment is notified, so
        // SearchConditionFragment sees both while it handles the choice.
        searchCondition.departurePlaceType = originType;
        searchCondition.departurePlaceId = originId;
        searchCondition.departurePlaceName = originName;
        
        // SearchConditionFragmentにデータ選択を通知
        searchCondition.pageFlipped = true;
        conditionFragment.onDeparturePlaceSelected();
    }
    /**
     * Handles a choice made on the departure trip pref screen. departurePlaceFragment was already
     * removed when that screen opened, so only departureTripPrefFragment is removed here. The
     * single pop returns the stack to the main screen entry.
     */
    @Override
    public final void onDepartureTripPrefSelected(String originType, String originId, String originName) {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }

        // Unlike onDeparturePlaceSelected, the values are stored and conditionFragment is notified
        // before this screen's transitions are committed.
        searchCondition.departurePlaceType = originType;
        searchCondition.departurePlaceId = originId;
        searchCondition.departurePlaceName = originName;
        
        // SearchConditionFragmentにデータ選択を通知
        searchCondition.pageFlipped = true;
        conditionFragment.onDeparturePlaceSelected();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_left);
        fromFt.remove(departureTripPrefFragment);
        fromFt.commit();
        
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_left,
                                                    0);
        newFt.show(conditionFragment);
        newFt.commit();
        
        // バックスタックのカウンタを下げる
        backStack.pop();

        updateTitle();
        
    }
    
    /**
     * Either completes the departure choice at once or moves one level deeper. originId must not
     * be null, because equals is called on it.
     */
    @Override
    public final void onDepartureAreaSelected(String originId, String originName) {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        // HOKKAIDO and OKINAWA skip the trip pref step and are stored with type "depa". Example:
        // originId "OKINAWA" calls onDeparturePlaceSelected, which pops fragment_departure_place
        // and shows conditionFragment again.
        if (originId.equals("HOKKAIDO") || originId.equals("OKINAWA")){
            // 北海道・沖縄はエリアリスト表示しない
            onDeparturePlaceSelected("depa", originId, originName);
        } else {
            departureTripPrefFragment = new DepartureTripPrefFragment();
            departureTripPrefFragment.areaId = originId;
            departureTripPrefFragment.areaName = originName;
            // The AreaList is built from this activity and the chosen area id before the fragment
            // is committed.
            departureTripPrefFragment.areaList = new AreaList(ref, originId);
            
            FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                        R.anim.grow_from_right,
                                                        0);
            newFt.add(R.id.fragment_body, departureTripPrefFragment, null);
            newFt.commit();
            
            // The place list is removed rather than hidden, so back from the trip pref screen has
            // to build a new DeparturePlaceFragment in onBackPressed.
            FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                            0,
                                                            R.anim.shrink_from_right);
            fromFt.remove(departurePlaceFragment);
            fromFt.commit();
            
            // バックスタックのカウンタを下げる
            backStack.pop();
            // バックスタックを保持
            backStack.push(R.layout.fragment_departure_trip_pref);
    
            // The pop and push keep the stack depth the same. [fragment_search_condition,
            // fragment_departure_place] becomes [fragment_search_condition,
            // fragment_departure_trip_pref], so one later pop returns to the main screen.
            updateTitle();
        }
    }
    
    /**
     * Destination counterpart of onDeparturePlaceSelected. It closes the destination list first,
     * then stores type, id and name and notifies conditionFragment.
     */
    @Override
    public final void onDestinationSelected(String originType, String originId, String originName) {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        
        closeDestinationFragment();
        
        searchCondition.destinationId = originId;
        searchCondition.destinationType = originType;
        searchCondition.destinationName = originName;
        
        // SearchConditionFragmentにデータ選択を通知
        searchCondition.pageFlipped = true;
        conditionFragment.onDestinationSelected();
        
    }
    /**
     * Destination counterpart of onDepartureTripPrefSelected. The destination list is already
     * gone, so only the trip pref fragment is removed before one pop.
     */
    @Override
    public final void onDestinationTripPrefSelected(String originType, String originId, String originName) {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }

        searchCondition.destinationType = originType;
        searchCondition.destinationId = originId;
        searchCondition.destinationName = originName;
        
        // SearchConditionFragmentにデータ選択を通知
        searchCondition.pageFlipped = true;
        conditionFragment.onDestinationSelected();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_left);
        fromFt.remove(destinationTripPrefFragment);
        fromFt.commit();
        
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_left,
                                                    0);
        newFt.show(conditionFragment);
        newFt.commit();
        
        // バックスタックのカウンタを下げる
        backStack.pop();

        updateTitle();
        
    }
    
    /**
     * Destination counterpart of onDepartureAreaSelected, with the same precondition that originId
     * is not null.
     */
    @Override
    public final void onDestinationAreaSelected(String originId, String originName) {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        // The same two area ids skip the trip pref screen and are stored with type "dista" through
        // onDestinationSelected.
        if (originId.equals("HOKKAIDO") || originId.equals("OKINAWA")){
            onDestinationSelected("dista", originId, originName);
        } else {
            destinationTripPrefFragment = new DestinationTripPrefFragment();
            destinationTripPrefFragment.areaId = originId;
            destinationTripPrefFragment.areaName = originName;
            destinationTripPrefFragment.areaList = new AreaList(ref, originId);
            
            FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                        R.anim.grow_from_right,
                                                        0);
            newFt.add(R.id.fragment_body, destinationTripPrefFragment, null);
            newFt.commit();
            
            FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                            0,
                                                            R.anim.shrink_from_right);
            fromFt.remove(destinationFragment);
            fromFt.commit();
            
            // バックスタックのカウンタを下げる
            backStack.pop();
            // バックスタックを保持
            backStack.push(R.layout.fragment_destination_trip_pref);
    
            updateTitle();
        }
    }

    /**
     * Shared close path for the calendar. It removes calendarFragment, shows conditionFragment and
     * pops one entry, so callers must ensure the calendar id is on top.
     */
    public final void closeCalendarFragment(){
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_left);

        fromFt.remove(calendarFragment);
        fromFt.commit();
        
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_left,
                                                    0);
        newFt.show(conditionFragment);
        newFt.commit();
        
        // バックスタックのカウンタを下げる
        backStack.pop();

        updateTitle();
    }
    
    /**
     * Called from back on the place list and from onDeparturePlaceSelected. It removes
     * departurePlaceFragment, shows conditionFragment again and pops that list's entry.
     */
    public final void closeDeparturePlaceFragment(){
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_left);

        fromFt.remove(departurePlaceFragment);
        fromFt.commit();
        
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_left,
                                                    0);
        newFt.show(conditionFragment);
        newFt.commit();
        
        // バックスタックのカウンタを下げる
        backStack.pop();

        updateTitle();
    }
    
    /**
     * The stored date, its pattern and pageFlipped are all set before conditionFragment is
     * notified, so the fragment sees the complete new date.
     */
    @Override
    public final void onDateSelected(Calendar date) {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        // Stores a clone, so any later change the calendar fragment makes to its own object does
        // not reach searchCondition.
        searchCondition.departureDate = (Calendar) date.clone();
        // Full day pattern, in contrast to the year/month pattern that onMonthSelected stores.
        searchCondition.dateFormat = "yyyy/MM/dd";

        // SearchConditionFragmentにデータ選択を通知
        searchCondition.pageFlipped = true;
        conditionFragment.onDateSelected();
        
        // The calendar is closed only after conditionFragment is notified, so its entry is popped and the title
        // reset last.
        closeCalendarFragment();
    }
    
    /**
     * Same sequence as onDateSelected but with the year/month pattern. The day carried by the
     * given date is still kept in departureDate even though the pattern leaves it out.
     */
    @Override
    public final void onMonthSelected(Calendar date) {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        
        searchCondition.departureDate = (Calendar)date.clone();
        searchCondition.dateFormat = "yyyy/MM";
        
        // SearchConditionFragmentにデータ選択を通知
        searchCondition.pageFlipped = true;
        conditionFragment.onDateSelected();
        
        closeCalendarFragment();
    }
    
    @Override
    public final void onTodayClicked() {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        // Uses a fresh calendar for the current time rather than a value from the calendar
        // fragment. It sets dateFormat to an empty string instead of either pattern used
        // elsewhere.
        searchCondition.departureDate = Calendar.getInstance();
        searchCondition.departureDate.setTime(new Date());
        searchCondition.dateFormat = "";
        
        // SearchConditionFragmentにデータ選択を通知
        searchCondition.pageFlipped = true;
        conditionFragment.onDateSelected();
        
        closeCalendarFragment();
    }
    
    @Override
    public final void onTripTypeClicked() {
        // This screen has no result callback here. Its choice is picked up when back is pressed,
        // where conditionFragment.onTripTypeClosed runs before the screen is removed.
        tripTypeFragment = new TripTypeFragment();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, tripTypeFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_trip_type);
        
        updateTitle();
    }
    
    @Override
    public final void onTripDaysClicked() {
        // Like the trip type screen, it is closed only through onBackPressed, which calls
        // conditionFragment.onTripDaysClosed first.
        tripDaysFragment = new TripDaysFragment();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, tripDaysFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_trip_days);

        updateTitle();

    }
    
    @Override
    public final void onTransportationClicked() {
        // Closed only through onBackPressed, which calls conditionFragment.onTransportationClosed
        // before removing this fragment.
        transportationFragment = new TransportationFragment();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, transportationFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_transportation);
        
        updateTitle();
    }
    
    @Override
    public final void onHotelTypeClicked() {
        // Closed only through onBackPressed, which calls conditionFragment.onHotelTypeClosed
        // before removing this fragment.
        hotelTypeFragment = new HotelTypeFragment();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, hotelTypeFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_hotel_type);

        updateTitle();
        
    }
    
    @Override
    public final void onPeopleNumClicked() {
        // Closed either through back, which routes to onPeopleNumClosed, or through the
        // PeopleNumListener callback of the same name.
        peopleNumFragment = new PeopleNumFragment();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, peopleNumFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();

        // バックスタックを保持
        backStack.push(R.layout.fragment_people_num);

        updateTitle();
        
    }
    
    @Override
    public final void onPayWayClicked() {
        // Closed only through onBackPressed, which calls conditionFragment.onPayWayClosed before
        // removing this fragment.
        payWayFragment = new PayWayFragment();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, payWayFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_pay_way);

        updateTitle();
        
    }
    
    @Override
    public final void onBudgetClicked() {
        // Closed either through back or through the BudgetListener callback; both reach
        // onBudgetClosed.
        budgetFragment = new BudgetFragment();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, budgetFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_budget);

        updateTitle();
        
    }
    
    @Override
    public final void onConditionDetailClicked() {
        // Seeds all five counts from the current list sizes, for example two charaFlags items give
        // charaNum 2. Later, the branch close path refreshes only the count of the section that
        // was opened.
        conditionDetailFragment = new ConditionDetailFragment();
        conditionDetailFragment.charaNum = searchCondition.charaFlags.size();
        conditionDetailFragment.tripTypeNum = searchCondition.tripTypeItems.size();
        conditionDetailFragment.mealNum = searchCondition.mealTypeItems.size();
        conditionDetailFragment.rmNum = searchCondition.rmTypeItems.size();
        conditionDetailFragment.prNum = searchCondition.prTypeItems.size();
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, conditionDetailFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        fromFt.hide(conditionFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_condition_detail);
        
        updateTitle();
        
    }
    
    /**************************************************************
     * ConditionDetailFragmentのコールバック処理
     **************************************************************/
    @Override
    public final void onConditionDetailSelected(int resourceId) {
        // Opens the list for one detail section, chosen by the id of the tapped row. The title is
        // set here directly and updateTitle is not called, so the section name stays until the
        // next updateTitle call, which happens on return.
        conditionDetailBranchFragment = new ConditionDetailBranchFragment();
        conditionDetailBranchFragment.resourceId = resourceId;
        
        // Used only if resourceId matches none of the five rows. In that case the title is left
        // unchanged and trackingName stays empty.
        ArrayList<ConditionItem> arrayList = new ArrayList<ConditionItem>();
        
        String trackingName = "";
        
        if (resourceId == R.id.condition_detail_layout_1){
            // 特徴
            arrayList = searchCondition.charaFlags;
            actionBar.setTitle("ツアーの特徴");
            trackingName = "addValue_chara";
        } else if (resourceId == R.id.condition_detail_layout_2){
            // 旅行タイプ
            arrayList = searchCondition.tripTypeItems;
            actionBar.setTitle("旅行タイプ");
            trackingName = "addValue_trType";
        } else if (resourceId == R.id.condition_detail_layout_3){
            // 食事条件
            arrayList = searchCondition.mealTypeItems;
            actionBar.setTitle("食事条件");
            
            trackingName = "addValue_meal";
        } else if (resourceId == R.id.condition_detail_layout_4){
            // ホテルのこだわり
            arrayList = searchCondition.rmTypeItems;
            actionBar.setTitle("ホテルのこだわり");
            trackingName = "addValue_hotelPf";
        } else if (resourceId == R.id.condition_detail_layout_5){
            // 観光・レジャー
            arrayList = searchCondition.prTypeItems;
            actionBar.setTitle("観光・レジャー");
            trackingName = "addValue_S/L";
        }
        
        // Both analytics paths receive the same section name chosen above.
        AnalyticsTracker tracker = ((TravelJpApplication)getApplication()).getTracker();
        tracker.setScreenName(trackingName);
        tracker.send(new AnalyticsScreenViewBuilder().build());
        // tracker.setScreenName runs even when trackingName is empty. Only the Firebase screen name
        // is skipped when no section matched.
        if (!trackingName.isEmpty()){
            analytics.setCurrentScreen(this, trackingName, null);
        }
        
        // The list from searchCondition itself is handed over by reference. Changes made on the
        // branch screen therefore land in searchCondition directly, which is why back from the
        // branch re-reads the list size into conditionDetailFragment. If resourceId matches no section, the new empty
        // list is used instead.
        conditionDetailBranchFragment.items = arrayList;
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_right,
                                                    0);
        newFt.add(R.id.fragment_body, conditionDetailBranchFragment, null);
        newFt.commit();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_right);
        // Hides conditionDetailFragment, the visible screen at this point, since conditionFragment
        // is already hidden beneath it. The branch id is then pushed without an updateTitle call,
        // so the section title set above stays visible.
        fromFt.hide(conditionDetailFragment);
        fromFt.commit();
        
        // バックスタックを保持
        backStack.push(R.layout.fragment_condition_detail_branch);
        
    }

    /************************************
     * 各フラグメントの戻るボタン処理
     ***********************************/
    public final void closeDestinationFragment(){
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        
        // Used by back on the destination list and by onDestinationSelected. It runs the same
        // remove, show and pop sequence as the other close methods.
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_left);
        fromFt.remove(destinationFragment);
        fromFt.commit();
        
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_left,
                                                    0);
        newFt.show(conditionFragment);
        newFt.commit();
        
        // バックスタックのカウンタを下げる
        backStack.pop();

        updateTitle();
    }
    
    /**
     * Closes the screen named by the top stack entry and takes that entry off. The activity
     * finishes only when the top is the main screen entry or an id without a case, and an empty
     * stack does nothing. super.onBackPressed is not called, so the fragment manager's own back
     * stack plays no part here.
     */
    @Override
    public final void onBackPressed() {
        if (backStack == null || backStack.size() == 0){
            return;
        }
        switch(backStack.peek()) 
        {
            case R.layout.fragment_calendar:
                closeCalendarFragment();
                break;
            case R.layout.fragment_departure_place:
                closeDeparturePlaceFragment();
                break;
            case R.layout.fragment_departure_trip_pref:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }

                    // Back from the trip pref screen builds a fresh place list and swaps the top
                    // entry back to fragment_departure_place. conditionFragment stays hidden, so
                    // the user lands on the place list rather than the main screen.
                    departurePlaceFragment = new DeparturePlaceFragment();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    newFt.add(R.id.fragment_body, departurePlaceFragment, null);
                    newFt.commit();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);
                    fromFt.remove(departureTripPrefFragment);
                    fromFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();
                    // バックスタックを保持
                    backStack.push(R.layout.fragment_departure_place);
            
                    updateTitle();
                    
                }
                break;
            case R.layout.fragment_destination:
                closeDestinationFragment();
                break;
            case R.layout.fragment_destination_trip_pref:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    // Destination counterpart of the case above: it builds a new
                    // DestinationFragment and restores the fragment_destination entry.
                    destinationFragment = new DestinationFragment();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    newFt.add(R.id.fragment_body, destinationFragment, null);
                    newFt.commit();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);
                    fromFt.remove(destinationTripPrefFragment);
                    fromFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();
                    // バックスタックを保持
                    backStack.push(R.layout.fragment_destination);
            
                    updateTitle();
                    
                }
                break;
            case R.layout.fragment_trip_type:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    
                    // conditionFragment is told the screen closed before the transitions run and before the entry
                    // is popped; the transportation, hotel, trip days, pay way and condition
                    // detail cases keep the same order.
                    conditionFragment.onTripTypeClosed();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);

                    fromFt.remove(tripTypeFragment);
                    fromFt.commit();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    newFt.show(conditionFragment);
                    newFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();

                    updateTitle();
                }
                break;
            
            case R.layout.fragment_trip_days:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    
                    conditionFragment.onTripDaysClosed();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);

                    fromFt.remove(tripDaysFragment);
                    fromFt.commit();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    newFt.show(conditionFragment);
                    newFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();

                    updateTitle();
                }
                break;
            case R.layout.fragment_transportation:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    conditionFragment.onTransportationClosed();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);

                    fromFt.remove(transportationFragment);
                    fromFt.commit();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    newFt.show(conditionFragment);
                    newFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();
                    
                    updateTitle();
                    
                }
                break;
            case R.layout.fragment_hotel_type:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    conditionFragment.onHotelTypeClosed();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);

                    fromFt.remove(hotelTypeFragment);
                    fromFt.commit();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    newFt.show(conditionFragment);
                    newFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();
                    
                    updateTitle();
                    
                }
                break;
            case R.layout.fragment_people_num:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    // People and budget hand off to their listener methods. Those methods update
                    // the label, run the transitions, pop the entry and set the title themselves.
                    onPeopleNumClosed();
                }
                break;
            
            case R.layout.fragment_budget:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    onBudgetClosed();
                }
                break;
            case R.layout.fragment_pay_way:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    conditionFragment.onPayWayClosed();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);
                    fromFt.remove(payWayFragment);
                    fromFt.commit();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    newFt.show(conditionFragment);
                    newFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();

                    updateTitle();
                    
                }
                break;
            case R.layout.fragment_condition_detail:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    // conditionDetailFragment is removed here rather than hidden. The next visit
                    // builds a new one, seeded from the current list sizes in
                    // onConditionDetailClicked.
                    conditionFragment.onConditionDetailClosed();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);
                    fromFt.remove(conditionDetailFragment);
                    fromFt.commit();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    newFt.show(conditionFragment);
                    newFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();

                    updateTitle();
                }
                break;
                
            // Back from a branch returns to conditionDetailFragment, not to conditionFragment. After the pop, the condition-detail
            // entry is on top again.
            case R.layout.fragment_condition_detail_branch:
                {
                    // バックスタックが空の場合、処理を実行しない
                    if (backStack == null || backStack.size() == 0){
                        return;
                    }
                    // Refreshes only the count for the section that conditionDetailFragment.resourceId names, reading
                    // the size of the same list the branch screen was given.
                    // conditionDetailFragment.updateCounts then runs with that count.
                    if (conditionDetailFragment.resourceId == R.id.condition_detail_layout_1){
                        // 特徴
                        conditionDetailFragment.charaNum = searchCondition.charaFlags.size();
                    } else if (conditionDetailFragment.resourceId == R.id.condition_detail_layout_2){
                        // 旅行タイプ
                        conditionDetailFragment.tripTypeNum = searchCondition.tripTypeItems.size();
                    } else if (conditionDetailFragment.resourceId == R.id.condition_detail_layout_3){
                        // 食事条件
                        conditionDetailFragment.mealNum = searchCondition.mealTypeItems.size();
                    } else if (conditionDetailFragment.resourceId == R.id.condition_detail_layout_4){
                        // ホテルのこだわり
                        conditionDetailFragment.rmNum = searchCondition.rmTypeItems.size();
                    } else if (conditionDetailFragment.resourceId == R.id.condition_detail_layout_5){
                        // 観光・レジャー
                        conditionDetailFragment.prNum = searchCondition.prTypeItems.size();
                    }
                    
                    conditionDetailFragment.updateCounts();
                    
                    FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                                    0,
                                                                    R.anim.shrink_from_left);
                    fromFt.remove(conditionDetailBranchFragment);
                    fromFt.commit();
                    
                    FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                                R.anim.grow_from_left,
                                                                0);
                    // The existing conditionDetailFragment is shown again rather than rebuilt, so
                    // the count refreshed above stays on it.
                    newFt.show(conditionDetailFragment);
                    newFt.commit();
                    
                    // バックスタックのカウンタを下げる
                    backStack.pop();

                    updateTitle();
                }
                break;
            case R.layout.fragment_search_condition:
            default:
                // The main screen entry sits at the bottom of the stack, so back from the main
                // screen ends the activity. The entry is not popped before finish is called.
                finish();
                break;
        }
    }
    
    /**
     * タイトルを書き換えるメソッド
     */
    public final void updateTitle(){
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        // The title depends only on the top entry, so callers push or pop first. The main screen
        // entry and any unknown id fall back to the title built in onCreate. Condition detail and
        // its branch share one title, which replaces the section title set in
        // onConditionDetailSelected.
        switch(backStack.peek()) 
        {
            case R.layout.fragment_calendar:
                actionBar.setTitle("出発日");
                break;
            case R.layout.fragment_departure_place:
            case R.layout.fragment_departure_trip_pref:
                actionBar.setTitle("出発地");
                break;
            case R.layout.fragment_destination:
            case R.layout.fragment_destination_trip_pref:
                actionBar.setTitle("目的地");
                break;
            case R.layout.fragment_trip_type:
                actionBar.setTitle("ツアータイプ");
                break;
            case R.layout.fragment_trip_days:
                actionBar.setTitle("旅行日数");
                break;
            case R.layout.fragment_transportation:
                actionBar.setTitle("交通機関");
                break;
            case R.layout.fragment_hotel_type:
                actionBar.setTitle("宿泊施設タイプ");
                break;
            case R.layout.fragment_people_num:
                actionBar.setTitle("宿泊人数");
                break;
            case R.layout.fragment_budget:
                actionBar.setTitle("予算");
                break;
            case R.layout.fragment_pay_way:
                actionBar.setTitle("決済方法");
                break;
            case R.layout.fragment_condition_detail:
            case R.layout.fragment_condition_detail_branch:
                actionBar.setTitle("こだわり条件");
                break;
            case R.layout.fragment_search_condition:
            default:
                actionBar.setTitle(title);
                break;
        }
    }

    /*****************************************
     * PeopleNumFragmentのコールバック処理
     ****************************************/
    /**
     * PeopleNumFragmentのコールバック処理。クローズ時にSearchConditionFragmentの部屋数ラベルを更新する。
     * 部屋数がゼロの場合、部屋数ラベルのテキストを消す
     */
    @Override
    public final void onPeopleNumClosed() {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        // Reads the people count through conditionFragment's own searchCondition reference.
        PeopleNumData peopleNum = conditionFragment.searchCondition.peopleNum;

        // Example: roomCount 2 shows peopleNum.roomLabel, while roomCount 0 clears the text. The
        // label is written before the people screen is removed, so conditionFragment.roomNumText
        // must already be set when this runs.
        String roomNum = "";
        // 部屋数が指定されているかを判断
        if (peopleNum.roomCount != 0){
            roomNum = peopleNum.roomLabel;
        }
        conditionFragment.roomNumText.setText(roomNum);
        
        // Same remove, show and pop sequence as the other close paths, run after the room label
        // has been updated.
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_left);
        fromFt.remove(peopleNumFragment);
        fromFt.commit();
        
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_left,
                                                    0);
        newFt.show(conditionFragment);
        newFt.commit();
        
        // バックスタックのカウンタを下げる
        backStack.pop();

        updateTitle();
    }
    /*****************************************
     * BudgetFragmentのコールバック処理
     ****************************************/
    /**
     * BudgetFragmentのコールバック処理。クローズ時にSearchConditionFragmentにラベル表示を通知する。
     */
    @Override
    public final void onBudgetClosed() {
        // バックスタックが空の場合、処理を実行しない
        if (backStack == null || backStack.size() == 0){
            return;
        }
        // conditionFragment is notified before the budget screen's transitions and pop, the same order as the
        // other close paths.
        conditionFragment.onBudgetClosed();
        
        FragmentTransaction fromFt = helper.FragmentTransactions.begin(fm,
                                                        0,
                                                        R.anim.shrink_from_left);
        fromFt.remove(budgetFragment);
        fromFt.commit();
        
        FragmentTransaction newFt = helper.FragmentTransactions.begin(fm,
                                                    R.anim.grow_from_left,
                                                    0);
        newFt.show(conditionFragment);
        newFt.commit();
        
        // バックスタックのカウンタを下げる
        backStack.pop();
        
        updateTitle();
    }

}
