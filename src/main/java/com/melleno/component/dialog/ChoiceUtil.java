/*
 * Holds the item list and selection of a choice picker, apart from how it is displayed. Selections
 * are position strings kept in two sets: a committed set, which the add/set/remove methods and the
 * getters use, and a pending set that a dialog edits. buttonClick copies one set into the other,
 * depending on the button. Subclasses implement showChoice and call buttonClick with ConfirmBtn,
 * CancelBtn or UnlimitBtn.
 */
package com.melleno.component.dialog;

import android.content.Context;

import com.melleno.component.model.ChoiceModelGroup;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择工具类<br/>
 * 符合ChoiceModelInterface的数据才能设置和显示<br/>
 * 如果有组结构效果需要ChoiceModelGroupInterface和setGroupMode()<br/>
 *
 */
public abstract class ChoiceUtil {
	/*Common*/
	public final int ConfirmBtn = 1;
	public final int CancelBtn = 2;
	public final int UnlimitBtn = 3;
	/**
	 * Decides whether addSelectedPosition keeps one position or many.
	 */
	protected boolean isMulti;
	protected boolean isHasUnlimited;
	protected Context context;
	/**
	 * A copy made by setChoiceDataList; selected positions are indexes into it.
	 */
	protected List<ChoiceModelInterface> dataList = new ArrayList<ChoiceModelInterface>();
	/**
	 * Committed selection as decimal position strings.
	 */
	protected Set<String> selectedPositionSet = new HashSet<String>();
	/**
	 * Pending selection that a dialog edits until a button copies it to or from the committed set.
	 */
	protected Set<String> selectedPositionSetTemp = new HashSet<String>();
	/*interface*/
	protected ChoiceDialogCallBackInterface choiceInterface;
	
	/**
	 * Leaves dataList empty; data must come later through setChoiceDataList.
	 */
	public ChoiceUtil(Context context,ChoiceDialogCallBackInterface choiceInterface,boolean isMulti) {
		this.context = context;
		this.choiceInterface = choiceInterface;
		this.isMulti = isMulti;
	}
	
	/**
	 * 初始化，设置选择框展示的数据
	 * @param context
	 * @param dataList 用来显示的数据
	 * @param choiceInterface 确定按钮的监听
	 * @param isMulti 是否多选
	 */
	public ChoiceUtil(Context context,List<? extends ChoiceModelInterface> dataList,ChoiceDialogCallBackInterface choiceInterface,boolean isMulti){
		this(context, choiceInterface, isMulti);
		setChoiceDataList(dataList);
	}

