/*
 * Request definition for deleting favorites by id: setParams stores the ids, and buildRequest
 * sends them as FavoriteIdList to the MyFavoritesDelete path.
 */
package ctrip.base.ui.sidetoolbox.data;

import com.alibaba.fastjson.JSONArray;

import ctrip.base.ui.sidetoolbox.CTSideToolBoxUtils;
import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTSideToolBoxDeleteFavoritesManager extends CTSideToolBoxBaseManager<CTSideToolBoxDeleteFavoritesManager.Response> {
    /**
     * Kept until the next setParams, so each send uses the ids set last.
     */
    private List<String> mFavoriteIds;

    @Override
    Map<String, Object> buildRequest() {
        Map<String, Object> params = new HashMap<>();
        // A null or empty id list sends an empty body with no FavoriteIdList key.
        if (CTSideToolBoxUtils.isNotEmpty(mFavoriteIds)) {
            JSONArray favoriteIds = new JSONArray();
            favoriteIds.addAll(mFavoriteIds);
            params.put("FavoriteIdList", favoriteIds);
        }
        return params;
    }

    @Override
    String getPath() {
        return "10108/json/MyFavoritesDelete";
    }

    @Override
    Class<Response> getResponseClass() {
        return Response.class;
    }

    public void setParams(List<String> favoriteIds) {
        mFavoriteIds = favoriteIds;
    }

    @ProguardKeep
    public static class Response {
        public int[] DeletedList;
        /**
         * CTSideToolBoxDataSource treats 0 as a successful delete.
         */
        public int ResultCode;
        public String ResultMessage;
    }
}
