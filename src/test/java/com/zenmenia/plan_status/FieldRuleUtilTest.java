/*
 * Checks that FieldRuleUtil.getTableItemListFromRule turns input rules and one record into display
 * items. The item class depends on inputType, and a group header is added each time the group name
 * changes. A rule whose value is empty adds no item, and segment options are parsed from extfld1.
 * Both kinds of record are covered: a StatusModel that keeps values in a field map, and an
 * ObserveModel read by field name.
 */
package com.zenmenia.plan_status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenmenia.model.InputRuleModel;
import com.zenmenia.model.ObserveModel;
import com.zenmenia.model.StatusModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGroup;
import solritec.free.tableitem.TableItemNameValue;
import solritec.free.tableitem.TableItemNameValueBig;
import solritec.free.tableitem.TableItemNameValueShrink;
import solritec.free.tableitem.TableItemRating;
import solritec.free.tableitem.TableItemSegment;

/**
 * 录入规则转成显示用的表格项：各输入类型对应的项、分组标题、空值略过、长度限制
 */
@RunWith(RobolectricTestRunner.class)
public class FieldRuleUtilTest {

	/**
	 * Sets only the six rule fields these tests change; all others stay at their defaults.
	 */
	private static InputRuleModel rule(String field, String name, int type, String group, String ext1, String ext3) {
		InputRuleModel r = new InputRuleModel();
		r.formField = field;
		r.formName = name;
		r.inputType = type;
		r.groupName = group;
		r.extfld1 = ext1;
		r.extfld3 = ext3;
		return r;
	}

	@Test
	public void eachInputTypeGivesItsItem() {
		// Types map as 1 rating, 2 segment, 3 name-value, 5 big text. field2 has no value and adds
		// nothing, so the result is 2 headers plus 4 items, which makes 6.
		List<InputRuleModel> rules = Arrays.asList(
				rule("field0", "情绪", 1, "生活", null, null),
				rule("field1", "午睡", 2, "生活", "好;1,一般;2,差;3", null),
				rule("field2", "空着", 3, "生活", null, null),
				rule("field3", "表现", 3, "学习", null, "1"),
				rule("field4", "老师的话", 5, "学习", null, null));
		// 日报按规则字段存值（fieldDataMap）
		StatusModel status = new StatusModel();
		status.gradeType = 2;
		status.putFieldData("field0", "4");
		status.putFieldData("field1", "2");
		status.putFieldData("field3", "主动举手");
		status.putFieldData("field4", "今天很棒");

		List<TableItem> items = FieldRuleUtil.getTableItemListFromRule(rules, status);
		assertEquals(6, items.size());
		assertEquals("生活", ((TableItemGroup) items.get(0)).name);
		assertTrue(items.get(1) instanceof TableItemRating);
		assertEquals("4", ((TableItemRating) items.get(1)).value);
		TableItemSegment segment = (TableItemSegment) items.get(2);
		// Options are split on commas, and each "name;id" pair on its semicolon; "好;1" gives name
		// 好 and id 1.
		assertArrayEquals(new String[] { "好", "一般", "差" }, segment.segNameArr);
		assertArrayEquals(new String[] { "1", "2", "3" }, segment.segIdArr);
		assertEquals("2", segment.value);
		// 空值的规则不出现；新分组再加标题
		assertEquals("学习", ((TableItemGroup) items.get(3)).name);
		TableItemNameValue shrink = (TableItemNameValue) items.get(4);
		// Type 3 gives a shrink item with no size limit; type 5 below gives a big item with the
		// limit on.
		assertTrue(shrink instanceof TableItemNameValueShrink);
		assertFalse(shrink.isLimitShowSize);
		TableItemNameValue big = (TableItemNameValue) items.get(5);
		assertTrue(big instanceof TableItemNameValueBig);
		assertTrue(big.isLimitShowSize);
		assertEquals("今天很棒", big.value);

		// 观察记录没有规则字段表，按字段名反射取值；不含分号的选项名即是值
		ObserveModel observe = new ObserveModel();
		observe.conclusion = "达成";
		observe.positiondesc = "积木区";
		// An empty group name adds no header, so only the two value items come back.
		List<TableItem> observeItems = FieldRuleUtil.getTableItemListFromRule(Arrays.asList(
				rule("positiondesc", "地点", 3, "", null, null),
				rule("conclusion", "结论", 2, "", "达成,未达成", null)), observe);
		assertEquals(2, observeItems.size());
		assertEquals("积木区", ((TableItemNameValueShrink) observeItems.get(0)).value);
		// With no semicolon, each option's name is also its id.
		assertArrayEquals(new String[] { "达成", "未达成" }, ((TableItemSegment) observeItems.get(1)).segIdArr);
	}
}
