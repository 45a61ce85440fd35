/*
 * Drives the screens opened from the "more" menu, with each test logged in as the class teacher.
 * login() fetches a token from TestServer, calls the login service, loads the user into the
 * application and imports the returned scoped data into SQLite through
 * MainActivity.parseJsonSave2DB. Each test seeds extra rows the same way and then opens a screen
 * with openFromTile, which clicks the tile and builds the activity from the Intent that the tile
 * started. Adapter contents are then compared with direct DataStatusDB, DataMessageDB or SQL count
 * queries. The remaining helpers walk view trees to find text, collect views by id or join a row's
 * visible text.
 */
package com.zenmenia.plan_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.zenmenia.AppDriver;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.LunarCalendar;
import com.zenmenia.info.ReplyActivity;
import com.zenmenia.main.MainActivity;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.model.WeekReportModel;
import com.zenmenia.sqlite.DBHelper;
import com.zenmenia.sqlite.DataMessageDB;
import com.zenmenia.sqlite.DataStatusDB;
import com.zenmenia.sqlite.UnreadUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import solritec.free.date.DateUtil;
import solritec.free.tableitem.TableItemCalendar;
import solritec.free.tableitem.TableItemCalendar.CalendarItem;
import solritec.free.tableitem.TableItemModelSuper;
import solritec.free.tableitem.TableItemTitle;

/**
 * 更多菜单打开的列表界面：数据经替代服务器登录后由 MainActivity.parseJsonSave2DB 导入
 */
@RunWith(RobolectricTestRunner.class)
public class PlanStatusScreensTest {

	/**
	 * Application under test, set in login() and shared by every test through its unread model and
	 * database.
	 */
	private CommonApplication app;
	/**
	 * modifytime of the first lastmodify entry in the login reply, sent back as lastmodify so a
	 * later sync returns only what changed after login.
	 */
	private String cursor;

	/**
	 * Reads the whole response body as UTF-8, and try-with-resources closes the stream. It serves
	 * both the JSON service calls and the pages whose text the tests check.
	 */
	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** 老师王芳（小一班：刘小宝 b1、陈小宝 b3）登录，导入她的全部数据 */
	@Before
	public void login() throws Exception {
		// start() returns the base URL that every call is built on, and reset() runs before each
		// login so every test starts from the same server data.
		String base = TestServer.start();
		TestServer.reset();
		String call = base + "servicecontroller?tenantId=sunshine&callType=";
		// Two-step protocol: get_token returns a token that the next call passes as access_token.
		String token = new JSONObject(get(call + "get_token&userName=13800000001&pwd=123456")).getString("token");
		// The login reply is a JSON array whose first element is the user, and it carries
		// scopedata because isNeedsLoadScopeData=true is sent.
		JSONObject user = new JSONArray(get(call + "sa&access_token=" + token
				+ "&contextServiceName=kids_user_login&linkphone=13800000001&password=123456&isNeedsLoadScopeData=true"))
				.getJSONObject(0);
		app = (CommonApplication) RuntimeEnvironment.getApplication();
		// The tenant is written to the loginInfo preferences before any user data is parsed into
		// the application.
		app.getSharedPreferences("loginInfo", 0).edit().putString("tenant", "sunshine").commit();
		// User fields go into the application first, then the scoped tables are written to the
		// database.
		MainActivity.parseUserDataToApplication(app, true, user);
		MainActivity.parseJsonSave2DB(app, user.getJSONObject("scopedata"));
		cursor = user.getJSONObject("scopedata").getJSONArray("lastmodify").getJSONObject(0).getString("modifytime");
	}

	/** 账号 login 按协议同步一次，返回服务器的回复 */
	private static JSONObject sync(String login, String params) throws Exception {
		// Each call gets a fresh token for the given login. params is appended unchanged, so
		// callers must URL-encode any values, as the notice test does.
		String call = TestServer.start() + "servicecontroller?tenantId=sunshine&callType=";
		String token = new JSONObject(get(call + "get_token&userName=" + login + "&pwd=123456")).getString("token");
		return new JSONObject(get(call + "uf&access_token=" + token + "&contextServiceName=kids_synchronization" + params));
	}

