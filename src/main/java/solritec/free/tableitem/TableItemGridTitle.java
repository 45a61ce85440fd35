/*
 * A grid of title cells; each GridTitleItem holds one string drawn by TableItemGridTitleView.
 * Inner lines are switched off for this grid.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemGridTitleView;
import solritec.free.tableitem.view.TableItemView;

import java.util.List;

public class TableItemGridTitle extends TableItemGrid {

	public TableItemGridTitle(List<GridTitleItem> dataList) {
		super(dataList);
		// Title rows drop the inner lines the base grid draws by default.
		this.isAddInnerLine = false;
	}
	
	public static class GridTitleItem extends TableItem {
		
		public String title;
				
		public GridTitleItem(String title) {
			this.title = title;
		}
		
		@Override
		public TableItemView newView(Context context, ViewGroup parent) {
			return new TableItemGridTitleView(context, this);
		}
	}
}
