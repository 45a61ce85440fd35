/*
 * Shows the photos of one album in a grid and lets the user add photos from the system gallery or
 * the camera. In manage mode the user can delete the selected photos or move them to another
 * album. The album list and the starting index come from the launching Intent, and currentModel
 * holds the album being shown. getDataListAndUpdateView reloads photoList from DataPhotoDB and
 * hands that same list object to PhotoGirdAdapter, so the adapter's selected positions index
 * straight into photoList. Each change to stored photos made here is followed by a reload and a
 * SynchronizationUtil call, and leaving the screen sends a broadcast before finishing.
 */
package com.zenmenia.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.common.NameIdChoiceInterface;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYAdd;
import com.zenmenia.menuitem.MenuItemMYEdit;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataPhotoDB;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.ArrayList;
import java.util.List;

public class PhotoGirdActivity extends CommonSimplyActivity{
	
	/**
	 * Request code for the gallery pick. It differs from CAMERA_REQ (11) and CROP_PHOTO_REQ (12),
	 * so onActivityResult can tell the results apart.
	 */
	private final int ADD_IMAGE_CODE=10;
	
	/**
	 * True while the bottom manage bar is shown. onBackPressed checks it so that back leaves
	 * manage mode instead of closing the screen.
	 */
	private boolean isManage;
	
	private View noPhotoTipView;
	private GridView gridView;
	private PhotoGirdAdapter adapter;
	
	private DataPhotoDB photoDB;
	
	/**
	 * Passed by reference to adapter.setDataList, so a deletion done inside the adapter also
	 * shrinks this list.
	 */
	private List<PhotoModel> photoList=new ArrayList<>();
	
	private String [] moveToAlbumChoiceIds;
	private String [] moveToAlbumChoiceNames;
	
