/*
 * Adds a photo grid to the input form. onCreate reveals the grid and binds a PhotoAddAdapterUtil
 * to it. Each single-model showView then passes the model's own photo list to that adapter, first
 * creating and storing an empty list on the model when it has none. Clicks routed to choiceClick,
 * and activity results, are forwarded to the adapter, with results reaching the adapter before the
 * parent.
 */
package com.zenmenia.common;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zenmenia.R;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.photo.PhotoAddAdapterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护照片框架
 */
public abstract class CommonSimplyAddContainPhotoActivity extends CommonSimplyAddActivity {
	protected PhotoAddAdapterUtil photoAddAdapterUtil;

	@Override
	protected void onCreate(View contentView) {
		super.onCreate(contentView);
		GridView photoGrid = (GridView) contentView.findViewById(R.id.photoGrid);
		photoGrid.setVisibility(View.VISIBLE);
		photoAddAdapterUtil = new PhotoAddAdapterUtil(this, photoGrid);
	}

	@Override
	protected void showView(ModelTableBase model, int gradetype, String formType) {
		super.showView(model, gradetype, formType);
		// Unlike the parent, this requires a non-null model. The list form of showView is
		// inherited unchanged and does not touch photos.
		List<PhotoModel> photoList = model.getPhotoList();
		if (photoList == null) {
			photoList = new ArrayList<>();
			model.setPhotoList(photoList);
		}
		photoAddAdapterUtil.setPhotoDataList(photoList);
		photoAddAdapterUtil.notifyDataSetChanged();
	}

	public void choiceClick(View view) {
		photoAddAdapterUtil.choiceClick(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		photoAddAdapterUtil.onActivityResult(requestCode, resultCode,data);
		super.onActivityResult(requestCode,resultCode,data);
	}
}
