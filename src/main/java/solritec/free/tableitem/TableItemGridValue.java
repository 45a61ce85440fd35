/*
 * A grid of value cells, each GridValueItem holding one string drawn by TableItemGridValueView. It
 * keeps the base defaults: inner lines on, per-cell clicks off.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemGridValueView;
import solritec.free.tableitem.view.TableItemView;

import java.util.List;

public class TableItemGridValue extends TableItemGrid {

	public TableItemGridValue(List<GridValueItem> dataList) {
		super(dataList);
	}
	
	public static class GridValueItem extends TableItem {
		
		public String value;
				
		public GridValueItem(String value) {
			this.value = value;
		}
		
		@Override
		public TableItemView newView(Context context, ViewGroup parent) {
			return new TableItemGridValueView(context, this);
		}
	}
}
