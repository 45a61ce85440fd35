/*
 * Holds a class activity and builds its display rows. These are a title with the time, class names
 * and unread count num, then name/value rows for name, content, place and notes, then a photo row
 * when photos exist. Every row that is a TableItemNameValue then has isLimitShowSize cleared.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.tableitem.TableItemPhoto;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValue;
import solritec.free.tableitem.TableItemNameValueShrink;

import java.util.ArrayList;
import java.util.List;

public class ActivityModel extends TableItemModelBase{
	public String id;
	public String name;
	public String time;
	public String position;
	public String content;
	public String num;
	public String classId;
	public String notice;
	public String note;
	public List<PhotoModel> photoList;
	
	@Override
	public List<TableItem> getTableItemList(Application app) {
		CommonApplication context = (CommonApplication)app;
		List<TableItem> rsult = new ArrayList<TableItem>();
		TableTitleItemUnreadNum titleTablItem = new TableTitleItemUnreadNum(app, this.getName4TableItem(context), num);
		rsult.add(titleTablItem);
		TableItemNameValueShrink actName = new TableItemNameValueShrink("活动名称", name);
		rsult.add(actName);
		TableItemNameValueShrink actContent = new TableItemNameValueShrink("活动内容", content);
		rsult.add(actContent);
		TableItemNameValueShrink actPosition = new TableItemNameValueShrink("活动地点", position);
		rsult.add(actPosition);
		TableItemNameValueShrink actNotice = new TableItemNameValueShrink("注意事项", notice);
		rsult.add(actNotice);
		if(this.getPhotoList()!=null&&this.getPhotoList().size()>0){
			TableItemPhoto photoTableItem = new TableItemPhoto("活动图片", this.getPhotoList());
			rsult.add(photoTableItem);
		}
		// Runs after every row is added, so any row of type TableItemNameValue gets
		// isLimitShowSize set to false.
		for(TableItem ti : rsult){
			if(ti instanceof TableItemNameValue){
				((TableItemNameValue) ti).isLimitShowSize = false;
			}
		}
		return rsult;
	}
	
	@Override
	public void setPhotoList(List<PhotoModel> photoList) {
		this.photoList = photoList;
	}
	@Override
	public List<PhotoModel> getPhotoList() {
		return photoList;
	}

	@Override
	public String getName() {
		return time;
	}
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getName4TableItem(CommonApplication context) {
		StringBuffer sbuf = new StringBuffer();
		// If classId is null, split throws and the empty catch returns only what was appended so
		// far: the time and a space.
		try{
			sbuf.append(time).append(" ");
			// classId is comma-separated; each non-empty ID is resolved to a name followed by a
			// space, so for "a,,b" the empty middle part is skipped and the result is the time,
			// the name of a and the name of b.
			String[] classIds = classId.split(",");
			for(String cid : classIds){
				if(cid==null||cid.length()==0){
					continue;
				}
				String className = context.getNameById(cid);
				sbuf.append(className).append(" ");
			}
		}catch(Exception e){
			
		}
		return sbuf.toString();
	}
}
