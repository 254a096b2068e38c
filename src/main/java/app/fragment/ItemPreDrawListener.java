/*
 * A one-shot pre-draw callback that animates bookmark rows from the tops saved before a removal to
 * their new tops. Rows with a saved top slide by the difference, and rows without one slide in by
 * one row height. Both moves take 150 ms. It enables the fragment's list at the first animated row
 * and clears the saved tops when it is done.
 */
package app.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

public final class ItemPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    @Override
    public boolean onPreDraw() {
        // Removing itself first means it runs for a single frame. Returning true lets that frame
        // draw.
        this.observer.removeOnPreDrawListener(this);
        int first = this.listView.getFirstVisiblePosition();
        boolean firstAnimation = true;
        int i = 0;

        while (i < this.listView.getChildCount()) {
            View child = this.listView.getChildAt(i);
            String id = this.fragment.adapter.getItem(first + i).id;
            Integer startTop = this.fragment.savedOffsets.get(id);
            int top = child.getTop();

            if (startTop != null) {
                if (startTop.intValue() != top) {
                    // View をアニメーション.
                    int delta = startTop.intValue() - top;
                    child.setTranslationY(delta);
                    child.animate().setDuration(150).translationY(0);

                    if (firstAnimation) {
                        firstAnimation = false;
                        this.fragment.listView.setEnabled(true);
                    }
                }
            } else {
                // 新しい View  --- アニメーションのために.
                int childHeight = child.getHeight() + this.listView.getDividerHeight();
                int delta = i > 0 ? childHeight : -childHeight;
                delta += top;
                int offset = delta - top;
                child.setTranslationY(offset);
                child.animate().setDuration(150).translationY(0);
                if (firstAnimation) {
                    firstAnimation = false;
                    this.fragment.listView.setEnabled(true);
                }
            }

            i += 1;
        }

        // 次回とっておくためにクリア
        this.fragment.savedOffsets.clear();
        return true;
    }

    public ItemPreDrawListener(GuideBookmarkFragment fragment, ViewTreeObserver observer, ListView listView) {
        this.fragment = fragment;
        this.observer = observer;
        this.listView = listView;
    }

    public final GuideBookmarkFragment fragment;
    public final ViewTreeObserver observer;
    public final ListView listView;
}
