/*
 * System parameter pair whose list name is the parameter value, not the parameter name, and whose
 * id is objuid. It builds no rows, because getTableItemList returns null.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.table.TableItemModel;

import java.util.List;

public class SysParamsModel implements ListTableModelBase {
    public String paraname, paravalue, objuid;
    public int modifytype;

    @Override
    public List<TableItemModel> getTableItemList(CommonApplication cApplication) {
        return null;
    }

    @Override
    public String getName() {
        return paravalue;
    }

    @Override
    public String getId() {
        return objuid;
    }
}
