/*
 * Hosts the bookmark screen: onCreate places a BookmarkTopFragment in the body container and
 * pushes its layout id onto layoutStack. The waste-bin menu item toggles delete mode on the list
 * page reached through the fragment's pager adapter, and wasteBinSelected holds the current mode
 * so each tap picks the opposite icon and fragment call. Back and Up both go through
 * onBackPressed, so the fragment back stack is unwound before the screen closes, and each resume
 * logs a screen view.
 */
package jp.selraren.android;

import helper.FragmentTransactions;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.HostActivity;

import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

import app.fragment.BookmarkTopFragment;

import java.util.Stack;

public class BookmarkActivity extends HostActivity {
    public androidx.appcompat.app.ActionBar actionBar;
    public FirebaseAnalytics firebaseAnalytics;
    public FragmentManager fragmentManager;
    public BookmarkTopFragment menuFragment;
    public MenuItem wasteBinItem;
    /**
     * Null until onCreate creates it and pushes the top layout id; onBackPressed guards against
     * both null and empty.
     */
    public Stack<Integer> layoutStack = null;
    public Boolean wasteBinSelected = Boolean.FALSE;

    @Override
    public void onBackPressed() {
        if (handleBackStack()) {
            return;
        }
        // The peeked id is not used. After handleBackStack declines, back always closes the
        // screen.
        Stack<Integer> stack = this.layoutStack;
        if (stack != null && stack.size() != 0) {
            this.layoutStack.peek().intValue();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getIntent().getIntExtra("calling_activity", 0);
        setContentView(getLayoutInflater().inflate(R.layout.activity_main, null));
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        this.actionBar = supportActionBar;
        supportActionBar.setTitle(R.string.title_guide_bookmark);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        // Created before the push below and before the first back press can run.
        this.layoutStack = new Stack<>();
        this.fragmentManager = getSupportFragmentManager();
        BookmarkTopFragment bookmarkTopFragment = new BookmarkTopFragment();
        this.menuFragment = bookmarkTopFragment;
        androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.begin(this.fragmentManager, R.anim.cross_fade_open, R.anim.cross_fade_close);
        transaction.replace(R.id.fragment_body, bookmarkTopFragment);
        transaction.commit();
        this.layoutStack.push(Integer.valueOf(R.layout.fragment_bookmark_top));
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guide_bookmark_activity_actions, menu);
        MenuItem wasteBinMenuItem = menu.findItem(R.id.action_waster_bin);
        this.wasteBinItem = wasteBinMenuItem;
        wasteBinMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                BookmarkActivity bookmarkActivity = BookmarkActivity.this;
                Boolean selected;
                // Toggle the delete mode of the bookmark list.
                if (!bookmarkActivity.wasteBinSelected.booleanValue()) {
                    BookmarkActivity.this.wasteBinItem.setIcon(R.drawable.waster_bin_02);
                    // The chain through menuFragment.pagerAdapter.page has no null checks, so the
                    // fragment's pager and its current page must be set up before the item is
                    // tapped.
                    BookmarkActivity.this.menuFragment.pagerAdapter.page.enterDeleteMode();
                    selected = Boolean.TRUE;
                } else {
                    BookmarkActivity.this.wasteBinItem.setIcon(R.drawable.waster_bin_01);
                    BookmarkActivity.this.menuFragment.pagerAdapter.page.cancelDeleteMode();
                    selected = Boolean.FALSE;
                }
                // Written only after the icon and fragment call succeed, so the flag and the
                // visible icon change together.
                bookmarkActivity.wasteBinSelected = selected;
                return true;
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
        // Up runs the same back logic, so it pops the fragment back stack first instead of closing
        // at once.
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each resume sends the screen view twice, once to Firebase and once to the application's
        // tracker.
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "guide_bookmark");
        this.firebaseAnalytics.logEvent("screen_view", bundle);
        AnalyticsTracker tracker = ((TravelJpApplication) getApplication()).getTracker();
        tracker.setScreenName("guide_bookmark");
        tracker.send(new AnalyticsScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
