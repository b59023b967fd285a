/*
 * Wraps HermesCompilerImpl around a native compiler handle held in self and passes that handle
 * into each native call. initialize must run first to create the handle, then init, start and
 * compile. cleanup destroys the handle and drops impl, after which any further call throws a
 * NullPointerException.
 */
package ctrip.android.hermesv2;

public class HermesCompiler {

    /**
     * Each version maps to the int handed to the native init: V1 is 0 and V3 is 1.
     */
    public enum CompilerVersion {
        V1(0),
        V3(1);

        private final int value;

        CompilerVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Native compiler handle, 0 before initialize and after cleanup.
     */
    private long self;
    private HermesCompilerImpl impl;

    public HermesCompiler() {
        impl = new HermesCompilerImpl();
    }

    public void cancelTask(String taskName) {
        impl.cancelTask(self, taskName);
    }

    public void cleanup() {
        // The field is zeroed before the destroy call, so this object never keeps a handle to a
        // freed compiler.
        long selfCache = self;
        self = 0;
        impl.destroyCompiler(selfCache);
        impl = null;
    }

    public boolean compile(String moduleName, String taskBasePath, TaskPriority priority) {
        return impl.compile(self, moduleName, taskBasePath, priority.getValue());
    }

    public boolean incrementalCompile(String moduleName, String taskBasePath, TaskPriority priority) {
        return impl.incrementalCompile(self, moduleName, taskBasePath, priority.getValue());
    }

    public boolean init(int poolThreadSize, double scaleFactorA, int scaleFactorB, CompilerVersion version, boolean enableIncrementCompile) {
        return impl.init(self, poolThreadSize, scaleFactorA, scaleFactorB, version.getValue(), enableIncrementCompile);
    }

    public void initialize() {
        self = impl.createCompiler();
    }

    public boolean isTaskRunning(String taskName) {
        return impl.isTaskRunning(self, taskName);
    }

    public void onLowMemory() {
        impl.onLowMemory();
    }

    public void setEventHandler(HermesCompilerEventHandler handler) {
        impl.setEventHandler(handler);
    }

    public boolean start() {
        return impl.start(self);
    }

    public void stop() {
        impl.stop(self);
    }
}
