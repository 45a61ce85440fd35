/*
 * Single-value row that inflates table_item_value_text and registers its one TextView as the only
 * entry in viewList, so the row binds to a single text field.
 */
package com.zenmenia.component.table.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.viewadapter.TextViewAdapter;

public class TableItemValueTextView extends TableItemView {

    protected TableItemValueTextView() {
    }

    @Override
    protected void getItemViewHolder(Context context, TableItemModel itemModel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.table_item_value_text, null);
        TextView value = (TextView) itemView.findViewById(R.id.table_value_txt);
        viewList.add(new TextViewAdapter(value));
    }
    
    
}
