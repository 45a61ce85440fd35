/*
 * Connects a photo grid adapter to add and edit actions. Tapping the add cell opens a source
 * popup, or goes straight to the system picker when isOnlyChoiceSystem is set. Tapping a photo
 * remembers it and opens an edit popup. choiceClick handles the popup buttons, and the host must
 * forward onActivityResult so that shot, picked or in-app-selected photos are merged into the
 * adapter's list without repeating a path.
 */
package com.zenmenia.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zenmenia.R;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.media.FileUtil;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.info.PhotoMsgAddGridAdapter;
import com.zenmenia.model.PhotoModel;
import com.melleno.component.activity.ActivityBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title:PhotoAddAdapterUtil</p>
 * <p>Description: 设置图片网格的添加操作及添加/编辑popupwindow的处理</p>
 */
public class PhotoAddAdapterUtil {
	private ActivityBase activity;
	private PhotoMsgAddGridAdapter photoAdapter;
	/**
	 * Set by PhotoClickListener and read by choiceClick for the view and delete buttons.
	 */
	private PhotoModel currClickModel;
	/**
	 * These request codes tell onActivityResult which of the three sources returned.
	 */
	public static final int Choice_Camera_RequestCode = 111;
	public static final int Choice_System_RequestCode = 222;
	public static final int Choice_SelfApp_RequestCode = 333;
	/**
	 * Recorded by camera() before the camera starts, because the camera result carries no path.
	 */
	private String cameraFilePath;
	/** 是否只能从系统相册中选择 */
	public boolean isOnlyChoiceSystem;

	public PhotoAddAdapterUtil(ActivityBase activity, GridView photoGrid) {
		this(activity, photoGrid, null);
	}
	
	/**
	 * A null list is replaced with an empty one, so the adapter always has a list that results can
	 * be appended to.
	 */
	public PhotoAddAdapterUtil(ActivityBase activity, GridView photoGrid, List<PhotoModel> dataList) {
		this.activity = activity;
		if (dataList == null) {
			dataList = new ArrayList<>();
		}
		photoAdapter = new PhotoMsgAddGridAdapter(activity);
		photoAdapter.setAddClickListener(new PhotoAddListener());
		setPhotoDataList(dataList);
		photoAdapter.setClickListener(new PhotoClickListener());
		photoGrid.setAdapter(photoAdapter);
	}
	
	public void setPhotoDataList(List<PhotoModel> dataList) {
		photoAdapter.setDataList(dataList);
	}
	
	public List<PhotoModel> getPhotoDataList() {
		return photoAdapter.getDataList();
	}
	
	public void notifyDataSetChanged() {
		photoAdapter.notifyDataSetChanged();
	}

	class PhotoAddListener implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {
			showAddPhotoPop();
		}
		
	}

	class PhotoClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			currClickModel = (PhotoModel) v.getTag();
			activity.showPopWindowAsDropDown(activity.getLayoutInflater().inflate(R.layout.choice_photo_edit, null), v);
		}
		
	}
	
	/**
	 * The popup is dismissed first, and the button is then identified by its id.
	 */
	public void choiceClick(View view) {
		activity.dismissPopWindow();
		if (view.getId() == R.id.choicePhotoBtn) {
			MediaCommon.getImageFromSystem(activity, Choice_System_RequestCode);
		} else if (view.getId() == R.id.choiceCameraBtn) {
			camera();
		} else if (view.getId() == R.id.choiceSeeBtn) {
			CommonMethod.showImg(activity, currClickModel.getPath(), getPhotoDataList());
		} else if (view.getId() == R.id.choiceDeleteBtn) {
			getPhotoDataList().remove(currClickModel);
			notifyDataSetChanged();
		} else if (view.getId() == R.id.choicePhotoFromAppBtn) {
			MediaCommon.getImageFromSelfApp(activity, Choice_SelfApp_RequestCode);
		}
	}
	
	public void camera() {
		cameraFilePath = MediaCommon.camera(activity, Choice_Camera_RequestCode);
	}
	
	/**
	 * A camera result uses the path recorded by camera(). A system pick is copied to a new .jpg
	 * path and the copy is used; if copying throws, the picked path is kept. An in-app result
	 * replaces the list with the serialized "photoList" extra. A result that is not OK adds
	 * nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = "";
        List<PhotoModel> needsAddList = null;
		if (requestCode == Choice_Camera_RequestCode && resultCode == Activity.RESULT_OK) {
			path = cameraFilePath;
		} else if (requestCode == Choice_System_RequestCode && resultCode == Activity.RESULT_OK) {
			path = MediaCommon.getImagePathBySystem(activity, data);
			try {
				String newPath = MediaCommon.getNamePath(".jpg");
				FileUtil.copyFile(path, newPath);
				path = newPath;
			} catch (Exception e) {
				CommonMethod.printException(e);
			}
		}
		if (path != null && path.length() > 0) {
			needsAddList = new ArrayList<>();
			PhotoModel photoModel = new PhotoModel();
			photoModel.setPath(path);
			needsAddList.add(photoModel);
		}
		if (requestCode == Choice_SelfApp_RequestCode && resultCode == Activity.RESULT_OK) {
			try {
				needsAddList = (ArrayList<PhotoModel>) data.getSerializableExtra("photoList");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		addPhotoToDataList(needsAddList);
	}
	
	/**
	 * Each incoming photo whose path already exists in the grid is dropped. For example, existing
	 * paths a and b with incoming b and c add only c. The adapter is refreshed only if something
	 * is left.
	 */
	private void addPhotoToDataList(List<PhotoModel> needsAddList) {
		if (needsAddList == null || needsAddList.isEmpty()) {
			return;
		}
		try {
			Iterator<PhotoModel> iterator = needsAddList.iterator();
			while (iterator.hasNext()) {
				PhotoModel photoModel = iterator.next();
				for (PhotoModel fixedPhoto : getPhotoDataList()) {
					if (photoModel.getPath().equals(fixedPhoto.getPath())) {
						iterator.remove();
						break;
					}
				}
			}
			if (!needsAddList.isEmpty()) {
				getPhotoDataList().addAll(needsAddList);
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showAddPhotoPop() {
		// When isOnlyChoiceSystem is set, the popup is skipped and the system picker opens
		// directly.
		if (isOnlyChoiceSystem) {
			MediaCommon.getImageFromSystem(activity, Choice_System_RequestCode);
		} else {
			activity.showPopWindow(activity.getLayoutInflater().inflate(R.layout.choice_photo_add, null));
		}
	}

}
