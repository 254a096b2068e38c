/*
 * Waits half a second on a worker thread, then posts the pager setup to the fragment's handler,
 * where the view pager, its adapter and the sliding tabs are built. The results are written into
 * the fragment's viewPager, tabLayout and loadingLayout fields, so those stay null until the
 * posted task has run.
 */
package app.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.travel.guide.GuideTabPagerAdapter;
import jp.selraren.android.R;
import jp.selraren.android.view.SlidingTabLayout;

public final class GuideTabSetupThread
  extends Thread
{
  public final GuideTopPagerFragment fragment;
  public final View rootView;
  
  public GuideTabSetupThread(GuideTopPagerFragment fragment, View view)
  {
    this.fragment = fragment;
    this.rootView = view;
  }
  
  @Override
  public final void run()
  {
    // Waits briefly, then wires up the pager and tabs on the UI thread
    try
    {
      // The sleep runs on this worker thread, so the screen stays responsive during the 500 ms
      // wait.
      Thread.sleep(500L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Posting from finally means the setup still happens when the sleep is interrupted; view
      // work goes through the fragment's handler rather than this thread.
      this.fragment.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          GuideTabSetupThread.this.fragment.viewPager = (ViewPager)GuideTabSetupThread.this.rootView.findViewById(R.id.viewpager);
          GuideTabSetupThread.this.fragment.viewPager.setAdapter(new GuideTabPagerAdapter(GuideTabSetupThread.this.fragment.getChildFragmentManager(), GuideTabSetupThread.this.fragment.activity, GuideTabSetupThread.this.fragment.selfRef));
          // Keeps one page on each side of the current one alive.
          GuideTabSetupThread.this.fragment.viewPager.setOffscreenPageLimit(1);
          GuideTabSetupThread.this.fragment.viewPager.setCurrentItem(0);
          GuideTabSetupThread.this.fragment.tabLayout = (SlidingTabLayout)GuideTabSetupThread.this.rootView.findViewById(R.id.sliding_tabs);
          // Bound after the adapter is set, so the tabs can read the pages from it.
          GuideTabSetupThread.this.fragment.tabLayout.setViewPager(GuideTabSetupThread.this.fragment.viewPager);
          GuideTabSetupThread.this.fragment.loadingLayout = (FrameLayout)GuideTabSetupThread.this.rootView.findViewById(R.id.loading_layout);
        }
      });
    }
  }
}
