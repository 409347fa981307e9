/*
 * Stand-in for the wearable UI library's DotsPageIndicator (android.support.wearable, not served
 * here): a small working replacement with the members this project calls.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A dot for each column of the pager's current row; the current column's dot is selected, white
 * and larger. When asked, the dots fade out while the pages stay idle and come back on a page change.
 */
public class DotsPageIndicator extends LinearLayout {

    private static final int DOT_COLOR = 0xFF808080;
    private static final int DOT_COLOR_SELECTED = 0xFFFFFFFF;
    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_SIZE_SELECTED_DP = 8;
    private static final long FADE_OUT_DELAY = 1000;
    private static final long FADE_OUT_DURATION = 250;

    private boolean mDotFadeWhenIdle;

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setPager(GridViewPager pager) {
        pager.setIndicator(this);
    }

    public void setDotFadeWhenIdle(boolean dotFadeWhenIdle) {
        mDotFadeWhenIdle = dotFadeWhenIdle;
        restartFade();
    }

    void onPageSelected(int column, int columnCount) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < columnCount; i++) {
            boolean selected = i == column;
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(selected ? DOT_COLOR_SELECTED : DOT_COLOR);
            View dot = new View(getContext());
            dot.setBackground(shape);
            dot.setSelected(selected);
            int size = Math.round((selected ? DOT_SIZE_SELECTED_DP : DOT_SIZE_DP) * density);
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        restartFade();
    }

    private void restartFade() {
        animate().cancel();
        setAlpha(1f);
        if (mDotFadeWhenIdle) {
            animate().alpha(0f).setStartDelay(FADE_OUT_DELAY).setDuration(FADE_OUT_DURATION);
        }
    }
}
