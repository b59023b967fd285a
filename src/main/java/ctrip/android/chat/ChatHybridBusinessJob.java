/*
 * Handles two page requests. "chatmessage" brings the main screen to its message tab, and
 * "startB2O" flattens the "info" object in params into a string map for the IM chat start call.
 * Both report success to the listener afterward; any other code reports unsupported and returns
 * early, so no success follows.
 */
package ctrip.android.chat;

import android.app.Activity;
import android.content.Intent;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.vendor.bus.IMPlusBusObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5BusinessJob;

/**
 * The chat business line's job for pages ("chat/hybridBusinessJob"): the IM calls a page makes
 * through the web bridge's callIM, by the same names. "chatmessage" shows the message tab;
 * "startB2O" opens the service chat that params' "info" describes (implus/startChatB2O).
 */
public class ChatHybridBusinessJob extends H5BusinessJob {
    @Override
    public void doBusinessJob(Activity activity, String businessCode, JSONObject params, BusinessResultListener listener) {
        if ("chatmessage".equals(businessCode)) {
            // Already on the main screen, so the tab is switched directly instead of starting that
            // screen again.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).switchToMessageListTab();
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra(MainActivity.EXTRA_SELECT_MESSAGE_TAB, true);
                // CLEAR_TOP with SINGLE_TOP returns to an existing main screen, drops the screens
                // above it and delivers the extra to that screen instead of creating another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        } else if ("startB2O".equals(businessCode)) {
            JSONObject infoJson = params == null ? null : params.optJSONObject("info");
            Map<String, String> info = new HashMap<>();
            // Missing params or a missing "info" leave the map empty, and the chat call is still
            // made.
            if (infoJson != null) {
                Iterator<String> keys = infoJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value becomes its string form, so a number 12 arrives as "12" and a
                    // nested object arrives as its JSON text.
                    info.put(key, infoJson.opt(key).toString());
                }
            }
            Bus.callData(activity, IMPlusBusObject.IMPLUS_START_CHAT_B2O, info);
        } else {
            if (listener != null) {
                listener.businessResult(eBusinessResultCode.RESULT_UNSUPPORTED, new JSONObject(), "(-201) businessCode不支持");
            }
            // Returning here skips the success report below.
            return;
        }
        if (listener != null) {
            listener.businessResult(eBusinessResultCode.RESULT_SUCCESS, new JSONObject(), null);
        }
    }
}
