/*
 * Lets H5 pages in a WebView open native share panels and receive the outcome. Each of the three
 * JavaScript entry points parses its argument string into an H5URLCommand, then posts the work
 * through mHandler, where CTShare and CTShareModel objects are built from the JSON arguments. The
 * static helpers turn a "dataList" JSONArray into a channel bitmask, custom and template items,
 * and a data-source listener that picks a model per channel. Clicks and results go back to the
 * page through callBackToH5, using the command's callback tag name; click callbacks add a
 * "_clicked" suffix to that tag.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareCustomItem;
import ctrip.business.share.CTShareMeta;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.wbsina.WeiboSuperGroupParams;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5SharePlugin extends H5Plugin {

    public String TAG = "Share_a";

    /**
     * 调用分享
     */
    public static void callShareAction(Context context, H5Plugin plugin, JSONArray dataList, String shareMetaJsonString, String businessCode, boolean isDisableShareResultToast, String functionTag) {
        // A null context or null dataList returns at once, with no share and no callback to the
        // page. Otherwise the custom items, meta, templates and click listener are all set on the
        // CTShare before doCustomShare starts the share, so they are in place when the panel
        // opens.
        if (context != null && dataList != null) {
            // The mask holds one bit per channel named in dataList; it is CTShareTypeNone's value
            // when a "Default" entry is present or no entry names a known channel.
            int shareType = getShareTypeFromShareDataList(dataList);
            CTShare ctShare = new CTShare(context, businessCode);
            ArrayList<CTShareCustomItem> ctShareCustomItems = getCustomItems(dataList);
            // Custom items are set only when at least one entry has the custom shareType.
            if (ctShareCustomItems != null && ctShareCustomItems.size() > 0) {
                ctShare.setCustomShare(ctShareCustomItems);
            }
            ctShare.setShareMeta(CTShareMeta.parseToCTShareMetaObjectFromJsonString(shareMetaJsonString));
            ctShare.setTemplatesData(getShareTemplateItems(dataList));
            ctShare.setShareClickListener(getShareClickListener(plugin,functionTag));
            ctShare.doCustomShare(getShareDataSourceListener(dataList, isDisableShareResultToast), getShareResultListener(plugin, functionTag), shareType);
        }
    }

    /**
     * 获取自定义数据
     */
    private static ArrayList<CTShareCustomItem> getCustomItems(JSONArray dataList) {
        // Each entry needs a "shareType" key: getString throws JSONException when the key is
        // missing, and that entry is logged and skipped. Non-object entries are skipped the same
        // way.
        ArrayList<CTShareCustomItem> customItems = new ArrayList<CTShareCustomItem>();
        for (int i = 0; i < dataList.length(); i++) {
            try {
                JSONObject customJsonObject = dataList.getJSONObject(i);
                String shareType = customJsonObject.getString("shareType");
                // The custom name is matched case-sensitively here, unlike most channel names in
                // getShareTypeFromShareDataList.
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(shareType)) {
                    // The whole entry is re-serialised and mapped onto CTShareCustomItem; a null
                    // result is dropped.
                    CTShareCustomItem ctShareCustomItem = JsonUtils.parse(customJsonObject.toString(), CTShareCustomItem.class);
                    if (ctShareCustomItem != null) {
                        customItems.add(ctShareCustomItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return customItems;
    }

    /**
     * Parses a JSON array string such as ["a.png","b.png"] into a two-element list. Null, empty or
     * unparseable input gives null, and the parse error is printed.
     */
    public static List<String> getMultiImagesUrl(String multiImagesUrl){
        List<String> ret = null;
        try {
            if (!TextUtils.isEmpty(multiImagesUrl)) {
                ret = JSON.parseArray(multiImagesUrl, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取分享点击监听回调
     */
    private static CTShare.ShareClickListener getShareClickListener(H5Plugin plugin, final String functionTag) {
        // 没有执行分享功能的页面 或分享标记无效，不需要分享回调
        if (StringUtil.emptyOrNull(functionTag) || plugin == null) {
            // With no callback tag or no plugin, a listener that does nothing is returned, so
            // clicks are not reported anywhere.
            return new CTShare.ShareClickListener() {

                @Override
                public void onShareClick(CTShare.CTShareType ctShareType) {

                }
            };
        }

        return new CTShare.ShareClickListener() {

            @Override
            public void onShareClick(CTShare.CTShareType ctShareType) {
                // Builds {"shareType": name}. If put fails, the object is still sent, possibly
                // empty.
                org.json.JSONObject shareTypeObject = new org.json.JSONObject();
                try {
                    shareTypeObject.put("shareType",ctShareType.getName());
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // Each click is broadcast on the event center under "ShareClickEvent" and then
                // sent to the page; a tag of "cb1" is called back as "cb1_clicked".
                CtripEventCenter.getInstance().sendMessage("ShareClickEvent", shareTypeObject);
                String callBackName = functionTag + "_clicked";
                plugin.callBackToH5(callBackName,shareTypeObject);
            }
        };
    }

    /**
     * 获取监听数据的回调[对应分享界面上显示的分享item]
     */
    public static CTShare.CTShareDataSourceListener getShareDataSourceListener(final JSONArray dataList, final boolean isDisableShareResultToast) {
        // A null dataList gives a null listener.
        if (dataList == null) {
            return null;
        }
        return new CTShare.CTShareDataSourceListener() {
            // Walks dataList in order and builds a full model for each entry before checking its
            // type, so this work is repeated on every call. It returns the first entry whose
            // shareType name resolves to the requested type. Otherwise it returns the last
            // "default" entry, because later matches overwrite earlier ones, or null when there is
            // none.
            public CTShareModel getShareModel(CTShare.CTShareType shareType) {
                CTShareModel ctShareModel = null;
                CTShareModel ctShareModelDefault = null;
                for (int i = 0; i < dataList.length(); i++) {
                    try {
                        JSONObject object = dataList.getJSONObject(i);
                        String title = object.optString("title", "");
                        String text = object.optString("text", "");
                        String linkUrl = object.optString("linkUrl", "");
                        String imageThumbUrl = object.optString("imageUrl", "");
                        String shareTypeType = object.optString("shareType", "");
                        String miniProgramPath = object.optString("miniProgramPath", "");
                        String miniProgramID = object.optString("miniProgramID", "");
                        String miniprogramType = object.optString("miniprogramType", "");
                        boolean withShareTicket = object.optBoolean("withShareTicket", false);
                        String ext = object.optString("ext");
                        CTShare.CTShareType shareTypeForName = CTShare.CTShareType.getShareTypeByName(shareTypeType);
                        // A "data:" URI is decoded into a Bitmap. Any other value, including an
                        // empty one, is passed on as an image URL.
                        if (!StringUtil.emptyOrNull(imageThumbUrl) && imageThumbUrl.startsWith("data:")) {
                            Bitmap iconBitmap = CommonUtil.base64ToBitmap(imageThumbUrl);
                            ctShareModel = new CTShareModel(title, text, linkUrl, iconBitmap);
                        } else {
                            ctShareModel = new CTShareModel(title, text, linkUrl, imageThumbUrl);
                        }
                        // The mini-program path and ID are set only when the path is non-empty; an
                        // empty ID is still passed along with a path.
                        if (!StringUtil.emptyOrNull(miniProgramPath))
                            ctShareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                        if (!StringUtil.emptyOrNull(miniprogramType))
                            ctShareModel.setMiniprogramType(miniprogramType);
                        ctShareModel.setWithShareTicket(withShareTicket);
                        // The page sends a disable flag, while the model stores the opposite, a
                        // show flag.
                        ctShareModel.setShowResultToast(!isDisableShareResultToast);
                        ctShareModel.setExt(ext);
                        ctShareModel.setMultiImagesUrl(getMultiImagesUrl(object.optString("multiImagesUrl")));
                        ctShareModel.setSuperGroupParams(getWeiboSuperGroupParams(object.optString("superGroupParams")));
                        // The match is by enum identity, so an unknown name that
                        // getShareTypeByName cannot map never matches here.
                        if (shareTypeForName == shareType) {
                            return ctShareModel;
                        }
                        // "default" is compared case-insensitively; such an entry can still be
                        // returned directly if its name also resolves to the requested type.
                        if ("default".equalsIgnoreCase(shareTypeType)) {
                            ctShareModelDefault = ctShareModel;
                        }
                    } catch (JSONException e) {
                        // Entries that are not JSON objects make getJSONObject throw; they are
                        // logged and skipped, and the search goes on.
                        e.printStackTrace();
                    }
                }
                // 没有匹配的分享类型时使用 default 项
                return ctShareModelDefault;
            }
        };
    }

    /**
     * 获取分享结果回调函数
     */
    private static CTShare.CTShareResultListener getShareResultListener(H5Plugin plugin, final String functionTag) {
        // 没有执行分享功能的页面 或 分享标记无效，不需要分享回调
        if (StringUtil.emptyOrNull(functionTag) || plugin == null) {
            // No callback tag or no plugin means results are ignored.
            return new CTShare.CTShareResultListener() {
                public void onShareResultBlock(CTShare.CTShareResult ctShareResult, CTShare.CTShareType shareType, String message) {
                }
            };
        }
        // Every result sends {"shareResult": value, "shareType": name}. A success goes back under
        // the callback tag with just that object. Any other result adds a message whose prefix
        // code names the case: cancel is -202, fail is -201 and parameter error is -203. An
        // unlisted result is reported as -204 followed by the library message, so "timeout"
        // becomes "(-204)timeout".
        return new CTShare.CTShareResultListener() {
            public void onShareResultBlock(CTShare.CTShareResult ctShareResult, CTShare.CTShareType shareType, String message) {
                JSONObject object = new JSONObject();
                try {
                    object.put("shareResult", ctShareResult.getValue());
                    object.put("shareType",shareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ctShareResult == CTShare.CTShareResult.CTShareResultSuccess) {
                    plugin.callBackToH5(functionTag, object);
                } else {
                    String resultMsg;
                    if (ctShareResult == CTShare.CTShareResult.CTShareResultCancel) {
                        resultMsg = "(-202)分享被取消";
                    } else if (ctShareResult == CTShare.CTShareResult.CTShareResultFail) {
                        resultMsg = "(-201)分享失败";
                    } else if (ctShareResult == CTShare.CTShareResult.CTShareResultParamError) {
                        resultMsg = "(-203)分享参数有错误";
                    } else {
                        resultMsg = "(-204)" + message;
                    }
                    plugin.callBackToH5(functionTag, resultMsg, object);
                }
            }
        };
    }

    /**
     * Works like getCustomItems but keeps template entries. It catches any Exception per entry,
     * not only JSONException, and returns null rather than an empty list when dataList is null.
     */
    public static ArrayList<CTShareTemplateItem> getShareTemplateItems(JSONArray dataList) {
        if (dataList == null) {
            return null;
        }
        ArrayList<CTShareTemplateItem> shareTemplateItems = new ArrayList<CTShareTemplateItem>();
        for (int i = 0; i < dataList.length(); i++) {
            try {
                JSONObject customJsonObject = dataList.getJSONObject(i);
                String shareType = customJsonObject.getString("shareType");
                // The template name is matched case-sensitively here, while
                // getShareTypeFromShareDataList matches it case-insensitively. A differently cased
                // "shareType" can therefore set the template bit without producing an item.
                if (CTShare.CTShareType.CTShareTypeTemplate.getName().equals(shareType)) {
                    CTShareTemplateItem ctShareCustomItem = JsonUtils.parse(customJsonObject.toString(), CTShareTemplateItem.class);
                    if (ctShareCustomItem != null) {
                        shareTemplateItems.add(ctShareCustomItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareTemplateItems;
    }

    /**
     * 获取分享类型
     */
    public static int getShareTypeFromShareDataList(JSONArray dataList) {
        // Starts from CTShareTypeNone's value and ORs in the value of each channel named. For
        // example, one Weixin-friend entry and one QQ entry give WeixinFriend's value | QQ's
        // value. Names that match no channel are ignored, and a repeated name sets the same bit
        // again.
        int shareType = CTShare.CTShareType.CTShareTypeNone.getValue();
        try {
            // A null dataList throws inside the try and is logged, so CTShareTypeNone's value is
            // returned. A non-object entry ends the loop early, and the bits gathered up to that
            // point are returned.
            String type;
            for (int i = 0; i < dataList.length(); i++) {
                type = dataList.getJSONObject(i).optString("shareType", "");
                // Custom and BuildPic are compared case-sensitively; every later channel ignores
                // case.
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeCustom.getValue();
                } else if (CTShare.CTShareType.CTShareTypeBuildPic.getName().equals(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeBuildPic.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinFriend.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeWeixinFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinCircle.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeWeixinCircle.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSinaWeibo.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeSinaWeibo.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeiboSuperGroup.getName().equalsIgnoreCase(type)){
                    shareType |= CTShare.CTShareType.CTShareTypeWeiboSuperGroup.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQ.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeQQ.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQZone.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeQQZone.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSMS.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeSMS.getValue();
                } else if (CTShare.CTShareType.CTShareTypeEmail.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeEmail.getValue();
                } else if (CTShare.CTShareType.CTShareTypeCopy.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeCopy.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMFriend.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeIMFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMDetail.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeIMDetail.getValue();
                } else if (CTShare.CTShareType.CTShareTypeTemplate.getName().equalsIgnoreCase(type)) {
                    shareType |= CTShare.CTShareType.CTShareTypeTemplate.getValue();
                } else if ("Default".equalsIgnoreCase(type)) {
                    return CTShare.CTShareType.CTShareTypeNone.getValue();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return shareType;
    }

    /**
     * Expects arguments holding "dataList" (the per-channel entries), an optional "businessCode"
     * and an optional "meta" object. Only the command parsing happens in the calling thread; the
     * share is built in the posted Runnable.
     */
    @JavascriptInterface
    public void callCustomShare(String paramString) {
        this.writeLog(paramString);
        final H5URLCommand h5Command = new H5URLCommand(paramString);
        final org.json.JSONObject arguments = h5Command.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // optJSONArray gives null when "dataList" is missing or is not an array, and
                // callShareAction then does nothing.
                JSONArray dataList = arguments.optJSONArray("dataList");
                String businessCode = arguments.optString("businessCode", "");
                JSONObject meta = h5Command.getArgumentsDict().optJSONObject("meta");
                String shareMetaJsonString = null;
                boolean isDisableShareResultToast = false;
                // The whole meta object is passed on as a string for CTShareMeta. Its
                // isDisableShareResultToast flag is read separately, defaulting to false.
                if (meta != null) {
                    shareMetaJsonString = meta.toString();
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");
                }

                // Without parentActivity no share starts and the page gets no callback.
                if (parentActivity != null)
                {
                    // The command's callback tag name drives both the click and the result
                    // callbacks.
                    callShareAction(parentActivity,H5SharePlugin.this,dataList,shareMetaJsonString,businessCode,isDisableShareResultToast,h5Command.getCallbackTagName());
                }
            }
        });
    }

    /**
     * 调用单代码模块分享，即一个shareType分享给特定的分享渠的单个分享
     * @param paramString
     */
    @JavascriptInterface
    public void callOneShare(final String paramString) {

        // Shares one model to the single channel named by "shareType". The content fields are flat
        // arguments here instead of a dataList.
        this.writeLog(paramString);
        final H5URLCommand h5Command = new H5URLCommand(paramString);
        final org.json.JSONObject arguments = h5Command.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String shareTypeType = arguments.optString("shareType", "");
                String imageThumbUrl = arguments.optString("imageUrl", "");
                String title = arguments.optString("title", "");
                String text = arguments.optString("text", "");
                String linkUrl = arguments.optString("linkUrl", "");
                String businessCode = arguments.optString("businessCode", "");
                String miniProgramPath = arguments.optString("miniProgramPath", "");
                String miniProgramID = arguments.optString("miniProgramID", "");
                String miniprogramType = arguments.optString("miniprogramType", "");
                boolean withShareTicket = arguments.optBoolean("withShareTicket", false);
                boolean showOpenThirdToast = arguments.optBoolean("showOpenThirdToast", false);
                String dialogKey = arguments.optString("dialogKey", "");
                String ext = arguments.optString("ext");

                boolean isDisableShareResultToast = false;
                String fileUrl = null;
                String fileName = null;
                // fileUrl and fileName are taken only from meta and stay null when meta or the key
                // is missing.
                JSONObject meta = h5Command.getArgumentsDict().optJSONObject("meta");
                if (meta != null) {
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");
                    fileUrl = meta.optString("fileUrl", null);
                    fileName = meta.optString("fileName", null);
                }

                CTShareModel ctShareModel = null;
                // The same data-URI check as in the data-source listener: a "data:" image is
                // decoded, anything else is used as a URL.
                if (!StringUtil.emptyOrNull(imageThumbUrl) && imageThumbUrl.startsWith("data:")) {
                    Bitmap iconBitmap = CommonUtil.base64ToBitmap(imageThumbUrl);
                    ctShareModel = new CTShareModel(title, text, linkUrl, iconBitmap);
                } else {
                    ctShareModel = new CTShareModel(title, text, linkUrl, imageThumbUrl);
                }
                if (!StringUtil.emptyOrNull(miniProgramPath))
                    ctShareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                if (!StringUtil.emptyOrNull(miniprogramType))
                    ctShareModel.setMiniprogramType(miniprogramType);
                ctShareModel.setWithShareTicket(withShareTicket);
                ctShareModel.setShowResultToast(!isDisableShareResultToast);
                ctShareModel.setExt(ext);
                ctShareModel.setShowOpenThirdToast(showOpenThirdToast);
                ctShareModel.setDialogKey(dialogKey);
                ctShareModel.setFileUrl(fileUrl);
                ctShareModel.setFileName(fileName);
                ctShareModel.setMultiImagesUrl(getMultiImagesUrl(arguments.optString("multiImagesUrl")));
                ctShareModel.setSuperGroupParams(getWeiboSuperGroupParams(arguments.optString("superGroupParams")));

                // The channel name goes through getShareTypeByName; no click listener is set on
                // this path, only the result listener.
                CTShare.CTShareType shareType = CTShare.CTShareType.getShareTypeByName(shareTypeType);
                if (parentActivity != null) {
                    CTShare ctShare = new CTShare(parentActivity, businessCode);
                    ctShare.doOneShare(ctShareModel, shareType, getShareResultListener(H5SharePlugin.this, h5Command.getCallbackTagName()));
                }
            }
        });
    }

    /**
     * WebView调用系统分享
     *
     * @param paramString：包括分享需要的图片、文字描述）
     */
    @JavascriptInterface
    public void callSystemShare(String paramString) {
        // Shares a model built from flat arguments through doCommonShare. Its image is decoded
        // from a local file rather than taken from a URL.
        this.writeLog(paramString);
        final H5URLCommand h5Command = new H5URLCommand(paramString);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String imagePath;
                org.json.JSONObject argumentsDict = h5Command.getArgumentsDict();
                // When the path contains '/', the module folder is looked up from the whole path,
                // and the part after the first '/' is appended to it. For example, "mod/img/a.png"
                // becomes the module folder followed by "img/a.png". A path without '/' is used as
                // it is, and imageInModuleFolder stays true.
                imagePath = argumentsDict.optString("imageRelativePath", "");
                int defaultPathPosition = imagePath.indexOf("/");
                boolean imageInModuleFolder = true;
                if (defaultPathPosition >= 0) {
                    String moduleFolderPath = H5V2UrlUtil.getHybridModleFolderPathByUrl(imagePath);
                    String defaultImageRelativePath = moduleFolderPath;
                    defaultImageRelativePath += imagePath.substring(defaultPathPosition + 1);
                    // If the joined path resolves outside the module folder, as "mod/../../x.png"
                    // can, no bitmap is decoded for it.
                    imageInModuleFolder = isInsideFolder(moduleFolderPath, defaultImageRelativePath);
                    imagePath = defaultImageRelativePath;
                }
                String text = argumentsDict.optString("text", "");
                String title = argumentsDict.optString("title", "");
                String linkUrl = argumentsDict.optString("linkUrl", "");
                String miniProgramPath = argumentsDict.optString("miniProgramPath", "");
                String miniProgramID = argumentsDict.optString("miniProgramID", "");
                String ext = argumentsDict.optString("ext");

                String shareMetaJsonString = null;
                JSONObject meta = argumentsDict.optJSONObject("meta");
                if (meta != null) {
                    shareMetaJsonString = meta.toString();
                }

                int position = imagePath.indexOf("file://");
                if (position >= 0) {
                    imagePath = imagePath.substring(position + 7);
                }
                if (parentActivity != null) {
                    // No business code is passed for system shares.
                    CTShare ctShare = new CTShare(parentActivity, null);
                    // decodeFile returns null for a missing or unreadable file, and the model is
                    // then built with a null bitmap.
                    Bitmap iconBitmap = imageInModuleFolder ? BitmapFactory.decodeFile(imagePath) : null;
                    CTShareModel shareModel = new CTShareModel(title, text, linkUrl, iconBitmap);
                    if (!StringUtil.emptyOrNull(miniProgramPath))
                        shareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                    shareModel.setMultiImagesUrl(getMultiImagesUrl(argumentsDict.optString("multiImagesUrl")));
                    shareModel.setExt(ext);
                    // A null meta string is passed when "meta" is absent.
                    ctShare.setShareMeta(CTShareMeta.parseToCTShareMetaObjectFromJsonString(shareMetaJsonString));
                    ctShare.setShareClickListener(getShareClickListener(H5SharePlugin.this, h5Command.getCallbackTagName()));
                    ctShare.doCommonShare(shareModel, getShareResultListener(H5SharePlugin.this, h5Command.getCallbackTagName()));//调用分享模块发起分享，并监听分享结果
                }
            }
        });
    }

    private static String stripFileScheme(String path) {
        if (path == null) {
            return "";
        }
        int position = path.indexOf("file://");
        return position >= 0 ? path.substring(position + 7) : path;
    }

    /**
     * Canonical paths resolve "." and ".." segments and links before comparing. The folder itself
     * counts as inside. A separator is added before the prefix check, so "/a/mod" does not accept
     * "/a/module/x.png". An IOException counts as outside.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            String base = new File(stripFileScheme(folderPath)).getCanonicalPath();
            String target = new File(stripFileScheme(filePath)).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Maps a JSON object string onto WeiboSuperGroupParams; null, empty or unparseable input gives
     * null, and the error is printed.
     */
    public static WeiboSuperGroupParams getWeiboSuperGroupParams(String groupParams) {
        WeiboSuperGroupParams ret = null;
        try {
            if (!TextUtils.isEmpty(groupParams)) {
                ret = JSON.parseObject(groupParams, WeiboSuperGroupParams.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
