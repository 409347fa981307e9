/*
 * Grid pager adapter that lays the given fragments out as a single horizontal row, with one column
 * for each fragment in list order.
 */
package ru3ch.widgetrpg;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

import java.util.ArrayList;

/**
 * One row of pages, a column for each fragment in the given order.
 */
public class FragmentGrdPagerAdapter extends FragmentGridPagerAdapter {

    private final ArrayList<Fragment> mFragments;

    public FragmentGrdPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        mFragments = fragments;
    }

    @Override
    public Fragment getFragment(int row, int column) {
        // The row is ignored because getRowCount is 1. The column must lie within the list's
        // bounds, or get throws.
        return mFragments.get(column);
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount(int row) {
        return mFragments.size();
    }
}
