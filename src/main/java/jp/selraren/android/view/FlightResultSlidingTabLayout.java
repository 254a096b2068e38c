/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager builds one clickable
 * TextView per adapter page inside the tab strip, each titled from the adapter. Page events reach
 * the bar through PageChangeListener, which writes the selected position and scroll fraction into
 * the strip, scrolls the bar to keep that tab in view, and forwards each event to the listener set
 * with setOnPageChangeListener. Clicks go the other way, through TraveljpTabClickListener, and
 * move the pager to the clicked tab's page. The strip is the state both paths write, and
 * setViewPager must run after the pager has its adapter.
 */
package jp.selraren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class FlightResultSlidingTabLayout extends HorizontalScrollView {

    /**
     * Custom colorizer for the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

    }

    /**
     * Pixels subtracted from a tab's left edge when scrolling, so the selected tab sits away from
     * the bar's left edge; set once in the constructor from the screen width.
     */
    public int scrollOffset;
    public ViewPager viewPager;
    public final SlidingTabStrip tabStrip;
    /**
     * Outside listener that gets every page event after the bar has handled it; null means none.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public boolean distributeEvenly;

    /**
     * When true, the tabs share the strip's width equally (set before {@link #setViewPager}).
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.customTabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Sets the colors to be used for indicating the selected tab and clears
     * the custom {@link TabColorizer}.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.customTabColorizer = null;
        tabStrip.defaultTabColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Sets the colors to be used for tab dividers and clears the custom
     * {@link TabColorizer}.
     */
    public void setDividerColors(int... colors) {
        tabStrip.customTabColorizer = null;
        tabStrip.defaultTabColorizer.dividerColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener} interface to be notified of page
     * changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Set the {@link ViewPager} instance associated with this
     * {@link FlightResultSlidingTabLayout}.
     */
    public void setViewPager(ViewPager viewPager) {
        // Existing tabs are removed first, so calling this again rebuilds the tabs instead of
        // appending a second set, and passing null leaves the bar empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // The bar installs its own listener on the pager, replacing any listener set through
            // the pager's setOnPageChangeListener; outside code should register through this
            // class's setOnPageChangeListener to keep getting events.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            PagerAdapter adapter = this.viewPager.getAdapter();
            TraveljpTabClickListener clickListener = new TraveljpTabClickListener();
            // One tab per page, added in page order, which the click listener relies on to map a
            // tab index back to a page index.
            for (int i = 0; i < adapter.getCount(); i++) {
                Context context = getContext();
                TextView tabText = new TextView(context);
                tabText.setGravity(Gravity.CENTER);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tabText.setLayoutParams(layoutParams);
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                int screenWidth = getResources().getDisplayMetrics().widthPixels; //デバイスサイズ
                // Each tab is set to half the screen width in pixels, e.g. 540 px on a 1080 px
                // wide screen.
                tabText.setWidth(screenWidth/2);
                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                tabText.setBackgroundResource(outValue.resourceId);
                tabText.setAllCaps(true);
                // Paddings are 20 and 12 density-independent pixels turned into pixels, e.g. 40
                // and 24 px at density 2.0; the int cast drops fractions.
                int padding = (int) (20 * getResources().getDisplayMetrics().density);
                int verticalPadding = (int) (12 * getResources().getDisplayMetrics().density);
                tabText.setPadding(padding, verticalPadding, padding, verticalPadding);

                if (TextView.class.isInstance(tabText)) {
                    tabText.setText(adapter.getPageTitle(i));
                }

                tabText.setOnClickListener(clickListener);

                // Even distribution replaces the wrap-content params with zero width and weight 1,
                // so the strip splits its width equally among the tabs.
                if (distributeEvenly) {
                    tabText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                }
                tabStrip.addView(tabText);
            }
        }
    }

    public FlightResultSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        int screenWidth = getResources().getDisplayMetrics().widthPixels; //デバイスサイズ
        // Example: on a 1080 px wide screen this gives 540 - 165 = 375 px.
        scrollOffset = screenWidth/2 - 165;
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();

        // An empty strip or an out-of-range index is ignored, so page events that arrive before
        // the tabs exist do nothing.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab at rest scrolls flush to its left edge. Every other position is
            // shifted left by scrollOffset.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make
                // sure we obey the offset
                targetScrollX -= scrollOffset;
            }

            // Trace: with scrollOffset 375, a tab whose left edge is at 540 and a positionOffset
            // of 100 gives 540 + 100 - 375 = 265; HorizontalScrollView clamps targets outside its
            // scroll range.
            scrollTo(targetScrollX, 0);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Re-applies the scroll for the pager's current page each time the bar is attached, so
            // the tab of the shown page is brought into view.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported by onPageScrollStateChanged; it starts at 0, the same value as
         * SCROLL_STATE_IDLE.
         */
        public int scrollState;

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();

            View selectedTitle = tabStrip.getChildAt(position);
            // positionOffset is the fraction (0 to 1) the pager has moved toward the next page,
            // turned into pixels of this tab's width, e.g. 0.5 of a 540 px tab gives 270 px, so
            // the bar scrolls in step with a swipe.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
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
            // The strip and scroll are only updated here when idle, such as for a selection made
            // outside a swipe; during a drag or settle onPageScrolled already keeps them in step.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = 0f;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    public final class TraveljpTabClickListener implements OnClickListener {

        @Override
        public final void onClick(View v) {
            // Linear search for the clicked view among the strip's children; its index is the page
            // index because setViewPager adds tabs in page order.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

}
