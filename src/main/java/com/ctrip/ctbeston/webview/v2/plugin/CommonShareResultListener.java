/*
 * Reports the outcome of a dialog share started by CommonShareTask back to the page: each result
 * becomes a JSON object with shareClick, shareResult and shareError, sent to the callback tag of
 * the task's command.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import ctrip.business.share.CTShare;

import org.json.JSONObject;

class CommonShareResultListener implements CTShare.CTShareResultListener {
    final CommonShareTask task;

    CommonShareResultListener(CommonShareTask commonShareTask) {
        task = commonShareTask;
    }

    @Override
    public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String error) {
        try {
            JSONObject object = new JSONObject();
            // A null type sends 0 and a null result sends an empty string; a null error makes
            // JSONObject.put drop the shareError key. An exception is only printed, so the page
            // then gets no callback.
            object.put("shareClick", type != null ? type.getValue() : 0);
            object.put("shareResult", result != null ? result.name() : "");
            object.put("shareError", error);
            task.plugin.callBackToH5(task.command.getCallbackTagName(), object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
