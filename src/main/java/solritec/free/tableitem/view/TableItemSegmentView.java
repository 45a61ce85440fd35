/*
 * Shows one table row with a name label and a SegmentBar of choices. initItemView loads the
 * segment names and ids from a TableItemSegment and applies the edit flag. setData then sets the
 * name and picks the selected segment from a TableItemNameValue's string value.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValue;
import solritec.free.tableitem.TableItemSegment;

/**
 * 可继承的，一行item的实现界面
 * 
 * 
 */
public class TableItemSegmentView extends TableItemView {

	protected SegmentBar segmentBar;
	protected TextView nameTxt;


	protected View editBtn;
	protected boolean isEdit;

	/**
	 * @param tableItem
	 */
	public TableItemSegmentView(Context context, TableItem tableItem) {
		// Rows built without the flag are editable.
		this(context, tableItem, true);
	}

	public TableItemSegmentView(Context context, TableItem tableItem, boolean isEdit) {
		super(context, tableItem);
		shrinkView = new ShrinkTextView(nameTxt);
		this.isEdit = isEdit;
	}

	/**
	 * 初始化各控件UI
	 * 
	 */
	@Override
	protected View initItemView(TableItem tableItem) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		itemView = layoutInflater.inflate(R.layout.table_item_segment, null);
		nameTxt = (TextView) itemView.findViewById(R.id.table_item_name);
		segmentBar = (SegmentBar) itemView.findViewById(R.id.table_item_segmentbar);
		TableItemSegment editItem = (TableItemSegment) tableItem;
		// The names and ids are given to the bar once here; setData chooses among them later.
		segmentBar.setValue(context, editItem.segNameArr, editItem.segIdArr);
		
		segmentBar.setEditabled(isEdit);
		return itemView;
	}


	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	public void setData(TableItem item) {
		// The item must be a TableItemNameValue whose value is a String; otherwise a cast throws.
		TableItemNameValue tableitem = (TableItemNameValue) item;
		nameTxt.setText(tableitem.name);
		segmentBar.setDefaultBarItem((String)tableitem.value);
	}

}
