/*
 * Shows a grid header cell: one TextView from table_item_grid_title filled with a GridTitleItem's
 * title, with its background resolved from the tableitem_title_sel theme attribute.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.common.ResUtil;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGridTitle;

public class TableItemGridTitleView extends TableItemView {
	public TableItemGridTitleView(Context context, TableItem tableItem) {
		super(context, tableItem);
	}

	@Override
	protected View initItemView(final TableItem tableItem) {
		final LayoutInflater layoutInflater = LayoutInflater.from(context) ;
		// This cast fails if the layout root is not a TextView, and setData relies on the same
		// fact.
		itemView = (TextView) layoutInflater.inflate(R.layout.table_item_grid_title, null);
		return itemView;
	}
	
	@Override
	protected int getBackResID() {
		return ResUtil.getResID(context, R.attr.tableitem_title_sel);
	}
	
	public void setData(TableItem item) {
		// Items of any other type leave the current text unchanged.
		if (item instanceof TableItemGridTitle.GridTitleItem){
			TableItemGridTitle.GridTitleItem title = (TableItemGridTitle.GridTitleItem) item;
			((TextView)itemView).setText(title.title);
		}
	}
}
