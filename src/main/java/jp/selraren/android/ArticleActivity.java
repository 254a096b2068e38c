/*
 * Shows one guide article in a web fragment and lets the user bookmark it, share it or open it in
 * an outside browser. onCreate copies the launch intent's extras into an Article, hands that and
 * this activity to GuideArticleFragment through static fields, and places the fragment in the body
 * container. onCreateOptionsMenu wires the menu items and starts a background check of whether the
 * article is already stored. The delete, count and check tasks report back through the listener
 * interfaces this class implements, and the bookmarked flag and icon follow their results. A task
 * field is only filled while it is null, so clicks made while a task is pending start no second
 * one of that kind.
 */
package jp.selraren.android;

import helper.FragmentTransactions;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import text.Strings;

import app.model.Article;

import host.HostActivity;

import app.guide.GuideDatabase;

import app.fragment.GuideArticleFragment;

import app.task.CheckGuideExistsTask;
import app.task.CountGuidesTask;
import app.task.DeleteGuideTask;
import app.task.SaveArticleTask;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;

public class ArticleActivity extends HostActivity implements SaveArticleTask.SaveArticleListener, CheckGuideExistsTask.CheckGuideExistsListener, DeleteGuideTask.DeleteGuideListener, CountGuidesTask.CountGuidesListener {
    public androidx.appcompat.app.ActionBar actionBar;
    public ArticleActivity activity;
    public GuideDatabase guideDatabase;
    public Article articleInfo;
    public CheckGuideExistsTask existsCheckTask;
    public DeleteGuideTask deleteTask;
    public MenuItem bookmarkItem;
    public CountGuidesTask countTask;
    /**
     * Decides whether a bookmark click deletes or goes on to save; onResult rewrites it after a
     * delete finishes.
     */
    public boolean bookmarked = false;
    public FirebaseAnalytics firebaseAnalytics;
    public FragmentManager fragmentManager;
    public GuideArticleFragment guideWebFragment;
    public Intent launchIntent;
    public MenuItem openInBrowserItem;
    public SaveArticleTask saveTask;
    public MenuItem shareItem;

