/*
 * Data access for record_table, built on DataCommonDB2 with RecordModel as the row model.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;

import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.model.RecordModel;

public class DataRecordDB extends DataCommonDB2<RecordModel>{
	@Deprecated
	public DataRecordDB(){
		super();
	}
	
	public DataRecordDB(Context context) {
		super(context);
	}
	/**
	 * The incoming recordpath holds the server key. It is copied to serverkey first, then
	 * recordpath is rebuilt as MediaCommon.Record_PATH + key + ".amr", so key k1 gives Record_PATH
	 * + "k1.amr".
	 */
	@Override
	protected void customContentValues(ContentValues values) throws Exception {
		String serverkey = values.getAsString("recordpath");
		values.put("serverkey", serverkey);
		
		values.put("recordpath", MediaCommon.Record_PATH + serverkey + ".amr");
		
		super.customContentValues(values);
	}
	
	@Override
	public String getTableName() {
		return "record_table";
	}
	@Override
	public RecordModel getDataModel() {
		return new RecordModel();
	}
}
