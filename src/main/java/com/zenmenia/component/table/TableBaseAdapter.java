/*
 * List adapter that turns TableItemModel rows into views: a row view is built once per convertView
 * through TableItemViewHolderBase, tagged with its TableItemView holder, and refilled on every
 * getView call. Each row's itemViewMode doubles as its view type, so the list reuses a recycled
 * view only for rows of the same mode. A shared click listener reads the holder's location to find
 * the clicked model, and unread counts come from the application object for rows whose tableObj
 * implements ChoiceModelInterface.
 */
package com.zenmenia.component.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.table.view.TableItemView;
import com.zenmenia.component.table.view.TableItemViewHolderBase;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.ArrayList;
import java.util.List;

public class TableBaseAdapter extends BaseAdapter {

    protected List<TableItemModel> dataList = new ArrayList<TableItemModel>();

    protected Context context;

    protected TableItemClickListener onClickListener;

    public TableBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference without copying and without notifying the list of the
     * change.
     */
    public void setDataList(List<TableItemModel> dataList) {
        this.dataList = dataList;
    }

    public List<TableItemModel> getDataList() {
        return dataList;
    }

    /**
     * Links the listener back to this adapter so its onClick can look rows up; only views created
     * after this call get the listener, because getViewByLocation attaches it at creation.
     */
    public void setOnItemClickListener(TableItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
        onClickListener.adapter = this;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Only new views are built; a recycled convertView keeps its holder and listener and
            // is just repopulated.
            if (convertView == null) {
                convertView = getViewByLocation(position);
            }
            populate(convertView, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    protected void populate(View v, int position) {
        TableItemView tableItemView = (TableItemView) v.getTag();
        // The location is refreshed on every bind so that a click on a recycled view maps to its
        // current row.
        tableItemView.location = position;
        TableItemModel itemModel = dataList.get(position);
        tableItemView.populateItemView(itemModel, position, getCount());
        setUnreadNum(tableItemView, v, position);
        getItemViewType(position);
    }

    protected void setUnreadNum(TableItemView tableItemView, View v, int position) {
        TableItemModel itemModel = dataList.get(position);
        Object dataObj = itemModel.tableObj;
        // The count is looked up by the object's id from the application object.
        if (dataObj != null && dataObj instanceof ChoiceModelInterface) {
            tableItemView.setUnreadNum(((CommonApplication) context.getApplicationContext())
                    .getUnreadCountById(((ChoiceModelInterface) dataObj).getId()));
        }
    }

    protected void setOnTableItemListener(TableItemView tableItemView) {
        tableItemView.itemView.setOnClickListener(onClickListener);
    }

    protected View getViewByLocation(int position) {
        // The holder type is chosen from the row model; storing the holder as the tag lets
        // populate and the click listener recover it.
        TableItemView tableItemView = TableItemViewHolderBase.getItemViewHolder(context, dataList.get(position));
        View v = tableItemView.itemView;
        v.setTag(tableItemView);
        if (onClickListener != null) {
            setOnTableItemListener(tableItemView);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every itemViewMode in use, since the list requires view types below this
        // count; the modes declared in TableItemModel reach 51, against 60.
        return TableItemModel.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).itemViewMode;
    }

}
