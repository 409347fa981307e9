/*
 * Builds a popup menu from a string array resource and pages it when it holds more entries than a
 * set maximum. setOptions turns each option into a PopupMenuItem, then displayItemList fills the
 * visible list and calls setPosition, which measures the control and places it next to the anchor
 * view. Item clicks come back through ItemListener: the paging rows change the page and rebuild
 * the list, and any other row is passed to the PopupMenuListener. setPosition(anchor, parent) must
 * run before setOptions, because the rebuild reads the stored anchor.
 */
package ru3ch.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ru3ch.widgetrpg.R;
import ru3ch.widgetrpg.entities.Helper;

/**
 * Popup menu.
 */
public class PopupMenu extends FrameLayout {
    /**
     * Negative ids cannot clash with real items, whose ids are indexes into the string array.
     */
    private static final int ITEM_NEXT_ID = -333;
    private static final String ITEM_NEXT_TEXT = "...";
    private static final int ITEM_PREVIOUS_ID = -222;
    private static final String ITEM_PREVIOUS_TEXT = "..";
    private Context mContext;
    private PopupMenuItem.MenuItemListener mItemListener;
    private View mView;
    private LinearLayout mMenuList;
    private int mWidth, mHeight, mPositionX, mPositionY;
    private View mAnchorView;
    private View mParentView;
    private ArrayList<PopupMenuItem> mItemList;
    private Object mDetail;
    private PopupMenuListener mMenuListener;
    private int mMenuStringArrayId;
    /**
     * Zero turns paging off, so every item is shown at once.
     */
    private int mMaxItems = 0;
    private int mDisplayedPageIndex = 0;

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.control_popup_menu, this);
        mMenuList = (LinearLayout) mView.findViewById(R.id.popupMenu_list);

        mItemListener = new ItemListener();
    }

    /**
     * Aligns the left edges and opens below the anchor when the menu fits on screen. Otherwise it
     * right-aligns or opens above. Example: anchor at x=600, 100 wide, menu 300 wide, screen 800:
     * 900 > 800, so x = 600 + 100 - 300 = 400.
     */
    private void calculatePosition() {
        int anchorViewLocationOnScreen[] = new int[] { 0, 0 };
        mAnchorView.getLocationOnScreen(anchorViewLocationOnScreen);

        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (anchorViewLocationOnScreen[0] + getActualWidth() <= display.getWidth()) {
            mPositionX = anchorViewLocationOnScreen[0];
        }
        else {
            mPositionX = anchorViewLocationOnScreen[0] + mAnchorView.getWidth() - getActualWidth();
        }

        if (anchorViewLocationOnScreen[1] + mAnchorView.getHeight() + getActualHeight() <= display.getHeight()) {
            mPositionY = anchorViewLocationOnScreen[1] + mAnchorView.getHeight();
        }
        else {
            mPositionY = anchorViewLocationOnScreen[1] - getActualHeight();
        }
    }

    private void displayItemList() {
        mMenuList.removeAllViews();

        int displayStartPosition = 0;
        int displayItemCount = mItemList.size();
        boolean previousButtonPressed = false;
        boolean nextButtonPressed = false;
        PopupMenuItem menuItem = null;

        // Page 0 shows M-1 items plus "...". Each later page gives up one more row to "..", so
        // page p starts at p*M - 2p + 1. Example: M=5 and 12 items: page 0 shows 0-3, page 1 shows
        // 4-6, and page 2 starts at 7.
        if (mMaxItems > 0 && displayItemCount > mMaxItems) {
            displayItemCount = mMaxItems;
            displayStartPosition = mDisplayedPageIndex * displayItemCount;
            if (mDisplayedPageIndex != 0) {
                displayStartPosition -= 1 + (mDisplayedPageIndex - 1) * 2;
                previousButtonPressed = true;
            }
            int nextButtonPosition = displayStartPosition + displayItemCount;
            if (nextButtonPosition < mItemList.size()) {
                nextButtonPressed = true;
                displayItemCount -= mDisplayedPageIndex == 0 ? 1 : 2;
            }
            else {
                // No next row is needed, so every remaining item from the start position is shown.
                displayItemCount = mItemList.size() - displayStartPosition;
            }
        }

        if (previousButtonPressed) {
            menuItem = new PopupMenuItem(mContext, null);
            menuItem.setItem(ITEM_PREVIOUS_ID, ITEM_PREVIOUS_TEXT, this.mItemListener);
            mMenuList.addView(menuItem);
        }

        for (int i = displayStartPosition; i < displayStartPosition + displayItemCount; i++) {
            menuItem = mItemList.get(i);
            mMenuList.addView(menuItem);
        }

        if (nextButtonPressed) {
            menuItem = new PopupMenuItem(mContext, null);
            menuItem.setItem(ITEM_NEXT_ID, ITEM_NEXT_TEXT, this.mItemListener);
            mMenuList.addView(menuItem);
        }

        // The last row added, whether an item or the "..." row, loses its divider. The list is
        // null only when it has no rows.
        if (menuItem != null) {
            menuItem.hideDivider();
        }

        // Re-measures and re-places the control, because its height changes with the number of
        // rows.
        setPosition(mAnchorView, mParentView);
    }

    private void getMeasures() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // The inflated root is the control itself, so this measures the whole menu with no size
        // limit.
        mView.measure(widthMeasureSpec, heightMeasureSpec);
        mWidth = mView.getMeasuredWidth();
        mHeight = mView.getMeasuredHeight();
    }

    private void setLayoutParameters() {
        // The cast requires the control's parent to be a FrameLayout. Only the left margin is
        // shifted by the parent's left edge; the screen Y is used as is.
        FrameLayout.LayoutParams params = (LayoutParams) mView.getLayoutParams();
        params.leftMargin = getPositionX() - mParentView.getLeft();
        params.topMargin = getPositionY();
        params.gravity = Gravity.TOP;
        mView.setLayoutParams(params);
    }

    public int getActualHeight() {
        // Measures lazily when nothing is cached. Later calls reuse the last measured size until
        // getMeasures runs again.
        if (mHeight == 0) {
            getMeasures();
        }

        return mHeight;
    }

    public int getActualWidth() {
        if (mWidth == 0) {
            getMeasures();
        }

        return mWidth;
    }

    public int getPositionX() {
        return mPositionX;
    }

    public int getPositionY() {
        return mPositionY;
    }

    public boolean isTouched(float x, float y) {
        boolean result = true;

        int menuLocationOnScreen[] = new int[] {0, 0};
        getLocationOnScreen(menuLocationOnScreen);

        // Takes raw screen coordinates and treats the edges as inside.
        if (x < menuLocationOnScreen[0] || x > menuLocationOnScreen[0] + getActualWidth() ||
                y < menuLocationOnScreen[1] || y > menuLocationOnScreen[1] + getActualHeight())
            result = false;

        return result;
    }

    public void setListener(PopupMenuListener menuListener) {
        mMenuListener = menuListener;
    }

    public void setOptions(int menuStringArrayId, int maxItemDisplay) {
        setOptions(menuStringArrayId, null, 0, maxItemDisplay);
    }

    public void setOptions(int menuStringArrayId, ArrayList<PopupMenuItemValue> options, Object detail, int maxItemDisplay) {
        mMenuStringArrayId = menuStringArrayId;
        mDetail = detail;
        mMaxItems = maxItemDisplay;
        mDisplayedPageIndex = 0;

        mItemList = new ArrayList<PopupMenuItem>();
        // Option ids are indexes into this array, so an id outside its range throws.
        String[] drawerItems = Helper.getStringArray(menuStringArrayId);

        // With no options given, one option is made for each string in the array, in order.
        if (options == null || options.isEmpty()) {
            options = new ArrayList<PopupMenuItemValue>();
            for (int i = 0; i < drawerItems.length; i++) {
                options.add(new PopupMenuItemValue(i));
            }
        }

        for (int i = 0; i < options.size(); i++) {
            PopupMenuItem menuItem = new PopupMenuItem(mContext, null);

            PopupMenuItemValue value = options.get(i);
            String itemText = drawerItems[value.getId()];
            Object itemDetails = value.hasDetail() ? value.getDetail() : "";
            // The detail, or an empty string when there is none, fills the format placeholder in
            // the text.
            itemText = String.format(itemText, itemDetails);
            menuItem.setItem(value.getId(), itemText, this.mItemListener);
            mItemList.add(menuItem);
        }

        displayItemList();
    }

    public void setPosition(float x, float y) {
        getMeasures();
        mPositionX = (int) x;
        mPositionY = (int) y;
        setLayoutParameters();
    }

    public void setPosition(View anchor, View parent) {
        mAnchorView = anchor;
        mParentView = parent;
        // Before the first setOptions call this only stores the views, so later rebuilds can use
        // them.
        if (mItemList != null) {
            getMeasures();
            calculatePosition();
            setLayoutParameters();
        }
    }

    public interface PopupMenuListener {
        public void onItemClick(int index, int menuStringArrayId, Object detail);
    }

    private class ItemListener implements PopupMenuItem.MenuItemListener {
        @Override
        public void onItemClick(int index) {
            if (index == ITEM_NEXT_ID || index == ITEM_PREVIOUS_ID) {
                // Paging rows move one page and redraw. They are never passed to the outside
                // listener.
                int pageChange = index == ITEM_NEXT_ID ? 1 : -1;
                mDisplayedPageIndex += pageChange;
                displayItemList();
            }
            else if (mMenuListener != null) {
                // Passes on the item id together with the array id and detail given to setOptions,
                // so one listener can serve several menus.
                mMenuListener.onItemClick(index, mMenuStringArrayId, mDetail);
            }
        }
    }
}
