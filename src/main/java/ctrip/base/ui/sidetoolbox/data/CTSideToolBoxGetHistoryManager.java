/*
 * Request definition for the first page of browse history, seven items, for the current user and
 * client. Removed entries are excluded, and the hotel tax extension is attached.
 */
package ctrip.base.ui.sidetoolbox.data;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTSideToolBoxGetHistoryManager extends CTSideToolBoxBaseManager<CTSideToolBoxGetHistoryManager.Response> {

    @Override
    Map<String, Object> buildRequest() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", AppInfoConfig.getUserId());
        params.put("vid", ClientID.getClientID());
        params.put("channel", "App");
        // Only the first page is ever requested; hasNextPage in the reply is not used for paging
        // here.
        params.put("pageIndex", 1);
        params.put("pageSize", 7);
        params.put("containsRemoved", false);
        return params;
    }

    @Override
    String getPath() {
        return "11298/json/getBrowseHistorySimple";
    }

    @Override
    Class<Response> getResponseClass() {
        return Response.class;
    }

    @Override
    public boolean appandHotelInfo() {
        // True makes the base manager add the EnableAveragePriceBeforeTax extension to this
        // request.
        return true;
    }

    @ProguardKeep
    public static class Response {
        /**
         * A null or empty list leaves the data source's history list untouched.
         */
        public List<CTSideToolBoxProductHistoryModel> historyInfos;

        public boolean hasNextPage;

        public Result result;

        /**
         * Used only for the debug log; historyInfos is left out of the text.
         */
        @Override
        public String toString() {
            return "Response{" +
                    ", result=" + result +
                    ", hasNextPage=" + hasNextPage +
                    '}';
        }
    }

    @ProguardKeep
    public static class Result {
        public int resultCode;
        public String resultMsg;

        @Override
        public String toString() {
            return "Result{" +
                    "resultCode=" + resultCode +
                    ", resultMsg='" + resultMsg + '\'' +
                    '}';
        }
    }
}
