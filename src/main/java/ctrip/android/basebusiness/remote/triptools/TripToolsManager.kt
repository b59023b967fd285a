/*
 * Starts and routes a developer tools feature that lives in a separately loaded bundle and is
 * reached only through reflection, using class and method names decoded at runtime. A scan-code
 * URI enters through handleTripToolsUrl, which hands it to an installed handler, starts the tools
 * if they are already enabled, or else loads the bundle remotely and starts the tools on success.
 * Starting registers an activity lifecycle callback that adds a floating button to each newly
 * created activity and calls into the bundle to enable the tools. The button turns grey while the
 * reported connection status is down, and tapping it shows a dialog with the status and
 * currentDevToolsVersion.
 */
package ctrip.android.basebusiness.remote.triptools

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import ctrip.android.basebusiness.R
import ctrip.android.basebusiness.debug.CtripFloatDebugView
import ctrip.android.basebusiness.remote.IRemoteLoadListener
import ctrip.android.basebusiness.remote.RemoteLoadManager
import ctrip.android.basebusiness.remote.bean.RemoteLoadResult
import ctrip.android.basebusiness.remote.status.RemoteLoadStatus
import ctrip.android.basebusiness.remote.util.RemoteDataUtil
import ctrip.flipper.business.FlipperBusinessUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.ProguardKeep
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

@ProguardKeep
object TripToolsManager {
    /**
     * Optional; when its isAutoTestConfig returns true, the lifecycle callback adds no floating
     * button.
     */
    private var mTripToolsConfigProvider: TripToolsConfigProvider? = null
    /**
     * When set, it takes every scan-code URI before any local or remote start path is tried.
     */
    private var mTripToolsHandler: TriToolsHandler? = null
    /**
     * Kept so the next startTripTools call can unregister it before registering a new callback.
     */
    private var mLifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    /**
     * Stays "LOCAL" unless startTripToolsLocal loads the local bundle, and is read each time the
     * dialog is built.
     */
    var currentDevToolsVersion = "LOCAL"

