package solritec.free.tableitem.view;

import android.content.Context;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.view.util.CustomBackResID;

public abstract class TableItemGridItemView extends TableItemView {
	public TableItemGridItemView(Context context, TableItem tableItem) {
		super(context, tableItem);
		// Every grid cell subclass replaces the inherited value with a CustomBackResID built with
		// BackAutoNoBorderType.
		customBackResID = new CustomBackResID(context, CustomBackResID.BackAutoNoBorderType);
	}
}
