/*
 * Builds share-content models from a JSON array of per-channel entries and hands them to CTShare,
 * either for one given channel or for a panel where the user picks one. Both paths turn each entry
 * into a CTShareModel the same way. Both select the entry whose shareType names the requested
 * channel, falling back to an entry marked default. shareOne resolves the model up front and can
 * add a price to the link. shareCustom instead supplies a listener that CTShare asks for a model
 * per channel.
 */
package media;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

    /**
     * 触发单个渠道分享的方法
     */
    public static void shareOne(Context context, JSONArray shareArray, String shareMarkerIn, boolean toastOnSuccess, String innerType, CTShare.CTShareType shareType, @Nullable String displayPrice) {
        // A null context or array makes the call return without creating a share or invoking any
        // listener.
        if (context == null || shareArray == null) {
            return;
        }
        CTShare share = new CTShare(context, shareMarkerIn);
        share.setShareClickListener(createClickListener(innerType));
        // findShareModel returns null when no entry matches and none is marked default, and that
        // null is passed on as is.
        share.doOneShare(findShareModel(shareArray, shareType, toastOnSuccess, displayPrice), shareType, createResultListener(innerType));
    }

    /**
     * 吊起自定义面板，选择渠道分享。
     */
    public static void shareCustom(Context context, JSONArray shareArray, String shareMarkerIn, boolean showToastOnSuccess, final String innerType) {
        if (context == null || shareArray == null) {
            return;
        }
        CTShare share = new CTShare(context, shareMarkerIn);
        share.setShareClickListener(createClickListener(innerType));
        // Models are built lazily, once per getShareModel call, and never carry a display price.
        share.doCustomShare(createDataSourceListener(shareArray, showToastOnSuccess), createResultListener(innerType), 3);
    }

    /**
     * Always returns a listener. An empty or null innerType gets one whose callback does nothing.
     */
    private static CTShare.ShareClickListener createClickListener(final String innerType) {
        if(!StringUtil.emptyOrNull(innerType)){
            return new CTShare.ShareClickListener() {
                @Override
                public void onShareClick(CTShare.CTShareType type) {
                    JSONObject datainfo = new JSONObject();
                    try {
                        datainfo.put("shareType", type.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            return new CTShare.ShareClickListener() {
                @Override
                public void onShareClick(CTShare.CTShareType type) {

                }
            };
        }
    }


    /**
     * Returns null only for a null array. The listener keeps a reference to the array, so later
     * changes to its entries are seen on the next request.
     */
    public static CTShare.CTShareDataSourceListener createDataSourceListener(final JSONArray shareArray, final boolean showToastOnSuccess) {
        if (shareArray == null) {
            return null;
        }
        return new CTShare.CTShareDataSourceListener() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType type) {
                CTShareModel getModel = null;
                CTShareModel defaultModel = null;
                // The first entry whose type matches wins and ends the scan. Otherwise the last
                // entry typed default, compared case-insensitively, is used, or null if there is
                // none. Example: with entries typed default then A, a request for A gets the
                // second and a request for B gets the first.
                for (int i = 0; i < shareArray.length(); i++) {
                    try {
                        JSONObject jsObj = shareArray.getJSONObject(i);
                        CTShareModel model = null;
                        String title = jsObj.optString("title", "");
                        String content = jsObj.optString("text", "");
                        String targetUrl = jsObj.optString("linkUrl", "");
                        String iconUrl = jsObj.optString("imageUrl", "");
                        // An entry without a shareType counts as default.
                        String shareType = jsObj.optString("shareType", "default");
                        String miniPath = jsObj.optString("miniProgramPath", "");
                        String miniId = jsObj.optString("miniProgramID", "");
                        String miniType = jsObj.optString("miniprogramType", "");
                        final CTShare.CTShareType curType = CTShare.CTShareType.getShareTypeByName(shareType);
                        model = new CTShareModel(title, content, targetUrl, iconUrl);
                        if (!TextUtils.isEmpty(miniPath)) {
                            model.setMiniProgramPath(miniPath, miniId);
                        }
                        if (!TextUtils.isEmpty(miniType)) {
                            model.setMiniprogramType(miniType);
                        }
                        // The result-toast flag is set to the negation of showToastOnSuccess, so
                        // passing true turns it off.
                        model.setShowResultToast(!showToastOnSuccess);

                        if (curType == type) {
                            getModel = model;
                            break;
                        }
                        if ("default".equalsIgnoreCase(shareType)) {
                            defaultModel = model;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return getModel != null ? getModel : defaultModel;
            }
        };
    }

    /**
     * Same selection as the data source listener, but done once and eagerly for one channel, and
     * it can add displayPrice to the link.
     */
    private static CTShareModel findShareModel(JSONArray shareArray, CTShare.CTShareType type, boolean showToastOnSuccess, @Nullable String displayPrice) {
        CTShareModel getModel = null;
        CTShareModel defaultModel = null;
        for (int i = 0; i < shareArray.length(); i++) {
            try {
                JSONObject jsObj = shareArray.getJSONObject(i);
                CTShareModel model = null;

                String title = jsObj.optString("title", "");
                String content = jsObj.optString("text", "");
                String targetUrl = jsObj.optString("linkUrl", "");
                String iconUrl = jsObj.optString("imageUrl", "");
                String shareType = jsObj.optString("shareType", "default");
                String miniPath = jsObj.optString("miniProgramPath", "");
                String miniId = jsObj.optString("miniProgramID", "");
                String miniType = jsObj.optString("miniprogramType", "");

                // The price is appended as-is, without encoding, to every non-empty linkUrl, with "&"
                // or, when the link has no query part yet, with "?".
                if (displayPrice != null && !TextUtils.isEmpty(displayPrice) && !TextUtils.isEmpty(targetUrl)) {
                    targetUrl = targetUrl + (targetUrl.contains("?") ? "&" : "?") + "displayPrice=" + displayPrice;
                }

                final CTShare.CTShareType curType = CTShare.CTShareType.getShareTypeByName(shareType);
                model = new CTShareModel(title, content, targetUrl, iconUrl);
                // The mini-program ID is set only together with a non-empty path, even when the ID
                // itself is empty.
                if (!TextUtils.isEmpty(miniPath)) {
                    model.setMiniProgramPath(miniPath, miniId);
                }
                if (!TextUtils.isEmpty(miniType)) {
                    model.setMiniprogramType(miniType);
                }
                model.setShowResultToast(!showToastOnSuccess);

                // Because the break ends the scan, entries after a match are never read, including
                // any later default entry.
                if (curType == type) {
                    getModel = model;
                    break;
                }
                if ("default".equalsIgnoreCase(shareType)) {
                    defaultModel = model;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return getModel != null ? getModel : defaultModel;
    }

    /**
     * As with the click listener, an empty or null innerType gets a callback that does nothing,
     * and a listener is always returned.
     */
    private static CTShare.CTShareResultListener createResultListener(final String innerType) {
        if (!StringUtil.emptyOrNull(innerType)) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String errorInfo) {
                    JSONObject datainfo = new JSONObject();
                    try {
                        datainfo.put("shareType", type.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result == CTShare.CTShareResult.CTShareResultSuccess) {
                    } else if (result == CTShare.CTShareResult.CTShareResultCancel) {
                    } else if (result == CTShare.CTShareResult.CTShareResultFail) {
                    } else if (result == CTShare.CTShareResult.CTShareResultNone) {
                    }
                }
            };
        } else {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String errorInfo) {

                }
            };
        }
    }
}
