/*
 * Drives each teacher add screen end to end under Robolectric against the local TestServer. A test
 * logs in as the teacher, opens the screen from its tile on the More menu, fills the form widgets,
 * and submits. It then checks the local table row, waits for sync to set the row's send status,
 * and logs in again as a family account to read the same record. The helpers share the app field
 * set in setUp and are used in the order login, open, submit, because open needs a logged-in menu
 * and submit needs a built activity. Form widgets are found by walking the form table in layout
 * order, so indexes such as get(0) follow the order of the rules.
 */
package com.zenmenia.plan_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmenia.AppDriver;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.SettingUtils;
import com.zenmenia.main.MainActivity;
import com.zenmenia.main.SetupActivity;
import com.zenmenia.model.AttenceModel;
import com.zenmenia.model.HomeWorkModel;
import com.zenmenia.model.ObserveModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.RemindModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.photo.PhotoAddAdapterUtil;
import com.zenmenia.sqlite.DataActTestDB;
import com.zenmenia.sqlite.DataAttenceDB;
import com.zenmenia.sqlite.DataHomeworkDB;
import com.zenmenia.sqlite.DataObserveDB;
import com.zenmenia.sqlite.DataRemindDB;
import com.zenmenia.sqlite.DataStatusDB;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solritec.free.date.DateUtil;
import solritec.free.tableitem.view.SegmentBar;

/**
 * 添加界面：老师登录后从“更多”菜单的格子打开，填写并提交；记录写入本地表，同步后服务器回执（发送状态 1），
 * 与之相关的家长重新登录后读得到。拒绝的输入（没选何时提醒、评分为 0）不写入。
 */
@RunWith(RobolectricTestRunner.class)
public class AddScreensTest {
	/**
	 * TEACHER fills and submits every screen; PARENT only logs in afterwards (relogin true) to
	 * read the synced result.
	 */
	private static final String TEACHER = "13800000001", PARENT = "13900000001";
	/**
	 * Computed once when the test instance is built; rows stamped with the current date are
	 * queried with it, and the attendance title is compared to it.
	 */
	private final String today = DateUtil.getDateStr(Calendar.getInstance());
	private CommonApplication app;

