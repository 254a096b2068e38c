/*
 * Shows a tabbed pager whose pages come from a GuideSinglePagerAdapter on the child fragment
 * manager, with a sliding tab strip bound to the same ViewPager. The host activity is cached in
 * onAttach and handed to the adapter in onViewCreated, so attachment must come first.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import host.HostActivity;
import app.travel.guide.GuideSinglePagerAdapter;

import jp.selraren.android.R;
import jp.selraren.android.view.BookmarkSlidingTabLayout;

public class BookmarkTopFragment extends BaseFragment {
    public HostActivity activity;
    public GuideSinglePagerAdapter pagerAdapter;
    public ViewPager viewPager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only on API 22 and lower; the Context overload below records the host on any version
        // when given an Activity.
        if (Build.VERSION.SDK_INT <= 22) {
            this.activity = (HostActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmark_top, container,  false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The adapter gets the host cached by onAttach and the child fragment manager, so its
        // pages are nested in this fragment.
        this.pagerAdapter = new GuideSinglePagerAdapter(getChildFragmentManager(), this.activity);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Keeps one page on each side of the current page alive.
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.setCurrentItem(0);
        ((BookmarkSlidingTabLayout) rootView.findViewById(R.id.sliding_tabs)).setViewPager(this.viewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast throws ClassCastException if the host is not a HostActivity.
            this.activity = (HostActivity) context;
        }
    }
}
