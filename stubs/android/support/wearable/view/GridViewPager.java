/*
 * Stand-in for the wearable UI library's GridViewPager (android.support.wearable, not served here):
 * a small working replacement with the members this project calls.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays the adapter's pages out in a grid, each the size of the pager, and scrolls to one page at a
 * time. A horizontal swipe moves to the next or previous column, a vertical one to the next or
 * previous row. Pages within the offscreen page count of the current column stay attached.
 */
public class GridViewPager extends ViewGroup {

    private final int mTouchSlop;

    private FragmentGridPagerAdapter mAdapter;
    private int mCurrentRow;
    private int mCurrentColumn;
    private int mOffscreenPageCount = 1;
    private int mRowMargin;
    private int mColumnMargin;
    private DotsPageIndicator mIndicator;

    private float mDownX;
    private float mDownY;

    /**
     * Only this one-argument constructor exists, so unlike the library pager, which also takes an
     * AttributeSet, this stub cannot be inflated from a layout file.
     */
    public GridViewPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        mAdapter = adapter;
        mCurrentRow = 0;
        mCurrentColumn = 0;
        populate();
    }

    public void setOffscreenPageCount(int offscreenPageCount) {
        mOffscreenPageCount = offscreenPageCount;
        populate();
    }

    public void setPageMargins(int rowMargin, int columnMargin) {
        mRowMargin = rowMargin;
        mColumnMargin = columnMargin;
        requestLayout();
    }

    void setIndicator(DotsPageIndicator indicator) {
        mIndicator = indicator;
        notifyIndicator();
    }

    /**
     * Adds or attaches the pages near the current one and detaches the others.
     */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        FragmentManager fragmentManager = mAdapter.mFragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int row = 0; row < mAdapter.getRowCount(); row++) {
            for (int column = 0; column < mAdapter.getColumnCount(row); column++) {
                Fragment page = mAdapter.getFragment(row, column);
                boolean kept = row == mCurrentRow
                        && Math.abs(column - mCurrentColumn) <= mOffscreenPageCount;
                if (page.isDetached()) {
                    if (kept) {
                        transaction.attach(page);
                    }
                } else if (!page.isAdded()) {
                    if (kept) {
                        transaction.add(getId(), page);
                    }
                } else if (!kept) {
                    transaction.detach(page);
                }
            }
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
        requestLayout();
    }

    private void moveTo(int row, int column) {
        row = Math.max(0, Math.min(row, mAdapter.getRowCount() - 1));
        column = Math.max(0, Math.min(column, mAdapter.getColumnCount(row) - 1));
        if (row != mCurrentRow || column != mCurrentColumn) {
            mCurrentRow = row;
            mCurrentColumn = column;
            populate();
            notifyIndicator();
        }
    }

    private void notifyIndicator() {
        if (mIndicator != null && mAdapter != null) {
            mIndicator.onPageSelected(mCurrentColumn, mAdapter.getColumnCount(mCurrentRow));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mAdapter == null) {
            return;
        }
        int pageWidth = right - left + mColumnMargin;
        int pageHeight = bottom - top + mRowMargin;
        for (int row = 0; row < mAdapter.getRowCount(); row++) {
            for (int column = 0; column < mAdapter.getColumnCount(row); column++) {
                View page = mAdapter.getFragment(row, column).getView();
                if (page != null && page.getParent() == this) {
                    page.layout(column * pageWidth, row * pageHeight,
                            column * pageWidth + right - left, row * pageHeight + bottom - top);
                }
            }
        }
        scrollTo(mCurrentColumn * pageWidth, mCurrentRow * pageHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        // A move past the touch slop is a swipe: the page under the finger gets a cancel.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mAdapter != null) {
            float dx = event.getX() - mDownX;
            float dy = event.getY() - mDownY;
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) >= Math.abs(dy)) {
                // A swipe only changes the page once the finger lifts, and the next layout jumps
                // straight to it; the library pager instead follows the finger and animates to the
                // page.
                moveTo(mCurrentRow, mCurrentColumn + (dx < 0 ? 1 : -1));
            } else if (Math.abs(dy) > mTouchSlop) {
                moveTo(mCurrentRow + (dy < 0 ? 1 : -1), 0);
            }
        }
        return true;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }
    }
}
