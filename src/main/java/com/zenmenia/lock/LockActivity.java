/*
 * Runs a lock screen that shows a clock, unread counts and a background image, and unlocks when a
 * slider is dragged down past its parent's height. onResume schedules two Handler runnables, one
 * that starts the arrow animation and one that redraws the clock each minute, and reloads the
 * counts and background. onPause removes both runnables and folds the composer buttons away.
 * Tapping a composer button opens its screen, or MainActivity when no user is logged in, and then
 * closes the lock. The back key is swallowed, and before API 14 the window is typed as a keyguard.
 */
package com.zenmenia.lock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.BaseActivity;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.info.InfoListActivity;
import com.zenmenia.info.MessageAddActivity;
import com.zenmenia.main.MainActivity;
import com.zenmenia.main.MainMenuActivity;
import com.zenmenia.model.NumModel;
import com.zenmenia.photo.TimerPhotoListActivity;
import com.zenmenia.plan_status.StatusActivity;
import com.zenmenia.view.animation.InOutButtonAnimation;

import solritec.free.date.DateUtil;

import java.util.Calendar;

public class LockActivity extends BaseActivity
{
	private static String TAG="QINZDLOCK";
	/**
	 * The target size, 560 wide by 960 high, passed to getBitmap when loading the background.
	 */
	public static  final int Screen_Height = 960;
	public static  final int Screen_Width = 560;

