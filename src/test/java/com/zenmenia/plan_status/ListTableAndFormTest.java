/*
 * Tests two base classes through minimal subclasses. MenuList extends ListTableAndPhotoActivity
 * and reads menus from DataMenuDB by end date; ObserveForm extends CommonSimplyAddActivity, builds
 * its form from stored input rules, and records what saveModel receives. Data is seeded with
 * MainActivity.parseJsonSave2DB from JSON shaped like a server reply. The tests cover paging by
 * model count, load-more and its end tip, a row click opening ReplyActivity, form rows and values
 * read back, the move to the next title entry, and row recycling in the adapter.
 */
package com.zenmenia.plan_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melleno.component.model.ChoiceModelInterface;
import com.zenmenia.AppDriver;
import com.zenmenia.R;
import com.zenmenia.common.CommonSimplyAddActivity;
import com.zenmenia.info.ReplyActivity;
import com.zenmenia.main.MainActivity;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.MenuModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.model.ObserveModel;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataMenuDB;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solritec.free.date.DateUtil;
import solritec.free.tableitem.TableItemModelSuper;
import solritec.free.tableitem.view.SegmentBar;
import solritec.free.tableitem.view.TableItemView;

import java.util.Calendar;

/**
 * 列表界面基类按模型数分页、点行进入回复；表单基类按录入规则生成输入行并把输入读回模型
 */
@RunWith(RobolectricTestRunner.class)
public class ListTableAndFormTest {

	/** 按菜单规则打开的餐谱列表（基类的最小子类） */
	public static class MenuList extends ListTableAndPhotoActivity {
		/**
		 * Set in onCreate and read by getDataList and getDataDB.
		 */
		private DataMenuDB menuDB;

		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			menuDB = new DataMenuDB(this);
			// The refresh runs only after menuDB is set, because loading a page calls getDataList,
			// which uses it.
			listView.performRefresh();
		}

		@Override
		protected List<? extends ModelTableBase> getDataList(String endDate) {
			return menuDB.getMenuByEndDate(endDate);
		}

		@Override
		protected DataBaseDB getDataDB() {
			return menuDB;
		}

		@Override
		protected InfoModel generateInfo(TableItemModelSuper model) {
			// The reply screen gets the menu id and the link type "menu"; the list test checks
			// this id on the started intent.
			InfoModel info = new InfoModel();
			info.id = ((MenuModel) model).id;
			info.linkType = "menu";
			return info;
		}

		@Override
		protected int siftConditionType() {
			return 1;
		}

