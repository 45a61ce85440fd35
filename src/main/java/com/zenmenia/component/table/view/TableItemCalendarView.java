/*
 * Grid row whose cells each show a calendar day as two texts, each in its own TextView, filled
 * from a TableItemModel stored as the cell's row item. The base class builds the grid with no top
 * line, one cell per row item, and each cell is bound from the matching entry of rowItemList.
 */
package com.zenmenia.component.table.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.viewadapter.ViewAdapter;

public class TableItemCalendarView extends TableItemGridBaseView {

    protected TableItemCalendarView() {
    }

    @Override
    protected void getItemViewHolder(Context context, TableItemModel itemModel) {
        // Passing false leaves the top-line stub uninflated.
        getTableItemTextHolder(context, itemModel, false);
    }

    @Override
    public ViewAdapter getItemView(LayoutInflater inflater, int location) {
        // A fresh cell layout is inflated for each grid position.
        View v = inflater.inflate(R.layout.table_item_calendar_item, null);
        TextView yangliTxt = (TextView) v.findViewById(R.id.table_item_calendar_date_yangli);
        TextView yinliTxt = (TextView) v.findViewById(R.id.table_item_calendar_date_nongli);
        return new CalendarViewAdapter(v, yangliTxt, yinliTxt);
    }

    class CalendarViewAdapter extends ViewAdapter {
        private View view;

        private TextView yangliTxt;

        private TextView yinliTxt;

        public CalendarViewAdapter(View v, TextView yangliTxt, TextView yinliTxt) {
            this.view = v;
            this.yangliTxt = yangliTxt;
            this.yinliTxt = yinliTxt;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void setValue(Object valueData) {
            // Other value types are ignored; the nested model must hold at least two texts, with
            // index 0 for the first field and index 1 for the second.
            if (valueData instanceof TableItemModel) {
                TableItemModel tableItemModel = (TableItemModel) valueData;
                yangliTxt.setText(tableItemModel.rowDataList.get(0));
                yinliTxt.setText(tableItemModel.rowDataList.get(1));
            }
        }

        @Override
        public void setDefaultValue() {
        }
    }

    @Override
    protected void setDataToViewThrowExcept(TableItemModel itemModel) throws Exception {
        // viewList was filled with one adapter per row item, so index i lines up with rowItemList;
        // a null item leaves that cell unchanged.
        for (int i = 0; i < viewList.size(); i++) {
            Object data = itemModel.rowItemList.get(i);
            if (data != null) {
                viewList.get(i).setValue(data);
            }
        }
    }

}
