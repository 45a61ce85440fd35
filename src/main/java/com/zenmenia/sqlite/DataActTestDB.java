/*
 * Stores and reads height and weight test records in the acttest table. Rows arrive either as a
 * server JSON array, stored as in sync, or as ActTestModel objects built on the device. Every read
 * builds WHERE text and maps cursor rows through fillModel. fillModel depends on the column order
 * set by DBHelper.crateTables and on 60 input columns handled by RuleUtil. The database handle,
 * context and paging fields come from DataBaseDB.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.ActTestModel;
import com.zenmenia.plan_status.RuleUtil;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataActTestDB extends DataBaseDB{

	/**
	 * 身高体重信息的数据库操作类
	 * @param context
	 */
	public DataActTestDB(Context context) {
		super(context);
	}
	/**
	 * 将服务端返回的身高体重信息插入到本地
	 * @param jArray
	 * @return 最后插入的行号
	 */
	public Long insertaActTest(JSONArray jArray){
		// The return value is the row id from the last successful replace, 0 for an empty array,
		// and -1 if the last attempted replace failed. A record that throws leaves the previous
		// value unchanged.
		long result = 0;
		for (int i = 0; i < jArray.length(); i++) {
			try {
				JSONObject jObject = jArray.getJSONObject(i);
				ContentValues cValue = new ContentValues();
				cValue.put("acttestid", CommonMethod.getJsonString(jObject, "objuid", ""));
				// 60 matches the inputfld0 to inputfld59 columns.
				RuleUtil.fillContentValues(cValue,jObject,60);
				cValue.put("babyid", CommonMethod.getJsonString(jObject,"babyuid",""));
				// SQLite matches column names without regard to case, so gradeType writes to the
				// gradetype column.
				cValue.put("gradeType", CommonMethod.getJsonString(jObject,"gradetype",""));
				cValue.put("teacheruid", CommonMethod.getJsonString(jObject,"teacheruid",""));
				cValue.put("testdesc", CommonMethod.getJsonString(jObject,"testdesc",""));
				// Keeps only the first 16 characters. A shorter value throws
				// StringIndexOutOfBoundsException, which skips only this record.
				cValue.put("testtime", CommonMethod.getJsonString(jObject,"testtime","").substring(0, 16));
				cValue.put("modifytime", CommonMethod.getJsonString(jObject,"modifytime",""));
				// Rows from the server are marked Send_Status_Normal, meaning they match the
				// server.
				cValue.put("sendStatus_mobile", DBHelper.Send_Status_Normal);
				
				// replace overwrites an existing row with the same acttestid, so downloading the
				// same record twice keeps one row.
				result = db.replace(DBHelper.Table_Acttest, null, cValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	/**
	 * 根据模型信息保存身高体重信息
	 *  @param lActtest
	 * @return 最后插入的行号
	 */
	public Long insertaActTest(ActTestModel... lActtest) {
		long result = 0;
		for (ActTestModel acttest:lActtest) {
			ContentValues cValue = new ContentValues();
			// A missing or empty id gets a fresh UID, and that UID is written back into the
			// caller's model.
			if(acttest.id == null || acttest.id.length()==0){
				acttest.id = CommonMethod.getUID();
			}
			cValue.put("acttestid", acttest.id);
			RuleUtil.fillContentValues(cValue,acttest,60);
			cValue.put("testdesc", acttest.testdesc);
			// babyId lands in the babyid column, since SQLite column names ignore case.
			cValue.put("babyId", acttest.babyId);
			cValue.put("sendStatus_mobile", acttest.sendStatus_mobile);
			cValue.put("gradeType", acttest.gradeType);
			// testtime is always set to the current time on save, whatever time the model holds.
			cValue.put("testtime", DateUtil.getDateStr(Calendar.getInstance()));
			// The teacher is taken from the signed-in user model on the application object.
			cValue.put("teacheruid", ((CommonApplication)context.getApplicationContext()).getUserModel().id);
			result = db.replace(DBHelper.Table_Acttest, null, cValue);
		}
		return result;
	}
	
	/**
	 * 查询所有比某个时间要早的身高体重信息
	 * @param endDate
	 * @return
	 */
	public List<ActTestModel> getActtestByEndDate(String endDate){
		String query_where = null;
		// A null or empty endDate leaves the filter off, so every record is returned. The <= test
		// compares text, which only orders correctly when all testtime values share one fixed
		// format.
		if(endDate!=null && endDate.length()>0){
			query_where = "testtime <= '"+sqlEscape(endDate)+"'";
		}
		return getActTestList(query_where);
	}
	
	
	/**
	 * Never returns null. It returns the first locally saved, unsent record for the baby, or a new
	 * empty ActTestModel when there is none.
	 */
	public ActTestModel getSavedActtest(String babyId){
		ActTestModel model = new ActTestModel();
		StringBuffer SQL_STRING = new StringBuffer();
		SQL_STRING.append("sendStatus_mobile").append(" = '").append(DBHelper.Send_Status_Save).append("'");
		SQL_STRING.append(" and babyid = '").append(sqlEscape(babyId)).append("'");
		List<ActTestModel> lActtest = getActtest_only(SQL_STRING.toString());
		if(!lActtest.isEmpty()){
			model = lActtest.get(0);
		}
	    return model;
	}
	
	
	/**
	 * Reads rows straight from the acttest table without the comment join. The result has no
	 * replycount column, so num stays unset.
	 */
	public List<ActTestModel> getActtest_only(String query_where){
		StringBuffer sqlSB = new StringBuffer()
				.append("select * from ").append(DBHelper.Table_Acttest);
		if(query_where!=null){
			sqlSB.append(" where ").append(query_where);
		}
		Cursor cursor = db.rawQuery(sqlSB.toString(), null);
		List<ActTestModel> lList = new ArrayList<ActTestModel>() ;
		while (cursor.moveToNext()) {
			lList.add(fillModel(cursor));
		}
		cursor.close();
		return lList;
	}
	
	public List<ActTestModel> getActTestList(String query_where){
		// The left join counts the comments whose linkid matches each record's id. A record with
		// no comments still appears, with a count of 0.
		StringBuffer sqlSB = new StringBuffer()
				.append("select a.*,count(b.commentid ) replycount from ").append(DBHelper.Table_Acttest)
				.append(" as a left join ").append(DBHelper.Table_Comment).append(" as b on a.acttestid  = b.linkid ");
		if(query_where!=null){
			sqlSB.append(" where ").append(query_where);
		}
		sqlSB.append(" group by a.acttestid order by testtime desc");
		// For example, begin 20 and size 10 give " limit 20,10", which skips 20 rows and returns
		// at most 10.
		if(isLimitQuery){
			sqlSB.append(" limit ").append(begin).append(",").append(size);
		}
		Cursor cursor = db.rawQuery(sqlSB.toString(), null);
		List<ActTestModel> lList = new ArrayList<ActTestModel>() ;
		while (cursor.moveToNext()) {
			lList.add(fillModel(cursor));
		}
		cursor.close();
		return lList;
	}

	/**
	 * Fixed indexes work because a.* puts the acttest columns first in their created order.
	 * Indexes 3 to 5 (age, height and weight) are not read here.
	 */
	private ActTestModel fillModel(Cursor cursor) {
		ActTestModel model = new ActTestModel();
		model.id = cursor.getString(0);
		model.babyId = cursor.getString(1);
		model.time = cursor.getString(2);
		model.gradeType = cursor.getInt(6);
		model.teacherId = cursor.getString(7);
		model.testdesc = cursor.getString(8);
		// replycount only exists in getActTestList results, so getColumnIndex returns -1 for plain
		// selects.
		int inum = cursor.getColumnIndex("replycount");
		if(inum!=-1){
			model.num = cursor.getString(inum);
		}
		RuleUtil.fillModel(model,cursor,60);
		return model;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String sqlEscape(String value){
		// Doubles each single quote so that the value stays inside its quoted SQL literal. For
		// example, a'b becomes a''b. Null is passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

}
