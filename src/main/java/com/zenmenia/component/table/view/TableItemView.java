package com.zenmenia.component.table.view;

import android.content.Context;
import android.view.View;

import com.zenmenia.R;
import com.zenmenia.common.ResUtil;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.viewadapter.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 itemViewMode 生成的一行界面，数据按顺序填入 viewList 中的各组件
 */
public abstract class TableItemView {

	public View itemView;
	/** 在列表中的行号，点击时使用 */
	public int location;
	protected List<ViewAdapter> viewList = new ArrayList<ViewAdapter>();

	protected TableItemView() {
	}

	/**
	 * 生成 itemView 并把各显示组件加入 viewList
	 */
	protected abstract void getItemViewHolder(Context context, TableItemModel itemModel);

	public void populateItemView(TableItemModel itemModel, int position, int count) {
		setBackGroundRes(itemModel, position, count);
		try {
			setDataToViewThrowExcept(itemModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 行背景：模型指定的优先；分组、表头用各自的主题背景，其余行深浅相间
	 */
	public void setBackGroundRes(TableItemModel itemModel, int location, int size) {
		int resId = itemModel.itemBackResId;
		if (resId == 0) {
			Context context = itemView.getContext();
			switch (itemModel.itemViewMode) {
			case TableItemModel.MODE_GROUP:
				resId = ResUtil.getResID(context, R.attr.tableitem_group_sel);
				break;
			case TableItemModel.MODE_GRID_TITLE:
			case TableItemModel.MODE_GRID_TITLE_SMALL:
				resId = ResUtil.getResID(context, R.attr.tableitem_title_sel);
				break;
			default:
				resId = ResUtil.getResID(context, (location & 1) == 0 ? R.attr.tableitem_center_tint_sel
						: R.attr.tableitem_center_color_sel);
				break;
			}
		}
		if (resId != 0) {
			itemView.setBackgroundResource(resId);
		}
	}

	/**
	 * rowDataList 依次填入各组件，缺少的显示默认值
	 */
	protected void setDataToViewThrowExcept(TableItemModel itemModel) throws Exception {
		for (int i = 0; i < viewList.size(); i++) {
			if (itemModel.rowDataList != null && i < itemModel.rowDataList.size()) {
				viewList.get(i).setValue(itemModel.rowDataList.get(i));
			} else {
				viewList.get(i).setDefaultValue();
			}
		}
	}

	/**
	 * 没有角标位置的行不显示未读数，格子行覆盖此方法
	 */
	public void setUnreadNum(int unreadNum) {
	}
}
