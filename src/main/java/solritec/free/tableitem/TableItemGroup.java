/*
 * A group header row that holds only a name; newView builds a TableItemGroupView, which shows the
 * name as the header text.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemGroupView;
import solritec.free.tableitem.view.TableItemView;

/**
 * 分组标题行
 */
public class TableItemGroup extends TableItem {

	public String name;

	public TableItemGroup(String name) {
		this.name = name;
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemGroupView(context, this);
	}
}
