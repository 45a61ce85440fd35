/*
 * Shows the albums read from the album database in a list with a banner header and album and photo
 * totals. From this screen the user opens, adds, renames or deletes albums, picks the albums used
 * as wallpaper, and takes a camera photo. Every reload goes through getDataListAndUpdateView,
 * which replaces albumList, hands it to the adapter and recomputes the totals. That reload runs on
 * creation, on the refresh broadcast and after a camera photo is stored. camera() must run before
 * onActivityResult, because the photo record is built from the path camera() keeps.
 */
package com.zenmenia.photo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.ActivityBaseBroadcast;
import com.zenmenia.common.Const;
import com.zenmenia.common.EditLengthControl;
import com.zenmenia.common.NameIdChoiceInterface;
import com.zenmenia.common.NameIdChoiceUtil;
import com.zenmenia.common.SettingUtils;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.model.AlbumModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataAlbumDB;
import com.zenmenia.sqlite.DataPhotoDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListActivity extends ActivityBaseBroadcast{
	/**
	 * Broadcast action that makes this screen reload its albums; AlbumManageActivity sends it when
	 * it closes.
	 */
	public static final String Album_List_Refresh_Action = "Album_List_Refresh_Action";
	
	/**
	 * Request code given to MediaCommon.camera and matched in onActivityResult to recognise the
	 * camera result.
	 */
	private static final int CAMERA_REQ = 0x000b;
	private CustomAdapter adapter;
	private DataAlbumDB albumDB;
	/**
	 * Reassigned on every reload and then handed to the adapter; the click listeners, addAlbum and
	 * the wallpaper picker all read this same field.
	 */
	private List<AlbumModel> albumList = new ArrayList<AlbumModel>();
	private ListView listView;
	/**
	 * Created on the first wallpaper click and reused afterwards, so the ids saved in settings are
	 * loaded into it only once.
	 */
	private NameIdChoiceUtil wallpaperChoiceUtil;
	/**
	 * Set by camera() before the camera starts and read when its result arrives; kept in the saved
	 * state in case the activity is recreated meanwhile.
	 */
	private String cameraFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so that a camera result delivered after the activity is
		// recreated still finds the path.
		if (savedInstanceState != null) cameraFilePath = savedInstanceState.getString("cameraFilePath");
		setContentView(R.layout.album_list);
		findViewById(R.id.cameraBtn).setOnClickListener(new CameraClickListener());
		findViewById(R.id.addAlbumBtn).setOnClickListener(new AddAlbumClickListener());
		findViewById(R.id.editAlbumBtn).setOnClickListener(new ManageAlbumClickListener());
		findViewById(R.id.wallpaperBtn).setOnClickListener(new WallpaperClickListener());
		albumDB = new DataAlbumDB(this);
		initListView();
		getDataListAndUpdateView();
	}
	@Override
	protected List<String> getActionList(){
		// Adds the refresh action to the actions the base class already supplies.
		List<String> actionList = super.getActionList();
		actionList.add(Album_List_Refresh_Action);
		return actionList;
	}
	@Override
	protected void updateByBroadcast(String action){
		// The action is ignored; any action in the list triggers a full reload.
		getDataListAndUpdateView();
	}
	private void initListView() {
		adapter = new CustomAdapter(this);
		listView = (ListView) findViewById(R.id.customList);
		View headView = new View(this);
		headView.setBackgroundResource(R.drawable.banner);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new AlbumItemListener());
		adapter.setItemLongClickListener(new ItemLongClickListener());
	}
	
	private void getDataListAndUpdateView() {
		albumList = albumDB.getAlbumList();
		adapter.setDataList(albumList);
		updateListView(true);
		
	}
	private void updateListView(boolean isNotifyDataSetChanged) {
		if(isNotifyDataSetChanged){
			adapter.notifyDataSetChanged();
		}
		// Totals come from the in-memory list: albums holding 3, 0 and 5 photos give "3" albums
		// and "8" photos, both passed as strings.
		int albumSize = albumList.size();
		int photoSize = 0;
		for(int i=0;i<albumSize;i++){
			photoSize += albumList.get(i).getPhotoNum();
		}
		adapter.updateLoadTotalNum(albumSize+"", photoSize+"");
	}
	class AlbumItemListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			CustomAdapter.ViewHolder holder = (CustomAdapter.ViewHolder) v.getTag();
			Intent intent = new Intent();
			intent.setClass(AlbumListActivity.this, PhotoGirdActivity.class);
			// The album position is read from the tag on the holder's background view, and the
			// whole list goes along as a Serializable extra.
			intent.putExtra("currIndex", (Integer)holder.backgroundView.getTag());
			intent.putExtra("modelList", (Serializable)albumList);
			startActivity(intent);
		}
	}
	class ItemLongClickListener implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			CustomAdapter.ViewHolder holder = (CustomAdapter.ViewHolder) v.getTag();
			int index = (Integer)holder.backgroundView.getTag();
			View popView = getLayoutInflater().inflate(R.layout.choice_album_edit, null);
			View editNameBtn = popView.findViewById(R.id.choiceEditNameBtn);
			View deleteBtn = popView.findViewById(R.id.choiceDeleteBtn);
			// Position 0 gets no delete option, so the first album cannot be deleted from this
			// menu.
			if(index==0){
				deleteBtn.setVisibility(View.GONE);
			}
			PopupWindow pop = showPopWindowAsDropDown(popView, v);
			//rename
			editNameBtn.setTag(index);
			// Each button carries the album position as its tag, and the popup is passed to the
			// adapter's listeners along with it.
			editNameBtn.setOnClickListener(adapter.new EditAlbumNameListener(pop));
			//delete
			deleteBtn.setTag(index);
			deleteBtn.setOnClickListener(adapter.new DeleteAlbumListener(pop));
			// Returning true consumes the long press, so no ordinary click fires after it.
			return true;
		}
		
	}
	
	
	
	class ManageAlbumClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(AlbumListActivity.this, AlbumManageActivity.class);
			startActivity(intent);
		}
	}
	class AddAlbumClickListener implements View.OnClickListener{
		/**
		 * Kept as a field so the nested button listener can read the text of the most recently
		 * opened dialog.
		 */
		private EditText albumNameEdit;
		@Override
		public void onClick(View v) {
			Dialog dia = new Dialog(AlbumListActivity.this,R.style.simple_dia);
			View diaBackView = LayoutInflater.from(AlbumListActivity.this).inflate(R.layout.dia_back, null);
			((TextView)diaBackView.findViewById(R.id.diaTitle)).setText("新建相册");
			albumNameEdit = (EditText)diaBackView.findViewById(R.id.diaEdit);
			albumNameEdit.addTextChangedListener(new EditLengthControl(AlbumListActivity.this,20));
			diaBackView.findViewById(R.id.diaPositiveBtn).setOnClickListener(new DiaBtnClickListener(dia));
			diaBackView.findViewById(R.id.diaNegativeBtn).setOnClickListener(new DiaBtnClickListener(dia));
			dia.setContentView(diaBackView);
			dia.show();
		}
		class DiaBtnClickListener implements View.OnClickListener{
			private Dialog dia;
			public DiaBtnClickListener(Dialog dia){
				this.dia = dia;
			}
			@Override
			public void onClick(View v) {
				// Both dialog buttons share this listener; only the positive one saves, and both
				// dismiss the dialog.
				if(v.getId() == R.id.diaPositiveBtn){
					String albumName = albumNameEdit.getText().toString().trim();
					// A blank or whitespace-only name falls back to the same text the dialog title
					// shows.
					if(albumName.length()==0){
						albumName = "新建相册";
					}
					addAlbum(albumName);
					// Synchronization starts only after the local insert, so the new album is
					// already stored when it runs.
					new SynchronizationUtil((CommonApplication)getApplication()).synchronization(null);
				}
				// A failing dismiss is only logged, so it cannot crash the click handler.
				try{
					dia.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	class CameraClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			camera();
		}
	}
	
	class WallpaperClickListener implements View.OnClickListener{
		SettingUtils util = new SettingUtils(AlbumListActivity.this);
		@Override
		public void onClick(View v) {
			// Names and ids are built in list order, so index i in both arrays describes the same
			// album.
			String[] nameArr = new String[albumList.size()];
			String[] idArr = new String[albumList.size()];
			for(int i=0;i<albumList.size();i++){
				AlbumModel model = albumList.get(i);
				nameArr[i] = model.getName();
				idArr[i] = model.getAlbumId()+"";
			}
			if(wallpaperChoiceUtil == null){
				wallpaperChoiceUtil = new NameIdChoiceUtil(AlbumListActivity.this, nameArr, idArr, new WallpaperChoiceInterface());
				// The setting is a comma-separated id list, and split drops the trailing empty
				// entry: "3,7," gives {"3","7"}. An empty setting yields one empty id.
				String[] albumIdArr = util.getLockBackAlbum().split(",");
				for(String albumId : albumIdArr){
					wallpaperChoiceUtil.addSelectId(albumId);
				}
				
			}else{
				// Later clicks reuse the instance and pass only fresh arrays; the settings are not
				// read again.
				wallpaperChoiceUtil.setData(nameArr, idArr);
			}
			wallpaperChoiceUtil.showMultiDia("请选择作为壁纸的相册");
			
		}

		class WallpaperChoiceInterface implements NameIdChoiceInterface{
			@Override
			public void confirmClicked() {
				// Each selected id is written with a following comma, so ids 3 and 7 become
				// "3,7,". No selection stores an empty string.
				StringBuilder sb = new StringBuilder();
				for(String selectId : wallpaperChoiceUtil.getSelectedIdList()){
					sb.append(selectId).append(",");
				}
				util.setLockBackAlbum(sb.toString());
			}
			@Override
			public void cancelClicked() {
				
			}
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机在前台时本界面可能被系统销毁重建，照片路径随状态保存
		outState.putString("cameraFilePath", cameraFilePath);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera result is stored; a cancelled shot leaves the database
		// untouched.
		if(requestCode == CAMERA_REQ && resultCode == RESULT_OK){
			PhotoModel model = new PhotoModel();
			model.setPath(cameraFilePath);
			// The photo is filed under the camera album id, and the list is reloaded from the
			// database before synchronizing.
			model.setAlbumId(Const.AlbumId_By_Camera((CommonApplication)getApplication()));
			new DataPhotoDB(this).insertPhotosFromMobileAlbumCamera(model);
			getDataListAndUpdateView();
			new SynchronizationUtil((CommonApplication)getApplication()).synchronization(null);
    	}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Appends the model locally instead of reloading, then scrolls to the list's last index; the
	 * return value is always 0.
	 */
	private int addAlbum(String name) {
		AlbumModel model = new AlbumModel();
		model.setName(name);
		this.albumDB.insertAlbumFromMobile(model);
		albumList.add(model);
		updateListView(true);
		listView.setSelection(albumList.size()-1);
		return 0;
	}
	
	public void camera(){
		// The returned path is kept until the result with CAMERA_REQ arrives.
		cameraFilePath = MediaCommon.camera(this, CAMERA_REQ);
	}
	
	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs.
	 */
	public void rightBtnClick(View v) {
		Intent intent = new Intent(this, TimerPhotoListActivity.class);
		startActivity(intent);
	}
}
