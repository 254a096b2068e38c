/*
 * Supplies the guide top tabs as a long, repeating run of eleven pages and creates each page's
 * fragment when the pager asks for it. The position modulo eleven picks both the title and the
 * page kind. Index 0 is the first page, given empty article lists and this adapter as its
 * callback. Every other index is a GuideTopFragment for one category id, marked not loaded.
 */
package app.travel.guide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import host.HostActivity;
import app.fragment.GuideTopFragment;
import app.fragment.GuideTopFirstPageFragment;

public final class GuideTabPagerAdapter extends FragmentStatePagerAdapter implements GuideTopFirstPageFragment.TopCallback {
    /**
     * The order must match the switch in getItem: index i titles the page whose category getItem
     * picks for i.
     */
    public static final String[] pageTitles = {"トップ", "温 泉", "グルメ", "風 景", "ホテル", "レジャー", "世界遺産", "アクティビティ", "体験・趣味", "ハウツー", "まとめ"};
    public HostActivity host;
    public PageListener listener;

    public GuideTabPagerAdapter(FragmentManager fm, HostActivity activity, PageListener listener) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.host = activity;
        this.listener = listener;
    }

    // Page title
    @Override
    public final CharSequence getPageTitle(int position) {
        // The modulo lets any position up to getCount() map onto the eleven titles.
        return pageTitles[position % pageTitles.length];
    }

    // Page count; large so the tabs repeat when scrolling
    @Override
    public final int getCount() {
        // The last position, 999, maps to 999 % 11 = 9, so the run ends on ハウツー.
        return 1000;
    }

    // Fragment for the given page
    @Override
    public final Fragment getItem(int position) {
        // Example: position 13 gives 13 % 11 = 2, which is the グルメ tab with category 20000.
        int pageCategory = position % pageTitles.length;
        String category;
        switch (pageCategory) {
            case 1:
                category = "10000";
                break;
            case 2:
                category = "20000";
                break;
            case 3:
                category = "30000";
                break;
            case 4:
                category = "40000";
                break;
            case 5:
                category = "50000";
                break;
            case 6:
                category = "60000";
                break;
            case 7:
                category = "70000";
                break;
            case 8:
                category = "80000";
                break;
            case 9:
                category = "90000";
                break;
            case 10:
                category = "100000";
                break;
            // Only index 0 reaches here, and that index takes the first-page branch, so the empty
            // category goes unused.
            default:
                category = "";
                break;
        }

        if (pageCategory == 0) {
            GuideTopFirstPageFragment fragment = new GuideTopFirstPageFragment();
            fragment.bookmarkedArticles = new ArrayList();
            fragment.rankArticles = new ArrayList();
            fragment.powerPushArticles = new ArrayList();
            fragment.newArticles = new ArrayList();
            fragment.callback = this;
            return fragment;
        } else {
            // FragmentStatePagerAdapter may destroy pages and ask for them again, so each call
            // builds a fresh fragment with loaded set to false.
            GuideTopFragment fragment = new GuideTopFragment();
            fragment.activity = host;
            fragment.categoryId = category;
            fragment.loaded = false;
            return fragment;
        }
    }

    public interface PageListener {
    }
}