    /**
     * Needs bookmarkItem, which exists only once onCreateOptionsMenu has run. bookmarked must be
     * non-null because it is unboxed.
     */
    public void setBookmarkIcon(Boolean bookmarked) {
        MenuItem menuItem;
        int iconRes;
        if (!bookmarked.booleanValue()) {
            menuItem = this.bookmarkItem;
            iconRes = R.drawable.icon_bookmark_def;
        } else {
            menuItem = this.bookmarkItem;
            iconRes = R.drawable.icon_bookmark_hlt;
        }
        menuItem.setIcon(iconRes);
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first, then handleBackStack, and only then does the screen
        // close. The fragment's webView is used without its own null check, so it must exist once
        // the fragment is set.
        GuideArticleFragment guideArticleFragment = this.guideWebFragment;
        // Go back inside the article page before leaving the screen.
        if (guideArticleFragment != null && guideArticleFragment.webView.canGoBack()) {
            guideArticleFragment.webView.goBack();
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
        this.activity = this;
        Intent intent = getIntent();
        this.launchIntent = intent;
        this.articleInfo = new Article();
        // A missing extra leaves that Article field null; id is later handed to the database tasks
        // and url to the share text.
        this.articleInfo.id = intent.getStringExtra("guide_article_id");
        this.articleInfo.title = this.launchIntent.getStringExtra("guide_title");
        this.articleInfo.url = this.launchIntent.getStringExtra("guide_article_url");
        this.articleInfo.thumbnailImage = this.launchIntent.getStringExtra("guide_image_url");
        this.articleInfo.mImage = this.launchIntent.getStringExtra("guide_m_image_url");
        this.articleInfo.readText = this.launchIntent.getStringExtra("guide_read_text");
        this.articleInfo.userName = this.launchIntent.getStringExtra("guide_user_name");
        this.articleInfo.guideArea = this.launchIntent.getStringExtra("guide_area");
        this.articleInfo.prefId = this.launchIntent.getStringExtra("guide_pref_id");
        this.articleInfo.regionId = this.launchIntent.getStringExtra("guide_region_id");
        this.fragmentManager = getSupportFragmentManager();
        GuideArticleFragment guideArticleFragment = new GuideArticleFragment();
        // These are static, so they are shared by every GuideArticleFragment instance, and a
        // second ArticleActivity overwrites what the first one set.
        GuideArticleFragment.activity = this;
        GuideArticleFragment.guideData = this.articleInfo;
        this.guideWebFragment = guideArticleFragment;
        // Commit is asynchronous, so the fragment is not yet attached when onCreate returns;
        // guideWebFragment is set before it, which is why onBackPressed can see a fragment whose
        // view may not be built yet.
        androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.begin(this.fragmentManager, R.anim.cross_fade_open, R.anim.cross_fade_close);
        transaction.replace(R.id.fragment_body, guideArticleFragment);
        transaction.commit();
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        this.actionBar = supportActionBar;
        supportActionBar.setTitle(this.articleInfo.title);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        // The database is owned by the application object, so all the bookmark tasks here work on
        // the same store.
        this.guideDatabase = ((TravelJpApplication) getApplication()).guideDatabase;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article_activity_actions, menu);
        MenuItem bookmarkMenuItem = menu.findItem(R.id.action_add_guide_bookmark);
        this.bookmarkItem = bookmarkMenuItem;
        bookmarkMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ArticleActivity articleActivity = ArticleActivity.this;
                // Remove the bookmark when set, otherwise check the bookmark count before saving.
                if (articleActivity.bookmarked) {
                    // A non-null deleteTask means a delete is still running, so repeated taps do
                    // nothing until onResult clears it.
                    if (articleActivity.deleteTask == null && articleActivity.articleInfo != null) {
                        articleActivity.deleteTask = new DeleteGuideTask(articleActivity.guideDatabase, articleActivity);
                        articleActivity.deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articleActivity.articleInfo.id);
                    }
                } else if (articleActivity.countTask == null) {
                    articleActivity.countTask = new CountGuidesTask(articleActivity.guideDatabase, articleActivity);
                    // CountGuidesTask takes no parameters, so an empty Void array is passed.
                    articleActivity.countTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                return true;
            }
        });
        // The check runs here rather than in onCreate because its result changes bookmarkItem's
        // icon, and that item only exists once the menu is inflated.
        if (this.existsCheckTask == null && this.articleInfo != null) {
            this.existsCheckTask = new CheckGuideExistsTask(this.guideDatabase, this);
            this.existsCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.articleInfo.id);
        }
        MenuItem shareMenuItem = menu.findItem(R.id.action_guide_share);
        this.shareItem = shareMenuItem;
        shareMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ArticleActivity.this.activity.getPackageManager();
                Intent intent = new Intent("android.intent.action.SEND");
                String str = ArticleActivity.this.articleInfo.title;
                // The area is appended after a separator only when ErrorDialog.isEmpty says it has
                // text; a fixed suffix line and then the article url always follow.
                if (!ErrorDialog.isEmpty(ArticleActivity.this.articleInfo.guideArea)) {
                    StringBuilder builder = Strings.builderOf(str, "|  ");
                    builder.append(ArticleActivity.this.articleInfo.guideArea);
                    str = builder.toString();
                }
                StringBuilder sb = Strings.builderOf(str, "  |  タビノート 旅行ガイド\n");
                sb.append(ArticleActivity.this.articleInfo.url);
                intent.putExtra("android.intent.extra.TEXT", sb.toString());
                intent.setType("text/plain");
                // A null chooser title lets the system use its default heading.
                ArticleActivity.this.startActivity(Intent.createChooser(intent, null));
                return true;
            }
        });
        MenuItem browserMenuItem = menu.findItem(R.id.action_open_in_browser);
        this.openInBrowserItem = browserMenuItem;
        browserMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                GuideArticleFragment guideArticleFragment = ArticleActivity.this.guideWebFragment;
                // Uses the page the web view is showing now, which can differ from articleInfo.url
                // after the user follows links.
                if (guideArticleFragment != null && guideArticleFragment.webView != null) {
                    String url = guideArticleFragment.webView.getUrl();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    GuideArticleFragment.activity.startActivity(intent);
                }
                // Returning false lets the click also reach onOptionsItemSelected, which hands it
                // to the superclass because it is not the home item.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onResult(AsyncExecutionResult<Void> result) {
        // The flag and icon go back to not-bookmarked on success; a failed delete leaves the
        // bookmark, so they stay bookmarked.
        this.bookmarked = !result.success;
        setBookmarkIcon(Boolean.valueOf(this.bookmarked));
        DeleteGuideTask deleteGuideTask = this.deleteTask;
        // The error dialog appears only for a failed delete whose task was not cancelled; the task
        // is read before it is cleared below.
        if (deleteGuideTask != null && !deleteGuideTask.isCancelled() && !result.success) {
            ErrorDialog.showError(result.error, this);
        }
        // Clearing the field is what lets the next bookmark tap start a new delete.
        this.deleteTask = null;
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up closes the screen at once, unlike the back key, which walks web history and the back
        // stack first.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the share chooser or an outside browser logs
        // another screen view to both Firebase and the app tracker.
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "guide_detail_more");
        this.firebaseAnalytics.logEvent("screen_view", bundle);
        analytics.AnalyticsTracker tracker = ((TravelJpApplication) getApplication()).getTracker();
        tracker.setScreenName("guide_detail_more");
        tracker.send(new analytics.AnalyticsScreenViewBuilder().build());
    }
}
