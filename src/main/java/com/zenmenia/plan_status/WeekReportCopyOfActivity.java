/*
 * Shows weekly reports in a plain table screen rather than the shared list-and-photo screen.
 * onCreate(View) loads every report from the local store into dataList. titleValueChanged then
 * rebuilds the adapter with a non-clickable date, class and teacher header followed by one row per
 * report, so dataList must be loaded before the first title change. Each row keeps its report as
 * the item's model, and a tap opens the detail screen positioned at that report within dataList.
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.component.tableitem.TableGridValueUnreadNum;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.WeekReportModel;
import com.zenmenia.sqlite.DataWeekReportDB;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.tableitem.OnTableItemClickBaseResult;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemAdapter;
import solritec.free.tableitem.TableItemGridTitle;
import solritec.free.tableitem.TableItemGridValue;
import solritec.free.tableitem.TableItemModelSuper;
import solritec.free.tableitem.view.TableItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeekReportCopyOfActivity extends CommonSimplyActivity {
	private DataWeekReportDB reportDB;
	private List<WeekReportModel> dataList;
	private TableItemAdapter adapter;

	@Override
	protected View contentView() {
		LayoutInflater layoutFactory = LayoutInflater.from(this);
		// The inflated layout must contain a list with id table_list. The adapter is created here,
		// so contentView has to run before titleValueChanged uses it.
		View table = layoutFactory.inflate(R.layout.table_list, null);
		ListView list = (ListView) table.findViewById(R.id.table_list);
		adapter = new TableItemAdapter(this);
		list.setAdapter(adapter);
		adapter.setOnItemClickListener(new ItemClickListener(adapter));
		return table;
	}

	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		DictionaryModel model = new DictionaryModel();
		// One fixed title entry, labelled as the weekly report list.
		model.name = "周报列表";
		return Arrays.asList(model);
	}

	@Override
	protected void titleValueChanged() {
		List<TableItem> adapterList = new ArrayList<TableItem>();
		TableItem title = new TableItemGridTitle(Arrays.asList(
				new TableItemGridTitle.GridTitleItem("日期"), new TableItemGridTitle.GridTitleItem("班级"),
				new TableItemGridTitle.GridTitleItem("老师")));
		// The header row goes first in the adapter list and cannot be clicked.
		title.clickable=false;
		adapterList.add(title);
		adapterList.addAll(getTabItemList());
		adapter.setDataList(adapterList);
		adapter.notifyDataSetChanged();
	}

	private List<TableItem> getTabItemList() {
		CommonApplication application = (CommonApplication) getApplication();
		List<TableItem> list = new ArrayList<TableItem>();
		for (WeekReportModel model : dataList) {
			// Columns are the report date, the class name looked up from classuid through the
			// application, and inputfld25 as stored.
			TableItem item = new TableGridValueUnreadNum(getApplication(),
					Arrays.asList(new TableItemGridValue.GridValueItem(model.reportdate),
							new TableItemGridValue.GridValueItem(application
									.getNameById(model.classuid)),
							new TableItemGridValue.GridValueItem(model.inputfld25)));
			// Attaching the report lets the click listener receive it as tableModel and find it in
			// dataList.
			item.tableItemModel = model;
			list.add(item);
		}
		return list;
	}

	@Override
	protected void onCreate(View v) {
		reportDB = new DataWeekReportDB(this);
		dataList = reportDB.getModelListAll();
		isCanChangeTitle=false;
	}

	class ItemClickListener extends OnTableItemClickBaseResult {
		public ItemClickListener(TableItemAdapter adapter) {
			super(adapter);
		}

		@Override
		public void onItemClick(TableItemView tableItemView, int position, int columnLocation,
				TableItem tableItem, TableItemModelSuper tableModel) {
			if (tableModel!=null) {
				Intent intent = new Intent();
				intent.setClass(WeekReportCopyOfActivity.this,ItemListInfoActivity.class);
				// indexOf matches the same report objects that getTabItemList placed in the rows;
				// an unmatched model gives -1.
				intent.putExtra("currIndex", dataList.indexOf(tableModel));
				intent.putExtra("modelList", (Serializable)dataList);
				startActivity(intent);
			}
		}
	}

}
