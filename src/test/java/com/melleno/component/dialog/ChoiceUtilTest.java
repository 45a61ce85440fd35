/*
 * Robolectric tests for the choice helpers. One test checks that selections beyond a shortened
 * option list are left out of both the names and the ids. The other checks that selecting all
 * after a single pick lists each option only once. Selected names are joined with the Chinese
 * enumeration comma.
 */
package com.melleno.component.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melleno.component.model.ChoiceModelInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择工具：选中项的名字与 id
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChoiceUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void selectedNamesAndIdsSkipPositionsNoLongerListed() {
		// Three options with ids 1 to 3; the next line selects all of them.
		ChoiceDialogUtil choice = new ChoiceDialogUtil(app, new String[] { "甲", "乙", "丙" }, new String[] { "1", "2", "3" }, null, true);
		choice.addSelectedAll();
		// 选项列表变短后，原先选中的第三项已不在列表中
		choice.setChoiceDataList(new ArrayList<ChoiceModelInterface>(choice.getChoiceDataList().subList(0, 2)));
		// Only the first two options remain, so the third selection is dropped from both the name
		// string and the id list.
		assertEquals("甲、乙", choice.getSelectedName(""));
		assertEquals(Arrays.asList("1", "2"), choice.getSelectedIdList());
	}

	@Test
	public void selectAllAfterConfirmedItemHoldsEachItemOnce() {
		List<ChoiceModelInterface> list = new ChoiceDialogUtil(app, new String[] { "甲", "乙", "丙" }, new String[] { "1", "2", "3" }, null, true).getChoiceDataList();
		// The option models come from a ChoiceDialogUtil, so both helper classes work on the same
		// objects.
		CopyOfChoiceDialogUtil choice = new CopyOfChoiceDialogUtil(app, list, null);
		choice.addSelectModel(list.get(0));
		choice.addSelectModelAll();
		// The item picked before selecting all must appear only once.
		assertEquals("甲、乙、丙", choice.getSelectedName(""));
	}
}
