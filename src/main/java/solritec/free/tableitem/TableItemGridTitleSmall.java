/*
 * A grid of small title cells drawn by TableItemGridTitleSmallView. Besides dropping inner lines,
 * it also turns off the inherited clickable flag.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemGridTitleSmallView;
import solritec.free.tableitem.view.TableItemView;

import java.util.List;

public class TableItemGridTitleSmall extends TableItemGrid {

	public TableItemGridTitleSmall(List<GridTitleSmallItem> dataList) {
		super(dataList);
		this.isAddInnerLine = false;
		// Unlike TableItemGridTitle, the whole row is also made non-clickable.
		this.clickable = false;
	}
	
	public static class GridTitleSmallItem extends TableItem {
		
		public String title;
				
		public GridTitleSmallItem(String title) {
			this.title = title;
		}
		
		@Override
		public TableItemView newView(Context context, ViewGroup parent) {
			return new TableItemGridTitleSmallView(context, this);
		}
	}
}
