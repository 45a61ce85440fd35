/*
 * Builds an attendance entry form for one class on one date, with one input row per child in that
 * class. onCreate picks the class: it is used directly when there is only one, and chosen from a
 * dialog when there are several. initInputView then loads the class's child IDs and names. Each
 * date chosen in the title goes through titleValueChanged and updateView, which merge the stored
 * records with blank records for children who have none. saveModel writes every row in one
 * transaction, stamped with the current user, the send status and the title date.
 */
package com.zenmenia.plan_status;

import android.view.LayoutInflater;
import android.view.View;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.CommonSimplyAddActivity;
import com.zenmenia.model.AttenceModel;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.ClassModel;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.InputRuleModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataAttenceDB;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.dialog.DateDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.date.DateUtil;
import solritec.free.listener.OnResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttenceAddActivity extends CommonSimplyAddActivity {
	private CommonApplication application;
	/**
	 * Child IDs of the selected class in list order; updateView queries by these and uses their
	 * order for rows that are not all stored.
	 */
	private String[] babyIDs;
	/**
	 * Maps child ID to display name; customRuleModel uses it to label each form row.
	 */
	private Map<String, String> babyIdNameMap;
	private List<BabyModel> babyModelList;
	DataAttenceDB attenceDB;
	ChoiceDialogUtil classChoiceUtil;
	private List<AttenceModel> attenceModelList;
	@Override
	protected void onCreate(View contentView) {
		super.onCreate(contentView);
		isNeedTipUserValueChanged = true;
		application = (CommonApplication) getApplication();
		setSaveBtnGONE();
		attenceDB = new DataAttenceDB(this);
		List<ClassModel> dataList = ((CommonApplication)getApplication()).getClassModelList();
		// With no classes, initInputView is never called, so attenceModelList stays null and
		// titleValueChanged does nothing.
		if(!dataList.isEmpty()){
			if(dataList.size() == 1){
				String classId = dataList.get(0).getId();
				initInputView(classId);
			}else{
				classChoiceUtil = new ChoiceDialogUtil(this, dataList, new ChoiceClassListener(), false);
				// The first class is preselected, so confirming the dialog without a change picks
				// class index 0.
				classChoiceUtil.addSelectedPosition(0);
				classChoiceUtil.showChoice("请选择班级");
			}
		}
	}
	private void initInputView(String classId) {
		// Creating this list is what later lets titleValueChanged run, since that method does
		// nothing while the list is null.
		attenceModelList = new ArrayList<AttenceModel>();
		babyIdNameMap = new HashMap<>();
		List<BabyModel> babyModelList = application.getBabyModelList(classId);
		babyIDs = new String[babyModelList.size()];
		for(int i=0;i<babyModelList.size();i++){
			BabyModel babyModel = babyModelList.get(i);
			babyIDs[i] = babyModel.getId();
			babyIdNameMap.put(babyModel.getId(), babyModel.getName());
		}
	}
	@Override
	protected View contentView() {
		return LayoutInflater.from(this).inflate(R.layout.status_add, null);
	}
	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		return getDateChoiceModelList(Calendar.DAY_OF_MONTH);
	}
	/**
	 * Reports a change whenever the loaded date has children without a stored record, even if the
	 * user typed nothing.
	 */
	@Override
	protected boolean isUserAddValueChanged() {
		return isHasUnsetAttence ? true : super.isUserAddValueChanged();
	}
	private boolean isHasUnsetAttence;

	public static List<ChoiceModelInterface> getDateChoiceModelList(int calendarField) {
		return getDateChoiceModelList(calendarField, 0);
	}
	/**
	 * 最近7个日期（从当前起逐个往前），最后附加“自定义时间”选项
	 * @param dateFormat 1为年月格式，其他为日期格式
	 */
	public static List<ChoiceModelInterface> getDateChoiceModelList(int calendarField, int dateFormat) {
		List<ChoiceModelInterface> dateList = new ArrayList<ChoiceModelInterface>();
		Calendar calendar = Calendar.getInstance();
		// The first pass moves by 0 and each later pass by -1 unit of calendarField. With
		// DAY_OF_MONTH on day 10 this gives days 10 down to 4 (seven entries), and Calendar.add
		// carries across month boundaries.
		for(int i=0;i<7;i++){
			int interval = 0;
			if(i != 0){
				interval = 1;
			}
			calendar.add(calendarField, -interval);
			DictionaryModel dModel = new DictionaryModel();
			String dateStr;
			if(dateFormat == 1){
				dateStr = DateUtil.getDateYearMonthStr(calendar);
			}else{
				dateStr = DateUtil.getDateStr(calendar);
			}
			dModel.id = dateStr;
			dModel.name = dateStr;
			dateList.add(dModel);
		}
		// The list always ends with an eighth entry whose id is "custom", which titleValueChanged
		// treats as a request for a date dialog.
		DictionaryModel dModel = new DictionaryModel();
		dModel.id = "custom";
		dModel.name = "自定义时间";
		dateList.add(dModel);
		return dateList;
	}
	
	@Override
	protected void titleValueChanged() {
		if(attenceModelList != null) {
			// For the custom entry the form is cleared first, and rows are reloaded only after the
			// dialog returns a date.
			if("custom".equals(currentModel.getId())){
				clearView();
				DateDialogUtil.showDateDia(this, titleText, new OnResultListener() {
					@Override
					public void onResult(String result, int arg1) {
						updateView(result);
					}
				});
			}else{
				updateView(getCurrDate());
			}
		}
	}
	void updateView(String currDate){
		List<AttenceModel> modelList = attenceDB.getAttenceAddModelList(currDate, babyIDs);
		attenceModelList.clear();
		// Comparing counts decides the path. For example, 3 children with 2 stored records builds
		// 3 rows in babyIDs order, reusing the 2 records and adding one blank model that carries
		// only the child ID.
		if(modelList.size() != babyIDs.length){
			//有数据未填写考勤
			isHasUnsetAttence = true;
			for(int i=0;i<babyIDs.length;i++){
				String babyId = babyIDs[i];
				AttenceModel aModel = null;
				for(AttenceModel model: modelList){
					if(babyId.equals(model.babyuid)){
						aModel = model;
						break;
					}
				}
				if(aModel == null){
					aModel = new AttenceModel();
					aModel.babyuid = babyId;
				}
				attenceModelList.add(aModel);
			}
		}else{
			//所有的考勤都填写了
			attenceModelList = modelList;
			isHasUnsetAttence = false;
		}
		showView(attenceModelList, 0, AttenceModel.formType());
	}

	@Override
	protected InputRuleModel customRuleModel(ModelTableBase model, InputRuleModel ruleModel) {
		AttenceModel aModel = (AttenceModel)model;
		// The row label becomes the child's name; a child ID missing from the map gives a null
		// label.
		ruleModel.formName = babyIdNameMap.get(aModel.babyuid);
		return super.customRuleModel(model, ruleModel);
	}
	private String getCurrDate(){
		return titleText.getText().toString();
	}
	@Override
	protected boolean saveModel(String sendStatus_mobile) {
		// Success is judged from the result of the last insert. An empty list leaves this at -1
		// and counts as a failure, and so does an insert that throws.
		long row = -1;
		try {
			// Input values are copied into the models before the transaction, so a failure here
			// skips every insert and leaves row at -1.
			fillInputDataToModelList(attenceModelList);
			try{
				attenceDB.beginTransaction();
				for (AttenceModel model : attenceModelList) {
					model.teacheruid = application.getUserModel().id;
					model.sendStatus_mobile = sendStatus_mobile;
					model.attencedate = getCurrDate();
					row = attenceDB.insertDB(model);
				}
			}catch(Exception e){
				row = -1;
			}finally{
				// The transaction is closed in finally whether or not an insert threw.
				attenceDB.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isSucc = row != -1;
		if (isSucc)
			finish();
		// The attendance data-list update runs after both success and failure.
		CommonMethod.updateDataListByActionOrType(this,null, "attence");
		return isSucc;
	}
	class ChoiceClassListener implements ChoiceDialogCallBackInterface{
		@Override
		public void confirmClicked() {
			try{
				// Loads the chosen class, then reloads rows for the date already in the title; any
				// exception here is ignored.
				initInputView(classChoiceUtil.getSelectedIdList().get(0));
				titleValueChanged();
			}catch(Exception e){}
		}
		@Override
		public void cancelClicked() {}
	}
}
