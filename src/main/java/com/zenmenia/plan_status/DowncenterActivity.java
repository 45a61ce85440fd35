/*
 * Shows a refreshable, paged list of downloadable files under a three-column header for file type,
 * download name and summary. The data for each page comes from the download table, keyed by the
 * maxdate argument. Tapping an entry builds a download page address from the base URL, the entry's
 * objuid and the tenant name, then opens that address through SeeFileSystemUtil.
 */
package com.zenmenia.plan_status;

import com.zenmenia.common.Const;
import android.os.Bundle;

import com.zenmenia.main.MainActivity;
import com.zenmenia.model.DowncenterModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataDowncenterDB;

import solritec.free.system.SeeFileSystemUtil;
import solritec.free.tableitem.TableItemGridTitle;
import solritec.free.tableitem.TableItemModelSuper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @功能:文件下载页面，下载列表的展示.
 */
public class DowncenterActivity extends ListTableAndPhotoActivity{
	private DataDowncenterDB downcenterDB;
	/* 通知列表更新的广播action */
	public static final String Downcenter_List_Refresh_Action = "Downcenter_List_Refresh_Action";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downcenterDB = new DataDowncenterDB(this);
		// Starts the first load as soon as the database helper exists; the DB helper must be
		// assigned before this call because getDataList reads it.
		listView.performRefresh();
		TableItemGridTitle tableTitle = new TableItemGridTitle(Arrays.asList(
				new TableItemGridTitle.GridTitleItem("文件类型"),
				new TableItemGridTitle.GridTitleItem("下载名称"),
				new TableItemGridTitle.GridTitleItem("内容简介")));
		// The grid header is built once and placed above the list.
		initTopView(tableTitle.newView2Show(DowncenterActivity.this, null));
	}
	@Override
	protected List<? extends ModelTableBase> getDataList(String maxdate) {
		return downcenterDB.getDownModelList(maxdate);
	}
	@Override
	protected InfoModel generateInfo(TableItemModelSuper busModel) {
		return null;
	}
	@Override
	protected String myRefreshActionName() {
		return Downcenter_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return downcenterDB;
	}
	@Override
	protected int siftConditionType() {
		return 1;
	}
	@Override
	protected boolean onTableItemClick(TableItemModelSuper dataObjModel) {
		// A null item opens nothing, but the method still returns true.
		if(dataObjModel != null){
			DowncenterModel downModel = (DowncenterModel)dataObjModel;
			String tenantName = MainActivity.getTenantName(this);
			// The address carries the item's objuid as downuid and the tenant name as tenancyId.
			String url = Const.baseUrl + "Mobile/JSP/downcenter.jsp?downuid="+downModel.objuid+"&tenancyId="+tenantName;
			SeeFileSystemUtil.showURL(this, url);
		}
		return true;
	
	}
	public static List<Integer> getRowWeightList() {
		// Three weights, one for each header column, split 3:3:4, so the last column gets four
		// tenths of the width.
		List<Integer> weightList = new ArrayList<Integer>();
		weightList.add(3);
		weightList.add(3);
		weightList.add(4);
		return weightList;
	}
	
}
