/*
 * Describes one menu tab by id, name, order, position, icon and view identifier, plus an Activity
 * class attached later through setCls.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.table.TableItemModel;

import java.util.List;

public class MenuTabRuleModel implements ListTableModelBase {
	private Class<?> cls;
	public String menuid;
	public String menuname;
	public int ordernum;
	public int moditytype;
	public String objuid;
	public int menuposition;
	public String viewidandroid;
	public String menuicon;

	public List<TableItemModel> getTableItemList(CommonApplication commonApplication) {
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}

	public Class<?> getClass4Activity() {
		return cls;
	}
	public void setCls(Class<?> cls) {
		this.cls = cls;
	}
	public String getName() {
		return menuname;
	}
	public String getId() {
		return objuid;
	}
}
