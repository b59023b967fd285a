package media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A share request a web page sends: {"businessCode":..., "dataList":[...], "meta":{...},
 * "shareUrl":...}. Text that is no JSON object gives an empty request.
 */
public class ShareRequest {
    private final JSONObject root;

    public ShareRequest(String json) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        root = parsed;
    }

    public JSONObject getRoot() {
        return root;
    }

    public String getShareUrl() {
        return root.optString("shareUrl", "");
    }
}