    /**
     * Calls a static method (null receiver) on a class resolved by name. If the class is absent,
     * for example when the bundle is not loaded, the exception is printed and swallowed, so the
     * caller sees no failure.
     */
    private fun enableTripToolsByReflect(url: String?) {
        try {
            Class.forName(RemoteDataUtil.decodeBase64Str("Y3RyaXAuYW5kcm9pZC50cmlwdG9vbHMuVHJpcFRvb2xQbHVnaW5NYW5hZ2Vy"))
                .getDeclaredMethod(
                    RemoteDataUtil.decodeBase64Str("ZW5hYmxlVHJpcFRvb2xzSW5Qcm9kdWN0"),
                    String::class.java
                )
                .invoke(null, url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun handleTripToolsUrl(uri: String?): Boolean {
        // A null URI or any other scheme returns false, letting the caller handle it elsewhere.
        if (uri?.startsWith("devtools://scanCode") == true) {
            // Once a handler is installed, it owns the URI and the bundle is never loaded here.
            if (mTripToolsHandler != null) {
                mTripToolsHandler?.handleToolUrl(uri)
            } else {
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    startTripToolsLocal(uri)
                } else {
                    // Remote path: the tools start only after the bundle named "CTTripTools" has
                    // downloaded and loaded.
                    RemoteLoadManager.getInstance()
                        .loadRemote(
                            FoundationContextHolder.getCurrentActivity(),
                            "CTTripTools",
                            object : IRemoteLoadListener {
                                override fun onDownloadProgress(progress: Float) {
                                    LogUtil.d("TripToolsManager", "onDownloadProgress..progress == $progress")
                                }

                                override fun onLoadResult(
                                    result: RemoteLoadResult,
                                    name: String,
                                    errorMessage: String?,
                                    data: String?
                                ) {
                                    // Any other result is ignored, so a failed download leaves the
                                    // tools unstarted with only the status log as a trace.
                                    if (result == RemoteLoadResult.RESULT_SUCCESS) {
                                        startTripTools(uri)
                                    }
                                }

                                override fun onStatusChange(
                                    status: RemoteLoadStatus,
                                    name: String,
                                    errorMessage: String?,
                                    data: String?
                                ) {
                                    LogUtil.d("TripToolsManager", "onStatusChange..status == $status, name == $name, errorMessage == $errorMessage, data == $data")
                                }
                            })
                }
            }
            // True is returned for every scan-code URI, whether or not the tools actually start.
            return true
        }
        return false
    }

    //通过反射注册TripTools连接状态回调
    private fun registerTripToolsConnectStatusByReflect(listener: TripToolsStatusListener) {
        // Works like enableTripToolsByReflect: a missing class or method is printed and swallowed,
        // and then no status callbacks ever arrive.
        try {
            Class.forName(RemoteDataUtil.decodeBase64Str("Y3RyaXAuYW5kcm9pZC50cmlwdG9vbHMuVHJpcFRvb2xQbHVnaW5NYW5hZ2Vy"))
                .getDeclaredMethod(
                    RemoteDataUtil.decodeBase64Str("cmVnaXN0ZXJUcmlwVG9vbHNDb25uZWN0U3RhdHVz"),
                    TripToolsStatusListener::class.java
                )
                .invoke(null, listener)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setTripDevToolsHandler(tripToolsHandler: TriToolsHandler) {
        mTripToolsHandler = tripToolsHandler
    }

    @JvmStatic
    fun setTripToolsConfigProvider(tripToolsConfigProvider: TripToolsConfigProvider) {
        mTripToolsConfigProvider = tripToolsConfigProvider
    }

    /**
     * Each call replaces the previously registered lifecycle callback. Only activities created after registration
     * get the floating view, not the ones already open.
     */
    @JvmStatic
    fun startTripTools(url: String? = null) {
        //创建生命周期栈监听
        val app = FoundationContextHolder.getApplication()
        // Without this, each repeated start would add another callback, and every new activity
        // would get one more floating button.
        mLifecycleCallbacks?.let { app.unregisterActivityLifecycleCallbacks(it) }
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Checked for each activity as it is created, so the provider can change behaviour
                // for later activities.
                if (mTripToolsConfigProvider?.isAutoTestConfig() == true) {
                    return
                }
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    // Keeps the screen awake only on activities created while the tools are
                    // enabled.
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    ThreadUtils.runOnUiThread(Runnable {
                        try {
                            val mDecorView = activity.window
                                .findViewById<View>(android.R.id.content) as ViewGroup
                            val imageView =
                                CtripFloatDebugView(activity, R.drawable.common_trip_dev_tools)
                            // The first argument is derived from screen height and the second from
                            // screen width. For example, at 1080x2400 px with 3 px per dip, this
                            // gives 2400-660=1740 and 1080-150=930.
                            imageView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(220f),
                                DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(50f))

                            // Adding at index childCount puts the button last, so it draws above
                            // the activity's own content.
                            mDecorView.addView(
                                imageView,
                                mDecorView.childCount
                            )
                            // A separate listener is registered for each created activity, and
                            // each one captures its own button.
                            registerTripToolsConnectStatusByReflect(object : TripToolsStatusListener {
                                override fun connectStatusCallback(status: Pair<Boolean, String?>?) {
                                    // A null status changes nothing, and the open listener is
                                    // installed only after the first non-null status arrives, so
                                    // tapping before then shows no dialog.
                                    status ?: return
                                    if (status.first) {
                                        imageView.colorFilter = null
                                    } else { //已经断开连接
                                        val colorMatrix = ColorMatrix()
                                        // Saturation 0 renders the icon in greyscale to mark a
                                        // lost connection, and clearing the filter on reconnect
                                        // restores its colours.
                                        colorMatrix.setSaturation(0f)
                                        imageView.colorFilter =
                                            ColorMatrixColorFilter(colorMatrix)
                                    }
                                    // Installed again on every callback, so the dialog reports the
                                    // status from the callback that installed this listener.
                                    imageView.setOnOpenListener(object : CtripFloatDebugView.OnOpenListener {
                                        override fun onOpen() {
                                            try {
                                                // Building the dialog on a finishing or destroyed
                                                // activity can throw, and that exception is caught
                                                // below.
                                                AlertDialog.Builder(activity)
                                                    .setTitle("DevTools提示")
                                                    .setMessage(
                                                        "Android DevTools仅支持USB连接，当前连接状态: " +
                                                                (if (status.first) "已成功连接" else "未连接，请插拔USB并重启App") +
                                                                "(V:$currentDevToolsVersion)"
                                                    )
                                                    .setNegativeButton("知道了", null).show()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    })
                                }
                            })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }
        mLifecycleCallbacks = callbacks
        // Registered before the bundle is enabled, but activities that are already open never
        // receive onActivityCreated.
        app.registerActivityLifecycleCallbacks(callbacks)
        // A null url is passed through unchanged to the bundle method.
        enableTripToolsByReflect(url)
    }

    @JvmStatic
    fun startTripToolsLocal(url: String? = null)  {
        // If the tools are already enabled, the local bundle is not loaded again.
        if (FlipperBusinessUtil.isTripToolsEnable()) {
            startTripTools(url)
        } else {
            // Loads the bundle from the app's local resources. If that fails, nothing starts and
            // the version stays unchanged.
            val bundleLoaded = RemoteLoadManager.getInstance().loadLocal(
                FoundationContextHolder.getContext(),
                "CTTripTools")
            if (bundleLoaded) {
                startTripTools(url)
                // Set after startTripTools, so this value is in place before any dialog reads it.
                currentDevToolsVersion =
                    RemoteDataUtil.decodeBase64Str("NDliMWFiOGJhYjgzY2NlNzI5NzU3ZjE5ODQ1NzI3Zjc=")
            }
        }
    }

    @JvmStatic
    fun tripToolsBundleLoaded(): Boolean {
        // Any failure, including a missing class or a null or non-Boolean result that makes the
        // cast throw, yields false.
        return try {
            Class.forName(
                RemoteDataUtil.decodeBase64Str("Y3RyaXAuYW5kcm9pZC50cmlwdG9vbHMuVHJpcFRvb2xQbHVnaW5NYW5hZ2Vy")
            )
                .getDeclaredMethod(
                    RemoteDataUtil.decodeBase64Str("dHJpcFRvb2xzQnVuZGxlTG9hZGVk"))
                .invoke(null) as Boolean
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }

    }

    @JvmStatic
    fun tryStartTripTools() {
        // Same as startTripToolsLocal without a URL, so the bundle is enabled with a null url.
        startTripToolsLocal()
    }

    @ProguardKeep
    interface TriToolsHandler {
        fun handleToolUrl(urlStr: String?): Boolean
    }

    @ProguardKeep
    interface TripToolsConfigProvider {
        fun isAutoTestConfig(): Boolean
    }

    /**
     * 需要tripTools提供回调interface
     */
    @ProguardKeep
    interface TripToolsStatusListener {
        /**
         * first is true while connected; the String part is not read here.
         */
        fun connectStatusCallback(status: Pair<Boolean, String?>?)
    }
}
