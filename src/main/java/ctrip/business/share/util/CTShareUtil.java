/*
 * Dispatches share requests to WeChat, QQ, QQ Zone, Weibo, SMS, email, the clipboard, an image
 * dialog or the system chooser, and decides which share buttons are shown. A lazily created
 * singleton holds the application context and a lazily created WeChat API object, which the
 * availability checks and shareToWeiXin both reuse. Several targets are reached by starting an
 * entry activity with the share fields packed as intent extras. WeChat instead gets a media
 * message built here, with its thumbnail shrunk to a size limit, and the request is sent on a
 * background thread. Checking a Weibo type also builds the Weibo auth info the first time.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import qq.QQConfig;

import wechat.WeChatConfig;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareImageDialog;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.ShareDrawables;
import ctrip.business.share.ShareStringIds;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.systemshare.CTSystemShare;
import ctrip.business.systemshare.CTSystemShareParams;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 第三方分享入口类<br />
 * 例如：微信、QQ、新浪微博
 */
public class CTShareUtil {
    // 微信分享通过该对象发送请求
    private IWXAPI wxApi;
    // 微博分享用到的consumer_key、redirect_url等信息
    public AuthInfo mAuthInfo = null;

    /**
     * Created by getInstance and cleared by resetInstance.
     */
    private static CTShareUtil instance = null;

    /**
     * Taken once in the constructor and used for every intent, toast and package query. The
     * activities started from it add FLAG_ACTIVITY_NEW_TASK, which Android requires when the
     * context is not an Activity.
     */
    private Context context;

    private CTShareUtil() {
        context = FoundationContextHolder.getContext();
    }

