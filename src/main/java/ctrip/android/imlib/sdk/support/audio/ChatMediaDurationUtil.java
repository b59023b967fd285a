package ctrip.android.imlib.sdk.support.audio;

public class ChatMediaDurationUtil {

    // 录音时长最大
    public static final int MAX_DURATION_TIME = 60;

    /**
     * 转化时长 (秒)
     *
     * @param duration 时长 毫秒
     * @return 四舍五入后的秒数
     */
    public static int transformDuration(long duration, int maxDurationTime) {
        // Anything up to 1000 ms, including 0 and negative values, reports 1 s. Otherwise the
        // value is rounded and capped: 1499 gives 1, 1500 gives 2, 75000 gives 60.
        int second = 1;
        if (duration > 1000) {
            second = Math.min(Math.round(duration / 1000f), maxDurationTime);
        }

        return second;
    }

    /**
     * 转化时长 (秒) 默认最大60秒
     *
     * @param duration 时长 毫秒
     * @return 四舍五入后的秒数
     */
    public static int transformDuration(long duration) {
        return transformDuration(duration, MAX_DURATION_TIME);
    }
}
