/*
 * A press-and-hold voice recording row. setData installs a RecordTouchListener that starts
 * recording on touch down. As the finger leaves or re-enters a margin around the button, the
 * listener swaps a centred popup between a release-to-stop view and a release-to-cancel view, and
 * on lift it stops or cancels the recording. RecorderUtil reports its state through onResult into
 * isRecoding, and the popup, stop and cancel steps do nothing while that flag is false. While
 * recording, a Handler task polls the volume to swap a level icon, and the outcome goes to an
 * optional OnResultListener.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.commponent.R;
import com.melleno.component.activity.ActivityBase;

import solritec.free.common.DensityUtil;
import solritec.free.listener.OnResultListener;
import solritec.free.media.MediaCommon;
import solritec.free.media.MediaParams;
import solritec.free.media.RecorderUtil;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemRecord;

/**
 * 可继承的，一行item的实现界面
 * 
 * 
 */
public class TableItemRecordView extends TableItemView implements OnResultListener {

	/**
	 * Delay in milliseconds between runs of mVolumeTask.
	 */
	public final static long volumeInterval = 200;// 刷新界面间隔
	/**
	 * Codes sent to resultListener from notifyUser.
	 */
	public static final int RECORD_SUCCESS = 100;
	public static final int RECORD_CANCEL = 102;
	protected Button recordBtn;
	protected TextView nameTxt;

	protected ImageView volumeImg;

	protected Handler volumeHandler;

	protected RelativeLayout popLayout;
	protected View up2StopView;
	protected View up2CancelView;

	private int popWidth;
	private int popHeight;
	protected RecorderUtil recorderUtil;
	private boolean isRecoding;
	private OnResultListener resultListener;

	/**
	 * @param tableItem
	 */
	public TableItemRecordView(Context context, TableItem tableItem) {
		super(context, tableItem);
		shrinkView = new ShrinkTextView(nameTxt);
	}

	/**
	 * 初始化各控件UI
	 * 
	 */
	@Override
	protected View initItemView(TableItem tableItem) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		itemView = layoutInflater.inflate(R.layout.table_item_record, null);
		nameTxt = (TextView) itemView.findViewById(R.id.table_name_txt);
		recordBtn = (Button) itemView.findViewById(R.id.table_item_record_btn);
		
