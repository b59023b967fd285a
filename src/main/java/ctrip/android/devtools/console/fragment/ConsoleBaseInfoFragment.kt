/*
 * Builds a fixed list of app and device facts and returns a ListView made in code, with no layout
 * file, backed by BaseInfoAdapter. Each row is an AppInfoDataModel whose type marks it as a group
 * title or a name and value.
 */
package ctrip.android.devtools.console.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import ctrip.android.devtools.console.BaseInfoAdapter
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.DeviceUtil

/**
 * 基础信息: the app's and the device's identity, in titled groups.
 */
class ConsoleBaseInfoFragment : ConsoleBaseFragment() {

    /** type 0 is a group title, type 1 a name and its value. */
    class AppInfoDataModel(var type: Int, var title: String?, var name: String?, var value: String?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        /**
         * Values are read each time the view is created, so a changed user ID appears only when
         * the view is rebuilt. The screen row joins width and height, e.g. 1080 and 2340 give
         * "1080x2340".
         */
        val items = listOf(
            AppInfoDataModel(0, "App", null, null),
            AppInfoDataModel(1, null, "AppID", AppInfoConfig.getAppId()),
            AppInfoDataModel(1, null, "Version", AppInfoConfig.getAppVersionName()),
            AppInfoDataModel(1, null, "ClientID", AppInfoConfig.getClientId()),
            AppInfoDataModel(1, null, "UserID", AppInfoConfig.getUserId()),
            AppInfoDataModel(0, "Device", null, null),
            AppInfoDataModel(1, null, "Model", Build.MODEL),
            AppInfoDataModel(1, null, "Android", Build.VERSION.RELEASE),
            AppInfoDataModel(1, null, "Screen", DeviceUtil.getScreenWidth().toString() + "x" + DeviceUtil.getScreenHeight())
        )
        val listView = ListView(inflater.context)
        listView.adapter = BaseInfoAdapter(inflater.context, items)
        return listView
    }
}
