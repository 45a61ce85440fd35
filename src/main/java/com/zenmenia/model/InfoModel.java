/*
 * Holds one message or notice post and builds its table rows, choosing the layout from the numeric
 * msgType. A plain message becomes a title row with class names, subject, content and optional
 * photos; a notice becomes one large photo card with reply and unread counters. Helpers resolve
 * poster names through the application, caching them in poster, and turn HTML content into styled
 * text.
 */
package com.zenmenia.model;

import android.app.Application;
import android.content.Context;
import android.text.Html;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.ImgGetter;
import com.zenmenia.component.tableitem.TableItemPhoto;
import com.zenmenia.component.tableitem.TableItemPhotoBigInfo;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;
import com.zenmenia.component.tableitem.UnreadNumBase;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValueBig;
import solritec.free.tableitem.TableItemNameValueShrink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoModel extends TableItemModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String posterId;
	public String poster;
	public String prePosterId;
	public String preCommentId;

	public String content;
	public String path;
	public String linkType;
	public String linkId;
	public String contentAssist;
	public String classId;
	public String time;

	public String receiveArr;// 需要接受的班级的家长
	public String type;
	public String modifytime;
	public String num;

	public String msgType;//21 信息       22-30: 通知
	
	public List<PhotoModel> photoList;

	@Override
	public List<TableItem> getTableItemList(Application commonApplication) {
		List<TableItem> itemList = new ArrayList<TableItem>();
		try{
			CommonApplication application = (CommonApplication)commonApplication;
			// msgType 21 selects the message layout and 22 to 30 the notice layout. For example,
			// '25' gives a notice, while '20' or '31' leave the list empty. A null or non-numeric
			// msgType throws here; the exception is caught below, and the empty list is returned.
			int type = Integer.parseInt(msgType);
			if(type==21){//信息
				itemList = getInfoTableItemList(application);
			}else if(type>21 && type<31){//通知
				itemList = getNoticeTableItemList(application);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return itemList;
	}
	public List<TableItem> getNoticeTableItemList(CommonApplication application){
		List<TableItem> itemList = new ArrayList<TableItem>();
		PhotoModel photoModel =null;
		// Only the first photo is shown on the card; with no photos the card gets null.
		if(photoList!=null && photoList.size()>0){
			photoModel =photoList.get(0);
		}
		TableItemPhotoBigInfo item = new TableItemPhotoBigInfo(photoModel,
				title, application.getNameById(posterId),
				time, content);
		item.setReplyNum(num);
		item.setUnreadNum(new UnreadNumBase(item,application));
		itemList.add(item);
		return itemList;
	}
	public List<TableItem> getInfoTableItemList(CommonApplication application){
		List<TableItem> itemList = new ArrayList<TableItem>();
		itemList.add(new TableTitleItemUnreadNum(application, getName4TableItem(application),num));
		itemList.add(new TableItemNameValueShrink("主题", title));
		itemList.add(new TableItemNameValueBig("内容", content));
		if(getPhotoList()!=null && getPhotoList().size()>0){
			itemList.add(new TableItemPhoto("图片", getPhotoList()));
		}
		return itemList;
	}
	public String getItemTitle(CommonApplication application){
		// Stores the resolved name in poster as a side effect, so later getTitle calls reuse it.
		poster = application.getNameById(posterId);
		StringBuffer sb = new StringBuffer(poster);
		// With a previous poster the result reads 'A 回复 B', where A and B are the resolved names.
		if(prePosterId!=null && prePosterId.length()>0){
			sb.append(" 回复 ").append(application.getNameById(prePosterId));
		}
		return sb.toString();
	}
	public String getTitle(CommonApplication application){
		// Falls back from title to the cached poster. Only when that is also empty does it look
		// the name up and cache it.
		return (title==null || title.length()==0?
				(poster==null || poster.length()==0? poster=application.getNameById(posterId) : poster) :title);
	}

	public String getName() {
		return time;
	}

	public String getId() {
		return id;
	}

	public List<PhotoModel> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<PhotoModel> photoList) {
		this.photoList=photoList;
	}
	
	@Override
	public String getName4TableItem(CommonApplication commonApplication) {
		StringBuffer sb = new StringBuffer();
		try{
			sb.append(time).append(" ");
			// Each non-empty id adds its name plus a space, so 'c1,,c2' yields the time, name1 and
			// name2, each followed by a space. A null classId throws, and the exception is
			// swallowed, so the text built so far is returned.
			for(String c : classId.split(",")){
				if(c!=null&&c.length()!=0){
					sb.append(commonApplication.getNameById(c)).append(" ");
				}
			}
		}catch(Exception e){
		}
		return sb.toString();
	}
	public CharSequence getContentHasSmiley(Context context){
		// Html.fromHtml treats newlines as plain whitespace, so they become <br> tags. The
		// converted text is written back into content.
		content = content.replaceAll("\n", "<br>");
		CharSequence charSequence = Html.fromHtml(content,
				new ImgGetter(context), null);
		return charSequence;
	}

	public CharSequence getContentAssistHasSmiley(Context context){
		CharSequence charSequence = Html.fromHtml(contentAssist,
				new ImgGetter(context), null);
		return charSequence;
	}
}
