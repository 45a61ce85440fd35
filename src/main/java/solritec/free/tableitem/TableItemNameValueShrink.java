/*
 * A name-value item shown in TableItemNameValueShrinkView, which puts the name and value on one
 * line and shrinks the name's font when it is longer than five characters.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemNameValueShrinkView;
import solritec.free.tableitem.view.TableItemView;

/**
 * 名称与值在同一行
 */
public class TableItemNameValueShrink extends TableItemNameValue {

	public TableItemNameValueShrink(String name, CharSequence value) {
		super(name, value);
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemNameValueShrinkView(context, this);
	}
}