		@Override
		protected String myRefreshActionName() {
			return null;
		}
	}

	/** 观察记录表单（基类的最小子类）：保存时把输入读回模型 */
	public static class ObserveForm extends CommonSimplyAddActivity {
		ObserveModel model;
		ObserveModel saved;
		String savedStatus;

		@Override
		protected List<? extends ChoiceModelInterface> titleDataList() {
			// Two title entries, so submitting the first moves the title to the second.
			return new ArrayList<DictionaryModel>(Arrays.asList(new DictionaryModel("小明", "b1"), new DictionaryModel("小红", "b2")));
		}

		@Override
		protected void titleValueChanged() {
			// A new model on every title change; the form type "observe" selects which stored
			// rules become rows.
			model = new ObserveModel();
			showView(model, 0, "observe");
		}

		@Override
		protected boolean saveModel(String sendStatus) {
			// Widget values are copied into the model's fields, and the model and status are kept
			// for the asserts; returning true reports success.
			fillInputDataToModel(model);
			saved = model;
			savedStatus = sendStatus;
			return true;
		}

		View content() {
			return contentView;
		}
	}

	/**
	 * Arguments alternate: the key at each even index, its value right after it.
	 */
	private static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** 像用户那样滑到列表底部 */
	private static void scrollToEnd(MenuList screen) {
		// 底部的“加载更多”不可选中，滚到最后一行数据，它就在其下
		screen.listView.setSelection(screen.listView.getCount() - 2);
		// Lets the scroll and any footer layout settle on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void listPagesByModelCountAndRowOpensReply() throws Exception {
		JSONArray menus = new JSONArray();
		// 25 menus with ids m1 to m25; each breakfast text carries its number, so rows can be
		// found by text.
		for (int day = 1; day <= 25; day++) {
			String date = String.format("2024-03-%02d", day);
			menus.put(obj("objuid", "m" + day, "menudate", date, "breakfast", "粥" + day, "lunch", "饭", "dinner", "面"));
		}
		// The rule names MenuList as its Android view, so the screen's title comes from menuname.
		JSONArray rules = new JSONArray().put(obj("objuid", "r1", "menuid", "menu", "menuname", "宝宝餐谱",
				"ordernum", 1, "menuposition", 1, "viewidandroid", MenuList.class.getName()));
		MainActivity.parseJsonSave2DB(RuntimeEnvironment.getApplication(), obj("menu", menus, "menurule", rules));

		MenuList screen = Robolectric.buildActivity(MenuList.class).setup().get();
		assertEquals("宝宝餐谱", screen.getTitle().toString());
		// 第一页 20 个餐谱，每个一行标题加五行餐点
		assertEquals(20, screen.adapter.getCount_ItemModel());
		// 20 menus × (1 title row + 5 meal rows) = 120 list rows.
		assertEquals(120, screen.adapter.getCount());
		List<String> texts = AppDriver.texts(screen);
		// Menu 25 is on the first page, so the list is newest first.
		assertTrue(texts.toString(), texts.contains("粥25"));

		scrollToEnd(screen);
		AppDriver.click(screen, "加载更多");
		assertEquals(25, screen.adapter.getCount_ItemModel());
		// The 25th model is m1: the second page brought the 5 oldest menus.
		assertEquals("m1", ((MenuModel) screen.adapter.getDataModelList().get(24)).id);
		scrollToEnd(screen);
		scrollToEnd(screen);
		AppDriver.click(screen, "加载更多");
		// A second load-more adds nothing and changes the footer tip instead.
		assertEquals(25, screen.adapter.getCount_ItemModel());
		assertEquals("没有更多了", ((TextView) screen.findViewById(R.id.foot_tipsTextView)).getText().toString());

		// 点第二个餐谱的早餐行：打开它的回复页
		screen.listView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ArrayList<View> found = new ArrayList<View>();
		screen.listView.findViewsWithText(found, "粥24", View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		// Climbs from the matched text to the ancestor tagged with a TableItemView, which is the
		// clickable row.
		while (!(row.getTag() instanceof TableItemView))
			row = (View) row.getParent();
		row.performClick();
		Intent reply = AppDriver.nextStarted();
		assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
		// The second menu is m24, and generateInfo put its id into the reply intent.
		assertEquals("m24", ((InfoModel) reply.getSerializableExtra("infoModel")).id);
	}

	@Test
	public void formRowsFollowRulesAndValuesReturnToModel() throws Exception {
		// Four observe rules (types 3 edit, 2 segment, 1 rating, 6 date) and one homework rule,
		// which this form must leave out.
		JSONArray rules = new JSONArray()
				.put(obj("objuid", "i1", "formtype", "observe", "formfld", "positiondesc", "formname", "地点",
						"groupname", "观察", "inputtype", "3", "gradetype", "0", "ordernum", "1"))
				.put(obj("objuid", "i2", "formtype", "observe", "formfld", "conclusion", "formname", "结论",
						"groupname", "观察", "inputtype", "2", "gradetype", "0", "ordernum", "2", "ext1", "达成;1,未达成;0"))
				.put(obj("objuid", "i3", "formtype", "observe", "formfld", "analysisdesc", "formname", "专注",
						"groupname", "观察", "inputtype", "1", "gradetype", "0", "ordernum", "3"))
				.put(obj("objuid", "i4", "formtype", "observe", "formfld", "observetime", "formname", "日期",
						"groupname", "观察", "inputtype", "6", "gradetype", "0", "ordernum", "4"))
				.put(obj("objuid", "i5", "formtype", "homework", "formfld", "inputfld0", "formname", "作业",
						"groupname", "", "inputtype", "3", "gradetype", "0", "ordernum", "5"));
		MainActivity.parseJsonSave2DB(RuntimeEnvironment.getApplication(), obj("inputrule", rules));

		ObserveForm form = Robolectric.buildActivity(ObserveForm.class).setup().get();
		TableLayout table = (TableLayout) form.content().findViewById(R.id.statusSetTable);
		// 分组标题加本表单的四行（作业规则不在其中）
		assertEquals(5, table.getChildCount());
		assertEquals("观察", ((TextView) table.getChildAt(0)).getText().toString());
		assertEquals("地点", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(0)).getText().toString());

		EditText edit = (EditText) table.getChildAt(1).findViewById(R.id.itemEdit);
		edit.setText("积木区");
		SegmentBar segment = (SegmentBar) ((TableRow) table.getChildAt(2)).getChildAt(1);
		// Child 1 of the bar is the second option, whose id is "0", so conclusion is saved as "0".
		segment.getChildAt(1).performClick();
		((RatingBar) table.getChildAt(3).findViewById(R.id.ratingBar)).setRating(4);

		Thread.sleep(1100);// isFastDoubleClick：前一个测试类的点击可能还在 1 秒内
		// The right button submits; saveModel receives the status string "2".
		form.rightBtnClick(null);
		assertEquals("0", form.saved.conclusion);
		assertEquals("2", form.savedStatus);
		assertEquals("积木区", form.saved.positiondesc);
		assertEquals("4", form.saved.analysisdesc);
		// The date row was never touched, so it is saved as today's date.
		assertEquals(DateUtil.getDateStr(Calendar.getInstance()), form.saved.observetime);
		// 提交后本页移除，标题换到下一个孩子，表单清空
		assertEquals("小红", form.getTitle().toString());
		// After the submit the form was rebuilt for the next child, so the old text is gone.
		assertFalse("积木区".equals(((EditText) table.getChildAt(1).findViewById(R.id.itemEdit)).getText().toString()));
	}

	@Test
	public void recycledRowShowsRightTitleOfItemThatHasOne() throws Exception {
		// A plain Activity is enough as the adapter's Context.
		android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ListTableAndPhotoAdapter adapter = new ListTableAndPhotoAdapter(screen);
		com.zenmenia.model.DowncenterModel file = new com.zenmenia.model.DowncenterModel();
		file.downtitle = "入园须知";
		MenuModel menu = new MenuModel();
		menu.num = "3";
		// The file item has no right title and the menu item has one (num), so recycling goes from
		// the first to the second.
		adapter.setDataList(new ArrayList<ModelTableBase>(Arrays.asList(file, menu)));
		android.widget.ListView parent = new android.widget.ListView(screen);
		// 第一项（没有右侧标题）的行复用给第二项
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		TextView right = (TextView) row.findViewById(R.id.detailTitileRight0);
		assertEquals("3", right.getText().toString());
		assertEquals(View.VISIBLE, right.getVisibility());
		right.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured with no width limit to prove the text takes up real width, not only that it is
		// marked visible.
		assertTrue(right.getMeasuredWidth() > 0);
	}
}
