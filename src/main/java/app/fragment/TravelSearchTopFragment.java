/*
 * Hosts a tabbed pager screen: onCreateView inflates the layout, and onViewCreated starts
 * DelayedPagerSetupThread, which fills pagerAdapter, viewPager and tabLayout through handler about
 * half a second later. The host comes from onAttach(Context), cast to HostActivity, and onCreate
 * hands it to FirebaseAnalytics, so attachment must come first.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.travel.guide.TabPagerAdapter;
import host.HostActivity;
import jp.selraren.android.R;
import jp.selraren.android.view.FlightResultSlidingTabLayout;

public class TravelSearchTopFragment extends BaseFragment {

    public static final String TAG = TravelSearchTopFragment.class.getSimpleName();
    public HostActivity activity;

    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public FlightResultSlidingTabLayout tabLayout;
    /**
     * Created in onCreate. DelayedPagerSetupThread posts to it, so onCreate must have run before
     * onViewCreated starts that thread.
     */
    public Handler handler;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // On API 23 and up this returns at once, and activity is assigned only in onAttach(Context).
        if (Build.VERSION.SDK_INT > 22) {
            return;
        }
        // キャストのみ（フィールドへの代入はonAttach(Context)で行う）
        final HostActivity hostActivity = (HostActivity) activity;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            // A host that is not a HostActivity throws ClassCastException here.
            this.activity = (HostActivity) context;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handler = new Handler();

        // The returned analytics instance is not kept.
        FirebaseAnalytics.getInstance(this.activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        // With no parent passed, the root element's layout_width and layout_height are not applied
        // as layout params.
        View rootView = inflater.inflate(R.layout.fragment_travel_search_top, null, false);

        return rootView;
    }

    @Override
    public final void onViewCreated(final View rootView, Bundle savedInstanceState) {
        // Until the posted setup runs, viewPager, pagerAdapter and tabLayout stay null, so code
        // reading them earlier must allow for that.
        new DelayedPagerSetupThread(this, rootView).start();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
