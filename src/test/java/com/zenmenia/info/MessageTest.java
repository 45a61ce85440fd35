/*
 * Runs the message feature end to end through the app's screens against the test server, with only
 * Wi-Fi connected. The main test logs in as a teacher, composes a message and checks that empty
 * text and no recipients are rejected. It picks one family and an emoticon and waits for the
 * upload. It then logs in as a parent, finds the unread message, comments on it and checks the
 * reply list, and finally opens a reply list for every link type. Helpers log in through the form,
 * count database rows and search view trees for text.
 */
package com.zenmenia.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenia.AppDriver;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.main.MainActivity;
import com.zenmenia.sqlite.DBHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * 消息：老师发给全班的消息经服务器到达该班家长（未读），家长的评论显示在回复列表中；空消息被拒绝。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MessageTest {

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.reset();
		// 只连着 Wi-Fi（默认同步方式为“仅wifi连接时自动同步”）
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Mobile is set disconnected explicitly, so the result does not depend on the shadow's
		// default network state.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void teacherMessageReachesParentAndCommentShowsInThread() throws Exception {
		// 老师登录，在消息标签上点发表
		login("13800000001", new Intent());
		// Built directly with msgFlag 1 instead of being reached through the main menu's tabs.
		ActivityController<InfoListActivity> tab = Robolectric.buildActivity(InfoListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfoListActivity.class).putExtra("msgFlag", 1)).setup();
		View write = tab.get().findViewById(R.id.reply_common);
		assertEquals(View.VISIBLE, write.getVisibility());
		write.performClick();
		// The compose screen is the activity the write button started, taken from the queue of
		// started intents.
		MessageAddActivity add = AppDriver.launch(AppDriver.nextStarted());
		assertEquals("全班学生", ((TextView) add.findViewById(R.id.choiceNameTxt)).getText().toString());

		// 空消息被拒绝，不写入
		ShadowToast.reset();
		// submitClick is called directly with a null view, without going through a button.
		add.submitClick(null);
		assertEquals("对不起，输入不能为空", ShadowToast.getTextOfLatestToast());
		// No row in state 2 means nothing was queued for upload.
		assertEquals(0, count("select count(*) from msg_table where sendStatus_mobile='2'"));

		// 分组选择框：班级为组，默认全选；全部去掉后提交被拒绝
		String text = "明天上午开运动会";
		EditText edit = (EditText) add.findViewById(R.id.messageEdit);
		edit.setText(text);
		// Puts the cursor at the end, so the emoticon inserted later lands after the text.
		edit.setSelection(text.length());
		add.findViewById(R.id.choiceNameLay).performClick();
		// Idling lets the dialog show before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		View dia = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(findText(dia, "小一班"));
		CheckBox all = (CheckBox) dia.findViewById(R.id.checkAllBox);
		assertTrue(all.isChecked());
		// Clicking the checked select-all box clears every recipient.
		all.performClick();
		dia.findViewById(R.id.choice_confirm).performClick();
		// The 1100 ms pause gets past the fast double click check, so this submit is not ignored.
		Thread.sleep(1100);// isFastDoubleClick
		add.submitClick(null);
		assertEquals("对不起，请至少选择一个接收人员", ShadowToast.getTextOfLatestToast());
		// 只选刘小宝一家
		add.findViewById(R.id.choiceNameLay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dia = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((View) findText(dia, "刘小宝").getParent()).performClick();
		assertFalse(((CheckBox) dia.findViewById(R.id.checkAllBox)).isChecked());
		dia.findViewById(R.id.choice_confirm).performClick();
		String name = ((TextView) add.findViewById(R.id.choiceNameTxt)).getText().toString();
		assertTrue(name, name.startsWith("刘小宝") && !name.contains("陈小宝"));

		// 从表情页点一个表情（第1页第4个），提交后同步上传，服务器确认
		add.findViewById(R.id.smileyAddBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) add.findViewById(R.id.viewpager);
		// The first emoticon page is found by tag 0. Position 3 is its fourth icon, which enters
		// the text as an img tag named smiley_3.
		GridView page = (GridView) pager.findViewWithTag(0);
		page.performItemClick(null, 3, 3);
		assertEquals(text + "<img src='smiley_3'/>", edit.getText().toString());
		Thread.sleep(1100);// isFastDoubleClick
		add.submitClick(null);
		// Upload is confirmed when the row's sendStatus_mobile becomes 1. The like pattern matches
		// the text followed by the emoticon tag.
		assertTrue("消息未上传", AppDriver.waitFor(() -> count("select count(*) from msg_table where sendStatus_mobile='1' and content like '" + text + "%'") == 1, 30000));
		assertTrue(add.isFinishing());
		try (Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select receiveArr from msg_table where content like ?", new String[] { text + "%" })) {
			c.moveToFirst();
			// The single chosen family is stored as a JSON array string of one baby id and one
			// teacher id.
			assertEquals("[\"b1\",\"t1\"]", c.getString(0));
		}

		// 家长退出后重新登录（设置里的退出登录，各标签随之关闭），消息出现在消息列表中并有未读标记
		tab.pause().stop().destroy();
		login("13900000001", new Intent().putExtra("isNeedRelogin", true));
		Activity list = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), InfoListActivity.class).putExtra("msgFlag", 1));
		// One second of idling lets the list fill its rows before they are searched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView listView = list.findViewById(R.id.infoList);
		// Only rows currently laid out as children of the ListView are searched, so the message
		// must be among them.
		View row = rowWithText(listView, text);
		assertNotNull("家长的列表里没有老师的消息：" + AppDriver.texts(list), row);
		// The view holder's unreadNum is the unread marker for that row.
		assertEquals(View.VISIBLE, ((InfoAdapter.ViewHolder) row.getTag()).unreadNum.getVisibility());
		assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("王芳老师"));

		// 点开该消息：回复列表；从菜单评论，提交后回到带该评论的回复列表
		row.performClick();
		ReplyActivity reply = AppDriver.launch(AppDriver.nextStarted());
		// The static reply helper is called with the post from the activity's own intent, in place
		// of choosing comment from the menu.
		ReplyActivity.replyByInfoModel(reply, (com.zenmenia.model.InfoModel) reply.getIntent().getSerializableExtra("infoModel"));
		MessageAddActivity comment = AppDriver.launch(AppDriver.nextStarted());
		// The recipient picker is hidden when the screen composes a comment.
		assertEquals(View.GONE, comment.findViewById(R.id.choiceNameLay).getVisibility());
		((EditText) comment.findViewById(R.id.messageEdit)).setText("收到，谢谢老师");
		Thread.sleep(1100);
		comment.submitClick(null);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand back the started intent. The wait ends once
		// submitting the comment starts the reply list.
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null, 30000));
		ReplyActivity thread = AppDriver.launch(next[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotNull("回复列表里没有评论：" + AppDriver.texts(thread), rowWithText((ListView) thread.findViewById(R.id.infoList), "收到，谢谢老师"));
		// The header must count the comment just posted.
		assertTrue(AppDriver.texts(thread).contains("消息已被评论1次"));
		assertTrue("评论未上传", AppDriver.waitFor(() -> count("select count(*) from comment_table where sendStatus_mobile='1'") >= 1, 30000));

		// 各处按 linkType/linkId 打开回复列表：每种都从该行自己的表取出
		String[][] links = { { "message", "m1" }, { "info", "m4" }, { "notice", "n1" }, { "lesson", "l1" }, { "report", "r1" },
				{ "menu", "mn1" }, { "activity", "ac1" }, { "remind", "rm1" }, { "homework", "h1" }, { "acttest", "a1" }, { "observe", "os1" } };
		for (String[] link : links) {
			ActivityController<ReplyActivity> c = Robolectric.buildActivity(ReplyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					ReplyActivity.class).putExtra("linkType", link[0]).putExtra("linkId", link[1])).setup();
			CharSequence time = ((TextView) c.get().findViewById(R.id.reply_item_time)).getText();
			assertTrue(link[0] + " 没有取到：" + AppDriver.texts(c.get()), time != null && time.length() > 0);
			// Each controller is torn down before the next one is built.
			c.pause().stop().destroy();
		}
	}

	/** 像用户那样在登录页登录（幼儿园 sunshine，密码 123456），等到主菜单启动 */
	private static void login(String user, Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		while (AppDriver.nextStarted() != null);
		((EditText) main.findViewById(R.id.userEdit)).setText(user);
		((EditText) main.findViewById(R.id.passEdit)).setText("123456");
		((EditText) main.findViewById(R.id.tenantEdit)).setText("sunshine");
		AppDriver.click(main, "登录");
		Intent[] next = new Intent[1];
		assertTrue("登录未完成：" + ShadowToast.getTextOfLatestToast(),
				AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null, 30000));
		// 登录后的同步
		AppDriver.waitFor(() -> false, 1500);
		while (AppDriver.nextStarted() != null);
	}

	private static int count(String sql) {
		try (Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	/** 以该文字开头的 TextView */
	private static TextView findText(View view, String text) {
		// Depth-first, checking a view before its children. Returns the first TextView whose text
		// starts with the prefix, or null.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** 列表中内容以该文字开头的行 */
	private static View rowWithText(ListView listView, String text) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View row = listView.getChildAt(i);
			// Rows whose tag is not an InfoAdapter.ViewHolder are skipped before their content
			// view is read.
			if (row.getTag() instanceof InfoAdapter.ViewHolder
					&& ((TextView) row.findViewById(R.id.info_item_content)).getText().toString().startsWith(text))
				return row;
		}
		return null;
	}

	@Test
	public void replyListWithoutPostClosesInsteadOfCrashing() throws Exception {
		login("13800000001", new Intent());
		// 没有 infoModel 也没有 linkType（如页面上的回复按钮直接打开）
		ActivityController<ReplyActivity> c = Robolectric.buildActivity(ReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)).setup();
		// isFinishing right after setup means the activity finished itself during creation instead
		// of throwing.
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}
}
