// Stand-in for the travel platform's HTTP services: the JSON shapes the soa2 gateway answers with
// (a ResponseStatus with Ack Success or Failure) and small JSON helpers for the handlers.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Soa {
    private Soa() {
    }

    /** A JSON object from name, value pairs: Soa.obj("a", 1, "b", "x"). */
    public static JSONObject obj(Object... namesAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            object.put(String.valueOf(namesAndValues[i]), namesAndValues[i + 1]);
        }
        return object;
    }

    public static JSONArray array(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.add(value);
        }
        return array;
    }

    /** A gateway answer with Ack "Success" and the given fields. */
    public static JSONObject ok(Object... namesAndValues) {
        JSONObject object = obj(namesAndValues);
        object.put("ResponseStatus", status("Success", null, null));
        return object;
    }

    /** A gateway answer with Ack "Failure" and one error. */
    public static JSONObject failure(String errorCode, String message) {
        return obj("ResponseStatus", status("Failure", errorCode, message));
    }

    private static JSONObject status(String ack, String errorCode, String message) {
        JSONArray errors = new JSONArray();
        if (errorCode != null || message != null) {
            errors.add(obj("ErrorCode", errorCode, "Message", message));
        }
        return obj("Timestamp", "/Date(" + System.currentTimeMillis() + "+0800)/", "Ack", ack,
                "Errors", errors, "Extension", new JSONArray());
    }
}
