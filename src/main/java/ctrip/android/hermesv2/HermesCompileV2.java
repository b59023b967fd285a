/*
 * Gives the app one shared client for a Hermes compile service that runs behind a bound Android
 * service. The constructor starts the bind. Until onServiceConnected delivers the AIDL interface,
 * runCompileTask stores requests in mDelayCompileQueue; once connected, the connection registers a
 * completion stub and then replays and clears that queue. The busy query, debug flag and stop
 * calls go straight to the interface when bound. Otherwise they return false, do nothing, or drop
 * matching queued requests. Completion and low-memory events from the service reach the callback
 * set through setHermesCompileDoneCallback.
 */
package ctrip.android.hermesv2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HermesCompileV2 {
    /**
     * Sent to the service as the pool_enable extra each time it is bound.
     */
    private static boolean sEnableCompilePool;
    private static HermesCompileV2 sInstance;
    /**
     * Null until onServiceConnected and again after the binding dies, is null or disconnects.
     * isBusinessCompiling, runCompileTask and setDebugAble copy it into a local first, so a reset
     * between the check and the call cannot cause a NullPointerException.
     */
    private IHermesAidlInterfaceV2 mHermesAidlInterface;
    private OnHermesCompileDoneCallback mHermesCompileDone;
    private Context mApplicationCtx;
    /**
     * Holds the flag from the latest runCompileTask call. Queued units do not store it, so the
     * replay in onServiceConnected passes this one value to every unit.
     */
    private boolean mEnableIncrementCompile = false;//默认关闭增量compile

    /**
     * Holds requests made while unbound, at most one per module path. The synchronized wrapper
     * guards single calls only, so every loop over it takes the list's own lock because its
     * iterator is not synchronized.
     */
    private List<CompileUnit> mDelayCompileQueue = Collections.synchronizedList(new LinkedList<HermesCompileV2.CompileUnit>());

    /**
     * Keeps the context as given and starts binding at once, so the first getInstance call begins
     * the connection.
     */
    private HermesCompileV2(Context context) {
        mApplicationCtx = context;
        startCompileService();
    }

    /**
     * Deletes depth-first, children before their folder, because File.delete fails on a non-empty
     * directory. A path that is neither a file nor a directory, such as one that does not exist,
     * is left alone, and failed deletes are ignored.
     */
    private void deleteFolderAndFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f1 : files) {
                    deleteFolderAndFile(f1);
                }
                file.delete();
            }
        }
    }

    /**
     * Lazy double-checked singleton. The context is used only by the call that creates the
     * instance and is ignored afterwards.
     */
    public static HermesCompileV2 getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HermesCompileV2.class) {
                if (sInstance == null) {
                    sInstance = new HermesCompileV2(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * BIND_AUTO_CREATE makes the system create the service if needed. runCompileTask calls this
     * again while unbound, so a lost connection is requested again on the next compile.
     */
    private void startCompileService() {
        if (mApplicationCtx != null) {
            Intent hermesService = new Intent(mApplicationCtx, HermesService.class);
            hermesService.putExtra("pool_enable", sEnableCompilePool);
            mApplicationCtx.bindService(hermesService, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * onBindingDied, onNullBinding and onServiceDisconnected all clear the interface. Later
     * compiles then go back to the queue, and the other calls fall back to their unbound
     * behaviour.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onBindingDied(ComponentName arg0) {
            mHermesAidlInterface = null;
        }

        @Override
        public void onNullBinding(ComponentName arg0) {
            mHermesAidlInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            mHermesAidlInterface = IHermesAidlInterfaceV2.Stub.asInterface(arg1);
            try {

                // The service calls this object on completion and on low memory. It reads
                // mHermesCompileDone at each event, so a callback set after binding still receives
                // events.
                ICompileAidlInterfaceV2 compileStub = new ICompileAidlInterfaceV2.Stub() {

                    @Override
                    public void onHermesCompileDone(String moduleName, String modulePath, String bundleBasePath, long compileStart, long compileEnd, int concurrentTaskCount, long elapseTime, int nTaskNum, boolean errno, boolean useV2, String detailInfo) throws RemoteException {
                        // Catches Throwable so an exception from the app's callback is printed
                        // here instead of being thrown out of the binder call.
                        try {
                            if (mHermesCompileDone != null) {
                                mHermesCompileDone.onHermesCompileDone(moduleName, modulePath, bundleBasePath, compileStart, compileEnd, concurrentTaskCount, elapseTime, nTaskNum, errno, useV2, detailInfo);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }

                    @Override
                    public void onLowMemory() throws RemoteException {
                        try {
                            if (mHermesCompileDone != null) {
                                mHermesCompileDone.onLowMemory();
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                };
                // Registered before the replay below, so results of replayed tasks already have a
                // receiver. If registration throws, the replay still runs.
                mHermesAidlInterface.registerCompileDone(compileStub);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Each replayed call to runCompileTask now finds the interface set and dispatches
            // directly instead of queueing again. Holding the list lock across replay and clear
            // means no add can slip in between them.
            if (mDelayCompileQueue != null && !mDelayCompileQueue.isEmpty()) {
                synchronized (mDelayCompileQueue) {
                    for (CompileUnit compileUnit : mDelayCompileQueue) {
                        runCompileTask(compileUnit.mProductName, compileUnit.mCompilePath, compileUnit.mPackageId, compileUnit.priority, mEnableIncrementCompile, compileUnit.concurrentTaskCount, compileUnit.threadScalingFactorA, 
                                       compileUnit.threadScalingFactorB, compileUnit.async, compileUnit.useV2);
                    }
                    mDelayCompileQueue.clear();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mHermesAidlInterface = null;
        }
    };

    /**
     * Returns false both when unbound and when the remote call fails, so false does not prove the
     * module is idle.
     */
    public boolean isBusinessCompiling(String moduleName, String bundleSrcPath, String bundleOutPath) {
      IHermesAidlInterfaceV2 compileService = this.mHermesAidlInterface;
      if (compileService != null) {
        try {
            return compileService.isBusinessCompiling(moduleName, bundleSrcPath, bundleOutPath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
      }
      return false;
    }

    /**
     * Removes the v4 and v6 config files, the hbc-modules folder and the rn_business.hbcbundle
     * file, plus the -bak copies of the last two, from the given folder. An empty or null path
     * returns at once.
     */
    public void resetBusinessWorkSpace(String bundleBasePath) {
        if (TextUtils.isEmpty(bundleBasePath)) {
            return;
        }
        File moduleCfgV4 = new File(bundleBasePath + "/_crn_config_v4");
        if (moduleCfgV4.exists()) {
            moduleCfgV4.delete();
        }
        File moduleCfgV6 = new File(bundleBasePath + "/_crn_config_v6");
        if (moduleCfgV6.exists()) {
            moduleCfgV6.delete();
        }
        File moduleHbcBundle = new File(bundleBasePath + "/hbc-modules");
        if (moduleHbcBundle.exists()) {
            // Folders need the recursive helper, because plain File.delete removes only empty
            // ones.
            deleteFolderAndFile(moduleHbcBundle);
        }
        File moduleHbcBundleBak = new File(bundleBasePath + "/hbc-modules-bak");
        if (moduleHbcBundleBak.exists()) {
            deleteFolderAndFile(moduleHbcBundleBak);
        }
        File bundleHbcBundle = new File(bundleBasePath + "/rn_business.hbcbundle");
        if (bundleHbcBundle.exists()) {
            bundleHbcBundle.delete();
        }
        File bundleHbcBundleBak = new File(bundleBasePath + "/rn_business.hbcbundle-bak");
        if (bundleHbcBundleBak.exists()) {
            bundleHbcBundleBak.delete();
        }
    }


    /**
     * Returns true only when the service accepted the task. While unbound it queues the request
     * (once per module path, via isQueued), asks for a new bind and returns false;
     * onServiceConnected dispatches the queued copy later. For example, two calls for path /a
     * before the connection give one queued unit and two false results.
     */
    public boolean runCompileTask(String moduleName, String modulePath, String bundleBasePath, int nTaskNum, boolean enableIncrementCompile, int concurrentTaskCount, double threadScalingFactorA, 
                                  int threadScalingFactorB, boolean async, boolean useV2) {
        // Rejecting an empty path here also means isQueued always receives a non-null modulePath.
        if(TextUtils.isEmpty(modulePath)) {
            return false;
        }
        setEnableIncrementCompile(enableIncrementCompile);
        IHermesAidlInterfaceV2 compileService = this.mHermesAidlInterface;
        if (compileService == null) {
            if (!isQueued(modulePath)) {
                CompileUnit compileUnit = new CompileUnit();
                compileUnit.mCompilePath = modulePath;
                compileUnit.mPackageId = bundleBasePath;
                compileUnit.mProductName = moduleName;
                compileUnit.priority = nTaskNum;
                compileUnit.concurrentTaskCount = concurrentTaskCount;
                compileUnit.threadScalingFactorA = threadScalingFactorA;
                compileUnit.threadScalingFactorB = threadScalingFactorB;
                compileUnit.async = async;
                compileUnit.useV2 = useV2;
                mDelayCompileQueue.add(compileUnit);
            }
            startCompileService();
            return false;
        }
        try {
            // A null or empty base path is sent as an empty string. The queued copy keeps the raw
            // value and gets this same conversion when replayed.
            return compileService.runCompileTask(moduleName, modulePath, TextUtils.isEmpty(bundleBasePath) ? "" : bundleBasePath, nTaskNum, enableIncrementCompile, concurrentTaskCount, threadScalingFactorA, threadScalingFactorB, async, useV2);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * While unbound the flag is dropped, not queued, so it takes effect only if set after the
     * connection.
     */
    public void setDebugAble(boolean debugAble) {
        IHermesAidlInterfaceV2 compileService = this.mHermesAidlInterface;
        if (compileService != null) {
            try {
                compileService.setDebugAble(debugAble);
            }catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setEnableIncrementCompile(boolean enable) {
        mEnableIncrementCompile = enable;
    }

    public void setHermesCompileDoneCallback(OnHermesCompileDoneCallback callback) {
        mHermesCompileDone = callback;
    }

    /**
     * When bound, stopping is delegated to the service. Otherwise matching queued units are
     * removed so they are never replayed. TextUtils.equals counts two nulls as equal, so a null
     * name matches units queued with a null name.
     */
    public void stopCompileTaskAndProcess(String moduleName, String bundleBasePath) {
        if (this.mHermesAidlInterface != null) {
            try {
                mHermesAidlInterface.stopCompileTaskAndProcess(moduleName, bundleBasePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            synchronized (mDelayCompileQueue) {
                Iterator<CompileUnit> iterator = mDelayCompileQueue.iterator();
                while (iterator.hasNext()) {
                    CompileUnit unit = iterator.next();
                    if (TextUtils.equals(unit.mProductName, moduleName) && TextUtils.equals(unit.mPackageId, bundleBasePath)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Matches on module path alone, so while the first request waits, a second request for the
     * same path with other settings is dropped.
     */
    private boolean isQueued(String modulePath) {
        synchronized (mDelayCompileQueue) {
            for (CompileUnit unit : mDelayCompileQueue) {
                if (modulePath.equals(unit.mCompilePath)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void removeCompileTask(String moduleName, String bundleBasePath) {
    }

    /**
     * Records one runCompileTask call until the service connects. mProductName holds the module
     * name, mCompilePath the module path, mPackageId the bundle base path and priority the
     * nTaskNum argument.
     */
    private class CompileUnit {

        private boolean async;
        private int concurrentTaskCount;
        private String mCompilePath;
        private String mPackageId;
        private String mProductName;
        private int priority;
        private double threadScalingFactorA;
        private int threadScalingFactorB;
        private boolean useV2;

        private CompileUnit() {
        }

    }
}
