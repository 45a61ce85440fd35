/*
 * Builds a grid of extra menu tiles, three per row, inside layout rows named othermore_0,
 * othermore_1 and so on. These rows are found by name through reflection on R.id. Each tile
 * carries its target activity class as its tag, which MenuItemClickListener reads to start that
 * activity. Unread counts are drawn into each tile's number view, first in onCreate and again
 * whenever the "Refresh_Num_Action" broadcast arrives. modechange steps the UI mode and repaints
 * every tile's background with the new mode's images.
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.application.UIModeUtil;
import com.zenmenia.common.ActivityBaseBroadcast;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.DensityUtil;
import com.zenmenia.common.listener.ViewScaleTouchListener;
import com.zenmenia.main.MainMenuActivity;
import com.zenmenia.model.MenuTabRuleModel;
import com.zenmenia.model.NumModel;
import com.zenmenia.sqlite.UnreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OtherMoreActivity extends ActivityBaseBroadcast {
	private List<MenuTabRuleModel> menuModelList;
	private List<View> numViewList;
	
	public void modechange(View v){
		// Steps the mode down by one and wraps from 1 to 5, so 3 becomes 2 and 1 becomes 5.
		UIModeUtil.mode = UIModeUtil.mode==1?5:UIModeUtil.mode-1;
		backIds = UIModeUtil.getOtherMoreIconResID();
		int itemBackPos = 0;
		String id = "othermore_";
		try {
			// rows are looked up by name until one is missing
			for(int i=0;i<100;i++){
				// getField throws once no othermore_i exists, and that exception is what ends the
				// loop. The field is static, so the object passed to getInt is ignored.
				int itemID = R.id.class.getField(id+i).getInt(new Object());
				ViewGroup view = (ViewGroup)findViewById(itemID);
				for(int y=0;y<view.getChildCount();y++){
					View tabView = view.getChildAt(y);
					if(tabView instanceof RelativeLayout){
						// Backgrounds cycle through backIds: with three images, the fourth tile
						// gets the first image again.
						if(itemBackPos==backIds.length) itemBackPos = 0;
						tabView.setBackgroundResource(backIds[itemBackPos++]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Set at construction to the current mode's images; modechange replaces it.
	 */
	private int[] backIds = UIModeUtil.getOtherMoreIconResID();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UIModeUtil.getOtherMoreLayoutResID());
		
		initMenuView();
		updateUnreadNum();
	}
	
	private void initMenuView(){
		CommonApplication app = (CommonApplication)getApplication();
		String userType = app.getUserModel().userType;
		// Here a userType of "0" marks a family user, and such users lose the three add menus
		// removed below.
		boolean isFamily = "0".equals(userType);
		
		menuModelList = UIModeUtil.getOtherMoreModelList(app);
		Iterator<MenuTabRuleModel> ite = menuModelList.iterator();
		while(ite.hasNext()){
			MenuTabRuleModel ruleModel = ite.next();
			if(isFamily&&"addacttest".equals(ruleModel.menuid)){
				ite.remove();
			}
			else if(isFamily&&"addobserve".equals(ruleModel.menuid)){
				ite.remove();
			}
			else if(isFamily&&"addattence".equals(ruleModel.menuid)){
				ite.remove();
			}
		}
		
		numViewList = new ArrayList<View>();
		
		ViewScaleTouchListener scaleTouchLis = new ViewScaleTouchListener(this);
    	MenuItemClickListener clickLis = new MenuItemClickListener();
		LayoutInflater from = LayoutInflater.from(this);
		LinearLayout.LayoutParams itemParams;
		itemParams = new LinearLayout.LayoutParams(
				0,
				DensityUtil.dip2px(this,90)
		);
		itemParams.setMargins(DensityUtil.dip2px(this, 2),0,DensityUtil.dip2px(this, 2),0);
		itemParams.weight=1;
		
		int row = 3;
		// Rounds up: 7 items give (7-1)/3+1 = 3 rows, and 3 items give 1 row. With an empty list,
		// Java truncates -1/3 to 0, so one empty row is still visited.
		int number = (menuModelList.size()-1)/row+1;
		int itemBackPos = 0;
		String id = "othermore_";
		for(int i=0;i<number;i++){
			// a failing row is logged and the next row is still built
			try {
				int itemID = R.id.class.getField(id+i).getInt(new Object());
				ViewGroup view = (ViewGroup)findViewById(itemID);
				// Row i holds items i*3 through i*3+2, and the last row stops at the end of the
				// list.
				for(int j=i*row;j<i*row+row&&j<menuModelList.size();j++){
					MenuTabRuleModel model = menuModelList.get(j);
					View itemView = from.inflate(R.layout.other_more_menu_item, null);
					
					if(itemBackPos==backIds.length) itemBackPos = 0;
					itemView.setBackgroundResource(backIds[itemBackPos++]);
					
					TextView nameView = (TextView)itemView.findViewById(R.id.othermoreMenuNameTxt);
					// Number views are stored in menuModelList order, which updateUnreadNum relies
					// on when it pairs the two lists by index.
					numViewList.add(itemView.findViewById(R.id.othermoreMenuNumTxt));
					
					// Names longer than four characters are drawn at 80 percent of the current
					// text size and limited to three ems wide.
					if(model.menuname.length()>4){
						float textSize = nameView.getTextSize()*0.8f;
						nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						nameView.setMaxEms(3);
					}
					nameView.setText(model.menuname);
					itemView.setLayoutParams(itemParams);
					// The tag holds the activity class to open, and MenuItemClickListener casts it
					// back.
					itemView.setTag(model.getClass4Activity());
					itemView.setOnClickListener(clickLis);
					itemView.setOnTouchListener(scaleTouchLis);
					view.addView(itemView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	@Override
	protected List<String> getActionList() {
		List<String> actionList = new ArrayList<String>();
		actionList.add("Refresh_Num_Action");
		return actionList;
	}

	@Override
	protected void updateByBroadcast(String action) {
		updateUnreadNum();
	}
	private void updateUnreadNum(){
		NumModel numModel = ((CommonApplication)getApplicationContext()).getUnreadModel();
		for(int i=0;i<menuModelList.size();i++){
			MenuTabRuleModel mRuleModel = menuModelList.get(i);
			// Looks up the count in the app's unread map, keyed by the menu's menuid.
			int num = UnreadUtil.getNumFromMap(numModel.numTypeMap, mRuleModel.menuid);
			MainMenuActivity.setNumsByView(numViewList.get(i),num);
		}
	}

	public void moreClick(View v){
		// Taps that CommonMethod.isFastDoubleClick(1500) reports as repeats are dropped, so toasts
		// do not stack.
		if (CommonMethod.isFastDoubleClick(1500))
			return;
		
		showToastShort("敬请期待");
	}
	
	class MenuItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				// If the activity cannot be started, including when the tag is not a class, the
				// exception goes to CommonMethod.printException instead of leaving this listener.
				CommonMethod.startActivity(OtherMoreActivity.this, 
						new Intent(OtherMoreActivity.this, (Class<?>)(v.getTag())));
			}catch (Exception e) {
				CommonMethod.printException(e);
			}
		}
	}
}
