/*
 * A name-value item for long content. It only changes the view to TableItemNameValueBigView, which
 * places the name above the value and turns off name shrinking.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemNameValueBigView;
import solritec.free.tableitem.view.TableItemView;

/**
 * 名称在上、值在下，用于较长的内容
 */
public class TableItemNameValueBig extends TableItemNameValue {

	public TableItemNameValueBig(String name, CharSequence value) {
		super(name, value);
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemNameValueBigView(context, this);
	}
}
