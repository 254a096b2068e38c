/*
 * Swipe-to-refresh listener that calls loadGuides on its fragment; a new search starts only when
 * no search task is set.
 */
package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final GuideTopFragment fragment;

    public RefreshListener(GuideTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.loadGuides();
    }
}
