/*
 * Name-and-value row that inflates the same table_item_namevalue_text layout as
 * TableItemNameValueTextView and adds the name field, then the value field, to viewList, so slot 0
 * is the name and slot 1 is the value.
 */
package com.zenmenia.component.table.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.viewadapter.TextViewAdapter;

public class TableItemNameValueBigTextView extends TableItemView {

    protected TableItemNameValueBigTextView() {
    }

    @Override
    protected void getItemViewHolder(Context context, TableItemModel itemModel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.table_item_namevalue_text, null);
        TextView name = (TextView) itemView.findViewById(R.id.table_name_txt);
        TextView value = (TextView) itemView.findViewById(R.id.table_value_txt);
        viewList.add(new TextViewAdapter(name));
        viewList.add(new TextViewAdapter(value));
    }

}
