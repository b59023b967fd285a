/*
 * Moves messages between native handlers and the page, in both directions. Native calls go from
 * callHandler to queueMessage. That method either holds them in the startup queue until
 * onPageFinished injects the bridge script, or sends them at once. Page messages arrive when
 * shouldOverrideUrlLoading sees the queue URL. flushMessageQueue then reads the page's queue, and
 * processQueueMessage routes each entry as a reply to an earlier native call or as a request for a
 * handler. responseCallbacks links callback ids to pending replies across these steps.
 */
package com.ctrip.ctbeston.webview;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * WebViewClient side of the JavaScript bridge. The page's bridge script (assets
 * WebViewJavascriptBridge.js.txt, injected when a page finishes) queues its messages and loads
 * wvjbscheme://__WVJB_QUEUE_MESSAGE__; the client then fetches the queue and hands each message to
 * the handler registered under its handlerName. Replies and native calls go back through
 * WebViewJavascriptBridge._handleMessageFromObjC.
 */
public class WVJBWebViewClient extends WebViewClient {
    /**
     * shouldOverrideUrlLoading stops any URL starting with this from loading.
     */
    private static final String kCustomProtocolScheme = "wvjbscheme";
    /**
     * Must appear after the first character of the URL (indexOf > 0) for the queue to be fetched.
     */
    private static final String kQueueHasMessage = "__WVJB_QUEUE_MESSAGE__";

    /**
     * The callback is null when the page did not ask for a reply.
     */
    public interface MessageHandler {
        void handle(Object data, ResponseCallback callback);
    }

    /** The page's reply slot; the callers name its one action onResponse, respond, callback or onResult. */
    public interface ResponseCallback {
        void onResponse(Object data);

        default void respond(Object data) {
            onResponse(data);
        }

        default void callback(Object data) {
            onResponse(data);
        }

        default void onResult(Object data) {
            onResponse(data);
        }
    }

    public interface DataCallback {
        void onData(String data);
    }

    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * A request uses handlerName, data and an optional callbackId; a reply uses responseId and
     * responseData.
     */
    public static class BridgeMessage {
        public Object data;
        public String callbackId;
        public String handlerName;
        public String responseId;
        public Object responseData;
    }

    protected WebView webView;
    /**
     * Serves page messages that name no handler; a message naming an unregistered handler gets
     * nothing.
     */
    private final MessageHandler defaultHandler;
    private final Map<String, MessageHandler> messageHandlers = new HashMap<>();
    /**
     * Pending native callbacks by id. Each is removed when its reply arrives; one whose reply
     * never comes stays in the map.
     */
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Non-null only between initialize and the next onPageFinished; while it is null, messages are
     * sent at once.
     */
    private ArrayList<BridgeMessage> startupMessageQueue;
    /**
     * Pre-incremented, so ids run java_cb_1, java_cb_2 and so on, and stay distinct within this
     * client.
     */
    private long uniqueId = 0;

    public WVJBWebViewClient(WebView webView, MessageHandler messageHandler) {
        this.webView = webView;
        this.defaultHandler = messageHandler;
    }

