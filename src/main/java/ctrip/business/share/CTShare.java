/*
 * Runs a share from a panel tap or a direct call through to the chosen channel. doCommonShare and
 * doCustomShare show the panel and route a tap to startShare, while doOneShare may first ask for
 * confirmation and then goes through checkPrivacyThenShare and shareWithWxCheck to startShare.
 * startShare stores the type, model, listener and IM id in fields and gives the model the handler.
 * When a DOWNLOAD_ code reaches that handler, shareByType reads those fields and dispatches to the
 * channel. The static dictionary and shareStartTime are shared by all instances and by the privacy
 * callback, so each entry method resets its keys before logging.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import qq.QQConfig;
import wechat.WeChatConfig;
import ctrip.android.basecupui.blocktoast.BlockToastManager;
import ctrip.business.share.content.ShareTemplateConverter;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.business.systemshare.CTSystemShare;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTShare {
    /**
     * 分享结果
     */
    public enum CTShareResult {
        CTShareResultNone(0),//没有分享结果
        CTShareResultSuccess(1), // 分享成功
        CTShareResultFail(2), // 分享失败
        CTShareResultParamError(3), // 参数不对
        CTShareResultCancel(4), // 分享取消

        ;
        /**
         * Numeric code returned by getValue, from 0 for None up to 4 for Cancel, following the
         * declaration order.
         */
        private int value;

        CTShareResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 分享类型
     */
    public enum CTShareType {
        /**
         * Each value except None is a distinct power of two, so several can be OR-ed into the
         * itemTypes mask that showShareDialog tests. The name is the key getShareTypeByName
         * matches and the string written to the logs.
         */
        CTShareTypeNone("None", 0),
        CTShareTypeCustom("CustomList", 8192),           // 自定义分享类型
        CTShareTypeBuildPic("BigImg", 4096),         // 大图分享
        CTShareTypeWeixinFriend("WeixinFriend", 1),
        CTShareTypeWeixinCircle("WeixinCircle", 2),
        CTShareTypeQQ("QQ", 8),
        CTShareTypeQQZone("QQZone", 16),
        CTShareTypeSinaWeibo("SinaWeibo", 4), //分享到微博
        CTShareTypeWeiboSuperGroup("WeiboSuperGroup", 32768),  //分享到微博超话
        CTShareTypeIMFriend("IM", 1024),//IM好友类型
        CTShareTypeEmail("Email", 64),
        CTShareTypeSMS("SMS", 32),
        CTShareTypeCopy("Copy", 128),
        CTShareTypeOSMore("OSMore", 256),  // 原生自带的更多，而非业务这边定义的"更多"
        CTShareTypeCancel("Cancel", 512),   //点击取消
        CTShareTypeIMDetail("IMList", 2048),//IM转发，进入转发列表
        CTShareTypeTemplate("Template", 16384),       // 通用的分享模板类型

        ;
        private String name;
        private int value;

        CTShareType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Package-private accessor used by doOneShare to pass the raw name to the third-app
         * dialog. It returns for example "BigImg", not the "BuildPic" form written to the log.
         */
        static String getTypeName(CTShareType shareType) {
            return shareType.name;
        }

        /**
         * Linear, case-insensitive scan over name. For example "qqzone" returns CTShareTypeQQZone,
         * while null or an unknown name returns CTShareTypeNone rather than null.
         */
        public static CTShareType getShareTypeByName(String shareTypeName) {
            CTShareType[] values = CTShareType.values();
            for (CTShareType item : values) {
                if (item.getName().equalsIgnoreCase(shareTypeName)) {
                    return item;
                }
            }
            return CTShareTypeNone;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 分享事件回调
     */
    public interface CTShareResultListener {
        /**
         * shareType here can differ from the selected type: IM detail shares report
         * CTShareTypeIMFriend, and a panel cancel reports CTShareTypeCancel.
         */
        void onShareResultBlock(CTShareResult shareResult, CTShareType shareType, String shareErrorMsg);
    }


    public interface ShareItemSelectListener {
        void onViewSelected(View view);

        void onTypeSelected(CTShareType shareType, Map dictionary);
    }

    public interface ShareCancelListener {
        void onCancel();
    }

    public interface TopRightClickListener {
        void onTopRightClick(String tipoff);
    }

    public interface ShareClickListener {
        void onShareClick(CTShareType item);
    }

    /**
     * Called only after an icon is chosen, so the content can depend on the type. A null return
     * makes startShare show a toast and stop.
     */
    public interface CTShareDataSourceListener {
        CTShareModel getShareModel(CTShareType shareType);
    }


    /**
     * 保存外部传递的上下文
     */
    private Context context;
    /**
     * 保存外部传递的当前businessCode
     */
    private String businessCode;
    /**
     * 当前最新的分享类型
     */
    private CTShare.CTShareType shareType;

    /**
     * 最新的分享数据对象
     */
    private CTShareModel shareModel;
    /**
     * 当前点击的IM的IMID
     */
    private String imId;
    /**
     * 分享结果监听对象
     */
    private CTShare.CTShareResultListener resultListener;

    /**
     * 分享开始时间
     */
    public static long shareStartTime = 0;

    /**
     * 保存分享初始化日志的值
     */
    public static HashMap<String, String> dictionary = new HashMap<>();

    /**
     * Codes read from msg.arg1 by handler. All three lead to shareByType, so the share still
     * proceeds after a failed or skipped download.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAIL = 2;
    public static final int DOWNLOAD_NOT = 3;

    /**
     * 当前点击的分享自定义分享标题
     */
    private CTShareCustomItem customItem = new CTShareCustomItem();

    //模板分享数据对象
    private ArrayList<CTShareTemplateItem> templateItems;

    /**
     * 自定义分享渠道列表
     */
    private ArrayList<CTShareCustomItem> customItems;
    /**
     * 当前点击的分享模板标题数据对象
     */
    private CTShareTemplateItem templateItem = new CTShareTemplateItem();

    //模板分享相关
    public interface TemplateItemClickListener {
    }

    public void setShareTemplateItemClickListener(TemplateItemClickListener listener) {
    }

    //自定义分享相关
    public interface CustomItemClickListener {
    }

    public void setCustItemClickListener(CustomItemClickListener listener) {
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    /**
     * Logged under clientId by every entry method; it is null until setClientID is called.
     */
    private String clientID;

    /**
     * 设置插入的自定义渠道列表
     */
    public void setCustomShare(ArrayList<CTShareCustomItem> customShare) {
        // The list reaches the panel only when itemTypes has the CTShareTypeCustom bit and the
        // list is non-empty.
        this.customItems = customShare;
    }

    /**
     * 设置模板分享数据
     */
    public void setTemplatesData(ArrayList<CTShareTemplateItem> templateItems) {
        // The list reaches the panel, after ShareTemplateConverter.convert, only when itemTypes
        // has the CTShareTypeTemplate bit and the list is not empty.
        this.templateItems = templateItems;
    }

    //设置分享点击事件回调
    private CTShare.ShareClickListener shareClickListener;

    /**
     * Notified at the end of every shareByType run, including types its switch does nothing for.
     */
    public void setShareClickListener(CTShare.ShareClickListener listener) {
        this.shareClickListener = listener;
    }

    //右上角按钮点击事件
    private CTShare.TopRightClickListener topRightClickListener;
    //包含的数据对象
    private CTTopRightModel topRightModel;

    /**
     * An empty or null str keeps any earlier topRightModel. A non-null model makes the entry
     * methods log tipoff=1, and it is passed to the panel.
     */
    public void setTopRightClickListener(String str, CTShare.TopRightClickListener listener) {
        if (!StringUtil.emptyOrNull(str)) {
            topRightModel = JsonUtils.parse(str, CTTopRightModel.class);
        }
        this.topRightClickListener = listener;
    }


    private CTShareMeta shareMeta;

    /**
     * 设置分享的其他配置
     *
     * @param shareMeta
     */
    public void setShareMeta(CTShareMeta shareMeta) {
        // A meta whose customActivity is set makes the panel entry methods log event=1. The whole
        // meta goes to the panel under CT_Share_Meta_key.
        this.shareMeta = shareMeta;
    }

    /**
     * 包含的数据对象
     */
    private CTSharePromoModel promoModel;

    /**
     * 初始化方法
     *
     * @param context
     * @param businessCode
     */
    public CTShare(Context context, String businessCode) {
        // context must be set before checkShareConfig and loadAppMetaData use it, and businessCode
        // before getPromoModel matches against it. The handler field is built before this body
        // runs and binds to the current thread's Looper, so construction needs a thread that has
        // one.
        this.context = context;
        this.businessCode = businessCode;
        // 检查分享AppId的配置源配置情况
        checkShareConfig();
        // 检查和创建分享图片的保存目录
        CTUtil.mkShareDir(context);
        // 获取app的meta信息，获取各个分享渠道的appId
        loadAppMetaData();
        //包含的数据对象
        promoModel = getPromoModel();

    }

    /**
     * Keys of the shared static dictionary that is sent with each log call.
     */
    private final String businessCodeKey = "businessCode";
    private final String clientIdKey = "clientId";
    private final String guidKey = "s_guid";
    private final String shareTypeKey = "shareType";
    private final String shareTitleKey = "shareTitle";
    private final String shareMessageKey = "shareMessage";
    private final String shareImageUrlKey = "shareImageUrl";
    private final String buCustomUrlKey = "buCustomUrl";
    private final String shareWebpageUrlKey = "shareWebpageUrl";
    private final String miniProgramIdKey = "miniProgramId";
    private final String miniProgramPathKey = "miniProgramPath";
    private final String shareMethodKey = "shareMethod";
    private final String tipoffKey = "tipoff";
    private final String ttypeKey = "ttype";

    /**
     * startShare hands this handler to the model. Any of the three DOWNLOAD_ codes in arg1 runs
     * shareByType on this handler's thread; other arg1 values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case DOWNLOAD_SUCCESS://图片下载成功
                case DOWNLOAD_FAIL://下载失败
                case DOWNLOAD_NOT://没有设置下载
                    CTShare.this.shareByType();
                    break;
            }
        }
    };

    /**
     * Static accessors that let package classes such as PrivacyDialogCallback reach private
     * members.
     */
    static Context getContext(CTShare share) {
        return share.context;
    }

    static void delegateWxCheckShare(CTShare share, CTShareModel model, CTShareType type,
                                     CTShareResultListener listener, boolean isDirect) {
        share.shareWithWxCheck(model, type, listener, isDirect);
    }

    /**
     * Returns the first Prolist entry whose businesscode list contains this businessCode. It
     * returns null when nothing matches, the array is missing or empty, or anything throws. A
     * missing proId or image key makes getString throw, which ends the whole loop, so the result
     * is null rather than a partial model.
     */
    public CTSharePromoModel getPromoModel() {
        try {
            CTShareConfig.IShareConfigSource shareConfig = CTShareConfig.getInstance().getShareConfigSource();
            JSONObject mobileConfig = shareConfig.getPromoFromMobileConfig();
            JSONArray dataArray = mobileConfig.optJSONArray("Prolist");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dicData = dataArray.getJSONObject(i);
                    CTSharePromoModel model = new CTSharePromoModel();
                    model.bizCodeList = model.getBizCodesList(dicData.getString("businesscode"));
                    if (model.bizCodeList != null && model.bizCodeList.contains(businessCode)) {
                        //获取此业务所属的content描述，可以展示在分享面板
                        model.promoID = dicData.getString("proId");
                        model.shareLayerImg = dicData.getString("SharelayerImg");
                        model.shareBoxImg = dicData.getString("ShareboxImg");
                        model.shareBoxNote = dicData.getString("ShareboxNote");
                        return model;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查分享AppId的配置源配置情况
     */
    private void checkShareConfig() {
        // 检查分享AppId的配置源配置情况
        if (CTShareConfig.getInstance().getShareConfigSource() == null) {
            // Only shows a toast; construction continues without a config source.
            CTUtil.showToast(context, "\u5206\u4eab\u672a\u521d\u59cb\u5316");
        }
    }

    // 去掉meta值开头的"metaPrefix"前缀
    private String removeMetaPrefix(String value) {
        // replace removes every occurrence, not only the leading one. For example "metaPrefix123"
        // becomes "123", and null is returned unchanged.
        return value != null && value.startsWith("metaPrefix") ? value.replace("metaPrefix", "") : value;
    }

    /**
     * 获取app的meta信息，获取各个分享渠道的appId
     */
    private void loadAppMetaData() {
        // Overwrites static app id fields of the channel config classes on every construction.
        // Only NameNotFoundException is caught; any other exception thrown here leaves the
        // constructor.
        try {
            ApplicationInfo appInfo = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            //微信，QQ，新浪微博的appId
            WeChatConfig.appId = new String(EncodeUtil.Decode(Base64.decode(appInfo.metaData.getString("WX_APP_ID"), Base64.NO_WRAP)));
            QQConfig.appId = removeMetaPrefix(appInfo.metaData.getString("QQ_APP_ID"));
            QQConfig.appKey = appInfo.metaData.getString("QQ_APP_KEY");
            WBSinaAuth.CONSUMER_KEY = removeMetaPrefix(appInfo.metaData.getString("XLWB_APP_ID"));
            WBSinaAuth.REDIRECTURL = appInfo.metaData.getString("XLWB_APP_REDIRECT_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while the SDK privacy-restricted mode is on and the type is Sina Weibo, Weibo
     * super group, QQ or QQZone. Weixin and every other type never need the privacy dialog.
     */
    private static boolean isPrivacyRestrictedType(CTShareType type) {
        if (!CTUtil.isPrivacyRestrictedModeForShareSDK()) {
            return false;
        }
        return type == CTShareType.CTShareTypeSinaWeibo
                || type == CTShareType.CTShareTypeWeiboSuperGroup
                || type == CTShareType.CTShareTypeQQ
                || type == CTShareType.CTShareTypeQQZone;
    }

    /**
     * Without a base info provider, or for an unrestricted type, this goes straight to
     * shareWithWxCheck on the caller's thread. Otherwise PrivacyDialogRunnable shows the privacy
     * dialog on the UI thread, and only its positive button continues the share. skipToast becomes
     * shareWithWxCheck's isDirect.
     */
    private void checkPrivacyThenShare(CTShareModel model, CTShareType type, CTShareResultListener listener, boolean skipToast) {
        if (FoundationLibConfig.getBaseInfoProvider() == null || !isPrivacyRestrictedType(type)) {
            shareWithWxCheck(model, type, listener, skipToast);
            return;
        }
        ThreadUtils.runOnUiThread(new PrivacyDialogRunnable(this, model, type, listener, skipToast));
    }

    /**
     * C系统一般分享框的业务分享逻辑，方便各个业务接入CTShare分享重构模块
     *
     * @param commonShareInfo：分享的数据对象
     * @param listener:                   分享结果的回调
     */

    public void doCommonShare(final CTShareModel commonShareInfo, CTShareResultListener listener) {
        // Resets the start time and clears keys an earlier share may have left in the shared
        // dictionary, so this share's init log starts fresh.
        shareStartTime = System.currentTimeMillis();
        dictionary.put(businessCodeKey, this.businessCode);
        dictionary.put(clientIdKey, getClientID());
        dictionary.put(shareMethodKey, "doCommonShare");
        dictionary.remove("event");
        dictionary.remove(shareTypeKey);
        dictionary.remove(tipoffKey);
        dictionary.remove(ttypeKey);
        // tipoff and event record which optional panel parts are present.
        if (topRightModel != null) {
            dictionary.put(tipoffKey, "1");
        }
        if (shareMeta != null && shareMeta.customActivity != null) {
            dictionary.put("event", "1");
        }

        CTShareLogUtil.shareInitLog(dictionary, this.templateItems);

        // The panel gets commonShareInfo so a cancel can log its guid. It also gets itemTypes 0,
        // so no custom or template items are added even if they were set.
        showShareDialog(new ShareItemSelectListener() {
            @Override
            public void onViewSelected(View view) {
                // Icons carry their type and IM id as view tags. A view without a type tag becomes
                // CTShareTypeNone, which shareByType's switch skips.
                CTShareType selectedType = (CTShareType) (view.getTag(R.id.share_type) != null ? view.getTag(R.id.share_type) : CTShareType.CTShareTypeNone);
                String selectedImId = (String) (view.getTag(R.id.share_im_id) != null ? view.getTag(R.id.share_im_id) : "");
                // Panel taps pass isDirect false, so startShare logs a click rather than a
                // one-share entry. The same model is used for whichever type is tapped.
                startShare(selectedType, commonShareInfo, listener, selectedImId, false);
            }

            @Override
            public void onTypeSelected(CTShareType shareType, Map dictionary) {
            }
        }, commonShareInfo, listener, 0);
    }

    /**
     * 判断该分享类型的分享按钮是否可展示
     */
    public boolean isThirdAppInstallWithShareType(CTShareType type) {
        return CTShareUtil.getInstance().isShowShareBtWithShareType(type);
    }

    /**
     * Called with isDirect true when the caller already confirmed through doOneShare's third-app
     * dialog. That suppresses the open-Weixin prompt.
     */
    private void shareWithWxCheck(final CTShareModel shareInfo, final CTShareType shareType,
                                  final CTShareResultListener listener, final boolean isDirect) {
        // The prompt appears only for Weixin types, when the model asks for it and isDirect is
        // false. If Weixin is not installed, a toast is shown and the share ends without calling
        // listener. Otherwise startShare waits until the block toast is dismissed.
        if (shareInfo != null && shareInfo.isShowOpenThirdToast() && !isDirect && (shareType == CTShareType.CTShareTypeWeixinCircle
                || shareType == CTShareType.CTShareTypeWeixinFriend)) {
            if (!CTShareUtil.getInstance().isWXAppInstalled()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTUtil.showToast(getContext(CTShare.this), "\u672a\u5b89\u88c5\u5fae\u4fe1");
                    }
                });
                return;
            }
            BlockToastManager.showBlockToast(context, CTUtil.getOpenWXToastText(),
                    new BlockToastManager.OnBlockToastStatusListener() {
                        @Override
                        public void onDismiss() {
                            startShare(shareType, shareInfo, listener, "", true);
                        }
                    });
        } else {
            // startShare is always called with isDirect true from this method, so these shares log
            // through shareInitOneLog.
            startShare(shareType, shareInfo, listener, "", true);
        }
    }

    /**
     * 自定义分享的时候需要用户传入指定的结构
     *
     * @param dataSourceListener 回调给用户当前点击图标的shareModel，也就是分享内容
     * @param listener           用户自定义分享之后的点击结果回调
     */
    public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener listener) {
        // itemTypes 0 means the panel gets neither custom nor template items.
        doCustomShare(dataSourceListener, listener, 0);
    }

    /**
     * @param dataSourceListener
     * @param listener
     * @param itemTypes          支持的分享图标类型
     */

    public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener listener, int itemTypes) {
        // Same reset of the shared log keys as doCommonShare, with shareMethod set to
        // doCustomShare.
        shareStartTime = System.currentTimeMillis();
        dictionary.put(businessCodeKey, this.businessCode);
        dictionary.put(clientIdKey, getClientID());
        dictionary.put(shareMethodKey, "doCustomShare");
        dictionary.remove("event");
        dictionary.remove(shareTypeKey);
        dictionary.remove(tipoffKey);
        dictionary.remove(ttypeKey);
        if (topRightModel != null) {
            dictionary.put(tipoffKey, "1");
        }
        if (shareMeta != null && shareMeta.customActivity != null) {
            dictionary.put("event", "1");
        }

        CTShareLogUtil.shareInitLog(dictionary, this.templateItems);


        // The model is null here because models exist only per tapped type. A panel cancel from
        // this method therefore logs no guid.
        showShareDialog(new ShareItemSelectListener() {
            @Override
            public void onViewSelected(View view) {
                CTShareType selectedType = (CTShareType) (view.getTag(R.id.share_type) != null ? view.getTag(R.id.share_type) : CTShareType.CTShareTypeNone);
                String selectedImId = (String) (view.getTag(R.id.share_im_id) != null ? view.getTag(R.id.share_im_id) : "");
                //记录自定义item标签的数据
                customItem.customType = (String) (view.getTag(R.id.share_custom_item_type) != null ? view.getTag(R.id.share_custom_item_type) : "");
                // customItem is overwritten on each tap, with empty strings for missing tags.
                // startShare logs customLink, and shareByType's Custom case opens it.
                customItem.customLink = (String) (view.getTag(R.id.share_custom_item_link) != null ? view.getTag(R.id.share_custom_item_link) : "");
                customItem.customIcon = (String) (view.getTag(R.id.share_custom_item_icon) != null ? view.getTag(R.id.share_custom_item_icon) : "");
                customItem.customTitle = (String) (view.getTag(R.id.share_custom_item_title) != null ? view.getTag(R.id.share_custom_item_title) : "");
                // The model is fetched for the tapped type at tap time. A null model makes
                // startShare show a toast and stop.
                startShare(selectedType, dataSourceListener.getShareModel(selectedType), listener, selectedImId, false);
            }

            @Override
            public void onTypeSelected(CTShareType shareType, Map dictionary) {
                // 用imID、CTShareTemplateItem的key获取IM的ID和模板的数据对象
                String selectedImId = (String) dictionary.get("imID");
                // Without a template item in the map, the earlier templateItem is kept. A template
                // share then logs and opens the last chosen template's type and link.
                CTShareTemplateItem selectedItem = (CTShareTemplateItem) dictionary.get("CTShareTemplateItem");
                if (selectedItem != null) {
                    templateItem = selectedItem;
                }
                startShare(shareType, dataSourceListener.getShareModel(shareType), listener, selectedImId, false);
            }
        }, null, listener, itemTypes);
    }

    /**
     * 展示分享对话框
     *
     * @param selectListener：点击分享图标后的回调
     * @param shareModel：分享的数据对象，取消分享时用于记录日志
     * @param listener：是分享结果的回调（成功，取消，失败）
     */

    private void showShareDialog(CTShare.ShareItemSelectListener selectListener, final CTShareModel shareModel, final CTShareResultListener listener, int itemsTypes) {
        // A null or non-Activity context shows nothing and calls no listener.
        if (context == null || !(context instanceof Activity))
            return;

        final CTShareDialog dialog = new CTShareDialog();
        Bundle paramsBundle = new Bundle();

        // shareTypes bitmask. For example 8192|16384 = 24576 passes both the custom and the
        // template checks below, while 4096 passes neither.
        paramsBundle.putInt("shareTypes", itemsTypes);
        paramsBundle.putSerializable("promoModel", this.promoModel);
        if (topRightModel != null) {
            paramsBundle.putSerializable("topRightModel", topRightModel);
        }

        // Both the bit and a non-empty list are required. A set bit with no items just leaves the
        // key out.
        if ((itemsTypes & CTShareType.CTShareTypeCustom.getValue()) == CTShareType.CTShareTypeCustom.getValue()
                && customItems != null && customItems.size() > 0) {
            paramsBundle.putSerializable("customItems", customItems);
        }

        if ((itemsTypes & CTShareType.CTShareTypeTemplate.getValue()) == CTShareType.CTShareTypeTemplate.getValue()
                && !CTUtil.isEmptyCollection(this.templateItems)) {
            paramsBundle.putSerializable("shareTemplateItems", ShareTemplateConverter.convert(this.templateItems));
        }

        if (shareMeta != null) {
            paramsBundle.putSerializable("CT_Share_Meta_key", shareMeta);
        }

        dialog.setArguments(paramsBundle);

        // A cancel sets shareType to Cancel, clears tipoff and ttype, logs the click and the
        // elapsed time, then reports CTShareResultCancel.
        dialog.setShareCancelButtonClickedListener(new CTShare.ShareCancelListener() {
            @Override
            public void onCancel() {
                dictionary.put(shareTypeKey, CTShareType.CTShareTypeCancel.getName());
                if (shareModel != null)
                    dictionary.put(guidKey, shareModel.getGuid());
                dictionary.remove(tipoffKey);
                dictionary.remove(ttypeKey);
                CTShareLogUtil.shareOperationClickLog(dictionary);
                UBTLogUtil.logMetric("o_bbz_share_cancel", System.currentTimeMillis() - shareStartTime, dictionary);
                listener.onShareResultBlock(CTShareResult.CTShareResultCancel, CTShareType.CTShareTypeCancel, "\u6536\u8d77\u6d6e\u5c42");
            }
        });
        dialog.setTopRightClickListener(new CTShare.TopRightClickListener() {
            @Override
            public void onTopRightClick(String tipoff) {
                if (topRightClickListener != null) {
                    topRightClickListener.onTopRightClick(tipoff);
                }
                // The top-right tap is logged with shareType set to the literal "tipoff".
                dictionary.put(shareTypeKey, tipoffKey);
                CTShareLogUtil.shareOperationClickLog(dictionary);
            }
        });
        // Wraps the caller's listener so the panel is dismissed right after each selection is
        // forwarded.
        dialog.setShareItemButtonSelectedListener(new CTShare.ShareItemSelectListener() {
            @Override
            public void onViewSelected(View view) {
                selectListener.onViewSelected(view);
                dialog.dismiss();
            }

            @Override
            public void onTypeSelected(CTShareType shareType, Map dictionary) {
                selectListener.onTypeSelected(shareType, dictionary);
                dialog.dismiss();
            }
        });
        FragmentTransaction mFragTransaction = ((Activity) context).getFragmentManager().beginTransaction();
        // An earlier panel under the same tag is removed in the same transaction before the new
        // one is shown.
        Fragment fragment = ((Activity) context).getFragmentManager().findFragmentByTag("ShareDialog");
        if (fragment != null)
            mFragTransaction.remove(fragment);
        // An IllegalStateException while showing is printed and ignored, leaving no panel and no
        // callback.
        try {
            dialog.show(mFragTransaction, "ShareDialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动分享
     *
     * @param shareInfo
     */
    private void startShare(CTShare.CTShareType shareType, CTShareModel shareInfo, final CTShareResultListener listener, String detailID, boolean isDirect) {
        new StringBuilder().append("startToShare: ").append(shareInfo);

        // A null type or model ends the share with a toast and no listener call.
        if (shareType == null || shareInfo == null) {
            CTUtil.showToast(this.context, "\u5185\u5bb9\u4e3a\u7a7a\uff0c\u5206\u4eab\u5931\u8d25");
            return;
        }

        // BigImg and CustomList are logged as BuildPic and Custom, and other types log their own
        // name. A detailID of "imID_more" then overrides this with CTShareTypeIMMore.
        if (shareType.getName().equals("BigImg")) {
            dictionary.put(shareTypeKey, "BuildPic");
        } else if (shareType.getName().equals("CustomList")) {
            dictionary.put(shareTypeKey, "Custom");
        } else {
            dictionary.put(shareTypeKey, shareType.getName());
        }

        if ("imID_more".equals(detailID)) {
            dictionary.put(shareTypeKey, "CTShareTypeIMMore");
        }
        // shareByType reads these fields later, so they are stored before the model is given the
        // handler.
        this.shareType = shareType;
        this.shareModel = shareInfo;
        this.resultListener = listener;
        this.imId = detailID;

        //设置分享数据对象的各项标签数据
        this.shareModel.setHandler(handler);
        this.shareModel.formatWithShareType(this.context, this.shareType);

        //日志信息相关的，添加到dictionary里，用于分享记录
        dictionary.put(shareTitleKey, shareInfo.getTitle());
        dictionary.put(shareMessageKey, shareInfo.getMessage());
        dictionary.put(shareImageUrlKey, shareInfo.getImageUrl());
        dictionary.put(shareWebpageUrlKey, shareInfo.getWebpageUrl());
        dictionary.put(guidKey, shareInfo.getGuid());
        dictionary.put(miniProgramIdKey, shareInfo.getMiniProgramID());
        dictionary.put(miniProgramPathKey, shareInfo.getMiniProgramPath());

        // customLink is logged for every type, not only custom shares.
        dictionary.put(buCustomUrlKey, customItem.customLink);

        //插入templateItem数据用于日志信息上报
        dictionary.remove(ttypeKey);
        if (shareType.equals(CTShareType.CTShareTypeTemplate)) {
            dictionary.put(ttypeKey, templateItem != null ? templateItem.templateType : null);
        }
        //移除浮层右上角按钮相关数据
        dictionary.remove(tipoffKey);
        // Panel taps log a click, while paths through shareWithWxCheck log a one-share entry.
        if (!isDirect) {
            CTShareLogUtil.shareOperationClickLog(dictionary);
        } else {
            CTShareLogUtil.shareInitOneLog(dictionary);
        }
    }

    /**
     * Runs when handler receives a DOWNLOAD_ code. Each case uses the type, model, listener and IM
     * id that startShare stored.
     */
    private void shareByType() {
        CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
        switch (shareType) {
            case CTShareTypeOSMore:
                // The system result is reduced to Success or Fail, and allEntries is passed on as
                // the message.
                CTShareUtil.getInstance().shareInfoToMore(context, shareModel, new CTSystemShare.ShareCallback() {
                    @Override
                    public void onShareResult(CTSystemShare.ShareResult shareResult, String allEntries) {
                        if (resultListener != null) {
                            CTShareResult otherShareResult = shareResult == CTSystemShare.ShareResult.Success ?
                                    CTShareResult.CTShareResultSuccess : CTShareResult.CTShareResultFail;
                            resultListener.onShareResultBlock(otherShareResult, CTShareType.CTShareTypeOSMore, allEntries);
                        }
                    }
                });
                break;
            case CTShareTypeWeixinCircle:
            case CTShareTypeWeixinFriend:
                // The type and listener go to WXBaseEntryActivity through static fields, as they
                // do for the Weibo, QQ, SMS, Email and big-image cases below. A newer share
                // overwrites an older share's listener there.
                WXBaseEntryActivity.shareTypeEnum = this.shareType;
                WXBaseEntryActivity.shareResultListener = this.resultListener;
                WXBaseEntryActivity.isShowResultToast = shareModel.isShowResultToast();
                CTShareUtil.getInstance().shareToWeiXin(this.shareModel,
                        this.shareType == CTShareType.CTShareTypeWeixinCircle);
                break;
            case CTShareTypeSinaWeibo:
            case CTShareTypeWeiboSuperGroup:
                WBSinaEntryActivity.shareResultListener = this.resultListener;
                CTShareUtil.getInstance().shareToSinaWB(this.shareModel, shareType);
                break;
            case CTShareTypeIMDetail: {
                // "imID_more" becomes an empty id; any other IM id is passed on as is.
                String imInput = "";
                if (!"imID_more".equals(this.imId))
                    imInput = this.imId;
                configSource.doIMOnClick(this.context, shareModel,
                        new CTShareConfig.CTIMShareResultListener() {
                            @Override
                            public void onIMShareResultBlock(CTShareResult shareResult, String allEntries) {
                                // Toasts appear only when the model asks for result toasts, and a
                                // success shows none. The o_bbz_share_success metric is logged for
                                // every result, and the result is reported as CTShareTypeIMFriend.
                                if (CTShare.this.shareModel.isShowResultToast()) {
                                    switch (shareResult) {
                                        case CTShareResultSuccess:
                                            UBTLogUtil.logTrace("c_share_special_im_success", dictionary);
                                            break;
                                        case CTShareResultFail:
                                            CTUtil.showToast(getContext(CTShare.this), "\u5206\u4eab\u672a\u6210\u529f");
                                            UBTLogUtil.logTrace("c_share_special_im_fail", dictionary);
                                            break;
                                        case CTShareResultCancel:
                                            CTUtil.showToast(getContext(CTShare.this), "\u5206\u4eab\u5df2\u53d6\u6d88");
                                            UBTLogUtil.logTrace("c_share_special_im_cancel", dictionary);
                                            break;
                                        default:
                                            UBTLogUtil.logTrace("c_share_special_im_fail", dictionary);
                                            break;
                                    }
                                }

                                UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);
                                resultListener.onShareResultBlock(shareResult, CTShareType.CTShareTypeIMFriend,
                                        allEntries);
                            }
                        }, imInput);
                break;
            }
            case CTShareTypeIMFriend: {
                // Same handling as the IM detail case, but always with an empty id.
                configSource.doIMOnClick(this.context, shareModel,
                        new CTShareConfig.CTIMShareResultListener() {
                            @Override
                            public void onIMShareResultBlock(CTShareResult shareResult, String allEntries) {
                                if (CTShare.this.shareModel.isShowResultToast()) {
                                    switch (shareResult) {
                                        case CTShareResultSuccess:
                                            UBTLogUtil.logTrace("c_share_special_im_success", dictionary);
                                            break;
                                        case CTShareResultFail:
                                            CTUtil.showToast(getContext(CTShare.this), "\u5206\u4eab\u672a\u6210\u529f");
                                            UBTLogUtil.logTrace("c_share_special_im_fail", dictionary);
                                            break;
                                        case CTShareResultCancel:
                                            CTUtil.showToast(getContext(CTShare.this), "\u5206\u4eab\u5df2\u53d6\u6d88");
                                            UBTLogUtil.logTrace("c_share_special_im_cancel", dictionary);
                                            break;
                                        default:
                                            UBTLogUtil.logTrace("c_share_special_im_fail", dictionary);
                                            break;
                                    }
                                }

                                UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);
                                resultListener.onShareResultBlock(shareResult, CTShareType.CTShareTypeIMFriend,
                                        allEntries);
                            }
                        }, "");
            }
            break;
            case CTShareTypeQQ:
                TencentEntryActivity.shareType = this.shareType;
                TencentEntryActivity.resultListener = this.resultListener;
                CTShareUtil.getInstance().shareToQQ(this.shareModel);
                break;
            case CTShareTypeQQZone:
                TencentEntryActivity.shareType = this.shareType;
                TencentEntryActivity.resultListener = this.resultListener;
                CTShareUtil.getInstance().shareToQzone(this.shareModel);
                break;
            case CTShareTypeSMS:
                SMSEntryActivity.shareType = this.shareType;
                SMSEntryActivity.resultListener = this.resultListener;
                CTShareUtil.getInstance().shareToSMS(this.shareModel);
                break;
            case CTShareTypeEmail:
                EmailEntryActivity.shareType = this.shareType;
                EmailEntryActivity.resultListener = this.resultListener;
                CTShareUtil.getInstance().shareToEmail(this.shareModel);
                break;
            case CTShareTypeCopy:
                // Copy hands over no listener to any class.
                CTShareUtil.getInstance().shareToClipboard(this.shareModel);
                break;
            case CTShareTypeBuildPic:
                CTShareImageDialog.shareTypeEnum = this.shareType;
                CTShareImageDialog.shareResultListener = this.resultListener;
                CTShareUtil.getInstance().shareToCreateImage(this.context, this.shareModel);

                break;
            case CTShareTypeCustom:
                // The custom link, if any, is opened through the config source. Success is then
                // logged and reported at once.
                if (!StringUtil.emptyOrNull(this.customItem.customLink)) {
                    configSource.doCustomOnClick(this.context, this.customItem.customLink); //特殊处理逻辑
                }
                //统计信息上报
                UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);

                String customMsg = "";
                resultListener.onShareResultBlock(CTShareResult.CTShareResultSuccess, CTShareType.CTShareTypeCustom, customMsg);
                break;
            case CTShareTypeTemplate:
                // Template shares likewise report success right away, whether or not there is a
                // link.
                if (!StringUtil.emptyOrNull(this.templateItem.templateLinkUrl)) {
                    configSource.doCustomOnClick(this.context, this.templateItem.templateLinkUrl);
                }
                resultListener.onShareResultBlock(CTShareResult.CTShareResultSuccess, CTShareType.CTShareTypeTemplate, "");
                break;
            default:
                break;
        }
        // Runs after every case, including the default.
        if (this.shareClickListener != null) {
            this.shareClickListener.onShareClick(this.shareType);
        }
    }

    /**
     * 单独分享：直接以指定的分享类型分享，不展示分享面板
     *
     * @param shareModel 分享参数信息
     * @param shareType  单独分享使用的分享类型
     * @param listener   分享回调监听
     */
    public void doOneShare(final CTShareModel shareModel, CTShare.CTShareType shareType, CTShare.CTShareResultListener listener) {
        shareStartTime = System.currentTimeMillis();
        dictionary.put(businessCodeKey, this.businessCode);
        dictionary.put(clientIdKey, getClientID());
        dictionary.put(shareMethodKey, "doOneShare");

        // A null type is logged as an empty shareType, and the switch below treats it as None.
        if (shareType != null) {
            if (shareType.getName().equals("BigImg")) {
                dictionary.put(shareTypeKey, "BuildPic");
            } else if (shareType.getName().equals("CustomList")) {
                dictionary.put(shareTypeKey, "Custom");
            } else {
                dictionary.put(shareTypeKey, shareType.getName());
            }
        } else {
            dictionary.put(shareTypeKey, "");
        }
        dictionary.remove(tipoffKey);
        dictionary.remove(ttypeKey);
        // Only types given a showName get the third-app confirmation. IM, custom, template and a
        // null type skip it as well.
        String showName = "";
        switch (shareType != null ? shareType : CTShareType.CTShareTypeNone) {
            case CTShareTypeWeixinCircle:
            case CTShareTypeWeixinFriend:
                showName = "\u5fae\u4fe1";
                break;
            case CTShareTypeSinaWeibo:
            case CTShareTypeWeiboSuperGroup:
                showName = "\u65b0\u6d6a\u5fae\u535a";
                break;
            case CTShareTypeQQ:
            case CTShareTypeQQZone:
                showName = "QQ";
                break;
            case CTShareTypeEmail:
                showName = "\u90ae\u4ef6";
                break;
            case CTShareTypeSMS:
                showName = "\u77ed\u4fe1";
                break;
            // Copy链接、保存图片、系统分享都不需要弹窗提示
            default:
                break;
        }
        boolean isContinue;
        // A true return from showOneShareThirdAppDialog means the share waits for a button.
        // Positive continues with skipToast true, so no open-Weixin prompt follows. Negative logs
        // a cancel and reports CTShareResultCancel. A false return, an empty showName or a null
        // model shares at once with skipToast false.
        if (!TextUtils.isEmpty(showName) && shareModel != null) {
            isContinue = !FoundationLibConfig.getBaseInfoProvider().showOneShareThirdAppDialog(context, CTShareType.getTypeName(shareType),
                    showName, shareModel.getDialogKey(), new FoundationLibConfig.DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            checkPrivacyThenShare(shareModel, shareType, listener, true);
                        }

                        @Override
                        public void onNegativeClick() {
                            dictionary.put(shareTypeKey, CTShareType.CTShareTypeCancel.getName());
                            dictionary.put(guidKey, shareModel.getGuid());
                            UBTLogUtil.logMetric("o_bbz_share_cancel", System.currentTimeMillis() - shareStartTime, dictionary);
                            CTShareLogUtil.shareInitOneLog(dictionary);
                            if (listener != null) {
                                listener.onShareResultBlock(CTShareResult.CTShareResultCancel, CTShareType.CTShareTypeCancel, "\u7528\u6237\u70b9\u51fb\u53d6\u6d88");
                            }
                        }
                    });
        } else {
            isContinue = true;
        }
        // For example, a null type reaches here, passes the privacy check as unrestricted, and
        // reaches startShare, which shows a toast and stops.
        if (isContinue) {
            checkPrivacyThenShare(shareModel, shareType, listener, false);
        }
    }
}
