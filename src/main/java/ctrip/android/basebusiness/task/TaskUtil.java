package ctrip.android.basebusiness.task;

/**
 * Helpers of the task pool's logging.
 */
class TaskUtil {

    /** The throwable and its first {@code depth} stack frames, one a line. */
    static String getStackTrace(Throwable throwable, int depth) {
        StringBuilder sb = new StringBuilder(String.valueOf(throwable));
        StackTraceElement[] frames = throwable.getStackTrace();
        for (int i = 0; i < frames.length && i < depth; i++) {
            sb.append("\n\tat ").append(frames[i]);
        }
        return sb.toString();
    }
}
