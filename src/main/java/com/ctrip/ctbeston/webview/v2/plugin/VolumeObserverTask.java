/*
 * Subscribes a page to volume events: when run on the plugin's handler, it registers a
 * VolumeChangeCallback for "CommonVolumeChangeEvent" with the event center under the parent
 * activity. If there is no activity or registration throws, the error is sent to the command's tag
 * instead.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.view.h5v2.plugin.H5URLCommand;

import org.json.JSONObject;

class VolumeObserverTask implements Runnable {
    final H5BestonPlugin plugin;
    final H5URLCommand command;

    VolumeObserverTask(H5BestonPlugin h5BestonPlugin, final H5URLCommand command) {
        this.plugin = h5BestonPlugin;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            if (plugin.parentActivity != null) {
                // The activity is passed as the registration owner, and each delivered event
                // reuses this task's command tag.
                CtripEventCenter.getInstance().register(plugin.parentActivity, "CommonVolumeChangeEvent", new VolumeChangeCallback(this));
            } else {
                plugin.callBackToH5(command.getCallbackTagName(), "current activity is null", new JSONObject());
            }
        } catch (Exception e) {
            plugin.callBackToH5(command.getCallbackTagName(), "error:" + e.getMessage(), new JSONObject());
        }
    }
}
