/*
 * Shows a form for creating a reminder for one of the user's babies and saves it locally. The baby
 * choices come from the application's user model. The date comes from a Calendar that a date
 * picker edits. On submit, saveRemindModel checks the title and the timing checkboxes, then
 * inserts a RemindModel. It then triggers a "remind" list refresh, and on success starts a
 * synchronization and closes the screen.
 */
package com.zenmenia.plan_status;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYSubmit;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.RemindModel;
import com.zenmenia.sqlite.DataRemindDB;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindAddActivity extends CommonSimplyActivity{

	/**
	 * The views below are looked up in initInputView, so they stay null until onCreate has run.
	 */
	private EditText titleEdit, contentEdit;
	private CheckBox remind1Check,remind3Check,  remind7Check,  remind30Check;
	private TextView dateTxt;
	/**
	 * Holds the chosen reminder date. It starts as now, and both the label and the saved date
	 * string come from it.
	 */
	private Calendar calendar;
	
	@Override
	protected void onCreate(View contentView) {
		isShowToast=false;
		initInputView();
	}


	@Override
	protected View contentView() {
		return LayoutInflater.from(this).inflate(R.layout.remind_add, null);
	}

	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		// Every baby is offered, because a baby may have any number of reminders.
		return getNeedSetBabyList(this);
	}

	/**
	 * Copies the application's baby list into a new ArrayList, so callers can change the result
	 * without touching the user model.
	 */
	private List<BabyModel> getNeedSetBabyList(Context context){
		return new ArrayList<BabyModel>(
				((CommonApplication) context.getApplicationContext())
						.getUserModel().babyList);
	}
	/**
	 * Left empty because the form keeps no per-baby data to reload when the baby changes.
	 */
	@Override
	protected void titleValueChanged() {
		
	}

	private void initInputView() {
		titleEdit = (EditText) contentView.findViewById(R.id.titleEdit);
		contentEdit = (EditText) contentView.findViewById(R.id.contentEdit);
		dateTxt = (TextView) contentView.findViewById(R.id.dateTxt);
		remind1Check = (CheckBox) contentView.findViewById(R.id.remind1Check); 
		remind3Check = (CheckBox) contentView.findViewById(R.id.remind3Check); 
		remind7Check = (CheckBox) contentView.findViewById(R.id.remind7Check); 
		remind30Check = (CheckBox) contentView.findViewById(R.id.remind30Check); 
		// The one-day option starts checked, so an untouched form already passes the "at least one
		// option" check.
		remind1Check.setChecked(true);
		calendar = Calendar.getInstance();
		dateTxt.setText(DateUtil.getDateStr(calendar));
		dateTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the calendar's current date. Both Calendar and DatePicker
				// use months counted from 0, so the month passes through unchanged.
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						RemindAddActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Only year, month and day change; the time-of-day fields keep
								// whatever getInstance set.
								calendar.set(year, monthOfYear, dayOfMonth);
								dateTxt.setText(DateUtil.getDateStr(calendar));
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});
	}

	@Override
	protected MenuItemMY rightMenuItem() {
		// Places the submit button as the right-hand menu item with id 5.
		return new MenuItemMYSubmit(this, 5);
	}

	@Override
	public void rightBtnClick(View v) {
		// Ignores a second tap within 1000 ms, so one tap cannot insert two identical reminders.
		if (CommonMethod.isFastDoubleClick(1000L))
			return; // 防止快速双击提交2次
		boolean result = saveRemindModel("2");
		if (result) {
			// Synchronization starts only after a successful insert, and the screen is finished
			// before the success toast is shown.
			new SynchronizationUtil((CommonApplication) getApplication())
			.synchronization(null);
			finish();
			showToastShort("提交成功");
		}
	}

	/**
	 * Returns true only when validation passes and the insert gives a row id other than -1.
	 * Validation failures show a toast and return false without writing anything.
	 */
	private boolean saveRemindModel(String sendStatus_mobile) {
		boolean result = false;
		String title = titleEdit.getText().toString().trim();
		// The title is checked after trimming, so a title of only spaces counts as empty and the
		// title field gets focus back.
		if(title.length() == 0){
			showToastShort("提醒主题必须填写");
			titleEdit.requestFocus();
		} else{
			boolean isRemind1= remind1Check.isChecked();
			boolean isRemind3 = remind3Check.isChecked();
			boolean isRemind7 = remind7Check.isChecked();
			boolean isRemind30 = remind30Check.isChecked();
			// At least one of the 1, 3, 7 and 30 options must be checked.
			if(!isRemind1 && !isRemind3 && !isRemind7 && !isRemind30){
				showToastShort("请至少选择一个何时提醒");
			} else{
				RemindModel remindModel = new RemindModel();
				// currentModel is the baby chosen in the title list, inherited from the base
				// activity.
				remindModel.babyId = currentModel.getId();
				remindModel.title = title;
				remindModel.content = contentEdit.getText().toString().trim();
				// The checkbox states are stored as 1 or 0 integers, one flag for each option.
				remindModel.remind1 = isRemind1? 1 : 0;
				remindModel.remind3 = isRemind3? 1 : 0;
				remindModel.remind7 = isRemind7? 1 : 0;
				remindModel.remind30 = isRemind30? 1 : 0;
				remindModel.sendStatus_mobile = "2";
				remindModel.date= DateUtil.getDateStr(calendar);
				DataRemindDB remindDB = new DataRemindDB(this);
				long rowid = remindDB.insertRemind(remindModel);
	            // The "remind" refresh runs whether or not the insert succeeded.
	            CommonMethod.updateDataListByActionOrType(this, null, "remind");
				if (rowid != -1) {
					result = true;
				}
			}
		}
		return result;
	}

}
