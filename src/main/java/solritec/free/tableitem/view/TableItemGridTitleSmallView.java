/*
 * Shows a small grid title cell whose whole item view is one TextView from
 * table_item_grid_title_small, with its background taken from the tableitem_title_sel theme
 * attribute.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.common.ResUtil;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGridTitleSmall;

public class TableItemGridTitleSmallView extends TableItemView {
	public TableItemGridTitleSmallView(final Context context, final TableItem tableItem) {
		super(context, tableItem);
	}

	@Override
	protected View initItemView(final TableItem tableItem) {
		final LayoutInflater layoutInflater = LayoutInflater.from(context) ;
		// The layout root must be a TextView, because setData casts itemView again on each bind.
		itemView = (TextView) layoutInflater.inflate(R.layout.table_item_grid_title_small, null);
		return itemView;
	}
	
	@Override
	protected int getBackResID() {
		return ResUtil.getResID(context, R.attr.tableitem_title_sel);
	}
	
	public void setData(TableItem item) {
		// Other item types are ignored, leaving the text from the previous bind in place.
		if (item instanceof TableItemGridTitleSmall.GridTitleSmallItem){
			TableItemGridTitleSmall.GridTitleSmallItem titleSmall = (TableItemGridTitleSmall.GridTitleSmallItem) item;
			((TextView)itemView).setText(titleSmall.title);
		}
	}
}
