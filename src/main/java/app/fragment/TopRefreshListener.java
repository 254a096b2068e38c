package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh handler. Power push is not reloaded here directly; the fragment starts it once
 * both loads go idle.
 */
public final class TopRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final GuideTopFirstPageFragment fragment;

    public TopRefreshListener(GuideTopFirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // loadPowerPush() は行わない

        // 最新記事を挙げる
        this.fragment.loadNewArticles();

        // ランキング表示
        this.fragment.loadRank();
    }
}
