/*
 * Builds a data-entry form from input rules, loads a model's values into it, and writes the edited
 * values back to a model when the user saves or submits. showView clears the table and asks
 * RuleParams for grouped InputRuleModel rows. It creates one view per row, keyed by field name in
 * viewSetMap, or one map per model in viewSetMapList, then records a snapshot of all view values.
 * Switching pages through setTitleAndDoOther compares the current values with that snapshot and
 * asks before discarding changes. Subclasses implement saveModel, usually by calling
 * fillInputDataToModel or fillInputDataToModelList, and onCreate must run before showView because
 * it looks up the table.
 */
package com.zenmenia.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYSubmit;
import com.zenmenia.menuitem.MenuItemMYTempSave;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.InputRuleModel;
import com.zenmenia.model.ModelInputRuleBase;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.plan_status.FieldRuleUtil;
import com.zenmenia.plan_status.ListTableAndPhotoAdapter;
import com.zenmenia.plan_status.RuleParams;
import com.zenmenia.plan_status.RuleUtil;
import solritec.free.tableitem.view.SegmentBar;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共简单输入项类
 * 子类继承CommonSimplyAddActivity 并实现saveModel 保存表的逻辑即可
 *
 */
public abstract class CommonSimplyAddActivity extends CommonSimplyActivity
{
	private final int submititemid = 20;
	private final int saveitemid = 20;
	@Override
	protected MenuItemMY rightMenuItem()
	{
		return new MenuItemMYSubmit(this, 5);
	}
	@Override
	protected MenuItemMY leftMenuItem()
	{
		// Returns the parent's left item once setSaveBtnGONE has been called; this only affects
		// calls to leftMenuItem made after that.
		return isSaveBtnGone ? super.leftMenuItem() : new MenuItemMYTempSave(this, 6);
	}
	/**
	 * 设置 保存按钮不显示
	 */
	public void setSaveBtnGONE()
	{
		isSaveBtnGone = true;
	}
	private boolean isSaveBtnGone = false;
	
	

	private TableLayout setTable;
	/**
	 * Maps field name to input view for the model being rendered. A later rule with the same
	 * formField replaces the earlier view, so only the last one is read and saved. After the list
	 * form of showView this map is left empty.
	 */
	@Deprecated
	protected Map<String, View> viewSetMap = new HashMap<String, View>();  //keyval
	// 与list 对应的页面上的各组件
	protected List<Map<String, View>> viewSetMapList;
	/**
	 * Set to today's date string in onCreate; the date controls built below compute their own
	 * default and do not read it.
	 */
	protected String dateValue;             //用于存储日期字段的当前日期值
	@Override
	protected void onCreate(View contentView)
	{
		// 得到页面上的table组件
		setTable = (TableLayout) contentView.findViewById(R.id.statusSetTable);
		dateValue = DateUtil.getDateStr(Calendar.getInstance());
	}
	@Override
	protected View contentView()
	{
		return LayoutInflater.from(this).inflate(R.layout.status_add, null);
	}
	@Override
	// 切换时 检查用户是否有未保存的更改
	protected boolean setTitleAndDoOther(ChoiceModelInterface model)
	{
		return setTitleAndDoOther(model, true);
	}
	/**
	 * 会查看用户是否有改变添加内容，有询问用户 是否放弃这些更改
	 */
	private boolean setTitleAndDoOther(ChoiceModelInterface model, boolean isNeedCheck)
	{
		boolean result;
		// The prompt appears only when the check is requested, the subclass has not turned
		// isNeedTipUserValueChanged off, and the values differ from the snapshot. Returning false
		// tells the caller the switch did not happen; if the user confirms,
		// ConfirmGiveupAddListener repeats the call with isNeedCheck false so the parent performs
		// it.
		if (isNeedCheck && isNeedTipUserValueChanged && isUserAddValueChanged())
		{
			DialogInterface.OnClickListener listener = new ConfirmGiveupAddListener(model);
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("更改尚未保存，确定放弃这些更改吗？")
					.setPositiveButton("确定", listener)
					.setNegativeButton("取消", null)
					.show();
			result = false;
		} else
		{
			result = super.setTitleAndDoOther(model);
		}
		return result;
	}
	/** isUserAddValueChanged 用于比较的原始值 */
	protected String originalValueStr = "";
	/**
	 * Subclasses may set this to false to switch pages without the unsaved-changes prompt.
	 */
	protected boolean isNeedTipUserValueChanged = true;
	
