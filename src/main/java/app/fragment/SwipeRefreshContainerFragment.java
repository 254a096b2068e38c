package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.WeakHashMap;


/**
 * Wraps the ListFragment content in a pull-to-refresh layout whose scroll check looks at the list.
 */
public class SwipeRefreshContainerFragment
  extends ListFragment
{
  public SwipeRefreshContainerFragment.ScrollableSwipeLayout swipeRefreshLayout;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The container must be non-null, because its context builds the refresh layout.
    View listContainer = super.onCreateView(inflater, container, savedInstanceState);
    // Wrap the list content in a pull-to-refresh layout
    this.swipeRefreshLayout = new ScrollableSwipeLayout(container.getContext());
    // -1 is MATCH_PARENT for both width and height, so the content fills the refresh layout.
    this.swipeRefreshLayout.addView(listContainer, -1, -1);
    this.swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    return this.swipeRefreshLayout;
  }
  
  public final class ScrollableSwipeLayout
    extends SwipeRefreshLayout
  {
    public ScrollableSwipeLayout(Context context)
    {
      super(context, null);
    }
    
    @Override
    public final boolean canChildScrollUp()
    {
      View listView = SwipeRefreshContainerFragment.this.getListView();
      if (listView.getVisibility() == 0)
      {
        return listView.canScrollVertically(-1);
      }
      return false;
    }
  }
}
