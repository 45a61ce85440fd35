/*
 * Lists albums for management with a selectable adapter and lets the user delete or merge the
 * chosen ones. Leaving by the back button or the back key sends Album_List_Refresh_Action so the
 * album list reloads, then finishes. A merge maps the selected positions to AlbumModel objects
 * from albumList, writes the merge, clears the selection, reloads from getAlbumManageList and then
 * synchronizes.
 */
package com.zenmenia.photo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.BaseActionBarActivity;
import com.zenmenia.common.EditLengthControl;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.model.AlbumModel;
import com.zenmenia.sqlite.DataAlbumDB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumManageActivity extends BaseActionBarActivity{
	private CustomAdapter adapter;
	private List<AlbumModel> albumList = new ArrayList<AlbumModel>();
	private ListView listView;
	private DataAlbumDB albumDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before any content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_manage_list);
		albumDB = new DataAlbumDB(this);
		// initListView must run before initBottomView, because the delete listener is created from
		// the adapter that initListView builds.
		initListView();
		initBottomView();
		getDataListAndUpdateView();
	}
	@Override
	public void onBackPressed() {
		// The refresh broadcast goes out before the default back handling closes the activity.
		finishAndNotifyCaller();
		super.onBackPressed();
	}
	private void initBottomView(){
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAndNotifyCaller();
			}
		});
		findViewById(R.id.deleteAlbumBtn).setOnClickListener(adapter.new DeleteAlbumListener());
		findViewById(R.id.mergeAlbumBtn).setOnClickListener(new MergeAlbumListener());
	}
	private void finishAndNotifyCaller(){
		sendBroadcast(new Intent(AlbumListActivity.Album_List_Refresh_Action));
		finish();
	}
	private void initListView() {
		adapter = new CustomAdapter(this, true);
		listView = (ListView) findViewById(R.id.customList);
		listView.setAdapter(adapter);
	}
	private void getDataListAndUpdateView() {
		albumList = albumDB.getAlbumManageList();
		adapter.setDataList(albumList);
		updateListView(true);
	}
	private void updateListView(boolean isNotifyDataSetChanged) {
		if(isNotifyDataSetChanged){
			adapter.notifyDataSetChanged();
		}
		int albumSize = albumList.size();
		int photoSize = 0;
		for(int i=0;i<albumSize;i++){
			photoSize += albumList.get(i).getPhotoNum();
		}
		adapter.updateLoadTotalNum(albumSize+"", photoSize+"");
	}
	class MergeAlbumListener implements View.OnClickListener{
		private EditText albumNameEdit;
		@Override
		public void onClick(View v) {
			// An empty selection only shows a toast, and no dialog opens.
			if(adapter.getSelectIdList().size()==0){
				showToastShort("请至少选择一个相册");
			}else{
				Dialog dia = new Dialog(AlbumManageActivity.this, R.style.simple_dia);
				View diaBackView = LayoutInflater.from(AlbumManageActivity.this).inflate(R.layout.dia_back, null);
				((TextView) diaBackView.findViewById(R.id.diaTitle)).setText("合并相册");
				albumNameEdit = (EditText) diaBackView.findViewById(R.id.diaEdit);
				albumNameEdit.addTextChangedListener(new EditLengthControl(AlbumManageActivity.this, 20));
				albumNameEdit.setText("合并相册");
				// The prefilled default name is fully selected, so typing replaces it.
				albumNameEdit.setSelection(0, albumNameEdit.length());
				diaBackView.findViewById(R.id.diaPositiveBtn).setOnClickListener(new DiaBtnClickListener(dia));
				diaBackView.findViewById(R.id.diaNegativeBtn).setOnClickListener(new DiaBtnClickListener(dia));
				dia.setContentView(diaBackView);
				dia.show();
			}
		}
		class DiaBtnClickListener implements View.OnClickListener{
			private Dialog dia;
			public DiaBtnClickListener(Dialog dia){
				this.dia = dia;
			}
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.diaPositiveBtn){
					// selected ids are positions in albumList
					List<Integer> sList = adapter.getSelectIdList();
					AlbumModel[] models = new AlbumModel[sList.size()];
					Iterator<Integer> iterator = sList.iterator();
					// The iterator advances alongside the counter: a selection of [2, 0] yields
					// albumList entries 2 and then 0.
					for(int i=0;i<sList.size();i++){
						models[i] = albumList.get(iterator.next());
					}
					String albumName = albumNameEdit.getText().toString().trim();
					// A cleared field falls back to the prefilled default name.
					if(albumName.length()==0){
						albumName = "合并相册";
					}
					albumDB.mergeAlbum(albumName, models);
					// The selection is cleared before the reload because the stored positions
					// would no longer match the new list.
					adapter.clearSelectData();
					getDataListAndUpdateView();
					new SynchronizationUtil((CommonApplication)getApplication()).synchronization(null);
				}
				try{
					dia.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
}
