/*
 * Supplies fallback implementations for each abstract IM bridge helper, one static nested class
 * per helper. A few of them forward to platform services: the event manager goes to CtripEventBus
 * and CtripEventCenter, the UBT helper goes to the UBT logging utilities, the app info helper goes
 * to APPUtil and FoundationContextHolder, and the user manager reads login state from IMSDK. The
 * rest return fixed values such as false, true, null, 0 or a constant list, or do nothing. Two
 * classes hold real logic of their own: the util helper adds a character-stripping input filter to
 * a TextView, and the message center helper builds a notification route with String.format. The
 * classes share no state, so each can be created and used on its own.
 */
package ctrip.android.imbridge;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.imbridge.callback.CTIMDownloadCallback;
import ctrip.android.imbridge.callback.CTIMDrawableLoadCallback;
import ctrip.android.imbridge.callback.CTIMFileUploadCallback;
import ctrip.android.imbridge.callback.CTIMH5BusinessCallback;
import ctrip.android.imbridge.callback.CTIMImageLoadCallback;
import ctrip.android.imbridge.callback.CTIMImagePickCallback;
import ctrip.android.imbridge.callback.CTIMMapCallback;
import ctrip.android.imbridge.callback.CTIMMobileConfigCallback;
import ctrip.android.imbridge.callback.CTIMPermissionCallback;
import ctrip.android.imbridge.callback.CTIMPermissionListener;
import ctrip.android.imbridge.callback.CTIMPlusSelfHelpCallback;
import ctrip.android.imbridge.callback.CTIMRNEventCallback;
import ctrip.android.imbridge.callback.CTIMVoIPCallback;
import ctrip.android.imbridge.callback.CTIMWXStateCallback;
import ctrip.android.imbridge.helper.CTIMAPPInfoHelper;
import ctrip.android.imbridge.helper.CTIMCalenderHelper;
import ctrip.android.imbridge.helper.CTIMEventHelper;
import ctrip.android.imbridge.helper.CTIMFileDownloadHelper;
import ctrip.android.imbridge.helper.CTIMImageDisplayHelper;
import ctrip.android.imbridge.helper.CTIMImagePickHelper;
import ctrip.android.imbridge.helper.CTIMMapHelper;
import ctrip.android.imbridge.helper.CTIMMessageCenterHelper;
import ctrip.android.imbridge.helper.CTIMMobileConfigHelper;
import ctrip.android.imbridge.helper.CTIMNotificationHelper;
import ctrip.android.imbridge.helper.CTIMNotificationViewHelper;
import ctrip.android.imbridge.helper.CTIMPermissionHelper;
import ctrip.android.imbridge.helper.CTIMPlusSelfHelpMenuHelper;
import ctrip.android.imbridge.helper.CTIMUBTHelper;
import ctrip.android.imbridge.helper.CTIMUrlHelper;
import ctrip.android.imbridge.helper.CTIMUserHelper;
import ctrip.android.imbridge.helper.CTIMUtilHelper;
import ctrip.android.imbridge.helper.CTIMVoIPHelper;
import ctrip.android.imbridge.model.ErrorCode;
import ctrip.android.imbridge.model.image.CTIMImageDisplayOption;
import ctrip.android.imbridge.model.image.CTIMImageInfo;
import ctrip.android.imbridge.model.map.MapModel;
import ctrip.android.imbridge.model.mobileconfig.ConfigModel;
import ctrip.android.imbridge.model.selfmenu.MenuDescModel;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.implus.ai.RobotMessageAPI;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.msg.MediaMessageManager;
import ctrip.android.imlib.sdk.utils.APPUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The nested classes are static and keep no fields, so they can be instantiated without an outer
 * instance and in any order.
 */
public class CTIMDefaultHelper {

    /**
     * 默认事件管理器
     */
    public static class DefaultEventManager extends CTIMEventHelper{
        /**
         * This tag is used by every debug log line in the event manager, so all of its calls can
         * be traced under one name.
         */
        private static final String TAG = "ChatHelperEventManager";

        /**
         * The subscriber is handed straight to CtripEventBus, so the same object must later be
         * passed to unregister to stop its deliveries.
         */
        @Override
        public void register(Object subscriber) {
            LogUtils.d(TAG, "register");
            CtripEventBus.register(subscriber);
        }

        @Override
        public void unregister(Object subscriber) {
            LogUtils.d(TAG, "unRegister");
            CtripEventBus.unregister(subscriber);
        }