	/**
	 * Compares the concatenated current view values with those taken after the last showView or
	 * successful save; editing a field and then restoring its text counts as unchanged.
	 */
	protected boolean isUserAddValueChanged()
	{
		String currValueStr = getViewValueStr();
		return !currValueStr.equals(originalValueStr);
	}
	/**
	 * Uses viewSetMapList when it has entries, otherwise the single viewSetMap. Values are joined
	 * with no separator, so the result is only meant for equality checks, not for reading fields
	 * back.
	 */
	public String getViewValueStr()
	{
		StringBuffer viewValueSB = new StringBuffer();
		if (viewSetMapList != null && !viewSetMapList.isEmpty())
		{
			for (Map<String, View> viewMap : viewSetMapList)
			{
				viewValueSB.append(getViewValueStrFromMap(viewMap));
			}
		} else
		{
			viewValueSB.append(getViewValueStrFromMap(viewSetMap));
		}
		return viewValueSB.toString();
	}
	/**
	 * Order follows HashMap iteration, which does not change for a map that has not been modified,
	 * so two snapshots of the same views compare equal. A view type that getValueFromView does not
	 * handle gives null, which StringBuffer appends as the text null.
	 */
	public String getViewValueStrFromMap(Map<String, View> viewMap)
	{
		StringBuffer viewValueSB = new StringBuffer();
		Collection<View> viewList = viewMap.values();
		if (!viewList.isEmpty())
		{
			for (View view : viewList)
			{
				viewValueSB.append(getValueFromView(view));
			}
		}
		return viewValueSB.toString();
	}
	/**
	 * 子类要实现 保存表的逻辑 sendStatus_mobile 为 0:暂存 2:提交
	 * 
	 * @param sendStatus_mobile
	 * @return
	 */
	protected abstract boolean saveModel(String sendStatus_mobile);
	
	@Override
	public void rightBtnClick(View v)
	{
		// Returns early when CommonMethod.isFastDoubleClick(1000) reports a repeated tap, so one
		// gesture does not submit twice.
		if (CommonMethod.isFastDoubleClick(1000))
		{
			return;
		}
		// "2" marks the record as submitted. On success it starts a synchronization with a null
		// argument, moves on from the page unless saveModel already finished the activity, and
		// shows a toast. A failed save leaves the page as it is and shows nothing here.
		if (saveModelCommon("2"))
		{
			SynchronizationUtil syn = new SynchronizationUtil((CommonApplication) getApplication());
			syn.synchronization(null);
			// 保存后已结束的表单（如考勤）没有下一页可换
			if (!isFinishing())
				removeCurrentPage();
			showToastShort("提交成功");
		}
	}
	@Override
	public void leftBtnClick(View v)
	{
		// "0" is a temporary save; the page is not changed.
		if (saveModelCommon("0"))
		{
			showToastShort("保存成功");
		}
	}
	/**
	 * @param sendStatus_mobile
	 * @return
	 */
	protected boolean saveModelCommon(String sendStatus_mobile)
	{
		boolean result = saveModel(sendStatus_mobile);
		// 保存成功后才以当前值为比较的原始值，保存失败时切换仍提示有未保存的更改
		if (result)
			originalValueStr = getViewValueStr();
		return result;
	}
	protected void fillInputDataToModel(ModelTableBase model)
	{
		fillInputDataToModel(viewSetMap, model);
	}
	/**
	 * 与viewSetMapList 大小，顺序一致
	 */
	protected void fillInputDataToModelList(List<? extends ModelTableBase> modelList)
	{
		// Pairs entries by index, so modelList must be the same list, in the same order, that was
		// passed to the list form of showView; a longer list throws IndexOutOfBoundsException.
		for (int i = 0; i < modelList.size(); i++)
		{
			fillInputDataToModel(viewSetMapList.get(i), modelList.get(i));
		}
	}
	
