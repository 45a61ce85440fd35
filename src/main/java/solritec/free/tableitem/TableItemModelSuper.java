/*
 * A model that, given the Application, builds the TableItem lists a screen shows: one general list
 * and one for an intro page.
 */
package solritec.free.tableitem;

import android.app.Application;

import java.util.List;

public interface TableItemModelSuper {
	
	/**
	 * 获取一般的item数据列表
	 * @param application
	 */
	List<TableItem> getTableItemList(Application application);
	
	/**
	 * 获取简单介绍页的item数据列表
	 * @param application
	 */
	List<TableItem> getTableItemIntroList(Application application);
}
