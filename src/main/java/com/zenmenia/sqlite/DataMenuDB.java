/*
 * Stores menus in menu_table and returns them as MenuModel objects. insertMenu writes each server
 * element with replace. getMenuByEndDate joins comment_table for reply counts, filters by end
 * date, orders by date descending and pages. getMenu_only and getMenuList_only read the table
 * alone through getMenuModel. Every path builds its models with fillModel.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.MenuModel;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataMenuDB extends DataBaseDB {

	public DataMenuDB(Context context) {
		super(context);
	}

	/**
	 * 保存服务器返回的食谱到menu_table
	 */
	public Long insertMenu(JSONArray array) {
		long id = 0;
		// Each element has its own try, so a failing element is skipped; the result is the last
		// replace's row id, or 0.
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("menuId", CommonMethod.getJsonString(obj, "objuid", ""));
				cv.put("dinner", CommonMethod.getJsonString(obj, "dinner", ""));
				cv.put("addmeat", CommonMethod.getJsonString(obj, "addmeat", ""));
				cv.put("addmeat2", CommonMethod.getJsonString(obj, "addmeat2", ""));
				cv.put("breakfast",CommonMethod.getJsonString(obj, "breakfast", ""));
				cv.put("lunch", CommonMethod.getJsonString(obj, "lunch", ""));
				// The default "" is shorter than 10 characters. A menu without menudate throws
				// here and is skipped; the remaining elements are still stored.
				cv.put("date", CommonMethod.getJsonString(obj, "menudate", "")
						.substring(0, 10));
				id = db.replace("menu_table", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * 根据endDate获取食谱列表
	 */
	public List<MenuModel> getMenuByEndDate(String date) {
		List<MenuModel> mList = new ArrayList<MenuModel>();
		MenuModel model = new MenuModel();
		StringBuffer sb = new StringBuffer();
		// "where 1=1" lets the optional date clause start with " and "; the left join with
		// count(b.commentid) gives 0 replies for menus without comments.
		sb.append("select a.*,count(b.commentid ) replycount from ")
		  .append("menu_table")
		  .append(" as a left join ").append("comment_table")
		  .append(" as b on a.menuId  = b.linkid where 1=1 ");
		String[] selectionArgs = null;
		if(date != null && date.length()>0){
			// Dates compare as strings, so yyyy-MM-dd values on or before date match; a null or
			// empty date returns all menus.
			sb.append(" and a.date <= ?");
			selectionArgs = new String[] { date };
		}
		sb.append(" group by a.menuId order by a.date desc");
		
		/**分页查询*/
		if(isLimitQuery){
			sb.append(" limit ").append(begin).append(",").append(size);
		}
		
		Cursor cursor = db.rawQuery(sb.toString(),selectionArgs);
		while (cursor.moveToNext()) {
			model = fillModel(cursor);
			// replycount exists only in this joined query, which is why fillModel leaves num
			// unset.
			model.num = cursor.getString(cursor.getColumnIndex("replycount"));
			mList.add(model);
		}
		cursor.close();
		return mList;
	}

	/**
	 * Reads fixed positions: 0 id, 1 dinner, 2 addmeat, 3 breakfast, 4 lunch, 5 date, 6 note, 8
	 * addmeat2, with index 7 unread. It suits both the joined and plain queries because a.* puts
	 * menu_table's columns first.
	 */
	public MenuModel fillModel(Cursor cursor) {
		MenuModel model = new MenuModel();
		model.id = cursor.getString(0);
		model.dinner = cursor.getString(1);
		model.addmeat = cursor.getString(2);
		model.breakfast = cursor.getString(3);
		model.lunch = cursor.getString(4);
		model.date = cursor.getString(5);
		model.week = DateUtil.getWeek(model.date);
		model.note = cursor.getString(6);
		model.addmeat2 = cursor.getString(8);
		return model;
	}

	public MenuModel getMenu_only(String menuId) {
		// Returns an empty MenuModel rather than null when no menu has this id.
		String whereSql = "menuId" + " = ?";
		List<MenuModel> mList = getMenuModel(whereSql, new String[] { menuId });
		MenuModel menuModel;
		if (mList.isEmpty()) {
			menuModel = new MenuModel();
		} else {
			menuModel = mList.get(0);
		}
		return menuModel;
	}
	
	public List<MenuModel> getMenuList_only(String ... menuIds) {
		// The ids are put into the SQL by CommonMethod.buildInSql, not bound as arguments.
		String whereSql = "menuId in"+CommonMethod.buildInSql(menuIds);
		return getMenuModel(whereSql);
	}

	private List<MenuModel> getMenuModel(String whereSql) {
		return getMenuModel(whereSql, null);
	}

	private List<MenuModel> getMenuModel(String whereSql, String[] selectionArgs) {
		List<MenuModel> mList = new ArrayList<MenuModel>();
		Cursor cursor = db.query("menu_table", null, whereSql,selectionArgs,null,null,null);
		while (cursor.moveToNext()) {
			mList.add(fillModel(cursor));
		}
		cursor.close();
		return mList;
	}
}
