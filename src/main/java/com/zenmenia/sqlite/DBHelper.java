/*
 * Manages the app's single SQLite database. getInstance lazily builds one shared helper and opens
 * it at once. On a fresh install, onCreate builds every table through crateTables. On a version
 * change, onUpgrade hands off to DBHelperUpgradeUtil, which reuses dropDBTable and crateTables.
 * Table names and send-status codes are public constants that table classes such as DataActTestDB
 * use when reading and writing rows. getInstance must run before clearDB, which works on the
 * shared dbHelper field. getTableNameAll reads sqlite_master and supplies the table list to both
 * clearDB and dropDBTable.
 */
package com.zenmenia.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenmenia.common.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper{
	//数据库名称
	public static final String dbName = "zenmeNia";
	//数据库版本，用于onUpgrade时使用
	public static final int dbVersion = 77;
	//表名及表的列名=====================================================================
	//个人的信息
	public static final String Table_Person = "person_table";
	//字典数据信息表
	public static final String Table_Dictionary = "dictionary_table";
	//宝宝信息表
	public static final String Table_Baby = "baby_table";
	//班级表的信息表
	public static final String Table_KinderGarten = "kindergarten_table";
	//课程表
	public static final String Table_Timetable = "timetable_table";
	//课程内容表
	public static final String Table_TimetableContent = "timetablecontent_table";
	//健康观察表
	public static final String Table_Observe = "observe_table";
	//宝宝记事信息表
	public static final String Table_Remind = "remind_table";
	//日程提醒
	public static final String Table_CalendarEvent = "calendarevent_table";
	//宝宝记录表
	public static final String Table_Record = "record_table";
	//宝宝作息信息表
	public static final String Table_Status = "status_table";
	//幻灯片表
	public static final String Table_Album = "photo_album";
	/**
	 * These two names are also written out literally in the CREATE TABLE statements in
	 * crateTables. Changing a constant here does not rename the table that gets created.
	 */
	public static final String Table_Photo = "photo_table";
	public static final String Table_Photo_Link = "photo_album_link";
	//消息表
	public static final String Table_Msg = "msg_table";
	//图片消息端
	public static final String Table_Msg_Photo = "msg_photo_table";
	//评论消息表
	public static final String Table_Comment = "comment_table";
	//菜单表
	public static final String Table_Menu = "menu_table";
	//周菜单表
	public static final String Table_Menu_Week = "menu_week_table";
	//教案表
	public static final String Table_Lesson = "lesson_table";
	//教案周计划
	public static final String Table_Lesson_Menu_Week = "lesson_menu_week_table";
	//阅读记录表
	public static final String Table_Read_Log = "read_log_table";
	//本地保存的幼儿园系统配置参数表
	public static final String Table_SysParams = "sysparams_table";
	//活动安排表
	public static final String Table_Activity = "activity_table";
	//周计划表
	public static final String Table_WeekReport = "weekreport_table";
	//下载中心表
	public static final String Table_Downcenter = "downcenter_table";
	//菜谱规则配置表
	public static final String Table_MenuRule = "menu_tab_rule_table";
	//宝宝作息规则配置表
	public static final String Table_Status_Rule = "status_rule_table";
	//常用词表
	public static final String Table_CommonPhrase = "useful_word_table";
	//每个班级某天最后一次作业的信息表
	public static final String Table_Homework = "homework_table";
	//教案配置表
	public static final String Table_Lesson_Rule = "lesson_rule_table";
	//考勤表
	public static final String Table_Attence = "attence_table";
	//最后加载配置数据的时间表
	public static final String Table_LastModify = "last_modify_table";
	//随集录入项配置表
	public static final String Table_Input_View_Rule = "input_view_rule_table";
	//身高体重信息表
	public static final String Table_Acttest = "acttest_table";
	//同步数据的类型常量=====================================================================
	//保存在本地，但最终没有发送到服务到
	public static final String Send_Status_Save = "0";
	//从服务端下载下来的数据，保持与服务端一致
	public static final String Send_Status_Normal = "1";
	//直接添加（或修改）到服务端，成功后即不用发送了
	public static final String Send_Status_InsertOrUpdate = "2";
	//需要删除到服务端
	public static final String Send_Status_Delete = "9";

	//已删除（或已存在）
	public static final int DELETEED = 1;
	//未读
	public static final int UNREAD = 1;
	
	/**
	 * Holds the application context, because getInstance passes getApplicationContext(). onUpgrade
	 * forwards it to the upgrade code, and DataActTestDB-style classes reach the application
	 * object through a context.
	 */
	public Context context;
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed helper
	 * to other threads, not a partly initialised one.
	 */
	public static volatile DBHelper dbHelper = null;
	
	/**
	 * Set to true only inside onUpgrade, so callers can tell that the schema was rebuilt during
	 * this open.
	 */
	public boolean isNeedReloadData;
	/**
	 * The constructor is private, so instances come only through getInstance. Every instance opens
	 * the same database name and version.
	 */
	private DBHelper(Context context) {
		super(context, dbName, null, dbVersion);
		this.context = context;
	}

	public static DBHelper getInstance(Context context) {
		 // The application context is used so that the long-lived singleton does not hold on to an
		 // Activity.
		 Context appCtx = context.getApplicationContext();
         if(dbHelper == null){
                 synchronized (DBHelper.class){
                         // This second null check inside the lock stops two threads that both saw
                         // null from each building a helper.
                         if (dbHelper == null){
                        	 dbHelper = new DBHelper(appCtx);
                        	 // Opening the writable database here forces onCreate or onUpgrade to
                        	 // run during the first getInstance call, rather than during whichever
                        	 // query comes first.
                        	 dbHelper.getWritableDatabase();
                         }
                 }
         }
		return dbHelper;
	}
	/**
	 * Closes the database and clears the singleton, so the next getInstance builds and opens a new
	 * helper. Any exception is printed and swallowed.
	 */
	public static void closeDBHelper(){
		try {
			dbHelper.close();
			dbHelper =null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Table creation lives in the static crateTables, so the upgrade path can rebuild the same
		// schema.
		crateTables(db, context);
	}
	/**
	 * Uses plain CREATE TABLE without IF NOT EXISTS, so it throws if any table already exists.
	 * Callers must run it on an empty database, either from onCreate or after dropDBTable.
	 */
	public static void crateTables(SQLiteDatabase db,Context context){
		//数据库表初始化操作的时候,在此次添加表===============================================================
		//个人的信息表
		db.execSQL(new StringBuffer("CREATE TABLE ")
			.append(Table_Person).append("(personId varchar PRIMARY KEY,")
			.append("name nvarchar,")
			.append("gender nvarchar,")
			.append("birthday nvarchar,")
			.append("photokey varchar,")
			.append("type nvarchar,")
			.append("teacherType varchar,")
			.append("sendStatus_mobile varchar default 1)")
		.toString());
		//字典数据信息表
		db.execSQL(new StringBuffer("CREATE TABLE ").append(Table_Dictionary).append("(")
				.append("dicId varchar PRIMARY KEY,")
				.append("name nvarchar)")
			.toString());
		
		//相册、图片及其关联表
		db.execSQL("CREATE TABLE photo_table (photoId varchar PRIMARY KEY,name nvarchar, creatTime varchar,path varchar,note nvarchar,serverKey varchar,filesendStatus_mobile varchar default 1,sendStatus_mobile varchar default 1,deleteFlag_ int default 0)");
		// photo_album_link ties a photo to an album through its photoId and albumId columns.
		db.execSQL("CREATE TABLE photo_album_link (photoLinkId varchar PRIMARY KEY, photoId varchar, albumId varchar,sendStatus_mobile varchar default 1,deleteFlag int default 0)");
		db.execSQL("CREATE TABLE photo_album (albumId varchar PRIMARY KEY, name nvarchar, creatTime varchar,note nvarchar,sendStatus_mobile varchar default 1,deleteFlag int default 0,albumtype int default 0)");
		//消息表
		db.execSQL("CREATE TABLE msg_table(msgId varchar(50) PRIMARY KEY,poster nvarchar(15),posterId varchar(50),title nvarchar(100),content nvarchar(500),type nvarchar(30),postTime nvarchar(50), photoPath varchar(80), linkId varchar(50), linkType varchar(50),receiveArr varchar,sendStatus_mobile varchar(2) default 1,msgType int,classId varchar,modifytime varchar)");
		//评论表
		db.execSQL("CREATE TABLE comment_table(commentId varchar PRIMARY KEY,poster nvarchar(15),posterIntro nvarchar(100),title nvarchar(100),content nvarchar(500),type nvarchar(30),postTime nvarchar(50), photoPath varchar(80), linkId varchar(50), linkType varchar(50),posterId varchar(50),sendStatus_mobile varchar(2) default 1,preCommentId varchar, prePosterId varchar)");
		//宝宝作息信息表
		StringBuffer sb = new StringBuffer();
		// The status table's sendStatus_mobile column defaults to Send_Status_Normal ("1"), so
		// rows inserted without a status count as in sync with the server.
		sb.append("CREATE TABLE ").append(Table_Status).append("(").append("statusId varchar PRIMARY KEY,")
		.append("babyId varchar,")
		.append("time nvarchar,")
		.append("photoPath nvarchar,")
		.append("posterId varchar,")
		.append("postTime nvarchar,")
		.append("sendStatus_mobile varchar default ")
		.append(Send_Status_Normal).append(",")
		.append("gradeType int");
		// Adds 25 generic text columns, named field0 through field24.
		for (int i = 0; i < 25; i++) {
			sb.append(", ").append("field").append(i).append(" nvarchar");
		}
		sb.append(")");
		db.execSQL(sb.toString());
		//老菜谱建表语句
		db.execSQL("CREATE TABLE menu_table(menuId varchar(50) PRIMARY KEY,dinner nvarchar(200),addmeat nvarchar(200),breakfast nvarchar(200),lunch nvarchar(200),date nvarchar(50),note nvarchar(200),weekId varchar(50),addmeat2 nvarchar)");
		
		//教案表
		sb = new StringBuffer();
		// The number of lesson columns comes from DataLessonDB.FieldSize. An installed database
		// only picks up a new count when dbVersion changes and the upgrade rebuilds the tables.
		sb.append("CREATE TABLE ").append(Table_Lesson).append("(")
				.append("lessonId varchar PRIMARY KEY,")
				.append("date nvarchar,")
				.append("note nvarchar,")
				.append("classId varchar,")
				.append("gradeId varchar,")
				.append("gradeType int ");
		// For example, a FieldSize of 3 would append ", lesson0 nvarchar, lesson1 nvarchar,
		// lesson2 nvarchar".
		for (int i = 0; i < DataLessonDB.FieldSize; i++) {
			sb.append(", ").append("lesson").append(i).append(" nvarchar");
		}
		sb.append(")");
		db.execSQL(sb.toString());
		
		//教案周计划表
		db.execSQL("CREATE TABLE " 
					+Table_Lesson_Menu_Week
					+"(weekId varchar(50),title nvarchar(200),subject nvarchar(200),planer nvarchar(50),grade nvarchar(50))"
				   );
		//图片消息表
		db.execSQL("CREATE TABLE msg_photo_table(photoId varchar(50),msgId nvarchar(50),ordernum int)");
		//阅读记录表
		db.execSQL("CREATE TABLE read_log_table(infoId varchar PRIMARY KEY,infoType varchar,infoLinkId varchar)");
		//活动表
		db.execSQL("CREATE TABLE activity_table(activityId varchar(50) PRIMARY KEY,name nvarchar,content nvarchar,time nvarchar,position nvarchar,note nvarchar,notice nvarchar,classId varchar)");
		//宝宝记事信息表
		db.execSQL("CREATE TABLE " + Table_Remind + "(remindId varchar(50) PRIMARY KEY," 
				+ "babyId varchar,"
				+ "type nvarchar," 
				+ "title nvarchar," 
				+ "content nvarchar,"
				+ "time nvarchar,"
				+ "note nvarchar," 
				+ "isRemind1 int," 
				+ "isRemind3 int,"
				+ "isRemind7 int," 
				+ "isRemind30 int,"
				+ "sendStatus_mobile varchar(2) default 1" 
				+ ")");

		//宝宝作息输入规则
		db.execSQL("CREATE TABLE " 
				+Table_Status_Rule
				+"(ruleId varchar PRIMARY KEY,name nvarchar,"
				+"field varchar,"
				+"gradeType int,"
				+"mode int,"
				+"extendfield1 varchar,"
				+"extendfield2 varchar,"
				+"extendfield3 varchar,"
				+"orderNum int,"
				+"modifytime nvarchar)"
			   );
		//常用短语表
		db.execSQL("CREATE TABLE " 
				+Table_CommonPhrase
				+"(wordId varchar PRIMARY KEY,name nvarchar,type varchar,orderNum int)"
				);
		//教案规则表
		db.execSQL("CREATE TABLE " 
						+Table_Lesson_Rule
						+"(ruleId varchar PRIMARY KEY,name nvarchar,"
						+"field varchar,"
						+"gradeType int,"
						+"orderNum int,"
						+"halfDay nvarchar,"
						+"modifytime nvarchar)"
				);
		//随集录入项表
				db.execSQL("CREATE TABLE "
						+Table_Input_View_Rule
						+"(ruleid varchar PRIMARY KEY,"
							+"formtype varchar,"
			    			+"formtable varchar,"
				    		+"formfld varchar,"
				    		+"formname varchar,"
				    		+"groupname varchar,"
				    		+"inputtype int,"
				    		+"gradetype int,"
				    		+"ext1 varchar,"
				    		+"ext2 varchar,"
				    		+"ext3 varchar,"
				    		+"ext4 varchar,"
				    		+"ext5 varchar,"
				    		+"modifytime varchar,"
				    		+"ordernum int"
				    		+")"
						); 
				//身高体重信息表
				sb = new StringBuffer();
				// The column order matters. DataActTestDB.fillModel reads acttestid, babyid and
				// testtime at indexes 0 to 2, and gradetype, teacheruid and testdesc at indexes 6
				// to 8.
				sb.append("CREATE TABLE ").append(Table_Acttest).append("(")
				.append("acttestid varchar PRIMARY KEY,")
				.append("babyid varchar,")
				.append("testtime varchar,")
				.append("age varchar,")
				.append("height varchar")
				.append(",weight varchar,")
				.append("gradetype int,")
				.append("teacheruid varchar,")
				.append("testdesc varchar,")
				.append("modifytime varchar,")
				.append("sendStatus_mobile varchar default ")
				.append(Send_Status_Normal).append("");
				// Appends inputfld0 through inputfld59. The count of 60 matches the 60 that
				// DataActTestDB passes to RuleUtil when it fills and reads these columns.
				for (int i = 0; i < 60; i++) {
					sb.append(",").append("inputfld").append(i).append(" varchar");
				}
				sb.append(")");
				db.execSQL(sb.toString());
		//每个班级某天最后一次作业的信息表
		db.execSQL(DataHomeworkDB.getCreatTableSql());
		//宝宝信息表
		db.execSQL(DataBabyDB.getCreatTableSql());
		//课程表
		db.execSQL(new DataTimetableDB().getCreatTableSql());
		//课程内容表
		db.execSQL(new DataTimetableContentDB().getCreatTableSql());
		//系统参数表
		db.execSQL(new DataSysParamsDB().getCreatTableSql());
		//周计划
		db.execSQL(new DataWeekReportDB().getCreatTableSql());
		//菜谱配置表
		db.execSQL(new DataMenuRuleDB().getCreatTableSql());
		//宝宝体检信息
		db.execSQL(new DataObserveDB().getCreatTableSql());
		//下载中心信息表
		db.execSQL(new DataDowncenterDB().getCreatTableSql());
		//机构（班级）信息表
		db.execSQL(new DataKinderGartenDB().getCreatTableSql());
		
		//考勤表
		db.execSQL(new DataAttenceDB().getCreatTableSql());
		
		//日程提醒保存表
		db.execSQL(new DataCalendarEventDB().getCreatTableSql());
		
		//宝宝记录表
		db.execSQL(new DataRecordDB().getCreatTableSql());
		
		//各种同步接口查询时间保存表
		db.execSQL(
				"CREATE TABLE " 
				+ Table_LastModify
				+ "(type varchar PRIMARY KEY," 
				+"modifytime varchar"
				+ ")"
				);
			
		
	}
	
	

	/**
	 * SQLiteOpenHelper calls this when the stored version is lower than dbVersion. The old version
	 * is passed on, but the upgrade code does not use it when choosing steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The flag is set before the rebuild, so it is already true even if the upgrade code hits
		// an exception and only prints it.
		isNeedReloadData = true;
		DBHelperUpgradeUtil.onUpgrade(oldVersion,db,this.context);
		CommonMethod.printLog("onUpgrade!!!!!!!!!!!");
	}
	/**
	 * 清空数据库
	 */
	public static void clearDB() {
		// Deletes every row from every table but keeps the schema. This relies on getInstance
		// having already set dbHelper.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			List<String> list = getTableNameAll(db);
			// All the deletes share one transaction. If any delete throws, endTransaction runs
			// without setTransactionSuccessful and every delete is rolled back.
			db.beginTransaction();
			try {
				for (String string : list) {
					db.delete(string, null, null);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除数据库中的所有表
	 */
	public static void dropDBTable(SQLiteDatabase db) {
		// Drops every table that getTableNameAll reports, inside a single transaction, so a
		// failure partway leaves all tables in place.
		try {
			CommonMethod.printLog("dropTable!!!!!!!!!!!");
			List<String> list = getTableNameAll(db);
			db.beginTransaction();
			try {
				for (String string : list) {
					// sqlite_sequence is skipped because SQLite keeps this table itself and does
					// not allow it to be dropped.
					if(!"sqlite_sequence".equals(string)){
						db.execSQL("drop table "+string);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取表名
	 * @param db
	 * @return
	 */
	public static List<String> getTableNameAll(SQLiteDatabase db) {
		// Returns the table names in alphabetical order. If the query throws, it returns whatever
		// names were read before the failure, possibly none.
		Cursor c = null; 
		List<String> list = new ArrayList<String>();
		 try{
			 //查询数据库中所有的表名
			StringBuilder sql = new StringBuilder();
			sql.append("select name from sqlite_master where type='table' order by name");
			c = db.rawQuery(sql.toString(), null);
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		 }catch (SQLException e) {
				e.printStackTrace();
		 }finally{
			 // The cursor is closed in finally so that it is released even when rawQuery or a read
			 // fails.
			 if(c!=null){
				 //关闭游标
				 c.close();
			 }
		 }
		return list;
	}
}