		// The no-argument Handler binds to the calling thread's Looper, so mVolumeTask runs on
		// that thread.
		volumeHandler = new Handler();
		return itemView;
	}

	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	public void setData(TableItem item) {
		// Other item types are ignored, and the button then gets no touch listener.
		if (!(item instanceof TableItemRecord)) {
			return;
		}

		TableItemRecord record = (TableItemRecord) item;
		// The recorder is built only once, so later calls keep the path of the first
		// TableItemRecord.
		if (recorderUtil == null) {
			MediaParams params = new MediaParams();
			params.path = record.getRecordPath();
			recorderUtil = new RecorderUtil(context, params, this);
		}

		nameTxt.setText(record.name);
		
		// Each call installs a fresh listener, which resets its inside/outside tracking.
		recordBtn.setOnTouchListener(new RecordTouchListener());
	}
	
	public void setOnResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	class RecordTouchListener implements View.OnTouchListener {
		/**
		 * isTouchIns_last holds the previous event's result, so ACTION_MOVE reacts only when the
		 * finger crosses the margin.
		 */
		boolean isTouchIns_curr;
		boolean isTouchIns_last;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float tx = event.getX();
			float ty = event.getY();
			isTouchIns_curr = touchInside(v, tx, ty);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					break;
				case MotionEvent.ACTION_MOVE:
					// 判断向上滑动是否大于控件大小
					if (isTouchIns_last != isTouchIns_curr) {
						if (isTouchIns_curr) {
							showUpStopView();
						} else {
							showUpCancelView();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// 判断是否响应了
					if (isTouchIns_curr) {
						stopRecord();
					} else {
						cancelRcord();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelRcord();
					break;

				default:
					break;
			}
			isTouchIns_last = isTouchIns_curr;
			// Consuming ACTION_DOWN keeps the MOVE and UP events of the gesture coming to this
			// listener.
			return true;
		}

	}

	/**
	 * 触摸区域是否在控件中
	 * 
	 * @param v
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean touchInside(View v, float x, float y) {
		// The area extends 30 px above and below and 20 px to the left and right of the measured
		// bounds; for a 200x80 button, x must lie in [-20, 220) and y in (-30, 110), in view-local
		// pixels.
		int bottom = v.getMeasuredHeight() + 30;
		int right = v.getMeasuredWidth() + 20;
		int left = -20;
		int top = -30;
		if (x >= left && x < right && y > top && y < bottom) {
			return true;
		} else {
			return false;
		}
	}

	private void showUpStopView() {
		if (!isRecoding) {
			return;
		}
		if (up2StopView == null) {
			up2StopView = LayoutInflater.from(context).inflate(R.layout.table_item_record_up2stop_pop, null);
			volumeImg = (ImageView) up2StopView.findViewById(R.id.volumeicon);
		}
		showPop(up2StopView);
		recordBtn.setText("松开 结束");
	}

	private void showUpCancelView() {
		if (!isRecoding) {
			return;
		}
		if (up2CancelView == null) {
			up2CancelView = LayoutInflater.from(context).inflate(R.layout.table_item_record_up2cancel_pop, null);
		}
		showPop(up2CancelView);
		recordBtn.setText("松开手指 取消录音");
	}

	private void showPop(View contentView) {
		// The popup needs an ActivityBase host; with any other context it is skipped silently.
		if (!(context instanceof ActivityBase)) {
			return;
		}
		ActivityBase ab = (ActivityBase) context;
		// The layout is created and sized once (186x182 dp converted to pixels); later calls clear
		// its old content so only one view shows at a time.
		if (popLayout == null) {
			popLayout = new RelativeLayout(context);
			popWidth = DensityUtil.dip2px(context, 186);
			popHeight = DensityUtil.dip2px(context, 182);
		} else {
			popLayout.removeAllViews();
		}

		// The window opens only if no popup is showing, so switching between the stop and cancel
		// views just swaps the content.
		if (!ab.isShowPop()) {
			ab.showPopWindow(popLayout, Gravity.CENTER);
		}

		popLayout.addView(contentView, popWidth, popHeight);
	}

	private void dismissPop() {
		if (!(context instanceof ActivityBase)) {
			return;
		}
		ActivityBase ab = (ActivityBase) context;
		ab.dismissPopWindow();
	}

	private void startRecord() {
		// On failure the volume polling is not started, and a toast appears only when the host is
		// an ActivityBase.
		boolean isSucc = recorderUtil.startRecordLocal();
		if (isSucc) {
			startRecordSucc();
		} else {
			if (context instanceof ActivityBase) {
				ActivityBase ab = (ActivityBase) context;
				ab.showToastShort("录制失败");
			}
		}
	}

	private void startRecordSucc() {
		// The popup appears here only if RecorderUtil has already reported RECORDER_RECORDING
		// through onResult.
		showUpStopView();
		// The task reposts itself after each run until stopCallback removes it.
		volumeHandler.postDelayed(mVolumeTask, volumeInterval);
	}

	private Runnable mVolumeTask = new Runnable() {
		public void run() {
			float amp = RecorderUtil.getVolumePercent();
			// The volume is scaled to a grade of 0-7, for example 0.5 * 7 = 3.5, which rounds to 4
			// and shows amp4.
			int volumGrade = Math.round(7 * amp);
			updateDisplay(volumGrade);
			volumeHandler.postDelayed(mVolumeTask, volumeInterval);
		}
	};

	private void updateDisplay(int signalEMA) {
		// Grades 0 and 1 share amp1, and any grade above 6 falls to amp7.
		switch (signalEMA) {
			case 0:
				volumeImg.setImageResource(R.drawable.amp1);
				break;
			case 1:
				volumeImg.setImageResource(R.drawable.amp1);
				break;
			case 2:
				volumeImg.setImageResource(R.drawable.amp2);
				break;
			case 3:
				volumeImg.setImageResource(R.drawable.amp3);
				break;
			case 4:
				volumeImg.setImageResource(R.drawable.amp4);
				break;
			case 5:
				volumeImg.setImageResource(R.drawable.amp5);
				break;
			case 6:
				volumeImg.setImageResource(R.drawable.amp6);
				break;
			default:
				volumeImg.setImageResource(R.drawable.amp7);
				break;
		}
	}

	private void stopCallback() {
		volumeHandler.removeCallbacks(mVolumeTask);
	}

	/**
	 * Shared teardown for stop and cancel: it closes the popup, restores the button label and ends
	 * the volume polling.
	 */
	private void finishRecord() {
		dismissPop();
		recordBtn.setText("按住 说话");
		stopCallback();
	}

	private void stopRecord() {
		if (!isRecoding) {
			return;
		}
		finishRecord();
		recorderUtil.stopRecordLocal();
		notifyUser(RECORD_SUCCESS);
	}

	private void cancelRcord() {
		if (!isRecoding) {
			return;
		}
		finishRecord();
		recorderUtil.cancelRecordLocal();
		notifyUser(RECORD_CANCEL);
	}

	private void notifyUser(int what) {
		if (resultListener != null) {
			// Only the code matters to the listener; the result text is always empty.
			resultListener.onResult("", what);
		}
	}

	/**
	 * This view receives RecorderUtil's status because it passes itself as that recorder's
	 * listener.
	 */
	@Override
	public void onResult(String result, int what) {
		switch (what) {
			case MediaCommon.RECORDER_RECORDING: // 录音中
				// Any code other than RECORDER_RECORDING counts as not recording.
				isRecoding = true;
				break;

			default:
				isRecoding = false;
				break;
		}
	}

}
