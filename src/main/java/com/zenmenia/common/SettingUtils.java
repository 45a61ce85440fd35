/*
 * Reads and writes app settings in the private SharedPreferences file "SETUP_INFO" and acts on
 * some of them. The settings cover theme position, lock-screen photo, album, mode and change time,
 * sync mode, and vibrate, audio, lock-screen and full-screen switches. The theme position and
 * boolean flags are cached in fields on first read and updated by their setters, so once cached, a
 * value written through another instance is not seen. Lock-related changes reach LockService only
 * while lock screen is enabled. Feedback methods vibrate or play a sound through a static
 * SoundPool shared by all instances, loading each raw resource once.
 */
package com.zenmenia.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.zenmenia.R;
import com.zenmenia.main.SetupActivity;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.service.LockService;

import java.util.HashMap;
import java.util.Map;

public class SettingUtils {
    private SharedPreferences setupInfoConfig;
    private static final String key = "SETUP_INFO";
    public static final String Default_Lock_ALL_Album = "all";
    private Context context;
    /**
     * -1 means not read yet; setTheme never stores a negative value, so -1 can't be confused with
     * a saved position.
     */
    private int themeResPos = -1;
    /**
     * Null until first read; the getters fill these flags lazily from preferences.
     */
    private Boolean isVibrate;
    private Boolean isAudio;
    private Boolean isLockScreen;
    private Boolean isFullScreen;
    /**
     * 共用一个音效池，每个音效只加载一次（资源 id 对应加载得到的音效 id），不再每次新建而不释放
     */
    private static SoundPool pool;
    private static final Map<Integer, Integer> soundIdMap = new HashMap<Integer, Integer>();