	@Override
	protected View contentView() {
		return 	LayoutInflater.from(this).inflate(R.layout.photo_gird, null);
	}
	
	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		if(titleDataList==null){
			// Read once from the "modelList" extra. The unchecked cast assumes the serialized list
			// holds ChoiceModelInterface items.
			titleDataList=(List<ChoiceModelInterface>)getIntent().getSerializableExtra("modelList");
		}
		return titleDataList;
	}
	
	@Override
	protected void titleValueChanged() {
		getDataListAndUpdateView();
	}
	
	@Override
	protected void onCreate(View contentView) {
		titleDataList();
		// A missing "currIndex" defaults to 0, which opens the first album. An index outside the
		// list throws.
		currentModel=titleDataList.get(getIntent().getIntExtra("currIndex", 0));
		
		moveToAlbumChoiceIds=getIntent().getStringArrayExtra("moveToAlbumChoiceIds");
		moveToAlbumChoiceNames=getIntent().getStringArrayExtra("moveToAlbumChoiceNames");
		
		noPhotoTipView=contentView.findViewById(R.id.noPhotoTipView);
		
		photoDB=new DataPhotoDB(this);
		adapter=new PhotoGirdAdapter(this);
		
		gridView=(GridView)contentView.findViewById(R.id.photoGrid);
		
		gridView.setAdapter(adapter);
		
		// Must run after the adapter is created, because initBottomView builds adapter.new
		// DeletePhotoListener() and so needs a non-null adapter.
		initBottomView();
		
	}
	
	@Override
	protected MenuItemMY rightMenuItem() {
		return new MenuItemMYAdd(this, 5);
	}
	
	@Override
	protected MenuItemMY leftMenuItem() {
		return new MenuItemMYEdit(this, 6);
	}
	
	@Override
	public void rightBtnClick(View v){
		View popView =getLayoutInflater().inflate(R.layout.choice_photo_add, null);
		// Reuses the add-photo popup but hides the in-app source, leaving gallery and camera,
		// which choiceClick handles by id.
		popView.findViewById(R.id.choicePhotoFromAppBtn).setVisibility(View.GONE);
		
		showPopWindow(popView);
		
	}
	
	@Override
	public void leftBtnClick(View v){
		// Has no effect when the album is empty; see changeManagePattern.
		changeManagePattern(true);
	}
	
	public void choiceClick(View view){
		// The popup is closed for every id. Only the gallery and camera ids start a request.
		dismissPopWindow();
		if(view.getId() == R.id.choicePhotoBtn){
			MediaCommon.getImageFromSystem(this, ADD_IMAGE_CODE);
		}else if(view.getId() == R.id.choiceCameraBtn){
			camera();
		}
	}
	
	private void initBottomView(){
		contentView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Built without a popup, so this listener deletes the adapter's current selection rather
		// than one tapped photo.
		contentView.findViewById(R.id.deletePhotoBtn).setOnClickListener(adapter.new DeletePhotoListener());
		
		// Built once here. Its constructor copies titleDataList, which onCreate has already
		// loaded.
		contentView.findViewById(R.id.movetoPhotoBtn).setOnClickListener(new MoveToPhotoClickListener());
		
	}
	
	public void getDataListAndUpdateView(){
		// Old selected positions would point at different photos in the new list, so the selection
		// is cleared before the list is swapped.
		adapter.clearSelectData();
		photoList=photoDB.getPhotoList(currentModel.getId());
		adapter.setDataList(photoList);
		// An empty album hides the grid and shows the tip. The adapter still receives the empty
		// list.
		if(photoList.size()==0){
			gridView.setVisibility(View.GONE);
			noPhotoTipView.setVisibility(View.VISIBLE);
		}else{
			gridView.setVisibility(View.VISIBLE);
			noPhotoTipView.setVisibility(View.GONE);
			
			updateListView(true);
		}
	}
	
	
	private void updateListView(boolean isNotifyDataSetChanged){
		// Notifies only when true; the only caller passes true.
		if(isNotifyDataSetChanged){
			adapter.notifyDataSetChanged();
		}
	}
	
	
	private void changeManagePattern(boolean isManage){
		// Entering manage mode needs at least one photo, while leaving is always allowed. For
		// example, on an empty album changeManagePattern(true) changes nothing and isManage stays
		// false.
		if(photoList.size()!=0 || !isManage){
			this.isManage=isManage;
			int bootomManageState = View.GONE;
			if(isManage){
				bootomManageState=View.VISIBLE;
				// The selection is cleared only on entry, so each manage session starts with
				// nothing selected.
				adapter.clearSelectData();
			}
			contentView.findViewById(R.id.bottom_manage).setVisibility(bootomManageState);
			adapter.changeManagePattern(isManage);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches insert a PhotoModel for the current album through different DB methods,
		// then reload and sync.
		if(requestCode == ADD_IMAGE_CODE && resultCode == RESULT_OK){
			PhotoModel m=new PhotoModel();
			// For a gallery pick, the path is resolved from the returned Intent data.
			m.setPath(MediaCommon.getImagePathBySystem(this, data));
			m.setAlbumId(currentModel.getId());
			photoDB.insertPhotosFromMobileAlbum(m);
			
			getDataListAndUpdateView();
			new SynchronizationUtil((CommonApplication) getApplication()).synchronization(null);
		}else if(requestCode == CAMERA_REQ && resultCode == RESULT_OK){
			PhotoModel m=new PhotoModel();
			// For the camera, the path is the one kept when the camera was started, not anything
			// in the Intent. It survives recreation through the saved instance state.
			m.setPath(cameraFilePath);
			m.setAlbumId(currentModel.getId());
			photoDB.insertPhotosFromMobileAlbumCamera(m);
			
			getDataListAndUpdateView();
			new SynchronizationUtil((CommonApplication) getApplication()).synchronization(null);
		}
	}
	
	public static final int CROP_PHOTO_REQ=12;
	private static final int CAMERA_REQ = 11;
	
	private String cameraFilePath;
	public void camera(){
		// The value returned by MediaCommon.camera is kept until onActivityResult stores it as the
		// photo's path.
		cameraFilePath=MediaCommon.camera(this, CAMERA_REQ);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机在前台时本界面可能被系统销毁重建，照片路径随状态保存
		outState.putString("cameraFilePath", cameraFilePath);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Bundle.getString gives null when no path was saved.
		cameraFilePath=savedInstanceState.getString("cameraFilePath");
	}
	
	@Override
	public void onBackPressed() {
		if(isManage){
			// While managing, back only leaves manage mode and the screen stays open.
			changeManagePattern(false);
		}else{
			finishAndNotifyCaller();
		}
	}
	
	private void finishAndNotifyCaller(){
		// Sent on every back that closes the screen, including the bottom back button, which also
		// goes through onBackPressed.
		sendBroadcast(new Intent("Album_List_Refresh_Action"));
		finish();
	}
	
	/**
	 * Built once in initBottomView. The target choices are rebuilt on each open, leaving out the
	 * album shown at that time.
	 */
	class MoveToPhotoClickListener implements View.OnClickListener, NameIdChoiceInterface, ChoiceDialogCallBackInterface{
		/**
		 * A single dialog is reused; its choice list is replaced each time it opens.
		 */
		private ChoiceDialogUtil choiceDialogUtil;
		
		public MoveToPhotoClickListener(){
			List<ChoiceModelInterface> choiceList=new ArrayList<>(titleDataList);
			choiceList.remove(currentModel);		//除去当前选择的相册
			choiceDialogUtil=new ChoiceDialogUtil(PhotoGirdActivity.this, choiceList, this, false);
		}
		
		@Override
		public void onClick(View v) {
			// With nothing selected, only a toast is shown and the dialog never opens.
			if(adapter.getSelectIdList().size()==0){
				showToastShort("请至少选择一张图片");
				return ;
			}
			List<ChoiceModelInterface> choiceList=new ArrayList<>(titleDataList);
			choiceList.remove(currentModel);		//除去当前选择的相册（标题处可能已换了相册）
			choiceDialogUtil.setChoiceDataList(choiceList);
			choiceDialogUtil.showChoice("请选择相册");
		}
		
		@Override
		public void confirmClicked() {
			// Selected positions map into photoList. For example, a selection of [0, 2] moves
			// photoList.get(0) and photoList.get(2), in selection order.
			List<Integer> sList = adapter.getSelectIdList();
			PhotoModel [] models=new PhotoModel[sList.size()];
			for (int i = 0; i < sList.size(); i++) {
				models[i]=photoList.get(sList.get(i));
			}
			
			// The destination is the first model selected in the dialog.
			photoDB.movePhotoToOtherAlbum(choiceDialogUtil.getSelectedModelList().get(0).getId(), models);
			
			adapter.clearSelectData();
			// The reload also clears the selection and shows the tip view if the album is now
			// empty.
			getDataListAndUpdateView();
			
			new SynchronizationUtil((CommonApplication) getApplication()).synchronization(null);
		}

		@Override
		public void cancelClicked() {}
		
	}
	
}
