/*
 * One timetable slot: a time range and its content, linked by linkuid and ordered by ordernum. Its
 * list name is the time range, and getTableItemList returns null.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.table.TableItemModel;

import java.util.List;

public class TimetableContentModel implements ListTableModelBase {
	public String timerange, content, objuid, linkuid;
	public int ordernum;
	public int modifytype;


	@Override
	public List<TableItemModel> getTableItemList(CommonApplication cApplication) {
		return null;
	}

    @Override
    public String getName() {
        return timerange;
    }

    @Override
    public String getId() {
        return objuid;
    }
}
