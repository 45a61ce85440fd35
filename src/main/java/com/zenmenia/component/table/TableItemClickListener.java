/*
 * Base click handler for table rows: it recovers the row holder from the clicked view's tag, looks
 * up the model at the holder's location in the attached adapter, and forwards the click to
 * onItemClick unless the model is marked not clickable. adapter must be set, as
 * setOnItemClickListener does, before any click arrives. Any exception, including one thrown by
 * onItemClick, is logged and dropped.
 */
package com.zenmenia.component.table;

import android.view.View;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.component.table.view.TableItemView;

public abstract class TableItemClickListener implements View.OnClickListener {
    public TableBaseAdapter adapter;

    public TableItemClickListener() {
    }

    @Override
    public void onClick(View v) {
        try {
            TableItemView viewHolder = (TableItemView) v.getTag();
            TableItemModel tableItemModel = adapter.getDataList().get(viewHolder.location);
            if (!tableItemModel.clickable) {
                return;
            }
            onItemClick(tableItemModel, viewHolder.location, getColumnPosition());
        } catch (Exception e) {
            CommonMethod.printException(e);
        }
    }

    /**
     * Subclasses can override this to report a column; the base always passes 0.
     */
    protected int getColumnPosition() {
        return 0;
    }

    public abstract void onItemClick(TableItemModel tableItemModel, int location, int columnLocation) throws Exception;

}
