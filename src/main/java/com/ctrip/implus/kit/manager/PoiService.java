/*
 * Issues two kinds of location requests and turns their JSON replies into results for a
 * ResultCallBack: a signed static map image URL for a coordinate, and a list of nearby points of
 * interest. Both build a parameter map, hand it to a BaseRequest subclass and route the reply
 * through a static handler. searchPoi shares paging state with LocationChooseActivity. It sends
 * the page number and token stored in that activity's static fields, and handlePoiResult writes
 * the next ones back when the server reports another page, so successive calls walk through the
 * pages.
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import ctrip.android.map.model.CtripLatLng;
import com.ctrip.implus.kit.location.LocationChooseActivity;
import com.ctrip.implus.kit.location.POIInfo;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.utils.OSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.BaseRequest;

import im.api.handlers.SearchNearbyPoi;
import im.api.handlers.SignatureUrlHandler;

public class PoiService {

    private static PoiService instance;

    private PoiService() {
    }

    /**
     * Double-checked lazy creation; the private constructor makes this the only way to obtain the
     * service.
     */
    public static PoiService getInstance() {
        if (instance == null) {
            synchronized (PoiService.class) {
                if (instance == null) {
                    instance = new PoiService();
                }
            }
        }

        return instance;
    }

    /**
     * Builds a static map path centred on the coordinate with a marker and zoom 16, and asks the
     * server to sign that relative path. The doubles are joined with Double.toString, so 31.2
     * gives "31.2". The unsigned full URL is kept as the fallback result.
     */
    public void fetchStaticMap(double latitude, double longitude, final ResultCallBack<String> callBack) {

        BaseRequest request = new SignatureUrlHandler();
        HashMap<String, Object> params = new HashMap<>();
        final String signatureUrl = "/maps/api/staticmap?size=400x240&maptype=roadmap&center="
                + latitude + "," + longitude + "&zoom=16&format=png"
                + "&markers=icon:http://images.example/platform/h5/service/map_address3.png|" + latitude + "," + longitude
                + "&language=zh-CN";
        final String url = "https://maps.google.com" + signatureUrl;
        params.put("type", "staticmap");
        params.put("channel", "BASEBIZ_B");
        params.put("staticUrl", signatureUrl);
        request.setParams(params);
        request.setCallback((ResultCallBack<JSONObject>) (resultCode, response, msg) -> handleStaticMapResult(url, callBack, resultCode, response, msg));
        request.execute();
    }

    public void searchPoi(final CtripLatLng latLng, String keyword, String city,
                          final String name, final String address, final ResultCallBack<List<POIInfo>> callBack) {

        // A null coordinate, or a type other than COMMON or GPS, returns without calling callBack,
        // so a caller must not wait for a reply in that case.
        if (latLng == null) {
            return;
        }

        CtripLatLng.CTLatLngType type = latLng.mCTLatLngType;

        if (type != CtripLatLng.CTLatLngType.COMMON && type != CtripLatLng.CTLatLngType.GPS) {
            return;
        }

        BaseRequest request = new SearchNearbyPoi();
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", latLng.latitude);
        params.put("longitude", latLng.longitude);
        params.put("cityName", city);
        // GPS coordinates are sent as type 2 and COMMON ones as 1.
        params.put("type", latLng.mCTLatLngType == CtripLatLng.CTLatLngType.GPS ? 2 : 1);
        params.put("radius", 4000);
        params.put("keyword", keyword);
        // Paging state comes from static fields of LocationChooseActivity, which handlePoiResult
        // advances; a fresh search has to reset them first or it continues from the last page.
        params.put("baiduPageNo", LocationChooseActivity.BAIDU_PAGE_NO);
        params.put("gooleNextPageToken", LocationChooseActivity.GOOGLE_TOKEN);
        String language = OSUtils.getCurrentLocale();

        // Any locale starting with "zh-CN", such as "zh-CN-x", is cut to "zh-CN"; others are sent
        // unchanged.
        if (language.startsWith("zh-CN")) {
            language = "zh-CN";
        }

        params.put("language", language);
        params.put("buName", "basebiz");

        params.put("head", buildRequestHead());

        request.setParams(params);
        request.setCallback((ResultCallBack<JSONObject>) (resultCode, response, msg) -> handlePoiResult(latLng, name, address, callBack, resultCode, response, msg));
        request.execute();
    }

    /**
     * Builds the fixed set of header keys the search request carries. org.json's put declares a
     * checked JSONException, hence the catch; if it fires, the partly filled head is still
     * returned.
     */
    public org.json.JSONObject buildRequestHead() {

        org.json.JSONObject head = new org.json.JSONObject();
        try {
            head.put("syscode", "");
            head.put("lang", "");
            head.put("auth", "");
            head.put("cid", "");
            head.put("ctok", "");
            head.put("cver", "");
            head.put("sid", "");
            head.put("appid", "");
            head.put("sauth", "");
        } catch (Exception e) {
            L.exception(e);
        }
        return head;
    }

    /**
     * There are three outcomes. A successful call with statusCode 200 gives SUCCESS with the
     * signed URL, or the unsigned fallback when the reply has none. A successful call with any
     * other code, including a missing one read as 0, gives FAILED but still passes the fallback
     * URL. A failed call or null response gives FAILED with a null URL and the message.
     */
    private static void handleStaticMapResult(String defaultSignatureUrl,
                                              ResultCallBack<String> callback,
                                              ResultCallBack.StatusCode resultCode,
                                              JSONObject response,
                                              String msg) {
        if (resultCode == ResultCallBack.StatusCode.SUCCESS && response != null) {
            int errorCode = response.getIntValue("statusCode");
            if (errorCode == 200) {
                String signatureUrl = response.getString("signatureUrl");

                if (TextUtils.isEmpty(signatureUrl)) {
                    signatureUrl = defaultSignatureUrl;
                }

                if (callback != null) {
                    callback.onResult(ResultCallBack.StatusCode.SUCCESS, signatureUrl, null);
                }
            } else {
                if (callback != null) {
                    callback.onResult(ResultCallBack.StatusCode.FAILED, defaultSignatureUrl, null);
                }

            }
        } else {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, msg);
            }
        }
    }

    /**
     * Builds the result list with the current location first and the nearby places after it, each
     * tagged with the request's coordinate type.
     */
    private static void handlePoiResult(CtripLatLng latLng, final String name, final String address,
                                        ResultCallBack<List<POIInfo>> callback,
                                        ResultCallBack.StatusCode resultCode,
                                        JSONObject response,
                                        String msg) {
        if (resultCode == ResultCallBack.StatusCode.SUCCESS && response != null) {
            List<POIInfo> pois = new ArrayList<>();
            // the current location, when it has a title, is the first result
            final POIInfo currentInfo = new POIInfo();
            // With both name and address given, the shared location keeps the requested coordinate
            // and those texts; otherwise the server's currentAddress fills it. If neither yields a
            // title, the current entry is left out.
            currentInfo.from = latLng.mCTLatLngType;
            // 使用位置分享的位置
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
                //设置当前位置
                currentInfo.latitude = latLng.latitude;
                currentInfo.longitude = latLng.longitude;
                currentInfo.title = name;
                currentInfo.subTitle = address;
            } else {
                JSONObject currentEntity = response.getJSONObject("currentAddress");
                if (currentEntity != null) {
                    currentInfo.latitude = currentEntity.getDoubleValue("lat");
                    currentInfo.longitude = currentEntity.getDoubleValue("lon");
                    currentInfo.placeID = currentEntity.getString("placeId");
                    currentInfo.title = currentEntity.getString("formattedAddress");
                    currentInfo.vicinity = currentEntity.getString("vicinity");
                }
            }

            if (!TextUtils.isEmpty(currentInfo.title)) {
                pois.add(currentInfo);
            }

            JSONArray poiList = response.getJSONArray("poiList");

            if (poiList != null && poiList.size() > 0) {
                POIInfo poi;

                // Null entries are skipped; fastjson reads a missing lat or lon as 0.
                for (int i = 0; i < poiList.size(); i++) {
                    JSONObject entity = poiList.getJSONObject(i);
                    if (entity != null) {
                        poi = new POIInfo();
                        poi.latitude = entity.getDoubleValue("lat");
                        poi.longitude = entity.getDoubleValue("lon");
                        poi.placeID = entity.getString("placeId");
                        poi.title = entity.getString("name");
                        poi.subTitle = entity.getString("formattedAddress");
                        poi.url = entity.getString("url");
                        poi.vicinity = entity.getString("vicinity");
                        poi.from = latLng.mCTLatLngType;
                        pois.add(poi);
                    }
                }

            }

            // The paging fields are only overwritten when another page exists, so after the last
            // page they keep the values that fetched it.
            boolean haveMore = response.getBooleanValue("haveNextPage");
            int baiduPageNo = response.getIntValue("baiduPageNo");
            String googleToken = response.getString("googleNextPageToken");
            if (haveMore) {
                LocationChooseActivity.BAIDU_PAGE_NO = baiduPageNo;
                LocationChooseActivity.GOOGLE_TOKEN = googleToken;
            }

            if ((!haveMore || latLng.mCTLatLngType != CtripLatLng.CTLatLngType.COMMON) && !TextUtils.isEmpty(googleToken)) {
                CtripLatLng.CTLatLngType nextType = CtripLatLng.CTLatLngType.COMMON;
            }

            // SUCCESS is reported even when the list is empty.
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.SUCCESS, pois, null);
            }
        } else {
            // On a failed call the callback gets a null list with the message.
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, msg);
            }
        }
    }
}
