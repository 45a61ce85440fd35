/*
 * Lets the user tick photos from an album and returns them to the caller. The album list is loaded
 * from DataAlbumDB rather than from the Intent. The adapter is put into manage mode as soon as it
 * is created, so taps toggle selection instead of opening the viewer. Confirm returns the selected
 * PhotoModels in a "photoList" extra with RESULT_OK.
 */
package com.zenmenia.photo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;

import com.zenmenia.R;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataAlbumDB;
import com.zenmenia.sqlite.DataPhotoDB;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.ArrayList;
import java.util.List;

public class PhotoGirdChoiceActivity  extends CommonSimplyActivity{
	
	private View noPhotoTipView;
	
	private GridView gridView;
	private PhotoGirdAdapter adapter;
	
	private DataPhotoDB photoDB;
	
	private List<PhotoModel> photoList=new ArrayList<>();
	
	@Override
	protected View contentView() {
		return 	LayoutInflater.from(this).inflate(R.layout.photo_gird, null);
	}
	
	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		if(titleDataList==null){
			List<? extends ChoiceModelInterface> list=new DataAlbumDB(this).getAlbumList();
			titleDataList=(List<ChoiceModelInterface>)list;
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
		
		noPhotoTipView=contentView.findViewById(R.id.noPhotoTipView);
		
		photoDB=new DataPhotoDB(this);
		adapter=new PhotoGirdAdapter(this);
		// Passes contentView so the select-all button is found inside this screen's own content
		// view.
		adapter.changeManagePattern(true, contentView);
		
		gridView=(GridView)contentView.findViewById(R.id.photoGrid);
		
		gridView.setAdapter(adapter);
		
		initBottomView();
		
	}
	
	private void initBottomView(){
        // A ViewStub can be inflated only once, which holds here because initBottomView runs once
        // from onCreate.
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.bottom_choice_viewstub);
        
        View bottomView=stub.inflate();
        
        View confirmBtn = bottomView.findViewById(R.id.choice_confirm);
        
        confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				// The ArrayList goes through the Serializable overload of putExtra.
				mIntent.putExtra("photoList", getSelectedPhotoList());
				setResult(RESULT_OK, mIntent);
				
				finish();
			}
		});
        
        View cancelBtn = bottomView.findViewById(R.id.choice_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the result as RESULT_CANCELED.
				finish();
			}
		});
	}
	
	/**
	 * The order follows the selection order. For example, tapping 3 then 1 returns photo 3 then
	 * photo 1, while select-all gives ascending order.
	 */
	public ArrayList<PhotoModel> getSelectedPhotoList(){
		List<Integer> sList = adapter.getSelectIdList();
		ArrayList<PhotoModel> list=new ArrayList<>();
		for (int i = 0; i < sList.size(); i++) {
			list.add(photoList.get(sList.get(i)));
		}
		return list;
	}
	
	public void getDataListAndUpdateView(){
		// Cleared before the list is replaced so that old positions never select photos from the
		// new album.
		adapter.clearSelectData();
		photoList=photoDB.getPhotoList(currentModel.getId());
		adapter.setDataList(photoList);
		if(photoList.size()==0){
			gridView.setVisibility(View.GONE);
			noPhotoTipView.setVisibility(View.VISIBLE);
		}else{
			gridView.setVisibility(View.VISIBLE);
			noPhotoTipView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
	
}
