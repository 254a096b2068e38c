/*
 * Scroll listener whose two callbacks do nothing; GuideTopFragment sets it on its list, so
 * scrolling triggers no extra work.
 */
package app.fragment;

import android.widget.AbsListView;

public final class EmptyScrollListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
