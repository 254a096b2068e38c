/*
 * Shows the guide bookmark list in a GuideBookmarkFragment, with a waste-bin menu item that
 * switches the fragment in and out of delete mode. wasteBinSelected keeps the current mode, and
 * wasteBinVisible decides whether the item is shown when the menu is built. The list reloads on
 * every resume, and Up runs the same back logic as the back key, unwinding the fragment back stack
 * before closing.
 */
package jp.selraren.android;

import helper.FragmentTransactions;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import host.HostActivity;

import app.fragment.GuideBookmarkFragment;

public class GuideBookmarkActivity extends HostActivity {
    public androidx.appcompat.app.ActionBar actionBar;
    public GuideBookmarkFragment bookmarkFragment;
    public FragmentManager fragmentManager;
    public MenuItem wasteBinItem;
    public Boolean wasteBinSelected = Boolean.FALSE;
    /**
     * Read only in onCreateOptionsMenu, so a change takes effect the next time the menu is built.
     */
    public Boolean wasteBinVisible = Boolean.TRUE;

    @Override
    public void onBackPressed() {
        if (handleBackStack()) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutInflater().inflate(R.layout.activity_main, null));
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        this.actionBar = supportActionBar;
        supportActionBar.setTitle(R.string.title_guide_bookmark);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.fragmentManager = getSupportFragmentManager();
        GuideBookmarkFragment guideBookmarkFragment = new GuideBookmarkFragment();
        this.bookmarkFragment = guideBookmarkFragment;
        androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.begin(this.fragmentManager, R.anim.cross_fade_open, R.anim.cross_fade_close);
        transaction.replace(R.id.fragment_body, guideBookmarkFragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guide_bookmark_activity_actions, menu);
        MenuItem wasteBinMenuItem = menu.findItem(R.id.action_waster_bin);
        this.wasteBinItem = wasteBinMenuItem;
        wasteBinMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                GuideBookmarkActivity guideBookmarkActivity = GuideBookmarkActivity.this;
                Boolean selected;
                // Toggle the delete mode of the bookmark list.
                if (!guideBookmarkActivity.wasteBinSelected.booleanValue()) {
                    GuideBookmarkActivity.this.wasteBinItem.setIcon(R.drawable.waster_bin_02);
                    // bookmarkFragment is set in onCreate, which runs before the menu is built, so
                    // it is present when the item is tapped.
                    GuideBookmarkActivity.this.bookmarkFragment.enterDeleteMode();
                    selected = Boolean.TRUE;
                } else {
                    GuideBookmarkActivity.this.wasteBinItem.setIcon(R.drawable.waster_bin_01);
                    GuideBookmarkActivity.this.bookmarkFragment.cancelDeleteMode();
                    selected = Boolean.FALSE;
                }
                guideBookmarkActivity.wasteBinSelected = selected;
                return true;
            }
        });
        // The listener is attached before this line, so the item works as soon as it is made
        // visible.
        this.wasteBinItem.setVisible(this.wasteBinVisible.booleanValue());
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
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
        // onResume follows onCreate, so bookmarkFragment is already set; the list reloads on each
        // resume so changes made while this screen was in the background appear.
        this.bookmarkFragment.loadBookmarks();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
