package app.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.travel.guide.GuideTabPagerAdapter;
import jp.selraren.android.R;
import jp.selraren.android.view.SlidingTabLayout;

/**
 * Delays pager setup on a background thread; views are touched only inside the runnable posted to
 * the fragment's handler.
 */
public final class TimelineSetupThread
  extends Thread
{
  public final GuideTopFragment2 fragment;
  public final View rootView;
  
  public TimelineSetupThread(GuideTopFragment2 paramGuideTopFragment2, View paramView)
  {
    this.fragment = paramGuideTopFragment2;
    this.rootView = paramView;
  }
  
  @Override
  public final void run()
  {
    // Waits briefly, then wires up the pager and tabs on the UI thread
    try
    {
      // An interrupt ends the wait early, but setup still runs because the post is in finally.
      Thread.sleep(500L);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    finally
    {
      // The fragment's handler must be non-null, and all view lookups run on the thread that owns
      // it.
      this.fragment.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          TimelineSetupThread.this.fragment.viewPager = (ViewPager)TimelineSetupThread.this.rootView.findViewById(R.id.viewpager);
          TimelineSetupThread.this.fragment.viewPager.setAdapter(new GuideTabPagerAdapter(TimelineSetupThread.this.fragment.getChildFragmentManager(), TimelineSetupThread.this.fragment.activity, TimelineSetupThread.this.fragment.selfRef));
          // Keeps one page on each side of the current one alive.
          TimelineSetupThread.this.fragment.viewPager.setOffscreenPageLimit(1);
          TimelineSetupThread.this.fragment.viewPager.setCurrentItem(0);
          TimelineSetupThread.this.fragment.tabLayout = (SlidingTabLayout)TimelineSetupThread.this.rootView.findViewById(R.id.sliding_tabs);
          // The tab strip is bound to the pager after the pager's adapter is set.
          TimelineSetupThread.this.fragment.tabLayout.setViewPager(TimelineSetupThread.this.fragment.viewPager);
          TimelineSetupThread.this.fragment.loadingLayout = (FrameLayout)TimelineSetupThread.this.rootView.findViewById(R.id.loading_layout);
        }
      });
    }
  }
}