    /**
     * Turns on JavaScript for the view and adds the interface through which the page can return
     * script results.
     */
    protected void setupBridge() {
        WebSettings webSettings = webView.getSettings();
        // The injected bridge script and the evaluateJavascript results both depend on JavaScript
        // being on.
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ScriptResultInterface(), "WVJBInterface");
    }

    /**
     * Messages sent before the next page has loaded the bridge script wait in the startup queue.
     */
    public void initialize() {
        startupMessageQueue = new ArrayList<>();
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        // Empty names and null handlers are dropped; registering a name a second time replaces the
        // first handler.
        if (handlerName != null && handlerName.length() != 0 && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, Object data, ResponseCallback callback) {
        BridgeMessage message = new BridgeMessage();
        message.data = data;
        message.handlerName = handlerName;
        if (callback != null) {
            String callbackId = "java_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, callback);
            message.callbackId = callbackId;
        }
        queueMessage(message);
    }

    private void queueMessage(BridgeMessage message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            // Without a startup queue the call runs now, so the page must already hold the bridge
            // script.
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(BridgeMessage message) {
        // escape the JSON so it can be embedded in a single-quoted JS string
        String messageJSON = toJson(message).toString();
        // Backslashes are doubled first; doing it after the quote step would also double the
        // backslash added before each quote.
        messageJSON = messageJSON.replace("\\", "\\\\");
        messageJSON = messageJSON.replace("'", "\\'");
        messageJSON = messageJSON.replace("\n", "\\n");
        messageJSON = messageJSON.replace("\r", "\\r");
        messageJSON = messageJSON.replace("\f", "\\f");
        // The JSON sits inside a single-quoted literal: {"data":"a'b"} goes in as
        // '{"data":"a\'b"}'.
        executeJavascript("WebViewJavascriptBridge._handleMessageFromObjC('" + messageJSON + "');", null);
    }

    private void flushMessageQueue() {
        // The page returns its queue as a JSON array string, which executeJavascript unquotes.
        executeJavascript("WebViewJavascriptBridge._fetchQueue()", new ResultCallback() {
            @Override
            public void onResult(String result) {
                if (result != null && result.length() != 0) {
                    processQueueMessage(result);
                }
            }
        });
    }

    private void processQueueMessage(String messageQueueString) {
        try {
            JSONArray messages = new JSONArray(messageQueueString);
            for (int i = 0; i < messages.length(); i++) {
                BridgeMessage message = parseMessage(messages.getJSONObject(i));
                // A responseId marks a reply to a callHandler call. Its callback is removed, so a
                // second reply with the same id is ignored.
                if (message.responseId != null) {
                    ResponseCallback responseCallback = responseCallbacks.remove(message.responseId);
                    if (responseCallback != null) {
                        responseCallback.onResponse(message.responseData);
                    }
                    continue;
                }
                ResponseCallback responseCallback = null;
                final String callbackId = message.callbackId;
                if (callbackId != null) {
                    // The handler's answer goes back with the page's callbackId as responseId, so
                    // the page can match it to its call.
                    responseCallback = new ResponseCallback() {
                        @Override
                        public void onResponse(Object data) {
                            BridgeMessage msg = new BridgeMessage();
                            msg.responseId = callbackId;
                            msg.responseData = data;
                            queueMessage(msg);
                        }
                    };
                }
                // A message with no handlerName goes to defaultHandler; one that names an unknown
                // handler finds null and is dropped.
                MessageHandler handler = message.handlerName != null
                        ? messageHandlers.get(message.handlerName) : defaultHandler;
                if (handler != null) {
                    handler.handle(message.data, responseCallback);
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop, so the entries after it are not handled.
            e.printStackTrace();
        }
    }

    private JSONObject toJson(BridgeMessage message) {
        JSONObject json = new JSONObject();
        try {
            if (message.callbackId != null) {
                json.put("callbackId", message.callbackId);
            }
            if (message.data != null) {
                // data is put as it is, so a JSONObject or JSONArray is nested rather than sent as
                // a string.
                json.put("data", message.data);
            }
            if (message.handlerName != null) {
                json.put("handlerName", message.handlerName);
            }
            if (message.responseId != null) {
                json.put("responseId", message.responseId);
            }
            if (message.responseData != null) {
                json.put("responseData", message.responseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private BridgeMessage parseMessage(JSONObject json) throws JSONException {
        BridgeMessage message = new BridgeMessage();
        if (json.has("callbackId")) {
            // callbackId, handlerName and responseId are read as strings, while data and
            // responseData keep their JSON type.
            message.callbackId = json.getString("callbackId");
        }
        if (json.has("data")) {
            message.data = json.get("data");
        }
        if (json.has("handlerName")) {
            message.handlerName = json.getString("handlerName");
        }
        if (json.has("responseId")) {
            message.responseId = json.getString("responseId");
        }
        if (json.has("responseData")) {
            message.responseData = json.get("responseData");
        }
        return message;
    }

    /**
     * A string result comes back JSON-quoted from evaluateJavascript; the quotes and escapes are
     * removed before the callback sees it.
     */
    private void executeJavascript(String script, final ResultCallback callback) {
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // With no callback the script still runs, but its result is dropped.
                if (callback == null) {
                    return;
                }
                String result = value;
                // Example: the raw value "a\"b", quotes included, is parsed as the array ["a\"b"]
                // and yields a"b.
                if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
                    try {
                        result = new JSONArray("[" + value + "]").getString(0);
                    } catch (JSONException e) {
                        // When that parse fails, only the outer quotes are cut and the escapes
                        // stay.
                        result = value.substring(1, value.length() - 1);
                    }
                }
                callback.onResult(result);
            }
        });
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            InputStream is = view.getContext().getAssets().open("WebViewJavascriptBridge.js.txt");
            // The buffer is sized by available() and filled by one read.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            // This runs on every finished page, because a newly loaded page has no bridge.
            executeJavascript(new String(buffer), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (startupMessageQueue != null) {
            ArrayList<BridgeMessage> queue = startupMessageQueue;
            // The queue is cleared before dispatching, so any message sent from here on goes out
            // at once instead of joining it.
            startupMessageQueue = null;
            for (BridgeMessage message : queue) {
                dispatchMessage(message);
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every wvjbscheme URL returns true and never loads, whether or not it names the queue.
        if (url != null && url.startsWith(kCustomProtocolScheme)) {
            if (url.indexOf(kQueueHasMessage) > 0) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private class ScriptResultInterface {
        @JavascriptInterface
        public void onResultForScript(String scriptName, String result) {
        }
    }
}
