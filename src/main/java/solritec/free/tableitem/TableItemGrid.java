/*
 * A table item holding a list of child items that TableItemGridView lays out as a grid. Subclasses
 * change the two flags in their constructors to choose inner lines and per-cell click handling.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemGridView;
import solritec.free.tableitem.view.TableItemView;

import java.util.List;

public class TableItemGrid extends TableItem {

	public boolean isListenGridItemClick = false;
	public boolean isAddInnerLine = true;
	public List<? extends TableItem> dataList;
	
	public TableItemGrid(List<? extends TableItem> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * Counts dataList entries, so dataList must be non-null when this is called.
	 */
	public int getRowSize() {
		return dataList.size();
	}
		
	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemGridView(context, this);
	}
}