        @Override
        public void post(Object event) {
            LogUtils.d(TAG, "post");
            CtripEventBus.post(event);
        }

        /**
         * Posting on the UI thread is left entirely to CtripEventBus.postOnUiThread; this class
         * does no thread switching of its own.
         */
        @Override
        public void postOnUiThread(Object event) {
            LogUtils.d(TAG, "postOnUiThread");
            CtripEventBus.postOnUiThread(event);
        }

        @Override
        public boolean registerRNEvent(Object subscriber, final String eventName, final CTIMRNEventCallback callback) {
            LogUtils.d(TAG, "registerRNEvent");
            // The CTIM callback is wrapped in a CtripEventCenter callback, and the boolean result
            // of the event center's register is returned unchanged.
            return CtripEventCenter.getInstance().register(subscriber, eventName, new CtripEventCenter.OnInvokeResponseCallback() {
                @Override
                public void invokeResponseCallback(String name, JSONObject data) {
                    // A null callback is still registered, and the events it receives are simply
                    // dropped here.
                    if (null != callback) {
                        callback.invokeResponseCallback(name, data);
                    }
                }
            });
        }

        @Override
        public void sendRNEventMsg(String type, JSONObject body) {
            LogUtils.d(TAG, "sendRNEventMsg");
            CtripEventCenter.getInstance().sendMessage(type, body);
        }

        /**
         * Unregistering is keyed by the same subscriber and event name pair that registerRNEvent
         * used.
         */
        @Override
        public void unregisterRNEvent(Object subscriber, String eventName) {
            LogUtils.d(TAG, "unregisterRNEvent");
            CtripEventCenter.getInstance().unregister(subscriber, eventName);
        }
    }

    /**
     * Every method here reports the URL as not handled (false), provides no chat fragment (null),
     * or does nothing, so callers must cope with those results.
     */
    public static class DefaultUrlHandler extends CTIMUrlHelper{

        @Override
        public boolean openOrderUrl(String url, String orderExt, String source, int type) {
            return false;
        }

        @Override
        public boolean openUrl(Context context, String url, String title, boolean isShowWebBack, boolean disableShare) {
            return false;
        }

        @Override
        public Fragment handleChatFragment(int bizType, boolean isCSFlow, Object iMParams) {
            return null;
        }

        @Override
        public void callH5BusinessWithCallback(Context context, String method, JSONObject params, CTIMH5BusinessCallback callback) {

        }

        @Override
        public void share(Context activity, String title, String content, String jumpUrl, String imageUrl, String iconName, String otherParams) {

        }
    }

    /**
     * Apart from checkLoginStatus, this manager reports fixed defaults: no login info, not logged
     * out, no auth string and user level 0.
     */
    public static class DefaultUserManager extends CTIMUserHelper{

        @Override
        public void checkWXState(CTIMWXStateCallback callback) {

        }

        @Override
        public IMLoginInfo getLoginInfo() {
            return null;
        }

        @Override
        public boolean isUserLogOut() {
            return false;
        }

        @Override
        public void jumpToLogin(Activity context) {

        }

        @Override
        public void bindWeChat(Activity activity, boolean isFromMessageView, boolean closePage) {

        }

        @Override
        public void processSideBar(Activity activity) {

        }

        @Override
        public String getSAuth() {
            return null;
        }

        @Override
        public void logoutAPP(Context context, String failDetail) {

        }

        @Override
        public int getUserLevel() {
            return 0;
        }

        @Override
        public void checkLoginStatus(IMResultCallBack<Boolean> callback) {
            // The login service is queried before the callback is checked, so the lookup happens
            // even when the callback is null.
            boolean isLogin = IMSDK.getService(IMLoginService.class).isLogined();
            if (null != callback) {
                // The callback is invoked synchronously with SUCCESS, the login flag as data, and
                // null as the third argument.
                callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, isLogin, null);
            }
        }

        @Override
        public void checkRealName(Context context, IMResultCallBack callback) {

        }

