/*
 * Hooks every activity's lifecycle to drive a per-activity hitch view model, obtained from
 * ViewModelProvider under the key CTMonitorHitch so it survives configuration changes. start()
 * registers the callbacks with the application. Creation names the model and passes the debug
 * flag, resume initializes it once and sets start, and pause clears start. activityResume runs on
 * resume before Android Q and on post-resume from Q on. The viewModel field then holds the model
 * of the currently resumed activity until it pauses.
 */
package ctrip.business.performance

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import ctrip.business.performance.hitch.CTMonitorHitchViewModel
import ctrip.foundation.storage.CTKVStorage
import monitorconfig.HitchConfig

/**
 * 卡顿监控
 */
internal class HitchMonitor(val config: HitchConfig) : MonitorModule {

    private var viewModel: CTMonitorHitchViewModel? = null

    private var hitchDebugMode = false

    init {
        // Debug mode can be switched on from storage only outside MCD release packages.
        if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            hitchDebugMode = CTKVStorage.getInstance().getBoolean("CTMonitor", "hitchDebugMode", false)
        }
    }

    private var lastStartTime: Long = -1

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activity.getViewModel()?.also {
                it.activityName = activity.javaClass.name
                it.activityCreate()
                it.hitchDebugMode = hitchDebugMode
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            activity.getViewModel()?.also {
                // init runs once per view model, so a model kept across activity recreation is not
                // initialized again.
                if (!it.isInit) {
                    it.init(activity, config)
                }
                it.start = true
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                activity.getViewModel()?.also {
                    it.activityResume()
                    viewModel = it
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            activity.getViewModel()?.also {
                it.start = false
            }
            viewModel = null
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPostResumed(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.getViewModel()?.also {
                    it.activityResume()
                    viewModel = it
                }
            }
        }
    }

    override fun start() {
        MonitorEnv.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun Activity.getViewModel(): CTMonitorHitchViewModel? {
        // A null filter accepts every activity. Only a ComponentActivity can host the view model,
        // so other activities get null and every callback skips them.
        if ((config.activityFilter?.accept(this) != false) && this is ComponentActivity) {
            return ViewModelProvider(this).get("CTMonitorHitch", CTMonitorHitchViewModel::class.java)
        }
        return null
    }
}
