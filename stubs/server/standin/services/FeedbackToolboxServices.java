// Stand-in for the travel platform's feedback and side-toolbox services: the feedback submit (soa2
// 20873 feedbackOnlineAdapter) keeps each feedback it accepts; the IM config of a feedback page
// (14043 getImConfig); the user's favorites (10279 GetMyFavoritesLite, 10108 MyFavoritesDelete)
// and browse history (11298 getBrowseHistorySimple, delBrowseHistory), kept here and changed by
// the deletes.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public class FeedbackToolboxServices implements Services {
    /** The feedbacks submitted, as the app sent them. */
    public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    private final List<JSONObject> favorites = new CopyOnWriteArrayList<>();
    private final List<JSONObject> history = new CopyOnWriteArrayList<>();
    private int nextId = 1;

    /** Adds a favorite of the user's; gives its FavoriteId. */
    public synchronized String addFavorite(String productId, String name, String url) {
        String id = "F" + nextId++;
        favorites.add(Soa.obj("FavoriteId", id, "ProductId", productId, "ProductType", "Hotel", "BizType", "Hotel",
                "ProductName", name, "ProductUrl", url, "IsValid", true));
        return id;
    }

    /** Adds a page the user browsed; gives its index key. */
    public synchronized String addHistory(String productId, String title, String url) {
        String key = "H" + nextId++;
        history.add(0, Soa.obj("indexKey", key, "productId", productId, "productType", "Hotel", "bizType", "Hotel",
                "pageType", "Detail", "title", title, "url", url, "isValid", true));
        return key;
    }

    public List<JSONObject> favorites() {
        return favorites;
    }

    public List<JSONObject> history() {
        return history;
    }

    @Override
    public void register(Routes routes) {
        routes.soa2(20873, "feedbackOnlineAdapter", this::feedback);
        routes.soa2(14043, "getImConfig", this::imConfig);
        routes.soa2(10279, "GetMyFavoritesLite", this::getFavorites);
        routes.soa2(10108, "MyFavoritesDelete", this::deleteFavorites);
        routes.soa2(11298, "getBrowseHistorySimple", this::getHistory);
        routes.soa2(11298, "delBrowseHistory", this::deleteHistory);
    }

    private Object feedback(Request request) {
        JSONObject body = request.json();
        String content = body == null ? null : body.getString("content");
        if (content == null || content.trim().isEmpty()) {
            return Soa.ok("code", 1, "message", "content is empty");
        }
        feedbacks.add(body);
        StandIn.log("feedback", body.toJSONString());
        return Soa.ok("code", 0, "feedbackId", feedbacks.size());
    }

    private Object imConfig(Request request) {
        JSONObject body = request.json();
        StandIn.log("feedback-imconfig", String.valueOf(body));
        return Soa.ok("resultCode", 0, "productTypeId", 9, "needimProcess", false, "resultMessage", "");
    }

    private Object getFavorites(Request request) {
        JSONObject body = request.json();
        int start = Math.max(1, body == null ? 1 : body.getIntValue("StartOffset"));
        int count = body == null || body.getIntValue("ReturnCount") <= 0 ? 10 : body.getIntValue("ReturnCount");
        JSONArray page = page(favorites, start - 1, count);
        return Soa.ok("ResultCode", 0, "ResultMessage", "", "HasNextPage", start - 1 + count < favorites.size(), "ResultList", page);
    }

    private Object deleteFavorites(Request request) {
        JSONArray ids = request.json() == null ? null : request.json().getJSONArray("FavoriteIdList");
        JSONArray deleted = new JSONArray();
        for (JSONObject favorite : favorites) {
            if (ids != null && ids.contains(favorite.getString("FavoriteId"))) {
                favorites.remove(favorite);
                deleted.add(Integer.parseInt(favorite.getString("FavoriteId").substring(1)));
            }
        }
        StandIn.log("favorite-delete", String.valueOf(ids));
        return Soa.ok("ResultCode", deleted.isEmpty() ? 1 : 0, "ResultMessage", deleted.isEmpty() ? "not found" : "", "DeletedList", deleted);
    }

    private Object getHistory(Request request) {
        JSONObject body = request.json();
        int index = Math.max(1, body == null ? 1 : body.getIntValue("pageIndex"));
        int size = body == null || body.getIntValue("pageSize") <= 0 ? 10 : body.getIntValue("pageSize");
        JSONArray page = page(history, (index - 1) * size, size);
        return Soa.ok("historyInfos", page, "hasNextPage", index * size < history.size(),
                "result", Soa.obj("resultCode", 0, "resultMsg", ""));
    }

    private Object deleteHistory(Request request) {
        JSONArray keys = request.json() == null ? null : request.json().getJSONArray("indexkeys");
        boolean found = false;
        for (JSONObject record : history) {
            if (keys != null && keys.contains(record.getString("indexKey"))) {
                history.remove(record);
                found = true;
            }
        }
        StandIn.log("history-delete", String.valueOf(keys));
        return Soa.ok("result", Soa.obj("resultCode", found ? 0 : 1, "resultMsg", found ? "" : "not found"));
    }

    private static JSONArray page(List<JSONObject> list, int from, int count) {
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + count); i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
