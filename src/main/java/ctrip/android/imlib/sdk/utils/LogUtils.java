/*
 * Formats log messages with the calling file, line and thread ID, appends them to a text file in
 * the IM cache folder, and echoes warnings and errors to logcat. Every public level method funnels
 * into printLog. printLog does nothing until setIsDebug(true) sets the static DEBUG flag that all
 * callers share. Once enabled, it formats the message through fromatMessage and then writeFile
 * appends a timestamped line; exceptions in these steps are swallowed, so logging does not throw
 * to the caller.
 */
package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 日志工具类
 */
public class LogUtils {
    /**
     * False by default, so every log call is a no-op until setIsDebug(true) is called.
     */
    private static boolean DEBUG = false;
    private static final String DEFAULT_TAG = "imsdk";
    private static final String FILE_NAME = "imlog.txt";

    public static void d(String message) {
        d(DEFAULT_TAG, message);
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
    }

    /**
     * 拼接完整的输出信息（调用处的文件名、行号及线程ID）
     */
    private static String fromatMessage(String message) {
        StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();
        // Frame 6 of the current stack is used as the call site; the one-argument overloads add a
        // frame of their own, so the frame picked depends on which overload was called, and a
        // shorter stack falls back to the bare message.
        if (stackTrace == null || stackTrace.length - 1 < 6 || stackTrace[6] == null) {
            // Only null or empty is replaced here; a whitespace-only message passes through,
            // unlike the formatted path below.
            if (TextUtils.isEmpty(message)) return " Information is not available ";
            return message;
        }
        String logString = message;
        if (logString == null || logString.trim().length() == 0) logString = " Information is not available ";
        logString = " " + "ThreadID:" + Thread.currentThread().getId() + " " + logString;
        int lineNumber = stackTrace[6].getLineNumber();
        if (lineNumber > 0)
            logString = ":" + lineNumber + "] " + logString;
        else
            logString = "]" + logString;
        String fileName = stackTrace[6].getFileName();
        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName.replace(".java", "");
            logString = "[" + fileName + logString;
        } else
            logString = "[" + logString;
        return logString;
    }

    public static void i(String message) {
        i(DEFAULT_TAG, message);
    }

    /**
     * 写入日志文件，并输出警告和错误级别的日志
     *
     * @param logType 日志级别
     * @param tag     标签
     * @param message 日志内容
     */
    private static void printLog(int logType, String tag, String message) {
        if (DEBUG) {
            try {
                // The formatted text replaces message, so logcat output also carries the prefix.
                message = fromatMessage(message);
                writeFile(message);
            } catch (Exception e) {
            }
            // Only WARN and ERROR reach logcat; DEBUG, INFO and VERBOSE go to the file alone.
            switch (logType) {
                case Log.WARN:
                    Log.w(tag, message);
                    break;
                case Log.ERROR:
                    Log.e(tag, message);
                    break;
            }
        }
    }

    /**
     * 设置是否为debug模式
     */
    public static void setIsDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static void v(String message) {
        v(DEFAULT_TAG, message);
    }

    public static void w(String message) {
        w(DEFAULT_TAG, message);
    }

    /**
     * 写入文件
     */
    private static void writeFile(String message) {
        try {
            // The folder and file are created on first use; any failure surfaces as an exception
            // caught below.
            File dir = new File(FileUtil.IM_CACHE_FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filePath = FileUtil.IM_CACHE_FOLDER +
                    File.separator + FILE_NAME;
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            DateFormat dateFormat = new DateFormat();
            String time = dateFormat.format(
                    "EEEE, MMMM dd, yyyy kk:mm", System.currentTimeMillis()).toString();
            String infos = "time: " + time + ";  info:" + message + "\n";
            // Opened in append mode and closed in finally even if the write fails; getBytes uses
            // the platform default charset.
            FileOutputStream fos = new FileOutputStream(filePath, true);
            try {
                fos.write(infos.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
        }
    }

    public static void d(String tag, String message) {
        printLog(Log.DEBUG, tag, message);
    }

    public static void e(String tag, String message) {
        printLog(Log.ERROR, tag, message);
    }

    public static void i(String tag, String message) {
        printLog(Log.INFO, tag, message);
    }

    public static void v(String tag, String message) {
        printLog(Log.VERBOSE, tag, message);
    }

    public static void w(String tag, String message) {
        printLog(Log.WARN, tag, message);
    }
}
