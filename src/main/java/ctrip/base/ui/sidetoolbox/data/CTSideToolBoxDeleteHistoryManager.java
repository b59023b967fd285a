/*
 * Request definition for deleting browse history entries. The ids set through setParams go out as
 * indexkeys, together with a fixed operateBizType and the current user and client ids.
 */
package ctrip.base.ui.sidetoolbox.data;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.ui.sidetoolbox.CTSideToolBoxUtils;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTSideToolBoxDeleteHistoryManager extends CTSideToolBoxBaseManager<CTSideToolBoxDeleteHistoryManager.Response> {
    private List<String> mHistoryIds;

    @Override
    Map<String, Object> buildRequest() {
        Map<String, Object> params = new HashMap<>();
        // With no ids, the indexkeys key is left out, but the other three fields are still sent.
        if (CTSideToolBoxUtils.isNotEmpty(mHistoryIds)) {
            JSONArray favoriteIds = new JSONArray();
            favoriteIds.addAll(mHistoryIds);
            params.put("indexkeys", favoriteIds);
        }
        params.put("operateBizType", "BASE");
        params.put("uid", AppInfoConfig.getUserId());
        params.put("vid", ClientID.getClientID());
        return params;
    }

    @Override
    String getPath() {
        return "11298/json/delBrowseHistory";
    }

    @Override
    Class<Response> getResponseClass() {
        return Response.class;
    }

    public void setParams(List<String> historyIds) {
        mHistoryIds = historyIds;
    }

    @ProguardKeep
    public static class Response {
        /**
         * May be absent in a reply, so the data source checks it for null before reading
         * resultCode.
         */
        public Result result;
    }

    @ProguardKeep
    public static class Result {
        public int resultCode;
        public String resultMsg;
    }
}
