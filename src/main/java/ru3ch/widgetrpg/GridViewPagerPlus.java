package ru3ch.widgetrpg;

import android.content.Context;
import android.support.wearable.view.GridViewPager;

/**
 * The pager MainActivity creates in code.
 */
public class GridViewPagerPlus extends GridViewPager {

    public GridViewPagerPlus(Context context) {
        super(context);
    }
}
