/*
 * Makes SoLoader search a chosen directory first. Under SoLoader's write lock, its private static
 * source array is swapped by reflection for three sources: the custom directory, the application
 * source, and /system/lib64. The version counter kept beside the array is then incremented.
 * loadSoFromCustomPath does this swap and then loads the library, retrying a plain load if an
 * Exception escapes. The swap depends on the private fields sSoSourcesLock, sSoSources and
 * sSoSourcesVersion.
 */
package ctrip.crn.instance;

import android.content.Context;
import android.util.Log;

import com.facebook.soloader.ApplicationSoSource;
import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.facebook.soloader.SoSource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CustomSoLoader {
    private static final String TAG = "CustomSoLoader";

    public static void loadSoFromCustomPath(Context context, String libraryName, String soDirectoryPath) {
        try {
            // addCustomSoSource catches its own Exceptions, so this catch only sees Exceptions
            // from loadLibrary. Errors are not caught here and propagate to the caller.
            addCustomSoSource(context, soDirectoryPath);
            SoLoader.loadLibrary(libraryName);
        } catch (Exception e) {
            Log.e(TAG, "Failed to load via custom path", e);
            // 降级实现
            SoLoader.loadLibrary(libraryName);
        }
    }

    public static void addCustomSoSource(Context context, String directoryPath) {
        try {
            // 获取 SoLoader 内部状态
            Field sSoSourcesLockField = SoLoader.class.getDeclaredField("sSoSourcesLock");
            sSoSourcesLockField.setAccessible(true);
            ReentrantReadWriteLock sSoSourcesLock = (ReentrantReadWriteLock)
                    sSoSourcesLockField.get(null);
            // The write lock is taken before the array is read and replaced, so no reader sees the
            // swap half done; finally releases it even when reflection throws.
            sSoSourcesLock.writeLock().lock();
            try {

            Field sSoSourcesField = SoLoader.class.getDeclaredField("sSoSources");
            sSoSourcesField.setAccessible(true);
            SoSource[] oldSources = (SoSource[]) sSoSourcesField.get(null);

            // If SoLoader's array is still null, nothing is replaced and the version is not
            // bumped.
            if (oldSources != null) {
                // 确认 DirectorySoSource 构造方法存在
                DirectorySoSource.class.getConstructor(File.class, int.class);
                // 创建新的 SO 源数组（清空干扰项）
                SoSource[] newSources = Arrays.asList(createCleanSoSources(context, directoryPath)).toArray(new SoSource[0]);
                // The array is already replaced here, so if the version field lookup below fails,
                // the new sources stay in place without a version bump.
                sSoSourcesField.set(null, newSources);

                // 更新版本号
                Field sSoSourcesVersionField = SoLoader.class.getDeclaredField(
                        "sSoSourcesVersion");
                sSoSourcesVersionField.setAccessible(true);
                AtomicInteger version = (AtomicInteger) sSoSourcesVersionField.get(null);
                version.incrementAndGet();

                new StringBuilder().append("Custom SO source added successfully: ").append(directoryPath);
            }
            } finally {
                sSoSourcesLock.writeLock().unlock();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to add custom SO source", e);
        }
    }

    private static Object[] createCleanSoSources(Context context, String directoryPath) throws Exception {
        List<Object> soSources = new ArrayList<>();
        // List order is search order, so libraries in the custom directory win over same-named
        // ones in the app or system sources.
        soSources.add(createDirectorySoSource(directoryPath));// 优先级最高的自定义目录

        soSources.add(createApplicationSoSource(context));// 标准源
        soSources.add(createSystemLibSoSource());
        return soSources.toArray(new Object[0]);
    }

    private static Object createApplicationSoSource(Context context) throws Exception {
        Class<?> loadType = ApplicationSoSource.class;
        Constructor<?> loadContentType = loadType.getConstructor(Context.class, int.class);
        // The application source is built with flag value 0.
        return loadContentType.newInstance(context, 0);
    }

    private static Object createDirectorySoSource(String directoryPath) throws Exception {

        Class<?> loadType = DirectorySoSource.class;
        Constructor<?> loadContentType = loadType.getConstructor(File.class, int.class);
        return loadContentType.newInstance(new File(directoryPath), 0);
    }

    private static Object createSystemLibSoSource() throws Exception {

        Class<?> loadType = DirectorySoSource.class;
        Constructor<?> loadContentType = loadType.getConstructor(File.class, int.class);
        // The system directory passes flag value 2, where the other two sources pass 0.
        return loadContentType.newInstance(new File("/system/lib64"), 2);
    }
}
