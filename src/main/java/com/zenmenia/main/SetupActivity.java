/*
 * Builds the settings screen: it inflates the setup layout and passes it, with itself as host, to
 * initSetupConfig, which keeps the host, the view, a SettingUtils and the application, then wires
 * each setting row. Checkbox rows write straight to SettingUtils. Choice rows open
 * NameIdChoiceUtil dialogs whose confirm callbacks update the label and the stored value. The
 * avatar flow runs from choiceClick (gallery-with-crop or camera) through onActivityResult (camera
 * shots are cropped first), then stores the photo, updates the user's photo key and starts a sync.
 * onResume refreshes the pending-upload count.
 */
package com.zenmenia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.ActivityBaseBroadcast;
import com.zenmenia.common.NameIdChoiceInterface;
import com.zenmenia.common.NameIdChoiceUtil;
import com.zenmenia.common.SettingUtils;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.common.VersionManager;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataPersonDB;
import com.zenmenia.sqlite.DataPhotoDB;
import com.zenmenia.view.MyImageView;
import com.melleno.component.activity.ActivityBase;
import com.melleno.component.http.ParseHttpResultInterface;

import java.util.Arrays;

/**
 * 
 * 设置页面
 *
 */
public class SetupActivity extends ActivityBaseBroadcast {
	
	//自动同步模式名称
	public static final String[] SyncModeNameArr = { "不自动同步", "有网络连接时自动同步", "仅wifi连接时自动同步" };
	
	//主题名称
	public final static String[] ThemeNameArr = { "绿色简洁", "绿色经典"};
	
	//主题id
	public final static String[] ThemeResIDArr = { "2131493053", "2131493052" };

	/**
	 * Set only by initSetupConfig and used by every handler instead of this, so initSetupConfig
	 * must run before any click or result reaches this page; a different host can be passed
	 * through the public method.
	 */
	public ActivityBase activity;
	public View contentView;
	/**
	 * The first is shared by the theme, sync-mode and album-mode rows and replaced with a new
	 * instance on each row click, so confirm callbacks read whichever dialog was opened last; the
	 * time util is created once in initLockAlbumTimeView and kept.
	 */
	private NameIdChoiceUtil nameIdChoiceUtil, nameIdChoiceUtil_Time;
	private CommonApplication application;
	private SettingUtils commonUtils;
	
	/**
	 * 待同步文件数量
	 */
	private TextView synchronizationTxt;
	
	/**
	 * 头像图片
	 */
	private MyImageView userHeadImg;
	
