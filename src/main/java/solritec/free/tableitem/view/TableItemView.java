/*
 * The base of every row and cell view. The constructor builds the view through the subclass's
 * initItemView and stores this object in the view's tag, where the adapter and the click listener
 * read it back. bindData is the single entry point for showing an item: it records the position,
 * lets the subclass fill in the data, shrinks the name if a shrinker is set, applies a theme or
 * position-based background, and shows the unread badge when the subclass asks for it. Grid cells
 * also carry a link to their row and a column index.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.view.util.CustomBackResID;
import solritec.free.tableitem.view.util.DynamicShowHideTextView;

/**
 * 一个表格项的界面。子类在 initItemView 中生成界面，在 setData 中填入数据
 */
public abstract class TableItemView {

	protected Context context;
	public View itemView;
	/** 在列表中的行号 */
	public int location;
	/** 作为格子时，所在的行界面及其列号 */
	protected TableItemView gridParentView;
	protected int columnIndex;

	protected CustomBackResID customBackResID;
	protected ShrinkTextView shrinkView;
	protected DynamicShowHideTextView unreadTxt;

	public TableItemView(Context context, TableItem tableItem) {
		// context 须在 initItemView 之前设置，子类在其中要用到
		this.context = context;
		customBackResID = new CustomBackResID(context, CustomBackResID.BackAutoBorderType);
		// initItemView runs before the subclass's field initializers and constructor body, so any
		// field it sets must not have an initializer that would overwrite the value.
		itemView = initItemView(tableItem);
		// The tag links the Android view back to this object, and both getView and
		// OnTableItemClickBaseResult depend on it.
		itemView.setTag(this);
	}

	protected abstract View initItemView(TableItem tableItem);

	/**
	 * 背景资源；-1 表示按位置自动取背景
	 */
	protected abstract int getBackResID();

	public abstract void setData(TableItem item);

	/** 是否显示未读数 */
	protected boolean isNeedSetUnreadNum() {
		return false;
	}

	/**
	 * The badge is created lazily on first use and then kept, so each row view builds it at most
	 * once.
	 */
	protected DynamicShowHideTextView getUnreadDynamicView() {
		if (unreadTxt == null)
			unreadTxt = new UnreadDynamicView(itemView);
		return unreadTxt;
	}

	protected void setBackGroundCustom(TableItem tableItem, int location) {
		int resId = getBackResID();
		if (resId == -1) {
			resId = customBackResID.getBackRes(location);
		}
		setBackGround(resId);
	}

	protected void setBackGround(int resId) {
		// 0 表示不设背景，保留布局中的背景
		if (resId != 0) {
			itemView.setBackgroundResource(resId);
		}
	}

	/**
	 * 填入数据、背景、未读数，列表与表头都经此显示
	 */
	public void bindData(TableItem item, int location) {
		this.location = location;
		setData(item);
		// Shrinking runs after setData so that it measures the new name text.
		if (shrinkView != null) {
			shrinkView.shrink();
		}
		setBackGroundCustom(item, location);
		if (isNeedSetUnreadNum()) {
			// A count of zero or less hides the badge; the number is still passed as text.
			int num = item.getUnreadNum();
			getUnreadDynamicView().setData(num > 0, String.valueOf(num));
		}
	}

	/** 作为格子时所在的行界面，否则为 null */
	public TableItemView getGridParentView() {
		return gridParentView;
	}

	/** 作为格子时的列号，否则为 0 */
	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * 设置点击监听；格子行由子类分到各格
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		itemView.setOnClickListener(listener);
	}

	/**
	 * 名称过长时缩小字号，使名称不挤占值的位置
	 */
	public static class ShrinkTextView {
		/** 超过该字数即缩小 */
		private static final int MAX_NORMAL_LENGTH = 5;
		private final TextView textView;
		private final float normalSizePx;

		public ShrinkTextView(TextView textView) {
			this.textView = textView;
			this.normalSizePx = textView.getTextSize();
		}

		/**
		 * This runs after every bind and always starts from the size saved at construction, so
		 * repeated shrinks never compound.
		 */
		public void shrink() {
			CharSequence text = textView.getText();
			int length = text == null ? 0 : text.length();
			if (length > MAX_NORMAL_LENGTH) {
				// 按字数比例缩小，最小为原字号的七成
				float scale = Math.max(0.7f, (float) MAX_NORMAL_LENGTH / length);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSizePx * scale);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSizePx);
			}
		}
	}

	/**
	 * 右上角的未读数角标，首次显示时从布局中的 ViewStub 生成
	 */
	public class UnreadDynamicView extends DynamicShowHideTextView {
		private final View parentView;
		private final int stubId;

		public UnreadDynamicView(View itemView) {
			this(itemView, R.id.table_item_righttop_num);
		}

		public UnreadDynamicView(View itemView, int stubId) {
			this.parentView = itemView;
			this.stubId = stubId;
		}

		@Override
		protected TextView initView() {
			// The row layout needs a ViewStub with this id whose inflated root is a TextView;
			// otherwise the cast fails.
			View stub = parentView.findViewById(stubId);
			if (stub instanceof ViewStub) {
				return (TextView) ((ViewStub) stub).inflate();
			}
			// 布局中没有角标位置时，角标不显示
			return new TextView(context);
		}

		@Override
		protected void setData(CharSequence value) {
			view.setText(value);
		}
	}
}
