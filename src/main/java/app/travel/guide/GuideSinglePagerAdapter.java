package app.travel.guide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import host.HostActivity;
import app.fragment.GuideBookmarkFragment;

/**
 * Pager with exactly one bookmark page. titles needs one entry for each page counted by getCount(), so
 * both must change together.
 */
public final class GuideSinglePagerAdapter extends FragmentPagerAdapter {
    public static final String[] titles = {
            "ガイド"
    };

    public GuideBookmarkFragment page;

    public GuideSinglePagerAdapter(FragmentManager fragmentManager, HostActivity activity) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    // Page title
    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // Page count
    @Override
    public final int getCount() {
        return 1;
    }

    // Fragment for the given page
    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            GuideBookmarkFragment fragment = new GuideBookmarkFragment();
            // Whatever the position, page ends up holding the fragment created most recently.
            this.page = fragment;
            return fragment;
        }
        GuideBookmarkFragment fragment = new GuideBookmarkFragment();
        this.page = fragment;
        return fragment;
    }
}