	private View composerButtonsShowHideButton;
	private View composerButtonsShowHideButtonIcon;
	private ViewGroup composerButtonsWrapper;
	/**
	 * Changed only in toggleComposerButtons, so the next animation direction always matches what
	 * is on screen.
	 */
	private boolean areButtonsShowing;
	private Handler handler;
	private TextView timeTxt;
	private TextView dateTxt;
	private Animation rotateStoryAddButtonOut;
	private Animation rotateStoryAddButtonIn;
	protected AnimationDrawable animArrowDrawable=null;
	private View sliderParentView;
	private View sliderBottomView;
	private ImageView imgView_getup_arrow;
	/**
	 * Captured on the slider's first touch and restored when a drag is released short of the
	 * threshold.
	 */
	private int sliderOriginalTop;
	private String backImgPath;
	private Bitmap backBitmap;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, or the title bar cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lock);
        handler=new Handler();
        initSliderViews();
		composerButtonsWrapper = (ViewGroup) findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = findViewById(
			R.id.composer_buttons_show_hide_button_icon);

		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					toggleComposerButtons();
				}
			});

		// Each child's index picks its target in ComposerLauncher.getIntent, so the child order in
		// the layout decides which screen each button opens.
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(
				new ComposerLauncher(i));
		}
	}
	protected void onResume()
	{
		super.onResume();
		// The clock first runs after 10 ms and then reschedules itself. The arrow animation starts
		// after 300 ms.
		handler.postDelayed(animationThread, 300);
		handler.postDelayed(dateThread, 10);
		String path = commonUtils.getLockBackImgModel().getPath();
		updateNums();
		// An empty path keeps whatever background is already shown. The counts were refreshed
		// before this return, so they update either way.
		if(path.length() == 0 )
			return;
		backImgPath = path;

		if(backBitmap != null){
			backBitmap.recycle();
		}
		backBitmap = new BitmapUtil(LockActivity.this).getBitmap(backImgPath,Screen_Width, Screen_Height,null,false);
		
		// When decoding gives null, the built-in lock background is shown instead.
		if(null != backBitmap)
			((ImageView)findViewById(R.id.lockBackImg)).setImageBitmap(backBitmap);
		else
			((ImageView)findViewById(R.id.lockBackImg)).setImageResource(R.drawable.background_lock);
		
	}
	
	private void updateNums(){
		NumModel numModel=((CommonApplication) getApplicationContext()).getUnreadModel();
		int msgNum= numModel.msgNum ;
		int reportNum=numModel.getByType("report");
		// For example, 3 messages and 2 reports show 5 in the total badge.
		int allNum=msgNum+reportNum;
		
		MainMenuActivity.setNumsByView(findViewById(R.id.msg_lock_numTxt), msgNum);
		MainMenuActivity.setNumsByView(findViewById(R.id.other_lock_numTxt), reportNum);
		MainMenuActivity.setNumsByView(findViewById(R.id.all_lock_numTxt), allNum);
	}

	@Override
	protected void onPause()
	{
        super.onPause();
        // dateThread reposts itself every minute, so it must be removed here or it keeps running
        // while the screen is paused.
        handler.removeCallbacks(dateThread);
        handler.removeCallbacks(animationThread);
        animArrowDrawable.stop();
        // The buttons are folded away so the screen comes back with them closed.
        if(areButtonsShowing)
			toggleComposerButtons();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	@Override
	protected void onDestroy()
	{
		
		if(backBitmap != null){
			backBitmap.recycle();
			backBitmap = null;
		}
		
		super.onDestroy();
	}
	
	private void toggleComposerButtons(){
		if (!areButtonsShowing) {
			InOutButtonAnimation.startAnimations(composerButtonsWrapper,
				InOutButtonAnimation.Direction.IN);
		}
		else {
			InOutButtonAnimation.startAnimations(composerButtonsWrapper,
				InOutButtonAnimation.Direction.OUT);
		}

		areButtonsShowing = !areButtonsShowing;
	}
	  /**
	   * Drags the slider vertically. Releasing it past the threshold unlocks; releasing it short
	   * snaps it back to its original top.
	   */
	  class SliderLayTouchListener implements  View.OnTouchListener{
		    int lastY;
		    int sliderBottomHeight;
		    int sliderBottomMax;
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The heights and the slider's original top are read on the first touch, after
				// layout. sliderBottomMax of 0 means they are not measured yet.
				if(0 == sliderBottomMax){
					sliderOriginalTop=v.getTop();
					sliderBottomHeight=sliderBottomView.getHeight();
					// sliderBottomMax minus sliderBottomHeight equals the parent's height, which
					// is the unlock threshold. For example, a parent 800 px high and a bottom view
					// 100 px high give a max of 900 and a threshold of 800.
					sliderBottomMax=sliderParentView.getHeight()+sliderBottomHeight;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					commonUtils.lockVibrateIfConfig();
					lastY = (int) event.getRawY();
					// Every move adds its delta to this starting bottom edge.
					lastBottom=v.getBottom();
					break;
				case MotionEvent.ACTION_MOVE:
					// Raw screen coordinates are used, so moving the view itself does not skew the
					// delta.
					int dy = (int) event.getRawY() - lastY;
					lastBottom +=dy;
					int top = lastBottom-v.getHeight();
					int bottom = lastBottom;
					// The top edge never goes above 20 px.
					if (top < 20) {
						top = 20;
						bottom = top + v.getHeight();
					}
					// Once the bottom passes the threshold, the slider snaps so its bottom sits at
					// sliderBottomMax. With the numbers above, a bottom at 820 is drawn at 900.
					if(bottom>(sliderBottomMax-sliderBottomHeight)){
						bottom=sliderBottomMax;
						top=bottom - v.getHeight();
					}
					v.layout(v.getLeft(), top, v.getRight(), bottom);
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// The decision uses lastBottom, the unclamped sum of the moves, not the
					// clamped position that was drawn.
					if(lastBottom>(sliderBottomMax-sliderBottomHeight)){
						clearLock();
					}
					else{
						lastBottom=sliderOriginalTop+v.getHeight();
						v.layout(v.getLeft(), sliderOriginalTop, v.getRight(), lastBottom);
					}
					break;
				}
				// Consuming every event keeps the whole gesture on this view.
				return true;
			}
			int lastBottom;

		};
	private void initSliderViews()
	{
		sliderParentView = findViewById(R.id.sliderParent);
		View sliderView = findViewById(R.id.sliderLay);
		sliderView.setOnTouchListener(new SliderLayTouchListener());
		sliderBottomView=findViewById(R.id.sliderLay_bottom);
		
		imgView_getup_arrow = (ImageView) findViewById(R.id.downArrowImg);
		// The arrow's background must be an AnimationDrawable, or this cast fails.
		animArrowDrawable = (AnimationDrawable) imgView_getup_arrow.getBackground();
		timeTxt=	(TextView) findViewById(R.id.timeTxt);
		dateTxt=	(TextView) findViewById(R.id.dateTxt);
	}

	/**
	 * Opens the screen that belongs to the tapped composer button.
	 */
	private class ComposerLauncher implements View.OnClickListener {

		private int position;

		public ComposerLauncher(int postion) {
			this.position = postion;
		}

		/**
		 * Indices 0 to 4 map to screens. Any other index leaves intent null, setFlags then throws,
		 * and onClick's catch stops the launch.
		 */
		private Intent getIntent(int position) {
			Intent intent = null;

			switch (position)
			{
				case 0:
					intent = new Intent( LockActivity.this, MessageAddActivity.class);
					intent.putExtra("cameraChoice", "cameraChoice");

					break;
				case 1:
					intent = new Intent( LockActivity.this, InfoListActivity.class);

					break;
				case 2:
					intent = new Intent( LockActivity.this, StatusActivity.class);

					break;
				case 3:
					intent = new Intent( LockActivity.this, TimerPhotoListActivity.class);

					break;
				case 4:
					intent = new Intent( LockActivity.this, MainMenuActivity.class);
					break;
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

			return intent;
		}

		@Override
		public void onClick(View view) {
			try
			{

				CommonApplication commonApp=(CommonApplication) getApplication();
				// Without a user model the tap opens MainActivity instead of the chosen screen.
				if(commonApp.getUserModel() != null){
					startActivity(getIntent(position));
				}
				else{
					Intent intent=new Intent(LockActivity.this,MainActivity.class);
					startActivity(intent);
					
				}
				// The lock screen closes after either start.
				finish();
			}
			catch (Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	private Runnable dateThread = new Runnable()
	{
		public void run()
		{
			Calendar mCal = Calendar.getInstance();
			int today = mCal.get(Calendar.DAY_OF_WEEK);
			int year = mCal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1.
			int month = mCal.get(Calendar.MONTH) + 1; 
			int day = mCal.get(Calendar.DAY_OF_MONTH);
			int hour = mCal.get(Calendar.HOUR_OF_DAY);
			int minu = mCal.get(Calendar.MINUTE);
			int second = mCal.get(Calendar.SECOND);
			String weekday = "";
			switch (today)
			{
				case Calendar.SUNDAY:
					weekday = "星期日";

					break;
				case Calendar.MONDAY:
					weekday = "星期一";

					break;
				case Calendar.TUESDAY:
					weekday = "星期二";

					break;
				case Calendar.WEDNESDAY:
					weekday = "星期三";

					break;
				case Calendar.THURSDAY:
					weekday = "星期四";

					break;
				case Calendar.FRIDAY:
					weekday = "星期五";

					break;
				case Calendar.SATURDAY:
					weekday = "星期六";

					break;
			}
			// The hour is printed as is; the minute goes through DateUtil.addZero.
			timeTxt.setText("" + hour + ":" + DateUtil.addZero(minu));
			dateTxt.setText("" + year + "-" + month + "-" + day + "\n" + weekday);
			// Sets the delay to the start of the next minute. For example, at 10:15:42 it is 18 s,
			// so the next run is at 10:16:00.
			int subSecond=60-second;
			// refresh again at the start of the next minute
			handler.postDelayed(dateThread, subSecond * 1000L);
		}
	};
	
	private Runnable animationThread=new Runnable(){  
        public void run(){  
           // The first run starts the drawable and posts once more. The next run finds it running
           // and stops reposting.
           if(!animArrowDrawable.isRunning()){  
        	   animArrowDrawable.start();  
               handler.postDelayed(this,100);                  
           }  
        }  
};
	@Override
	public void onAttachedToWindow() {
		//让Home键没效果
  		if(Build.VERSION.SDK_INT <Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   		getWindow().setType(
   				WindowManager.LayoutParams.TYPE_KEYGUARD);
   		// From API 14 on, the window type is left unchanged.
   		super.onAttachedToWindow();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// The back key is consumed so it cannot dismiss the lock. Other keys get the default
    	// handling.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	/**
	 * Vibrates and plays sound as configured, then closes the lock screen.
	 */
	private void clearLock(){
		commonUtils.lockVibrateIfConfig();
		commonUtils.lockAudioIfConfig();
		finish();
	}
	
}
