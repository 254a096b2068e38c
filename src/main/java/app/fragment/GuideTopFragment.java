/*
 * Lists guide articles for one category inside a swipe-to-refresh container, with the list view
 * swapped for a pager layout. categoryId must be set before onCreate and onResume, since onCreate
 * derives the display name from it and onResume passes it through Objects.requireNonNull to pick
 * an analytics screen name. The GuideCategoryResultAdapter created in onViewCreated owns the
 * search and bookmark tasks. The first resume starts the article search, later resumes reattach
 * the adapter and reload bookmarks, pause cancels the bookmark task, and swipe-to-refresh calls
 * loadGuides again through RefreshListener.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import host.HostActivity;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import app.model.AppSettings;
import app.task.ArticleSearchTask;
import app.travel.guide.GuideCategoryResultAdapter;
import app.async.ErrorDialog;

import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;

public class GuideTopFragment extends SwipeRefreshContainerFragment implements GuideCategoryResultAdapter.HostCallback {
    public HostActivity activity;
    public String areaName;
    /**
     * Null by default; the creator must assign it before onCreate, or the category name is empty
     * and onResume throws NullPointerException.
     */
    public String categoryId = null;
    public String categoryName;
    /**
     * False until the first onResume has started the article search.
     */
    public boolean loaded = false;
    public GuideCategoryResultAdapter resultAdapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyPagerText;
    public View emptyPagerLayout;
    public View pagerLayout;
    public FirebaseAnalytics analytics;

    public GuideTopFragment() {
    }

    @Override
    public void onStop() {
        // Detaches the list adapter before the fragment stops; onResume sets it again.
        setListAdapter(null);
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only on API 22 and lower; the Context overload below records the host on every version
        // when given an Activity.
        if (Build.VERSION.SDK_INT <= 22) {
            this.activity = (HostActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String categoryName;
        super.onCreate(savedInstanceState);
        // The area text is read once from the AppSettings singleton at creation.
        this.areaName = AppSettings.instance.areaText;
        String str = this.categoryId;
        // Display name of the guide category
        if (!ErrorDialog.isEmpty(str)) {
            // Ids "10000" to "80000" in steps of 10000 map to fixed Japanese names; any other id,
            // including "90000" and "100000", gives an empty name, as does an id that
            // ErrorDialog.isEmpty accepts.
            if (str.equals("10000")) {
                categoryName = "温泉";
            } else if (str.equals("20000")) {
                categoryName = "グルメ";
            } else if (str.equals("30000")) {
                categoryName = "風景";
            } else if (str.equals("40000")) {
                categoryName = "ホテル";
            } else if (str.equals("50000")) {
                categoryName = "レジャー";
            } else if (str.equals("60000")) {
                categoryName = "世界遺産";
            } else if (str.equals("70000")) {
                categoryName = "アクティビティ";
            } else if (str.equals("80000")) {
                categoryName = "体験・趣味";
            } else {
                categoryName = "";
            }
        } else {
            categoryName = "";
        }
        this.categoryName = categoryName;
        // Needs the activity set by onAttach, which runs before onCreate.
        this.analytics = FirebaseAnalytics.getInstance(this.activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume calls loadGuides and sets loaded. Every later resume calls
        // loadBookmarks instead.
        if (this.loaded) {
            // onStop で外したアダプタを戻す
            setListAdapter(this.resultAdapter);
            // Later resumes only refresh bookmarks; the article list is not searched again here.
            this.resultAdapter.loadBookmarks();
        } else {
            loadGuides();
            this.loaded = true;
        }
        HostActivity hostActivity = this.activity;
        // Without a host the screen view is skipped, but the list loading above has already run.
        if (hostActivity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        AnalyticsTracker tracker = ((TravelJpApplication) hostActivity.getApplication()).getTracker();
        String screenName = "guide";
        String str = this.categoryId;
        // Throws NullPointerException if categoryId was never set.
        Objects.requireNonNull(str);
        // 65535 means no match; it hits no case below, so screenName stays "guide".
        char c = 65535;
        // Two-step mapping from id to an index and then to a screen name; for example, "30000"
        // sets c to 2, which picks "guide_landscape".
        switch (str) {
            case "10000":
                c = 0;
                break;
            case "20000":
                c = 1;
                break;
            case "30000":
                c = 2;
                break;
            case "40000":
                c = 3;
                break;
            case "50000":
                c = 4;
                break;
            case "60000":
                c = 5;
                break;
            case "70000":
                c = 6;
                break;
            case "80000":
                c = 7;
                break;
            case "90000":
                // '\b' and '\t' are the chars 8 and 9, continuing the index run after 7.
                c = '\b';
                break;
            case "100000":
                c = '\t';
                break;
        }
        switch (c) {
            case 0:
                screenName = "guide_onsen";
                break;
            case 1:
                screenName = "guide_gourmet";
                break;
            case 2:
                screenName = "guide_landscape";
                break;
            case 3:
                screenName = "guide_hotel";
                break;
            case 4:
                screenName = "guide_leisure";
                break;
            case 5:
                screenName = "guide_heritage";
                break;
            case 6:
                screenName = "guide_activity";
                break;
            case 7:
                screenName = "guide_hobby";
                break;
            case '\b':
                screenName = "guide_howto";
                break;
            case '\t':
                screenName = "guide_matome";
                break;
        }
        // The same name goes to the Firebase screen_view event and to the application tracker.
        bundle.putString("screen_name", screenName);
        tracker.setScreenName(screenName);
        this.analytics.logEvent("screen_view", bundle);
        tracker.send(new AnalyticsEventBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        GuideCategoryResultAdapter adapter = this.resultAdapter;
        // Cancels the running bookmarkTask with interrupt and clears the reference. Only bookmarkTask is
        // cancelled here.
        AsyncTask asyncTask = adapter.bookmarkTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
            adapter.bookmarkTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The empty view comes from the swipe layout kept by onCreateView, so that method must
        // have run first.
        getListView().setEmptyView(this.refreshLayout.findViewById(android.R.id.empty));
        // The adapter takes activity and categoryId as they are now, so both must already be set.
        this.resultAdapter = new GuideCategoryResultAdapter(this.activity, this, this.categoryId);
        // Pull-to-refresh calls loadGuides, which does nothing while a search task is still set.
        SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);
        this.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        getListView().setOnScrollListener(new EmptyScrollListener());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.refreshLayout = (SwipeRefreshLayout) view;
        // Replace the default list with the guide pager layout
        View oldListView = (ListView) view.findViewById(android.R.id.list);
        ViewGroup parentView = (ViewGroup) oldListView.getParent();
        int index = parentView.indexOfChild(oldListView);
        // Removes the list and adds the pager layout, inflated without attaching, at the same
        // child index with the list's layout params, so it takes the list's place in the parent.
        parentView.removeViewAt(index);
        parentView.addView((FrameLayout) inflater.inflate(R.layout.fragment_guide_top_pager, container, false), index, oldListView.getLayoutParams());
        this.pagerLayout = this.refreshLayout.findViewById(R.id.pager_layout);
        this.emptyPagerLayout = this.refreshLayout.findViewById(R.id.empty_pager_layout);
        this.emptyPagerText = (TextView) this.refreshLayout.findViewById(R.id.empty_pager_layout_text_view);
        return this.refreshLayout;
    }

    /**
     * Starts an article search only when searchTask is unset. While it is set, further calls do
     * nothing.
     */
    public void loadGuides() {
        GuideCategoryResultAdapter adapter = this.resultAdapter;
        // searchTask acts as the guard: once it is set, loadGuides does nothing until the field is
        // cleared.
        if ((adapter.searchTask == null)) {
            // Built from the adapter's repository and category, with the adapter itself also
            // passed in.
            ArticleSearchTask articleSearchTask = new ArticleSearchTask(adapter.repository, adapter, adapter.category);
            adapter.searchTask = articleSearchTask;
            // Runs on the thread pool, so the search can run in parallel with other AsyncTasks.
            // resultAdapter must already exist from onViewCreated.
            articleSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast throws ClassCastException if the host is not a HostActivity.
            this.activity = (HostActivity) context;
        }
    }
}
