/*
 * Shows one child's details as table rows. The title selector lists the children attached to the
 * current user. Each selection loads that child from the local database and fills the list adapter
 * with the child's table items. Two static helpers let other screens replace an adapter's rows the
 * same way.
 */
package com.zenmenia.plan_status;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.component.table.TableBaseAdapter;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.ListTableModelBase;
import com.zenmenia.sqlite.DataBabyDB;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.tableitem.TableItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class BabyInfoActivity extends CommonSimplyActivity {

    private CommonApplication application;
    private DataBabyDB babyDB;
    private TableItemAdapter adapter;
    @Override
    protected View contentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.table_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.table_list);
        adapter = new TableItemAdapter(this);
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    protected List<? extends ChoiceModelInterface> titleDataList() {
        // The user's child list is copied into a new list, so later changes to the returned list
        // do not alter the user model.
        return new ArrayList<>(((CommonApplication)getApplicationContext()).getUserModel().babyList);
    }

    @Override
    protected void titleValueChanged() {
        getDataAndUpdateView();
    }

    @Override
    protected void onCreate(View contentView) {
        application = (CommonApplication) getApplication();
        babyDB = new DataBabyDB(this);
        titleDataList();
    }
    private void getDataAndUpdateView(){
        // Looks the child up by the ID of the current title choice; showBaby then reads the result
        // without a null check.
        BabyModel babyModel = babyDB.getBaby(currentModel.getId());
        showBaby(babyModel);
    }
    private void showBaby(BabyModel babyModel){
    	adapter.setDataList(babyModel.getTableItemList(application));
    	adapter.notifyDataSetChanged();
    }
    /*
     * 此处提炼共用方法
     */
    public static void showModel(CommonApplication application,TableBaseAdapter adapter,ListTableModelBase babyModel){
    	// Builds the rows from any table model and hands them to the list-based overload.
    	showModel(adapter, babyModel.getTableItemList(application));
    }
	public static void showModel(TableBaseAdapter adapter,List<TableItemModel> dataList){
		// The rows are replaced inside the adapter's own list rather than swapped for a new list,
		// so the adapter keeps the same list object.
		List<TableItemModel> list = adapter.getDataList();
		list.clear();
		list.addAll(dataList);
		adapter.notifyDataSetChanged();
	}
}
