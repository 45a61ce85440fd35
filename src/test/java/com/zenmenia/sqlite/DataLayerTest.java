/*
 * Tests the SQLite data classes directly, with no server. A teacher UserModel for class c1 with
 * babies b1 and b2 is placed on the application before each test, and the DB helper is closed
 * after each one. The tests cover a report saved the way the add screen saves one and read back by
 * date and baby, server batches for reports, reminders, activities, tests and comments, and unread
 * counts built from read logs. They also cover how photos link to albums and messages.
 */
package com.zenmenia.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.NumModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.RemindModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.plan_status.StatusAddActivity;

import solritec.free.date.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 数据层：日报按添加界面的写法保存后按日期和宝宝读回（带照片）；提醒得到编号；各菜单的未读数
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private CommonApplication app;
	/**
	 * Today in the same format the data classes store dates in.
	 */
	private final String today = DateUtil.getDateStr(Calendar.getInstance());

	@Before
	public void login() {
		app = (CommonApplication) RuntimeEnvironment.getApplication();
		// Teacher t1 is the poster id that saved reports read back, and b1 and b2 are the babies
		// getNeedSetBabyList checks.
		UserModel teacher = new UserModel();
		teacher.id = "t1";
		teacher.userType = "1";
		teacher.babyList = Arrays.asList(baby("b1"), baby("b2"));
		teacher.classIdSet = new HashSet<String>(Arrays.asList("c1"));
		app.setUserModel(teacher);
	}

	@After
	public void closeDB() {
		// Closed after each test so the next test opens the database again.
		DBHelper.closeDBHelper();
	}

	private static BabyModel baby(String id) {
		BabyModel b = new BabyModel();
		b.objuid = id;
		b.classuid = "c1";
		return b;
	}

	/**
	 * Writes a real 40×30 PNG into the cache dir so the photo code has an image to compress.
	 */
	private PhotoModel photo(String name) throws Exception {
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		PhotoModel p = new PhotoModel();
		p.setPath(file.getPath());
		return p;
	}

	@Test
	public void statusSavedByAddScreenReadsBackByDateAndBabyWithPhotos() throws Exception {
		DataStatusDB statusDB = new DataStatusDB(app);
		// 添加界面：先按日期和宝宝取（还没有时是空表现），填好字段和照片后保存
		StatusModel model = statusDB.getStatusModelByDateAndID(today, "b1");
		assertNull(model.id);
		model.babyId = "b1";
		model.gradeType = 2;
		model.putFieldData("field0", "3");
		model.putFieldData("field24", "午睡很好");
		model.photoList = new ArrayList<PhotoModel>(Arrays.asList(photo("a.png"), photo("b.png")));
		// "2" marks a report submitted on this device, the state that the pending-upload query
		// returns below.
		model.sendStatus_mobile = "2";
		// Returns -1 on failure. On success the model's id is set, which the next read compares
		// against.
		assertTrue(statusDB.insertStatus(model) != -1);

		StatusModel read = new DataStatusDB(app).getStatusModelByDateAndID(today, "b1");
		assertEquals(model.id, read.id);
		assertEquals(today, read.date);
		assertEquals("t1", read.posterId);
		assertNotNull(read.postTime);
		assertEquals(2, read.gradeType);
		assertEquals("3", read.getFieldValue("field0"));
		assertEquals("午睡很好", read.getFieldValue("field24"));
		assertEquals(2, read.photoList.size());
		assertEquals(model.photoList.get(0).getPhotoId(), read.photoList.get(0).getPhotoId());
		// 照片压缩进了按服务器 key 的缓存，供上传
		assertTrue(new File(MediaCommon.getPhotoCachePath(read.photoList.get(1).serverKey)).exists());

		// 服务器下发的表现：日期截到 10 位，照片按编号关联
		new DataStatusDB(app).insertStatus(new JSONArray("[{objuid:'s9',babyuid:'b2',reportdate:'2020-01-02 08:00:00',"
				+ "reporteruid:'t2',gradetype:'1',field1:'好',photoarr:'" + read.photoList.get(0).getPhotoId() + "'}]"));
		StatusModel server = statusDB.getStatus("s9");
		assertEquals("2020-01-02", server.date);
		assertEquals("好", server.getFieldValue("field1"));
		assertEquals(1, server.photoList.size());
		// An unknown id still returns a model rather than null.
		assertNotNull(statusDB.getStatus("none"));

		// 列表：按截止日期和宝宝筛选，日期倒序，带回复数
		List<StatusModel> all = statusDB.getStatusModelByCondition("", null);
		assertEquals(Arrays.asList(model.id, "s9"), Arrays.asList(all.get(0).id, all.get(1).id));
		assertEquals("0", all.get(0).num);
		// A 2020-01-02 cutoff keeps only rows on or before that date, which leaves s9.
		assertEquals(1, statusDB.getStatusModelByCondition("2020-01-02", null).size());
		assertEquals(0, statusDB.getStatusModelByCondition(null, "b3").size());
		assertEquals(1, statusDB.getStatusList_only("s9", "x").size());

		// 只有本机提交的待同步；今天已提交的宝宝不再需要填写，草稿不算
		List<StatusModel> unsent = statusDB.getUnsendStatus_mobile(SynchronizationUtil.unsendClause);
		// Only the locally submitted report is pending; s9 came from the server.
		assertEquals(1, unsent.size());
		assertEquals(model.id, unsent.get(0).id);
		StatusModel draft = statusDB.getStatusModelByDateAndID(today, "b2");
		draft.sendStatus_mobile = "0";
		statusDB.insertStatus(draft);
		// b1 already has a report for today and b2 has only a draft ("0"), so b2 alone still needs
		// one.
		List<BabyModel> need = StatusAddActivity.getNeedSetBabyList(statusDB, app);
		assertEquals(1, need.size());
		assertEquals("b2", need.get(0).objuid);
	}

	@Test
	public void remindGetsIdAndIsListedByDate() throws Exception {
		DataRemindDB remindDB = new DataRemindDB(app);
		RemindModel model = new RemindModel();
		model.babyId = "b1";
		model.title = "带水杯";
		model.date = "2030-05-01";
		model.remind3 = 1;
		model.sendStatus_mobile = "2";
		assertTrue(remindDB.insertRemind(model) != -1);
		// The new id is 32 characters, the length of a UUID's hex digits without hyphens.
		assertEquals(32, model.id.length());

		// The time part of reminddate is dropped, and isremind1 sets remind1 only for r9, so the
		// local reminder's remind1 stays 0.
		remindDB.insertRemind(new JSONArray("[{objuid:'r9',babyuid:'b2',remindtitle:'体检',reminddate:'2030-04-01 09:00',isremind1:'1'}]"));
		RemindModel read = remindDB.getRemind_only(model.id);
		assertEquals("带水杯", read.title);
		assertEquals(1, read.remind3);
		assertEquals(0, read.remind1);
		assertEquals("2030-04-01", remindDB.getRemind_only("r9").date);
		assertNotNull(remindDB.getRemind_only("none"));

		assertEquals(2, remindDB.getRemindModelByCondition("", "").size());
		// The 2030-04-15 cutoff drops the 2030-05-01 reminder and keeps r9, dated 2030-04-01.
		List<RemindModel> early = remindDB.getRemindModelByCondition("2030-04-15", null);
		assertEquals(1, early.size());
		assertEquals("r9", early.get(0).id);
		assertEquals(1, remindDB.getRemindModelByCondition(null, "b1").size());
		assertEquals(model.id, remindDB.getRemindList_only(SynchronizationUtil.unsendClause).get(0).id);
		assertEquals(1, remindDB.getRemindList_only(SynchronizationUtil.unsendClause).size());
	}

	@Test
	public void unreadCountsByMenu() throws Exception {
		new DataMessageDB(app).insertInfoMsg(new JSONArray("[{objuid:'m1',messagetype:'1',postertime:'2020-01-01 10:00:00'}]"));
		// Four read-log rows: two of type report, one remind and one message, so the total is 4
		// and msgNum is 1.
		new DataReadLogDB(app).insertLogFromServer(new JSONArray("[{inforuid:'s1',infotype:'report'},"
				+ "{inforuid:'s2',infotype:'report'},{inforuid:'r1',infotype:'remind'},{inforuid:'m1',infotype:'message'}]"));

		UnreadUtil unreadUtil = new UnreadUtil(app);
		assertEquals(4, unreadUtil.getUnreadCount());
		NumModel numModel = unreadUtil.getUnreadNumModel();
		assertEquals(1, numModel.msgNum);
		assertEquals(2, UnreadUtil.getNumFromMap(numModel.numTypeMap, "report"));
		assertEquals(1, UnreadUtil.getNumFromMap(numModel.numTypeMap, "remind"));
		assertEquals(0, UnreadUtil.getNumFromMap(numModel.numTypeMap, "homework"));
		// A null map counts as 0 instead of failing.
		assertEquals(0, UnreadUtil.getNumFromMap(null, "report"));
		assertEquals(1, unreadUtil.getUnreadCountById("s1"));

		// 看过后在后台删除，删完广播未读数变化
		unreadUtil.deleteUnreadLogByInfoIdAsync("s1");
		for (int i = 0; i < 100 && unreadUtil.getUnreadCount() != 3; i++) {
			Thread.sleep(20);
		}
		assertEquals(3, unreadUtil.getUnreadCount());
		assertEquals(0, unreadUtil.getUnreadCountById("s1"));
		// Clears every log and sends Refresh_Num_Action, which is then found among the broadcasts
		// the application recorded.
		unreadUtil.deleteReadLogAllAndBroadCast();
		assertEquals(0, unreadUtil.getUnreadCount());
		boolean refreshed = false;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			refreshed |= "Refresh_Num_Action".equals(intent.getAction());
		}
		assertTrue(refreshed);
		// Once no entries remain, the report key is removed from the map rather than left at zero.
		assertFalse(unreadUtil.getUnreadNumModel().numTypeMap.containsKey("report"));
	}

	@Test
	public void serverPhotoLinksReportSuccessAndNextPhotoSkipsDeleted() throws Exception {
		DataPhotoDB photoDB = new DataPhotoDB(app);
		// Three photos all linked to album a1 through link ids l1 to l3.
		assertTrue(photoDB.insertPhotoFromServer(new JSONArray("[{objuid:'p1',photopath:'k1'},{objuid:'p2',photopath:'k2'},{objuid:'p3',photopath:'k3'}]")));
		assertTrue(photoDB.insertPhotoAlbumLinkFromServer(new JSONArray("[{objuid:'l1',photouid:'p1',albumuid:'a1'},"
				+ "{objuid:'l2',photouid:'p2',albumuid:'a1'},{objuid:'l3',photouid:'p3',albumuid:'a1'}]")));
		// The message link takes a comma-separated list of photo ids.
		assertTrue(photoDB.insertPhotoMsgLinkFromServer("m1", "p1,p2"));
		assertEquals(2, photoDB.getPhotoListByMsgLinkId("m1").size());
		// 删掉的照片翻下一张时跳过
		PhotoModel deleted = new PhotoModel();
		deleted.photoAlbumLinkId = "l2";
		// Deletion goes by album link id, so l2 removes p2 from a1.
		photoDB.deletePhoto(deleted);
		// Stepping to the next photo after p1 in a1 skips the deleted p2 and lands on p3.
		assertEquals("p3", photoDB.getNextPhoto("p1", "a1", "a1").getPhotoId());
	}

	@Test
	public void serverBatchKeepsRecordsAfterOneWithShortTime() throws Exception {
		// In each batch the first record has an empty, missing or short time, and the record after
		// it must still be stored.
		new DataActTestDB(app).insertaActTest(new JSONArray("[{objuid:'t1',testtime:''},{objuid:'t2',testtime:'2020-01-02 08:00:00'}]"));
		assertEquals(1, new DataActTestDB(app).getActtest_only("acttestid = 't2'").size());
		new DataActivityDB(app).insertActivity(new JSONArray("[{objuid:'a1'},{objuid:'a2',activitytime:'2020-01-02 08:00:00'}]"));
		assertEquals("2020-01-02", new DataActivityDB(app).getActivity("a2").time);
		new DataCommentDB(app).insertComment(new JSONArray("[{objuid:'c1',commentertime:'2020'},{objuid:'c2',commentertime:'2020-01-02 08:00:00'}]"));
		assertEquals(1, new DataCommentDB(app).getCommentList("commentId = 'c2'").size());
	}
}
