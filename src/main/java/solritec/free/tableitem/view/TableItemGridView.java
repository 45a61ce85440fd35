/*
 * A row view that lays out several cell items side by side. Each cell gets its own TableItemView
 * with equal weight, optional divider lines between cells, a link back to this row and its column
 * index. On bind, the cells are rebuilt only if the cell count has changed, and then each cell is
 * bound with the row's position. Clicks go either to each cell, so the listener can tell which
 * column was hit, or to the whole row.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.free.commponent.R;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGrid;
import solritec.free.tableitem.view.util.DynamicShowHideTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行多格：各格等宽横排，格间可有分隔线；监听格子点击时各格报告自己的列号
 */
public class TableItemGridView extends TableItemView {

	protected LinearLayout gridLayout;
	protected List<TableItemView> cellViewList;
	protected boolean isListenGridItemClick;

	public TableItemGridView(Context context, TableItemGrid tableItem) {
		super(context, tableItem);
	}

	@Override
	protected View initItemView(TableItem tableItem) {
		itemView = LayoutInflater.from(context).inflate(R.layout.table_item_grid_layout, null);
		gridLayout = (LinearLayout) itemView.findViewById(R.id.table_grid_layout);
		cellViewList = new ArrayList<TableItemView>();
		TableItemGrid grid = (TableItemGrid) tableItem;
		// The flag is read once, when the view is built; a reused view keeps the setting of the
		// grid that created it.
		isListenGridItemClick = grid.isListenGridItemClick;
		addCellViews(grid);
		return itemView;
	}

	private void addCellViews(TableItemGrid grid) {
		// Clearing both first lets setData call this method again on a reused row without keeping
		// the old cells.
		gridLayout.removeAllViews();
		cellViewList.clear();
		int size = grid.getRowSize();
		for (int i = 0; i < size; i++) {
			// Dividers go before every cell except the first, so n cells get n - 1 lines.
			if (i > 0 && grid.isAddInnerLine) {
				View line = LayoutInflater.from(context).inflate(R.layout.table_item_grid_line, null);
				int lineWidth = context.getResources().getDimensionPixelSize(R.dimen.table_grid_line_dimen_ver);
				gridLayout.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			// Cells are read from grid.dataList for every index below getRowSize, so the list must
			// hold at least that many items.
			TableItemView cellView = grid.dataList.get(i).newView(context, gridLayout);
			cellView.gridParentView = this;
			cellView.columnIndex = i;
			// A width of 0 with weight 1 gives every cell an equal share of the row's width,
			// whatever its content.
			gridLayout.addView(cellView.itemView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			cellViewList.add(cellView);
		}
	}

	/**
	 * Returning -1 makes the base class choose the background from the row position.
	 */
	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	protected boolean isNeedSetUnreadNum() {
		return true;
	}

	/**
	 * The badge uses the grid layout's own stub id instead of the default one.
	 */
	@Override
	protected DynamicShowHideTextView getUnreadDynamicView() {
		if (unreadTxt == null)
			unreadTxt = new UnreadDynamicView(itemView, R.id.table_grid_layout_righttop_num);
		return unreadTxt;
	}

	@Override
	public void setData(TableItem item) {
		TableItemGrid grid = (TableItemGrid) item;
		// 复用的行格数不同时重建各格
		if (grid.getRowSize() != cellViewList.size()) {
			addCellViews(grid);
		}
		for (int i = 0; i < cellViewList.size(); i++) {
			// 各格的背景随所在行的位置交替
			cellViewList.get(i).bindData(grid.dataList.get(i), location);
		}
	}

	@Override
	public void setOnItemClickListener(View.OnClickListener listener) {
		// When cells listen for clicks, each cell view gets the listener;
		// OnTableItemClickBaseResult then reads the cell's column and moves up to this row.
		if (isListenGridItemClick) {
			for (TableItemView cellView : cellViewList) {
				cellView.itemView.setOnClickListener(listener);
			}
		} else {
			super.setOnItemClickListener(listener);
		}
	}
}
