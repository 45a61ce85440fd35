/*
 * A click listener that maps a clicked view back to its table row. It reads the TableItemView
 * stored in the view's tag, takes the column from a grid cell and then moves up to that cell's
 * grid row. It checks the row position against the adapter and the item's clickable flag, and only
 * then calls onItemClick.
 */
package solritec.free.tableitem;

import android.view.View;

import solritec.free.tableitem.view.TableItemView;

/**
 * 表格项点击：找出被点的行（及格子所在的列）与其所属模型
 */
public abstract class OnTableItemClickBaseResult implements View.OnClickListener {

	protected TableItemAdapter adapter;

	public OnTableItemClickBaseResult(TableItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (!(v.getTag() instanceof TableItemView))
			return;
		TableItemView tableItemView = (TableItemView) v.getTag();
		int columnIndex = tableItemView.getColumnIndex();
		// For a grid cell, the column is read first; the row view then replaces the cell, so both
		// the position and the view passed on belong to the whole row.
		if (tableItemView.getGridParentView() != null) {
			tableItemView = tableItemView.getGridParentView();
		}
		int position = tableItemView.location;
		// A position that no longer exists, for example after the data list has shrunk, is ignored
		// instead of being read out of range.
		if (position < 0 || position >= adapter.getCount())
			return;
		TableItem tableItem = (TableItem) adapter.getItem(position);
		if (!tableItem.clickable)
			return;
		onItemClick(tableItemView, position, columnIndex, tableItem, tableItem.tableItemModel);
	}

	/**
	 * @param tableItemView 被点击的行
	 * @param position 行号
	 * @param columnIndex 格子行中被点击格子的列号，其余为 0
	 * @param tableItem 被点击的表格项
	 * @param tableItemModel 表格项所属的模型，可能为 null
	 */
	public abstract void onItemClick(TableItemView tableItemView, int position, int columnIndex,
			TableItem tableItem, TableItemModelSuper tableItemModel);
}
