/*
 * Supplies a two-page ViewPager2 whose order depends on p_order: 0 puts Fragment2 first and 1 puts
 * Fragment1 first. Each page it creates is also kept in fragment1 or fragment2 so other code can
 * reach it.
 */
package tk2013.gaming_browser;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class TapPagerAdapter extends FragmentStateAdapter {

    /**
     * Any value other than 0 or 1 leaves both positions returning null.
     */
    private int p_order;
    public Fragment1 fragment1;
    public Fragment2 fragment2;

    public TapPagerAdapter(MainActivity mainActivity, int p_order) {
        super(mainActivity);
        this.p_order = p_order;
    }

    @Override
    public Fragment createFragment(int i) {
        Fragment fragment = null;

        if (p_order == 0) {
            if (i == 0) {
                fragment = new Fragment2();
                // Each call overwrites the field, so it always refers to the most recently created
                // instance.
                fragment2 = (Fragment2) fragment;
            }
            if (i == 1) {
                fragment = new Fragment1();
                fragment1 = (Fragment1) fragment;
            }
        }
        if (p_order == 1) {
            if (i == 0) {
                fragment = new Fragment1();
                fragment1 = (Fragment1) fragment;
            }
            if (i == 1) {
                fragment = new Fragment2();
                fragment2 = (Fragment2) fragment;
            }
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
