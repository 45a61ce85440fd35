/*
 * Builds a horizontal row of cells inside table_grid_layout, one per getRowSize entry, with an
 * outline at each end and optional dividers between cells. Subclasses supply each cell through
 * getItemView, and each returned ViewAdapter is appended to viewList in cell order so that later
 * binding can index it. The row also carries an unread badge that is inflated on first use, and it
 * switches its bottom line between an inner line and an outline depending on whether the row is
 * last.
 */
package com.zenmenia.component.table.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.viewadapter.ViewAdapter;

public abstract class TableItemGridBaseView extends TableItemView {

    /**
     * Null until the first positive count inflates the stub; later counts reuse this view.
     */
    TextView unreadTxt;

    protected TableItemGridBaseView() {

    }

    @Override
    protected void getItemViewHolder(Context context, TableItemModel itemModel) {
        // The default build adds no top line.
        getTableItemTextHolder(context, itemModel);
    }

    public void getTableItemTextHolder(Context context, TableItemModel itemModel) {
        this.getTableItemTextHolder(context, itemModel, false);
    }

    public void getTableItemTextHolder(Context context, TableItemModel itemModel, boolean isAddTopLine) {
        LayoutInflater inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.table_item_grid_layout, null);
        // The stub is inflated only on request, so rows without a top line carry no extra view.
        if (isAddTopLine) {
            ViewStub topLineStub = (ViewStub) itemView.findViewById(R.id.table_grid_layout_top_line);
            topLineStub.inflate();
        }

        LinearLayout gridLayout = (LinearLayout) itemView.findViewById(R.id.table_grid_layout);
        int size = itemModel.getRowSize();
        for (int location = 0; location < size; location++) {
            // The leading outline is added before the first cell; a row with zero cells gets no
            // outlines at all.
            if (location == 0) {
                addOutLineView(inflater, gridLayout);
            }

            int weight;
            // A missing weight list or index falls back to 1; for example, weights [2] with three
            // cells give 2, 1 and 1.
            try {
                weight = itemModel.rowWeightList.get(location);
            } catch (Exception e) {
                weight = 1;
            }
            ViewAdapter viewAdapter = addValueView(inflater, gridLayout, location, weight);
            viewList.add(viewAdapter);
            // With isAddInnerLine true, three cells produce outline, cell, line, cell, line, cell,
            // outline.
            if (location != size - 1) {
                if (itemModel.isAddInnerLine) {
                    addLineView(inflater, gridLayout);
                }
            } else {// 最后一个则是外框
                addOutLineView(inflater, gridLayout);
            }
        }
    }

    public ViewAdapter addValueView(LayoutInflater inflater, LinearLayout gridLayout, int location, int weight) {
        // The child is added before its params are touched because addView gives a parentless view
        // LinearLayout params; a width of 0 with a weight makes the cells split the row width by
        // weight.
        ViewAdapter vAdapter = getItemView(inflater, location);
        gridLayout.addView(vAdapter.getView());
        ((LinearLayout.LayoutParams) vAdapter.getView().getLayoutParams()).weight = weight;
        vAdapter.getView().getLayoutParams().width = 0;
        return vAdapter;
    }

    public void addLineView(LayoutInflater inflater, LinearLayout gridLayout) {
        View v = inflater.inflate(R.layout.table_item_grid_line, null);
        gridLayout.addView(v);
        // Dividers fill the row height and take a fixed width from dimens.
        v.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        v.getLayoutParams().width = inflater.getContext().getResources()
                .getDimensionPixelSize(R.dimen.table_grid_line_dimen_ver);
    }

    public void addOutLineView(LayoutInflater inflater, LinearLayout gridLayout) {
        View v = inflater.inflate(R.layout.table_item_grid_outline, null);
        v.setBackgroundResource(R.drawable.table_grid_outline_color);
        gridLayout.addView(v);
        v.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        // Outlines also fill the row height, with their own fixed width.
        int width = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.table_grid_outline_dimen);
        v.getLayoutParams().width = width;
    }

    public abstract ViewAdapter getItemView(LayoutInflater inflater, int location);

    @Override
    public void setUnreadNum(int unreadNum) {
        // A count of 3 inflates the badge if needed and shows "3"; a later count of 0 or less
        // hides it, and a row that never had a positive count inflates nothing.
        if (unreadNum > 0) {
            if (unreadTxt != null) {
                unreadTxt.setVisibility(View.VISIBLE);
            } else {
                ViewStub stub = (ViewStub) itemView.findViewById(R.id.table_grid_layout_righttop_num);
                unreadTxt = (TextView) stub.inflate();
            }
            unreadTxt.setText(String.valueOf(unreadNum));
        } else {
            if (unreadTxt != null) {
                unreadTxt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setBackGroundRes(TableItemModel itemModel, int location, int size) {
        // Base background handling runs first; then one of the two bottom lines is shown, the
        // outline only for the last row, where location equals size - 1.
        super.setBackGroundRes(itemModel, location, size);
        try {
            View bottomLine = itemView.findViewById(R.id.table_grid_layout_bottom_line);
            View bottomOutLine = itemView.findViewById(R.id.table_grid_layout_bottom_outline);
            if (location == size - 1) {
                bottomLine.setVisibility(View.GONE);
                bottomOutLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
                bottomOutLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
