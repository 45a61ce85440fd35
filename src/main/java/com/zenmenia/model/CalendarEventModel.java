/*
 * Calendar event record that renders either as one summary item or as a detail table. Both forms
 * take their type label and icon from eventtype, and their picture from a PhotoModel built lazily
 * from eventphoto. The label, icon and photo are cached in private fields on first use, so
 * changing eventtype or eventphoto afterwards does not change them.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.component.tableitem.TableItemPhoto;
import com.zenmenia.component.tableitem.TableItemPhotoInfo;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;
import com.zenmenia.component.tableitem.UnreadNumBase;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValueBig;
import solritec.free.tableitem.TableItemNameValueShrink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CalendarEventModel extends TableItemModelBase implements Serializable{
	private static final long serialVersionUID = 9094930932651102825L;
	public static String formType() {return "calendarevent";}
	//假日
	public static final int HolidayEventType = 1;
	//工作日
	public static final int WorkdayEventType = 2;
//	生日
	public static final int BirthdayEventType = 3;
//	家长开会
	public static final int ParentsMeetingEventType = 4;
//	出外旅游
	public static final int TravelEventType = 5;
//	家长开放周
	public static final int ParentsOpenWeekEventType = 6;
//	其他事件
	public static final int OtherEventType = 7;
	
	
	public String objuid;
	public String modifytime;
	public int modifytype;
	
	public String eventtitle;
	public String eventdesc;
	public String eventphoto;
	public int eventtype;
	public String begindate;
	public String finishdate;
	public int ordernum;
	public int isautoremind;
	
	//自行定义字段
	public String sendStatus_mobile;
	public int gradetype;
	
	private int eventTypeIcon;
	private String eventTypeStr;
	private PhotoModel photoModel;
	@Override
	public List<PhotoModel> getPhotoList() {
		return null;
	}
	@Override
	public void setPhotoList(List<PhotoModel> photoList) {
	}
	@Override
	public String getName4TableItem(CommonApplication context) {
		return eventtitle;
	}
	/**
	 * The summary shows the photo, the title with the type label in brackets, the description and
	 * the date range; its default icon is the type icon, and it keeps a reference back to this
	 * model.
	 */
	public TableItem getTableItemIntro(Application app) {
		PhotoModel photo = getPhotoModel();
		TableItemPhotoInfo item = new TableItemPhotoInfo(photo, eventtitle+"["+getEventTypeStr()+"]", eventdesc, begindate+"至"+finishdate);
		item.iconDefaultRes = getEventIconRes();
		item.setUnreadNum(new UnreadNumBase(item, (CommonApplication)app));
		item.tableItemModel = this;
		return item;
	}
	@Override
	public List<TableItem> getTableItemList(Application app) {
		CommonApplication context = (CommonApplication)app;
		List<TableItem> rsult = new ArrayList<TableItem>();
		// The title row gets only the event title, since this model has no count field to pass.
		TableTitleItemUnreadNum titleTablItem = new TableTitleItemUnreadNum(app, this.getName4TableItem(context));
		rsult.add(titleTablItem);
		TableItemNameValueShrink eventType = new TableItemNameValueShrink("事件类型", getEventTypeStr());
		rsult.add(eventType);
		TableItemNameValueBig eventBeginFinish = new TableItemNameValueBig("起止时间", begindate+" 至 "+finishdate);
		rsult.add(eventBeginFinish);
		TableItemNameValueShrink eventContent = new TableItemNameValueShrink("事件描述", eventdesc);
		rsult.add(eventContent);
		// The photo row is added only when eventphoto is non-empty, wrapping the single PhotoModel
		// in a one-element list.
		if(this.getPhotoModel()!=null){
			TableItemPhoto photoTableItem = new TableItemPhoto("活动图片",  Arrays.asList(this.getPhotoModel()));
			rsult.add(photoTableItem);
		}
		return rsult;
	}
	public void fillJson(JSONObject jobj) {
		ObserveModel.fillJson(this.getClass(), this, jobj);
	}
	public int getEventIconRes(){
		// Resolves once: for eventtype 3 the birthday drawable is stored, and later calls return
		// the cached value; Android resource IDs are nonzero, so 0 marks an empty cache.
		if(eventTypeIcon == 0){
			switch (eventtype) {
			case HolidayEventType:
				eventTypeIcon = R.drawable.fangjia;
				break;
			case WorkdayEventType:
				eventTypeIcon = R.drawable.shangke;
				break;
			case BirthdayEventType:
				eventTypeIcon = R.drawable.birthday1;
				break;
			case ParentsMeetingEventType:
				eventTypeIcon = R.drawable.kaihui;
				break;
			case TravelEventType:
				eventTypeIcon = R.drawable.chuyou;
				break;
			case ParentsOpenWeekEventType:
				eventTypeIcon = R.drawable.jiazhangzhou;
				break;
			default:
				eventTypeIcon = R.drawable.calendareventdefaulticon;
				break;
			}
		}
		return eventTypeIcon;
	}
	public String getEventTypeStr(){
		// Same lazy pattern as the icon: null means no label chosen yet, and codes outside 1 to 6
		// get the other label.
		if(eventTypeStr == null){
			switch (eventtype) {
			case HolidayEventType:
				eventTypeStr = "节假日";
				break;
			case WorkdayEventType:
				eventTypeStr = "工作日";
				break;
			case BirthdayEventType:
				eventTypeStr = "生日";
				break;
			case ParentsMeetingEventType:
				eventTypeStr = "家长会";
				break;
			case TravelEventType:
				eventTypeStr = "外出旅游";
				break;
			case ParentsOpenWeekEventType:
				eventTypeStr = "家长开放周";
				break;
			default:
				eventTypeStr = "其他";
				break;
			}
		}
		return eventTypeStr;
	}
	@Override
	public String getName() {
		return eventtitle;
	}
	@Override
	public String getId() {
		return objuid;
	}
	public PhotoModel getPhotoModel() {
		// On the first call, builds the PhotoModel with eventphoto as its server key and a cache
		// path from MediaCommon; when eventphoto is null or empty it returns null and tries again
		// on the next call.
		if(photoModel == null){
			if(eventphoto!=null&&eventphoto.length()>0){
				photoModel = new PhotoModel();
				photoModel.serverKey = eventphoto;
				photoModel.setPath(MediaCommon.getPhotoCachePath(eventphoto));
			}
		}
		
		return photoModel;
	}
}
