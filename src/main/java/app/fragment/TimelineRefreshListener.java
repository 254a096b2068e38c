/*
 * On a pull-to-refresh gesture, calls loadNextPage on the fragment's adapter, which exists only
 * after onCreateView has run.
 */
package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class TimelineRefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  public final TimelineFragment timelineFragment;
  
  public TimelineRefreshListener(TimelineFragment timelineFragment)
  {
    this.timelineFragment = timelineFragment;
  }
  
  @Override
  public final void onRefresh()
  {
    this.timelineFragment.timelineAdapter.loadNextPage();
  }
}
