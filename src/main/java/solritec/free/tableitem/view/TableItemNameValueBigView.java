/*
 * A variant of the shrink view that uses its own layout, with the name above the value; all data
 * binding is inherited.
 */
package solritec.free.tableitem.view;

import android.content.Context;

import com.free.commponent.R;

import solritec.free.tableitem.TableItem;

/**
 * 名称在上、值在下
 */
public class TableItemNameValueBigView extends TableItemNameValueShrinkView {

	public TableItemNameValueBigView(Context context, TableItem tableItem) {
		// The parent constructor inflates the layout through getLayoutId, so this class's override
		// already applies during that call.
		super(context, tableItem);
		// 名称独占一行，不必缩小
		shrinkView = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.table_item_namevalue_big;
	}
}
