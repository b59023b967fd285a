/*
 * Small chat-library checks: whether an id is usable, whether a service JSON reply reports
 * success, whether the app-info helper says to skip inserting a conversation, and which timestamp
 * represents a message.
 */
package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.model.IMMessage;

import org.json.JSONObject;

public class IMLibUtil {
    private static final String SUCCESS = "Success";
    public static boolean effectiveID(String id)
    {
        // Null, empty and "-1" (in any letter case) are rejected; every other string counts as
        // effective, including "0".
        if(TextUtils.isEmpty(id) || "-1".equalsIgnoreCase(id)){
            return false;
        }
        return true;
    }

    public static boolean isSoaAckSuccess(String json) {
        // The Ack is looked up first under "ResponseStatus", then under "responseStatus". A
        // missing object or key, or invalid JSON, makes that attempt fail quietly. The comparison
        // ignores case, so {"responseStatus":{"Ack":"success"}} returns true.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject2 = jsonObject.optJSONObject("ResponseStatus");
            String ack = jsonObject2.getString("Ack");
            if (SUCCESS.equalsIgnoreCase(ack)) {
                return true;
            }
        } catch (Exception e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject2 = jsonObject.optJSONObject("responseStatus");
            String ack = jsonObject2.getString("Ack");
            if (SUCCESS.equalsIgnoreCase(ack)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean noNeedInsertCov(String conversationId){
        return CTIMHelperHolder.getAppInfoHelper().noNeedInsertCov(conversationId);
    }

    public static long messageTimeStamp(IMMessage message) {
        if (message == null) {
            return -1;
        }

        long time = -1;
        // Received messages use their received time and sent messages their sent time; a null
        // message or any other direction gives -1.
        if (message.getMessageDirection() == MessageDirection.RECEIVE) {
            time = message.getReceivedTime();
        }
        if (message.getMessageDirection() == MessageDirection.SEND) {
            time = message.getSentTime();
        }
        return time;
    }
}
