/*
 * A title row with an optional reply count, drawn by TableItemTitleView. The constructor sets
 * isNeedSetReply whenever a reply count is given.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemTitleView;
import solritec.free.tableitem.view.TableItemView;

public class TableItemTitle extends TableItem {

	public String title;
	public String replyNum;
	public boolean isNeedSetReply = false;
	
	public TableItemTitle(String title) {
		this(title, null);
	}
	
	public TableItemTitle(String title, String replyNum) {
		this.title = title;
		this.replyNum = replyNum;
		// Only null leaves the flag false, as the one-argument constructor does; an empty string
		// still sets it.
		if (replyNum != null) {
			this.isNeedSetReply = true;
		}
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemTitleView(context, this);
	}
}
