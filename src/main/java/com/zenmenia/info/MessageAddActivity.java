/*
 * Composes a text message with inline smileys and attached photos, either as a new message to
 * chosen recipients or as a reply to an existing message or comment. onCreate does all setup only
 * when CommonMethod.controlMsgSubmit allows it: it sets the reply or publish mode from the
 * intent's infoModel extra, builds the recipient picker, and wires the photo grid and the paged
 * smiley grids. Submitting checks the text and recipients on the UI thread, then SubmitTask writes
 * a comment or message row to local SQLite in the background, moves on or refreshes after a
 * successful insert, and starts synchronization. isTouchSmiley is shared between the smiley touch
 * listener and dispatchTouchEvent to decide when to hide the smiley panel.
 */
package com.zenmenia.info;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.BaseActionBarActivity;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.EditLengthControl;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.menuitem.MenuItemMYSubmit;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.RecordModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.photo.PhotoAddAdapterUtil;
import com.zenmenia.sqlite.DataBabyDB;
import com.zenmenia.sqlite.DataCommentDB;
import com.zenmenia.sqlite.DataMessageDB;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.dialog.ProgressUtil;
import com.melleno.component.model.ChoiceModelInterface;
import com.melleno.component.start.MyViewPagerAdapter;

import solritec.free.date.DateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MessageAddActivity extends BaseActionBarActivity {

	/**
	 * Maximum number of characters that EditLengthControl enforces on messageEdit.
	 */
	private final int MESSAGE_LENGTH_MAX = 3000;
	private TextView choiceNameTxt;
	private UserModel currentUser;
	private boolean isTeacher;
	private ChoiceDialogUtil personChoice;
	private PhotoAddAdapterUtil photoAddAdapterUtil;
	private GridView gridView;
	private ViewPager viewPager;
	private MyViewPagerAdapter pageAdapter;
	private ViewGroup recordPlayLay;
	//回复
	private InfoModel infoModel;
	private boolean isReplyMode; // 回复信息模式
	/**
	 * Menu item id for the submit action; onOptionsItemSelected matches on it to call submitClick.
	 */
	private final int savemenuid = 12133;
	private boolean isReplyCommentMode; //回复评论
	private List<PhotoModel> dataList = new ArrayList<PhotoModel>();
	private List<RecordModel> recordList = new ArrayList<RecordModel>();
	private EditText messageEdit;
	/**
	 * Set by touchListener when a touch lands on the smiley area or its buttons;
	 * dispatchTouchEvent clears it on ACTION_UP, and hides the smiley panel when it was not set.
	 */
	private boolean isTouchSmiley = false;
	/**
	 * Index of the smiley page whose dot is currently disabled to mark it; starts at 0.
	 */
	private int currentIndex;
	/**
	 * Number of smileys per page: page loc shows drawables smiley_(loc*24) through
	 * smiley_(loc*24+23), so page 2 holds smiley_48 to smiley_71.
	 */
	private int singalSmileySize = 24;
	private List<View> viewList;
	private ImageView[] dotsArr;
	private String drawablePre = "smiley_";
	/**
	 * Returns false so the touch still reaches the view's normal handling; the listener only
	 * records that the touch was inside the smiley area.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			isTouchSmiley = true;
			return false;
		}
	};
	/**
	 * Recipient checkboxes for non-teacher users; each tag holds the recipient id that submitClick
	 * reads back.
	 */
	private List<CheckBox> checkList;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemMYSubmit menuItem = new MenuItemMYSubmit(this, savemenuid);
		menu.add(11, menuItem.menuID, 1, menuItem.title).setIcon(menuItem.iconID)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (savemenuid == item.getItemId()) {
			// submitClick ignores its view argument, so null is passed.
			submitClick(null);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_add);
		setTitle("发表消息");
		// When controlMsgSubmit returns false, no views or helpers are initialized beyond the
		// layout.
		if (CommonMethod.controlMsgSubmit(this)) {
			infoModel = (InfoModel) getIntent().getSerializableExtra("infoModel");
			isReplyCommentMode = getIntent().getBooleanExtra("isReplyCommentMode", false);
			// Must run before initChoiceUtil, which reads isReplyMode to decide whether to load
			// any recipients.
			initReplyOrPublishMode();

			choiceNameTxt = (TextView) findViewById(R.id.choiceNameTxt);
			messageEdit = (EditText) findViewById(R.id.messageEdit);
			messageEdit.addTextChangedListener(new EditLengthControl(this, MESSAGE_LENGTH_MAX));

			initChoiceUtil();

			gridView = (GridView) findViewById(R.id.photoGrid);
			photoAddAdapterUtil = new PhotoAddAdapterUtil(MessageAddActivity.this, gridView, dataList);
			// A non-empty "camera" extra starts the camera at once; a non-empty "cameraChoice"
			// extra opens the add-photo popup after a 200 ms delay.
			String camera = getIntent().getStringExtra("camera");
			if (camera != null && camera.length() > 0) {
				photoAddAdapterUtil.camera();
			}
			String cameraChoice = getIntent().getStringExtra("cameraChoice");
			if (cameraChoice != null && cameraChoice.length() > 0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						photoAddAdapterUtil.showAddPhotoPop();
					}
				}, 200);
			}

			// initViews fills viewList, which initPages and initDots both read, so this order is
			// required.
			initViews();
			initPages();
			initDots();
		}
	}

	// 回复/新建
	private void initReplyOrPublishMode() {
		// A passed infoModel selects reply mode, where the recipient row is hidden because the
		// reply is tied to the linked item instead of to chosen people.
		if (infoModel != null) {
			this.isReplyMode = true;
			findViewById(R.id.choiceNameLay).setVisibility(View.GONE);
			setTitle("回复消息");
		} else {
			// 录音
			initRecordView();
		}
	}

	private void initChoiceUtil() {
		CommonApplication app = (CommonApplication) getApplication();
		currentUser = ((CommonApplication) getApplication()).getUserModel();
		// userType "1" marks a teacher; every later recipient branch depends on isTeacher.
		isTeacher = "1".equals(currentUser.userType);
		List choiceDataList = new ArrayList();
		if (!isReplyMode) {
			if (isTeacher) {
				// 当前班级的学生分组
				DataBabyDB db = new DataBabyDB(this);
				// Keeps only babies from the login-ordered list whose id also appears in the
				// current user's babyList, appending login status to each name and grouping by
				// class name; in reply mode choiceDataList stays empty.
				List<BabyModel> list = db.getBabyListOrderLogin();
				for (BabyModel m : list) {
					for (BabyModel m2 : currentUser.babyList) {
						if (m2.getId().equals(m.getId())) {
							m.babyname += "(" + m.loginstatusStr() + ")";
							m.setGroupName(app.getNameById(m.classuid));
							choiceDataList.add(m);
						}
					}
				}
			} else {
				// Non-teacher users choose among the user's teachers.
				choiceDataList = ((CommonApplication) getApplication()).getUserModel().teacherList;
			}
		}

		// Teachers get a grouped selection dialog with everyone preselected; other users get an
		// inline two-column checkbox table instead.
		if (isTeacher) {
			personChoice = new ChoiceDialogUtil(this, choiceDataList, new ChoiceDialogCallBackInterface() {
				public void confirmClicked() {
					// The whole-class label is shown only when every entry is selected; otherwise
					// the selected names are listed.
					if (personChoice.getSelectedModelList().size() == personChoice.getChoiceDataList().size() && isTeacher) {
						choiceNameTxt.setText("全班学生");
					} else {
						choiceNameTxt.setText(personChoice.getSelectedName(""));
					}
				}

				public void cancelClicked() {

				}
			}, true);
			personChoice.setGroupMode();
			personChoice.addSelectedAll(); // 默认选择所有
			choiceNameTxt.setText("全班学生");
		} else {
			checkList = new ArrayList<CheckBox>();
			findViewById(R.id.choiceNameTxt).setVisibility(View.GONE);
			TableLayout tableLayout = (TableLayout) findViewById(R.id.choiceNameTable);
			tableLayout.setVisibility(View.VISIBLE);
			// Steps by two so each row holds two entries; for an odd count the last get(i + 1)
			// throws, is caught, and leaves c2 null, so three teachers give rows [0,1] and [2].
			for (int i = 0; i < choiceDataList.size(); i += 2) {
				ChoiceModelInterface c1 = (ChoiceModelInterface) choiceDataList.get(i);
				ChoiceModelInterface c2 = null;
				try {
					c2 = (ChoiceModelInterface) choiceDataList.get(i + 1);
				} catch (Exception e) {
				}
				TableRow row = getTableRow(c1, c2);
				tableLayout.addView(row);
			}
		}
	}

	private TableRow getTableRow(ChoiceModelInterface c1, ChoiceModelInterface c2) {
		TableRow row = new TableRow(this);
		row.setGravity(Gravity.CENTER_VERTICAL);

		CheckBox ckbox1 = new CheckBox(this);
		row.addView(ckbox1);
		fillCheckBox(ckbox1, c1);
		if (c2 != null) {
			CheckBox ckbox2 = new CheckBox(this);
			row.addView(ckbox2);
			fillCheckBox(ckbox2, c2);
		}
		return row;
	}

	private void fillCheckBox(CheckBox checkBox, ChoiceModelInterface c) {
		if (c != null) {
			// The checkbox is already added to the row, so its params are TableRow.LayoutParams;
			// width 0 with weight 1 splits the row evenly between two boxes.
			TableRow.LayoutParams params = (TableRow.LayoutParams) checkBox.getLayoutParams();
			params.weight = 1;
			params.width = 0;
			checkBox.setLayoutParams(params);
			checkBox.setText(c.getName());
			checkBox.setTag(c.getId());
			checkBox.setTextAppearance(this, R.style.checkbox_style);
			checkBox.setButtonDrawable(R.drawable.check_custom_blue_selector);
			checkList.add(checkBox);
		}
	}
	public void submitClick(View view) {
		// Proceeds only when isFastDoubleClick(1000) reports no rapid repeat, guarding against a
		// second insert from a double tap.
		if (!CommonMethod.isFastDoubleClick(1000)) {
			String desc = messageEdit.getText().toString().trim();
			if (desc.length() == 0) {
				showToastShort("对不起，输入不能为空");
			} else {
				// Stays null in reply mode, where SubmitTask does not read it.
				List<String> receiverList = null;
				if (!isReplyMode) {
					if (isTeacher) {
						receiverList = personChoice.getSelectedIdList();
					} else {
						receiverList = new ArrayList<String>();
						for (CheckBox checkBox : checkList) {
							if (checkBox.isChecked()) {
								receiverList.add(checkBox.getTag() + "");
							}
						}
					}
					// An empty selection aborts before the sender's own ids are added below.
					if (receiverList.size() == 0) {
						showToastShort("对不起，请至少选择一个接收人员");
						return;
					} else {
						// After the check, the sender side is added as a receiver: the teacher's
						// own id, or each baby's objuid for other users.
						if (isTeacher) {
							receiverList.add(currentUser.id);
						} else {
							for (BabyModel babyModel : currentUser.babyList) {
								receiverList.add(babyModel.objuid);
							}
						}
					}
				}
				new SubmitTask(receiverList).execute("");
			}
		}
	}

	/**
	 * Inserts the message or comment into the local database off the UI thread; row keeps the
	 * insert result, and -1 signals failure to onPostExecute.
	 */
	class SubmitTask extends AsyncTask<String, Integer, String> {
		private long row = -1;
		private InfoModel commentInfo = null;
		private Dialog progressDia;
		private List<String> receiveList;
		public SubmitTask(List<String> receiveList) {
			this.receiveList = receiveList;
		}

		@Override
		protected void onPreExecute() {
			progressDia = ProgressUtil.getShowingProgressDialog(MessageAddActivity.this, false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Re-reads and trims the editor text here rather than receiving submitClick's copy.
			String desc = messageEdit.getText().toString().trim();
			String infoId = CommonMethod.getUID();
			UserModel user = ((CommonApplication) getApplication()).getUserModel();
			// A reply links to the replied-to message, or, when replying to a comment, to that
			// comment's link plus its id and poster as the previous comment.
			if (isReplyMode) {
				// 回复消息生成
				commentInfo = new InfoModel();
				commentInfo.id = infoId;
				commentInfo.poster = user.name;
				commentInfo.posterId = user.id;
				commentInfo.content = desc;
				commentInfo.photoList = dataList;

				commentInfo.linkType = infoModel.linkType;
				commentInfo.time = DateUtil.getDateTimeStr();
				if (isReplyCommentMode) {
					commentInfo.linkId = infoModel.linkId;
					commentInfo.preCommentId = infoModel.id;
					commentInfo.prePosterId = infoModel.posterId;
				} else {
					commentInfo.linkId = infoModel.id;
				}

				row = new DataCommentDB(MessageAddActivity.this).insertComment(commentInfo);
			} else {
				// 消息信息模型生成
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
				// Receivers are stored as a JSON array string.
				msgInfo.receiveArr = new JSONArray(receiveList).toString();
				// 添加到本地
				row = new DataMessageDB(MessageAddActivity.this).insertInfoMsg(msgInfo);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressUtil.dismissDialog(progressDia);
			// On -1 the form stays open so the user can submit again.
			if (row == -1) {
				showToastShort("提交失败，请重试");
			} else {
				if (isReplyMode) {
					// After a reply, opens ReplyActivity for the same link type and id.
					Intent intent = new Intent(MessageAddActivity.this, ReplyActivity.class);
					intent.putExtra("linkType", commentInfo.linkType);
					intent.putExtra("linkId", commentInfo.linkId);
					startActivity(intent);
				} else {
					// A new message refreshes the "message" type lists instead.
					CommonMethod.updateDataListByActionOrType(MessageAddActivity.this, null, "message");
				}
				showToastShort("提交成功");
				finish();
			}
			// 同步
			SynchronizationUtil synchronizationUtil = new SynchronizationUtil((CommonApplication) getApplication());
			synchronizationUtil.synchronization(null);
		}
	}

	public void choiceClick(View view) {
		// choiceNameLay opens the recipient dialog only for teachers; any other clicked view is
		// forwarded to the photo helper.
		if (view.getId() == R.id.choiceNameLay) {
			if (isTeacher) {
				personChoice.showChoice("请选择接收人员");
			}
		} else {
			photoAddAdapterUtil.choiceClick(view);
		}
	}

	// 发出照相，返回执行
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Hands camera and gallery results to the photo helper before the base class sees them.
		photoAddAdapterUtil.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);

	}

	public void smileyAddBtnClick(View view) {
		// Toggles the smiley panel and hides the soft keyboard so they do not both appear.
		findViewById(R.id.smileyLayout).setVisibility(findViewById(R.id.smileyLayout).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		CommonMethod.hideKeyboard(this);
	}

	public void deleteTxtBtnClick(View view) {
		// Sends a synthetic delete key-down so the editor deletes at the cursor as it would for a
		// real key press.
		KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		messageEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
	}

	private void initViews() {
		findViewById(R.id.msgAddbottom).setOnTouchListener(touchListener);
		findViewById(R.id.deleteTxtBtn).setOnTouchListener(touchListener);
		findViewById(R.id.smileyAddBtn).setOnTouchListener(touchListener);
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each grid's tag is its page index, so position 5 on page 1 maps to smiley_29.
				int iconInt = position + ((Integer) parent.getTag()) * singalSmileySize;
				try {
					Class<R.drawable> drawClass = com.zenmenia.R.drawable.class;
					String drawableStr = drawablePre + iconInt;
					// Finds the drawable resource id by looking up the field with that name on
					// R.drawable via reflection.
					Field field = drawClass.getDeclaredField(drawableStr);
					int resourceId = Integer.parseInt(field.get(null).toString());
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
					ImageSpan imageSpan = new ImageSpan(MessageAddActivity.this, bitmap);
					// The image span covers the smiley's text code from getImgStr, so the editor
					// shows the image while the text keeps the code.
					String inputStr = CommonMethod.getImgStr(drawableStr);
					SpannableString spanInput = new SpannableString(inputStr);
					int length = spanInput.length();
					spanInput.setSpan(imageSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int index = messageEdit.getSelectionStart(); // 获取光标的位置
					int index_end = messageEdit.getSelectionEnd();
					// Replaces the current selection, or inserts at the cursor when the selection
					// is empty.
					messageEdit.getEditableText().replace(index, index_end, spanInput);
				} catch (Exception e) {
					CommonMethod.printException(e);
				}
			}
		};
		// Five pages of 24 allow up to 120 smileys.
		int smileyCount = 5;
		viewList = new ArrayList<View>();
		for (int i = 0; i < smileyCount; i++) {
			GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.smiley_grid, null);
			gridView.setTag(i);
			gridView.setOnTouchListener(touchListener);
			gridView.setOnItemClickListener(itemClickListener);
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, getSmileyGridData(i), R.layout.smiley_grid_item, new String[] { "image" },
					new int[] { R.id.image_smiley });
			gridView.setAdapter(simpleAdapter);
			viewList.add(gridView);
		}
	}

	private void initRecordView() {
	}

	private void updateRecordPlayView() {
		recordPlayLay = (ViewGroup) findViewById(R.id.recordPlayLay);
		recordPlayLay.removeAllViews();
		for (RecordModel recordModel : recordList) {
		}
	}

	private List<Map<String, Object>> getSmileyGridData(int loc) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Stops at the first missing drawable name, so the last page can hold fewer than 24 items.
		for (int i = loc * singalSmileySize; i < (loc + 1) * singalSmileySize; i++) {
			try {
				Map<String, Object> listItem = new HashMap<String, Object>();
				Field field = com.zenmenia.R.drawable.class.getField(drawablePre + i);
				// getInt on a static field ignores its object argument.
				listItem.put("image", field.getInt(getApplicationContext()));
				listItems.add(listItem);
			} catch (Exception e) {
				break;
			}
		}
		return listItems;
	}

	private void initPages() {
		// One pager page per smiley grid built in initViews.
		pageAdapter = new MyViewPagerAdapter(viewList);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnTouchListener(touchListener);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initDots() {
		LinearLayout dotLay = ((LinearLayout) findViewById(R.id.dotLayout));
		dotsArr = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			dotsArr[i] = generateDotImgView();
			dotLay.addView(dotsArr[i]);
		}
		// The disabled dot marks the current page.
		dotsArr[currentIndex].setEnabled(false);
	}

	private ImageView generateDotImgView() {
		ImageView iv = new ImageView(this);
		iv.setPadding(15, 15, 15, 15);
		iv.setImageResource(R.drawable.dot);
		return iv;
	}

	private void setCurrentDot(int position) {
		// Re-enables the previous dot, then disables the newly selected one.
		dotsArr[currentIndex].setEnabled(true);
		dotsArr[position].setEnabled(false);
		currentIndex = position;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Dispatches first so child touch listeners can set isTouchSmiley before it is checked on
		// ACTION_UP.
		boolean bool = super.dispatchTouchEvent(ev);
		// Any touch that ends without touching the smiley area hides the smiley panel.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (isTouchSmiley) {
				isTouchSmiley = false;
			} else {
				findViewById(R.id.smileyLayout).setVisibility(View.GONE);
			}
		}
		return bool;
	}

}
