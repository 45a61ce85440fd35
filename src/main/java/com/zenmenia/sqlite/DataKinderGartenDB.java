/*
 * Binds the generic DataCommonDB2 layer to kindergarten_table, supplying its table name and a new
 * KinderGartenModel for each row built.
 */
package com.zenmenia.sqlite;

import android.content.Context;

import com.zenmenia.model.KinderGartenModel;

public class DataKinderGartenDB extends DataCommonDB2<KinderGartenModel> {

	public DataKinderGartenDB(Context context){
		super(context);
	}
	
	@Deprecated
	public DataKinderGartenDB(){
		super();
	}
	
	@Override
	public String getTableName(){
		return "kindergarten_table";
	}

	@Override
	public KinderGartenModel getDataModel() {
		return new KinderGartenModel();
	}

}
