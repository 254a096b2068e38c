package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh handler. Bookmarks are not reloaded here directly; the fragment reloads them once
 * both loads go idle.
 */
public final class TopRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final GuideTopFirstPageFragment fragment;

    public TopRefreshListener(GuideTopFirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // loadBookmarks() は行わない

        // 最新記事を挙げる
        this.fragment.loadNewArticles();

        // パワープッシュ表示
        this.fragment.loadPush();
    }
}