	private void fillInputDataToModel(Map<String, View> viewMap, ModelTableBase model) {
		try {
			// Each key is written with the text of its view. An exception on one field is printed
			// and stops the remaining fields of this map, leaving the model partly filled.
			for (Map.Entry<String, View> entry : viewMap.entrySet()) {
				String value = getValueFromView(entry.getValue());
				setValue(entry.getKey(), model, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setValue(String key, Object model, String value) {
		// ModelInputRuleBase models store values by field key; other models get the value through
		// reflection on the field named by the key.
		if (FieldRuleUtil.isOldModelInputRuleBase(model)) {
			((ModelInputRuleBase) model).putFieldData(key, value);
		} else {
			CommonMethod.setValueFromReflect(key, value, model);
		}
	}
	// 多个model 需要遍历展示
	protected void showView(List<? extends ModelTableBase> modelList, int gradetype, String formType)
	{
		// Every model's rows are appended to the same table. After each model, viewSetMap is
		// copied into viewSetMapList and then cleared, so entry i holds the views of
		// modelList.get(i). viewSetMap ends empty, so fillInputDataToModel(ModelTableBase) fills
		// nothing after this.
		viewSetMapList = new ArrayList<Map<String, View>>();
		clearView();
		clearViewMap();
		for (ModelTableBase modelTableBase : modelList)
		{
			fillTableView(modelTableBase, gradetype, formType);
			viewSetMapList.add(new HashMap<String, View>(viewSetMap));
			clearViewMap();
		}
		showViewEnd();
	}
	private void showViewEnd()
	{
		// Taken after the views hold their loaded values, so the unsaved-changes check starts with
		// no differences.
		originalValueStr = getViewValueStr();
	}
	protected void showView(ModelTableBase model, int gradetype, String formType)
	{
		clearView();
		clearViewMap();
		fillTableView(model, gradetype, formType);
		showViewEnd();
	}
	private void fillTableView(ModelTableBase model, int gradetype, String formType)
	{
		// 循环遍历所有的控制组
		Map<String, List<InputRuleModel>> groupMap = RuleParams.getInstance().getInputGroupRuleMap(this, gradetype, formType);
		// Groups come from RuleParams for this gradetype and formType. A group with a non-empty
		// name gets a header row, and each rule becomes one TableRow whose input views
		// getViewByRule registers in viewSetMap.
		for (Map.Entry<String, List<InputRuleModel>> entry : groupMap.entrySet())
		{
			// 遍历当前控制组的每一行。InputRuleModel 为当前行的类型
			int size = entry.getValue().size();
			String groupStr = entry.getKey();
			if (groupStr != null && groupStr.length() > 0)
			{
				// 增加分组名
				setTable.addView(ListTableAndPhotoAdapter.getGroupNameText(this, groupStr, ResUtil.getResID(this, R.attr.tableitem_group_sel)));
			}
			for (int i = 0; i < size; i++)
			{
				// 得到当前遍历行上具体的信息 并且设置到页面的table中
				InputRuleModel ruleModel = entry.getValue().get(i);
				setTable.addView(getTableRow(customRuleModel(model, ruleModel), getRowBackRes(i, size, groupStr)));
			}
		}
		try
		{
			// 如果为编辑状态，把model中的值设置到页面组件上
			if (model != null && model.getId() != null && model.getId().length() > 0)
			{
				for (Map.Entry<String, View> entry : viewSetMap.entrySet())
				{
					String value = getValueFromModel(entry.getKey(), model);
					if (value != null)
					{
						View view = entry.getValue();
						if (view instanceof TextView)
						{
							((TextView) view).setText(value);
						} 
						else if (view instanceof SegmentBar)
						{
							((SegmentBar) view).setDefaultBarItem(getValueFromModel(entry.getKey(), model));
						} else if (view instanceof RatingBar)
						{
							((RatingBar) view).setRating(CommonMethod.getInt(getValueFromModel(entry.getKey(), model)));
							
						}
						
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 模型要实现的 用于 个性化定制 时使用 
	 * 例如 增加备注想默认设置值 在此处现有ruleModel 再模型中找到对应的值设置到ruleModel
	 */
	protected InputRuleModel customRuleModel(ModelTableBase model, InputRuleModel ruleModel)
	{
		// The default returns the rule unchanged; whatever this method returns decides the row's
		// label and controls.
		return ruleModel;
	}
	protected int getRowBackRes(int pos, int size, String groupStr)
	{
		int rowBackId;
		// Only the first row of an unnamed group gets the top background, or the full background
		// when it is the only row; rows under a group header always use the center background. For
		// example, an unnamed group of three rows gives top, center, center, and an unnamed group
		// of one gives all.
		if (pos == 0 && (groupStr == null || groupStr.length() == 0))
		{
			if (size > 1)
			{
				rowBackId = R.drawable.white_back_top_selector;
			} else
			{
				rowBackId = R.drawable.white_back_all_selector;
			}
		} else
		{
			rowBackId = R.drawable.white_back_center_selector;
		}
		return rowBackId;
	}

	protected void clearView()
	{
		setTable.removeAllViews();
	}

	private void clearViewMap()
	{
		viewSetMap.clear();
	}
	protected String getValueFromModel(String key, Object model)
	{
		String value;
		// Mirrors setValue: ModelInputRuleBase reads by field key, other models by reflection.
		if (FieldRuleUtil.isOldModelInputRuleBase(model))
		{
			value = ((ModelInputRuleBase) model).getFieldValue(key);
		} else {
			value = CommonMethod.getValueFromReflect(key, model);
		}
		return value;
	}
	
	// 取得组件对应的值
	protected String getValueFromView(View view)
	{
		String value = null;
		// TextView also covers EditText and the date label. The rating is cast to int, so 3.5
		// stars is saved as "3"; any other view type gives null.
		if (view instanceof TextView)
		{
			value = ((TextView) view).getText().toString();
		} else if (view instanceof SegmentBar)
		{
			value = ((SegmentBar) view).getSelectedValue();
		} else if (view instanceof RatingBar)
		{
			value = String.valueOf((int) ((RatingBar) view).getRating());
		}
		return value;
	}
	private TableRow getTableRow(InputRuleModel model, int rowBackId)
	{
		TableRow tableRow = new TableRow(this);
		tableRow.setBackgroundResource(rowBackId);
		// Left padding is 9dp. The name label comes first, then the rule's input views in the same
		// row.
		tableRow.setPadding(getPx(9), 1, 0, 1);
		tableRow.setGravity(Gravity.CENTER_VERTICAL);
		tableRow.addView(getNameText(model.formName));
		for (View view : getViewByRule(model))
		{
			tableRow.addView(view);
		}
		return tableRow;
	}
	private List<View> getViewByRule(InputRuleModel model)
	{
		return getViewByRule(model, model.inputType);
	}
	private List<View> getViewByRule(InputRuleModel model, int mode)
	{
		List<View> list = new ArrayList<View>();
		// inputType 1 is a star rating, 2 a segment bar, 3 to 5 a text box, 6 a date label, and
		// any value above 50 the lesson layout wrapped around the control for inputType minus 50
		// (52 wraps a segment bar). Any other value yields an empty list, so the row shows only
		// its name and nothing is registered.
		if (mode == 1)
		{
			// 评分bar
			list.add(getRatingLayout(model.formField));
		} else if (mode == 2)
		{
			// 分段bar
			list.add(getSegmentBar(model.formField, model.extfld1));
		} else if (mode == 3 || mode == 4 || mode == 5)
		{
			String usefulWordType = model.extfld1;
			List<DictionaryModel> usefulWordList = null;
			boolean isShowBtn = false;
			// A non-empty extfld1 names a phrase type, which shows the phrase button and loads its
			// list; extfld2 is passed on as the minimum line count.
			if (usefulWordType != null && usefulWordType.length() > 0)
			{
				isShowBtn = true;
				usefulWordList = RuleParams.getInstance().getUsefulWordList(this, usefulWordType);
			}
			list.add(getEditAndButton(model.formField, isShowBtn, usefulWordList, model.extfld2));
		} 
		else if (mode == 6)
		{
			list.add(getDateChoiceTxt(model.formField,null));
		} 
		else if (mode > 50)
		{
			list.add(getLessonLayout(model));
		}
		return list;
	}
	// lesson 添加 专用支持
	private LinearLayout getLessonLayout(InputRuleModel model)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.status_add_lesson_item, null);
		TextView itemNameTxt = (TextView) layout.findViewById(R.id.itemName);
		// 设置课程内容的值
		String value = RuleParams.getInstance().getTodayLessonValue(this, model.extfld2, model.gradeType);
		itemNameTxt.setText(value);
		// Recurses with inputType - 50, so a value of 101 or more nests another lesson layout.
		for (View view : getViewByRule(model, model.inputType - 50))
		{
			layout.addView(view);
		}
		return layout;
	}
	// 获取星评对应的view，放入SetViewMap,key为 字段名称
	private LinearLayout getRatingLayout(String keyStr)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.status_add_rating_item, null);
		RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);
		// The RatingBar itself, not its wrapper layout, is registered so that getValueFromView
		// recognizes it.
		viewSetMap.put(keyStr, ratingBar);
		return layout;
	}
	/**
	 * 获取一个分段bar ，放入字段对应map，keyStr，choiceStrs为对应的值
	 */
	private SegmentBar getSegmentBar(String keyStr, String choiceStrs)
	{
		SegmentBar segmentBar = new SegmentBar(this);
		try
		{
			// RuleUtil.getNameValueArr splits choiceStrs into display names at index 0 and stored
			// ids at index 1. If parsing fails, the bar is still returned but not registered, so
			// its value is neither compared nor saved.
			Object[] objArr = RuleUtil.getNameValueArr(choiceStrs);
			String[] nameArr = (String[]) objArr[0];
			String[] idArr = (String[]) objArr[1];
			segmentBar.setValue(this, nameArr, idArr);
			segmentBar.setTextSize(13);
			segmentBar.setDefaultBarItem(0);
			segmentBar.setPadding(getPx(12), 8, getPx(17), 8);
			viewSetMap.put(keyStr, segmentBar);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return segmentBar;
	}
	/**
	 * 获取日期选择框，对应的控件为textview
	 */
	private TextView getDateChoiceTxt(String keyStr,String defStr)
	{
		final TextView textView = new TextView(this);
		try
		{
		    if(defStr==null)
		    {
		        defStr = DateUtil.getDateStr(Calendar.getInstance());
		    }
			// The same Calendar supplies the dialog's initial date and is updated by the listener.
			// The label it writes is the value getValueFromView later reads.
			final Calendar calendar = DateUtil.getCalendarByStr(defStr,2);
			
			final DatePickerDialog dia = 
		    new DatePickerDialog
		    (this, 
		        new DatePickerDialog.OnDateSetListener()
		            {
		                @Override
		                public void onDateSet(DatePicker view, int year, int month, int day) 
		                {
		                    calendar.set(year, month, day);
		                    textView.setText(DateUtil.getDateStr(calendar));
		                }
		            }, 
		            calendar.get(Calendar.YEAR), 
		            calendar.get(Calendar.MONTH),
		            calendar.get(Calendar.DAY_OF_MONTH)
		    );
			
			textView.setText(defStr);
			textView.setPadding(getPx(18), getPx(13), 0, getPx(13));
			textView.setTextAppearance(this, R.style.add_item_value);
			textView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					dia.show();
				}
			});
			viewSetMap.put(keyStr, textView);
		}catch(Exception e)
		{
		    e.printStackTrace();
		}
		return textView;
	}
	private View getEditAndButton(String keyStr, boolean isShowBtn, final List<? extends ChoiceModelInterface> dataList,String minlines)
	{
		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.status_add_edit_button_item, null);
		final EditText edit = (EditText) layout.findViewById(R.id.itemEdit);
		edit.setHint("在此输入文字");
		try {
			// extfld2 sets the minimum line count; a null or non-numeric value throws here and is
			// ignored, leaving the layout's own setting.
			edit.setMinLines(Integer.parseInt(minlines));
		} catch (Exception e) {
			
		}
		viewSetMap.put(keyStr, edit);
		// The button is made visible whenever a phrase type exists, but a click action is attached
		// only when that type has phrases. The chosen name is appended to the existing text rather
		// than replacing it.
		if (isShowBtn)
		{
			// 显示按钮
			final View ib = layout.findViewById(R.id.itemEditBtn);
			ib.setVisibility(View.VISIBLE);
			if (dataList != null && !dataList.isEmpty())
			{
				ib.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						final ChoiceDialogUtil commonUseChoiceDia = new ChoiceDialogUtil(CommonSimplyAddActivity.this, dataList, null, false);
						ChoiceDialogCallBackInterface choiceCallBack = new ChoiceDialogCallBackInterface()
						{
							@Override
							public void confirmClicked()
							{
								edit.append(commonUseChoiceDia.getSelectedName(""));
							}
							@Override
							public void cancelClicked()
							{
							}
						};
						commonUseChoiceDia.setChoiceDialogCallBackInterface(choiceCallBack);
						commonUseChoiceDia.showChoice("请选择常用短语");
					}
				});
			}
		}
		return layout;
	}
	ChoiceDialogUtil commonUseChoiceDia;
	private TextView getNameText(String nameStr)
	{
		TextView nameTxt = new TextView(this);
		nameTxt.setTextAppearance(this, R.style.add_item_name);
		nameTxt.setText(nameStr);
		nameTxt.setMaxWidth(getPx(75));
		return nameTxt;
	}
	/**
	 * Converts dp to pixels for this screen through DensityUtil.
	 */
	int getPx(int dpValue)
	{
		return DensityUtil.dip2px(this, dpValue);
	}
	// onclick事件 用户确认放弃添加
	class ConfirmGiveupAddListener implements DialogInterface.OnClickListener
	{
		private ChoiceModelInterface changeModel;
		public ConfirmGiveupAddListener(ChoiceModelInterface changeModel)
		{
			this.changeModel = changeModel;
		}
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			setTitleAndDoOther(changeModel, false);
		}
	}
}
