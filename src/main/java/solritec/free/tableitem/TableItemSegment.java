/*
 * A name/value row that also carries segment labels and ids, drawn by TableItemSegmentView. The
 * arrays are stored as given, and nothing checks that they match in length.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemSegmentView;
import solritec.free.tableitem.view.TableItemView;

public class TableItemSegment extends TableItemNameValue {

	//各分段的显示名称及对应的id
	public String[] segNameArr;
	public String[] segIdArr;
	
	/**
	 * Leaves both segment arrays null.
	 */
	public TableItemSegment(String name, CharSequence value) {
		this(name, value, null, null);
	}
	
	public TableItemSegment(String name, CharSequence value, String[] segNameArr, String[] segIdArr) {
		super(name, value);
		this.segNameArr = segNameArr;
		this.segIdArr = segIdArr;
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemSegmentView(context, this);
	}
}
