package com.zenmenia.component.tableitem;

import com.melleno.component.model.ChoiceModelInterface;
import com.zenmenia.application.CommonApplication;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.UnreadInterface;

/**
 * 表格项的未读数：按所属模型的 id 读取（读取后即视为已读）。
 * 模型在生成表格项之后才设置，所以每次显示时再取
 */
public class UnreadNumBase implements UnreadInterface {

	protected TableItem tableItem;
	protected CommonApplication application;

	public UnreadNumBase(TableItem tableItem, CommonApplication application) {
		this.tableItem = tableItem;
		this.application = application;
	}

	@Override
	public int getUnreadNum() {
		Object model = tableItem.tableItemModel;
		if (model instanceof ChoiceModelInterface) {
			return application.getUnreadCountById(((ChoiceModelInterface) model).getId());
		}
		return 0;
	}
}
