/*
 * Declares the JNI entry points of the hermes-compile library, each taking the handle from
 * createCompiler as its first argument. It also forwards compile-completed and low-memory events
 * to one replaceable handler.
 */
package ctrip.android.hermesv2;

import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class HermesCompilerImpl {
    static {
        // Load failures are logged, not rethrown. The class still loads, but any later native
        // method call fails with UnsatisfiedLinkError.
        try {
            System.loadLibrary("hermes-compile");
        } catch (UnsatisfiedLinkError e) {
            Log.e("Compiler", "load hermes-compile 失败(UnsatisfiedLinkError) : ", e);
        } catch (Exception e) {
            Log.e("Compiler", "load hermes-compile 失败(Unexpected error) : ", e);
        }
    }

    private HermesCompilerEventHandler handler;

    public native void cancelTask(long selfCache, String taskName);
    public native boolean compile(long selfCache, String moduleName, String taskBasePath, int taskPriority);

    public native long createCompiler();

    public native void destroyCompiler(long selfCache);

    public native boolean incrementalCompile(long selfCache, String moduleName, String taskBasePath, int taskPriority);

    public native boolean init(
            long selfCache, int poolThreadSize,
            double scaleFactorA, int scaleFactorB, int compilerVersion,
            boolean enableIncrementCompile);
    
    public native boolean isTaskRunning(long selfCache, String taskName);

    public void onCompileCompleted(String moduleName, String bundleBasePath, long compileStart, long compileEnd, int threadConcurrentTaskCount, long elapseTime, int priority, boolean success, boolean compileVersion, String errorMsg) {
        // Reads the handler once so a concurrent setEventHandler cannot null it between the check
        // and the call. The int priority becomes a TaskPriority via fromInt.
        HermesCompilerEventHandler eventHandler = handler;
        if (eventHandler != null) {
            eventHandler.onCompileCompleted(moduleName, bundleBasePath, compileStart, compileEnd, threadConcurrentTaskCount, elapseTime, TaskPriority.fromInt(priority), success, compileVersion, errorMsg);
        }
    }

    public void onLowMemory() {
        HermesCompilerEventHandler eventHandler = handler;
        if (eventHandler != null) {
            eventHandler.onLowMemory();
        }
    }

    public void setEventHandler(HermesCompilerEventHandler eventHandler) {
        handler = eventHandler;
    }

    public native boolean start(long selfCache);

    public native void stop(long selfCache);
}
