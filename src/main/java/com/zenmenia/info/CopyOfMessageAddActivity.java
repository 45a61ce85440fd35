/*
 * Provides a screen for composing either a new message to chosen recipients or a reply to an
 * existing item, with attached photos and an inline smiley picker. Setup runs only when
 * CommonMethod.controlMsgSubmit allows it. An "infoModel" extra switches the screen into reply
 * mode and hides recipient selection. Otherwise teachers pick recipients through a dialog that
 * starts with everyone selected, and other users tick checkboxes laid out two per row. Photos
 * returned from the camera or gallery are added to one list that the grid adapter also displays,
 * and submitClick stores the text and that list in the local database before starting a
 * synchronization. A touch flag keeps the smiley panel open while its controls are touched; any
 * other finished touch hides it.
 */
package com.zenmenia.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.EditLengthControl;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.photo.PhotoAddAdapterUtil;
import com.zenmenia.photo.PhotoGirdChoiceActivity;
import com.zenmenia.sqlite.DataCommentDB;
import com.zenmenia.sqlite.DataMessageDB;
import com.melleno.component.activity.ActivityBase;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;
import com.melleno.component.start.MyViewPagerAdapter;

import solritec.free.date.DateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CopyOfMessageAddActivity extends ActivityBase {
	
	/**
	 * Limit handed to EditLengthControl, which watches every change to the message text.
	 */
	private final int MESSAGE_LENGTH_MAX = 3000;
	
	private InfoModel infoModel;
	/**
	 * True only when an infoModel extra was received; nothing else sets it.
	 */
	private boolean isReplyMode;
	/**
	 * Only consulted in reply mode, to decide whether the reply targets a comment rather than the
	 * item itself.
	 */
	private boolean isReplyCommentMode;
	private boolean isTeacher;
	private PhotoAddAdapterUtil photoAddAdapterUtil;
	private GridView gridView;
	private PhotoMsgAddGridAdapter photoAdapter;
	/**
	 * The same list instance is given to the grid adapter and PhotoAddAdapterUtil, and becomes
	 * photoList of the stored record, so adding or removing entries here changes all of them.
	 */
	private List<PhotoModel> dataList = new ArrayList<PhotoModel>();
	private ChoiceDialogUtil personChoice;
	private UserModel currentUser;
	/**
	 * Photo whose thumbnail was last tapped; the view and delete actions in choiceClick act on it.
	 */
	private PhotoModel currClickPhotoModel;
	private EditText messageEdit;
	/**
	 * Built only for users who are not teachers; it holds every checkbox added to the recipient
	 * table.
	 */
	private List<CheckBox> checkList;
	private TextView choiceNameTxt;
	/**
	 * Path returned by MediaCommon.camera, kept until the result for request 111 arrives.
	 */
	private String cameraFilePath;
	
	/**
	 * Set by any touch on the smiley controls and cleared on the next ACTION_UP in
	 * dispatchTouchEvent.
	 */
	private boolean isTouchSmiley = false;
	private MyViewPagerAdapter pageAdapter;
	private ViewPager viewPager;
	private List<View> viewList;
	private ImageView[] dotsArr;
	/**
	 * Icons per smiley page; page p, cell c maps to drawable key p*24+c.
	 */
	private int singalSmileySize = 24;
	private String drawablePre = "smiley_";
	/**
	 * Page whose dot is currently disabled to mark it as selected.
	 */
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_add);
		
		// When this check fails, nothing below runs and every view field stays null.
		if(CommonMethod.controlMsgSubmit(this)){
			infoModel = (InfoModel)getIntent().getSerializableExtra("infoModel");
			isReplyCommentMode = getIntent().getBooleanExtra("isReplyCommentMode", false);
			// Must run before initChoiceUtil, which reads isReplyMode to decide whether recipients
			// are loaded.
			initReplyOrPublishMode();
			choiceNameTxt = (TextView)findViewById(R.id.choiceNameTxt);
			
			messageEdit = (EditText)findViewById(R.id.messageEdit);
			messageEdit.addTextChangedListener(new EditLengthControl(this, MESSAGE_LENGTH_MAX));
			initChoiceUtil();
			
			gridView = (GridView)findViewById(R.id.photoGrid);
			photoAdapter = new PhotoMsgAddGridAdapter(this);
			photoAdapter.setAddClickListener(new PhotoAddListener());
			photoAdapter.setClickListener(new PhotoClickListener());
			photoAdapter.setDataList(dataList);
			gridView.setAdapter(photoAdapter);
			photoAddAdapterUtil = new PhotoAddAdapterUtil(this, gridView, dataList);
			
			String camera = getIntent().getStringExtra("camera");
			// A non-empty "camera" extra opens the camera as soon as the screen is created.
			if(camera!=null && camera.length()>0){
				camera();
			}
			String cameraChoice = getIntent().getStringExtra("cameraChoice");
			if(cameraChoice!=null && cameraChoice.length()>0){
				// Opens the photo-source popup after 200 ms; passing null is harmless because
				// PhotoAddListener never reads its view argument.
				new Handler().postDelayed(new Runnable(){
					public void run(){
						new PhotoAddListener().onClick(null);
					}
				}, 200);
			}
			
			// Order matters: initViews fills viewList, initPages hands it to the pager, and
			// initDots sizes the dot array from it.
			initViews();
			initPages();
			initDots();
		}
	}
	
	private void initReplyOrPublishMode(){
		if(infoModel!=null){
			isReplyMode = true;
			findViewById(R.id.choiceNameLay).setVisibility(View.GONE);
			((TextView)findViewById(R.id.titleTxt)).setText("回复消息");
		}
	}
	
	private void initChoiceUtil(){
		currentUser = ((CommonApplication)getApplication()).getUserModel();
		// A userType of "1" is treated as a teacher.
		isTeacher = "1".equals(currentUser.userType);
		List<? extends ChoiceModelInterface> choiceList = new ArrayList<ChoiceModelInterface>();
		// In reply mode the list stays empty, so neither the dialog nor the table has any entries.
		if(!isReplyMode){
			if(isTeacher){
				choiceList = currentUser.babyList;
			}else{
				choiceList = ((CommonApplication)getApplication()).getUserModel().teacherList;
			}
		}
		
		if(isTeacher){
			personChoice = new ChoiceDialogUtil(this, choiceList, new ChoiceDialogCallBackInterface(){
				public void confirmClicked(){
					// If every entry is selected, the label reads as the whole class; otherwise it
					// shows the selected names.
					if(personChoice.getSelectedModelList().size()==personChoice.getChoiceDataList().size()
							&& isTeacher){
						choiceNameTxt.setText("全班学生");
					}else{
						choiceNameTxt.setText(personChoice.getSelectedName(""));
					}
				}
				public void cancelClicked(){}
			}, true);
			personChoice.addSelectedAll();
			choiceNameTxt.setText("全班学生");
		}else{
			checkList = new ArrayList<CheckBox>();
			findViewById(R.id.choiceNameTxt).setVisibility(View.GONE);
			TableLayout tableLayout = (TableLayout)findViewById(R.id.choiceNameTable);
			tableLayout.setVisibility(View.VISIBLE);
			// Steps by two so each row holds entries i and i+1; with 5 entries the rows are (0,1),
			// (2,3) and (4, null), the missing second entry coming from the caught index
			// exception.
			for(int i=0;i<choiceList.size();i++,i++){
				ChoiceModelInterface choice2 = null;
				try{
					choice2 = choiceList.get(i+1);
				}catch (Exception e) {}
				tableLayout.addView(getTableRow(choiceList.get(i), choice2));
			}
		}
	}
	
	/** 获取默认表格行*/
	private TableRow getTableRow(ChoiceModelInterface choice1, ChoiceModelInterface choice2) {
		TableRow tableRow = new TableRow(this);
		tableRow.setGravity(Gravity.CENTER_VERTICAL);
		//checkbox1
		CheckBox checkBox = new CheckBox(this);
		// The checkbox is added before filling because the row gives it its TableRow layout params
		// only on addView, and fillCheckBox casts and edits those params.
		tableRow.addView(checkBox);
		fillCheckBox(checkBox, choice1);
		//checkbox2
		if(choice2 != null) {
			CheckBox checkBox2 = new CheckBox(this);
			tableRow.addView(checkBox2);
			fillCheckBox(checkBox2, choice2);
		}
		return tableRow;
	}
	
	// 补充完check内容 再传入表格
	/** 填充checkBox的内容 */
	private void fillCheckBox(CheckBox checkBox, ChoiceModelInterface choice){
		if(choice!=null) {
			TableRow.LayoutParams params = (TableRow.LayoutParams) checkBox.getLayoutParams();
			// Weight 1 with width 0 makes the two checkboxes in a row share its width equally.
			params.weight = 1;
			params.width = 0;
			checkBox.setLayoutParams(params);
			checkBox.setText(choice.getName());
			// The id stored as the tag is read back in submitClick as the recipient id.
			checkBox.setTag(choice.getId());
			//改变选项字体样式
			checkBox.setTextAppearance(this, R.style.checkbox_style);
			//改变选项图像
			checkBox.setButtonDrawable(R.drawable.check_custom_blue_selector);
			
			checkList.add(checkBox);
		}
	}
	
	public void submitClick(View view){
		// Taps arriving within 1000 ms of the previous one are ignored.
		if(!CommonMethod.isFastDoubleClick(1000)){
			String desc = messageEdit.getText().toString().trim();
			if(desc.length()==0){
				showToastShort("对不起，输入不能为空");
			}else{
				List<String> receiverList = null;
				// Replies carry no recipient list; only new messages need one.
				if(!isReplyMode){
					if(isTeacher){
						receiverList = personChoice.getSelectedIdList();
					}else{
						receiverList = new ArrayList<String>();
						for(CheckBox checkBox:checkList){
							if(checkBox.isChecked()){
								receiverList.add(checkBox.getTag()+"");
							}
						}
					}
					if(receiverList.size()==0){
						showToastShort("对不起，请至少选择一个接收人员");
						return;
					}
					// The sender's side is added after the empty check: a teacher adds their own
					// id, and a parent adds each baby's objuid, so one ticked teacher plus two
					// babies gives three ids.
					if(isTeacher){
						receiverList.add(currentUser.id);
					}else{
						for(BabyModel babyModel:currentUser.babyList){
							receiverList.add(babyModel.objuid);
						}
					}
				}
				
				// A fresh id is used for the stored comment or message.
				String infoId = CommonMethod.getUID();
				UserModel user = ((CommonApplication)getApplication()).getUserModel();
				long row;
				InfoModel commentInfo = null;
				if(isReplyMode){
					commentInfo = new InfoModel();
					commentInfo.id = infoId;
					commentInfo.poster = user.name;
					commentInfo.posterId = user.id;
					commentInfo.content = desc;
					commentInfo.photoList = dataList;
					
					commentInfo.linkType = infoModel.linkType;
					commentInfo.time = DateUtil.getDateTimeStr();
					// Replying to a comment keeps that comment's linkId and records it as the
					// previous comment; replying to an item links straight to the item's id.
					if(isReplyCommentMode){
						commentInfo.linkId = infoModel.linkId;
						commentInfo.preCommentId = infoModel.id;
						commentInfo.prePosterId =infoModel.posterId;
					}else{
						commentInfo.linkId = infoModel.id;
					}
					row = new DataCommentDB(this).insertComment(commentInfo);
				}else{
					InfoModel msgInfo = new InfoModel();
					msgInfo.id = infoId;
					msgInfo.posterId = user.id;
					msgInfo.poster = user.name;
					msgInfo.title = "";
					msgInfo.content = desc;
					msgInfo.linkId = "";
					msgInfo.linkType = "message";
					msgInfo.msgType = "1";
					msgInfo.photoList = dataList;
					msgInfo.time = DateUtil.getDateTimeStr();
					// Recipient ids are stored as a JSON array string.
					msgInfo.receiveArr = new JSONArray(receiverList).toString();
					row = new DataMessageDB(this).insertInfoMsg(msgInfo);
				}
				// A row of -1 is treated as a failed insert; the screen stays open so the user can
				// retry.
				if(row==-1){
					showToastShort("提交失败，请重试");
				}else{
					if(isReplyMode){
						Intent intent = new Intent(this, ReplyActivity.class);
						intent.putExtra("linkType", commentInfo.linkType);
						intent.putExtra("linkId", commentInfo.linkId);
						startActivity(intent);
					}else{
						CommonMethod.updateDataListByActionOrType(this, null, "message");
					}
					showToastShort("提交成功");
					finish();
				}
				// Synchronization starts whether or not the insert succeeded.
				new SynchronizationUtil((CommonApplication)getApplication()).synchronization(null);
			}
		}
	}
	
	public void choiceClick(View view){
		if(view.getId()==R.id.choiceNameLay){
			// For non-teachers the recipient row does nothing, because they use the checkbox
			// table.
			if(!isTeacher) return;
			personChoice.showChoice("请选择接收人员");
		}else if(view.getId()==R.id.choicePhotoBtn){
			// Request code 222 matches the gallery branch in onActivityResult; the camera uses
			// 111.
			MediaCommon.getImageFromSystem(this, 222);
		}else if(view.getId()==R.id.choicePhotoFromAppBtn){
			startActivity(new Intent(this, PhotoGirdChoiceActivity.class));
		}else if(view.getId()==R.id.choiceCameraBtn){
			camera();
		}else if(view.getId()==R.id.choiceSeeBtn){
			CommonMethod.showImg(this, currClickPhotoModel.getPath(), (ArrayList<PhotoModel>)dataList);
		}else if(view.getId()==R.id.choiceDeleteBtn){
			dataList.remove(currClickPhotoModel);
			photoAdapter.notifyDataSetChanged();
		}
		// The popup is dismissed after every choice, including unmatched ids.
		dismissPopWindow();
	}
	
	private void camera(){
		cameraFilePath = MediaCommon.camera(this, 111);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		try{
			String path = "";
			// Any other request code, or a cancelled result, leaves path empty so nothing is
			// added.
			if(requestCode==111 && resultCode== Activity.RESULT_OK){
				path = cameraFilePath;
			}else if(requestCode==222 && resultCode== Activity.RESULT_OK){
				path = MediaCommon.getImagePathBySystem(this, data);
			}
			if(path!=null && path.length()>0){
				// A path already in the list is ignored, so the same photo is never attached
				// twice.
				for(PhotoModel model:dataList){
					if(path.equals(model.getPath())){
						return;
					}
				}
				PhotoModel photoModel = new PhotoModel();
				photoModel.setPath(path);
				dataList.add(photoModel);
				photoAdapter.notifyDataSetChanged();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class PhotoAddListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showPopWindow(getLayoutInflater().inflate(R.layout.choice_photo_add,null));
		}
	}
	
	class PhotoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tapped thumbnail carries its PhotoModel as its tag.
			currClickPhotoModel = (PhotoModel)v.getTag();
			showPopWindowAsDropDown(getLayoutInflater().inflate(R.layout.choice_photo_edit,null), v);
		}
	}
	
	public void smileyAddBtnClick(View view){
		// Toggles the smiley panel and hides the keyboard so the panel is not covered.
		findViewById(R.id.smileyLayout).setVisibility(findViewById(R.id.smileyLayout).getVisibility()==View.GONE? View.VISIBLE:View.GONE);
		CommonMethod.hideKeyboard(this);
	}
	
	public void deleteTxtBtnClick(View view){
		// Sends a delete key-down to the edit, so it removes text before the cursor as a backspace
		// would.
		KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		messageEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
	}
	
	private void initViews(){
		findViewById(R.id.msgAddbottom).setOnTouchListener(touchListener);
		findViewById(R.id.deleteTxtBtn).setOnTouchListener(touchListener);
		findViewById(R.id.smileyAddBtn).setOnTouchListener(touchListener);
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The page index comes from the grid's tag; page 2, cell 5 gives key 2*24+5 = 53,
				// so the drawable looked up is smiley_53.
				int index = Integer.parseInt(parent.getTag()+"");
				int key = index*singalSmileySize+position;
				try{
					String name = drawablePre+key;
					// The drawable id is found by reflection on the generated resource class.
					Field field = R.drawable.class.getDeclaredField(name);
					int imageId = Integer.parseInt(field.get(null).toString());
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
					ImageSpan imageSpan = new ImageSpan(CopyOfMessageAddActivity.this, bitmap);
					// The text inserted is CommonMethod.getImgStr(name) with an image span
					// covering all of it, so the edit shows the bitmap while its text holds that
					// string.
					SpannableString spannableString = new SpannableString(CommonMethod.getImgStr(name));
					int length = spannableString.length();
					spannableString.setSpan(imageSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int start = messageEdit.getSelectionStart();
					int end = messageEdit.getSelectionEnd();
					//插入字符
					messageEdit.getEditableText().replace(start, end, spannableString);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Number of smiley pages; each one is a grid tagged with its page index.
		int size = 5;
		viewList = new ArrayList<View>();
		for (int i = 0; i < size; i++) {
			GridView view = (GridView) LayoutInflater.from(this).inflate(R.layout.smiley_grid, null);
			view.setTag(i);
			view.setOnTouchListener(touchListener);
			view.setOnItemClickListener(itemClickListener);
			SimpleAdapter simpleAdapter = new SimpleAdapter(
	            	  this, 
	            	  getSmileyGridData(i), //数据
	                  R.layout.smiley_grid_item, //此处的布局
	                  new String[]{"image"},  //数据中的键值列表
	                  new int[]{R.id.image_smiley}  //item界面的布局中的组件的Id
	              );
			view.setAdapter(simpleAdapter);
			viewList.add(view);
		}
	}
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the touch still reaches the view's normal handling; only the flag
			// is recorded.
			isTouchSmiley = true;
			return false;
		}
	};
	
	private List<Map<String, Object>> getSmileyGridData(int loc) {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // Covers keys loc*24 up to loc*24+23, for example 24 to 47 for page 1; the loop stops at
        // the first missing drawable, so a page can hold fewer icons.
        for(int i=loc*singalSmileySize; i<(loc+1)*singalSmileySize; ++i) {
        	try{
        		Map<String, Object> listItem = new HashMap<String, Object>();
        		String name = drawablePre+i;
				Field field = R.drawable.class.getField(name);
				// getInt reads a static field, so the object passed is ignored.
				listItem.put("image", field.getInt(getApplicationContext()));
				listItems.add(listItem);
        	}catch (Exception e) {
        		break;
			}
        }
        return listItems;
    }
	
	private void initPages(){
		pageAdapter = new MyViewPagerAdapter(viewList);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setOnTouchListener(touchListener);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//设置底部小点选中状态
                setCurrentDot(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	private void initDots() {
		LinearLayout dotLay = (LinearLayout) findViewById(R.id.dotLayout);
		// One dot per smiley page.
		dotsArr = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			dotsArr[i] = generateDotImgView();
			dotLay.addView(dotsArr[i]);
		}
		// currentIndex starts at 0, so the first dot is disabled to mark the first page.
		dotsArr[currentIndex].setEnabled(false);
	}
	
	private ImageView generateDotImgView(){
		ImageView iv = new ImageView(this);
		iv.setPadding(15, 15, 15, 15);
		iv.setImageResource(R.drawable.dot);
		return iv;
	}
	
	private void setCurrentDot(int position) {
		// Re-enables the old page's dot before disabling the new one, so only one dot is disabled
		// at a time.
		dotsArr[currentIndex].setEnabled(true);
		dotsArr[position].setEnabled(false);
		currentIndex = position;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The superclass dispatch runs first so the smiley touch listeners can set the flag before
		// ACTION_UP is checked.
		boolean flag = super.dispatchTouchEvent(ev);
		if(ev.getAction() == MotionEvent.ACTION_UP){
			// A touch that reached the smiley controls keeps the panel open and clears the flag
			// for the next gesture.
			if(isTouchSmiley){
				isTouchSmiley = false;
			}else{
				findViewById(R.id.smileyLayout).setVisibility(View.GONE);
			}
		}
		return flag;
	}
}
