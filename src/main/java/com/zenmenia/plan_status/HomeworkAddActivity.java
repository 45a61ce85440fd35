/*
 * Form for adding a homework entry to a class chosen from the application's class list. Each class
 * change starts a new HomeWorkModel and redraws the form with showView, using that class's grade
 * type and the "homework" key. saveModel stamps the class id, grade type and send status, copies
 * the inputs with fillInputDataToModel, inserts the record and then asks the "homework" lists to
 * update.
 */
package com.zenmenia.plan_status;

import android.view.LayoutInflater;
import android.view.View;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.CommonSimplyAddContainPhotoActivity;
import com.zenmenia.model.ClassModel;
import com.zenmenia.model.HomeWorkModel;
import com.zenmenia.sqlite.DataHomeworkDB;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.List;

public class HomeworkAddActivity extends CommonSimplyAddContainPhotoActivity{

	ChoiceDialogUtil commonUseChoiceDia;
	private HomeWorkModel homeworkModel = new HomeWorkModel();
	
	
	@Override
	protected void onCreate(View contentView){
		super.onCreate(contentView);
		
		setSaveBtnGONE();
	}

	@Override
	protected View contentView() {
		return LayoutInflater.from(this).inflate(R.layout.status_add, null);
	}
	
	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		CommonApplication application = (CommonApplication)getApplicationContext();
		return application.getClassModelList();
	}


	@Override
	protected void titleValueChanged() {
		// A new model on every class switch keeps values entered for a previously chosen class out
		// of the record.
		homeworkModel = new HomeWorkModel();
		showView(homeworkModel,((ClassModel)currentModel).gradeType,"homework");
	}
	
	@Override
	protected boolean saveModel(String sendStatus_mobile) {
		homeworkModel.classId = currentModel.getId();
		homeworkModel.gradeType = ((ClassModel)currentModel).gradeType;
		homeworkModel.sendStatus_mobile = sendStatus_mobile;

		fillInputDataToModel(homeworkModel);

		DataHomeworkDB inputDB = new DataHomeworkDB(this);
		long saveCode =inputDB.insertHomeWork(homeworkModel);
		// The update is requested even when the insert failed.
		CommonMethod.updateDataListByActionOrType(this, null, "homework");
		// An insert code of -1 counts as failure, and any other code as success.
		return saveCode != -1;
	}

}
