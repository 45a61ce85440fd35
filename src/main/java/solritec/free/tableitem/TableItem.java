/*
 * The base of one list row or grid cell. Subclasses create their view in newView. The state shared
 * here is the clickable flag, the owning model and the unread count that TableItemView shows. The
 * unread count comes either from a fixed number or from an UnreadInterface, which is queried each
 * time the count is read.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemView;

/**
 * 表格中的一行（或一格）数据，由 newView 生成对应的显示界面
 */
public abstract class TableItem {

	/** 为 false 时点击不响应 */
	public boolean clickable = true;

	/** 该行所属的数据模型，点击时回传 */
	public TableItemModelSuper tableItemModel;

	private int unreadNum;
	private UnreadInterface unreadInterface;

	/**
	 * 生成显示该项的界面
	 */
	public abstract TableItemView newView(Context context, ViewGroup parent);

	/**
	 * 生成界面并填入本项数据，直接用于显示（如表头）
	 */
	public View newView2Show(Context context, ViewGroup parent) {
		// Bound as position 0, because a view shown on its own is not one of the adapter's rows.
		TableItemView tableItemView = newView(context, parent);
		tableItemView.bindData(this, 0);
		return tableItemView.itemView;
	}

	/**
	 * 设置固定的未读数，同时不再使用之前设置的未读数来源
	 */
	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
		this.unreadInterface = null;
	}

	/**
	 * 设置未读数来源，显示时再读取
	 */
	public void setUnreadNum(UnreadInterface unreadInterface) {
		// The fixed number is kept but is ignored while a source is set; calling setUnreadNum(int)
		// clears the source again.
		this.unreadInterface = unreadInterface;
	}

	/**
	 * 有未读数来源时从来源读取，否则为设置的固定值
	 */
	public int getUnreadNum() {
		if (unreadInterface != null) {
			return unreadInterface.getUnreadNum();
		}
		return unreadNum;
	}
}
