/*
 * Supplies a ViewPager2 with exactly two pages, Fragment1 at position 0 and Fragment2 at position
 * 1, creating a new fragment each time the pager requests one.
 */
package tk2013.gaming_browser;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class TabPagerAdapter extends FragmentStateAdapter {

    public TabPagerAdapter(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public Fragment createFragment(int i) {
        Fragment fragment = null;

        if (i == 0) {
            fragment = new Fragment1();
        }
        if (i == 1) {
            fragment = new Fragment2();
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