	/**
	 * Date string offset days from today, in DateUtil's format; day(-7) is a week ago, and
	 * Calendar.add rolls the value across month and year boundaries.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return DateUtil.getDateStr(c);
	}

	/** 从更多菜单点名为 menuname 的格子，按其启动的 Intent 打开界面 */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T openFromTile(String menuname) {
		// setup() runs the activity through create, start and resume so the tile views exist and
		// can be clicked.
		OtherMoreActivity more = Robolectric.buildActivity(OtherMoreActivity.class).setup().get();
		// The tile's tag is the Activity class to launch, so the unchecked casts rely on that tag.
		View tile = tile(more, menuname);
		tile.performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		// Building the tagged class with the captured Intent passes the tile's extras to the new
		// screen.
		return (T) Robolectric.buildActivity((Class<T>) tile.getTag(), intent).setup().get();
	}

	/**
	 * Climbs from the view showing menuname up to the first ancestor tagged with a Class. menuname
	 * must appear on some tile, or findText returns null.
	 */
	private static View tile(OtherMoreActivity more, String menuname) {
		View tile = findText(more.getWindow().getDecorView(), menuname);
		while (!(tile.getTag() instanceof Class)) {
			tile = (View) tile.getParent();
		}
		return tile;
	}

	/** 更多菜单格子上显示的未读数，不显示时为空 */
	private static String tileNum(String menuname) {
		// A new OtherMoreActivity is built on every call, so the number reflects the unread state
		// at that moment, for example after a sync.
		View num = tile(Robolectric.buildActivity(OtherMoreActivity.class).setup().get(), menuname).findViewById(R.id.othermoreMenuNumTxt);
		return num.getVisibility() == View.VISIBLE ? ((TextView) num).getText().toString() : "";
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose text equals text, or
	 * null when none does.
	 */
	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 在筛选对话框里点第 position 项（单选，点了即确定） */
	private static void choose(int position) {
		// Uses the most recent dialog, builds row position with no convertView and clicks it. The
		// list is single-choice, so that click also confirms.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.choiceList);
		list.getAdapter().getView(position, null, list).performClick();
	}

	/**
	 * Reduces StatusModels to their ids so that lists compare by content and order.
	 */
	private static List<String> ids(List<?> statusList) {
		List<String> ids = new ArrayList<String>();
		for (Object m : statusList) {
			ids.add(((StatusModel) m).id);
		}
		return ids;
	}

	@Test
	public void statusListFiltersPagesAndOpensReply() throws Exception {
		// 再导入 24 条表现（两个宝宝轮流、每天一条），共 25 条，多于一页（20 条）
		JSONArray reports = new JSONArray();
		// Even i gives baby b1 and odd i gives b3, dated day(-2) down to day(-25). Together with
		// the one report from login that makes 25 rows, more than the 20-row page.
		for (int i = 0; i < 24; i++) {
			reports.put(new JSONObject().put("objuid", "x" + i).put("babyuid", i % 2 == 0 ? "b1" : "b3")
					.put("reportdate", day(-2 - i)).put("reporteruid", "t1").put("reporttime", day(-2 - i) + " 16:00:00")
					.put("gradetype", 1).put("field0", "4"));
		}
		MainActivity.parseJsonSave2DB(app, new JSONObject().put("report", reports));
		DataStatusDB db = new DataStatusDB(app);
		// A null date and a null baby mean no filter, so this is the full list in the order the
		// screen is expected to page through.
		List<StatusModel> all = db.getStatusModelByCondition(null, null);
		assertEquals(25, all.size());

		StatusActivity a = openFromTile("表现情况");
		assertEquals("表现情况", a.getTitle().toString());
		assertEquals(ids(all.subList(0, 20)), ids(a.adapter.getDataModelList()));
		// 加载更多：点列表底部
		View foot = a.findViewById(R.id.foot_tipsTextView);
		((View) foot.getParent()).performClick();
		// Clicking the parent of the footer text loads the next page, so the screen now holds all
		// 25 rows.
		assertEquals(ids(all), ids(a.adapter.getDataModelList()));

		// 时间：一周前（第 2 项）
		a.siftClick(a.findViewById(R.id.siftTime));
		// The second option, a week ago, must match a DB query with a day(-7) cutoff.
		choose(1);
		assertEquals(ids(db.getStatusModelByCondition(day(-7), null)), ids(a.adapter.getDataModelList()));
		// The cutoff keeps rows dated on or before it, newest first, so the first row is dated
		// exactly day(-7).
		assertEquals(day(-7), db.getStatusModelByCondition(day(-7), null).get(0).date);
		// 宝宝：刘小宝（第 1 项）
		a.siftClick(a.findViewById(R.id.siftBaby));
		choose(0);
		List<String> b1 = ids(db.getStatusModelByCondition(day(-7), "b1"));
		assertEquals(b1, ids(a.adapter.getDataModelList()));
		// Of the generated b1 rows (even i), those dated on or before day(-7) need i >= 5, which
		// gives i = 6, 8, …, 22, that is 9 rows.
		assertEquals(9, b1.size());

		// 点一行打开回复界面
		View row = a.listView.getAdapter().getView(1, null, a.listView);
		row.performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
		InfoModel info = (InfoModel) reply.getSerializableExtra("infoModel");
		assertEquals("report", info.linkType);
		assertEquals(b1.get(0), info.id);
	}

	/**
	 * Returns the first column of the first row, so sql must be a query that returns exactly one
	 * row, such as count(*).
	 */
	private static int count(String sql) {
		Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void readOnlyListsShowStoredRows() throws Exception {
		// Each pair is a tile name and the table, optionally with a where clause, that backs that
		// screen. It is concatenated straight after "from".
		String[][] screens = { { "家庭作业", "homework_table" }, { "阶段测评", "acttest_table" }, { "观察记录", "observe_table" },
				{ "提醒", "remind_table" }, { "计划活动", "activity_table" }, { "宝宝餐谱", "menu_table" },
				{ "课程安排", "lesson_table" }, { "资讯", "msg_table where msgType = 21" }, { "作息时间", "timetable_table" },
				{ "周报", "weekreport_table" }, { "下载中心", "downcenter_table" } };
		for (String[] s : screens) {
			ListTableAndPhotoActivity a = openFromTile(s[0]);
			assertEquals(s[0], a.getTitle().toString());
			int stored = count("select count(*) from " + s[1]);
			// A positive count keeps the next comparison from passing as 0 == 0 on an empty table.
			assertTrue(s[0], stored > 0);
			assertEquals(s[0], stored, a.adapter.getDataModelList().size());
		}
	}

	@Test
	public void weekReportAndDowncenterRowsOpenTheirPages() throws Exception {
		WeekReportActivity w = openFromTile("周报");
		// rowText ends every TextView with '|', so the row shows a date, a class and a teacher
		// name.
		assertEquals(day(-3) + "|小一班|王芳|", rowText(w.listView, 1));
		w.listView.getAdapter().getView(1, null, w.listView).performClick();
		Intent detail = shadowOf(w).getNextStartedActivity();
		assertEquals(ItemListInfoActivity.class.getName(), detail.getComponent().getClassName());
		ItemListInfoActivity info = Robolectric.buildActivity(ItemListInfoActivity.class, detail).setup().get();
		// List position 1 corresponds to adapter model 0, whose name becomes the detail page
		// title.
		assertEquals(((WeekReportModel) w.adapter.getDataModelList().get(0)).getName(), title(info));

		DowncenterActivity d = openFromTile("下载中心");
		d.listView.getAdapter().getView(1, null, d.listView).performClick();
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String url = view.getDataString();
		// The VIEW intent's URL is the server base plus the downcenter page with the item's
		// downuid and the tenant.
		assertEquals(TestServer.start() + "Mobile/JSP/downcenter.jsp?downuid=d1&tenancyId=sunshine", url);
		assertTrue(get(url).startsWith("入园须知"));
	}

	@Test
	public void noticeTabsAndNoticePage() throws Exception {
		// 园长在另一台设备上给小一班发通知，老师同步：“通知”格子记 1，消息标签的未读数不变；列表显示出它后清零
		int msgNum = app.getUnreadModel().msgNum;
		// Another account posts a messagetype 24 item for class c1. The JSON is URL-encoded
		// because sync() appends params unchanged.
		sync("13800000003", "&message=" + URLEncoder.encode(new JSONArray().put(new JSONObject().put("objuid", "hn1").put("linkuid", "hn1")
				.put("messagetype", "24").put("classuid", "c1").put("messagetitle", "体检通知").put("messagedesc", "下周一体检")
				.put("postertime", DateUtil.getDateTimeStr()).put("photoarr", "[]").put("receiver", "[]")).toString(), "UTF-8"));
		// The teacher syncs with the login cursor, and the reply is imported like the login data.
		MainActivity.parseJsonSave2DB(app, sync("13800000001", "&lastmodify=" + cursor));
		assertEquals("1", tileNum("通知"));
		assertEquals(msgNum, app.getUnreadModel().msgNum);
		NoticeActivity a = openFromTile("通知");
		assertEquals("hn1", ((InfoModel) a.adapter.getDataModelList().get(0)).id);
		// The notice count is cleared asynchronously once the list is shown, so the test polls for
		// up to 5000 ms.
		assertTrue(AppDriver.waitFor(() -> UnreadUtil.getNumFromMap(app.getUnreadModel().numTypeMap, "notice") == 0, 5000));
		assertEquals("", tileNum("通知"));
		assertEquals(5, a.getSupportActionBar().getTabCount());
		DataMessageDB db = new DataMessageDB(app);
		// The first tab lists every notice, which matches getNoticelListByTime with type 0.
		assertEquals(db.getNoticelListByTime(null, 0).size(), a.adapter.getDataModelList().size());
		a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(1));
		// The second tab corresponds to type 22, which holds a single notice here.
		List<InfoModel> notices = db.getNoticelListByTime(null, 22);
		assertEquals(1, notices.size());
		assertEquals(notices.get(0).id, ((InfoModel) a.adapter.getDataModelList().get(0)).id);
		assertEquals(1, a.adapter.getDataModelList().size());

		// Position 1 again means the first data row.
		a.listView.getAdapter().getView(1, null, a.listView).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(NoticeInfoActivity.class.getName(), page.getComponent().getClassName());
		NoticeInfoActivity info = Robolectric.buildActivity(NoticeInfoActivity.class, page).setup().get();
		String url = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(TestServer.start() + "Mobile/JSP/twfb.jsp?key=n1&modifytime="));
		assertTrue(get(url).contains("国庆放假安排"));
		// 评论菜单打开回复界面
		info.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(info.replyItemID)));
		Intent reply = shadowOf(info).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("notice", ((InfoModel) reply.getSerializableExtra("infoModel")).linkType);
	}

	@Test
	public void calendarCellShowsEventCountAndLunarDate() throws Exception {
		String today = day(0);
		// A type-4 event that starts and ends today, so today's cell should show a count of 1.
		MainActivity.parseJsonSave2DB(app, new JSONObject().put("calendarevent", new JSONArray().put(new JSONObject()
				.put("objuid", "ce9").put("eventtitle", "消防演练").put("eventdesc", "全园消防演练").put("eventtype", 4)
				.put("begindate", today).put("finishdate", today).put("gradetype", 0).put("modifytype", 1)
				.put("modifytime", today + " 08:00:00"))));
		CalendarEventActivity a = openFromTile("园历");
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so 1 is added before asking for the lunar date.
		String lunar = new LunarCalendar().getLunarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), false);
		ListView list = (ListView) a.findViewById(R.id.table_list);
		Adapter adapter = list.getAdapter();
		int eventPos = -1;
		View cell = null;
		// Each TableItemCalendar row holds seven CalendarItems, one week. When today is column j,
		// the j-th Gregorian date view of the rendered row belongs to today's cell, and its parent
		// is the cell. The row after the last TableItemTitle is taken as today's first event.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof TableItemCalendar) {
				List<?> cells = ((TableItemCalendar) item).dataList;
				for (int j = 0; j < 7; j++) {
					if (today.equals(((CalendarItem) cells.get(j)).dateStr)) {
						View row = adapter.getView(i, null, list);
						cell = (View) byId(row, R.id.table_item_calendar_date_yangli).get(j).getParent();
					}
				}
			} else if (item instanceof TableItemTitle) {
				// 选中的今天：标题之后是当天的事件
				eventPos = i + 1;
			}
		}
		// 今天的格子：公历日、农历日、事件数 1
		assertEquals(c.get(Calendar.DAY_OF_MONTH) + "", text(cell, R.id.table_item_calendar_date_yangli));
		assertEquals(lunar, text(cell, R.id.table_item_calendar_date_nongli));
		assertTrue(findText(cell, "1") != null);

		adapter.getView(eventPos, null, list).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ItemListInfoActivity.class.getName(), detail.getComponent().getClassName());
		ItemListInfoActivity info = Robolectric.buildActivity(ItemListInfoActivity.class, detail).setup().get();
		assertEquals("消防演练", title(info));
	}

	/**
	 * Text of the TextView with the given id under root; the view must exist and be a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String title(Activity a) {
		return text(a.getWindow().getDecorView(), R.id.titleTxt);
	}

	/**
	 * Collects every view with the id, depth-first, so the index follows the column order inside a
	 * week row.
	 */
	private static List<View> byId(View v, int id) {
		List<View> found = new ArrayList<View>();
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(byId(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return found;
	}

	/** 列表第 position 行画出来的全部文字 */
	private static String rowText(ListView list, int position) {
		// Renders the row with no convertView, so the text comes from a freshly bound view.
		StringBuilder b = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), b);
		return b.toString();
	}

	/**
	 * Appends each TextView's text followed by '|' in depth-first order; a row with two texts a
	 * and b gives "a|b|".
	 */
	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	@Test
	public void attenceMonthSummaryAndBabyDetail() throws Exception {
		// 本月今天：刘小宝出勤（1 天），陈小宝只上午（半天）
		String today = day(0);
		JSONArray rows = new JSONArray();
		// attencestate 1 counts as a full day. State 3 counts as half a day and shows as a
		// morning-only entry.
		rows.put(new JSONObject().put("objuid", "ad1").put("babyuid", "b1").put("attencedate", today).put("attencestate", 1));
		rows.put(new JSONObject().put("objuid", "ad2").put("babyuid", "b3").put("attencedate", today).put("attencestate", 3)
				.put("notes", "下午请假"));
		// Fields shared by both rows, added after the rows are built so they are not repeated.
		for (int i = 0; i < 2; i++) {
			rows.getJSONObject(i).put("teacheruid", "t1").put("gradetype", 0).put("modifytype", 1)
					.put("modifytime", today + " 09:00:00").put("sendStatus_mobile", "1");
		}
		MainActivity.parseJsonSave2DB(app, new JSONObject().put("attence", rows));
		AttenceActivity a = openFromTile("考勤");
		ListView list = (ListView) a.findViewById(R.id.table_list);
		// One summary row for each of the two babies, plus the row at position 0.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("刘小宝|1.0天|", rowText(list, 1));
		assertEquals("陈小宝|0.5天|", rowText(list, 2));
		// 点陈小宝：只列她本月的考勤
		list.getAdapter().getView(2, null, list).performClick();
		// Clicking a baby replaces the list with that baby's month, a summary row and one dated
		// row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("陈小宝|0.5天|", rowText(list, 0));
		assertEquals(today + "|上午|", rowText(list, 1));

		BabyInfoActivity baby = openFromTile("宝贝信息");
		assertEquals("刘小宝", title(baby));
		assertTrue(rowText((ListView) baby.findViewById(R.id.table_list), 0).contains("刘小宝"));
	}
}
