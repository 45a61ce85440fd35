/*
 * Rebuilds the local schema when the database version changes. The single public entry point
 * ignores the old version and calls onUpgrade5, which drops every table through
 * DBHelper.dropDBTable and recreates them with DBHelper.crateTables. As a result, all local rows
 * are discarded on any upgrade. The other private methods each alter or rebuild particular tables
 * with fixed SQL.
 */
package com.zenmenia.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelperUpgradeUtil {
	/**
	 * Any exception from the rebuild is printed and swallowed. SQLiteOpenHelper then records the
	 * new version even if the schema was left half built.
	 */
	public static void onUpgrade(int oldVersion, SQLiteDatabase db,Context context){
		try {
			onUpgrade5(db, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 1.删除所有旧表
	 * 2.重新创建表
	 * @param db
	 */
	private static void onUpgrade5(SQLiteDatabase db,Context context) {
		// Drop must come first, because crateTables uses CREATE TABLE without IF NOT EXISTS and
		// would fail on any table that still exists.
		DBHelper.dropDBTable(db);
		DBHelper.crateTables(db,context);
	}
	/**
	 * 重建教案表，添加教案规则表
	 * @param db
	 */
	private static void onUpgrade4(SQLiteDatabase db) {
		// DROP TABLE without IF EXISTS throws if the lesson table is missing, and then the later
		// statements never run.
		db.execSQL("DROP TABLE " + DBHelper.Table_Lesson);

		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(DBHelper.Table_Lesson).append("(")
				.append("lessonId varchar PRIMARY KEY,")
				.append("date nvarchar,")
				.append("note nvarchar,")
				.append("classId varchar,")
				.append("gradeId varchar,")
				.append("gradeType int ");
		for (int i = 0; i < DataLessonDB.FieldSize; i++) {
			sb.append(", ").append("lesson").append(i).append(" nvarchar");
		}
		sb.append(")");
		db.execSQL(sb.toString());
		
		db.execSQL("CREATE TABLE " 
						+DBHelper.Table_Lesson_Rule
						+"(ruleId varchar PRIMARY KEY,name nvarchar,"
						+"field varchar,"
						+"gradeType int,"
						+"orderNum int,"
						+"halfDay nvarchar,"
						+"modifytime nvarchar)"
					);
	}
	
	/**
	 * 宝宝作息规则表添加字段
	 * 重建宝宝作息表
	 * 添加常用词表
	 * @param db
	 */
	private static void onUpgrade3(SQLiteDatabase db) {
		// Each ALTER TABLE adds a single column. Existing rule rows get NULL in the new columns.
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Status_Rule
						+ " ADD COLUMN extendfield1 varchar");
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Status_Rule
						+ " ADD COLUMN extendfield2 varchar");
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Status_Rule
						+ " ADD COLUMN extendfield3 varchar");
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Status_Rule
						+ " ADD COLUMN orderNum int");
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Status_Rule
						+ " ADD COLUMN modifytime nvarchar");
	

		// Dropping the status table discards its rows before it is recreated with the generic
		// field0 to field24 layout.
		db.execSQL("DROP TABLE " + DBHelper.Table_Status);
		
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(DBHelper.Table_Status).append("(").append("statusId varchar PRIMARY KEY,")
		.append("babyId varchar,")
		.append("time nvarchar,")
		.append("photoPath nvarchar,")
		.append("posterId varchar,")
		.append("postTime nvarchar,")
		.append("sendStatus_mobile varchar default ")
		.append(DBHelper.Send_Status_Normal).append(",")
		.append("gradeType int");
		for (int i = 0; i < 25; i++) {
			sb.append(", ").append("field").append(i).append(" nvarchar");
		}
		sb.append(")");
		db.execSQL(sb.toString());
		
		db.execSQL("CREATE TABLE " 
				+DBHelper.Table_CommonPhrase
				+"(wordId varchar PRIMARY KEY,name nvarchar,type varchar,orderNum int)"
			);
	}
	/**
	 * 重建宝宝作息表
	 * @param db
	 */
	private static void onUpgrade2(SQLiteDatabase db) {
		// Replaces the status table with named description columns. Any rows it held are lost.
		db.execSQL("DROP TABLE " + DBHelper.Table_Status);
		db.execSQL("CREATE TABLE "
						+ DBHelper.Table_Status
						+ "(statusId varchar PRIMARY KEY,babyId varchar,eatdesc nvarchar,waterdesc nvarchar,"
						+ "shitdesc nvarchar,sleepdesc nvarchar," +
						"mooddesc nvarchar,time nvarchar," +
						" otherdesc nvarchar,photoPath varchar,sendStatus_mobile varchar default "
						+ DBHelper.Send_Status_Normal
						+ ",studydesc nvarchar,posterId varchar,postTime nvarchar," +
						"livedesc nvarchar,communicationdesc nvarchar,languagedesc nvarchar," +
						"staminadesc nvarchar,manualdesc nvarchar,eatalonedesc nvarchar," +
						"toiletalonedesc nvarchar,beddingdesc nvarchar,dressalonedesc nvarchar," +
						"schoolbagdesc nvarchar" +
						")"
				);

	}

	/**
	 * 加入宝宝作息规则表
	 * @param db
	 */
	private static void onUpgrade1(SQLiteDatabase db) {
		// Creates the status rule table with only five columns. Its later extension columns come
		// from separate ALTER TABLE statements.
		db.execSQL("CREATE TABLE " 
						+DBHelper.Table_Status_Rule
						+"(ruleId varchar PRIMARY KEY,name nvarchar,"
						+"field varchar,"
						+"gradeType int,"
						+"mode int)"
					);
	}

	/**
	 * 宝宝记事表添加提醒及发送状态字段
	 * @param db
	 */
	private static void doUpgradeThings9(SQLiteDatabase db) {
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Remind
				+ " ADD COLUMN isRemind1 int");
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Remind
				+ " ADD COLUMN isRemind3 int");
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Remind
				+ " ADD COLUMN isRemind7 int");
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Remind
				+ " ADD COLUMN isRemind30 int");
		// The column default of 1 gives every existing remind row a sendStatus_mobile of 1 from
		// the moment the column is added.
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Remind
				+ " ADD COLUMN sendStatus_mobile varchar(2) default 1");
	}
	
	/**
	 * 重建消息表，其中receiveArr 保存消息推送的信息
	 * 
	 * @param db
	 */
	private static void doUpgradeThings8(SQLiteDatabase db) {
		// Drops the message table before recreating it, so stored messages are lost. In this
		// layout msgId has no PRIMARY KEY.
		db.execSQL("DROP TABLE " + DBHelper.Table_Msg);
		db.execSQL("CREATE TABLE "+DBHelper.Table_Msg+ "(msgId varchar(50),poster nvarchar(15),posterId varchar(50),title nvarchar(100),content nvarchar(500),type nvarchar(30),postTime nvarchar(50), photoPath varchar(80), linkId varchar(50), linkType varchar(50),receiveArr varchar,sendStatus_mobile varchar(2) default 1,msgType int,classId varchar)");
	}
	/**
	 * 在person表中添加teacherType字段， 表示老师的类型
	 * @param db
	 */
	private static void doUpgradeThings2(SQLiteDatabase db) {
		db.execSQL(" ALTER TABLE " + DBHelper.Table_Person
				+ " ADD COLUMN teacherType varchar");
	}
	/**
	 * 重建消息表和评论表，并迁移原有数据
	 * @param db
	 */
	private static void doUpgradeThings1(SQLiteDatabase db) {
		// Renames the old tables aside, creates the new ones, copies rows back and drops the
		// copies. If a step throws, the later steps are skipped and the exception is printed, so a
		// temp table can remain.
		try {
			db.execSQL("ALTER TABLE " + DBHelper.Table_Msg
					+ " RENAME TO temp_msg_table;");
			db.execSQL("ALTER TABLE " + DBHelper.Table_Comment
					+ " RENAME TO temp_comment_table;");
			db.execSQL("CREATE TABLE "
					+ DBHelper.Table_Msg
					+ "(msgId varchar(50),poster nvarchar(15),posterId varchar(50),title nvarchar(100),content nvarchar(500),type nvarchar(30),postTime nvarchar(50), photoPath varchar(80), linkId varchar(50), linkType varchar(50),receiveArr varchar,sendStatus_mobile varchar(2) default 1,msgType varchar,classId varchar)");
			db.execSQL("CREATE TABLE "+DBHelper.Table_Comment+"(commentId varchar PRIMARY KEY,poster nvarchar(15),posterIntro nvarchar(100),title nvarchar(100),content nvarchar(500),type nvarchar(30),postTime nvarchar(50), photoPath varchar(80), linkId varchar(50), linkType varchar(50),posterId varchar(50),sendStatus_mobile varchar(2) default 1,preCommentId varchar, prePosterId varchar)");
			// SELECT * maps columns by position, so the old and new tables must have the same
			// column count and order. Replace only overwrites on a primary key clash, which the
			// message table here does not have.
			db.execSQL("Replace INTO " + DBHelper.Table_Msg
					+ " SELECT * FROM temp_msg_table;");
			db.execSQL("Replace INTO " + DBHelper.Table_Comment
					+ " SELECT * FROM temp_comment_table;");
			db.execSQL("DROP TABLE temp_msg_table;");
			db.execSQL("DROP TABLE temp_comment_table;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
