/*
 * Wraps the feedback service: it lists feedback categories, submits a feedback entry, looks up the
 * IM configuration for a page and source, and uploads selected images. sendFeedback first stamps
 * app and device fields onto the caller's request model. It then builds a nested map of page head,
 * tracking ids, contact, content and device info, and sends it. The listener hears the outcome
 * through the HTTP callback, not the return value. requestImConfig follows the same
 * send-and-callback pattern with a typed LoginCheckResult body. Images reach a submission only
 * through the model's imgList, which this class reads but never fills.
 */
package ctrip.business.feedback;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.feedback.model.CommonFeedBackListener;
import ctrip.business.feedback.model.CommonFeedBackRequestModel;
import ctrip.business.feedback.model.FeedSelectImageModel;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通用反馈manager
 */
public class CtripCommonFeedBackManager {
    /**
     * Log tag shared by every log call in this class, including the anonymous callbacks.
     */
    private final String tag = CtripCommonFeedBackManager.class.getSimpleName();

    /**
     * Overwrites the model's identity, app and device fields in place, so any values the caller
     * set for these are replaced. Locale is the language plus the country, e.g. language zh and
     * country CN give zh-CN.
     */
    private void fillCommonFields(CommonFeedBackRequestModel m) {
        m.appId = "CtripApp";
        m.uid = AppInfoConfig.getUserId();
        m.app_version = AppInfoConfig.getAppVersionName();
        m.deviceName = Build.MODEL;
        m.os = "ANDROID";
        m.os_version = Build.VERSION.RELEASE;
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        if (country != null && language != null) {
            m.locale = language + "-" + country;
        } else {
            m.locale = "zh-CN";
        }
    }

    /**
     * 获取意见反馈类别数据
     *
     * @return Map<Integer, String>
     */
    public Map<Integer, String> getFeedbackTypes() {
        // A LinkedHashMap keeps insertion order, so callers iterating it see ids 10, 11, 14, 5 in
        // that order rather than sorted. A fresh map is built on each call.
        Map<Integer, String> types = new LinkedHashMap<>();
        types.put(10, "功能故障");
        types.put(11, "信息有误");
        types.put(14, "产品建议");
        types.put(5, "其它反馈");
        return types;
    }

