/*
 * Shows the download-center records stored in the local database as a three-column table (file
 * type, title, description) and opens a web page for a record when its row is tapped. onCreate
 * loads every record from DataDowncenterDB into dataList. contentView wires the list view to a
 * TableBaseAdapter with the click listener. titleValueChanged builds one header row followed by
 * one row per record and passes them to BabyInfoActivity.showModel. getTabItemList reads dataList,
 * so onCreate must have filled it before the table is built.
 */
package com.zenmenia.plan_status;

import com.zenmenia.common.Const;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenmenia.R;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.component.table.TableBaseAdapter;
import com.zenmenia.component.table.TableItemClickListener;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.main.MainActivity;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.DowncenterModel;
import com.zenmenia.sqlite.DataDowncenterDB;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.system.SeeFileSystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DowncenterCopyOfActivity extends CommonSimplyActivity{
	private TableBaseAdapter adapter;
	private List<DowncenterModel> dataList;
	private DataDowncenterDB downcenterDB;

	@Override
	protected View contentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.table_list, null);
		ListView listView = (ListView) view.findViewById(R.id.table_list);
		adapter = new TableBaseAdapter(this);
		listView.setAdapter(adapter);	
		adapter.setOnItemClickListener(new ItemClickListener());
		return view;
	}

	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		DictionaryModel modelAll = new DictionaryModel();
		// The title list has only this one entry, so there is no other list to switch to.
		modelAll.name = "下载列表";
		return Arrays.asList(modelAll);
	}


	@Override
	protected void titleValueChanged() {
		List<TableItemModel> itemList = new ArrayList<TableItemModel>();
		
		// The header row is marked not clickable, so a tap on it should not reach
		// ItemClickListener, whose row arithmetic assumes a data row.
		TableItemModel title =  new TableItemModel(TableItemModel.MODE_GRID_TITLE, "文件类型", "下载名称", "内容简介");
		title.clickable = false;
		title.rowWeightList = getRowWeightList();
		itemList.add(title);
		
		itemList.addAll(getTabItemList());
		
		
		BabyInfoActivity.showModel(adapter,itemList);
	}
	
	/**
	 * Relative column weights 3:3:4, used by the header and by every value row so their columns
	 * line up; each call returns a new list, so rows never share one.
	 */
	public static List<Integer> getRowWeightList(){
		List<Integer> rowWeightList = new ArrayList<Integer>();
		rowWeightList.add(3);
		rowWeightList.add(3);
		rowWeightList.add(4);
		return rowWeightList;
	}
	private List<TableItemModel> getTabItemList(){
		List<TableItemModel> list = new ArrayList<TableItemModel>();
		for(DowncenterModel downcenterModel : dataList){
			TableItemModel itemModel = new TableItemModel(TableItemModel.MODE_GRID_VALUE,downcenterModel.filetype, downcenterModel.downtitle,downcenterModel.downdesc);
			itemModel.rowWeightList = getRowWeightList();
			// The source record is kept on the row, although the click handler looks the record up
			// again by position.
			itemModel.tableObj = downcenterModel;
			list.add(itemModel);
		}
		return list;
	}
	
	
	
	@Override
	protected void onCreate(View contentView) {
		downcenterDB = new DataDowncenterDB(this);
		dataList = downcenterDB.getModelListAll();
		
		isCanChangeTitle = false;
	}

	class ItemClickListener extends TableItemClickListener{
		@Override
		public void onItemClick(TableItemModel clickedModel, int cellRowPositon,
				int columnRowPositon) throws Exception {
			//下载中心
			// the first row is the header
			int rowIndex = cellRowPositon - 1;
			// Rows follow dataList order after one header, so cellRowPositon 1 (the first data
			// row) maps to index 0 and cellRowPositon 3 maps to index 2.
			DowncenterModel downModel = dataList.get(rowIndex);
			
			String tenantname = MainActivity.getTenantName(DowncenterCopyOfActivity.this);
			// The page address is Const.baseUrl plus the record's objuid and the current tenant
			// name as query parameters.
			String url = Const.baseUrl + "Mobile/JSP/downcenter.jsp?downuid="+downModel.objuid+"&tenancyId="+tenantname;
			SeeFileSystemUtil.showURL(DowncenterCopyOfActivity.this, url);
		}
		
	}
}
