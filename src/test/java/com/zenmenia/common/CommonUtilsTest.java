/*
 * Checks two helpers. One sets an object's field by name from a string. The other is
 * NameIdChoiceUtil, which must keep its id selection consistent when a stored id is not among the
 * options and when a multi-choice dialog is changed and then cancelled.
 */
package com.zenmenia.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenmenia.model.ObserveModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 共通小工具：按名设置属性、名称-id 选择框
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void reflectSetsPrivateField() {
		ObserveModel model = new ObserveModel();
		// The value goes in as text and is read back through the getter, showing the field named
		// num was set.
		CommonMethod.setValueFromReflect("num", "3", model);
		assertEquals("3", model.getNum());
	}

	@Test
	public void nameIdChoiceKeepsConfirmedChoice() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] names = { "五秒", "十秒", "三十秒" }, ids = { "5", "10", "30" };
		NameIdChoiceUtil util = new NameIdChoiceUtil(activity, names, ids, null);
		// 存下的值已不在选项中：名称略过，不崩溃
		util.addSelectId("60");
		// With the only selected id unknown among the options, the default passed in is returned.
		assertEquals("无", util.getSelectedName("无"));
		// 多选框里勾了又取消，之后代码选中的只多出这一项
		util.clearAllSelect();
		util.addSelectId("5");
		util.showMultiDia("请选择");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 is the second option, "十秒" with id "10". The negative button then closes the
		// dialog, and the expected list shows that this tick left no trace.
		dialog.getListView().performItemClick(null, 1, 1);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		util.addSelectId("30");
		assertEquals(Arrays.asList("5", "30"), util.getSelectedIdList());
	}
}
