/*
 * Shows each baby's attendance for the month named in the title. onCreate decides which babies to
 * show: a parent sees their own babies, a teacher with one class sees that class, and a teacher
 * with several classes picks a class from the action bar list. getDataAndUpdateView reads the
 * month from the title, queries records for babyIds, groups them per baby and sums the days. It
 * then shows either one summary row per baby or the detail rows of one baby. currBabyID holds that
 * mode, and the back key returns from detail to the summary.
 */
package com.zenmenia.plan_status;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.component.table.TableBaseAdapter;
import com.zenmenia.component.table.TableItemClickListener;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.view.TableItemView;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYAdd;
import com.zenmenia.model.AttenceModel;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.ClassModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.sqlite.DataAttenceDB;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.dialog.DateDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.listener.OnResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttenceActivity extends CommonSimplyActivity {

	private CommonApplication application;
	private DataAttenceDB attenceDB;
	private MyTableAdapter adapter;
	private TextView setTxt;
	/**
	 * Stays null until a baby list is known; both the query and the summary rows use it.
	 */
	private String babyIds[];
	private ChoiceDialogUtil classChoiceUtil;
	private List<ClassModel> classList;
	/**
	 * A non-null value means the table is showing that one baby's detail.
	 */
	private String currBabyID;
	/**
	 * Rebuilt on each load. The LinkedHashMap keeps babies in the order their first record
	 * appears.
	 */
	private LinkedHashMap<String,List<AttenceModel>> babyAttenceMap;
	private HashMap<String,Float> babyAttenceDayMap;
	
	@Override
	protected MenuItemMY rightMenuItem() {
		if(!application.getUserModel().isFamily()){
			return new MenuItemMYAdd(this, 5);
		}else{
			return super.rightMenuItem();
		}
		
	}
	
	public void rightBtnClick(View v){
		startActivity(new Intent().setClass(this, AttenceAddActivity.class));
	}
	
	public void onBackPressed(){
		// In detail view with more than one baby, back clears the selection and reloads the
		// summary; in every other case the screen closes.
		if(isShowInfo()&&babyIds.length>1){
			currBabyID = null;
			getDataAndUpdateView();
		}else{
			finish();
		}
	}

	@Override
	protected View contentView() {
		View rtn = LayoutInflater.from(this).inflate(R.layout.table_list, null);
		ListView listView = ((ListView)rtn.findViewById(R.id.table_list));
		adapter = new MyTableAdapter(this);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ItemClickListener());
		return rtn;
	}
	

	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		return AttenceAddActivity.getDateChoiceModelList(Calendar.MONTH,1);
	}

	@Override
	protected void titleValueChanged() {
		if("custom".equals(currentModel.getId())){
			clearView();//custom时先清空表格，再选择时间
			   // The first seven characters of the picked date become the title, which getCurrDate
			   // reads back as the month. If that fails, the exception is swallowed and the table
			   // stays empty.
			   DateDialogUtil.showDateDia(this, new OnResultListener(){

					@Override
					public void onResult(String result, int what) {
					try{	
						titleText.setText(result.substring(0,7));
						getDataAndUpdateView();
					}catch(Exception e){
					}
					}});
		}else{
			getDataAndUpdateView();
		}
	}
	
	private void clearView(){
		adapter.getDataList().clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(View contentView) {
		try{
			application = (CommonApplication) getApplication();
			attenceDB = new DataAttenceDB(this);
			titleDataList();
			UserModel userModel = application.getUserModel();
			List<BabyModel> babyModelList= null;
			
			if("0".equals(userModel.userType)){//家长
				babyModelList = userModel.babyList;
			}else if(userModel.classIdSet.size()!=1){//老师班级大于一个则显示选班级列表
				ArrayAdapter<CharSequence> listAdapter = new ArrayAdapter<CharSequence>(this, R.layout.sherlock_spinner_dropdown_item);
				classList = application.getClassModelList();
				for(ClassModel classModel: classList){
					listAdapter.add(classModel.getName());
				}
				getSupportActionBar().setListNavigationCallbacks(listAdapter, new ActionBar.OnNavigationListener(){

					@Override
					public boolean onNavigationItemSelected(
							int itemPosition, long itemId) {
						// Selecting a class position loads that class's babies and refreshes the
						// table.
						updateViewByClassId(classList.get(itemPosition).getId());
						return true;
					}});
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			}else{//老师班级则显示宝贝列表
				String classID = userModel.classIdSet.iterator().next();
				babyModelList = application.getBabyModelList(classID);
			}
			// For a multi-class teacher babyModelList is still null here, so nothing loads yet.
			initBabyIDs(babyModelList);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initBabyIDs(List<BabyModel> babyModelList){
		// A null list leaves babyIds unchanged. An empty list gives a zero-length array, which
		// shows only the header row.
		if(babyModelList!=null){
			int size = babyModelList.size();
			babyIds = new String[size];
			for(int i=0;i<size;i++){
				babyIds[i] = babyModelList.get(i).getId();
			}
		}
	}
	
	private void updateViewByClassId(String classID){
		List<BabyModel> modelList = application.getBabyModelList(classID);
		initBabyIDs(modelList);
		getDataAndUpdateView();
	}

	private void getDataAndUpdateView(){
		if(babyIds!=null){
			String[] beginEditStr = getBeginEndStr();
			if(beginEditStr!=null){
				// The order matters: query first, then group and total, then choose the view from
				// currBabyID and isShouldShowInfo.
				List<AttenceModel> attenceModelList = attenceDB.getAttenceModelList(beginEditStr[0], beginEditStr[1], babyIds);
				fillBabyAttenceMap(attenceModelList);
				if(isShowInfo()){
					showAttenceInfo(currBabyID);
				}else if(isShouldShowInfo()){
					// This branch is only reached when currBabyID is null and babyIds has exactly
					// one entry, so index 0 always exists.
					showAttenceInfo(babyIds[0]);
				}else{
					showAttenceList(babyIds);
				}
			}
		}
	}
	
	private boolean isShouldShowInfo(){
		// Examples: a parent with one baby and a null classList gives true, so that baby's detail
		// opens directly. A teacher with two classes gives false because classList has two
		// entries, so the summary is shown.
		return babyIds!=null&&!(currBabyID==null&&babyIds.length!=1 || classList!=null&&classList.size()!=1);
	}
	
	private boolean isShowInfo(){
		return currBabyID!=null;
	}
	
	private String[] getBeginEndStr(){
		String[] rtn = null;
		try{
			rtn = new String[2];
			String currDate = getCurrDate();
			// 标题不是日期时没有范围，不查询
			if(currDate == null)
				return null;
			// A title starting "YYYY-MM" gives the bounds "YYYY-MM-00" and "YYYY-MM-32", which
			// bracket every day from 01 to 31.
			rtn[0] = currDate+"-00";
			rtn[1] = currDate+"-32";
		}catch(Exception e){
			CommonMethod.printException(e);
		}
		return rtn;
	}
	
	private String getCurrDate(){
		String rtn = null;
		try{
			// A title shorter than seven characters throws and returns null, so getBeginEndStr
			// returns null and no query runs.
			rtn = titleText.getText().toString().substring(0,7);
		}catch(Exception e){
		}
		return rtn;
	}
	
	private void fillBabyAttenceMap(List<AttenceModel> attenceModelList){
		babyAttenceMap = new LinkedHashMap<String,List<AttenceModel>>();
		// Groups the records by babyuid, then sums getAttenceDay per baby. For example, records of
		// 1 and 0.5 days total 1.5.
		for(AttenceModel am:attenceModelList){
			List<AttenceModel> amList = babyAttenceMap.get(am.babyuid);
			if(amList==null){
				amList = new ArrayList<AttenceModel>();
				babyAttenceMap.put(am.babyuid, amList);
			}
			amList.add(am);
		}
		babyAttenceDayMap = new HashMap<String,Float>();
		for(Map.Entry<String, List<AttenceModel>> itemSet: babyAttenceMap.entrySet()){
			float day = 0;
			for(AttenceModel model:itemSet.getValue()){
				day+=model.getAttenceDay();
			}
			babyAttenceDayMap.put(itemSet.getKey(), day);
		}
	}
	
	private void showAttenceList(String ...strings){
		List<TableItemModel> itemList = new ArrayList<TableItemModel>();
		// The header row is not clickable. Each id then gets a row in the given order, including
		// babies with no records.
		TableItemModel title = new TableItemModel(TableItemModel.MODE_GRID_TITLE, new CharSequence[]{"名字"," 出勤天数"});
		title.clickable = false;
		itemList.add(title);
		for(String babyID: strings){
			itemList.add(getTabItem(babyID));
		}
		BabyInfoActivity.showModel(adapter, itemList);
	}
	
	private void showAttenceInfo(String currBabyID){
		// Storing the id switches the screen into detail mode before the rows are built.
		this.currBabyID = currBabyID;
		List<TableItemModel> itemList = new ArrayList<TableItemModel>();
		TableItemModel itemModel = getTabItem(currBabyID);
		// The baby's summary row is restyled as the header, followed by the rows of each of that
		// baby's records.
		itemModel.itemViewMode = TableItemModel.MODE_GRID_TITLE;
		itemList.add(itemModel);
		List<AttenceModel> attList = babyAttenceMap.get(currBabyID);
		if(attList!=null){
			for(AttenceModel model: babyAttenceMap.get(currBabyID)){
				itemList.addAll(model.getTableItemList(application));
			}
		}
		BabyInfoActivity.showModel(adapter, itemList);
	}
	
	private TableItemModel getTabItem(String babyID){
		Float day = babyAttenceDayMap.get(babyID);
		// A missing total becomes 0, so the cell reads "0.0天"; a total of 1.5 reads "1.5天".
		day = day==null?0:day;
		return new TableItemModel(babyID, TableItemModel.MODE_GRID_VALUE, new CharSequence[]{application.getNameById(babyID),day+"天"});
	}
	
	class ChoiceClassListener implements ChoiceDialogCallBackInterface {

		@Override
		public void confirmClicked() {
			try{
			updateViewByClassId(classChoiceUtil.getSelectedIdList().get(0));
			}catch(Exception e){
			}
		}

		@Override
		public void cancelClicked() {
		}
		
	};

	class MyTableAdapter extends TableBaseAdapter{

		public MyTableAdapter(Context context) {
			super(context);
		}

		protected void setUnreadNum(TableItemView itemview, View parent_tr,int position) {
			int count = 0;
			if(isShowInfo()){
				// In detail mode position 0 is the header, so position minus one is used as the
				// index into the baby's records.
				int realPosition = position-1;
				if(realPosition>-1){//跳过标题行
					List<AttenceModel> attList = babyAttenceMap.get(currBabyID);
					count = application.getUnreadCountById(attList.get(realPosition).objuid);
				}
			}else{
				TableItemModel itemModel = (TableItemModel) adapter.getDataList().get(position);
				if(itemModel.tag!=null){
					List<AttenceModel> attList = babyAttenceMap.get((String) itemModel.tag);
					if(attList!=null){
					// In a summary row, the count is the sum of unread counts over all of that
					// baby's records.
					for(AttenceModel model:attList){
						count+=application.getUnreadCountById(model.objuid);
					}
					}
				}
			}

			itemview.setUnreadNum(count);
		}
	}
	
	class ItemClickListener extends TableItemClickListener{

		@Override
		public void onItemClick(TableItemModel itemModel, int position,
				int columnPosition) throws Exception {
			// In detail mode clicks do nothing. In the summary, a row with a tag opens that baby's
			// detail.
			if(isShowInfo())return;
			if(itemModel.tag!=null){
				showAttenceInfo((String) itemModel.tag);
			}
		}
		
	}
}
