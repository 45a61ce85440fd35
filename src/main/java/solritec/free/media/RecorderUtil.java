/*
 * Records microphone audio to params.path with MediaRecorder and reports state codes to the
 * caller's listener. The recorder is static, so only one recording runs across all instances:
 * startRecordLocal does nothing and returns false while one exists, and isRecording and
 * getVolumePercent read it without an instance. Stopping, cancelling, errors and the duration
 * limit all go through stopRecordLocal, which releases the recorder and reports RECORDER_IDLE.
 */
package solritec.free.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import solritec.free.listener.OnResultListener;

import java.io.File;

/**
 * 录音工具类
 * 
 */
public class RecorderUtil implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

	private static android.media.MediaRecorder mRecorder = null;
	// 传递参数对象
	public MediaParams params;

	private Context context;

	// 输出格式
	private int outputFormat = MediaRecorder.OutputFormat.AMR_NB;
	// 最大录制时间
	private int maxDuration_ms = 5 * 60 * 1000;

	/**
	 * Starts at 0, which matches no MediaCommon code, so the first setState always notifies.
	 */
	private int mState;


	// 监听类
	private OnResultListener resultListener;


	public RecorderUtil(Context context, MediaParams params,
			OnResultListener resultListener) {
		this.context = context.getApplicationContext();
		this.params = params;
		this.resultListener = resultListener;
	}

	/**
	 * 设置输出格式
	 * 
	 * @param _outputFormat
	 */
	public void setOutputFormat(int _outputFormat) {
		this.outputFormat = _outputFormat;
	}
	/**
	 * 设置最大录制时长(毫秒)
	 * 
	 * @param _maxDuration_ms
	 */
	public void setMaxDuration(int _maxDuration_ms) {
		// Read only when a recording starts, so it affects the next one; the default is 300000 ms,
		// five minutes.
		this.maxDuration_ms = _maxDuration_ms;
	}
	/**
	 * 录音
	 */
	public boolean startRecordLocal() {

		if (mRecorder == null) {
			try {
				mRecorder = new android.media.MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

				mRecorder.setOutputFormat(outputFormat);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				
				mRecorder.setOutputFile(params.path);
				mRecorder.setOnErrorListener(this);
				mRecorder.setOnInfoListener(this);
				mRecorder.setMaxDuration(maxDuration_ms);

				// prepare follows all setters, since MediaRecorder rejects configuration changes
				// after it.
				mRecorder.prepare();

				mRecorder.start(); // 开始录音
				
				setState(MediaCommon.RECORDER_RECORDING);
				return true;
			} catch (Exception e) {

				AudioManager audioMngr = (android.media.AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				// A failure during a phone call is reported as RECORDER_IN_CALL_ERROR, any other
				// as RECORDER_INTERNAL_ERROR.
				boolean isInCall = (audioMngr.getMode() == AudioManager.MODE_IN_CALL);
				
				if (isInCall) {

					setState(MediaCommon.RECORDER_IN_CALL_ERROR);
				} else {
					setState(MediaCommon.RECORDER_INTERNAL_ERROR);
				}
				
				e.printStackTrace();

				mRecorder.reset();
				mRecorder.release();
				// Clearing the field lets a later call try again.
				mRecorder = null;
			}

		}
		return false;
	}

	/**
	 * 取消录音
	 */
	public void cancelRecordLocal() {
		try {
			stopRecordLocal();

			// Deletes the output file after stopping, so a cancelled take leaves no file.
			new File(params.path).delete();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 停止录音
	 * 
	 */
	public void stopRecordLocal() {

		if (mRecorder != null) {
			try {
				mRecorder.stop(); // 停止录音

			} catch (Exception ex) {

			} finally {
				mRecorder.release();
				mRecorder = null;
			}
			
			setState(MediaCommon.RECORDER_IDLE);
		}

	}

	public static boolean isRecording(){
		return mRecorder!=null;
	}
	/**
	 * 获取比例值
	 */
	private static int getMaxAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
	}

	/**
	 * 获取分贝
	 */
	public static float getVolumePercent() {
		// Peak amplitude since the previous call divided by a fixed 12345; 0 when nothing is
		// recording.
		return (float)getMaxAmplitude() / 12345; // 获取当前麦克风的幅度
	}
	private void notifyUser(String reslutstr, int error) {

		if (resultListener != null) {
			resultListener.onResult(reslutstr, error);
		}
	}
	private void setState(int _state) {
		if (_state != mState) {
			mState = _state;
			notifyUser(null,mState);
		}
	}
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if ( MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
			
			stopRecordLocal();
			// stopRecordLocal already reported RECORDER_IDLE, so the listener gets IDLE and then
			// this code.
			setState(MediaCommon.RECORDER_MAX_DURATION_REACHED);
			
			System.out.println("RecoderUtil Info =="+what+"=="+extra);
		}
		
	}
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		stopRecordLocal();
		
		setState(MediaCommon.RECORDER_INTERNAL_ERROR);
		System.out.println("RecoderUtil Error =="+what+"=="+extra);
		
	}



}
