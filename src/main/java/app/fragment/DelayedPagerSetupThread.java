/*
 * A background thread sleeps 500 ms, then posts work to the fragment's handler. That work finds
 * the ViewPager and tab layout in rootView, gives the pager a new TabPagerAdapter on the
 * fragment's child FragmentManager, binds the tabs to it, and stores each result in the fragment's
 * public fields.
 */
package app.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.travel.guide.TabPagerAdapter;
import jp.selraren.android.R;
import jp.selraren.android.view.FlightResultSlidingTabLayout;

public final class DelayedPagerSetupThread extends Thread {
    public final TravelSearchTopFragment fragment;
    public final View rootView;

    public DelayedPagerSetupThread(TravelSearchTopFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public final void run() {
        try {
            // The post sits in finally, so setup is still queued when the sleep is interrupted.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // the views are set up on the handler's thread after the delay
            fragment.handler.post(new Runnable() {
                @Override
                public final void run() {
                    fragment.viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
                    fragment.pagerAdapter = new TabPagerAdapter(fragment.getChildFragmentManager());
                    fragment.viewPager.setAdapter(fragment.pagerAdapter);
                    // Keeps one neighbouring page on each side alive and opens on the first tab.
                    fragment.viewPager.setOffscreenPageLimit(1);
                    fragment.viewPager.setCurrentItem(0);

                    fragment.tabLayout = (FlightResultSlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
                    fragment.tabLayout.setDistributeEvenly(true);
                    fragment.tabLayout.setViewPager(fragment.viewPager);
                }
            });
        }
    }
}