    /**
     * 提交意见反馈
     * @param m 意见反馈数据模型
     * @param listener 回调
     */
    public CTHTTPRequest sendFeedback(CommonFeedBackRequestModel m, final CommonFeedBackListener listener) {
        // 添加默认字段值
        fillCommonFields(m);

        // fillCommonFields must run before this point because pageHead and the rest of the map
        // read the locale, uid, appId and device fields it sets.
        Map<String, Object> requestMap = new HashMap<>();
        JSONObject pageHead = new JSONObject();
        pageHead.put("pageId", m.pageId);
        pageHead.put("locale", m.locale);
        requestMap.put("pageHead", pageHead);
        String currentPageId;
        // 传递ubsId和pageVid
        UBTMobileAgent instance = UBTMobileAgent.getInstance();
        Map<String, String> currentPage = instance.getCurrentPage();
        // ubtSid is sent only when the tracking agent reports a current page with a non-empty sid;
        // otherwise the key is absent from the request.
        if (currentPage != null) {
            currentPageId = currentPage.get("sid");
            if (StringUtil.isNotEmpty(currentPageId)) {
                requestMap.put("ubtSid", currentPageId);
            }
        }
        requestMap.put("vid", instance.getVid());
        requestMap.put("pVid", String.valueOf(instance.getPrevPageViewID()));

        // 传递clientId
        requestMap.put("clientId", AppInfoConfig.getClientId());
        requestMap.put("uid", m.uid);

        JSONArray array = new JSONArray();
        // imagePath is left out entirely, not sent empty, when imgList is null or has no entries.
        if (m.imgList != null && m.imgList.size() > 0) {
            array.addAll(m.imgList);
            requestMap.put("imagePath", array);
        }

        requestMap.put("content", m.content);
        requestMap.put("productTypeId", m.productTypeId);
        requestMap.put("questionId", m.questionId);

        if (!TextUtils.isEmpty(m.tel)) {
            if (m.tel.contains("@")) {
                requestMap.put("email", m.tel);
            } else {
                requestMap.put("mobilePhone", m.tel);
            }
        }
        requestMap.put("orderId", m.orderId);
        requestMap.put("pageUrl", m.pageUrl);

        requestMap.put("appId", m.appId);
        requestMap.put("source", m.source);

        // 拓展字段
        requestMap.put("extend", m.extension);

        JSONObject additionalInfo = new JSONObject();
        additionalInfo.put("deviceId", AppInfoConfig.getDeviceId());
        additionalInfo.put("deviceName", m.deviceName);
        // network is not set by fillCommonFields, so it carries whatever the caller put on the
        // model.
        additionalInfo.put("network", m.network);
        additionalInfo.put("osName", m.os);
        additionalInfo.put("osVersion", m.os_version);
        additionalInfo.put("appVersion", m.app_version);
        additionalInfo.put("clientVersion", "841.006");
        // Only the first entity of the cached city is used, and cityName is added only when that
        // entity exists and has a non-empty name.
        CTCtripCity lastCity = CTLocationUtil.getCachedCtripCity();
        if (lastCity != null) {
            ArrayList<CTCtripCity.CityEntity> entities = lastCity.CityEntities;
            if (entities != null && entities.size() > 0) {
                CTCtripCity.CityEntity cityEntity = lastCity.CityEntities.get(0);
                if (cityEntity != null && !TextUtils.isEmpty(cityEntity.CityName)) {
                    additionalInfo.put("cityName", cityEntity.CityName);
                }
            }
        }
        additionalInfo.put("clientIP", NetworkStateUtil.getIPAddress(true));
        additionalInfo.put("userAgent", AppInfoConfig.getAppUserAgent());
        // The key is sent spelled exactly as written here, so changing it changes the request body
        // the service receives.
        requestMap.put("additonalInfo", additionalInfo);
        LogUtil.d(tag, "requestMap " + requestMap.toString());

        // The body is serialized from requestMap and the response is parsed into a fastjson
        // JSONObject; the outcome arrives through the callback below.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest("20873/feedbackOnlineAdapter", requestMap, JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onError(CTHTTPError cthttpError) {
                LogUtil.d(tag, "onFailure e = " + (cthttpError != null && cthttpError.exception != null ? cthttpError.exception.getMessage() : ""));
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> cthttpResponse) {
                LogUtil.d(tag, "onResponse response = " + ((cthttpResponse != null && cthttpResponse.responseBean != null) ? cthttpResponse.responseBean.toString() : ""));
                if (listener != null) {
                    try {
                        // Success requires a response body whose code is 0. getInteger yields null
                        // when code is absent, and unboxing that null throws, which the catch
                        // turns into onFailed. An exception thrown by onSuccess itself is also
                        // caught and reported through onFailed.
                        if (cthttpResponse != null && cthttpResponse.responseBean != null && cthttpResponse.responseBean.getInteger("code") == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed();
                        }
                    } catch (Exception e) {
                        LogUtil.e(tag, "error on execute function#onSuccess or onFailed", e);
                        listener.onFailed();
                    }
                }
            }
        });
        return request;
    }


    /**
     * 根据pageId 和 source 获取产品线ID和imConfig
     *
     * @param pageId   页面id
     * @param source   入口类型
     * @param listener 回调
     */
    public void requestImConfig(String pageId, int source, final LoginCheckListener listener) {
        // Only pageId and source are sent; unlike sendFeedback, no common fields are added.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("pageId", pageId);
        requestMap.put("source", source);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest("14043/getImConfig.json", requestMap, LoginCheckResult.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<LoginCheckResult>() {
            @Override
            public void onError(CTHTTPError cthttpError) {
                LogUtil.d(tag, "onFailure e = ", cthttpError.exception);
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onResponse(CTHTTPResponse<LoginCheckResult> cthttpResponse) {
                // An empty body counts as failure before any code check.
                LoginCheckResult resultInfo = cthttpResponse.responseBean;
                if (resultInfo == null) {
                    listener.onFailed();
                    return;
                }
                LogUtil.d(tag, "onResponse response = " + resultInfo.toString());
                try {
                    // resultCode 0 is the only success value, and the parsed result is handed to
                    // the listener only in that case.
                    if (resultInfo.resultCode == 0) {
                        listener.onSuccess(resultInfo);
                    } else {
                        listener.onFailed();
                    }
                } catch (Exception e) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * 通过sdk 上传图片
     *
     * @param list
     * @param callBack
     */
    public void uploadImages(List<FeedSelectImageModel> list, CtripFileUploader.UploadFileListCallBack callBack) {
        // sdk上传图片
        CtripFileUploader uploader = new CtripFileUploader();
        // Builds one upload option per selected image, in list order; all share the same channel
        // and size settings, and each takes its local path from resultPath.
        ArrayList<CtripFileUploader.ImageUploadOption> uploadImageList = new ArrayList<>();
        for (FeedSelectImageModel file : list) {
            CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
            option.channel = "basebusiness";
            // 200 * 1024 = 204800, passed as the uploader's size limit.
            option.maxSize = 200 * 1024;
            option.isPublic = true;
            option.needExif = false;
            option.filePath = file.resultPath;
            uploadImageList.add(option);
        }
        // Upload results are reported only to callBack; nothing here stores them.
        uploader.uploadImageFileList(uploadImageList, new CtripFileUploader.ExtraConfig(), callBack);
    }

    /**
     * Response body of the IM config lookup, filled by field name from the JSON reply.
     */
    @ProguardKeep
    public static class LoginCheckResult {
        public int productTypeId;
        //         是否需要走im流程
        public boolean needimProcess;
        public String resultMessage;
        public int resultCode;

        @Override
        public String toString() {
            return "LoginCheckResult{" +
                    "productTypeId=" + productTypeId +
                    ", needimProcess=" + needimProcess +
                    ", resultMessage='" + resultMessage + '\'' +
                    ", resultCode=" + resultCode +
                    '}';
        }
    }

    /**
     * Result of requestImConfig: onSuccess receives the parsed body only when resultCode is 0,
     * while network errors, an empty body and a non-zero code call onFailed.
     */
    public interface LoginCheckListener {
        void onSuccess(LoginCheckResult result);

        void onFailed();
    }
}
