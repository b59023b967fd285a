/*
 * Wraps a named custom callback and its JSON data into one React Native event sent under the name
 * onCallback. getEventData nests methodName and data in a single JSONObject and sends it as a
 * string, so JavaScript must parse "params" itself. Events are never coalesced.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义回调对象
 */
public class OnVideoPlayerCallbackEvent extends Event<OnVideoPlayerCallbackEvent> {
    public static final String EVENT_NAME = "onCallback";
    //常量类型的方法名
    public static final String METHOD_NAME_ONPLAYPROGRESSCLICKCALLBACK = "onPlayBufferCallback";
    //自定义回调方法名
    private final String methodName;
    //自定义回调参数数据
    private final JSONObject data;

    public OnVideoPlayerCallbackEvent(int viewTag, int eventTag, String methodName, JSONObject data) {
        super(viewTag, eventTag);
        this.methodName = methodName;
        this.data = data;
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // Example: methodName "onPlayBufferCallback" with data {"a":1} gives the string
        // {"methodName":"onPlayBufferCallback","data":{"a":1}}. A null methodName or data leaves
        // that key out rather than failing.
        JSONObject params = new JSONObject();
        try {
            params.put("methodName", methodName);
            params.put("data", data);
        } catch (JSONException e) {
        }
        event.putString("params", params.toString());
        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }
}