	@Before
	public void setUp() {
		// Reset runs before every test, so each test starts against the server's reset state
		// whatever earlier tests posted.
		TestServer.start();
		TestServer.reset();
		// Used as the Context for every DB helper and for SettingUtils below.
		app = (CommonApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void remindRefusedWithoutChoiceThenReachesFamily() {
		login(TEACHER, false);
		RemindAddActivity a = open("添加提醒");
		((EditText) a.findViewById(R.id.titleEdit)).setText("带水杯");
		((EditText) a.findViewById(R.id.contentEdit)).setText("明天郊游");
		((CheckBox) a.findViewById(R.id.remind1Check)).setChecked(false);
		// No remind box is ticked at this point, so the screen refuses with a toast; the empty
		// query below proves nothing was written.
		submit(a);
		assertEquals("请至少选择一个何时提醒", ShadowToast.getTextOfLatestToast());
		DataRemindDB db = new DataRemindDB(app);
		// A Supplier rather than a list, so each get() re-queries and later asserts see the row
		// after sync has updated it.
		Supplier<List<RemindModel>> rows = () -> db.getRemindList_only("title = '带水杯'");
		assertTrue(rows.get().isEmpty());

		((CheckBox) a.findViewById(R.id.remind7Check)).setChecked(true);
		submit(a);
		assertTrue(a.isFinishing());
		RemindModel m = rows.get().get(0);
		assertEquals("b1", m.babyId);
		assertEquals(0, m.remind1);
		assertEquals(1, m.remind7);
		// Polls for up to 30 s until sync sets sendStatus_mobile to "1".
		assertAcked(() -> rows.get().get(0).sendStatus_mobile);
		login(PARENT, true);
		assertEquals("明天郊游", rows.get().get(0).content);
	}

	@Test
	public void statusRefusesZeroRatingThenReachesFamily() {
		login(TEACHER, false);
		StatusAddActivity a = open("写表现");
		assertEquals("刘小宝", title(a));
		DataStatusDB db = new DataStatusDB(app);
		// Every rating bar is still at 0, so the submit is refused and no row with today's date
		// exists.
		submit(a);
		assertEquals("宝贝情况等级不能设置为空", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getStatusModelByDate(today).isEmpty());

		// All bars are set to a non-zero rating, which clears the refusal above.
		for (RatingBar bar : views(a, RatingBar.class))
			bar.setRating(4);
		views(a, EditText.class).get(0).setText("午饭吃得很香");
		submit(a);
		assertEquals("b1", db.getStatusModelByDate(today).get(0).babyId);
		// 写过的宝贝从标题中去掉，换到下一个
		assertEquals("陈小宝", title(a));
		assertAcked(() -> db.getStatusModelByDate(today).get(0).sendStatus_mobile);
		login(PARENT, true);
		StatusModel m = db.getStatusModelByDate(today).get(0);
		// The first edit's text is stored as field4 and the ratings as the string "4" in field0;
		// this mapping comes from the seeded rules.
		assertEquals("午饭吃得很香", m.getFieldValue("field4"));
		assertEquals("4", m.getFieldValue("field0"));
	}

	@Test
	public void homeworkWithPhotoReachesClassFamily() throws Exception {
		login(TEACHER, false);
		HomeworkAddActivity a = open("布置作业");
		views(a, EditText.class).get(0).setText("收集三片树叶");
		// 点添加图片的格子，在弹窗中选“从应用相册选择”，选回一张图片
		GridView grid = (GridView) a.findViewById(R.id.photoGrid);
		// Position 0 of the grid is the add-photo tile; clicking its image opens the choice popup,
		// which is owned by the application shadow.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_imageView).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choicePhotoFromAppBtn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The result below is delivered under this request code, so it must be the one the photo
		// adapter expects.
		assertEquals(PhotoAddAdapterUtil.Choice_SelfApp_RequestCode, pick.requestCode);
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel());
		photos.get(0).setPath(jpeg());
		// The result carries the picked list under "photoList"; one photo plus the add tile gives
		// a count of 2.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photoList", photos));
		assertEquals(2, grid.getAdapter().getCount());

		submit(a);
		DataHomeworkDB db = new DataHomeworkDB(app);
		Supplier<HomeWorkModel> row = () -> db.getHomeworkByCondition(today).get(0);
		// Homework is stored against the class c1, not against a baby.
		assertEquals("c1", row.get().classId);
		assertAcked(() -> row.get().sendStatus_mobile);
		login(PARENT, true);
		assertEquals("收集三片树叶", row.get().getFieldValue("inputfld0"));
		assertEquals(1, row.get().photoList.size());
	}

	@Test
	public void attenceOneRowPerBabyReachesFamily() {
		login(TEACHER, false);
		AttenceAddActivity a = open("记考勤");
		// The attendance screen's title is today's date, not a baby name.
		assertEquals(today, title(a));
		List<SegmentBar> bars = views(a, SegmentBar.class);
		// One segment bar per baby; only the second baby is changed to "3" and the first keeps its
		// default state.
		assertEquals(2, bars.size());
		bars.get(1).setDefaultBarItem("3");
		submit(a);
		assertTrue(a.isFinishing());
		// A discard-changes dialog would show here if the submit had not been recorded as saved.
		assertNull("提交后不问是否放弃更改", ShadowAlertDialog.getLatestAlertDialog());
		DataAttenceDB db = new DataAttenceDB(app);
		Supplier<List<AttenceModel>> rows = () -> db.getAttenceAddModelList(today, "b1", "b3");
		assertEquals(2, rows.get().size());
		// The two statuses are joined, so "11" means both rows were acknowledged.
		assertAcked(() -> rows.get().get(0).sendStatus_mobile + rows.get().get(1).sendStatus_mobile, "11");
		// This other family account sees b3's row with the state chosen above.
		login("13900000002", true);
		assertEquals(3, db.getAttenceAddModelList(today, "b3").get(0).attencestate);
	}

	@Test
	public void actTestDraftReloadsThenReachesFamily() {
		login(TEACHER, false);
		ActTestAddActivity a = open("写测评");
		views(a, EditText.class).get(0).setText("105");
		for (RatingBar bar : views(a, RatingBar.class))
			bar.setRating(3);
		// The left button saves a draft rather than submitting; the draft is stored against b1.
		a.leftBtnClick(null);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		DataActTestDB db = new DataActTestDB(app);
		assertEquals("105", db.getSavedActtest("b1").getFieldValue("inputfld0"));
		// Finishing makes the next open build a fresh activity, which must load the draft from the
		// DB.
		a.finish();

		// 再次打开时载入暂存的测评；提交的是同一条
		a = open("写测评");
		assertEquals("105", views(a, EditText.class).get(0).getText().toString());
		submit(a);
		// After submit, the draft lookup returns a model with no id, so no draft remains.
		assertNull(db.getSavedActtest("b1").id);
		// Exactly one row holds 105, so the submit turned the draft into the record instead of
		// adding a second row.
		assertEquals(1, db.getActtest_only("inputfld0 = '105'").size());
		assertTrue(waitFor(() -> db.getActtest_only("inputfld0 = '105' and sendStatus_mobile = '1'").size() == 1));
		login(PARENT, true);
		assertEquals("3", db.getActtest_only("babyId = 'b1' and inputfld0 = '105'").get(0).getFieldValue("inputfld2"));
	}

	@Test
	public void observeReachesFamilyWhoseMenuHasNoTeacherAddTiles() {
		login(TEACHER, false);
		ObserveAddActivity a = open("写观察");
		views(a, EditText.class).get(0).setText("图书角");
		submit(a);
		DataObserveDB db = new DataObserveDB(app);
		Supplier<ObserveModel> row = () -> db.getObserveModelList(null, "b1").get(0);
		assertEquals("图书角", row.get().positiondesc);
		// The observation time holds today's date followed by a time; the message shows the actual
		// value if it fails.
		assertTrue(row.get().observetime, row.get().observetime.startsWith(today + " "));
		assertAcked(() -> row.get().sendStatus_mobile);
		login(PARENT, true);
		assertEquals("图书角", row.get().positiondesc);
		// The family's menu shows the remind tile but none of the teacher-only add tiles.
		List<String> tiles = AppDriver.texts(Robolectric.buildActivity(OtherMoreActivity.class).setup().get());
		assertTrue(tiles.contains("添加提醒"));
		assertFalse(tiles.toString(), tiles.contains("写观察") || tiles.contains("写测评") || tiles.contains("记考勤"));
	}

	/** 在登录页登录（relogin：如同在设置里退出登录后回到登录页） */
	private void login(String user, boolean relogin) {
		// isNeedRelogin makes MainActivity show the login page again, as after logging out.
		Intent intent = new Intent(app, MainActivity.class).putExtra("isNeedRelogin", relogin);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		((EditText) main.findViewById(R.id.userEdit)).setText(user);
		((EditText) main.findViewById(R.id.passEdit)).setText("123456");
		((EditText) main.findViewById(R.id.tenantEdit)).setText("sunshine");
		AppDriver.click(main, "登录");
		// MainActivity finishing marks a completed login; on timeout the latest toast is put in
		// the message.
		assertTrue("登录未完成：" + ShadowToast.getTextOfLatestToast(), waitFor(main::isFinishing));
		AppDriver.allStarted();
		// 宿主的网络是移动网络：用户在设置中选“有网络连接时自动同步”
		new SettingUtils(app).setSynchronizationMode(SetupActivity.SyncModeNameArr[1]);
	}

	/** 点“更多”菜单上名为 name 的格子，启动它打开的界面 */
	private <T extends Activity> T open(String name) {
		// A new More screen is built on every call, so it reflects the account that is logged in
		// now.
		OtherMoreActivity more = Robolectric.buildActivity(OtherMoreActivity.class).setup().get();
		// Every TextView in the decor view is scanned; the tile's parent view is clicked because
		// it holds the click handler.
		for (TextView t : views(more.getWindow().getDecorView(), TextView.class))
			if (name.contentEquals(t.getText()))
				((View) t.getParent()).performClick();
		try {
			// ClassNotFoundException becomes AssertionError so a bad intent fails the test instead
			// of needing a throws clause.
			return AppDriver.launch(AppDriver.nextStarted());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 点动作栏上的“提交”（1 秒内的连点会被挡掉，先等一会儿） */
	private static void submit(Activity a) {
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Menu item id 22 is the one this helper's own comment calls submit.
		shadowOf(a).clickMenuItem(22);
	}

	private static void assertAcked(Supplier<String> status) {
		// Single-row screens expect the status "1".
		assertAcked(status, "1");
	}

	/** 等同步的回执把发送状态改成 1 */
	private static void assertAcked(Supplier<String> status, String acked) {
		// The comparison is written acked.equals(status), so a null status keeps the wait going
		// instead of throwing.
		assertTrue("服务器未回执", waitFor(() -> acked.equals(status.get())));
	}

	private static boolean waitFor(BooleanSupplier condition) {
		// Every wait in this class shares this 30 000 ms limit.
		return AppDriver.waitFor(condition, 30000);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.titleTxt)).getText().toString();
	}

	private String jpeg() throws Exception {
		// A real file is needed so the picker result points to an image the homework screen can
		// load and upload.
		File file = new File(app.getCacheDir(), "leaf.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40×30 bitmap compressed at quality 90 is enough to make a valid JPEG.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** 表单（statusSetTable）中某类的输入控件，按界面上的先后 */
	private static <V extends View> List<V> views(Activity a, Class<V> type) {
		// The search is limited to the form table so the action bar and title widgets are not
		// counted.
		return views(a.findViewById(R.id.statusSetTable), type);
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> List<V> views(View v, Class<V> type) {
		// A pre-order walk: each view comes before its children, so the list follows the on-screen
		// order.
		List<V> list = new ArrayList<V>();
		// isInstance also matches subclasses and guards the unchecked cast below.
		if (type.isInstance(v))
			list.add((V) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				list.addAll(views(((ViewGroup) v).getChildAt(i), type));
		return list;
	}

	@Test
	public void statusFailedSaveStillTipsAndLastBabyMovesBack() {
		login(TEACHER, false);
		StatusAddActivity a = open("写表现");
		// The ViewPager pages through the babies; changing its page moves the title.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.container);
		views(a, EditText.class).get(0).setText("午睡很好");
		// Text alone does not save, because every rating is still 0.
		submit(a);
		assertEquals("宝贝情况等级不能设置为空", ShadowToast.getTextOfLatestToast());
		// 没保存成功：换宝贝时仍问是否放弃更改，放弃后换到最后一个宝贝
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		android.app.AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更改尚未保存，确定放弃这些更改吗？", shadowOf(tip).getMessage().toString());
		// The positive button discards the changes; the page change then goes ahead.
		tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so the new page and title are applied before the
		// assert.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("陈小宝", title(a));
		// 最后一个宝贝写完提交：从标题中去掉，换到上一个
		for (RatingBar bar : views(a, RatingBar.class))
			bar.setRating(3);
		// After a valid save of the last baby, the title moves back to the previous baby instead
		// of forward.
		submit(a);
		assertEquals("刘小宝", title(a));
	}
}