	/**设置选择确认按钮监听*/
	public void setChoiceDialogCallBackInterface(ChoiceDialogCallBackInterface choiceInterface){
		this.choiceInterface = choiceInterface;
	}
	/**
	 * 设置选择框展示list，必须ChoiceModelInterface数据模式
	 * @param dataList 用来显示的数据
	 */
	public  void setChoiceDataList(List<? extends ChoiceModelInterface> dataList){
		// Existing selections are kept and now index the new list.
		this.dataList = new ArrayList<ChoiceModelInterface>(dataList);
	}
	/**
	 * 获取选择框展示list，必须ChoiceModelInterface数据模式
	 */
	public List<ChoiceModelInterface> getChoiceDataList(){
		// Returns the internal list itself, so edits through it change what the selected positions
		// refer to.
		return dataList;
	}
	/**设置最下方的按钮,不限按钮（多选模式不适用）*/
	public void setUnlimitedDialogButton(){
		this.isHasUnlimited = true;
	}
	public List<ChoiceModelInterface> getSelectedModelList(){
		// Order follows the HashSet's iteration, not list position.
		List<ChoiceModelInterface> list = new ArrayList<ChoiceModelInterface>();
		for (String selectedPos : selectedPositionSet) {
			// getModel gives null for an unparsable or out-of-range position or a group row; those are skipped.
			ChoiceModelInterface model = getModel(selectedPos);
			if (model != null) list.add(model);
		}
		return list;
	}
	public List<String> getSelectedIdList(){
		List<String> idlist = new ArrayList<String>();
		for (ChoiceModelInterface model : getSelectedModelList()) {
			idlist.add(model.getId());
		}
		return idlist;
	}
	/**根据位置获取<br/>
	 * 如果是组模式，选中的下标就是针对数据model，组model仅仅作显示<br/>*/
	private ChoiceModelInterface getModel(String postion){
		ChoiceModelInterface model = null;
		try {
			int position = Integer.parseInt(postion);
			model = dataList.get(position);
			if (model instanceof ChoiceModelGroup) {
				model = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	/**
	 * 获得选择后的名字，多选情况下，名字之间由'、'连接
	 * @param defValue 初始数据,如果没选中哪一项，使用初始数据
	 */
	public String getSelectedName(String defValue){
		if (dataList!=null) {
			StringBuffer nameSb = new StringBuffer();
			List<ChoiceModelInterface> selectedModelList = getSelectedModelList();
			// Joins names with "、"; A and B give "A、B", and an empty selection returns defValue.
			for (int i = 0; i < selectedModelList.size(); i++) {
				nameSb.append(selectedModelList.get(i).getName());
				if (i!=selectedModelList.size()-1) {
					nameSb.append("、");//分隔符
				}
			}
			if (nameSb.length()==0) {
				nameSb.append(defValue);
			}
			return nameSb.toString();
		}
		return defValue;
	}
	/**
	 * 添加名字，对应的选项将被选择
	 */
	public void addSelectedName(String name){
		int pos =0;
		boolean isHasValue =false;
		// Only the first item with a matching name is selected; if none matches, the selection is
		// left as it was.
		for (ChoiceModelInterface choiceModel:dataList) {
			isHasValue = choiceModel.getName().equals(name);
			if(isHasValue){
				break;
			}
			pos++;
		}
		if(isHasValue){
			addSelectedPosition(pos);
		}
	}
	/**
	 * 设置名字，清空所选项，再添加该项
	 */
	public void setSelectedName(String name){
		// Clears first, so the named item becomes the only selection.
		selectedPositionSet.clear();
		addSelectedName(name);
	}
	/**
	 * 添加Id，对应的选项将被选择
	 */
	public void addSelectedID(String id){
		int pos =0;
		boolean isHasValue =false;
		for (ChoiceModelInterface choiceModel:dataList) {
			// Same first-match search as addSelectedName, but comparing ids.
			isHasValue = choiceModel.getId().equals(id);
			if(isHasValue){
				break;
			}
			pos++;
		}
		if(isHasValue){
			addSelectedPosition(pos);
		}
	}
	/**
	 * 设置Id，对应的选项将被选择
	 */
	public void setSelectedID(String id){
		selectedPositionSet.clear();
		addSelectedID(id);
	}
	/** 添加选择位置*/
	public boolean addSelectedPosition(int position){
		boolean isOk = false;
		// Out-of-range positions, including -1, are rejected and return false.
		if (position>=0&&position<dataList.size()) {
			if (!isMulti) {
				selectedPositionSet.clear();//单选先清空所有的
			}
			selectedPositionSet.add(position+"");
			isOk =true;
		}
		return isOk;
	}
	/** 设置选择位置,先所有清除，在添加，以为可能之前是多选的情况*/
	public boolean setSelectedPosition(int position){
		selectedPositionSet.clear();
		return addSelectedPosition(position);
	}
	/** 选择所有*/
	public void addSelectedAll(){
		// In single mode each call clears the one before, so with 3 items only position 2 stays
		// selected.
		for (int i = 0; i < dataList.size(); i++) {
			addSelectedPosition(i);
		}
	}
	/** 
	 * 移除选择的model
	 * @param modelBase 移除选项的model
	 * @return
	 */
	public boolean removeSelectedModel(ChoiceModelInterface modelBase){
		// indexOf returns -1 for an absent model; "-1" is never in the set, so the result is
		// false.
		int postion = dataList.indexOf(modelBase);
		return removeSelectedPosition(postion);
	}
	/**移除选择的项目位置，不删除dataList里面的项*/
	private boolean removeSelectedPosition(int position){
		return selectedPositionSet.remove(position+"");
	}
	/**清空选中的项*/
	public void clearAllSelect(){
		selectedPositionSet.clear();
	}
	/*****************************************************listener****************************************************************/
	

	
	/**点击确定or取消后事件<br/>
	*/
	public void buttonClick(int btnType)
	{
		switch (btnType) {
		case ConfirmBtn:
			// Copies pending into committed before the callback, so confirmClicked can read the
			// new selection.
			selectedPositionSet.clear();
			selectedPositionSet.addAll(selectedPositionSetTemp);
			if (choiceInterface!=null)choiceInterface.confirmClicked();
			break;
		case CancelBtn:
			// Restores pending from committed, which discards the dialog's edits.
			selectedPositionSetTemp.clear();
			selectedPositionSetTemp.addAll(selectedPositionSet);
			if (choiceInterface!=null)choiceInterface.cancelClicked();
			break;
		case UnlimitBtn:
			// Clears both sets, meaning no choice, and reports it as a confirm.
			selectedPositionSet.clear();
			selectedPositionSetTemp.clear();
			if (choiceInterface!=null)choiceInterface.confirmClicked();
			break;
		}
	}
	/**弹出内容框，让子类实现*/
	public abstract void showChoice(String title);
	
	/**
	 * 关闭清空上下文
	 */
	public void close()
	{
		try {
			// Afterwards the selection sets are null, so this object must not be used again.
			context =null;
			selectedPositionSet=null;
			selectedPositionSetTemp =null;
			choiceInterface =null;
		} catch (Exception e) {
		}
	}
}