    public SettingUtils(Context context) {
        this.context = context;
        setupInfoConfig = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public int getThemeResPostion() {
        if (themeResPos == -1) {
            themeResPos = setupInfoConfig.getInt("themeResPos", 0);
        }
        return themeResPos;
    }

    public int getThemeResId() {
        int resid = 0;
        try {
            // The position indexes SetupActivity.ThemeResIDArr and the entry is parsed as an
            // integer. An out-of-range position or an unparsable entry falls through to 0.
            resid = Integer.valueOf(SetupActivity.ThemeResIDArr[getThemeResPostion()]);
        } catch (Exception e) {}
        return resid;
    }

    public void setTheme(int themeResPos) {
        // Negative positions are saved as 0; for example, setTheme(-3) stores 0. No upper bound is
        // checked here, and getThemeResId returns 0 for a position that is too large.
        int max = Math.max(0, themeResPos);
        setupInfoConfig.edit().putInt("themeResPos", max).commit();
        this.themeResPos = max;
    }

    /**
     * @param photo set the background(lock screen) of image to the specify photo.
     *            <br/>
     *            <b>Explain：</b><br/>
     *            if the arguments is null, clear the current lock path
     */
    public void setLockBackImgModel(PhotoModel photo) {
        SharedPreferences.Editor editor = setupInfoConfig.edit();
        // A null photo is saved as three empty strings, the same values getLockBackImgModel
        // returns when nothing was saved.
        if (photo == null) {
            photo = new PhotoModel();
            photo.setPath("");
            photo.setAlbumId("");
            photo.setPhotoId("");
        }
        // Path, album id and photo id go in one commit, so they are saved together.
        editor.putString("lockImgPath", photo.getPath());
        editor.putString("lockImgAlbumId", photo.getAlbumId());
        editor.putString("lockImgId", photo.getPhotoId());
        editor.commit();
    }

    public PhotoModel getLockBackImgModel() {
        PhotoModel photo = new PhotoModel();
        photo.setAlbumId(setupInfoConfig.getString("lockImgAlbumId", ""));
        photo.setPhotoId(setupInfoConfig.getString("lockImgId", ""));
        photo.setPath(setupInfoConfig.getString("lockImgPath", ""));
        return photo;
    }

    /**
     * 设置锁屏背景相册，并重启锁屏壁纸
     * 
     * @param albumId
     */
    public void setLockBackAlbum(String albumId) {
        // restartWallpaper sends nothing while lock screen is off, so the album is then only
        // stored.
        setupInfoConfig.edit().putString("lockAlbumId", albumId).commit();
        restartWallpaper();
    }

    public String getLockBackAlbum() {
        return setupInfoConfig.getString("lockAlbumId", "");
    }
    
    /**
     * 设置同步模式
     * @param mode
     */
    public void setSynchronizationMode(String mode){
    	setupInfoConfig.edit().putString("synchronizationMode", mode).commit();
    }
    
    /**
     * 获取同步模式
     * @return
     */
    public String getSynchronizationMode(){
    	// The mode is kept as a free-form string; the default applies until setSynchronizationMode
    	// is called.
    	return setupInfoConfig.getString("synchronizationMode", "仅wifi连接时自动同步");
    }

    public void setLockBackAlbumMode(String mode) {
        setupInfoConfig.edit().putString("lockAlbumMode", mode).commit();
    }

    public String getLockBackAlbumMode() {
        return setupInfoConfig.getString("lockAlbumMode", "随机");
    }

    public void setLockChangeTime(String time) {
        setupInfoConfig.edit().putString("lockAlbumTime", time).commit();
        // Restarts the lock image timer so LockService picks up the new value when lock screen is
        // on.
        restartWallpaper();
    }

    public String getLockChangeTime() {
        return setupInfoConfig.getString("lockAlbumTime", "60");
    }

    private void restartWallpaper() {
        // Starts LockService with extra "lockImgTimer" set to an empty string; nothing is sent
        // while lock screen is off.
        lockStateChangedByConfig("lockImgTimer", "");
    }

    /**
     * Call after the lock-screen flag changes. When enabled, it sends the timer-restart intent and
     * then a plain start intent; when disabled, it stops LockService.
     */
    public void lockStateChangedByConfig() {
        if (getIsLockScreen()) {// 若修改背景图，也重启锁屏
            restartWallpaper();
            context.startService(new Intent(context, LockService.class));
        } else {
            context.stopService(new Intent(context, LockService.class));
        }
    }

    private void lockStateChangedByConfig(String name, String value) {
        if (getIsLockScreen()) {// 若修改壁纸，也重启锁屏
            context.startService(new Intent(context, LockService.class).putExtra(name, value));
        }
    }

    public void lockVibrateIfConfig() {
        // Short 45 ms buzz for lock actions; reminders use a longer 120 ms buzz plus the phone
        // ring sound.
        vibrateIfConfig(45);
    }

    public void remindAudioVibrateIfConfig() {
        vibrateIfConfig(120);
        audioIfConfig(R.raw.phonering);
    }

    private void vibrateIfConfig(long milliseconds) {
        if (getIsVibrate()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        }
    }

    public void lockAudioIfConfig() {
        audioIfConfig(R.raw.lock);
    }

    private void audioIfConfig(int audioId) {
        if (getIsAudio()) {
            // 播放音效
            if (pool == null) {
                // Created on first use with at most 2 streams at once on the system stream. The
                // last argument is the quality setting, which SoundPool does not use.
                pool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
                pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                    // Fires once for each load call, and each resource is loaded only once, so
                    // this plays the first request for each sound.
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // 参数：1、加载得到的音效id；2、左声道：取值范围为[0,1]；3、右声道：取值范围为[0,1]；4、优先级：0为最低；5、循环次数，0为不循环，-1为无限循环；6、回放速度，0.5-2.0之间，1为正常速度
                        soundPool.play(sampleId, 0.1f, 0.1f, 0, 0, 1.0f);
                    }
                });
            }
            // Later requests play the cached sample at once, at volume 0.1 on both channels, with
            // no loop and at normal speed.
            Integer sourceid = soundIdMap.get(audioId);
            if (sourceid == null) {// 首次：加载完成后播放
                soundIdMap.put(audioId, pool.load(context, audioId, 1));
            } else {
                pool.play(sourceid, 0.1f, 0.1f, 0, 0, 1.0f);
            }
        }
    }

    public Boolean getIsVibrate() {
        if (isVibrate == null) {
            // Vibrate and audio default to on; lock screen and full screen default to off.
            isVibrate = setupInfoConfig.getBoolean("isVibrate", true);
        }
        return isVibrate;
    }

    public void setIsVibrate(Boolean isVibrate) {
        // Saved before the cache is updated, so the next getter returns the new value without
        // reading preferences again.
        setupInfoConfig.edit().putBoolean("isVibrate", isVibrate).commit();
        this.isVibrate = isVibrate;
    }

    public Boolean getIsAudio() {
        if (isAudio == null) {
            isAudio = setupInfoConfig.getBoolean("isAudio", true);
        }
        return isAudio;
    }

    public void setIsAudio(Boolean isAudio) {
        setupInfoConfig.edit().putBoolean("isAudio", isAudio).commit();
        this.isAudio = isAudio;
    }

    public Boolean getIsLockScreen() {
        if (isLockScreen == null) {
            isLockScreen = setupInfoConfig.getBoolean("isLockScreen", false);
        }
        return isLockScreen;
    }

    public void setIsLockScreen(Boolean isLockScreen) {
        // Only saves the flag; call lockStateChangedByConfig to actually start or stop
        // LockService.
        setupInfoConfig.edit().putBoolean("isLockScreen", isLockScreen).commit();
        this.isLockScreen = isLockScreen;
    }

    public Boolean getIsFullScreen() {

        if (isFullScreen == null) {
            isFullScreen = setupInfoConfig.getBoolean("isFullScreen", false);
        }
        return isFullScreen;
    }

    public void setIsFullScreen(Boolean isFullScreen) {
        setupInfoConfig.edit().putBoolean("isFullScreen", isFullScreen).commit();
        this.isFullScreen = isFullScreen;
    }
}
