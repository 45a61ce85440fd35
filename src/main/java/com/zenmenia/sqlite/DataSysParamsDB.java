package com.zenmenia.sqlite;

import android.content.Context;

import com.zenmenia.model.SysParamsModel;

/**
 * 幼儿园系统参数表 sysparams_table（如 heartbeattime 心跳间隔分钟数）
 */
public class DataSysParamsDB extends DataCommonDB2<SysParamsModel> {

	@Deprecated
	public DataSysParamsDB() {
		super();
	}

	public DataSysParamsDB(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "sysparams_table";
	}

	@Override
	public SysParamsModel getDataModel() {
		return new SysParamsModel();
	}
}
