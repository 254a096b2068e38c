package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.travel.guide.GuideTabPagerAdapter;
import host.HostActivity;
import jp.selraren.android.BookmarkActivity;
import jp.selraren.android.R;
import jp.selraren.android.view.SlidingTabLayout;

/**
 * Starts GuideTabSetupThread from onViewCreated and opens BookmarkActivity from its menu item.
 */
public class GuideTopPagerFragment extends BaseFragment implements GuideTabPagerAdapter.PageListener {

    public static final String TAG = GuideTopPagerFragment.class.getSimpleName();
    public HostActivity activity;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public GuideTopPagerFragment selfRef;
    public FloatingActionButton searchFab;
    /**
     * Created in onCreate, before onViewCreated starts GuideTabSetupThread.
     */
    public Handler handler;
    public FrameLayout loadingLayout;

    public MenuItem bookmarkItem;

    /**
     * Views GuideTopFirstPageFragment switches after its first load: content, tabs and header shown, loading hidden.
     */
    public View contentView;
    public View tabView;
    public View headerView;
    public View loadingView;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // On API 22 and below activity is also assigned here. Newer versions rely on onAttach(Context) alone.
        if (Build.VERSION.SDK_INT > 22) {
            return;
        }
        // API 22以下のみここで代入
        this.activity = (HostActivity) activity;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            final Activity a = (Activity) context;
            this.activity = (HostActivity) a;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handler = new Handler();

        // enable the options menu
        if (!hasOptionsMenu()) {
            // Runs once, because later calls find hasOptionsMenu() already true and skip this block.
            setHasOptionsMenu(true);
            if (isAdded() && !isHidden()) {
                requireActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (menu.findItem(R.id.action_bookmarklist) == null) menuInflater.inflate(R.menu.guide_top_activity_actions, menu);

        // The menu resource must contain action_bookmarklist, and activity must be set before the
        // item is clicked.
        bookmarkItem = menu.findItem(R.id.action_bookmarklist);
        bookmarkItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(activity.getApplicationContext(), BookmarkActivity.class);
                intent.putExtra("calling_activity", 7);
                activity.startActivity(intent);
                return true;
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_guide_top, container, false);

        return rootView;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        // selfRef stays null until onViewCreated runs.
        selfRef = this;
        new GuideTabSetupThread(this, v).start();

        searchFab = (FloatingActionButton) v.findViewById(R.id.fab_guide_search);
        // The view passed to onViewCreated must contain fab_guide_search.
        searchFab.setOnClickListener(new GuideSearchButtonListener(this));

        // 親画面の表示切替用(GuideTopFirstPageFragment が最初の読込後に表示する)
        contentView = v.findViewById(R.id.viewpager);
        tabView = v.findViewById(R.id.sliding_tabs);
        headerView = v.findViewById(R.id.header_layout);
        loadingView = v.findViewById(R.id.loading_layout);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * viewPager is never assigned in this class. Calling this before it is set throws
     * NullPointerException.
     */
    public final void setCurrentPage(int p) {
        this.viewPager.setCurrentItem(p);
    }

    /**
     * activity is set directly here, so it is non-null before onAttach runs. onAttach later overwrites it when
     * given an Activity.
     */
    public static GuideTopPagerFragment newInstance(HostActivity hostActivity) {
        GuideTopPagerFragment f = new GuideTopPagerFragment();
        f.activity = hostActivity;
        return f;
    }
}
