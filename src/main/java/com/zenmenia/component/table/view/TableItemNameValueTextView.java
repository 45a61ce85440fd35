/*
 * Name-and-value row built from table_item_namevalue_text, with the name TextView at viewList slot
 * 0 and the value at slot 1. The static getHolder builds the same pair of text adapters from any
 * given layout, without creating an instance of this class.
 */
package com.zenmenia.component.table.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.viewadapter.TextViewAdapter;

public class TableItemNameValueTextView extends TableItemView {

    protected TableItemNameValueTextView() {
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
    
    /**
     * layoutId must contain both table_name_txt and table_value_txt; otherwise findViewById yields
     * null for the missing field.
     */
    public static TableItemViewHolderBase getHolder(Context context, int layoutId){
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(layoutId, null);
        TextView name = (TextView) itemView.findViewById(R.id.table_name_txt);
        TextView value = (TextView) itemView.findViewById(R.id.table_value_txt);
        return new TableItemViewHolderBase(itemView, new TextViewAdapter(name), new TextViewAdapter(value));
    }

}
