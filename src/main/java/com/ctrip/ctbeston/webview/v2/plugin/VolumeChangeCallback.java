/*
 * Forwards volume events to the page: each event's JSONObject is sent unchanged to the callback
 * tag of the command that registered it, and the event tag is ignored.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONObject;

/**
 * 音量变化事件回调，把事件数据返回给H5
 */
class VolumeChangeCallback implements CtripEventCenter.OnInvokeResponseCallback {
    final VolumeObserverTask task;

    VolumeChangeCallback(VolumeObserverTask volumeObserverTask) {
        task = volumeObserverTask;
    }

    @Override
    public void invokeResponseCallback(String tag, JSONObject object) {
        task.plugin.callBackToH5(task.command.getCallbackTagName(), object);
    }
}
