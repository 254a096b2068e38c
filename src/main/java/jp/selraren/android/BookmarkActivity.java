package jp.selraren.android;

import helper.FragmentTransactions;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.a0_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

import x2.d_2;
import x2.f_2;

import app.fragment.BookmarkTopFragment;

import java.util.Stack;

/**
 * Hosts the bookmark list and a waste-bin action that switches the list in and out of delete mode.
 */
public class BookmarkActivity extends BaseActivity {
    public d.a_2 actionBar;
    public FirebaseAnalytics firebaseAnalytics;
    public a0_2 fragmentManager;
    public BookmarkTopFragment menuFragment;
    public MenuItem wasteBinItem;
    /**
     * Null until onCreate. It holds layout resource ids, and only the top fragment's layout is
     * pushed.
     */
    public Stack<Integer> layoutStack = null;
    /**
     * Must match the icon currently on wasteBinItem. The click handler flips both together.
     */
    public Boolean wasteBinSelected = Boolean.FALSE;

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            return;
        }
        // The peeked id is not used. After handleBackPressed declines, back always closes the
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
        d.a_2 supportActionBar = J();
        this.actionBar = supportActionBar;
        supportActionBar.c(R.string.title_guide_bookmark);
        this.actionBar.a(true);
        this.layoutStack = new Stack<>();
        this.fragmentManager = (a0_2) F();
        BookmarkTopFragment bookmarkTopFragment = new BookmarkTopFragment();
        this.menuFragment = bookmarkTopFragment;
        androidx.fragment.app.a_2 transaction = FragmentTransactions.beginAnimated(this.fragmentManager, R.anim.cross_fade_open, R.anim.cross_fade_close);
        transaction.e(R.id.fragment_body, bookmarkTopFragment);
        transaction.c();
        // Pushed after the top fragment's transaction is committed.
        this.layoutStack.push(Integer.valueOf(R.layout.fragment_bookmark_top));
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guide_bookmark_activity_actions, menu);
        MenuItem findItem = menu.findItem(R.id.action_waster_bin);
        this.wasteBinItem = findItem;
        findItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                BookmarkActivity bookmarkActivity = BookmarkActivity.this;
                Boolean bool;
                // Toggle the delete mode of the bookmark list.
                if (!bookmarkActivity.wasteBinSelected.booleanValue()) {
                    BookmarkActivity.this.wasteBinItem.setIcon(R.drawable.waster_bin_02);
                    BookmarkActivity.this.menuFragment.pagerAdapter.bookmarkListFragment.enterDeleteMode();
                    bool = Boolean.TRUE;
                } else {
                    BookmarkActivity.this.wasteBinItem.setIcon(R.drawable.waster_bin_01);
                    BookmarkActivity.this.menuFragment.pagerAdapter.bookmarkListFragment.exitDeleteMode();
                    bool = Boolean.FALSE;
                }
                bookmarkActivity.wasteBinSelected = bool;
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
        // Up is routed through onBackPressed so it gets the same handling as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        // Screen view logged on every resume.
        bundle.putString("screen_name", "guide_bookmark");
        this.firebaseAnalytics.logEvent("screen_view", bundle);
        f_2 settings = ((TravelJpApplication) getApplication()).getSettings();
        settings.n("guide_bookmark");
        settings.f(new d_2().a());
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
