/*
 * Opens a web page in a BrowserFragment, choosing its address and title from the launch intent.
 * onCreate resolves them in order: a browser_type extra picks a fixed page or, for the tour-search
 * type, reads address and title from further extras; without a type, browser_specify_url is used
 * with an optional title; otherwise a web_url extra is read. The chosen address reaches the
 * fragment through its static browserUrl field, and an alert appears when no address was found.
 * onResume maps the same inputs to an analytics screen name, and the menu can hand the current
 * page to an outside browser.
 */
package jp.selraren.android;

import helper.FragmentTransactions;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.HostActivity;

import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

import app.fragment.BrowserFragment;

public class BrowserActivity extends HostActivity {
    public androidx.appcompat.app.ActionBar actionBar;
    /**
     * Null when the extra is absent; onCreate and onResume both switch on it, so a new type must
     * be added to both switches.
     */
    public String browserType;
    public BrowserFragment browserWebFragment;
    public FirebaseAnalytics firebaseAnalytics;
    public FragmentManager fragmentManager;
    public Intent launchIntent;
    public MenuItem openInBrowserItem;
    public String pageTitle;
    /**
     * Stays null when no branch sets it, for example an unknown browser_type or a tour-search
     * launch without its url extra, which leads to the alert at the end of onCreate.
     */
    public String pageUrl;
    /**
     * Kept so onResume can tell a launch with a specified url from one with neither type nor url.
     */
    public String specifiedUrl;

