/*
 * A process-wide singleton adds a floating console icon to an activity's content view and opens a
 * bottom console dialog when the icon is opened. registerAddIcon hooks activity creation and,
 * while the console flag is on, posts addConsoleIcon to the UI thread. The icon's open listener
 * calls consolePanel, which builds the panel once and then shows the same instance again on later
 * calls. entranceList is public and collects custom entries registered through
 * registerEntranceList or addEntrance.
 */
package ctrip.android.devtools.console

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.debug.CtripFloatDebugView
import ctrip.android.devtools.R
import ctrip.flipper.business.FlipperBusinessUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import network.ConsoleHub
import java.util.HashMap

class AppConsoleImpManager private constructor() {

    companion object {
        /**
         * The lazy delegate reads the holder object, so the single instance is created only on
         * first access.
         */
        val instance: AppConsoleImpManager by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = AppConsoleImpManager()
    }

    /**
     * Null until a FragmentActivity first opens the panel. After that the same dialog is reused,
     * and hideConsolePanel dismisses it without clearing this reference.
     */
    private var consolePanel: ConsolePanel? = null
    val entranceList: MutableList<CustomerImpModel> = mutableListOf()

    /**
     * The tag lets add find an existing icon to skip a duplicate, and lets remove find the icon to
     * take it out.
     */
    private var consoleIconTag = "appConsoleIcon"

    class CustomerImpModel(var entranceText: String?, var entranceClickListener: CustomerEntranceHandler?)

    fun addConsoleIcon(activity: Activity?) {
        try {
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                val decorView = activity.window?.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
                // An icon already carrying the tag makes this return, so repeated calls for one
                // activity leave exactly one icon.
                if (decorView?.findViewWithTag<View>(consoleIconTag) != null) return
                val cView = CtripFloatDebugView(
                    activity, R.drawable.console_entrance_icon_v2
                )
                cView.setImageBounds(
                    DeviceUtil.getPixelFromDip(40.0f),
                    DeviceUtil.getPixelFromDip(40.0f)
                )
                // Margins come from screen height minus 250dp and width minus 50dp. For example, a
                // 2000x1080 px screen at density 3 gives 1250 and 930 px.
                cView.setImageMargin(
                    DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(250.0f),
                    DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(50.0f)
                )

                val pd = DeviceUtil.getPixelFromDip(5.0f)
                cView.imageView.setPadding(pd, pd, pd, pd)
                cView.imageView.setBackgroundResource(R.drawable.console_entrance_background)
                cView.tag = consoleIconTag
                cView.setOnOpenListener(object : CtripFloatDebugView.OnOpenListener {
                    override fun onOpen() {
                        consolePanel(activity)
                    }
                })
                // Adding at index childCount places the icon last, so it draws above the existing
                // content.
                decorView?.addView(cView, decorView.childCount)
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    fun removeConsoleIcon(activity: Activity?) {
        try {
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                val decorView = activity.window?.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
                val icon = decorView?.findViewWithTag<View>(consoleIconTag)
                // Nothing is removed when no tagged icon exists, so calling this twice is
                // harmless.
                if (icon != null && decorView != null) {
                    decorView.removeView(icon)
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }


    fun consolePanel(activity: Activity?) {
        if (activity === null) {
            return
        }
        // The setup calls (UBT inspection and enabling ConsoleHub) run whenever no panel is
        // stored. That includes a non-FragmentActivity, where the new panel is neither stored nor
        // shown.
        if (consolePanel === null) {
            AppConsoleDataManager.getInstance().openUBTDataInspect()
            if (!ConsoleHub.instance().isEnabled()) {
                ConsoleHub.instance().setEnabled(true)
            }
            val panel = ConsolePanel()
            if (activity is FragmentActivity) {
                consolePanel = panel
                panel.show(activity.supportFragmentManager, "AppConsolePanel")
            }
        } else if (activity is FragmentActivity && consolePanel?.isAdded != true) {
            consolePanel?.show(activity.supportFragmentManager, "AppConsolePanel")
        }
        // The show event is logged on every call with a non-null activity, even when nothing was
        // shown.
        val data = HashMap<String, String>()
        data["activity"] = activity.javaClass.simpleName
        UBTLogUtil.logDevTrace("app_console_show", data)
    }

    fun hideConsolePanel() {
        consolePanel?.dismiss()
    }

    /**
     * Each call registers one more callbacks object. Only onActivityCreated acts, checking the
     * console flag separately for each new activity.
     */
    fun registerAddIcon() {
        FoundationContextHolder.getApplication()
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (FlipperBusinessUtil.isAppConsoleEnable()) {
                        ThreadUtils.runOnUiThread { addConsoleIcon(activity) }
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                }
            })
    }

    interface CustomerEntranceHandler {

        fun onClick(index: Int, text: String?)
    }

    /**
     * An empty list is ignored. Otherwise the entries are appended, and duplicates are kept.
     */
    fun registerEntranceList(list: List<CustomerImpModel>) {
        if (list.isEmpty()) {
            return
        }
        entranceList.addAll(list)
    }

    fun addEntrance(text: String, clickHandle: CustomerEntranceHandler) {
        val model = CustomerImpModel(text, clickHandle)
        entranceList.add(model)
    }
}
