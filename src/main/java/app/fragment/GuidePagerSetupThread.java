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
public final class GuidePagerSetupThread
  extends Thread
{
  public final GuideTopPagerFragment fragment;
  public final View rootView;
  
  public GuidePagerSetupThread(GuideTopPagerFragment fragment, View paramView)
  {
    this.fragment = fragment;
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
          GuidePagerSetupThread.this.fragment.viewPager = (ViewPager)GuidePagerSetupThread.this.rootView.findViewById(R.id.viewpager);
          GuidePagerSetupThread.this.fragment.viewPager.setAdapter(new GuideTabPagerAdapter(GuidePagerSetupThread.this.fragment.getChildFragmentManager(), GuidePagerSetupThread.this.fragment.activity, GuidePagerSetupThread.this.fragment.selfRef));
          // Keeps one page on each side of the current one alive.
          GuidePagerSetupThread.this.fragment.viewPager.setOffscreenPageLimit(1);
          GuidePagerSetupThread.this.fragment.viewPager.setCurrentItem(0);
          GuidePagerSetupThread.this.fragment.tabLayout = (SlidingTabLayout)GuidePagerSetupThread.this.rootView.findViewById(R.id.sliding_tabs);
          // The tab strip is bound to the pager after the pager's adapter is set.
          GuidePagerSetupThread.this.fragment.tabLayout.setViewPager(GuidePagerSetupThread.this.fragment.viewPager);
          GuidePagerSetupThread.this.fragment.loadingLayout = (FrameLayout)GuidePagerSetupThread.this.rootView.findViewById(R.id.loading_layout);
        }
      });
    }
  }
}
