/*
 * Presents a list of ChoiceModelInterface items as a single-choice or multi-choice AlertDialog and
 * remembers what the user picked between showings. Two lists carry the state: selectModelList is
 * the working set that taps edit, and confirmSelectModelList is the committed set, replaced by a
 * fresh copy of the working set whenever confirmSelect runs. Each show method seeds its dialog
 * from the committed set, and commits happen on a single-choice tap, on the positive button, or
 * through addSelectModel and addSelectModelAll, each followed where shown by the callback's
 * confirmClicked. The getters read only the committed set, so taps that are never confirmed leave
 * them unchanged.
 */
package com.melleno.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melleno.component.model.ChoiceModelInterface;
import com.melleno.component.util.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CopyOfChoiceDialogUtil {

	private Context context;
	
	private ChoiceDialogCallBackInterface choiceInterface;
	
	/**
	 * Item order matters: dialog row positions are indexes into this list and into nameArr.
	 */
	private List<ChoiceModelInterface> dataList = new ArrayList<ChoiceModelInterface>();
	/**
	 * Built by setChoiceDataList, one display name per dataList entry in the same order, so row n
	 * of a dialog maps to dataList.get(n).
	 */
	private String[] nameArr;
	
	private List<ChoiceModelInterface> selectModelList = new ArrayList<ChoiceModelInterface>();
	/**
	 * Keyed by the row position written as a decimal string, read by ChoiceAdapter to decide which
	 * checkboxes are ticked.
	 */
	private Map<String,ChoiceModelInterface> selectedMap = new HashMap<String,ChoiceModelInterface>();
	
	private List<ChoiceModelInterface> confirmSelectModelList = new ArrayList<ChoiceModelInterface>();
	/**
	 * Default label for the negative button; with the null listener below, the button only closes
	 * the dialog and leaves both lists alone.
	 */
	private String negativeButtonStr = "取消";
	private DialogInterface.OnClickListener negativeClickListener;
	
	public CopyOfChoiceDialogUtil(Context c,List<ChoiceModelInterface> dataList,ChoiceDialogCallBackInterface choiceInterface,boolean isHasUnlimitedButton){
		this.context = c;
		this.choiceInterface = choiceInterface;
		// Must run before any dialog is shown, because it builds nameArr from the list.
		setChoiceDataList(dataList);
		if(isHasUnlimitedButton)
			setUnlimitedDialogButton();
	}
	
	public CopyOfChoiceDialogUtil(Context c,List<ChoiceModelInterface> dataList,ChoiceDialogCallBackInterface choiceInterface){
		this(c,dataList,choiceInterface,false); 
	}
	
	public void setChoiceDialogCallBackInterface(ChoiceDialogCallBackInterface choiceInterface){
		this.choiceInterface = choiceInterface;
	}
	
	public void setChoiceDataList(List<ChoiceModelInterface> dataList){
		this.dataList = dataList;
		int i=0;
		nameArr = new String[dataList.size()];
		for(ChoiceModelInterface choiceModel:dataList){
			nameArr[i++] = choiceModel.getName();
		}
	}
	
	public List<ChoiceModelInterface> getChoiceDataList(){
		return dataList;
	}
	
	/**
	 * Relabels the negative button and gives it a listener that empties both lists and then calls
	 * confirmClicked, so the caller sees an empty selection; choiceInterface is read when the
	 * button is pressed, not here.
	 */
	public void setUnlimitedDialogButton(){
		negativeButtonStr = "不限";
		negativeClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {  
				clearAllSelect();
				choiceInterface.confirmClicked();
			}
		};
	}
	
	public void showSingleDia(String title){
		int select = -1; 
		if(confirmSelectModelList.size()>0){
			// Preselects the row of the first committed model; indexOf returns -1 when that model
			// is no longer in dataList, which shows the list with no row checked.
			select = getSelectModelPosition(confirmSelectModelList.get(0));
		}
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setSingleChoiceItems(nameArr,select,new SingleChoiceListener())
		.setNegativeButton(negativeButtonStr,negativeClickListener)
		.show();
	}
	
	public void showMultiDia(String title){
		boolean[] checkedItems = new boolean[nameArr.length];
		// drop confirmed selections that are no longer in the data list
		for(Iterator<ChoiceModelInterface> it = confirmSelectModelList.iterator(); it.hasNext();){
			ChoiceModelInterface m = it.next();
			int position = getSelectModelPosition(m);
			if(position==-1)
				it.remove();
			else
				checkedItems[position] = true;
		}
		// Each showing starts its working set from the committed set, so ticks left over from a
		// cancelled dialog are discarded.
		selectModelList = new ArrayList<ChoiceModelInterface>(confirmSelectModelList);
		
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMultiChoiceItems(nameArr,checkedItems,new MultiChoiceListener())
		.setPositiveButton("确定", new MultiDiaOkListener())
		.setNegativeButton(negativeButtonStr, negativeClickListener)
		.show();
	}
	
	public List<ChoiceModelInterface> getSelectedModelList(){
		return confirmSelectModelList;
	}
	
	public List<String> getSelectedIdList(){
		List<String> idlist = new ArrayList<String>();
		for(ChoiceModelInterface cModel:confirmSelectModelList){
			idlist.add(cModel.getId());
		}
		return idlist;
	}
	
	/**
	 * Joins the committed names with the separator shown; for committed names A and B the result
	 * is "A、B", and an empty committed list yields defValue.
	 */
	public String getSelectedName(String defValue){
		if(dataList!=null){
			StringBuffer nameSb = new StringBuffer();
			for(int i=0; i<confirmSelectModelList.size(); i++){
				nameSb.append(confirmSelectModelList.get(i).getName());
				if(i!=confirmSelectModelList.size()-1){
					nameSb.append("、");
				}
			}
			if(nameSb.length()==0){
				nameSb.append(defValue);
			}
			return nameSb.toString();
		}else
			return defValue;
	}
	
	/**
	 * The list does not reject duplicates, so adding a model already present lists it twice; the
	 * whole working set is committed, not only this model.
	 */
	public void addSelectModel(ChoiceModelInterface modelBase){
		selectModelList.add(modelBase);
		confirmSelect();
	}
	
	public void addSelectModelAll(){
		// 全选即全部选项，工作集里已有的项不再重复加入
		selectModelList = new ArrayList<ChoiceModelInterface>(dataList);
		confirmSelect();
	}
	
	/**
	 * An out-of-range position throws inside the try, is printed, and leaves the working set
	 * unchanged.
	 */
	private void addSelectModelByPosition(int position){
		try{
			selectModelList.add(dataList.get(position));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void confirmSelect(){
		confirmSelectModelList = new ArrayList<ChoiceModelInterface>(selectModelList);
	}
	
	/**
	 * Removes the first entry equal to the argument and returns false if none matched; the
	 * committed set changes only at the next confirmSelect.
	 */
	public boolean removeSelect(ChoiceModelInterface modelBase){
		return selectModelList.remove(modelBase);
	}
	
	private boolean removeSelectIdByPosition(int position){
		try{
			return removeSelect(dataList.get(position));
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	private void clearSelect(){
		selectModelList.clear();
	}
	
	public void clearAllSelect(){
		clearSelect();
		confirmSelectModelList.clear();
	}
	
	private int getSelectModelPosition(ChoiceModelInterface modelBase){
		// Matching uses equals on the model, and -1 means the model is absent.
		return dataList.indexOf(modelBase);
	}
	
	public String[] getNameArr(){
		return nameArr;
	}
	
	/**
	 * Nulls the context, the names and both selection lists, so no other method that reads them
	 * can be called afterwards.
	 */
	public void close(){
		try{
			context = null;
			nameArr = null;
			selectModelList = null;
			confirmSelectModelList = null;
		}catch(Exception e){}
	}
	
	private class SingleChoiceListener implements android.content.DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clearing the working set first leaves the single tapped row as the only entry when it is
			// committed; opening and cancelling the dialog leaves the working set as it was.
			clearSelect();
			addSelectModelByPosition(which);
			confirmSelect();
			choiceInterface.confirmClicked();
			dialog.dismiss();
		}
		
	}
	
	private class MultiDiaOkListener implements android.content.DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			confirmSelect();
			choiceInterface.confirmClicked();
		}
		
	}
	
	private class MultiChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			// Ticking adds the row's model to the working set and unticking removes it; nothing is
			// committed until the positive button.
			if(isChecked)
				addSelectModelByPosition(which);
			else
				removeSelectIdByPosition(which);
		}
	}
	
	class ChoiceDialog{

		private Dialog dialog;
		
		public ChoiceDialog(Context context){
			dialog = new Dialog(context);
			ListView listView = new ListView(context);
			listView.setAdapter(new ChoiceAdapter());
			dialog.setContentView(listView);
			initSelectedMap();
		}
		
		public void setCheckMode(){
			
		}
		
		/**
		 * When the committed set is as large as the data list every position is marked; otherwise
		 * positions are matched by getId, so with data ids a, b, c and a committed id b only key
		 * "1" is stored.
		 */
		private void initSelectedMap(){
			selectedMap.clear();
			if(confirmSelectModelList.size()==dataList.size()){
				for(int i=0; i<dataList.size(); i++){
					selectedMap.put(String.valueOf(i), dataList.get(i));
				}
			}else{
				for(ChoiceModelInterface model:confirmSelectModelList){
					for(int i=0; i<dataList.size(); i++){
						ChoiceModelInterface cModel = dataList.get(i);
						if(model.getId().equals(cModel.getId())){
							selectedMap.put(String.valueOf(i), cModel);
						}
					}
				}
			}
		}
		
		class ChoiceAdapter extends BaseAdapter{
			
			@Override
			public int getCount() {
				return dataList.size();
			}

			@Override
			public Object getItem(int position) {
				return dataList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated only when the list has no recycled view to reuse; populate
				// runs in both cases so a recycled row shows the current position's name and tick.
				if(convertView==null){
					convertView = getViewByLocation(position);
				}
				populate(convertView, position);
				return convertView;
			}
			
			private View getViewByLocation(int position){
				ViewHolder viewHolder = new ViewHolder();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				View listItem = layoutInflater.inflate(R.layout.choice_list_item, null);
				viewHolder.nameTxt = (TextView)listItem.findViewById(R.id.nameTxt);
				viewHolder.checkBox = (CheckBox)listItem.findViewById(R.id.checkBox);
				listItem.setTag(viewHolder);
				return listItem;
			}
			
			private void populate(View view, int location){
				ViewHolder viewHolder = (ViewHolder)view.getTag();
				// Keeps the position on the holder so a reused view knows which row it currently
				// shows.
				viewHolder.location = location;
				ChoiceModelInterface model = dataList.get(location);
				viewHolder.nameTxt.setText(model.getName());
				viewHolder.checkBox.setChecked(selectedMap.containsKey(String.valueOf(location)));
			}
			
			class ViewHolder{
				TextView nameTxt;
				CheckBox checkBox;
				int location;
			}
			
		}
		
	}
	
}