    @Override
    public void onBackPressed() {
        BrowserFragment browserFragment = this.browserWebFragment;
        // Go back inside the web page before leaving the screen.
        if (browserFragment != null && browserFragment.webView.canGoBack()) {
            browserFragment.webView.goBack();
            return;
        }
        if (handleBackStack()) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        this.launchIntent = intent;
        this.browserType = intent.getStringExtra("browser_type");
        String specifyUrl = this.launchIntent.getStringExtra("browser_specify_url");
        this.specifiedUrl = specifyUrl;
        if (this.browserType == null) {
            if (specifyUrl == null) {
                // With no type and no specified url, web_url is the only source; if it is absent
                // pageUrl stays null.
                if (this.launchIntent != null && this.launchIntent.hasExtra("web_url")) {
                    this.pageUrl = this.launchIntent.getStringExtra("web_url");
                }
            } else {
                this.pageUrl = specifyUrl;
                // A title is read only together with a specified url; in the other untyped case
                // pageTitle stays null and the bar shows no title.
                if (this.launchIntent != null && this.launchIntent.hasExtra("browser_specify_title")) {
                    this.pageTitle = this.launchIntent.getStringExtra("browser_specify_title");
                }
            }
        } else {
            // A String switch compares with equals and throws on null, so it is reached only after
            // the null check above.
            switch (this.browserType) {
                case "browser_type_terms":
                    this.pageUrl = "https://www.tabinote.example/docs/notice.html";
                    this.pageTitle = "タビノート 利用規約";
                    break;
                // The one type whose address and title come from the caller; each is set only when
                // its own extra exists.
                case "browser_type_to_tour_search_from_guide": {
                    if (this.launchIntent != null && this.launchIntent.hasExtra("browser_url_to_tour_search_from_guide")) {
                        this.pageUrl = this.launchIntent.getStringExtra("browser_url_to_tour_search_from_guide");
                    }
                    if (this.launchIntent != null && this.launchIntent.hasExtra("browser_title_to_tour_search_from_guide")) {
                        this.pageTitle = this.launchIntent.getStringExtra("browser_title_to_tour_search_from_guide");
                    }
                    break;
                }
                case "browser_type_int_feature_pickup":
                    this.pageUrl = "https://www.tabinote.example/theme_kaigai/";
                    this.pageTitle = "海外旅行 特集";
                    break;
                case "browser_type_innt_air":
                    this.pageUrl = "https://www.tabinote.example/Yair/";
                    this.pageTitle = "海外航空券";
                    break;
                case "browser_type_int_tour":
                    this.pageUrl = "https://www.tabinote.example/tour/";
                    this.pageTitle = "海外ツアー";
                    break;
                case "browser_type_int_hotel":
                    this.pageUrl = "https://www.tabinote.example/stay/worldtop/";
                    this.pageTitle = "海外ホテル";
                    break;
                case "browser_type_dom_hotel":
                    this.pageUrl = "https://www.tabinote.example/stay/";
                    this.pageTitle = "国内ホテル";
                    break;
                case "browser_type_dom_air":
                    this.pageUrl = "https://www.tabinote.example/air/";
                    this.pageTitle = "国内航空券";
                    break;
                case "browser_type_dom_tour":
                    this.pageUrl = "https://www.tabinote.example/domtour/";
                    this.pageTitle = "国内ツアー";
                    break;
                case "browser_type_dom_feature_pickup":
                    this.pageUrl = "https://www.tabinote.example/theme_kokunai/";
                    this.pageTitle = "国内旅行 特集";
                    break;
                case "browser_type_privacy_policy":
                    this.pageUrl = "https://www.tabinote-group.example/privacy/";
                    this.pageTitle = "プライバシーポリシー";
                    break;
                // An unknown type leaves pageUrl and pageTitle null, which triggers the alert
                // below.
                default:
                    break;
            }
        }
        this.fragmentManager = getSupportFragmentManager();
        BrowserFragment browserFragment = new BrowserFragment();
        // Static fields, shared by every BrowserFragment instance, set before the fragment is
        // committed.
        BrowserFragment.activity = this;
        BrowserFragment.browserUrl = this.pageUrl;
        this.browserWebFragment = browserFragment;
        androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.begin(this.fragmentManager, R.anim.cross_fade_open, R.anim.cross_fade_close);
        transaction.replace(R.id.fragment_body, this.browserWebFragment);
        transaction.commit();
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        this.actionBar = supportActionBar;
        supportActionBar.setTitle(this.pageTitle);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        // Zero elevation removes the shadow under the action bar.
        this.actionBar.setElevation(0.0f);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The check comes after the commit, so the fragment is still shown and the alert sits on
        // top of it.
        if (this.pageUrl == null || this.pageUrl.isEmpty()) {
            // A null click listener means OK only dismisses the dialog.
            new AlertDialog.Builder(this, R.style.TravelJpErrorAlertDialogStyle).setMessage(R.string.alert_text_url_invalid).setPositiveButton(getString(R.string.common_ok), null).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browser_activity_actions, menu);
        MenuItem browserMenuItem = menu.findItem(R.id.action_open_in_browser);
        this.openInBrowserItem = browserMenuItem;
        browserMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                BrowserFragment browserFragment = BrowserActivity.this.browserWebFragment;
                if (browserFragment != null && browserFragment.webView != null) {
                    // The page title becomes the screen name for this event, and nothing is logged
                    // when the web view has no title yet.
                    String title = browserFragment.webView.getTitle();
                    if (title != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("screen_name", title);
                        browserFragment.analytics.logEvent("screen_view", bundle);
                        AnalyticsTracker tracker = ((TravelJpApplication) BrowserFragment.activity.getApplication()).getTracker();
                        tracker.setScreenName(title);
                        tracker.send(new AnalyticsScreenViewBuilder().build());
                    }
                    // The page is opened outside only when the web view reports an address;
                    // returning false passes the click on to onOptionsItemSelected.
                    if (browserFragment.webView.getUrl() != null) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(browserFragment.webView.getUrl()));
                        BrowserFragment.activity.startActivity(intent);
                    }
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Up closes the screen at once, skipping the web history that the back key would walk.
        finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        String screenName;
        super.onResume();
        Bundle bundle = new Bundle();
        AnalyticsTracker tracker = ((TravelJpApplication) getApplication()).getTracker();
        // The screen names mirror the types handled in onCreate. A null type with no specified URL
        // gives "open_from_push". A specified URL puts no screen_name and does not call
        // tracker.setScreenName. An unknown type gives "none".
        if (this.browserType == null) {
            if (this.specifiedUrl == null) {
                screenName = "open_from_push";
                bundle.putString("screen_name", screenName);
                tracker.setScreenName(screenName);
            }
        } else {
            switch (this.browserType) {
                case "browser_type_terms":
                    screenName = "info_tos";
                    break;
                case "browser_type_to_tour_search_from_guide":
                    screenName = "guide_web_sticky_tour";
                    break;
                case "browser_type_int_feature_pickup":
                    screenName = "int_feature_more";
                    break;
                case "browser_type_innt_air":
                    screenName = "int_air";
                    break;
                case "browser_type_int_tour":
                    screenName = "int_tour";
                    break;
                case "browser_type_int_hotel":
                    screenName = "int_hotel";
                    break;
                case "browser_type_dom_hotel":
                    screenName = "dom_hotel";
                    break;
                case "browser_type_dom_air":
                    screenName = "dom_air";
                    break;
                case "browser_type_dom_tour":
                    screenName = "dom_tour";
                    break;
                case "browser_type_dom_feature_pickup":
                    screenName = "dom_feature_more";
                    break;
                case "browser_type_privacy_policy":
                    screenName = "info_privacy";
                    break;
                default:
                    screenName = "none";
                    break;
            }
            // Only the typed branch reaches here, so each known type and the fallback "none"
            // always get a screen name.
            bundle.putString("screen_name", screenName);
            tracker.setScreenName(screenName);
        }
        // The event is sent in every branch, including the one whose bundle has no screen_name.
        this.firebaseAnalytics.logEvent("screen_view", bundle);
        tracker.send(new AnalyticsScreenViewBuilder().build());
    }
}
