/*
 * Screen for entering today's status for one baby, on top of CommonSimplyAddContainPhotoActivity.
 * Only babies without a non-"0" status for today can be chosen, and the screen closes if none are
 * left. Choosing a baby loads any stored status for today and shows its fields using the "report"
 * rules. saveModel checks the rating bars, copies the inputs into the model, inserts it, and sends
 * a "report" refresh.
 */
package com.zenmenia.plan_status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.CommonSimplyAddContainPhotoActivity;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.sqlite.DataStatusDB;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatusAddActivity extends CommonSimplyAddContainPhotoActivity {

	/**
	 * Today's date string, fixed when the screen opens and used to look up the chosen baby's
	 * status.
	 */
	private String dateValue;
	private StatusModel statusModel=new StatusModel();
	private DataStatusDB dataStatusDB;
	
	@Override
	protected void onCreate(View contentView) {
		super.onCreate(contentView);
		dateValue= DateUtil.getDateStr(Calendar.getInstance());
		dataStatusDB = new DataStatusDB(this);
	}
	
	@Override
	protected View contentView() {
		return LayoutInflater.from(this).inflate(R.layout.status_add, null);
	}

	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		List<BabyModel> babyModels = getNeedSetBabyList(dataStatusDB, this);
		// With no baby left the screen shows a toast and finishes, but it still returns the empty
		// list to the caller.
		if (babyModels.isEmpty()) {
			showToastShort("所有孩子的表现都已设置成功");
			finish();
		}
		return babyModels;
		
	}
	
	/**
	 * A baby is dropped when today has a status for it whose sendStatus_mobile is not "0". Babies
	 * a, b, c with statuses b:"2" and c:"0" give [a, c].
	 */
	public static List<BabyModel> getNeedSetBabyList(DataStatusDB dataStatusDB, Context context){
		List<StatusModel> statusModels = dataStatusDB
				.getStatusModelByDate(DateUtil.getDateStr(Calendar.getInstance()));
		List<String> setSuccList = new ArrayList<String>();
		for (StatusModel statusModel : statusModels) {
			if (!"0".equals(statusModel.sendStatus_mobile))
				setSuccList.add(statusModel.babyId);
		}
		// Works on a copy, so removing entries does not change the application's baby list.
		List<BabyModel> babyList = new ArrayList<BabyModel>(
				((CommonApplication) context.getApplicationContext())
						.getUserModel().babyList);
		// Walks backwards so that removing index i does not shift entries not yet checked.
		for (int i = babyList.size() - 1; i > -1; i--) {
			BabyModel babyModel = babyList.get(i);
			if (setSuccList.contains(babyModel.objuid)) {
				babyList.remove(i);
			}
		}
		return babyList;
	}

	@Override
	protected void titleValueChanged() {
		// Replaces the current model with the stored one for this baby and date, and shows it only
		// when one exists.
		statusModel = dataStatusDB.getStatusModelByDateAndID(dateValue, currentModel.getId());
		if(statusModel!= null)
			showView(statusModel, ((BabyModel)currentModel).gradetype, "report");
	}
	
	@Override
	protected boolean saveModel(String sendStatus_mobile) {
		// An existing id is kept, and a new one is generated only when the id is null or empty.
		if(statusModel.id==null || statusModel.id.length()==0){
			statusModel.id=CommonMethod.getUID();
		}
		statusModel.babyId=currentModel.getId();
		statusModel.gradeType=((BabyModel)currentModel).gradetype;
		boolean result=false;
		// Any rating bar left at 0 stops the save before anything is written.
		for (View view : viewSetMap.values()) {
			if(view instanceof RatingBar){
				RatingBar rb=(RatingBar)view;
				if(rb.getRating()==0){
					showToastShort("宝贝情况等级不能设置为空");
					return false;
				}
			}
		}
		fillInputDataToModel(statusModel);
		statusModel.sendStatus_mobile = sendStatus_mobile;
		DataStatusDB dataStatusDB = new DataStatusDB(this);
		long rowid = dataStatusDB.insertStatus(statusModel);
        // The "report" refresh runs whether or not the insert succeeded, and success means a row
        // id other than -1.
        CommonMethod.updateDataListByActionOrType(this, null, "report");
		if (rowid != -1) {
			result = true;
		}
		return result;
	}
}
