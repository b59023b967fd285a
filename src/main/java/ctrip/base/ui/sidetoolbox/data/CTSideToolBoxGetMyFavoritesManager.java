/*
 * Request definition for a short favorites list: ReturnCount 7 from StartOffset 1, with invalid
 * entries not filtered out and the app version sent along. The hotel tax extension is attached
 * through appandHotelInfo.
 */
package ctrip.base.ui.sidetoolbox.data;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTSideToolBoxGetMyFavoritesManager extends CTSideToolBoxBaseManager<CTSideToolBoxGetMyFavoritesManager.Response> {

    @Override
    Map<String, Object> buildRequest() {
        Map<String, Object> params = new HashMap<>();
        params.put("StartOffset", 1);
        params.put("ReturnCount", 7);
        params.put("Channel", "App");
        params.put("QueryUserType", "U");
        params.put("ClientVersion", AppInfoConfig.getAppVersionName());
        params.put("FilterInvalidData", false);
        return params;
    }

    @Override
    String getPath() {
        return "10279/json/GetMyFavoritesLite";
    }

    @Override
    Class<Response> getResponseClass() {
        return Response.class;
    }

    @Override
    public boolean appandHotelInfo() {
        // Same as history: true adds the EnableAveragePriceBeforeTax extension in sendRequest.
        return true;
    }

    @ProguardKeep
    public static class Response {
        /**
         * Not checked by the data source; only a null or empty ResultList decides whether the
         * stored favorites change.
         */
        public int ResultCode;

        public boolean HasNextPage;

        public String ResultMessage;

        public List<CTSideToolBoxProductFavoriteModel> ResultList;

        /**
         * Log text only; ResultList is left out.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "ResultCode=" + ResultCode +
                    ", ResultMessage='" + ResultMessage + '\'' +
                    ", HasNextPage=" + HasNextPage +
                    '}';
        }
    }
}
