/*
 * Runs the common share dialog for a page request. It reads share fields from the argument JSON,
 * URL-decodes title and text, builds a CTShareModel and hands it to CTShare.doCustomShare.
 * CommonShareDataSource supplies that model and CommonShareResultListener sends the result to the
 * page through this task's plugin and command.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.text.TextUtils;

import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

import java.net.URLDecoder;

import org.json.JSONObject;

class CommonShareTask implements Runnable {
    final JSONObject argumentsDict;
    final H5URLCommand command;
    final H5BestonPlugin plugin;

    CommonShareTask(H5BestonPlugin h5BestonPlugin, JSONObject object, final H5URLCommand command) {
        plugin = h5BestonPlugin;
        argumentsDict = object;
        this.command = command;
    }

    @Override
    public void run() {
        // The default shareType is the bitwise OR of the two Weixin type values, and it is passed
        // to doCustomShare as one combined int rather than mapped to a single enum constant.
        int weixinAndFriend = CTShare.CTShareType.CTShareTypeWeixinFriend.getValue() | CTShare.CTShareType.CTShareTypeWeixinCircle.getValue();
        int shareType = argumentsDict.optInt("shareType", weixinAndFriend);
        String imageUrl = argumentsDict.optString("imageUrl", "");
        String title = argumentsDict.optString("title", "");
        String text = argumentsDict.optString("text", "");
        try {
            if (!TextUtils.isEmpty(title)) {
                // URLDecoder turns "a%20b" or "a+b" into "a b". If decoding title throws, text is
                // left undecoded, because both calls share one try block.
                title = URLDecoder.decode(title, "utf-8");
            }
            if (!TextUtils.isEmpty(text)) {
                text = URLDecoder.decode(text, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String linkUrl = argumentsDict.optString("linkUrl", "");
        String businessCode = argumentsDict.optString("businessCode", "tds_h5_common_share");
        String ext = argumentsDict.optString("ext");

        CTShareModel shareModel = new CTShareModel(title, text, linkUrl, imageUrl);
        shareModel.setExt(ext);
        // Without a parent activity no dialog opens and the page receives no callback.
        if (plugin.parentActivity != null) {
            CTShare ctShare = new CTShare(plugin.parentActivity, businessCode);
            ctShare.doCustomShare(new CommonShareDataSource(this, shareModel), new CommonShareResultListener(this), shareType);
        }
    }
}