	/**
	 * 选择文件地址
	 */
	private String cropFilePath, headImgKey, cameraFilePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View conView = LayoutInflater.from(this).inflate(R.layout.setup, null);
		setContentView(conView);
		initSetupConfig(this, conView);
	}
	
	/**
	 * Request codes 222 and 111 must match the branches in onActivityResult, which reads the paths
	 * stored here; the popup is dismissed whichever button was pressed.
	 */
	public void choiceClick(View view) {
		if (view.getId() == R.id.choicePhotoBtn) {
			cropFilePath = MediaCommon.getImageFromSystemAndCrop(activity, 222);
		} else if (view.getId() == R.id.choiceCameraBtn) {
			cameraFilePath = MediaCommon.camera(activity, 111);
		}
		activity.dismissPopWindow();
	}
	
	/**
	 * 刷新
	 */
	public void onRefresh() {
		// Appending "" turns the count into text, because setText with a bare int would be read as
		// a string resource id.
		synchronizationTxt.setText(application.getSynchronizationCount()+"");
	}
	
	/**
	 * Lets a host that receives the picker or camera result pass it on to this page's handling.
	 */
	public void onChoiceResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
	
	public void initSetupConfig(final ActivityBase activity, View contentView) {
		this.activity = activity;
		this.contentView = contentView;
		commonUtils = new SettingUtils(activity);
		application = (CommonApplication) activity.getApplication();
		((TextView)contentView.findViewById(R.id.userNameTxt)).setText(application.getUserModel().name);
		
		// initSynchronizationView assigns synchronizationTxt, which onRefresh (called from
		// onResume) dereferences, so it must stay in this sequence.
		initThemeView();
		initExitView();
		initUserHeadView();
		initLockView();
		initFullScreenView();
		initVibrateView();
		initAudioView();
		initLockAlbumModeView();
		initLockAlbumTimeView();
		initSynchronizationModeView();
		initSynchronizationView();
		initUpgradeView();
		initFeedbackView();
		initModifyPassView();
		initRefreshDataView();
		initReadAllView();
		
	}
	
	private void initThemeView() {
		final View themeSetupLayout = contentView.findViewById(R.id.themeSetupLayout);
		final TextView themeTxt = (TextView)contentView.findViewById(R.id.themenameTxt);
		String name = "";
		// A stored position outside 0..1, such as -1 saved when a name was not found, throws here
		// and is caught, leaving the label empty.
		try {
			name = ThemeNameArr[commonUtils.getThemeResPostion()];
		} catch (Exception e) {
			e.printStackTrace();
		}
		themeTxt.setText(name);
		
		// On confirm, the theme position is stored as the name's index in ThemeNameArr, which is
		// -1 if the name is missing. The host (the tab activity holding this page, if any) then
		// finishes and restarts itself without animation so the new theme applies.
		final NameIdChoiceInterface idChoice = new NameIdChoiceInterface() {
			
			@Override
			public void confirmClicked() {
				themeTxt.setText(nameIdChoiceUtil.getSelectedName(""));
				commonUtils.setTheme(Arrays.asList(ThemeNameArr).indexOf(
						nameIdChoiceUtil.getSelectedName("")));
				Activity host = activity.getParent() != null ? activity.getParent() : activity;
				activity.overridePendingTransition(0,0);
				host.finish();
				Intent intent = new Intent(activity,host.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.overridePendingTransition(0,0);
				activity.startActivity(intent);
			}
			
			@Override
			public void cancelClicked() {
			}
		};
		
		themeSetupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh util is built on each click, with the current label preselected by name.
				nameIdChoiceUtil = new NameIdChoiceUtil(activity, ThemeNameArr, ThemeResIDArr, idChoice);
				nameIdChoiceUtil.addSelectName(themeTxt.getText().toString());
				nameIdChoiceUtil.showSingleDia("请选择主题");
			}
		});
	}

	/**
	 * 退出登录
	 */
	private void initExitView() {
		View exitallView = contentView.findViewById(R.id.exitall);
		exitallView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitClick(v);
			}
		});
	}
	
	/**
	 * 刷新数据
	 */
	private void initRefreshDataView() {
		View refreshDataLayout = contentView.findViewById(R.id.refreshDataLayout);
		refreshDataLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On confirm, scope data is requested for the current user; when the reply arrives
				// it is handled, cached params are cleared, the unread count is re-announced and
				// an All_Refresh_Action broadcast is sent, in that order. Cancel does nothing.
				new AlertDialog.Builder(activity)
					.setTitle("确定刷新数据？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							MainActivity.requestScopeData(application.getUserModel(), activity, new ParseHttpResultInterface() {
								
								@Override
								public void updateUI(String resultStr) throws Exception {
									MainActivity.handleScopeDataRequest(resultStr, application);
									
									application.clearParams();
									application.notifyUnreadCountChanged();
									
									//通知所有页面刷新
									application.sendBroadcast(new Intent("All_Refresh_Action"));
								}
							});
						}
					})
					.setNegativeButton("取消", null).show();
			}
		});
	}
	
	/**
	 * 用户反馈
	 */
	private void initFeedbackView() {
		View feedbackLayout = contentView.findViewById(R.id.feedbackLayout);
		feedbackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, FeedbackActivity.class));
				
			}
		});
	}
	/**
	 * 清理已读痕迹
	 */
	private void initReadAllView() {
		View readAllLayout = contentView.findViewById(R.id.readAllLayout);
		readAllLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs at once with no confirmation dialog; deleting and broadcasting are both
				// left to the application.
				application.deleteReadLogAllAndBroadCast();
			}
		});
	}
	
	/**
	 * Opens the password change screen; nothing is returned to this page.
	 */
	private void initModifyPassView() {
		View feedbackLayout = contentView.findViewById(R.id.modifyPassLayout);
		feedbackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, ModifyPassActivity.class));
				
			}
		});
	}
	
	/**
	 * Refreshing before super.onResume updates the pending count each time the page comes back,
	 * for example after a sync done elsewhere.
	 */
	@Override
	protected void onResume() {
		onRefresh();
		super.onResume();
	}

	/**
	 * The pending count is read once, when the dialog is built. With a count of 3, the message
	 * warns that 3 entries are not uploaded; with 0 the dialog only shows the title. Confirming
	 * finishes this page and its parent, deep-clears the application params and starts
	 * MainActivity flagged for relogin.
	 */
	public void exitClick(View v) {	
		int count = application.getSynchronizationCount();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setTitle("确定退出账号？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					exitApplication(activity);
					application.clearParamsDepth();
					reloginToLoginActivity(activity, MainActivity.class);
				}
			}).setNegativeButton("取消", null);
		if(count>0){
			StringBuffer sb = new StringBuffer();
			sb.append("温馨提示：您现在还有").append(count).append("条未上传数据，建议您先把未上传数据进行同步");
			builder.setMessage(sb.toString());
		}
		
		builder.show();
	}
	
	/**
	 * 重新登录
	 * @param context
	 * @param loginActivityClass
	 */
	public void reloginToLoginActivity(Context context,
			Class<?> loginActivityClass) {
		// CLEAR_TOP removes activities above an existing MainActivity in the task. NEW_TASK allows
		// starting from a context that is not an activity. The isNeedRelogin extra tells the
		// target to ask for login again.
		Intent intent = new Intent(context, loginActivityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isNeedRelogin", true);
		context.startActivity(intent);
	}
	
	/**
	 * When the activity has no parent, getParent returns null and the exception is caught, so only
	 * the activity itself is finished.
	 */
	public static void exitApplication(Activity activity) {
		try {
			//退出本页面
			activity.finish();
			//退出主页面(登陆前的父页面)
			activity.getParent().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化头像控件
	 */
	private void initUserHeadView() {
		handlerHeadImg((MyImageView)contentView.findViewById(R.id.userHeadImg));
	}
	
	/**
	 * 处理头像
	 * @param userHeadImgView
	 */
	public void handlerHeadImg(final MyImageView userHeadImgView) {
		
		// Kept in a field so onActivityResult can redraw it through updateHeadImg after a new
		// avatar is saved.
		userHeadImg = userHeadImgView;
		updateHeadImg();
		
		contentView.findViewById(R.id.userHeadLayout);
		userHeadImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View popView = activity.getLayoutInflater().inflate(R.layout.choice_photo_add, null);
				// The in-app album option is hidden, so only the gallery and camera buttons
				// handled by choiceClick remain.
				popView.findViewById(R.id.choicePhotoFromAppBtn).setVisibility(View.GONE);
				activity.showPopWindow(popView);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An empty path means nothing is saved. That is the result for cancelled or failed
		// results, unknown codes, and the camera branch, which only starts a crop under code 333
		// and waits for it to return.
		String path = "";
		// Camera (111) returns an uncropped shot at cameraFilePath, so a crop is launched into a
		// new cropFilePath. Gallery (222) was already cropped by choiceClick's request, and a crop
		// result (333) lands in the same field, so both simply use cropFilePath.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			//相机回调
			//裁剪图片
			cropFilePath = MediaCommon.cropImageByPath(activity, 333, cameraFilePath);
		} else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
			//系统相册选择
			path = cropFilePath;
		} else if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
			//裁剪回调
			path = cropFilePath;
		}
		
		if(path.length()>0){
			// The photo is stored first, and pModel.serverKey is read only after that insert to
			// update the user's record. The photo keys are then reloaded, the avatar is redrawn
			// and a sync is started with no callback.
			PhotoModel pModel = new PhotoModel();
			pModel.setPath(path);
			pModel.setName("头像");
			new DataPhotoDB(activity).insertPhotosFromHeadImg(pModel);
			new DataPersonDB(activity).updatePersonPhotoKey(application.getUserModel().id, pModel.serverKey);
			application.reloadphotokeyData();
			updateHeadImg();
			new SynchronizationUtil(application).synchronization(null);
		}
		
		// Always forwarded to the superclass, whichever branch ran.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 更新头像信息
	 */
	private void updateHeadImg() {
		// Loads by user id rather than by a path, so it reflects whatever photo key the
		// application currently holds for the user.
		new BitmapUtil(activity).loadBitmapByHeadPhoto(application.getUserModel().id, userHeadImg, 60);
	}
	
	private void initLockView() {
		final CheckBox lockCheck = (CheckBox) contentView.findViewById(R.id.lockCheck);
		// The initial state is set before the listener is attached, so loading it does not write
		// back or trigger lockStateChangedByConfig.
		lockCheck.setChecked(commonUtils.getIsLockScreen());
		
		final View lockLayout = contentView.findViewById(R.id.lockLayout);
		lockLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row tap clicks the checkbox, so both touch targets go through the same change
				// listener.
				lockCheck.performClick();
			}
		});
		
		lockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				commonUtils.setIsLockScreen(isChecked);
				// Unlike the other checkbox rows, the lock setting also notifies SettingUtils that
				// the lock state changed.
				commonUtils.lockStateChangedByConfig();
			}
		});
	}
	
	private void initSynchronizationModeView() {
		final View synchronizationModeLayout = contentView.findViewById(R.id.synchronizationModeLayout);
		final TextView synchronizationModeTxt = (TextView)contentView.findViewById(R.id.synchronizationModeTxt);
		
		synchronizationModeTxt.setText(commonUtils.getSynchronizationMode());
		
		final NameIdChoiceInterface idChoice = new NameIdChoiceInterface() {

			@Override
			public void confirmClicked() {
				synchronizationModeTxt.setText(nameIdChoiceUtil.getSelectedName(""));
				// The names are also passed as ids, so the stored mode is the display name itself,
				// and the label text can preselect it via addSelectId.
				commonUtils.setSynchronizationMode(nameIdChoiceUtil.getSelectedIdList().get(0));	
			}
			
			@Override
			public void cancelClicked() {
			}
		};
		
		synchronizationModeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameIdChoiceUtil = new NameIdChoiceUtil(activity,SyncModeNameArr,SyncModeNameArr, idChoice);
				nameIdChoiceUtil.addSelectId(synchronizationModeTxt.getText().toString());
				nameIdChoiceUtil.showSingleDia("请选择自动同步模式");
			}
		});
	}
	
	private void initSynchronizationView() {
		View synchronizationLayout = contentView.findViewById(R.id.synchronizationLayout);
		synchronizationTxt = (TextView)contentView.findViewById(R.id.synchronizationCountTxt);
		synchronizationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the background sync after an avatar change, this passes a callback that
				// rereads the pending count when the server replies.
				SynchronizationUtil synch = new SynchronizationUtil(application);
				synch.synchronizationNow(new ParseHttpResultInterface() {
					
					@Override
					public void updateUI(String resultStr) throws Exception {
						synchronizationTxt.setText(application.getSynchronizationCount()+"");
					}
				});
			}
		});
	}

	private void initLockAlbumModeView() {
		// As with sync mode, names double as ids, so the stored value is the shown text.
		final String[] nameArr = { "随机", "顺序" };
		
		final View lockAlbumModeLayout = contentView.findViewById(R.id.lockAlbumModeLayout);
		final TextView lockAlbumModeTxt = (TextView)contentView.findViewById(R.id.lockAlbumModeTxt);
		lockAlbumModeTxt.setText(commonUtils.getLockBackAlbumMode());
		
		final NameIdChoiceInterface idChoice = new NameIdChoiceInterface() {
			
			@Override
			public void confirmClicked() {
				lockAlbumModeTxt.setText(nameIdChoiceUtil.getSelectedName(""));
				commonUtils.setLockBackAlbumMode(nameIdChoiceUtil.getSelectedIdList().get(0));
			}
			
			@Override
			public void cancelClicked() {
			}
		};
		
		lockAlbumModeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameIdChoiceUtil = new NameIdChoiceUtil(activity, nameArr, nameArr, idChoice);
				nameIdChoiceUtil.addSelectId(lockAlbumModeTxt.getText().toString());
				nameIdChoiceUtil.showSingleDia("请选择更换模式");
			}
		});
	}
	
	private void initLockAlbumTimeView() {
		// Names pair by index with minute ids: for example, 1小时 maps to 60 and 12小时 to 720. The
		// minute string is what setLockChangeTime stores.
		final String[] nameArr = { "3分钟", "15分钟", "30分钟", "1小时", "2小时","6小时","12小时" };
		final String[] idArr = { "3", "15", "30", "60" , "120", "360", "720"};
		
		final View lockAlbumTimeLayout = contentView.findViewById(R.id.lockAlbumTimeLayout);
		final TextView lockAlbumTimeTxt = (TextView)contentView.findViewById(R.id.lockAlbumTimeTxt);
		
		
		NameIdChoiceInterface idChoice = new NameIdChoiceInterface() {
			
			@Override
			public void confirmClicked() {
				lockAlbumTimeTxt.setText(nameIdChoiceUtil_Time.getSelectedName(""));
				commonUtils.setLockChangeTime(nameIdChoiceUtil_Time.getSelectedIdList().get(0));
			}
			
			@Override
			public void cancelClicked() {
			}
		};
		// Built once here, unlike the other choice rows, so the stored value can be preselected
		// and its display name looked up before any click.
		nameIdChoiceUtil_Time = new NameIdChoiceUtil(activity, nameArr, idArr, idChoice);
		
		nameIdChoiceUtil_Time.addSelectId(commonUtils.getLockChangeTime());
		// The stored minutes are converted back to a display name through the util; 1小时 is passed
		// as the fallback label.
		lockAlbumTimeTxt.setText(nameIdChoiceUtil_Time.getSelectedName("1小时"));
		
		lockAlbumTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameIdChoiceUtil_Time.showSingleDia("请选择时间间隔");
			}
		});
	}
	
	private void initFullScreenView() {
		final CheckBox fullScreenCheck = (CheckBox) contentView.findViewById(R.id.fullScreenCheck);
		// Same pattern as the lock row: the state is loaded before the listener is attached, and
		// the row tap is forwarded to the checkbox.
		fullScreenCheck.setChecked(commonUtils.getIsFullScreen());
		
		final View fullScreenLayout = contentView.findViewById(R.id.fullScreenLayout);
		fullScreenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullScreenCheck.performClick();
			}
		});
		
		fullScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only persists the flag; nothing on this page applies it immediately.
				commonUtils.setIsFullScreen(isChecked);
			}
		});
	}
	
	private void initVibrateView() {
		final CheckBox vibrateCheck = (CheckBox) contentView.findViewById(R.id.vibrateCheck);
		vibrateCheck.setChecked(commonUtils.getIsVibrate());
		
		final View vibrateLayout = contentView.findViewById(R.id.vibrateLayout);
		vibrateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrateCheck.performClick();
			}
		});
		
		vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Persists the flag only.
				commonUtils.setIsVibrate(isChecked);
			}
		});
	}
	
	private void initAudioView() {
		final CheckBox audioCheck = (CheckBox) contentView.findViewById(R.id.audioCheck);
		audioCheck.setChecked(commonUtils.getIsAudio());
		
		final View audioLayout = contentView.findViewById(R.id.audioLayout);
		audioLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				audioCheck.performClick();
			}
		});
		
		audioCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Persists the flag only.
				commonUtils.setIsAudio(isChecked);
			}
		});
	}
	
	private void initUpgradeView() {
		final VersionManager vManager = new VersionManager(activity);
		
		final View versionLayout = contentView.findViewById(R.id.versionLayout);
		TextView versionNameTxt = (TextView) contentView.findViewById(R.id.versionNameTxt);
		// Shows the installed version name read through VersionManager.
		versionNameTxt.setText(vManager.getCurrVersion().versionName);
		
		versionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is delegated to VersionManager with false as its argument; any prompt
				// or download is handled there.
				vManager.checkVersion(false);
			}
		});
	}

}
