/*
 * Holds the data for one table row: the display mode that picks its view, the row texts, optional
 * per-cell objects and weights, and flags for input, inner lines and clickability. The
 * constructors default the mode to MODE_NAMEVALUE_TEXT and wrap the passed texts in a fixed-size
 * list.
 */
package com.zenmenia.component.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableItemModel {
    /** item类型的数量 */
    public static final int TYPE_COUNT = 60;

    /** 只显示标题 */
    public static final int MODE_TITLE = 0;

    /** 分组的mode */
    public static final int MODE_GROUP = 3;

    /** 大标题加文本的mode */
    public static final int MODE_BIG_TEXT = 9;

    /** 名称加文本的mode */
    public static final int MODE_NAMEVALUE_TEXT = 6;

    /** 只显示值加文本的mode */
    public static final int MODE_VALUE_TEXT = 7;

    /** 格子大标题显示的mode */
    public static final int MODE_GRID_TITLE = 15;

    /** 小格子大标题显示的mode */
    public static final int MODE_GRID_TITLE_SMALL = 16;

    /** 格子只显示值显示的mode */
    public static final int MODE_GRID_VALUE = 20;

    public static final int MODE_CALENDAR = 25;

    public static final int MODE_RATINGBAR = 35;

    public static final int MODE_SEGMENT = 40;

    /** 点击出现编辑框的button mode */
    public static final int MODE_EDIT_BUTTON = 45;

    public static final int MODE_CHOICE = 50;

    public static final int MODE_CHOICEDATE = 51;

    /**
     * A fixed-size list backed by the constructor varargs; add and remove throw
     * UnsupportedOperationException.
     */
    public List<CharSequence> rowDataList;

    /**
     * Null until addRowItemData or setRowItemDataList is called; once set, its size overrides
     * rowDataList in getRowSize.
     */
    public List<Object> rowItemList;

    /**
     * Per-cell layout weights by index; grid views fall back to weight 1 when this list is null or
     * too short.
     */
    public List<Integer> rowWeightList;

    public int itemViewMode = MODE_NAMEVALUE_TEXT;

    public int itemBackResId;

    public Object tag;

    /** table中包含的对象 */
    public Object tableObj;

    /** 是否能输入 */
    public boolean isCanInput;

    public int valueMode;

    /**
     * Grid views draw a divider between cells only when this is true.
     */
    public boolean isAddInnerLine = true;

    /**
     * When false, TableItemClickListener ignores clicks on the row.
     */
    public boolean clickable = true;

    public TableItemModel(CharSequence... strs) {
        this(MODE_NAMEVALUE_TEXT, strs);
    }

    public TableItemModel(int itemMode, CharSequence... data) {
        this(null, itemMode, data);
    }

    public TableItemModel(Object paramTag, int itemMode, CharSequence... data) {
        tag = paramTag;
        itemViewMode = itemMode;
        try {
            // No texts give an empty list; an explicit null array makes Arrays.asList throw, which
            // is caught and leaves rowDataList null.
            rowDataList = Arrays.asList(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addRowItemData(Object item) {
        if (rowItemList == null) {
            rowItemList = new ArrayList<Object>();
        }
        rowItemList.add(item);
    }

    public void setRowItemDataList(List<Object> itemList) {
        rowItemList = itemList;
    }

    public int getRowSize() {
        // For example, three row items and two texts give 3; with neither list set, this throws.
        return rowItemList != null ? rowItemList.size() : rowDataList.size();
    }

}
