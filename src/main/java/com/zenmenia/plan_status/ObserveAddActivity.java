/*
 * Form for adding one observation record for a baby chosen from the user's baby list. Choosing a
 * baby resets the form to a blank ObserveModel. saveModel fills the model from the user, the
 * chosen baby and the form, writes it to DataObserveDB, and asks lists of type "observe" to
 * refresh.
 */
package com.zenmenia.plan_status;

import android.view.LayoutInflater;
import android.view.View;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.CommonSimplyAddActivity;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.ObserveModel;
import com.zenmenia.sqlite.DataObserveDB;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ObserveAddActivity extends CommonSimplyAddActivity {
	private ObserveModel observeModel = new ObserveModel();
	@Override
	protected void onCreate(View v) {
		super.onCreate(v);
		setSaveBtnGONE();
	}
	@Override
	protected View contentView() {
        return LayoutInflater.from(this).inflate(R.layout.status_add, null);
	}
	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		// Wraps the user's babyList in a new ArrayList, so the base class gets its own list of
		// choices.
		return new ArrayList<BabyModel>(((CommonApplication)getApplicationContext()).getUserModel().babyList);
	}
	@Override
	protected void titleValueChanged() {
		// Creating a new model on each baby change keeps values entered for the previous baby out
		// of the next save.
		observeModel = new ObserveModel();
		showView(observeModel,0,ObserveModel.formType());
	}
	@Override
	protected boolean saveModel(String code) {
		observeModel.teacheruid = ((CommonApplication)getApplicationContext()).getUserModel().id;
		observeModel.babyuid = currentModel.getId();
		observeModel.classuid = ((BabyModel)currentModel).classuid;
		observeModel.gradetype = 0;
		observeModel.sendStatus_mobile = code;
		fillInputDataToModel(observeModel);
		// The form supplies only a date, so the current time of day is appended to it.
		observeModel.observetime = observeModel.observetime+" "+DateUtil.getTimeStr(Calendar.getInstance());
		
		// insert stays -1 if insertDB throws, which makes the save report failure; the refresh
		// request below is sent either way.
		long insert = -1;
		try {
			insert = new DataObserveDB(this).insertDB(observeModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonMethod.updateDataListByActionOrType(this, null, "observe");
		return insert!=-1;
	};
	
}
