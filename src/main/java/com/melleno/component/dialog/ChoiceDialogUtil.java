/*
 * Shows a modal list from which the user picks one or several ChoiceModelInterface items,
 * optionally as an expandable list grouped by group name. It adds the dialog and a grouping step
 * to the selection state kept in ChoiceUtil. Each showChoice call builds a fresh ChoiceDialog. The
 * dialog copies the committed selection into the pending set, lets rows and the select-all and
 * group checkboxes edit only that pending set, and passes the pressed button to buttonClick to
 * commit or discard it. A selection is the decimal string of an item's index in dataList.
 * setGroupMode must run before showChoice, because it reorders dataList and builds the group
 * headers the dialog reads.
 */
package com.melleno.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleno.component.model.ChoiceModelGroup;
import com.melleno.component.model.ChoiceModelGroupInterface;
import com.melleno.component.model.ChoiceModelInterface;
import com.melleno.component.util.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 选择对话框<br/>
 * 符合ChoiceModelInterface的数据才能设置和显示<br/>
 * 如果有组结构效果需要ChoiceModelGroupInterface和setGroupMode()<br/>
 *
 */
public class ChoiceDialogUtil extends ChoiceUtil{
	/*Common*/
	private boolean isGroupMode;

	
	/*group*/
	private Map<String, List<ChoiceModelGroupInterface>> groupSetMap ;
	/**
	 * One header per group, in first-appearance order; a header's name is the key into
	 * groupSetMap, which maps to that group's items.
	 */
	private List<ChoiceModelGroupInterface> cDataList  ;
	
	public ChoiceDialogUtil(Context context,List<? extends ChoiceModelInterface> dataList,ChoiceDialogCallBackInterface choiceInterface,boolean isMulti){
		super(context, dataList, choiceInterface, isMulti);
	}
	
	/**
	 * 初始化，键值对应，在new一个ArrayList,把键值加入
	 * @param context
	 * @param nameArr 值
	 * @param idArr 键
	 * @param choiceInterface 确定按钮的监听
	 * @param isMulti 是否多选
	 */
	public ChoiceDialogUtil(Context context,String[]nameArr,String[] idArr,ChoiceDialogCallBackInterface choiceInterface,boolean isMulti){
		// Uses the constructor without data, so the list is built here from the two arrays.
		super(context, choiceInterface, isMulti);
		List<ChoiceModelInterface> choiceList = new ArrayList<ChoiceModelInterface>();
		// Pairs the arrays by index, so idArr must be at least as long as nameArr; names {A,B}
		// with ids {1,2} give models (1,A) and (2,B).
		for (int i=0;i<nameArr.length;i++) {
			choiceList.add(new ChoiceModel(idArr[i], nameArr[i]));
		}
		setChoiceDataList(choiceList);
	}
	/**
	 * 显示弹出框
	 * @param title
	 */
	@Override
	public void showChoice(String title){
		// A new dialog per call, so each showing starts from the current committed selection,
		// including changes made through ChoiceUtil since the last showing.
		new ChoiceDialog().showDia(title);
	}
	/**
	 * 设置需要组显示模式，必须ChoiceModelGroupInterface数据模式
	 */
	public  void setGroupMode(){
		 // Every item must implement ChoiceModelGroupInterface, or the cast below throws
		 // ClassCastException; LinkedHashMap keeps groups in the order their names first appear.
		 groupSetMap = new LinkedHashMap<String, List<ChoiceModelGroupInterface>>();
		for (ChoiceModelInterface choiceModel:dataList) {
			ChoiceModelGroupInterface groupModel = ((ChoiceModelGroupInterface)choiceModel);
			List<ChoiceModelGroupInterface> set = groupSetMap.get(groupModel.getGroupName());
			if(set==null){
				set = new ArrayList<ChoiceModelGroupInterface>();
				groupSetMap.put(groupModel.getGroupName(), set);
			}
			set.add(groupModel);
		}
		isGroupMode = true;
		cDataList = new ArrayList<ChoiceModelGroupInterface>();
		// Rebuilds dataList so each group's items are contiguous: A(g1), B(g2), C(g1) become A, C,
		// B, with g1 at positions 0-1 and g2 at 2. Selections are positions, so any made before
		// this call now point at the reordered items.
		dataList.clear();
		Set<Entry<String, List<ChoiceModelGroupInterface>>> entrySet = groupSetMap.entrySet();
		for (Entry<String, List<ChoiceModelGroupInterface>> entry : entrySet) {
			// Id and name are both the group name; getChildrenSize and getChild find the group by
			// this name.
			ChoiceModelGroupInterface choiceModelGroup =new ChoiceModelGroup(entry.getKey(), entry.getKey(),"");
			cDataList.add(choiceModelGroup);
			dataList.addAll(entry.getValue());
		}
	}
	/*****************************************************内部类**************************************************************/
	/**
	 * 内部对话框
	 *
	 */
	class ChoiceDialog {
		private Dialog dialog ;
		/**
		 * Holds a ChoiceAdapter or a ChoiceGroupAdapter, as chosen by isGroupMode;
		 * notifyDataSetChanged dispatches on its runtime type.
		 */
		private Object adapter;
		private ListView listView;
		private TextView titleTxt ;
		private View confirmBtn;
		private CheckBox checkAllBox ;
		public ChoiceDialog(){
			dialog = new Dialog(context,R.style.simaple_dia);
			View contentView= initContentView();
			dialog.setContentView(contentView);
			// Runs after the content view exists, because it sets checkAllBox.
			initSelectedItem();
		}
		/**初始化选择框组件*/
		private View initContentView()
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(R.layout.choice_list, null);
			titleTxt =  (TextView)contentView.findViewById(R.id.titleTxt);
			confirmBtn = contentView.findViewById(R.id.choice_confirm);
			confirmBtn.setOnClickListener(new BtnClickListener(ConfirmBtn));// 确定按钮
			checkAllBox =  (CheckBox) contentView.findViewById(R.id.checkAllBox);
			
