/*
 * Routes string commands sent over a bus to the chat SDK. doDataJob matches the command name
 * case-insensitively, checks and casts the loose Object arguments, and calls login, connection,
 * chat-opening, message-registration and sharing operations on ImSdk. Several branches return
 * Boolean.TRUE when the call was made and Boolean.FALSE when arguments are missing; the index
 * commands return Class objects, the user query returns a Boolean, and other paths return null.
 * URL commands are parsed with splitQuery and dispatched by path, while the asynchronous and
 * URL-job entry points do nothing.
 */
package com.ctrip.implus.vendor.bus;

import android.common.lib.logcat.L;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import im.sdk.IMPlusClient;

import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.ConfigInfo;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;
import com.ctrip.implus.vendor.view.fragment.VendorConFragment;

import app.conversation.ConversationRecord;

import ctrip.android.bus.BusObject;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareConfig;
import ctrip.foundation.util.LogUtil;

import holder.HolderFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.im2.ImSdk;
import app.im2.ImSdkHelper;

public class IMPlusBusObject extends BusObject {

    public static final String IMPLUS_START_SHARE_LIST = "implus/startShareList";
    public static final String IMPLUS_START_CHAT_B2O = "implus/startChatB2O";
    public static final String IMPLUS_START_CHAT_B2C = "implus/startChatB2C";
    public static final String IMPLUS_REGISTER_CUSTOM_MSG = "implus/registerCustomMsg";
    public static final String IMPLUS_CON_INDEX = "implus/inquireConListFragmentClass";
    public static final String IMPLUS_CHAT_ACTIVITY_INDEX = "implus/inquireChatActivityClass";
    /**
     * Private, unlike the other command names, yet doDataJob still matches it for any caller that
     * sends the same string.
     */
    private static final String IMPLUS_IS_USER = "implus/bIMPlusUser";
    public static final String IMPLUS_INIT = "implus/init";
    public static final String IMPLUS_HANDLE_URL = "implus/handleURL";//处理implus协议
    public static final String IMPLUS_LOGIN = "implus/login";
    public static final String IMPLUS_CONNECT = "implus/connect";
    public static final String IMPLUS_DISCONNECT = "implus/disconnect";
    public static final String IMPLUS_LOGOUT = "implus/logout";

    /**
     * The sub-channel name is handed to the bus base class unchanged.
     */
    public IMPlusBusObject(String subChannelName) {
        super(subChannelName);
    }

