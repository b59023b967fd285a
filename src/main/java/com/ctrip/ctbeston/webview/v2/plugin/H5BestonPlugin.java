/*
 * Gives H5 pages native actions through @JavascriptInterface methods: sharing to one channel,
 * opening the common or the custom share dialog, saving an image, returning to MainActivity and
 * subscribing to volume events. Each method parses its uri into an H5URLCommand and reads the
 * argument JSON from it. UI work is posted to mHandler, and results go back through callBackToH5
 * with the command's callback tag. CommonShareTask and VolumeObserverTask read this plugin's
 * parentActivity and callBackToH5, so the plugin must stay attached to an activity for their work
 * to run.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.ctbeston.webview.H5ActionUtils;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.SavePhotoUtil;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.StringUtil;

import java.net.URLDecoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beston H5插件，提供分享、保存图片、返回首页等供H5调用的原生能力
 */
public class H5BestonPlugin extends H5Plugin {

    public String TAG = "Beston_a";

    /**
     * 获取分享结果回调
     */
    private static CTShare.CTShareResultListener getShareResultListener(final H5Plugin plugin, final String callbackId) {
        // callbackId为空或插件为空时，返回不做任何处理的回调
        if (StringUtil.emptyOrNull(callbackId) || plugin == null) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String error) {
                }
            };
        }
        // Success sends only resultObj. Every other result sends an error message with a numeric
        // prefix along with the same resultObj.
        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String error) {
                // send result back here
                JSONObject resultObj = new JSONObject();
                try {
                    // If a put throws, the partly filled resultObj is still sent below.
                    resultObj.put("shareResult", result.getValue());
                    resultObj.put("shareType", type.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result == CTShare.CTShareResult.CTShareResultSuccess) {
                    plugin.callBackToH5(callbackId, resultObj);
                } else {
                    String errMsg;
                    if (result == CTShare.CTShareResult.CTShareResultCancel) {
                        errMsg = "(-202)分享被取消";
                    } else if (result == CTShare.CTShareResult.CTShareResultFail) {
                        errMsg = "(-201)分享失败";
                    } else if (result == CTShare.CTShareResult.CTShareResultParamError) {
                        errMsg = "(-203)分享参数有错误";
                    } else {
                        // Any other result uses the library's own error text, so a null error
                        // gives "(-204)null".
                        errMsg = "(-204)" + error;
                    }
                    plugin.callBackToH5(callbackId, errMsg, resultObj);
                }
            }
        };
    }

    /**
     * Built as a field initializer so it can reach this instance's callBackToH5. H5ActionUtils
     * dialogs call it with the callback id and the clicked channel, and it sends {"shareClick":
     * channel} to the page.
     */
    private Function2<String, String, Unit> customShareCallback = new Function2<String, String, Unit>() {
        @Override
        public Unit invoke(String callbackId, String shareClick) {
            try {
                JSONObject resultObj = new JSONObject();
                resultObj.put("shareClick", shareClick);
                callBackToH5(callbackId, resultObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    };

    /**
     * The code is sent both as the error argument and inside the body. For example, code "1" with
     * msg "参数不合法" sends error "1" and body {"code":"1","message":"参数不合法"}.
     */
    private void h5FailCallBack(String callbackTagName, String code, String msg) {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("code", code);
            resultObj.put("message", msg);
            this.callBackToH5(callbackTagName, code, resultObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从分享类型判断到特定类型枚举值
     */
    private CTShare.CTShareType getShareTypeByValue(int value) {
        // Scans the enum in declaration order and returns the first constant whose value equals
        // the given value. A value that matches no constant yields CTShareTypeNone.
        CTShare.CTShareType resultType = CTShare.CTShareType.CTShareTypeNone;
        for (CTShare.CTShareType shareType : CTShare.CTShareType.values()) {
            if (shareType.getValue() == value) {
                resultType = shareType;
                break;
            }
        }
        return resultType;
    }

    /**
     * 实现分享接口
     *
     * @param uri 携带参数的url
     */
    @JavascriptInterface
    public void doOneShare(final String uri) {
        final H5URLCommand command = new H5URLCommand(uri);
        final JSONObject argumentsDict = command.getArgumentsDict();
        // Null arguments are rejected on the calling thread with code "1", before anything is
        // posted.
        if (argumentsDict == null) {
            h5FailCallBack(command.getCallbackTagName(), "1", "参数不合法");
            return;
        }
        final H5Plugin plugin = this;
        // @JavascriptInterface methods are called on a WebView background thread, so the share
        // work is posted to run on mHandler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Defaults to 0. The int is converted to one enum constant by getShareTypeByValue
                // before sharing.
                int shareType = argumentsDict.optInt("shareType", 0);
                //图片url 或 base64图片数据
                String imageUrl = argumentsDict.optString("imageUrl", "");
                String title = argumentsDict.optString("title", "");
                String text = argumentsDict.optString("text", "");
                try {
                    if (!TextUtils.isEmpty(title)) {
                        // If decoding title throws, text stays undecoded, because both calls share
                        // one try block.
                        title = URLDecoder.decode(title, "utf-8");
                    }
                    if (!TextUtils.isEmpty(text)) {
                        text = URLDecoder.decode(text, "utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String linkUrl = argumentsDict.optString("linkUrl", "");
                String businessCode = argumentsDict.optString("businessCode", "tds_h5_doOneShare");
                String miniProgramPath = argumentsDict.optString("miniProgramPath", "");
                String miniProgramId = argumentsDict.optString("miniProgramID", "");
                String miniprogramType = argumentsDict.optString("miniprogramType", "");
                boolean withShareTicket = argumentsDict.optBoolean("withShareTicket", false);
                boolean showOpenThirdToast = argumentsDict.optBoolean("showOpenThirdToast", false);
                String dialogKey = argumentsDict.optString("dialogKey", "");

                String displayPrice = argumentsDict.optString("displayPrice", "");
                // Appends the price as a query parameter, choosing the separator from whether
                // linkUrl already has a query: "/p" with price "99" becomes "/p?displayPrice=99",
                // and "/p?a=1" becomes "/p?a=1&displayPrice=99". The price is appended without
                // encoding.
                if (!TextUtils.isEmpty(displayPrice)) {
                    String involvePeople = linkUrl.contains("?") ? "&" : "?";
                    linkUrl = linkUrl + involvePeople + "displayPrice=" + displayPrice;
                }
                String ext = argumentsDict.optString("ext");

                String fileUrl = null;
                String fileName = null;
                // meta is optional. Without it the result toast stays enabled and fileUrl and
                // fileName stay null, because optString with a null fallback returns null for a
                // missing key.
                JSONObject meta = command.getArgumentsDict().optJSONObject("meta");
                boolean isDisableShareResultToast = false;
                if (meta != null) {
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");
                    fileUrl = meta.optString("fileUrl", null);
                    fileName = meta.optString("fileName", null);
                }

                CTShareModel shareModel;
                // A "data:" prefix marks inline base64 image data, which is decoded to a Bitmap.
                // Any other value is passed on as an image URL string.
                if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
                    Bitmap image = CommonUtil.base64ToBitmap(imageUrl);
                    shareModel = new CTShareModel(title, text, linkUrl, image);
                } else {
                    shareModel = new CTShareModel(title, text, linkUrl, imageUrl);
                }

                // Mini program path, id and type are set only when present, so empty values leave
                // the model's own defaults in place.
                if (!StringUtil.emptyOrNull(miniProgramPath)) {
                    shareModel.setMiniProgramPath(miniProgramPath, miniProgramId);
                }
                if (!StringUtil.emptyOrNull(miniprogramType)) {
                    shareModel.setMiniprogramType(miniprogramType);
                }
                shareModel.setWithShareTicket(withShareTicket);
                // The meta flag is inverted: isDisableShareResultToast true turns the result toast
                // off.
                shareModel.setShowResultToast(!isDisableShareResultToast);
                shareModel.setExt(ext);
                shareModel.setShowOpenThirdToast(showOpenThirdToast);
                shareModel.setDialogKey(dialogKey);
                shareModel.setFileUrl(fileUrl);
                shareModel.setFileName(fileName);
                CTShare.CTShareType currentShareType = getShareTypeByValue(shareType);
                // With no parent activity nothing is shared and the page gets no callback.
                if (parentActivity != null) {
                    CTShare ctShare = new CTShare(parentActivity, businessCode);
                    // An empty callback tag makes getShareResultListener return a listener that
                    // does nothing.
                    ctShare.doOneShare(shareModel, currentShareType, getShareResultListener(plugin, command.getCallbackTagName()));
                }
            }
        });
    }

    /**
     * callCommonShare实现调起分享弹框
     *
     * @param uri 携带参数的url
     */
    @JavascriptInterface
    public void callCommonShare(String uri) {
        final H5URLCommand command = new H5URLCommand(uri);
        final JSONObject argumentsDict = command.getArgumentsDict();
        if (argumentsDict == null) {
            h5FailCallBack(command.getCallbackTagName(), "1", "参数不合法");
            return;
        }
        // Unlike doOneShare, all field handling and the dialog call happen inside CommonShareTask.
        mHandler.post(new CommonShareTask(this, argumentsDict, command));
    }

    /**
     * 自定义分享弹框，可带价格编辑
     *
     * @param uri 携带参数的url
     */
    @JavascriptInterface
    public void callCustomShare(final String uri) {
        final H5URLCommand command = new H5URLCommand(uri);
        final JSONObject argumentsDict = command.getArgumentsDict();

        // Null arguments are not rejected before posting; the runnable reports them with an error
        // message instead.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (parentActivity != null && argumentsDict != null) {
                        // Any editPrice key, whatever its value, selects the price dialog.
                        boolean hasAddPriceText = argumentsDict.has("editPrice");
                        // shareViewType defaults to 2. Either 3 or an editPrice key opens the
                        // price dialog, 1 and 2 open the plain dialog with its last flag false or
                        // true, and any other value shows nothing and sends no callback.
                        int shareDialogType = argumentsDict.optInt("shareViewType", 2);
                        String businessCode = argumentsDict.optString("businessCode", "tds_h5_custom_share");

                        // The whole argument object becomes the single element of the list that
                        // the dialogs receive.
                        JSONArray customList = new JSONArray();
                        customList.put(argumentsDict);

                        //编辑价格
                        if (hasAddPriceText || shareDialogType == 3) {
                            H5ActionUtils.showPriceShareDialog(parentActivity, customList, businessCode, false, command.getCallbackTagName(), customShareCallback);
                        } else if (shareDialogType == 1) {
                            H5ActionUtils.showShareDialog(parentActivity, customList, businessCode, false, command.getCallbackTagName(), false, customShareCallback);
                        } else if (shareDialogType == 2) {
                            H5ActionUtils.showShareDialog(parentActivity, customList, businessCode, false, command.getCallbackTagName(), true, customShareCallback);
                        }
                    } else {
                        callBackToH5(command.getCallbackTagName(), "current activity is null or param is null", new JSONObject());
                    }
                } catch (Exception e) {
                    // Any exception thrown while opening a dialog goes back to the page as
                    // "error:" plus its message.
                    callBackToH5(command.getCallbackTagName(), "error:" + e.getMessage(), new JSONObject());
                }
            }
        });
    }

    /**
     * 保存图片到相册，并显示一个toast提示
     *
     * @param uri 携带参数的url
     */
    @JavascriptInterface
    public void saveImage(String uri) {
        final H5URLCommand command = new H5URLCommand(uri);
        JSONObject argumentsDict = command.getArgumentsDict();
        // saveImage runs on the calling thread without posting. Invalid arguments send code "1"
        // and then show a failure toast.
        if (argumentsDict == null) {
            h5FailCallBack(command.getCallbackTagName(), "1", "参数不合法");
            CommonUtil.showToast("图片保存失败，参数非法");
        } else {
            SavePhotoUtil.SavePhotoParams params = new SavePhotoUtil.SavePhotoParams();
            // Each of the three fields falls back to an empty string when its key is absent.
            params.photoUrl = argumentsDict.optString("url", "");
            params.photoBase64String = argumentsDict.optString("photoBase64String", "");
            params.imageName = argumentsDict.optString("imageName", "");
            SavePhotoUtil.savePhoto(parentActivity, params, new SavePhotoUtil.SavePhotoCallback() {
                @Override
                public void onSavePhotoCallback(SavePhotoUtil.SavePhotoCallbackInfo callbackInfo) {
                    // Success sends a null result. Failure sends the errorCode as the error
                    // argument with null data and shows it in a toast.
                    if (callbackInfo.success) {
                        callBackToH5(command.getCallbackTagName(), null);
                        CommonUtil.showToast("图片保存成功");
                    } else {
                        callBackToH5(command.getCallbackTagName(), callbackInfo.errorCode, null);
                        CommonUtil.showToast("图片保存失败，errorCode:" + callbackInfo.errorCode);
                    }
                }
            });
        }
    }

    /**
     * 返回首页
     */
    @JavascriptInterface
    public void backHome(String uri) {
        final H5URLCommand command = new H5URLCommand(uri);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parentActivity != null) {
                    // The success callback is sent only after startActivity returns without
                    // throwing.
                    Intent backIntent = new Intent(parentActivity, MainActivity.class);
                    parentActivity.startActivity(backIntent);
                    callBackToH5(command.getCallbackTagName(), null);
                } else {
                    callBackToH5(command.getCallbackTagName(), "current activity is null", new JSONObject());
                }
            }
        });
    }

    @JavascriptInterface
    public void addVolumeChangeObserver(String uri) {
        final H5URLCommand command = new H5URLCommand(uri);
        // VolumeObserverTask registers for volume events on mHandler's thread, and events are then
        // sent back under this command's tag.
        mHandler.post(new VolumeObserverTask(this, command));
    }
}
