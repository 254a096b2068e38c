/*
 * Shows one guide article built entirely from launch-intent extras and lets the user bookmark or
 * unbookmark it from an action-bar item. Bookmark work runs in four async tasks whose callbacks
 * return here. Each task field is set when its task starts and cleared in its callback, so a
 * second click while a task runs does nothing. The status is loaded once the menu exists and again
 * on each resume, and the bookmarked flag drives both the icon and whether a click removes or
 * adds. An add first checks the count, refusing at 50, and a successful add is reported to two
 * analytics trackers.
 */
package jp.selraren.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import host.HostActivity;

import helper.FragmentTransactions;

import app.repository.AppRepository;

import app.fragment.GuideArticleFragment;

import t6.AddBookmarkTask;
import t6.BookmarkCountTask;
import t6.BookmarkStatusTask;
import t6.RemoveBookmarkTask;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;

import app.model.Article;

/**
 * ガイド詳細画面
 */
public class GuideActivity extends HostActivity implements AddBookmarkTask.Callback,
        BookmarkStatusTask.Callback, RemoveBookmarkTask.Callback, BookmarkCountTask.Callback {

    /** フラグメントマネージャ */
    public FragmentManager fragmentManager;
    /** アクションバー用 */
    public androidx.appcompat.app.ActionBar actionBar;
    /** お気に入りアイテム */
    public MenuItem bookmarkItem;
    /** 起動意図 */
    public Intent launchIntent;
    /** API */
    public AppRepository api;
    /** Firebase Analytics */
    public FirebaseAnalytics analytics;

    /** ガイド詳細フラグメント */
    public GuideArticleFragment guideFragment;
    /** ガイド */
    public Article guide;

    /** === お気に入り追加/削除 === */
    /** 状態読み込みタスク */
    public BookmarkStatusTask loadStatusTask;
    /** お気に入り追加タスク */
    public AddBookmarkTask addBookmarkTask;
    /** お気に入り削除タスク */
    public RemoveBookmarkTask removeBookmarkTask;
    /** ブックマーク件数確認タスク */
    public BookmarkCountTask countTask;
    /** 登録済みのお気に入りの場合True */
    public boolean bookmarked = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        launchIntent = getIntent();
        // Every article field comes from the intent, and getStringExtra returns null for an absent
        // extra, so any of these fields, guide.id included, may be null.
        guide = new Article();
        guide.id = launchIntent.getStringExtra("guide_article_id");
        guide.title = launchIntent.getStringExtra("guide_title");
        guide.url = launchIntent.getStringExtra("guide_article_url");
        guide.thumbnailImage = launchIntent.getStringExtra("guide_image_url");
        guide.mImage = launchIntent.getStringExtra("guide_m_image_url");
        guide.readText = launchIntent.getStringExtra("guide_read_text");
        guide.userName = launchIntent.getStringExtra("guide_user_name");
        guide.guideArea = launchIntent.getStringExtra("guide_area");
        guide.prefId = launchIntent.getStringExtra("guide_pref_id");
        guide.regionId = launchIntent.getStringExtra("guide_region_id");
        guide.approvalDate = launchIntent.getStringExtra("guide_approval_date");
        guide.articleKind = launchIntent.getStringExtra("guide_article_kind");
        guide.profileImage = launchIntent.getStringExtra("guide_profile_image");

        fragmentManager = getSupportFragmentManager();

        guideFragment = new GuideArticleFragment();
        // The article reaches the fragment through a static field set before the transaction
        // commits.
        GuideArticleFragment.guideData = guide;
        androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.begin(fragmentManager,
            R.anim.cross_fade_open,
            R.anim.cross_fade_close);
        transaction.replace(R.id.fragment_body, guideFragment);
        transaction.commit();

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_guide_page);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The application's guideDatabase is the repository that all four bookmark tasks are built
        // with.
        api = ((TravelJpApplication) getApplication()).guideDatabase;

        // Slides in from the right; onBackPressed plays the mirrored pair on exit.
        overridePendingTransition(R.anim.grow_from_right, R.anim.shrink_from_right);

        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // bookmarkItem is null until onCreateOptionsMenu has run, and updateBookmarkIcon needs it,
        // so the first load happens there and resumes only reload once the menu exists.
        if (bookmarkItem != null) {
            loadBookmarkStatus();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onAddBookmarkStarted() {
        // do nothing
    }

    @Override
    public final void onRemoveBookmarkStarted() {
        // do nothing
    }

    @Override
    public final void onBookmarkStatusStarted() {
        // do nothing
    }

    @Override
    public final void onBookmarkCountStarted() {
        // do nothing
    }

    /** オプションメニュー作成 */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guide_activity_actions, menu);

        // お気に入り
        bookmarkItem = menu.findItem(R.id.action_add_guide_bookmark);
        // A click removes the bookmark when the guide is marked bookmarked, and otherwise checks
        // the count before adding; while a task field is still set, the click starts nothing.
        bookmarkItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (bookmarked) {
                    // 既に登録済みの場合
                    if (removeBookmarkTask == null && guide != null) {
                        removeBookmarkTask = new RemoveBookmarkTask(api, GuideActivity.this);
                        removeBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                guide.id);
                    }
                } else {
                    // 未登録の場合(件数確認)
                    if (countTask == null) {
                        countTask = new BookmarkCountTask(api, GuideActivity.this);
                        countTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                return true;
            }
        });

        // First status load, now that the menu item exists to receive the icon.
        loadBookmarkStatus();

        super.onCreateOptionsMenu(menu);
        return true;
    }

    /** アクションバーアイテムクリック処理 */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // handleBackStack decides first. Only when it returns false does the activity finish,
        // with the reverse slide of the one used on entry.
        boolean isBackBlocked = handleBackStack();

        if (!isBackBlocked) {
            finish();
            overridePendingTransition(R.anim.grow_from_left, R.anim.shrink_from_left);
        }
    }

    /** 読み取り */
    public final void loadBookmarkStatus() {
        // Does nothing while a status load is running; onBookmarkStatusLoaded clears the field.
        if (loadStatusTask == null && guide != null) {
            loadStatusTask = new BookmarkStatusTask(api, this);
            loadStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, guide.id);
        }
    }

    /** お気に入りの状態(登録済みか否か)に応じてアイコンの状態を更新 */
    public final void updateBookmarkIcon(Boolean  favorite) {
        // Only two icons are used: the default one when not bookmarked, the highlighted one when
        // bookmarked.
        if (!favorite) {
            // 未登録の場合
            bookmarkItem.setIcon(R.drawable.icon_bookmark_def);
        } else {
            // 既に登録済みの場合
            bookmarkItem.setIcon(R.drawable.icon_bookmark_hlt);
        }
    }

    /** RemoveBookmarkTask(削除) => 削除完了     */
    @Override
    public final void onRemoveBookmarkFinished(AsyncExecutionResult<Void> result) {
        // A failed removal leaves the guide bookmarked.
        bookmarked = !result.success;
        updateBookmarkIcon(bookmarked);

        // The flag and the icon are updated whatever the outcome, but the error dialog appears
        // only if the task was not cancelled.
        if (removeBookmarkTask != null
                && !removeBookmarkTask.isCancelled()) {
            if (result.success) {
                // do nothing
            } else {
                ErrorDialog.showError(result.error, this);
            }
        }

        // Clearing the field lets the next click start a new removal.
        removeBookmarkTask = null;
    }

    /** BookmarkStatusTask(読み取り) => 読み取り完了     */
    @Override
    public final void onBookmarkStatusLoaded(AsyncExecutionResult<Boolean> result) {
        // The loaded value decides what the next click does: true leads to removal, false to a
        // count check and then an add.
        bookmarked = result.value;
        updateBookmarkIcon(bookmarked);

        if (loadStatusTask != null
                && !loadStatusTask.isCancelled()) {
            if (result.success) {
                // do nothing
            } else {
                ErrorDialog.showError(result.error, this);
            }
        }

        loadStatusTask = null;
    }

    /** BookmarkCountTask(件数確認) => 確認完了     */
    @Override
    public final void onBookmarkCountLoaded(AsyncExecutionResult<Integer> result) {
        // Example: a count of 50 shows the limit dialog and starts no task, while 49 starts
        // AddBookmarkTask with this guide.
        if (result.value >= 50) {
            // 上限に達している場合
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_traveljp_common, null);
            ((TextView) view.findViewById(R.id.dialog_message))
                    .setText("ブックマークが50件に達したため、追加できませんでした。");
            builder.setView(view);
            builder.setPositiveButton("OK", null);
            builder.show();
        } else if (addBookmarkTask == null && guide != null) {
            addBookmarkTask = new AddBookmarkTask(api, this);
            addBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Article[]{guide});
        }

        // Cleared on both branches so a later click can check the count again.
        countTask = null;
    }

    /** AddBookmarkTask(登録) => 登録完了     */
    @Override
    public final void onAddBookmarkFinished(AsyncExecutionResult<Void> result) {
        if (addBookmarkTask != null
                && !addBookmarkTask.isCancelled()) {
            if (result.success) {
                // The flag turns true only after the add task reports success.
                bookmarked = true;

                // Example: a guide id of 123 gives the label add_123, used both as the tracker's
                // event label and as the Firebase content type.
                String label = "add_" + guide.id;

                // トラッキングタグ送信
                TravelJpApplication application = (TravelJpApplication) getApplication();
                AnalyticsTracker tracker = application.getTracker();
                AnalyticsEventBuilder event = new AnalyticsEventBuilder().set("&ec", "bookmark").set("&ea", "bookmark_guide");
                event.set("&el", label);
                tracker.send(event.build());

                // FirebaseAnalytics.getInstance returns the same instance that onCreate obtained.
                analytics = FirebaseAnalytics.getInstance(this);

                Bundle item = new Bundle();
                item.putString(FirebaseAnalytics.Param.ITEM_ID, "bookmark-guide");
                item.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);

                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, item);
            } else {
                bookmarked = false;
                ErrorDialog.showError(result.error, this);
            }

            // Placed inside the not-cancelled check, so a cancelled add leaves both the flag and
            // the icon unchanged.
            updateBookmarkIcon(bookmarked);
        }

        // Clearing the field lets a later count check start another add.
        addBookmarkTask = null;
    }
}
