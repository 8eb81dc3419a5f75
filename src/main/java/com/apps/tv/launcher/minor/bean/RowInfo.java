/*
 * Describes one launcher row: its title, item type, span count, layout mode, pixel sizes, the
 * ItemInfo entries it holds, and a link back to its PageInfo. Static helpers turn the screen width
 * from DimensUtils into item widths using the margin constants. The height helpers take a width
 * and scale it, so a width is computed first and then fed to the matching height method. getHeight
 * derives the row height from the child height and keeps it, so setChildHeight has to run before
 * the first getHeight call.
 */
package com.apps.tv.launcher.minor.bean;

import android.util.Log;

import com.apps.tv.launcher.minor.R;
import com.apps.tv.launcher.minor.utils.AppContext;
import com.apps.tv.launcher.minor.utils.DimensUtils;

import java.util.ArrayList;
import java.util.List;

public class RowInfo {

    private static final String TAG = "RowInfo";

    private String mTitle = null;

    private int mItemType;

    private int mSpanCount;

    private LayoutMode mLayoutMode;

    private int mChildCount;

    /**
     * getItemList returns this same list, so changes a caller makes through it change the row
     * directly.
     */
    private List<ItemInfo> mList = new ArrayList<>();

    private int focusPosition;

    private PageInfo pageInfo;

    /**
     * Ten drawable ids indexed by i % 10 in loadTestData; the last two entries repeat the first
     * two, so positions 8 and 9 reuse the first two images.
     */
    private int[] RES_COLUMN_HORIZONTAL = new int[]{
            R.drawable.column_horizon_1,
            R.drawable.column_horizon_2,
            R.drawable.column_horizon_3,
            R.drawable.column_horizon_4,
            R.drawable.column_horizon_5,
            R.drawable.column_horizon_6,
            R.drawable.column_horizon_7,
            R.drawable.column_horizon_8,
            R.drawable.column_horizon_1,
            R.drawable.column_horizon_2,
    };

    /**
     * Vertical counterpart with the same ten-entry layout as the horizontal table.
     */
    private int[] RES_COLUMN_VERTICAL = new int[]{
            R.drawable.column_vertical_1,
            R.drawable.column_vertical_2,
            R.drawable.column_vertical_3,
            R.drawable.column_vertical_4,
            R.drawable.column_vertical_5,
            R.drawable.column_vertical_6,
            R.drawable.column_vertical_7,
            R.drawable.column_vertical_8,
            R.drawable.column_vertical_1,
            R.drawable.column_vertical_2,
    };

    /**
     * Columns per row; the width helpers divide the margin-trimmed screen width by these.
     */
    public static final int COLUMN_SPAN_COUNT = 4;
    public static final int RECENT_SPAN_COUNT = 4;
    public static final int APPS_SPAN_COUNT = 6;
    /**
     * Screen-edge margins subtracted from the screen width before it is divided by the span in the
     * column and app width helpers.
     */
    public static final int MARGIN_LEFT = 40;
    public static final int MARGIN_RIGHT = 40;
    public static final int ITEM_MARGIN_LEFT_RIGHT = 8;  //视频之间左右的距离，需要左右乘2
    public static final int ITEM_APP_MARGIN_LEFT_RIGHT = 8;  //APP之间左右的距离
    /**
     * Height-to-width ratios: a height helper multiplies a width by one of these and truncates the
     * result, e.g. 412 * 0.5609756 gives 231.
     */
    public static final float ITEM_PARAM_COLUMN_HORIZONTAL_SCALE = 0.5609756f;
    public static final float ITEM_PARAM_GALLERY_SCALE = 0.5721393f;
    public static final float ITEM_PARAM_APP_SCALE = 0.5555556f;
    /**
     * Only calculationHeatViewWidth uses these, in place of MARGIN_LEFT and MARGIN_RIGHT.
     */
    public static final int GALLERY_ITEM_MARGIN_LEFT = 20;
    public static final int GALLERY_ITEM_MARGIN_RIGHT = 20;


