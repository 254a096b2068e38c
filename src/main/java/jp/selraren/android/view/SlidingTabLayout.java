/*
 * Horizontal tab row driven by a ViewPager, with content-sized tabs that show which page is
 * selected. setViewPager builds one TextView per adapter page in a SlidingTabStrip, styles the
 * current page's tab as active and installs an inner listener. That listener updates the strip's
 * selected position and offset, scrolls the row and forwards events to a listener set through
 * setOnPageChangeListener. On each page selection it also restyles every tab, so only the selected
 * one is bold and dark.
 */
package jp.selraren.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import jp.selraren.android.R;

import androidx.viewpager.widget.PagerAdapter;

public class SlidingTabLayout extends HorizontalScrollView {
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public int scrollOffset;
    public final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Half the screen width minus 165 px; on a 1080 px screen the selected tab stays 375 px
        // from the left edge.
        scrollOffset = getResources().getDisplayMetrics().widthPixels / 2 - 165;

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first stops repeat calls from duplicating tabs; with a null pager the strip
        // stays empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }

        // Replaces any listener already on the pager; outside listeners go through this class's
        // setOnPageChangeListener.
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        PagerAdapter adapter = this.viewPager.getAdapter();

        TabClickListener clickListener = new TabClickListener();

        // The pager must already have an adapter, since getCount is called on it directly.
        for (int i = 0; i < adapter.getCount(); i++) {
            Context context = this.getContext();
            TextView tabView = new TextView(context);
            tabView.setGravity(Gravity.CENTER);
            tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Inactive color by default; updateTabStyle below switches the current page's tab to
            // the active look.
            tabView.setTextColor(getResources().getColor(R.color.tab_inactive));

            TypedValue outValue = new TypedValue();
            this.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            tabView.setBackgroundResource(outValue.resourceId);
            tabView.setAllCaps(true);
            // 20 dp and 12 dp padding converted to pixels; at density 2 that is 40 and 24 px.
            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            int verticalPadding = (int) (12 * getResources().getDisplayMetrics().density);
            tabView.setPadding(padding, verticalPadding, padding, verticalPadding);
            CharSequence pageTitle = adapter.getPageTitle(i);
            if (TextView.class.isInstance(tabView)) {
                tabView.setText(pageTitle);
            }
            // Compares with the pager's current item, so the tab for the open page starts styled
            // as active.
            updateTabStyle(tabView, i == this.viewPager.getCurrentItem());
            tabView.setOnClickListener(clickListener);
            tabStrip.addView(tabView);
        }
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.customTabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Clearing the custom colorizer lets the default colorizer's new colors take effect.
        tabStrip.customTabColorizer = null;
        tabStrip.defaultTabColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }

    public void setDividerColors(int... colors) {
        tabStrip.customTabColorizer = null;
        tabStrip.defaultTabColorizer.dividerColors = colors;
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Brings the current page's tab into view once the row is attached.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Out-of-range indexes, and any index when there are no tabs, do nothing.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Only the first tab at zero offset scrolls to 0; otherwise scrollOffset is
            // subtracted, so tab left 500 with offset 100 and scrollOffset 375 gives
            // scrollTo(225).
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= scrollOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    public interface TabColorizer {
    }

    /**
     * Both states use 12 sp text; only the color and the bold or regular typeface differ.
     */
    public final void updateTabStyle(TextView tabView, boolean isActive) {
        if (isActive) {
            tabView.setTextColor(getResources().getColor(R.color.text_color_2B333C));

            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tabView.setTextColor(getResources().getColor(R.color.tab_inactive));

            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tabView.setTypeface(Typeface.DEFAULT);
        }
    }

    public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Latest pager scroll state, checked in onPageSelected.
         */
        public int scrollState;

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.selectedPosition = position;
            // positionOffset runs from 0 toward 1 as the next page slides in.
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();

            View selectedTab = tabStrip.getChildAt(position);
            // A 300 px tab at offset 0.25 adds 75 px to the scroll position.
            int extraOffset = (selectedTab != null) ? (int) (positionOffset * selectedTab.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public final void onPageSelected(int position) {
            // Only updates the strip when idle; during a drag onPageScrolled already moves the
            // selection.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = 0f;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // Runs in every scroll state, after forwarding, so exactly the selected tab ends up
            // bold in the active color.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                TextView tabView = (TextView) tabStrip.getChildAt(i);
                updateTabStyle(tabView, position == i);
            }
        }
    }

    public final class TabClickListener implements OnClickListener {
        @Override
        public final void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // Setting the page makes the pager call the inner listener, which updates the
                    // strip and tab styles.
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
