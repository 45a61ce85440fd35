/*
 * Identifies a kindergarten by uid, with a name and logo; getTableItemList always returns a new
 * empty list.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.table.TableItemModel;

import java.util.ArrayList;
import java.util.List;

public class KinderGartenModel implements ListTableModelBase {
	public String objuid;
	public String kglogo;
	public String kgname;

	public String getName() {
		return kgname;
	}
	public String getId() {
		return objuid;
	}
	public List<TableItemModel> getTableItemList(CommonApplication commonApplication) {
		List<TableItemModel> itemList = new ArrayList<TableItemModel>();
		return itemList;
	}
}
