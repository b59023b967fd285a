/*
 * Helpers for the monitor's reports. It cleans up old ANR files, dumps thread stacks as JSON or
 * text, reads the last logcat lines of this process, and zips files. It also gathers device
 * information and formats times and storage sizes. Device details that do not change are gathered
 * once and cached, while user, storage and network values are read again on every getDeviceInfo
 * call; the root check is likewise worked out once and cached.
 */
package ctrip.business.performance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.util.Pair;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorUtil {
    /**
     * SimpleDateFormat is not thread-safe, so formatDate locks on this shared instance around each
     * format call.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);

    /**
     * Deletes the logcat, trace and zip files if present and logs each result; a failed delete is
     * only logged.
     */
    public static void deleteOldFiles() {
        File logcat = new File(ApmPaths.logcatPath);
        if (logcat.exists()) { // 清理旧的缓存文件
            boolean logcatDeleteSuccess =logcat.delete();
            LogUtil.d("CTMonitor", "logcat file delete: " + logcatDeleteSuccess);
        }

        File trace = new File(ApmPaths.tracePath);
        if (trace.exists()) {
            boolean traceDeleteSuccess = trace.delete();
            LogUtil.d("CTMonitor", "trace file delete: " + traceDeleteSuccess);
        }

        File zipFile = new File(ApmPaths.anrZipPath);
        if (zipFile.exists()) {
            boolean zipDeleteSuccess = zipFile.delete();
            LogUtil.d("CTMonitor", "zip file delete: " + zipDeleteSuccess);
        }
    }

    /**
     * @return 所有线程名与堆栈组成的JSON数组字符串
     */
    public static String getThreadDump() {
        // 获取当前线程
        Thread thisThread = Thread.currentThread();

        // 获取根线程组
        ThreadGroup mainGroup = thisThread.getThreadGroup();
        // Climbs from the current thread's group to the topmost one, whose parent is null, so the
        // recursive enumerate below reaches threads in every group.
        ThreadGroup parentGroup = null;
        while (mainGroup != null) {
            parentGroup = mainGroup.getParent();
            if (parentGroup == null) {
                break;
            }
            mainGroup = parentGroup;
        }

        // Only happens when the current thread has no group, for example once it has died; the
        // dump is then an empty string.
        if (mainGroup == null) {
            return "";
        }

        // activeCount is only an estimate and enumerate drops threads that do not fit, so the
        // array is made twice as large; with 40 active threads it holds 80 slots.
        Thread[] threads = new Thread[mainGroup.activeCount() * 2];
        int allActive = mainGroup.enumerate(threads);

        // Keeps only the slots enumerate filled, so the loop runs over the real count.
        Thread[] activeThreads = new Thread[allActive];
        System.arraycopy(threads, 0, activeThreads, 0, allActive);
        JSONArray info = new JSONArray();
        int i;
        try {
            for (i = 0; i < allActive; i++) {
                Thread thread = activeThreads[i];
                if (thread == null) {
                    continue;
                }
                String name = thread.getName();
                if (name == null) {
                    continue;
                }
                //过滤热点线程
                if (!name.contains("Bugly") && !name.contains("LeakCanary")
                        && !name.contains("godeye") && !name.contains("FrescoDecodeExecutor")
                        && !name.contains("FinalizerDaemon") && !name.contains("FinalizerWatchdogDaemon")
                        && !name.contains("Chrome") && !name.contains("ChromiumNet") && !name.contains("FrescoLightWeightBackgroundExecutor")
                        && !name.contains("HeapTaskDaemon") && !name.contains("ReferenceQueueDaemon")
                        && !name.contains("Profile Saver") && !name.contains("Signal Catcher")
                        && !name.contains("Smack") && !name.contains("Binder") &&
                        !name.contains("JDWP") && !name.contains("hwuiTask") &&
                        !name.contains("CronetInit") && !name.contains("IPC_WORK")
                        && !name.contains("process reaper")
                ) {
                    // Reached only for threads whose name contains none of the substrings listed
                    // above.
                    JSONObject threadInfo = new JSONObject();
                    // The name carries the thread ID in brackets: a thread named worker with ID 17
                    // becomes worker(17).
                    threadInfo.put("name", String.format("%s(%d)", name, thread.getId()));
                    threadInfo.put("stacktrace", formatStackTrace(thread.getStackTrace()));
                    info.put(threadInfo);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the entries added so far are still returned.
            return info.toString();
        }
        return info.toString();
    }

    @SuppressWarnings("unused")
    @Nullable
    public static Map<String, String> getPageFlowInfo(@Nullable CTUserPageFlow.PageFlowExtInfo pageFlowInfo) {
        // Null input gives null, not an empty map.
        if (pageFlowInfo == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("className", pageFlowInfo.className);
        map.put("pageType", pageFlowInfo.pageType);
        map.put("pageId", pageFlowInfo.pageId);
        return map;
    }

    /**
     * The system bin paths end with a slash, so the file name is appended directly.
     */
    private static boolean existsInSystemBin(String file) {
        for (String path : systemBinPaths) {
            File maliciousFile = new File(path + file);
            if (maliciousFile.exists()) {
                return true;
            }
        }
        return false;
    }


    /**
     * A device counts as rooted as soon as any one of these paths exists.
     */
    private static final String[] suPaths = {
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
    };

    private static final String[] systemBinPaths = {
            "/system/bin/",
            "/system/xbin/",
    };

    private static boolean hasSuFile() {
        for (String p : suPaths) {
            File f = new File(p);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }


    // 系统ROM是否带有test keys
    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Root check cache: -1 means not yet checked, 0 not rooted, 1 rooted.
     */
    private static volatile int rootState = -1;

    public static String formatTime(long timeInMillis) {
        return formatDate(new Date(timeInMillis));
    }

    /**
     * A null date gives an empty string; otherwise the pattern gives, for example, 2024-01-05
     * 09:03:07:042 style text.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        synchronized (timeFormat) {
            return timeFormat.format(date);
        }
    }

    @SuppressLint("DefaultLocale")
    private static String formatStorageUsage(long availableSize, long totalSize) {
        // Bytes become megabytes: 2147483648 bytes gives 2048.0.
        float secM = (float) availableSize / 1024 / 1024;
        try {
            // At 1024 MB or more the size is shown in gigabytes, otherwise in megabytes, followed
            // by the free fraction; 2 GiB free of 4 GiB gives 2.0G(0.5000). A total of zero does
            // not throw, because float division gives Infinity or NaN. The default locale is used,
            // so the decimal mark follows the device setting.
            return String.format("%s(%s)", secM >= 1024 ? String.format("%.1fG", secM / 1024) : String.format("%.1fM", secM), String.format("%.4f", ((float) availableSize) / totalSize));
        } catch (Exception e) {
            LogUtil.e("CTMonitor", e);
        }
        return "";
    }

    /**
     * Holds the device fields that do not change while the process runs; volatile makes the
     * double-checked build below publish a fully filled map.
     */
    private static volatile Map<String, Object> deviceInfoCache = null;

    public static Map<String, Object> getDeviceInfo(Application application) {
        // Checked again under the lock so only the first caller builds the cache and later callers
        // reuse it.
        if (deviceInfoCache == null) {
            synchronized (MonitorUtil.class) {
                if (deviceInfoCache == null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
                    map.put("deviceLocale", String.valueOf(application.getResources().getConfiguration().locale));
                    map.put("processName", AppInfoUtil.getCurrentProcessName());
                    map.put("isMainProcess", AppInfoUtil.isMainProcess(application));
                    map.put("androidPackage", application.getPackageName());
                    Pair<Long, String> version = getAppVersion(application);
                    if (version != null) {
                        map.put("appVersionCode", String.valueOf(version.first));
                        // The appVersion key written here is overwritten further down with
                        // AppInfoConfig's version name, so only appVersionCode is kept from this
                        // pair.
                        map.put("appVersion", String.valueOf(version.second));
                    }
                    map.put("platform", "android");
                    Point point = getScreenSize(application);
                    map.put("screen", point.x + "*" + point.y);
                    map.put("root", isRooted());
                    //渠道标识
                    map.put("sourceID", AppInfoConfig.getSourceId());
                    map.put("osVersion", Build.VERSION.RELEASE);
                    map.put("cpu_abi", Arrays.toString(Build.SUPPORTED_ABIS));
                    map.put("sdkVersion", Build.VERSION.SDK_INT);
                    map.put("model", Build.MODEL);
                    map.put("manufacturer", Build.MANUFACTURER);
                    map.put("rom", Build.BRAND);
                    map.put("deviceName", Build.MODEL);
                    map.put("appVersion", AppInfoConfig.getAppVersionName());
                    map.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                    deviceInfoCache = map;
                }
            }
        }
        // Copied so the values added per call never reach the shared cache.
        Map<String, Object> infoMap = new HashMap<>(deviceInfoCache);

        infoMap.put("uID", AppInfoConfig.getUserId());

        //移动端cid
        infoMap.put("clientCode", FoundationLibConfig.getBaseInfoProvider().getClientID());
        // Any exception while reading storage or memory sizes is swallowed, and then some or all
        // of these three keys are missing.
        try {
            infoMap.put("sdCard", formatStorageUsage(DeviceUtil.getSDAvailableSize(), DeviceUtil.getSDTotalSize()));
            infoMap.put("disk", formatStorageUsage(DeviceUtil.getDiskAvailableSize(), DeviceUtil.getDiskTotalSize()));
            infoMap.put("memory", formatStorageUsage(DeviceUtil.getAvailableMemory(), DeviceUtil.getTotalMemorySize()));
        } catch (Exception ignore) {
        }

        // 网络相关
        // 网络类型
        infoMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        //运营商
        infoMap.put("carrier", NetworkStateUtil.getCarrierName());
        return infoMap;
    }

    /**
     * Randomness comes from the UUID; the client ID only adds a prefix, and a null client ID
     * becomes the text null through string joining.
     */
    public static String generateUniqueId() {
        String clientId = FoundationLibConfig.getBaseInfoProvider().getClientID();
        String uuId = UUID.randomUUID().toString();
        return StringUtil.getMD5((clientId + "_" + uuId).getBytes());
    }

    /**
     * Returns the long version code and version name, or null when the package lookup fails in any
     * way.
     */
    public static Pair<Long, String> getAppVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return new Pair<>(PackageInfoCompat.getLongVersionCode(packageInfo), packageInfo.versionName);
        } catch (Throwable t) {
        }
        return null;
    }

    public static String getLogcat() {
        try {
            int pid = android.os.Process.myPid();
            // Asks for the last 100 lines of the main buffer, threadtime format, debug level and
            // above, for this process only; because of the line limit logcat exits after printing,
            // so the read below ends.
            String cmd = "logcat -b main -v threadtime -t 100 --pid=" + pid + " *:D";
            Process process = Runtime.getRuntime().exec(cmd);
            // Reads all output as UTF-8 until the stream ends; the process is destroyed whether or
            // not the read succeeds.
            try (BufferedSource source = Okio.buffer(Okio.source(process.getInputStream()))) {
                return source.readUtf8();
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            LogUtil.e("CTMonitor", "getLogcatString", e);
        }
        return "";
    }

    /**
     * Frames of the main looper's thread, one per line, each line ending with a newline.
     */
    public static String getMainThreadStack() {
        StringBuilder stack = new StringBuilder();
        StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stack.append(stackTraceElement.toString());
            stack.append("\n");
        }
        return stack.toString();
    }

    public static Point getScreenSize(Application application) {
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Without a window manager the point stays at 0,0, so the screen field reads 0*0.
        if (wm != null) {
            Display defaultDisplay = wm.getDefaultDisplay();
            defaultDisplay.getSize(point);
        }
        return point;
    }

    /**
     * Null or empty input gives an empty string; a null frame is written as (empty), and every
     * frame line ends with a newline.
     */
    public static String formatStackTrace(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements == null || stackTraceElements.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement element : stackTraceElements) {
            if (element == null) {
                stringBuilder.append("(empty)");
            } else {
                stringBuilder.append(element);
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * ToDo check if 64 bit cpu support 32 bit application, not necessary
     */

    public static boolean isArmeabi() {
        // Only the exact string armeabi matches, so armeabi-v7a or arm64-v8a gives false.
        return "armeabi".equals(MonitorEnv.getAbi());
    }

    /**
     * 判断是否root
     *
     * @return 是否root
     */
    public static boolean isRooted() {
        // Checks run in order and stop at the first hit; the value is then cached for later calls,
        // and a thread that races in before the first result is stored repeats the checks and
        // stores the same answer.
        if (rootState == -1) {
            synchronized (MonitorUtil.class) {
                if (hasSuFile()) {
                    rootState = 1;
                } else if (existsInSystemBin("cufsdosck")) {
                    rootState = 1;
                } else if (existsInSystemBin("cufsmgr")) {
                    rootState = 1;
                } else if (existsInSystemBin("cufaevdd")) {
                    rootState = 1;
                } else if (existsInSystemBin("conbb")) {
                    rootState = 1;
                } else if (existsInSystemBin("magisk")) {
                    rootState = 1;
                } else if (hasTestKeys()) {
                    rootState = 1;
                } else {
                    rootState = 0;
                }
            }
        }
        return rootState == 1;
    }

    // 检查窗口或Activity是否开启了硬件加速
    public static boolean isFullScreenActivity(Activity activity) {
        // Returns true when hardware acceleration is on for the attached window, or else for the
        // activity in its manifest entry; a missing or unattached window gives false.
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        if (window.peekDecorView() == null) { // window not attached
            return false;
        }
        // The window flag is checked first, so the package lookup below runs only when the window
        // itself is not accelerated.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
            return true;
        }

        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(activity.getComponentName(), 0);
            if ((ai.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 不应该~
            LogUtil.e("Chrome", "getActivityInfo(self) should not fail");
        }
        return false;
    }

    public static void reportError(String errorType, Map<String, Object> extraData) {
        // The caller's map is copied, so the errorType key added here does not change it and
        // replaces any errorType key already in it.
        Map<String, Object> errorInfo = new HashMap<>(extraData);
        errorInfo.put("errorType", errorType);
        UBTLogUtil.logDevTrace("o_apm_error", errorInfo);
    }

    /**
     * 创建Zip
     *
     * @param inputPath 输入文件或目录
     * @param outPath   输出文件
     * @return 是否创建成功
     */
    public static boolean zipFiles(String inputPath, String outPath) {
        // An empty or null path gives false before any file is touched.
        if (StringUtil.emptyOrNull(inputPath) || StringUtil.emptyOrNull(outPath)) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            File output = new File(outPath);
            File input = new File(inputPath);
            // Opening the output creates the file or empties an existing one.
            zos = new ZipOutputStream(new FileOutputStream(output));
            // A single file becomes one entry at the zip root; for a directory its children go in
            // at the root without the directory name, so a folder holding logcat.txt and trace.txt
            // gives the entries logcat.txt and trace.txt.
            if (input.isFile()) {
                addFileToZip(zos, input, "");
            } else {
                File[] files = input.listFiles();
                if (files != null) {
                    for (File itemFile : files) {
                        addFileToZip(zos, itemFile, "");
                    }
                }
            }
            // True means the stream opened and the walk ended; errors in single files are handled
            // inside addFileToZip and do not change this result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Writes a file as one entry named prefix plus file name, or walks a directory, adding its
     * name and a slash to the prefix, so sub/a.txt keeps that path in the zip.
     */
    private static void addFileToZip(ZipOutputStream zipOut, File input,
                                     String pathWithoutInput) throws IOException {
        FileInputStream fis = null;
        try {
            if (!input.isDirectory()) {
                // normal files.
                final int BUFFER = 4096;
                byte[] buff = new byte[BUFFER];
                int len;
                fis = new FileInputStream(input);
                zipOut.putNextEntry(new ZipEntry(pathWithoutInput + input.getName()));
                // Copies 4096 bytes at a time until read returns -1 at end of file.
                while ((len = fis.read(buff)) != -1) {
                    zipOut.write(buff, 0, len);
                }
                zipOut.closeEntry();
            } else {
                // directory
                File[] files = input.listFiles();
                if (files != null) {
                    for (File itemFile : files) {
                        addFileToZip(zipOut, itemFile, pathWithoutInput + input.getName() + "/");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