    @Override
    public Object doDataJob(Context activity, String s, Object... objects) {
        // Expects two String arguments that become a LoginInfo with AccountType.B; login is called
        // without connect, unlike the login command below.
        if (IMPLUS_INIT.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus init");
            if (objects != null && objects.length >= 2 && (objects[0] instanceof String) &&
                    (objects[1] instanceof String)) {
                LoginInfo loginInfo = new LoginInfo((String) objects[0], (String) objects[1], AccountType.B);
                ConfigInfo configInfo = ImSdkHelper.getInstance().buildConfig(activity);
                ImSdk.getInstance().login(activity, loginInfo, configInfo);
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else if (IMPLUS_LOGIN.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus login");
            if (objects != null && objects.length >= 2 && (objects[0] instanceof String) &&
                    (objects[1] instanceof String)) {
                LoginInfo loginInfo = new LoginInfo((String) objects[0], (String) objects[1], AccountType.B);
                ConfigInfo configInfo = ImSdkHelper.getInstance().buildConfig(activity);
                // Traces the attempt, then logs in and connects in that order, passing null as the
                // second connect argument.
                ImTraceLogger.traceLogin(loginInfo);
                ImSdk.getInstance().login(activity, loginInfo, configInfo);
                ImSdk.getInstance().connect(activity, null);
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else if (IMPLUS_LOGOUT.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus logout");
            ImTraceLogger.traceLogout();
            // Disconnects before ending the session; this branch reaches the final return null
            // rather than returning a Boolean.
            ImSdk.getInstance().disconnect();
            ImSdk.getInstance().logoutSession();
        } else if (IMPLUS_CONNECT.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus connect");
            ImTraceLogger.traceConnect();
            ImSdk.getInstance().connect(activity, null);
            return Boolean.TRUE;
        } else if (IMPLUS_DISCONNECT.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus disconnect");
            ImSdk.getInstance().disconnect();
            return Boolean.TRUE;
        } else if (IMPLUS_START_CHAT_B2O.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlus", "implus start chat B2O");
            if (objects != null && objects.length >= 1) {
                // objects[0] is cast unchecked to a map of named chat fields; each field read
                // below becomes null when its key is absent.
                Map<String, Object> bundle = (Map<String, Object>) objects[0];
                Map<String, String> extFields = new HashMap<>();
                if (bundle.containsKey("extParams")) {
                    String extParams = (String) bundle.get("extParams");
                    // extParams is a JSON object string flattened into string values, e.g.
                    // {"a":1,"b":"x"} gives a="1" and b="x". On a parse error the exception is
                    // logged and the chat still opens with any entries added before it.
                    try {
                        JSONObject jsonObject = new JSONObject(extParams);
                        Iterator<String> keys = jsonObject.keys();
                        while(keys.hasNext()){
                            String key = keys.next();
                            extFields.put(key, jsonObject.opt(key).toString());
                        }
                    } catch (Exception e) {
                        L.exception(e);
                    }
                }
                String vendorRefId = bundle.containsKey("vendorRefId") ? (String) bundle.get("vendorRefId") : null;
                String serviceType = bundle.containsKey("serviceType") ? (String) bundle.get("serviceType") : null;
                String threadId = bundle.containsKey("threadId") ? (String) bundle.get("threadId") : null;
                String orderNo = bundle.containsKey("orderNo") ? (String) bundle.get("orderNo") : null;
                String groupTitle = bundle.containsKey("groupTitle") ? (String) bundle.get("groupTitle") : null;
                String pageCode = bundle.containsKey("pageCode") ? (String) bundle.get("pageCode") : null;
                ImSdk.getInstance().startB2OChat(activity, vendorRefId, serviceType, threadId, orderNo, groupTitle, pageCode, extFields);
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else if (IMPLUS_HANDLE_URL.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus handle url");
            //协议统计
            ImTraceLogger.traceProtocol(null, null);

            // Without an initialized SDK no route below is tried and FALSE is returned.
            if(!ImSdk.getInstance().ensureInitialized(activity)){
               LogUtil.e("IMPlusBusObject", "implus sdk not init");
               return Boolean.FALSE;
            }

            // objects[0] must be the Uri; its path picks the route and its query carries the
            // parameters.
            Uri uri = (Uri) objects[0];
            String paramss = uri.getPath();
            if(StringUtils.isEquals(paramss, "/implus_chat")) {
                // Parameters are parsed only for the two chat routes, and are traced together with
                // the path.
                Map<String, String> map = splitQuery(uri.getQuery());
                //协议统计
                ImTraceLogger.traceProtocol(paramss, map);
                String uid = map.get("uid");
                if(!TextUtils.isEmpty(uid)){
                    // uid is lowercased before opening the chat, e.g. uid=AbC opens the single
                    // chat for "abc". An empty or missing uid is logged, and the route still
                    // returns TRUE.
                    uid = StringUtils.toLowerCase(uid);
                    ImSdk.getInstance().startSingleChat(activity, uid);
                }else{
                    LogUtil.e("param uid is null");
                }
                return Boolean.TRUE;
            } else if(StringUtils.isEquals(paramss, "/implus_groupchat")) {
                Map<String, String> map = splitQuery(uri.getQuery());
                //协议统计
                ImTraceLogger.traceProtocol(paramss, map);
                String gid = map.get("gid");
                if(!TextUtils.isEmpty(gid)){
                    // A missing gid skips the call but the route still returns TRUE.
                    ImSdk.getInstance().startGroupChat(activity, gid);
                }
                return Boolean.TRUE;
            } else if(StringUtils.isEquals(paramss, "/implus_notify")){
                //协议统计
                ImTraceLogger.traceProtocol(paramss, null);
                // The notify route is only traced; nothing is opened.
                return Boolean.TRUE;
            } else if(StringUtils.isEquals(paramss, "/implus_conversations")){
                //协议统计
                ImTraceLogger.traceProtocol(paramss, null);
                ImSdk.getInstance().openConversationList(activity);
                return Boolean.TRUE;
            } else if(StringUtils.isEquals(paramss, "/implus_cons_with_back")){
                //协议统计
                ImTraceLogger.traceProtocol(paramss, null);
                ImSdk.getInstance().openConversationListWithBack(activity);
                return Boolean.TRUE;
            } else {
                // Unknown paths return FALSE after only the trace made on entry.
                return Boolean.FALSE;
            }
        } else if (IMPLUS_CON_INDEX.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus conversion index");
            ImTraceLogger.traceIndex();
            // Returns the class itself so the caller can instantiate the conversation-list
            // fragment.
            return VendorConFragment.class;
        } else if (IMPLUS_CHAT_ACTIVITY_INDEX.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus chat index");
            ImTraceLogger.traceIndex();
            return VendorChatActivity.class;
        } else if (IMPLUS_REGISTER_CUSTOM_MSG.equalsIgnoreCase(s)) {
            //注册自定义消息 type, Class, HolderFactory
            LogUtil.d("IMPlusBusObject", "implus register custom message");
            // Needs a String type, a Class and a HolderFactory in that order. With fewer than
            // three arguments FALSE is returned; with wrong types control reaches the final return
            // null.
            if (objects == null || objects.length < 3) {
                return Boolean.FALSE;
            }
            if (objects[0] instanceof String && objects[1] instanceof Class &&
                    objects[2] instanceof HolderFactory) {
                ImSdk.getInstance().registerMessageHandler((String) objects[0], (Class) objects[1], (HolderFactory) objects[2]);
                return Boolean.TRUE;
            }

        } else if (IMPLUS_START_CHAT_B2C.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlusBusObject", "implus start chat b2c");
            if (objects == null || objects.length < 5) {
                return Boolean.FALSE;
            }
            if (objects[0] instanceof String && objects[1] instanceof String && objects[2] instanceof String
                    && objects[3] instanceof String && objects[4] instanceof String) {
                // The five strings are passed in a different order than received: objects[0],
                // objects[2], objects[1], objects[3], then objects[4] fill the non-null positions,
                // with null in the rest. Non-String arguments lead to the final return null.
                ImSdk.getInstance().startB2CChat(activity, (String) objects[0], (String) objects[2], null, (String) objects[1], (String) objects[3], null, null,
                        (String) objects[4], null);
                return Boolean.TRUE;
            }
        } else if (IMPLUS_IS_USER.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlus", "is implus user");
            // True only when the client is initialized and an unfinished conversation is recorded;
            // the second check is skipped when the first is false.
            return IMPlusClient.getInstance().isInitialized() && ConversationRecord.getInstance().hasUnfinishedConversation();

        } else if (IMPLUS_START_SHARE_LIST.equalsIgnoreCase(s)) {
            LogUtil.d("IMPlus", "jump implus share");
            // The outcome goes to the share listener, not to the return value, which is null.
            shareListJump(activity, objects);
        }

        return null;
    }

    /**
     * Expects a CTShareModel at objects[0], a result listener at objects[1] and an optional
     * partner id at objects[2], which is only logged.
     */
    private void shareListJump(Context context, Object[] objects) {
        try {
            CTShareModel shareModel = (CTShareModel)objects[0];
            IMPlusShareModel target = new IMPlusShareModel(shareModel.getTitle(),
                                                      shareModel.getMessage(),
                                                      shareModel.getWebpageUrl(),
                                                      shareModel.getImageUrl());
            CTShareConfig.CTIMShareResultListener iListener = (CTShareConfig.CTIMShareResultListener) objects[1];
            String partnerId = objects.length >= 3 ? (String) objects[2] : "";
            LogUtil.d("IMPlus", "share list partnerID="+partnerId);
            // Title and webpage URL must both be non-empty, while message and image URL may be
            // empty. Success is reported right after shareToChat is called.
            if (!TextUtils.isEmpty(target.getTitle()) && !TextUtils.isEmpty(target.getWebpageUrl())) {
                ImSdk.getInstance().shareToChat(context, target);
                iListener.onIMShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, null);
            } else {
                iListener.onIMShareResultBlock(CTShare.CTShareResult.CTShareResultFail, "title and pageUrl not null");
            }
        } catch (Exception e) {
            // Any exception, such as a wrong argument type or too few arguments, is logged and
            // dropped. When it happens before the listener call, no result is reported.
            LogUtil.e("chat_test", "chatBusObject = "+e.getMessage());
        }
    }

    /**
     * Asynchronous commands and URL jobs are not handled here; URLs reach this object through the
     * handle-URL command in doDataJob instead.
     */
    @Override
    public void doAsyncDataJob(Context activity, String s, AsyncCallResultListener asyncCallResultListener, Object... objects) {

    }

    @Override
    public void doAsyncURLJob(Context activity, String s, AsyncCallResultListener asyncCallResultListener) {

    }

    @Override
    public Object doURLJob(Context activity, String s) {
        return null;
    }

    /**
     * Splits a raw query on "&" and each pair at its first "=", with no further decoding. Pairs
     * without "=" are dropped and a repeated key keeps its last value, e.g.
     * "uid=AB&x&g=1=2&uid=cd" gives {uid=cd, g=1=2}. A null query gives an empty map.
     */
    public Map<String, String> splitQuery(String query) {
        Map<String, String> query_pairs = new HashMap<String, String>();
        if (query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        if(pairs != null && pairs.length > 0) {
            for(int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                int idx = pair.indexOf("=");
                if(idx != -1) {
                    query_pairs.put(pair.substring(0, idx), pair.substring(idx + 1, pair.length()));
                }
            }
        }
        return query_pairs;
    }
    

    @Override
    public void onBundleCreate() {
        // Adds no behaviour beyond the base class.
        super.onBundleCreate();
    }
}
