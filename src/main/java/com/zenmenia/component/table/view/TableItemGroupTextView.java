/*
 * Group header row that inflates table_item_group_text and registers its single TextView as the
 * only entry in viewList.
 */
package com.zenmenia.component.table.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.viewadapter.TextViewAdapter;

public class TableItemGroupTextView extends TableItemView {

    protected TableItemGroupTextView() {
    }

    @Override
    protected void getItemViewHolder(Context context, TableItemModel itemModel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.table_item_group_text, null);
        TextView name = (TextView) itemView.findViewById(R.id.table_group_txt);
        viewList.add(new TextViewAdapter(name));
    }

}
