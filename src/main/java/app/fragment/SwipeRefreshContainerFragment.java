/*
 * Wraps the standard list content of a ListFragment in a pull-to-refresh layout. The layout asks
 * whether the list can still scroll up, so a pull only starts a refresh when the list is at its
 * top.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.WeakHashMap;


public class SwipeRefreshContainerFragment
  extends ListFragment
{
  public SwipeRefreshContainerFragment.ScrollableSwipeLayout swipeRefreshLayout;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The superclass builds the default list container, which becomes the only child of the
    // refresh layout.
    View listContainer = super.onCreateView(inflater, container, savedInstanceState);
    // Wrap the list content in a pull-to-refresh layout
    this.swipeRefreshLayout = new ScrollableSwipeLayout(container.getContext());
    // The content fills the refresh layout in both width and height.
    this.swipeRefreshLayout.addView(listContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return this.swipeRefreshLayout;
  }
  
  public final class ScrollableSwipeLayout
    extends SwipeRefreshLayout
  {
    public ScrollableSwipeLayout(Context context)
    {
      // Passes no attribute set, since the layout is built in code.
      super(context, null);
    }
    
    @Override
    public final boolean canChildScrollUp()
    {
      View listView = SwipeRefreshContainerFragment.this.getListView();
      // When the list is hidden the layout treats it as at the top, so a pull starts a refresh.
      if (listView.getVisibility() == View.VISIBLE)
      {
        // Direction -1 checks scrolling toward the top; true means the list is not at its first
        // row yet, so the gesture scrolls instead of refreshing.
        return listView.canScrollVertically(-1);
      }
      return false;
    }
  }
}