    /**
     * This class only stores the mode a row reports through getLayoutMode.
     */
    public enum LayoutMode {
        HORIZONTAL, VERTICAL
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int type) {
        mItemType = type;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    public LayoutMode getLayoutMode() {
        return mLayoutMode;
    }

    public void setLayoutMode(LayoutMode mode) {
        mLayoutMode = mode;
    }

    public int getChildCount() {
        return mChildCount;
    }

    public void setChildCount(int count) {
        mChildCount = count;
    }

    public List<ItemInfo> getItemList() {
        return mList;
    }

    public void clear() {
        mList.clear();
    }

    public int getSize() {
        return mList.size();
    }

    /**
     * Any position outside 0..size-1 yields null, so callers can probe past either end without an
     * IndexOutOfBoundsException.
     */
    public ItemInfo getItem(int position) {
        if (position < 0 || position >= getSize()) return null;
        return mList.get(position);
    }

    public void addItem(ItemInfo info) {
        mList.add(info);
    }

    /**
     * Appends in the given list's iteration order; a null list makes ArrayList.addAll throw
     * NullPointerException.
     */
    public void addItems(List<? extends ItemInfo> list) {
        mList.addAll(list);
    }

    private int width;

    private int height;

    private int childWidth;

    private int childHeight;

    private boolean isUpdatedChild;

    private String code;

    private String source;

    private String category;

    private String keyword;


    /**
     * The page can still be replaced later through setPageInfo.
     */
    public RowInfo(PageInfo info) {
        pageInfo = info;
    }




    /**
     * Adds APPS_SPAN_COUNT * 5 = 30 VideoInfo items titled "title 0" to "title 29", each bound to
     * this row, after any items already present.
     */
    public void loadTestData() {
        for (int i = 0; i < RowInfo.APPS_SPAN_COUNT * 5; i++) {
            VideoInfo v = new VideoInfo(this);
            v.setTitle("title " + i);
            v.setLocalResId(RES_COLUMN_HORIZONTAL[i % 10]);
            mList.add(v);
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        // The first call with height still 0 computes childHeight * 1.1 + 10 and stores it; e.g.
        // childHeight 231 gives 254.1 + 10 = 264. Later calls return the stored value, so a later
        // setChildHeight has no effect until setHeight(0) clears it. With childHeight 0 the stored
        // result is 10.
        if (height == 0) {
            height = (int) (getChildHeight() * 1.1f + 5 * 2);
        }
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getChildWidth() {
        return childWidth;
    }

    public void setChildWidth(int childWidth) {
        this.childWidth = childWidth;
    }

    public int getChildHeight() {
        return childHeight;
    }

    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCode() {
        // Joins the three parts with no separator, and Java string concatenation writes a null
        // part as "null": source "a", category null and keyword "k" give "anullk".
        return getSource() + getCategory() + getKeyword();
    }

    public boolean isUpdatedChild() {
        return isUpdatedChild;
    }

    public void setUpdatedChild(boolean updatedChild) {
        isUpdatedChild = updatedChild;
    }

    @Override
    public String toString() {
        return "RowInfo{" +
                "mTitle='" + mTitle + '\'' +
                ", mItemType=" + mItemType +
                ", mSpanCount=" + mSpanCount +
                ", mChildCount=" + mChildCount +
                ", code='" + code + '\'' +
                ", source='" + source + '\'' +
                ", category='" + category + '\'' +
                ", keyword='" + keyword + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", childWidth=" + childWidth +
                ", childHeight=" + childHeight +
                ", isUpdatedChild=" + isUpdatedChild +
                '}';
    }


    /**
     * Computes (screen - 40) / span, then subtracts 20 * (span - 1) and another 20. On a 1920 px
     * screen with span 4, 1880 / 4 = 470, and subtracting 60 and 20 gives 390. A span of zero or
     * less falls back to COLUMN_SPAN_COUNT, so the division never uses zero.
     */
    public static int calculationHeatViewWidth(int spanCount) {
        if (spanCount <= 0) {
            spanCount = COLUMN_SPAN_COUNT; // 默认4列
        }
        float width = (DimensUtils.getScreenWidth(
                AppContext.getAppContext()) - GALLERY_ITEM_MARGIN_LEFT - GALLERY_ITEM_MARGIN_RIGHT) / (float) (spanCount);
        width = width
                - GALLERY_ITEM_MARGIN_LEFT * (spanCount - 1)
                - GALLERY_ITEM_MARGIN_LEFT;
        Log.i(TAG, "111 calculationColumnWidth-->" + width);
        return (int) width;
    }

    /**
     * With COLUMN_SPAN_COUNT of 4, a 1920 px screen yields 412, as the trace below shows.
     */
    public static int calculationColumnWidth() {
        return calculationRecentColumnWidth(COLUMN_SPAN_COUNT);
    }

    /**
     * Column width is (screen - 80) / span, then minus 2 * 8 * (span - 1). On a 1920 px screen
     * with span 4: 1840 / 4 = 460, minus 48, gives 412. This is the same formula as
     * calculationColumnWidth(int).
     */
    public static int calculationRecentColumnWidth(int spanCount) {
        if (spanCount <= 0) {
            spanCount = COLUMN_SPAN_COUNT; // 默认4列
        }
        float width = (DimensUtils.getScreenWidth(
                AppContext.getAppContext()) - MARGIN_LEFT - MARGIN_RIGHT) / (float) (spanCount);
        width = width
                - ITEM_MARGIN_LEFT_RIGHT * (spanCount - 1)
                - ITEM_MARGIN_LEFT_RIGHT * (spanCount - 1);
        Log.i(TAG, "222 calculationColumnWidth-->" + width);
        return (int) width;
    }

    /**
     * Same ratio as calculationColumnHeight; the float product is truncated by the int casts.
     */
    public static int calculationRecentColumnHeight(int width) {
        float height = calculationHeight(width, ITEM_PARAM_COLUMN_HORIZONTAL_SCALE);
        Log.i(TAG, "calculationColumnHeight-->" + height);
        return (int) height;
    }

    /**
     * Splits the margin-trimmed screen into APPS_SPAN_COUNT columns and subtracts 8 * 5 = 40, one
     * app margin per gap rather than the doubled margin of the video columns. On 1920 px, 1840 / 6
     * = 306.67, and subtracting 40 gives 266.
     */
    public static int calculationAppsWidth() {
        float width = (DimensUtils.getScreenWidth(AppContext.getAppContext()) - MARGIN_LEFT - MARGIN_RIGHT) / (float) (APPS_SPAN_COUNT);
        width = width
                - ITEM_APP_MARGIN_LEFT_RIGHT * (APPS_SPAN_COUNT - 1);
        Log.i(TAG, "333 calculationAppWidth-->" + width);
        return (int) width;
    }

    /**
     * For width 266: 266 * 0.5555556 = 147.8, truncated to 147.
     */
    public static int calculationAppsHeight(int width) {
        float height = calculationHeight(width, ITEM_PARAM_APP_SCALE);
        Log.i(TAG, "calculationAppHeight-->" + height);
        return (int) height;
    }

    public static int calculationHeight(int width, float scale) {
        // The int cast truncates toward zero, so fractional pixels are dropped, not rounded.
        return (int) (width * scale);
    }

    /**
     * Delegates with RECENT_SPAN_COUNT. While both span constants are 4, this returns the same as
     * calculationColumnWidth().
     */
    public static int calculationRecentColumnWidth() {
        return calculationColumnWidth(RECENT_SPAN_COUNT);
    }

    public static int calculationColumnWidth(int spanCount) {
        // A span of zero or less becomes 4, so the float division below never divides by zero or
        // by a negative count.
        if (spanCount <= 0) {
            spanCount = COLUMN_SPAN_COUNT; // 默认4列
        }
        float width = (DimensUtils.getScreenWidth(AppContext.getAppContext()) - MARGIN_LEFT - MARGIN_RIGHT) / (float) (spanCount);
        width = width
                - ITEM_MARGIN_LEFT_RIGHT * (spanCount - 1)
                - ITEM_MARGIN_LEFT_RIGHT * (spanCount - 1);
        Log.i(TAG, "222 calculationColumnWidth-->" + width);
        return (int) width;
    }


    /**
     * For the 412 px column width, 412 * 0.5609756 = 231.1, truncated to 231.
     */
    public static int calculationColumnHeight(int width) {
        float height = calculationHeight(width, ITEM_PARAM_COLUMN_HORIZONTAL_SCALE);
        Log.i(TAG, "calculationColumnHeight-->" + height);
        return (int) height;
    }


}
