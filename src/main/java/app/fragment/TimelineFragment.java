/*
 * Shows the timeline in a list with a footer row, loading further pages through TimelineAdapter
 * when the user scrolls to the end, pulls to refresh or comes back to the screen. The fragment
 * passes itself to the adapter as its TimelineHost, and showNetworkErrorDialog can show a timeout
 * alert. Each resume also logs a "home" screen view to Firebase and to the app tracker.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.travel.guide.TimelineAdapter;
import host.HostActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

public class TimelineFragment
  extends androidx.fragment.app.ListFragment
  implements TimelineAdapter.TimelineHost
{
  public static final String TAG = TimelineFragment.class.getSimpleName();
  /**
   * Created in onCreateView; the scroll, refresh and resume paths all call loadNextPage on it.
   */
  public TimelineAdapter timelineAdapter;
  public ListView timelineList;
  public SwipeRefreshLayout swipeRefresh;
  public FirebaseAnalytics analytics;
  /**
   * Stays false until the first onResume; that first call skips loading and every later call loads a
   * page.
   */
  public boolean hasResumed = false;
  /**
   * Static and set on attach; onCreate, onResume and the error dialog read it.
   */
  public static HostActivity hostActivity;
  
  @Override
  public final void onAttach(Context context)
  {
    super.onAttach(context);
    if ((context instanceof Activity)) {
      hostActivity = ((HostActivity)context);
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Needs hostActivity to have been set already by onAttach.
    this.analytics = FirebaseAnalytics.getInstance(hostActivity);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_timeline, null, false);
    this.swipeRefresh = ((SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh));
    this.timelineList = ((ListView)view.findViewById(android.R.id.list));
    View footerView = inflater.inflate(R.layout.item_timeline_footer, null, false);
    // The footer is added before setAdapter, which older ListView versions require for footers to
    // appear.
    this.timelineList.addFooterView(footerView);
    // Passing this gives the adapter its TimelineHost.
    this.timelineAdapter = new TimelineAdapter(getContext(), this);
    this.timelineList.setAdapter(this.timelineAdapter);
    this.timelineList.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
      
      @Override
      public final void onScrollStateChanged(AbsListView view, int scrollState)
      {
        // Load more once scrolling stops at the last row
        if ((scrollState == SCROLL_STATE_IDLE) && (view.getLastVisiblePosition() == view.getCount() - 1)) {
          // The footer counts in getCount, so the last position is the footer row: with 20 items
          // plus the footer, getCount is 21, and loading starts once position 20 is the last
          // visible one.
          TimelineFragment.this.timelineAdapter.loadNextPage();
        }
      }
    });
    return view;
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    if (!this.hasResumed) {
      this.hasResumed = true;
    } else {
      this.timelineAdapter.loadNextPage();
    }
    Bundle bundle = new Bundle();
    bundle.putString("screen_name", "home");
    this.analytics.logEvent("screen_view", bundle);
    AnalyticsTracker tracker = ((TravelJpApplication)hostActivity.getApplication()).getTracker();
    tracker.setScreenName("home");
    tracker.send(new AnalyticsEventBuilder().build());
  }
  
  @Override
  public final void onDestroyView()
  {
    // Detaches the adapter from the list before the view is torn down.
    this.timelineList.setAdapter(null);
    super.onDestroyView();
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Registered here because swipeRefresh is assigned in onCreateView, which runs first.
    this.swipeRefresh.setOnRefreshListener(new TimelineRefreshListener(this));
  }
  
  public final void showNetworkErrorDialog()
  {
    // Returns without showing anything if no activity has attached yet.
    if (hostActivity == null) {
      return;
    }
    // Not cancelable, so the user must press OK; the button has no listener and only closes the
    // dialog.
    new AlertDialog.Builder(hostActivity, R.style.TravelJpErrorAlertDialogStyle).setCancelable(false).setMessage(R.string.alert_text_network_timeout).setPositiveButton(getString(R.string.common_ok), null).show();
  }
}