        @Override
        public boolean gotoPersonDetail(Context context, int bizType, String serviceID, String userID, String serviceTag) {
            return false;
        }
    }

    /**
     * Each logging call is forwarded unchanged to a UBT utility. logMonitor goes through
     * UBTLogPrivateUtil, and logPrivateTrace calls UBTMobileAgent directly.
     */
    public static class DefaultUBTUtil extends CTIMUBTHelper{

        @Override
        public void logCode(String key, Map<String, Object> map) {
            UBTLogUtil.logAction(key, map);
        }

        @Override
        public void logDevTrace(String key, Map<String, ?> map) {
            UBTLogUtil.logDevTrace(key, map);
        }

        @Override
        public void logMonitor(String key, Double value, Map<String, ?> map) {
            UBTLogPrivateUtil.logMonitor(key, value, map);
        }

        @Override
        public void logPrivateTrace(String key, Map<String, String> map) {
            // Any exception thrown by privateTrace is swallowed, so a logging failure never
            // reaches the caller. The third argument is passed as null.
            try {
                UBTMobileAgent.getInstance().privateTrace(key, map, null);
            } catch (Exception e) {
                //ignore
            }
        }

        @Override
        public void logTrace(String key, Map<String, ?> map) {
            UBTLogUtil.logTrace(key, map);
        }

        @Override
        public void logMetrics(String key, Double value, Map<String, ?> map) {
            UBTLogUtil.logMetric(key, value, map);
        }
    }

    /**
     * Version name and application context come from APPUtil and FoundationContextHolder; the
     * other answers are constants or echo their input.
     */
    public static class DefaultAPPInfo extends CTIMAPPInfoHelper{

        @Override
        public String getVersionName(Context context) {
            return APPUtil.getVersionName(context);
        }

        @Override
        public Context getApplicationContext() {
            return FoundationContextHolder.getApplication();
        }

        @Override
        public List<Integer> getIbuBizTypes() {
            // Arrays.asList returns a fixed-size list, so a caller that tries to add or remove IDs
            // gets an UnsupportedOperationException.
            return Arrays.asList(116, 1321, 1322, 1323, 1324, 1336, 1337, 1344, 1488, 1494, 1495);
        }

        @Override
        public boolean noNeedInsertCov(String url) {
            return false;
        }

        @Override
        public boolean isAPPForeground(Context context) {
            return false;
        }

        /**
         * Both currentHttpVersion and currentSourceID return their argument unchanged, so the
         * caller's value is used as is.
         */
        @Override
        public String currentHttpVersion(String apiVersion) {
            return apiVersion;
        }

        @Override
        public String getClientID() {
            return null;
        }

        @Override
        public String currentSourceID(String sourceID) {
            return sourceID;
        }

        @Override
        public boolean useNewIMList() {
            return true;
        }

        /**
         * The locale name is a fixed Chinese-language label and does not depend on the device
         * locale.
         */
        @Override
        public String getLocaleName() {
            return "中文";
        }

        @Override
        public void jumpToAPPDetail() {
        }

        @Override
        public boolean isAPPNotifyEnabled() {
            return true;
        }
    }

    /**
     * Permission requests do nothing, so neither the callback nor the listener is ever called, and
     * hasSelfPermissions reports false.
     */
    public static class DefaultPermissionHelper extends CTIMPermissionHelper{

        @Override
        public void requestPermissions(Activity activity, int requestCode, String... permissions) {

        }

        @Override
        public void requestPermissions(Activity activity, int requestCode, String[] permissions, boolean lazy, final CTIMPermissionCallback callback) {

        }

        @Override
        public void checkAndRequestPermissions(Activity activity, int requestCode, CTIMPermissionListener listener, String... permissions) {

        }

        @Override
        public boolean hasSelfPermissions(Context context, String... permissions) {
            return false;
        }
    }

    public static class DefaultIMUtilHelper extends CTIMUtilHelper{

        /**
         * A null TextView is ignored. Otherwise a filter is added that strips the characters in
         * the pattern below, while any filters already on the view are kept.
         */
        @Override
        public void addSpecialTextFilter(TextView textView) {
            if (null == textView) {
                return;
            }

            // Under the InputFilter contract, returning null accepts the typed text as is, and
            // returning a string replaces the source range with that string.
            InputFilter inputFilter = new InputFilter() {
                /**
                 * 过滤特殊字符
                 */
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // 正则表达式，可单独过滤
                    Pattern special = Pattern.compile("[\u0736\u0737]");
                    // find() is used only to decide whether stripping is needed; a fresh matcher
                    // then does the replaceAll, so any spans on the source are lost.
                    Matcher m = special.matcher(source);
                    if (m.find()) {
                        // 将特殊字符过滤
                        String str = special.matcher(source).replaceAll("");
                        // If one matched character is typed between "a" and "b", this returns
                        // "ab", and the edit inserts "ab" in place of the three characters.
                        return str;
                    } else {
                        return null;
                    }
                }
            };
            // The existing filters are copied and the new one is appended last, so it runs after
            // the view's current filters.
            InputFilter[] oldFilters = textView.getFilters();
            if (null != oldFilters && oldFilters.length > 0) {
                // The placeholder array is overwritten, because the list holds at least the new
                // filter by this point.
                InputFilter[] filters = new InputFilter[]{};
                List<InputFilter> filterList = new LinkedList<InputFilter>();
                Collections.addAll(filterList, oldFilters);
                filterList.add(inputFilter);
                if (!filterList.isEmpty()) {
                    filters = filterList.toArray(new InputFilter[filterList.size()]);
                }
                textView.setFilters(filters);
            } else {
                // With no previous filters, the new filter becomes the only one. Calling this
                // method again on the same view adds a second copy rather than replacing the
                // first.
                textView.setFilters(new InputFilter[]{inputFilter});
            }
        }
    }

    /**
     * No call is ever placed, and every status query answers false: not calling, not in a group
     * call, VoIP unsupported.
     */
    public static class DefaultVoIPCaller extends CTIMVoIPHelper{

        @Override
        public void makeCallOnGroupChat(Activity activity, String groupId, String groupName, String groupHead,
                                        CTIMVoIPCallback callback) {

        }

        @Override
        public void makeCallOnChat(Activity activity, String toUserId, String nickName, String headUrl,
                                   String toToken, CTIMVoIPCallback callback) {

        }

        @Override
        public void makePhoneCall(Activity activity, String phoneNum) {

        }

        @Override
        public boolean isP2PCalling(Context context) {
            return false;
        }

        @Override
        public boolean isGroupCalling(Context context, String groupId) {
            return false;
        }

        @Override
        public boolean isSupportVoIP(Context context) {
            return false;
        }
    }

    public static class DefaultSelfMenuHelper extends CTIMPlusSelfHelpMenuHelper{

        @Override
        public void getMenuModel(int imSessionId, CTIMPlusSelfHelpCallback<MenuDescModel> callback) {
            // The menu request fails at once, on the caller's thread, with ErrorCode.FAILED and a
            // null model; a null callback makes this a no-op.
            if (callback != null) {
                callback.onResult(ErrorCode.FAILED, null);
            }
        }
    }

    /**
     * Choosing and showing a location do nothing, and the map callback is never invoked.
     */
    public static class DefaultMapHelper extends CTIMMapHelper{

        @Override
        public void chooseLocation(Context context, CTIMMapCallback callback) {

        }

        @Override
        public void showLocation(Context context, MapModel mapModel) {

        }
    }

    /**
     * No config is available: the synchronous lookup returns null, and the "when ready" variant
     * never calls its callback.
     */
    public static class DefaultConfigHelper extends CTIMMobileConfigHelper{

        @Override
        public ConfigModel getMobileConfigModelByCategory(String category) {
            return null;
        }

        @Override
        public void getMobileConfigModelByCategoryWhenReady(String category, CTIMMobileConfigCallback callback) {

        }
    }

    public static class DefaultNotificationManager extends CTIMNotificationHelper{

        /**
         * Every notification is allowed whatever the arguments, yet posting and cancelling
         * notifications do nothing.
         */
        @Override
        public boolean isAllowNotification(Context context, String sessionId, boolean isAllMuted, boolean isSeesionServiceChatByJson, boolean isSessionMuted,
                                           IMMessageContent content, String token, boolean isCurrentClientId) {
            return true;
        }

        @Override
        public void notificationChatMessage(Context context, IMMessage message, String alertTitle, String token,
                                            boolean isDisTurb, String tokenNickName, String headUrl) {

        }

        @Override
        public void cancelNotification(Context context, String token) {

        }

        @Override
        public void cancelAll(Context context) {

        }
    }

    /**
     * Caching is off and the V4 list is disabled, so no request flags or experiment code are
     * returned, and delete and mark-read requests are ignored.
     */
    public static class DefaultMessageCenterHelper extends CTIMMessageCenterHelper{

        @Override
        public boolean needCache() {
            return false;
        }

        @Override
        public JSONArray getCachedRequestFlag() {
            return null;
        }

        @Override
        public boolean useListV4() {
            return false;
        }

        @Override
        public String getListV4ExpCode() {
            return null;
        }

        @Override
        public void deleteByServiceId(long serviceId) {

        }

        @Override
        public void markReadByServiceId(long serviceId, String typeId, long unReadCount) {

        }

        @Override
        public String getNotifyUrl(String typeId, String typeName, String clientId, String hotelId, int unReadCount) {
            // The route and the query template are joined first, and the combined string then
            // serves as the format pattern for the four arguments.
            StringBuilder notificationUrl = new StringBuilder();
            // Arguments fill the placeholders in order. For example, typeId "A", typeName "B",
            // clientId "C" and unReadCount 3 give
            // "&currentTypeID=A&currentMsgID=B&currentMsgPostTime=C&unReadCount=3".
            notificationUrl.append("/rn_message/_crn_config?CRNModuleName=RNMessage&CRNType=1&initialPage=MessageList");
            notificationUrl.append("&currentTypeID=%s&currentMsgID=%s&currentMsgPostTime=%s&unReadCount=%d");
            // Any null typeId, typeName or clientId appears as the literal text "null", because %s
            // formats null that way.
            return String.format(notificationUrl.toString(),
                    typeId,
                    typeName,
                    clientId,
                    unReadCount);
        }
    }

    /**
     * No notification view is provided, so callers receive null, and the resume and pause hooks do
     * nothing.
     */
    public static class DefaultNotificationHelper extends CTIMNotificationViewHelper{

        @Override
        public View getNotificationView(Context context, String url) {
            return null;
        }

        @Override
        public void onResume(View view) {

        }

        @Override
        public void onPause(View view) {

        }
    }

    /**
     * Adding and removing calendar events return null results, and existence checks report false,
     * so no calendar is touched.
     */
    public static class DefaultCalenderHelper extends CTIMCalenderHelper{

        @Override
        public JSONObject addCalendarEvent(Context context, String title, String description, String location,
                                           long startTime, long endTime, boolean allDay, int reminderMinutes) {
            return null;
        }

        @Override
        public boolean isCalendarEventExist(Context context, String title, long startTime, long endTime) {
            return false;
        }

        @Override
        public JSONObject removeCalendarEvent(Context context, String title, long startTime, long endTime) {
            return null;
        }
    }

    /**
     * Nothing is downloaded, and the download callback is never called. generateFilePath returns
     * null, and isFileDownloading reports false.
     */
    public static class DefaultFileLoader extends CTIMFileDownloadHelper{

        @Override
        public boolean isFileDownloading(String filePath) {
            return false;
        }

        @Override
        public String generateFilePath(String fileKey, String filePath, boolean canNotCache) {
            return null;
        }

        @Override
        public void downloadFile(String fileUrl, String filePath, long waitMs, boolean needLoading, CTIMDownloadCallback callback) {

        }

        @Override
        public void cancelFileDownload(String fileKey) {
        }
    }

    /**
     * No image is loaded or cached: both load callbacks are never invoked, disk-cache checks
     * report false, and cache file lookups return null.
     */
    public static class DefaultImageLoader extends CTIMImageDisplayHelper{

        @Override
        public void displayImage(CTIMImageDisplayOption imgDisplayOption, CTIMDrawableLoadCallback drawableLoadCallback) {

        }

        @Override
        public boolean isInDiskCache(String imgUrl) {
            return false;
        }

        @Override
        public File getFileFromCache(String imgUrl) {
            return null;
        }

        @Override
        public void resumeLoad() {

        }

        @Override
        public void pauseLoad() {

        }

        @Override
        public void loadBitmap(CTIMImageDisplayOption imgDisplayOption, final CTIMImageLoadCallback imageLoadCallback) {

        }
    }

    /**
     * Picking, showing and uploading all do nothing, so none of the pick, upload or send callbacks
     * is ever called.
     */
    public static class DefaultImagePicker extends CTIMImagePickHelper{

        @Override
        public void pickFromAlbum(Activity activity, int maxImgCount, int requestCode, CTIMImagePickCallback callback) {

        }

        @Override
        public void pickFromCamera(Activity activity, CTIMImagePickCallback callback) {

        }

        @Override
        public void takeVideo(Activity activity, CTIMImagePickCallback callback) {

        }

        @Override
        public void showImages(Activity activity, List<CTIMImageInfo> imageInfos, int showIndex, Map imageOptionMap) {

        }

        @Override
        public void uploadImage(List<String> imagePaths, String fileType, CTIMFileUploadCallback uploadCallback) {

        }

        @Override
        public void uploadVideo(IMMessage imMessage, MediaMessageManager.MediaModel mediaModel, RobotMessageAPI.RobotMessageRequest messageRequest,
                                IMSendMessageCallBack callBack) {

        }
    }
}
