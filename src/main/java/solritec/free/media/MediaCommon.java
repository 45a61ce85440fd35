/*
 * Int codes delivered through OnResultListener by PlayerUtil and RecorderUtil: recorder states 1
 * to 3, player states 0x15 to 0x18, and errors 101, 102, 151 and 152, so no two values collide.
 */
package solritec.free.media;

/**
 * 媒体状态常量
 */
public class MediaCommon {

    /**
     * 录音错误保存常量
     */
    public static final int RECORDER_IN_CALL_ERROR = 102;

    /**
     * 录音状态常量 int
     */
    public static final int RECORDER_IDLE = 0x01;
    public static final int RECORDER_RECORDING = 0x02;
    public static final int RECORDER_MAX_DURATION_REACHED = 0x03;

    /**
     * 录音时错误
     */
    public static final int RECORDER_INTERNAL_ERROR = 101;

    /**
     * 播放错误常量
     */
    public static final int PLAYER_INTERNAL_ERROR = 151;
    /**
     * SD卡访问错误 int
     */
    public static final int PLAYER_STORAGE_ACCESS_ERROR = 152;

    /**
     * 媒体播放状态常量 int
     */
    public static final int PLAYER_IDLE = 0x15;
    public static final int PLAYER_PLAYING = 0x16;
    public static final int PLAYER_PAUSED = 0x17;
    /**
     * Sent just before PLAYER_IDLE when playback ends.
     */
    public static final int PLAYER_Completion = 0x18;

}
