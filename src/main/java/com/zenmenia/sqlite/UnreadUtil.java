package com.zenmenia.sqlite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.NumModel;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 未读数：read_log_table 中每行是一条未读记录（infoId 信息本身，infoType 所属菜单类型，
 * infoLinkId 所属的主信息），看过后删除。删除在后台线程进行，完成后广播 Refresh_Num_Action
 */
public class UnreadUtil {
	public static final String Refresh_Num_Action = "Refresh_Num_Action";

	/** 删除按顺序在一个后台线程中执行 */
	private static final ExecutorService deleteExecutor = Executors.newSingleThreadExecutor();

	private Context context;
	private DataReadLogDB readLogDB;

	public UnreadUtil(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.readLogDB = new DataReadLogDB(this.context);
	}

	/**
	 * 全部未读数
	 */
	public int getUnreadCount() {
		return count(null, null);
	}

	/**
	 * 某条信息的未读数：它本身及挂在它下面的未读（如它的评论）
	 */
	public int getUnreadCountById(String id) {
		return count("infoId = ? or infoLinkId = ?", new String[] { String.valueOf(id), String.valueOf(id) });
	}

	/**
	 * 各类型（菜单）的未读数，msgNum 为消息的未读数
	 */
	public NumModel getUnreadNumModel() {
		NumModel numModel = new NumModel();
		numModel.numTypeMap = readLogDB.getReadLogGroupByType();
		numModel.msgNum = getNumFromMap(numModel.numTypeMap, "message");
		return numModel;
	}

	/**
	 * 从未读数表中取 key 的未读数，表或键不存在时为 0
	 */
	public static int getNumFromMap(Map<String, Integer> numMap, String key) {
		if (numMap == null || key == null) {
			return 0;
		}
		Integer num = numMap.get(key);
		return num == null ? 0 : num;
	}

	/**
	 * 在后台删除这条信息本身的未读记录
	 */
	public void deleteUnreadLogByInfoIdAsync(final String infoId) {
		deleteAsync(new Runnable() {
			@Override
			public void run() {
				readLogDB.deleteReadLogByInfoId(infoId);
			}
		});
	}

	/**
	 * 在后台删除挂在这条主信息下的全部未读记录
	 */
	public void deleteUnreadLogByLinkIdAsync(final String linkId) {
		deleteAsync(new Runnable() {
			@Override
			public void run() {
				readLogDB.deleteReadLogByLinkId(linkId);
			}
		});
	}

	/**
	 * 清除全部未读并广播
	 */
	public void deleteReadLogAllAndBroadCast() {
		readLogDB.deleteAll();
		notifyDataChanged();
	}

	/**
	 * 广播未读数已变化，显示未读数的界面据此刷新
	 */
	public void notifyDataChanged() {
		context.sendBroadcast(new Intent(Refresh_Num_Action));
	}

	private void deleteAsync(final Runnable delete) {
		deleteExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					delete.run();
				} catch (Exception e) {
					CommonMethod.printException(e);
				}
				notifyDataChanged();
			}
		});
	}

	private int count(String where, String[] args) {
		Cursor cursor = DBHelper.getInstance(context).getWritableDatabase()
				.query("read_log_table", new String[] { "count(*)" }, where, args, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
