/*
 * Provides a form for adding a stage assessment for one of the user's babies. The title choices
 * are the user's baby list. Picking a baby loads any saved assessment into the view. saveModel
 * fills an ActTestModel with the chosen baby's id and grade type and the form input, inserts it,
 * and then asks the lists of type "acttest" to update.
 */
package com.zenmenia.plan_status;

import android.view.LayoutInflater;
import android.view.View;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.CommonSimplyAddActivity;
import com.zenmenia.model.ActTestModel;
import com.zenmenia.model.BabyModel;
import com.zenmenia.sqlite.DataActTestDB;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.ArrayList;
import java.util.List;

public class ActTestAddActivity extends CommonSimplyAddActivity {

	private DataActTestDB actTestDB;
		ChoiceDialogUtil commonUseChoiceDia;
		
	private ActTestModel actTestModel = new ActTestModel();

	@Override
	protected void onCreate(View contentView) {
		super.onCreate(contentView);
		actTestDB = new DataActTestDB(this);
	}

	@Override
	protected View contentView() {
		return LayoutInflater.from(this).inflate(R.layout.status_add, null);
	}

	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		return new ArrayList<ChoiceModelInterface>(((CommonApplication)getApplicationContext()).getUserModel().babyList);
	}

	@Override
	protected void titleValueChanged() {
		// A saved record, when one exists, is shown using the selected baby's grade type.
		actTestModel = actTestDB.getSavedActtest(currentModel.getId());
		if(actTestModel!=null){
			showView(actTestModel, ((BabyModel)currentModel).gradetype, "acttest");
		}
	}
	
	@Override
	protected boolean saveModel(String sendStatus_mobile){
		actTestModel.babyId = currentModel.getId();
		actTestModel.gradeType = ((BabyModel)currentModel).gradetype;
		actTestModel.sendStatus_mobile = sendStatus_mobile;
		fillInputDataToModel(actTestModel);
		// The insert goes through a new helper instead of the field. Success is reported whenever
		// the returned index is not -1.
		long index = new DataActTestDB(this).insertaActTest(actTestModel);
		// The update request is sent before the insert result is checked, so it runs whether or
		// not the insert succeeded.
		CommonMethod.updateDataListByActionOrType(this, null, "acttest");
		return index!=-1;
	}
}
