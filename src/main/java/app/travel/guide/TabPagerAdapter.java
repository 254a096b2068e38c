/*
 * Supplies the two tabs of a pager. Position 0 gets a new DomTravelSearchFragment and any other
 * position an InternationalTravelSearchFragment, each titled from TAB_TITLES.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab reach the resumed state.
 */
package app.travel.guide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragment.DomTravelSearchFragment;
import app.fragment.InternationalTravelSearchFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    public static final String[] TAB_TITLES = new String[] { "国内旅行", "海外旅行" };

    public TabPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // The tab count follows the title array, so adding a title adds a page, and getItem would
        // build an InternationalTravelSearchFragment for that page.
        return TAB_TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new DomTravelSearchFragment();
        } else {
            return new InternationalTravelSearchFragment();
        }
    }

    // タブに表示するタイトル
    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 or 1, the range that getCount allows.
        return TAB_TITLES[position];
    }
}
