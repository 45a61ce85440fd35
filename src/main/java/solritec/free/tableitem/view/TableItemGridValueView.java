/*
 * Shows a grid value cell: a single TextView from table_item_grid_value that displays a
 * GridValueItem's value.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGridValue;

public class TableItemGridValueView extends TableItemView {

	public TableItemGridValueView(Context context, TableItem tableItem) {
		super(context, tableItem);
	}
	
	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	protected View initItemView(final TableItem tableItem) {
		final LayoutInflater layoutInflater = LayoutInflater.from(context) ;
		// The cast requires the layout root to be a TextView, and setData repeats it when binding.
		itemView = (TextView) layoutInflater.inflate(R.layout.table_item_grid_value, null);
		return itemView;
	}
	
	public void setData(TableItem item) {
		// Non-GridValueItem items are skipped, so the cell keeps what it showed before.
		if (item instanceof TableItemGridValue.GridValueItem){
			TableItemGridValue.GridValueItem value = (TableItemGridValue.GridValueItem) item;
			((TextView)itemView).setText(value.value);
		}
	}
}
