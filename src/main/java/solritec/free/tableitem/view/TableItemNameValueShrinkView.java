/*
 * Binds a TableItemNameValue to a name text view and a value text view taken from an inflated
 * layout; subclasses change the layout by overriding getLayoutId. After each bind, ShrinkTextView
 * reduces the name's font size when needed. The value is either limited to eight lines with an
 * ellipsis or shown in full.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValue;

/**
 * 名称与值在同一行；名称过长时缩小字号
 */
public class TableItemNameValueShrinkView extends TableItemView {

	/** 限制显示时值最多显示的行数 */
	public static final int LIMIT_LINES = 8;

	protected TextView nameTxt;
	protected TextView valueTxt;

	public TableItemNameValueShrinkView(Context context, TableItem tableItem) {
		super(context, tableItem);
		// nameTxt is only set inside initItemView, which the base constructor runs, so the
		// shrinker can only be created after super() returns.
		shrinkView = new ShrinkTextView(nameTxt);
	}

	/**
	 * This is called from the base constructor before this class's fields are initialized, so
	 * overrides must not depend on subclass fields.
	 */
	protected int getLayoutId() {
		return R.layout.table_item_namevalue_text;
	}

	@Override
	protected View initItemView(TableItem tableItem) {
		itemView = LayoutInflater.from(context).inflate(getLayoutId(), null);
		nameTxt = (TextView) itemView.findViewById(R.id.table_name_txt);
		valueTxt = (TextView) itemView.findViewById(R.id.table_value_txt);
		return itemView;
	}

	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	public void setData(TableItem item) {
		TableItemNameValue nameValue = (TableItemNameValue) item;
		nameTxt.setText(nameValue.name);
		valueTxt.setText(nameValue.value);
		// 限制显示时过长的内容以省略号结尾
		if (nameValue.isLimitShowSize) {
			valueTxt.setMaxLines(LIMIT_LINES);
			valueTxt.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			// Both the line limit and the ellipsis are reset, because a reused view may still
			// carry the limit set for an earlier item.
			valueTxt.setMaxLines(Integer.MAX_VALUE);
			valueTxt.setEllipsize(null);
		}
	}
}
