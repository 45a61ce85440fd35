/*
 * Shows the fields of one record in a TableItemAdapter list, with the records passed through the
 * intent. onCreate takes the "modelList" extra and the "currIndex" extra (default 0) and sets the
 * current entry. Each change of title pushes the current entry into the adapter and refreshes the
 * list.
 */
package com.zenmenia.plan_status;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenmenia.R;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.model.TableItemModelBase;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.tableitem.TableItemAdapter;

import java.util.List;

public class ItemListInfoActivity extends CommonSimplyActivity{
	
	private TableItemAdapter adapter;

	@Override
	protected View contentView() {
		ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.list_custom, null);
		adapter = new TableItemAdapter(this);
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		return titleDataList;
	}

	@Override
	protected void onCreate(View contentView) {
		// Unchecked cast of the serialized list. An index outside the list throws here, and a
		// missing "currIndex" selects the first entry.
		titleDataList = (List) getIntent().getSerializableExtra("modelList");
		int currIndex = getIntent().getIntExtra("currIndex", 0);
		currentModel = titleDataList.get(currIndex);
	}

	@Override
	protected void titleValueChanged() {
		getDataAndUpdateView();
	}
	private void getDataAndUpdateView(){

		// The cast requires every entry of "modelList" to be a TableItemModelBase, or switching to
		// it throws.
		TableItemModelBase tableItemModel = (TableItemModelBase)currentModel;
		showReport(tableItemModel);
	}
	private void showReport(TableItemModelBase tableItemModel){
		adapter.setDataTableItemModel(tableItemModel);
		adapter.notifyDataSetChanged();
	}
}