			View cancelBtn = contentView.findViewById(R.id.choice_cancel);
			cancelBtn.setOnClickListener(new BtnClickListener(CancelBtn));
		
			// Multi-select shows the select-all box. Single-select with the unlimited option shows
			// that button and hides confirm, since a row click confirms by itself in single mode.
			if (isMulti) {
				checkAllBox.setVisibility(View.VISIBLE);
				checkAllBox.setOnClickListener(new CheckAllClickListener());
			}else if(isHasUnlimited){
				View unlimited = contentView.findViewById(R.id.choice_unlimit);
				unlimited.setVisibility(View.VISIBLE);
				unlimited.setOnClickListener(new BtnClickListener(UnlimitBtn));
				confirmBtn.setVisibility(View.GONE);
			}
			if (isGroupMode) {
				// ExpandableListView is a ListView subclass, so both modes share the listView
				// field.
				listView = (ExpandableListView) contentView.findViewById(R.id.choiceGroupList);
				// Groups are expanded right after the adapter is set, so every item row shows at
				// once.
				adapter = new ChoiceGroupAdapter();
				((ExpandableListView)listView).setAdapter((ChoiceGroupAdapter) adapter);
				((ChoiceGroupAdapter)adapter).expandedAllGroup();
			}else {
				listView = (ListView) contentView.findViewById(R.id.choiceList);
				adapter = new ChoiceAdapter();
				listView.setAdapter((ChoiceAdapter) adapter);
			}
			listView.setVisibility(View.VISIBLE);
			return contentView;
		}
		/**初始化selectedPositionSetTemp的值*/
		private void initSelectedItem(){
			// The pending set starts as a copy of the committed one, so cancelling leaves the
			// committed set as it was.
			selectedPositionSetTemp.clear();
			selectedPositionSetTemp.addAll(selectedPositionSet);
			setCheckAllBoxState();
		}
		/**设置全选按钮状态*/
		public void setCheckAllBoxState(){
			// Checked only when every position is pending, e.g. 3 of 3 items; an empty list with
			// nothing pending also counts as all checked.
			checkAllBox.setChecked(selectedPositionSetTemp.size()==dataList.size());
		}
		public void setGroupBoxState(String groupName, int startPosion, int size)
		{
			// Redraws all rows; populateGroup then recomputes each group box from the pending set.
			notifyDataSetChanged(null);
		}
		public boolean getGroupBoxState(String groupName, int startPosion, int size)
		{
			// A group counts as checked when positions startPosion through startPosion+size-1 are
			// all pending; start 2 with size 2 needs "2" and "3". A group of size 0 counts as
			// checked.
			List<String> posStrList = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				posStrList.add((startPosion+i)+"");
			}
			return selectedPositionSetTemp.containsAll(posStrList);
		}
		/**显示选择框*/
		public void showDia(String title){
			titleTxt.setText(title);
			dialog.show();
		}
		/**全选*/
		public void checkAll()
		{
			for (int i = 0; i < dataList.size(); i++) {
				selectedPositionSetTemp.add(i+"");
			}
			notifyDataSetChanged(listView.getAdapter());
		}
		/**取消全选*/
		public void uncheckAll()
		{
			selectedPositionSetTemp.clear();
			notifyDataSetChanged(listView.getAdapter());
		}
		public void checkAllGroup(int startPosion,int size)
		{
			// Relies on setGroupMode having made each group's items contiguous in dataList.
			for (int i = 0; i < size; i++) {
				selectedPositionSetTemp.add((startPosion + i)+"");
			}
			notifyDataSetChanged(listView.getAdapter());
		}
		public void uncheckAllGroup(int startPosion,int size)
		{
			for (int i = 0; i < size; i++) {
				selectedPositionSetTemp.remove((startPosion + i)+"");
			}
			notifyDataSetChanged(listView.getAdapter());
		}
		public void notifyDataSetChanged(Object adapterArg){
			// The argument plays no part; the adapter field decides which adapter is refreshed.
			if (adapter instanceof ChoiceAdapter) {
				((ChoiceAdapter)adapter).notifyDataSetChanged();
			}else {
				((ChoiceGroupAdapter)adapter).notifyDataSetChanged();
			}
		}
		/**给viewHoleder设置组信息*/
		public void populateViewHolder(int location,int groupPosition,ViewHolder viewHolder) {
			// Stores the row's flat position and its group's start and size, so click listeners
			// can work from the view tag alone.
			viewHolder.location = location;
			viewHolder.startPos = getChildPostion(groupPosition, 0);
			viewHolder.size= getChildrenSize(groupPosition);
		}
		/**
		 * 获取组位置
		 * @param groupPosition 组的下标
		 * @param childPosition 子的下标
		 * @return
		 */
		public int getChildPostion(int groupPosition,int childPosition)
		{
			// Sums the sizes of all earlier groups to get the group's first flat index: with sizes
			// 2 and 1, child 0 of group 1 is position 2.
			int position = 0;
			for (int i = 0; i < groupPosition; i++) {
				position += getChildrenSize(i);
			}
			return position +childPosition;
		}
		/**
		 * 获取某组下的所有子的数量
		 * @param groupPosition
		 * @return
		 */
		public int getChildrenSize(int groupPosition)
		{
			int size =0;
			// Falls back to 0 when the lookup throws, as in plain list mode where groupSetMap is
			// null, or for an out-of-range group.
			try {
				size = groupSetMap.get(cDataList.get(groupPosition).getName()).size();
			} catch (Exception e) {
			}
			return size; 
		}
		/*********************************************list***********************************************************************/
		/***
		 * 根据位置创建View
		 * @param position
		 * @param itemClickListener
		 * @return
		 */
		private View getViewByLocation(int position, OnClickListener itemClickListener) {
			//创建ViewHolder
			ViewHolder viewHolder = new ViewHolder();
			//加载布局为一个视图
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// The holder goes on the tag, so a reused view can be repopulated without new view
			// lookups.
			View listItem= layoutInflater.inflate(R.layout.choice_list_item, null);
			viewHolder.nameTxt = (TextView)listItem.findViewById(R.id.nameTxt);
			viewHolder.checkBox = (CheckBox)listItem.findViewById(R.id.checkBox);
			//在View视图中第一次setTag,稍后复用
			listItem.setTag(viewHolder);
			// The row click, not the checkbox, drives selection; one listener serves all rows and
			// reads the position from the tag.
			listItem.setOnClickListener(itemClickListener);
			return listItem;
		}
		
		/**给viewHolder设置tets和isChecked*/
		private void populate(View view, int location,int groupPostion){
			final ViewHolder viewHolder = (ViewHolder) view.getTag();
			// In plain list mode groupPostion is 0, so the holder gets start 0 and size 0.
			populateViewHolder(location, groupPostion, viewHolder);
			ChoiceModelInterface model  = dataList.get(location);
			viewHolder.nameTxt.setText(model.getName());
			// The checkbox mirrors the pending set, not the committed one.
			boolean isChecked = selectedPositionSetTemp.contains(location+"");
			viewHolder.checkBox.setChecked(isChecked);
		}
		/**重写的BaseAdapter*/
		class ChoiceAdapter extends BaseAdapter{
			private ChoiceItemClickListener itemClickListener;
			public ChoiceAdapter() {
				itemClickListener = new ChoiceItemClickListener();
			}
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
				if (convertView==null) {
					// A new row is inflated only when no view is supplied for reuse; populate
					// refreshes it for this position either way.
					convertView = getViewByLocation(position, itemClickListener);
				}
				populate(convertView, position, 0);
				return convertView;
			}
			class ViewHolder{
				CheckBox checkBox;
				TextView nameTxt;
				int location;
			}
		} 
		/*****************************************************listGroup**************************************************/

		class ChoiceGroupAdapter extends BaseExpandableListAdapter{
			private ChoiceItemClickListener itemClickListener;
			
			public ChoiceGroupAdapter() {
				itemClickListener = new ChoiceItemClickListener();
			}
			/**展开列表*/
			public void expandedAllGroup(){
				for (int i = 0; i < getGroupCount(); i++) {
					((ExpandableListView)listView).expandGroup(i);
				}
			}
			@Override
			public int getGroupCount() {
				return cDataList.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return getChildrenSize(groupPosition);
			}

			@Override
			public Object getGroup(int groupPosition) {
				return cDataList.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				// Looks the child up by the header's name, which setGroupMode set to the group
				// name.
				return groupSetMap.get(cDataList.get(groupPosition).getName()).get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				// The child id is the item's flat index in dataList, which is also its selection
				// key.
				return getChildPostion(groupPosition, childPosition);
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				if (convertView==null) {
					convertView = getGroupViewByLocation(groupPosition);
				}
				populateGroup(convertView, groupPosition);
				return convertView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				// Flat dataList index of this child, used for both the row tag and its checked
				// state.
				int position = (int) getChildId(groupPosition, childPosition);
				if (convertView==null) {
					convertView = getViewByLocation(position,itemClickListener);
				}
				populate(convertView, position, groupPosition);
				return convertView;
			}
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				// Child rows handle clicks through their own listener set in getViewByLocation.
				return false;
			}
			private View getGroupViewByLocation(int position){
				ViewHolder viewHolder = new ViewHolder();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				View listItem= layoutInflater.inflate(R.layout.choice_list_group_item, null);
				viewHolder.nameTxt = (TextView)listItem.findViewById(R.id.nameTxt);
				viewHolder.checkBox = (CheckBox)listItem.findViewById(R.id.checkBox);
				//checkBox 独立设置点击Listener
				viewHolder.checkBox.setOnClickListener(new CheckGroupClickListener());
				// With the holder as the checkbox tag, CheckGroupClickListener reads the group's
				// location, start and size from the clicked view.
				viewHolder.checkBox.setTag(viewHolder);
				listItem.setTag(viewHolder);
				return listItem;
			}
			private void populateGroup(View view,int location){
				final ViewHolder viewHolder = (ViewHolder) view.getTag();
				// For a group row the location and the group position are the same, which gives
				// the holder that group's start and size.
				populateViewHolder(location, location, viewHolder);
				ChoiceModelInterface model  = cDataList.get(location);
				viewHolder.nameTxt.setText(model.getName());
				boolean isChecked = getGroupBoxState(model.getName(), viewHolder.startPos, 
						viewHolder.size);
				viewHolder.checkBox.setChecked(isChecked);
			}
		}
		/*****************************************************listener****************************************************************/
		class BtnClickListener implements OnClickListener{
			private int buttonType;
			
			public BtnClickListener(int buttonType) {
				this.buttonType=buttonType;
			}
			
			@Override
			public void onClick(View v) {
				// buttonClick runs before dismiss, so the callback sees the committed or reverted
				// selection; failures in dismiss are swallowed.
				buttonClick(buttonType);
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
		/**
		 * 全选按钮Lisenter
		 *
		 */
		class CheckAllClickListener implements OnClickListener
		{

			@Override
			public void onClick(View v)
			{
				// The box has already toggled when onClick runs, so its state says whether to
				// select or clear everything.
				if (checkAllBox.isChecked()) {
					checkAll();
				}else {
					uncheckAll();
				}
			}
		}
		/**
		 * 组勾选Box独立点击事件
		 *
		 */
		class CheckGroupClickListener implements OnClickListener
		{
			@Override
			public void onClick(View v)
			{
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				ChoiceModelGroupInterface modelInterface = cDataList.get(viewHolder.location);
				if(((CheckBox)v).isChecked()){
					// Adds or removes the whole group range in the pending set, then refreshes the
					// group and select-all boxes.
					checkAllGroup(viewHolder.startPos, viewHolder.size);
				}else {
					uncheckAllGroup(viewHolder.startPos,viewHolder.size);
				}
				setGroupBoxState(modelInterface.getGroupName(), 
						viewHolder.startPos,viewHolder.size);
				setCheckAllBoxState();
				((CheckBox)v).setChecked(!((CheckBox)v).isChecked());
			}
			
		}
		/**
		 * 单个选项的点击事件，包括校验框，如果复用checkBox的点击事件<br/>
		 * 设置两个状态，一个真正的选择状态selectedPositionSet，另外一个为假选择状态selectedPositionSetTemp<br/>
		 * 在点击了确定后，才把状态写入selectedPositionSet<br/>
		 *
		 */
		class ChoiceItemClickListener implements OnClickListener {
			@Override
			public void onClick(View view) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				boolean isHas ;
				String value = viewHolder.location+"";
				if (isMulti) {
					// Multi-select toggles this position in the pending set, then redraws the
					// group and select-all boxes to match.
					isHas = selectedPositionSetTemp.contains(value);
					if (isHas)  selectedPositionSetTemp.remove(value);else selectedPositionSetTemp.add(value);
					if (isGroupMode) {
						ChoiceModelGroupInterface modelInterface = (ChoiceModelGroupInterface)dataList.get(viewHolder.location);
						setGroupBoxState(modelInterface.getGroupName(), viewHolder.startPos,viewHolder.size);
					}
					setCheckAllBoxState();
					viewHolder.checkBox.setChecked(!isHas);
				} else {
					// Single-select replaces the pending choice and commits it at once through the
					// confirm listener, which also dismisses the dialog; performClick works even
					// when confirm is hidden.
					selectedPositionSetTemp.clear();
					selectedPositionSetTemp.add(value);
					confirmBtn.performClick();
				}
			}
		}
		/**列表项的控件、位置及所在组的起始位置和数量*/
		class ViewHolder{
			CheckBox checkBox;
			int location;
			TextView nameTxt;
			/**
			 * Group item count and first flat position of the row's group; both are 0 in plain
			 * list mode.
			 */
			int size;
			int startPos;
		}
	}
	/*****************************************************data**************************************************************/
	/**内部类，模拟name 和id，实现ChoiceModelInterface*/
	class ChoiceModel implements ChoiceModelInterface{
		private String name ;
		private String id ;
		/**
		 * Plain id/name model used by the array constructor.
		 */
		public ChoiceModel(String id,String name) {
			this.name = name;
			this.id = id;
		}
		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}
		
	}
	
}
