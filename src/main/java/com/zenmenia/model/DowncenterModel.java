/*
 * Holds one downloadable entry with its title, description, file type, modify info and grade, and
 * turns it into a single grid row for a table view. It carries no photos, so the photo getter
 * returns null and the setter discards its argument.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.tableitem.TableGridValueUnreadNum;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGridValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DowncenterModel extends TableItemModelBase implements Serializable {
	private static final long serialVersionUID = 9094930932651102825L;
	public String objuid;
	public String filename;
	public String filetype;
	public String downtitle;
	public String downdesc;
	public String modifytime;
	public String modifytype;
	public int gradetype;//年级
	
	public String getName() {
		return downtitle;
	}
	@Override
	public String getId() {
		return objuid;
	}
	
	public List<PhotoModel> getPhotoList() {
		return null;
	}
	public void setPhotoList(List<PhotoModel> photoList) {}
	@Override
	public String getName4TableItem(CommonApplication commonApplication) {
		return downtitle;
	}
	@Override
	public List<TableItem> getTableItemList(Application application) {
		List<TableItem> itemList = new ArrayList<TableItem>();
		// Grid cells appear in this order: file type, title, description. A null field is handed
		// to its cell as null.
		TableItem item = new TableGridValueUnreadNum(application, Arrays.asList(new TableItemGridValue.GridValueItem(filetype),new TableItemGridValue.GridValueItem(downtitle),new TableItemGridValue.GridValueItem(downdesc)));
		// Links the row back to this model instance.
		item.tableItemModel = this;
		itemList.add(item);
		return itemList;
	}
}
