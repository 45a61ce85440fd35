/*
 * A view for group header rows. It inflates a layout with a single text view, shows the group's
 * name there, and uses the theme's group background attribute instead of the position-based
 * background.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.common.ResUtil;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGroup;

/**
 * 分组标题行
 */
public class TableItemGroupView extends TableItemView {

	protected TextView groupTxt;

	public TableItemGroupView(Context context, TableItem tableItem) {
		super(context, tableItem);
	}

	@Override
	protected View initItemView(TableItem tableItem) {
		itemView = LayoutInflater.from(context).inflate(R.layout.table_item_group_text, null);
		groupTxt = (TextView) itemView.findViewById(R.id.table_group_txt);
		return itemView;
	}

	@Override
	protected int getBackResID() {
		// The background comes from the theme attribute tableitem_group_sel, not from the row
		// position.
		return ResUtil.getResID(context, R.attr.tableitem_group_sel);
	}

	@Override
	public void setData(TableItem item) {
		// Items of any other type are ignored without error.
		if (item instanceof TableItemGroup) {
			groupTxt.setText(((TableItemGroup) item).name);
		}
	}
}
