/*
 * Plays one audio file with MediaPlayer and reports state changes to a listener. The player, its
 * listener and the state are static, so all instances share one playback: starting from any
 * instance releases the previous player, and notifications go to the listener of the instance that
 * last started. setState only notifies on a real change, and releasePlayer clears the MediaPlayer
 * reference so later queries return 0 or do nothing.
 */
package solritec.free.media;

import android.content.Context;
import android.media.MediaPlayer;

import solritec.free.listener.OnResultListener;

import java.io.IOException;

/**
 * 播放语音工具类
 *
 * 
 */
public class PlayerUtil implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
	private Context context;
	private static MyMediaPlayer myPlayer=null;
	private MediaParams params;

	private static int mState = MediaCommon.PLAYER_IDLE;

	// 监听类
	private OnResultListener resultListener;

	private OnResultListener getResultListener(){
		return (myPlayer!=null)?myPlayer.resultListener:null;
	}
	
	private MediaPlayer getPlayer(){
		return (myPlayer!=null)?myPlayer.mediaPlayer:null;
	}
	

	public PlayerUtil(Context context,OnResultListener resultListener){
		this(context,null,resultListener);
	}
	public PlayerUtil(Context context,MediaParams params,OnResultListener resultListener){
		this.context=context.getApplicationContext();
		this.resultListener=resultListener;
		this.params=params;
	}
	
	private void initMediaPlayer(){
		myPlayer=new MyMediaPlayer();
		MediaPlayer mPlayer=new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		myPlayer.mediaPlayer=mPlayer;
		myPlayer.resultListener=resultListener;
	}
	
	public int state() {
		return mState;
	}

	public int getPlayPosition() {
		// Whole seconds, e.g. 12500 ms gives 12; 0 unless playing or paused with a live player.
		return (mState == MediaCommon.PLAYER_PLAYING ||mState == MediaCommon.PLAYER_PAUSED)&&getPlayer()!=null? getPlayer().getCurrentPosition()/1000:0;
	}

	public float getPlayProgress() {
		return (getPlayer()!=null)? (float) getPlayer().getCurrentPosition()/ getDuration():0;
	}

	public static int getDuration_miao(String filePath){
		int duration=0;
		MediaPlayer player=new MediaPlayer();
		try
		{
			player.setDataSource(filePath);
			player.prepare();
			duration=player.getDuration();
			player.stop();
			player.release();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// 文件缺失或无法读取时也释放播放器
			player.release();
		}
		// Integer division truncates, so 3999 ms reports 3 seconds; an unreadable file gives 0.
		return duration/1000;
	}

	private int getDuration() {
		return (getPlayer() == null)?0:getPlayer().getDuration();
	}

	/**
	 * value is a fraction of the duration: 0.5 on a 10000 ms clip seeks to 5000 ms. From paused it
	 * resumes the existing player; otherwise it rebuilds one from params.path, so a null params
	 * ends in PLAYER_INTERNAL_ERROR.
	 */
	public void startPlayback(float value) {
		if(state()==MediaCommon.PLAYER_PAUSED){
			

			getPlayer().seekTo((int) (getDuration() * value));
			getPlayer().start();
		}else{
			stopPlayback();

			try {
				initMediaPlayer();
				getPlayer().setDataSource(params.path);
				getPlayer().prepare();

				getPlayer().seekTo((int) (getDuration() * value));
				getPlayer().start();
				
			} catch (IOException e) {
				// releasePlayer leaves the state alone, so the error code remains the reported
				// state after cleanup.
				setState(MediaCommon.PLAYER_STORAGE_ACCESS_ERROR);
				releasePlayer();
				return;
			} catch (Exception e) {
				setState(MediaCommon.PLAYER_INTERNAL_ERROR);
				releasePlayer();
				
				return;
			}
		}
		setState(MediaCommon.PLAYER_PLAYING);
	}

	public void pausePlay() {
		if(getPlayer()!=null){
			getPlayer().pause();
			setState(MediaCommon.PLAYER_PAUSED);
		}
	}

	public void stopPlayback() {
		if(getPlayer()!=null){
			releasePlayer();
			setState(MediaCommon.PLAYER_IDLE);

		}
	}

	public void releasePlayer() {
		if(getPlayer()!=null){
			try {
				getPlayer().stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 未准备好的播放器 stop 会抛异常，也要释放；释放后不再引用，暂停、进度查询随之跳过
				getPlayer().release();
				myPlayer.mediaPlayer=null;
			}
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// stopPlayback reports PLAYER_IDLE first, then the error code; returning true keeps
		// MediaPlayer from also calling onCompletion.
		stopPlayback();
		setState(MediaCommon.PLAYER_STORAGE_ACCESS_ERROR);
		return true;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Order matters: the listener gets PLAYER_Completion, then PLAYER_IDLE from stopPlayback.
		setState(MediaCommon.PLAYER_Completion);
		stopPlayback();
	}

	private void setState(int state) {
		if (state != mState) {
			mState = state;
			notifyUser(mState);
		}
	}

	private void notifyUser(int error) {
		if (getResultListener() != null) {
			getResultListener().onResult(null, error);
		}
	}
	
	class MyMediaPlayer{
		public OnResultListener resultListener;
		public MediaPlayer mediaPlayer;
	}
}