    /**
     * Appends the current epoch milliseconds to the type, so "img" gives "img" followed by the
     * digits, and a null type gives only the digits.
     */
    private String makeTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The field wxApi is read when the task runs, not when it is queued. If it is null then, the
     * request is dropped without logging.
     */
    private void sendWxRequest(final SendMessageToWX.Req req) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {

            @Override
            public void run() {
                if (wxApi != null) {
                    wxApi.sendReq(req);
                    CTShareLogUtil.startOpenThirdAppLog("wechat");
                    CTShareLogUtil.shareCallWXApiParams(req);
                }
            }
        });
    }

    /**
     * 调用系统分享
     *
     * @param title   邮箱主题
     * @param content 分享调用的摘要
     */
    private void shareTextBySystem(String title, String content) {
        // A subject is added only for a non-empty title, so the chooser still opens with just the
        // message text.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(title)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");
        // Any failure to start the chooser is swallowed, so the caller gets no sign that nothing
        // opened.
        try {
            Intent chooser = Intent.createChooser(sendIntent, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Builds the instance on first use. After resetInstance, the next call builds a fresh one,
     * which rereads the context and starts with no WeChat API or auth info.
     */
    public static CTShareUtil getInstance() {
        if (instance == null) {
            instance = new CTShareUtil();
        }
        return instance;
    }

    /**
     * Created once with WeChatConfig.appId. Registering the app id is left to shareToWeiXin.
     */
    public IWXAPI getIWXAPI() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, WeChatConfig.appId);
        }
        return wxApi;
    }

    /**
     * 验证Email分享是否可用
     */
    public boolean isEmailIntentAvailable() {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        testIntent.putExtra(Intent.EXTRA_TEXT, "");
        testIntent.setType("plain/text");
        // Email counts as available when at least one activity resolves a probe ACTION_SEND with
        // MIME type "plain/text". When none does, the result is logged as not installed.
        List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean result = list != null && list.size() > 0;
        if (!result) {
            CTShareLogUtil.logCheckNotInstalled("Email");
        }
        return result;
    }

    /**
     * 验证SMS短信分享是否可用
     */
    public boolean isSMSIntentAvailable() {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        // Before KitKat the probe is an ACTION_VIEW with the mms-sms directory type. From KitKat
        // on it is ACTION_SENDTO with a "smsto:" URI.
        if (CTUtil.getSDKVersionInt() < Build.VERSION_CODES.KITKAT) {
            testIntent.putExtra("sms_body", "");
            testIntent.setType("vnd.android-dir/mms-sms");
        } else {
            Uri uri = Uri.parse("smsto:");
            testIntent = new Intent(Intent.ACTION_SENDTO, uri);
            testIntent.putExtra("sms_body", "");
        }
        List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean result = list != null && list.size() > 0;
        if (!result) {
            CTShareLogUtil.logCheckNotInstalled("sms");
        }
        return result;
    }

    /**
     * 根据CTShareType来判断是否显示对应的分享按钮
     *
     * @param ctSharType 分享类型
     * @return 返回分享按钮是否可用
     */
    public boolean isShowShareBtWithShareType(CTShare.CTShareType ctSharType) {
        // 当是第三方类型,需要进行是否可以显示此分享平台的判断
        boolean result = false;
        // Privacy mode hides the Weibo and QQ buttons but not WeChat, SMS or email.
        boolean isPrivacyRestrictedMode = CTUtil.isPrivacyRestrictedModeForShareSDK();
        switch (ctSharType) {
            case CTShareTypeSinaWeibo:
                // 隐私模式不允许分享到新浪微博
            case CTShareTypeWeiboSuperGroup:
                // 判断是否初始化AuthInfo对象，是就不用再初始化
                if (mAuthInfo == null && !StringUtil.emptyOrNull(WBSinaAuth.CONSUMER_KEY)
                        && !StringUtil.emptyOrNull(WBSinaAuth.REDIRECTURL)) {
                    // The auth info is built at most once, only when both the consumer key and the
                    // redirect URL are non-empty. It is built even when the button ends up hidden.
                    mAuthInfo = new AuthInfo(context, WBSinaAuth.CONSUMER_KEY, WBSinaAuth.REDIRECTURL,
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                }
                // 判断设备上是否安装了微博app
                if (!isPrivacyRestrictedMode && CTUtil.isSdCardExist() && WBAPIFactory.createWBAPI(FoundationContextHolder.getCurrentActivity()).isWBAppInstalled()) {
                    result = true;
                }
                break;
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
                // 判断是否安装微信且配置了APP_ID
                wxApi = getIWXAPI();
                if (wxApi.isWXAppInstalled() && !CTUtil.emptyOrNull(WeChatConfig.appId)) {
                    result = true;
                }
                break;
            case CTShareTypeQQ:
            case CTShareTypeQQZone:
                // 隐私模式不允许分享到QQ
                if (!isPrivacyRestrictedMode && CTUtil.isPkgInstalled(context, "com.tencent.mobileqq")
                        && !CTUtil.emptyOrNull(QQConfig.appId)) {
                    result = true;
                }
                break;

            case CTShareTypeSMS:
                // SMS and email return the probe result directly, bypassing result.
                return isSMSIntentAvailable();
            case CTShareTypeEmail:
                return isEmailIntentAvailable();

            // Every other share type is always shown.
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * 判断是否安装了微信
     */
    public boolean isWXAppInstalled() {
        // An exception from creating or querying the API is reported as not installed.
        try {
            return getIWXAPI().isWXAppInstalled();
        } catch (Exception e) {
            return false;
        }
    }

    public void resetInstance() {
        // Only the static reference is dropped. Callers still holding this object keep using its
        // context and API fields.
        instance = null;
    }

    public void shareInfoToMore(Context context, CTShareModel shareModel, CTSystemShare.ShareCallback shareCallback) {
        // When the file share is supported, a FragmentActivity is required. Any other context
        // fails through the callback. Unsupported files fall back to a plain-text chooser with
        // title and message, and the callback is never called on that path.
        CTSystemShareParams ctSystemShareParams = new CTSystemShareParams(shareModel.getFileUrl(), shareModel.getFileName());
        if (CTSystemShare.isShareSupported(ctSystemShareParams)) {
            if (!(context instanceof FragmentActivity)) {
                if (shareCallback != null)
                    shareCallback.onShareResult(CTSystemShare.ShareResult.Fail, "context is not FragmentActivity");
                return;
            }
            FragmentActivity activity = (FragmentActivity) context;
            CTSystemShare ctSystemShare = new CTSystemShare(activity);
            ctSystemShare.share(ctSystemShareParams, shareCallback);
        } else {
            shareTextBySystem(shareModel.getTitle(), shareModel.getMessage());
        }
    }

    public void shareToClipboard(CTShareModel shareModel) {
        try {
            // 复制到剪切板
            ClipboardManager clipboardManager = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The success toast still shows when the clipboard service is null. Only an exception
            // gives the failure toast.
            if (clipboardManager != null) {
                clipboardManager.setText(shareModel.getMessage());
            }
            // 弹出toast提示
            CTUtil.showToast(context, context.getString(ShareStringIds.share_sdk_copy_success_hint));
        } catch (Exception e) {
            CTUtil.showToast(context, context.getString(ShareStringIds.share_sdk_copy_fail_hint));
        }
    }

    /**
     * 生成图片分享
     */
    public void shareToCreateImage(Context context, CTShareModel shareModel) {
        String imgPath = shareModel.getImageUrl();
        // A null or empty image path aborts with a toast before any dialog is built.
        if (CTUtil.emptyOrNull(imgPath)) {
            CTUtil.showToast(context, "生成的图片不存在");
            return;
        }
        CTShareImageDialog dialog = new CTShareImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ImagePath", imgPath);
        dialog.setArguments(bundle);
        // The context must be a FragmentActivity, or this cast throws.
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Removing an earlier dialog with the same tag in the same transaction keeps only one
        // image dialog on screen.
        Fragment prev = fragmentActivity.getSupportFragmentManager().findFragmentByTag("ShareImageDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        try {
            dialog.show(ft, "ShareImageDialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用邮箱应用以图片或者网页链接的方式分享内容
     */
    public void shareToEmail(CTShareModel shareModel) {
        // The extra keys here must match what EmailEntryActivity reads. Null model fields are
        // passed through as null extras.
        Intent email = new Intent(context, EmailEntryActivity.class);
        // 邮件主题
        email.putExtra("email_share_title", shareModel.getTitle());
        // 邮件内容
        email.putExtra("email_share_content", shareModel.getMessage());
        // 邮件内容中的图片
        email.putExtra("email_share_image_url", shareModel.getImageUrl());
        // 网页链接
        email.putExtra("email_share_webpage_url", shareModel.getWebpageUrl());
        email.putExtra("email_show_result_toast", shareModel.isShowResultToast());
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(email);
    }

    /**
     * 调用QQ以链接、单张图片的方式分享
     */
    public void shareToQQ(CTShareModel shareModel) {
        // 判断设备是否安装QQ客户端
        if (!CTUtil.isPkgInstalled(context, "com.tencent.mobileqq")) {
            CTUtil.showToast(context, "未安装QQ");
            return;
        }
        Bitmap bmp = shareModel.getBitMap();
        String title = shareModel.getTitle();
        String summary = shareModel.getMessage();
        String targetUrl = shareModel.getWebpageUrl();
        String locationUrl = shareModel.getImageUrl();
        // 进行封装
        final Bundle params = new Bundle();
        // 启动分享语分享逻辑
        Intent qqIntent = new Intent(context, TencentEntryActivity.class);
        // The QQ entry activity receives the toast flag and one parameter set chosen from the
        // model's bitmap, image path and target URL.
        qqIntent.putExtra("tencent_result_toast",
                shareModel.isShowResultToast());
        qqIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 当targetUrl不为空或者bitMap、locationUrl都为空时，按链接来分享
        boolean showLinkFlag = !(CTUtil.emptyOrNull(targetUrl)
                && (bmp != null || !CTUtil.emptyOrNull(locationUrl)));
        // 若是传了locationUrl参数，则按单张图片分享
        boolean showLocationImg = CTUtil.emptyOrNull(locationUrl);
        // Link share is used unless the target URL is empty and a bitmap or image path exists. For
        // example, no URL, no bitmap and path "/sdcard/a.png" gives req_type 5 with that local
        // path. No URL, a bitmap and no path gives req_type 1 with only title and summary, and the
        // bitmap itself is never sent.
        if (showLinkFlag) {
            // A link share with no URL falls back to the default mobile page.
            if (CTUtil.emptyOrNull(targetUrl)) {
                targetUrl = "http://m.travelapp.example/html5";
            }
            // With no image path, the launcher icon path from CTUtil is used as the link image.
            if (CTUtil.emptyOrNull(locationUrl)) {
                locationUrl = CTUtil.getLocationIcon(context);
            }
            params.putInt("req_type", 1);
            params.putString("targetUrl", targetUrl);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("imageUrl", locationUrl);
            qqIntent.putExtras(params);
        } else {
            // 本地单图
            if (!showLocationImg) {
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl",
                        locationUrl);
                qqIntent.putExtras(params);
            } else {
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", summary);
                qqIntent.putExtras(params);
            }
        }
        context.startActivity(qqIntent);
    }

    /**
     * QQ空间分享（图文，链接、新闻）
     */
    public void shareToQzone(CTShareModel shareModel) {
        // 判断设备是否安装QQ客户端
        if (!CTUtil.isPkgInstalled(context, "com.tencent.mobileqq")) {
            CTUtil.showToast(context, "未安装QQ");
            return;
        }
        shareModel.getBitMap();
        String title = shareModel.getTitle();
        String summary = shareModel.getMessage();
        String targetUrl = shareModel.getWebpageUrl();
        String locationUrl = shareModel.getImageUrl();
        // 进行封装
        final Bundle params = new Bundle();
        // 启动分享语分享逻辑
        Intent qzoneIntent = new Intent(context, TencentEntryActivity.class);
        qzoneIntent.putExtra("tencent_result_toast",
                shareModel.isShowResultToast());
        // QQ Zone always uses req_type 1. The image is sent as a list, empty or holding one path.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        // An empty target URL is replaced by the default site address.
        if (CTUtil.emptyOrNull(targetUrl)) {
            targetUrl = "http://m.travelapp.example";
        }
        ArrayList<String> shareImgUrlList = new ArrayList<>();
        if (!CTUtil.emptyOrNull(locationUrl)) {
            shareImgUrlList.add(locationUrl);
        }
        params.putString("targetUrl",
                targetUrl);
        params.putStringArrayList("imageUrl", shareImgUrlList);
        qzoneIntent.putExtras(params);
        qzoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(qzoneIntent);
    }

    /**
     * 分享到SMS,使用系统自带分享时使用
     */
    public void shareToSMS(CTShareModel shareModel) {
        // Only the message text and the toast flag reach the SMS entry activity. Title and links
        // are not passed.
        Intent intent = new Intent(context, SMSEntryActivity.class);
        intent.putExtra("sms_show_result_toast", shareModel.isShowResultToast());
        intent.putExtra("sms_share_content", shareModel.getMessage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 调用新浪微博来分享
     */
    public void shareToSinaWB(CTShareModel shareModel, CTShare.CTShareType ctShareType) {

        Intent wbIntent = new Intent(context, WBSinaEntryActivity.class);
        wbIntent.putExtra("weibo_share_pic_url",
                shareModel.getImageUrl());
        wbIntent.putExtra("weibo_share_link_url",
                shareModel.getWebpageUrl());
        wbIntent.putExtra("weibo_share_content",
                shareModel.getMessage());
        wbIntent.putExtra("weibo_show_result_toast",
                shareModel.isShowResultToast());
        // Super group parameters are attached only for the super group type. Plain Weibo shares
        // never carry them.
        if (ctShareType == CTShare.CTShareType.CTShareTypeWeiboSuperGroup) {
            wbIntent.putExtra("weibo_share_SuperGroupParams",
                    shareModel.getSuperGroupParams());
        }
        if (shareModel.getMultiImagesPath() != null) {
            // The cast requires the model's list to be an ArrayList, or it throws.
            wbIntent.putExtra("weibo_share_pic_list",
                    (ArrayList<String>) shareModel.getMultiImagesPath());
        }
        wbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(wbIntent);
    }

    /**
     * 分享到微信
     *
     * @param shareModel     分享内容
     * @param isWeChatCircle true 微信朋友圈；false 微信好友
     */
    public void shareToWeiXin(CTShareModel shareModel, boolean isWeChatCircle) {
        // 注册APP ID 到微信
        getIWXAPI().registerApp(WeChatConfig.appId);
        // 微信分享需安装微信客户端
        IWXAPI api = getIWXAPI();
        // registerApp has already run on this same object, so the check and the send use the
        // registered API.
        if (!api.isWXAppInstalled()) {
            CTUtil.showToast(context, "未安装微信");
            return;
        }
        Bitmap bmp = shareModel.getBitMap();
        String title = shareModel.getTitle();
        String summary = shareModel.getMessage();
        String webUrl = shareModel.getWebpageUrl();
        String imgUrl = shareModel.getImageUrl();
        String miniProgramPath = shareModel.getMiniProgramPath();
        // The mini program type string is parsed to an int, and only 0, 1 and 2 are kept as given
        // below.
        int miniType = StringUtil.toInt(shareModel.getMiniprogramType());
        boolean isWithShareTicket = shareModel.isWithShareTicket();

        // Despite its name, shareImgWithURL is true when there is no webpage URL. That sends the
        // flow to the image or text branch.
        boolean shareImgWithURL = CTUtil.emptyOrNull(webUrl);
        // shareImgUrl is true only when there is neither a bitmap nor an image path, which selects
        // a plain text share.
        boolean shareImgUrl = bmp == null && CTUtil.emptyOrNull(imgUrl);
        // 多媒体分享对象
        WXMediaMessage msg = new WXMediaMessage();
        // 分享请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 有网页链接时按网页或小程序分享，否则按图片或纯文本分享
        if (!shareImgWithURL) {
            // 实例化webpage或miniProgram 对象
            WXWebpageObject webpage;
            // 将图片转为byte[]，封装WXMediaMessage.thumbData
            if (!CTUtil.emptyOrNull(imgUrl)) {
                // An existing file is decoded. A missing file, or no path and no bitmap, falls
                // back to the launcher drawable as the thumbnail.
                File file = new File(imgUrl);
                if (file.exists()) {
                    bmp = BitmapFactory.decodeFile(imgUrl);
                } else {
                    bmp = BitmapFactory.decodeResource(context.getResources(), ShareDrawables.common_share_launcher);
                }
            } else if (bmp == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), ShareDrawables.common_share_launcher);
            }
            // Decoding can return null, in which case the share is aborted with a toast.
            if (bmp == null) {
                CTUtil.showToast(context, "分享的图片不存在");
                return;
            }
            // 缩略图size限制
            int thumpDateLimit = 128;
            // 如果miniProgramPath存在且不是分享到朋友圈，则分享小程序，否则按照普通链接处理
            if (!CTUtil.emptyOrNull(miniProgramPath) && !isWeChatCircle) {
                // Mini program shares go only to a friend chat. The moments scene always takes the
                // webpage branch.
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.webpageUrl = webUrl;
                // 小程序的原始ID
                miniProgramObject.userName = StringUtil.emptyOrNull(shareModel.getMiniProgramID()) ? "MINI_PROGRAM_ORIGINAL_ID"
                        : shareModel.getMiniProgramID(); // 原始ID
                miniProgramObject.path = miniProgramPath;
                miniProgramObject.withShareTicket = isWithShareTicket;
                // 0 正式版，1 开发版，2 体验版，其他值按正式版处理
                if (miniType == 0) {
                    miniProgramObject.miniprogramType = 0;
                } else if (miniType == 1) {
                    miniProgramObject.miniprogramType = 1;
                } else if (miniType == 2) {
                    miniProgramObject.miniprogramType = 2;
                } else {
                    miniProgramObject.miniprogramType = 0;
                }
                msg = new WXMediaMessage(miniProgramObject);
                // Mini program thumbnails may reach 128 KB. Webpage thumbnails are held to 32 KB.
                thumpDateLimit = 128;
            } else {
                msg = new WXMediaMessage();
                webpage = new WXWebpageObject();
                webpage.webpageUrl = webUrl;
                msg.mediaObject = webpage;
                thumpDateLimit = 32;
            }
            try {
                msg.thumbData = CTUtil.bmpToByteArray(bmp, false);// 设置缩略图
                int rate = 1;
                // Each pass doubles the rate and rereloads the image through CTUtil.getBitmap.
                // With a 32 KB limit (32768 bytes) and a 90 KB first thumb, the rate goes 2, then
                // 4, until the bytes fit. An exception ends the loop and keeps the last thumb.
                while (msg.thumbData.length > thumpDateLimit * 1024) {
                    rate = rate * 2;
                    if (TextUtils.isEmpty(imgUrl)) {
                        // With no image path, the launcher icon path is reloaded at the higher
                        // rate.
                        imgUrl = CTUtil.getLocationIcon(context);
                    }
                    msg.thumbData = CTUtil.bmpToByteArray(
                            CTUtil.getBitmap(imgUrl, rate), true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            msg.title = title;
            msg.description = summary;
            req.transaction = makeTransactionId("webpage");
            // The bitmap is recycled once its bytes are taken, including a bitmap passed in
            // through the model, so the caller can no longer draw it.
            if (!bmp.isRecycled()) {
                bmp.recycle();// 销毁这张图，否则占内存
            }
        } else {
            if (shareImgUrl) {
                // The text share has no title or URL, only the summary as text and description.
                WXTextObject textObj = new WXTextObject();
                textObj.text = summary;
                msg.mediaObject = textObj;
                msg.description = summary;
                msg.title = title;
                req.transaction = makeTransactionId("text");
            } else {
                try {
                    // This is reached with a bitmap but no image path and no URL. Such a share
                    // aborts here with a toast.
                    if (CTUtil.emptyOrNull(imgUrl)) {
                        CTUtil.showToast(context, "分享的图片不存在");
                        return;
                    }
                    // 这里放picUrl
                    WXImageObject imgObj = new WXImageObject();
                    imgObj.setImagePath(imgUrl);
                    // 新版本微信通过FileProvider授权读取图片
                    if (wxApi.getWXAppSupportAPI() >= 654314752) {
                        try {
                            File file = new File(imgUrl);
                            Uri contentUri = FileProvider.getUriForFile(context, CTUtil.getFileProviderAuthorities(context), file);
                            context.grantUriPermission("com.tencent.mm", contentUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imgObj.setImagePath(contentUri.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The thumbnail starts at rate 1 and is reloaded at doubled rates until it is
                    // at most 32768 bytes.
                    Bitmap bitmap = CTUtil.getBitmap(imgUrl, 1);
                    msg.thumbData = CTUtil.bmpToByteArray(bitmap, true);// 设置缩略图
                    msg.mediaObject = imgObj;
                    int rate = 1;
                    // 缩略图限制在32K以内
                    while (msg.thumbData.length > 32 * 1024) {
                        rate = rate * 2;
                        msg.thumbData = CTUtil
                                .bmpToByteArray(CTUtil.getBitmap(imgUrl, rate),
                                        true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                req.transaction = makeTransactionId("img");
            }

        }
        req.message = msg;
        //检验对应版本的微信是否支持分享到朋友圈
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        if (wxSdkVersion < 553779201) {
            CTUtil.showToast(context, context.getString(ShareStringIds.share_sdk_weixin_friend_line_not_support_tip));
            return;
        }
        // 朋友圈使用WXSceneTimeline，好友会话使用WXSceneSession
        req.scene = isWeChatCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // The scene set just above decides whether the request goes to moments or to a chat.
        sendWxRequest(req);
    }
}
