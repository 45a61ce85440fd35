/*
 * Binds DataCommonDB2 to menu_tab_rule_table for MenuTabRuleModel rows. After the base fill, it
 * loads the class named by each row's viewidandroid and stores it on the model.
 */
package com.zenmenia.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.MenuTabRuleModel;

import java.util.List;

/**
 * 菜单标签配置表
 */
public class DataMenuRuleDB extends DataCommonDB2<MenuTabRuleModel> {
	
	@Deprecated
	public DataMenuRuleDB(){
		super();
	}

	public DataMenuRuleDB(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "menu_tab_rule_table";
	}

	@Override
	public MenuTabRuleModel getDataModel() {
		return new MenuTabRuleModel();
	}
	
	@Override
	protected void fillModel(MenuTabRuleModel modelObj,Cursor cursor){
		super.fillModel(modelObj, cursor);
		modelObj.setCls(getClass(modelObj.viewidandroid));
	}
	
	/**
	 * Returns null when Class.forName throws, including for a null name; the exception is printed
	 * and the row is still returned.
	 */
	public Class<?> getClass(String className){
		Class<?> cls = null;
		try {
			cls = Class.forName(className);
		} catch (Exception e) {
			CommonMethod.printException(e);
		}
		return cls;
	}

	public List<MenuTabRuleModel> getMenuShowModelList(){
		// Lists only rules whose menuposition is not 0, ordered by ordernum.
		return getModelList("menuposition != 0", "ordernum",null);
	}
}
