/*
 * Stand-in for the wearable UI library's FragmentGridPagerAdapter (android.support.wearable, not
 * served here): a small working replacement with the members this project calls.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Hands GridViewPager a fragment for each page of its grid; the pager adds them through the
 * fragment manager.
 */
public abstract class FragmentGridPagerAdapter {

    final FragmentManager mFragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);
}
