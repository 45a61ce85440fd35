/*
 * A view for title rows. It shows the title, an optional reply-count line and the base class's
 * unread badge, on a background taken from a theme attribute.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.common.ResUtil;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemTitle;

/**
 * 标题行：标题、回复数、未读角标
 */
public class TableItemTitleView extends TableItemView {

	protected TextView titleTxt;
	protected TextView replyNumTxt;

	public TableItemTitleView(Context context, TableItem tableItem) {
		super(context, tableItem);
	}

	@Override
	protected View initItemView(TableItem tableItem) {
		itemView = LayoutInflater.from(context).inflate(R.layout.table_item_title, null);
		titleTxt = (TextView) itemView.findViewById(R.id.table_item_title_txt);
		replyNumTxt = (TextView) itemView.findViewById(R.id.table_item_reply_num);
		return itemView;
	}

	@Override
	protected int getBackResID() {
		return ResUtil.getResID(context, R.attr.tableitem_title_sel);
	}

	/**
	 * Enabling this makes bindData show the item's unread number whenever it is above zero.
	 */
	@Override
	protected boolean isNeedSetUnreadNum() {
		return true;
	}

	@Override
	public void setData(TableItem item) {
		// Other item types leave the text views unchanged.
		if (!(item instanceof TableItemTitle)) {
			return;
		}
		TableItemTitle title = (TableItemTitle) item;
		titleTxt.setText(title.title);
		// A null or empty reply count is shown as 0 after the prefix.
		if (title.isNeedSetReply) {
			replyNumTxt.setVisibility(View.VISIBLE);
			replyNumTxt.setText("回复 " + (title.replyNum == null || title.replyNum.length() == 0 ? "0" : title.replyNum));
		} else {
			// GONE is used instead of INVISIBLE, so the line takes no space when replies are
			// turned off.
			replyNumTxt.setVisibility(View.GONE);
		}
	}
}
