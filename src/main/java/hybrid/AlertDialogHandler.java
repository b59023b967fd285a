/*
 * Shows a native alert dialog when the page sends a showAlertView message. The payload is
 * base64url-encoded JSON whose title, content and buttonTitle fill the dialog. Its single positive
 * button either returns to the main screen or opens url in a title-less H5 container, and backHome
 * chooses which.
 */
package hybrid;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.ctrip.ctbeston.webview.WVJBWebViewClient;

import org.json.JSONObject;

import app.media2.Base64Utils;

class AlertDialogHandler implements WVJBWebViewClient.MessageHandler {
    final WebViewJsBridge bridge;
    final Activity activity;

    AlertDialogHandler(WebViewJsBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
        // With no activity nothing is shown and no error is raised.
        if (activity != null) {
            try {
                String base64String = (String) data;
                String decodeString = Base64Utils.decodeBase64Url(base64String);
                JSONObject jsonObject = new JSONObject(decodeString);
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                String buttonTitle = jsonObject.optString("buttonTitle");
                String url = jsonObject.optString("url");
                boolean hideNavigator = jsonObject.optBoolean("hideNavigator");

                // Missing keys read as empty strings or false, so a payload without backHome gets
                // the open-container button.
                boolean backHome = jsonObject.optBoolean("backHome");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(content);
                // The listeners hold this handler, so they reach the bridge and activity only when
                // the button is pressed.
                if (backHome) {
                    builder.setPositiveButton(buttonTitle, new AlertBackHomeClickListener(this));
                } else {
                    builder.setPositiveButton(buttonTitle, new AlertOpenContainerClickListener(this, hideNavigator, url));
                }
                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
                // A bad cast, decode or JSON failure is only logged, and no dialog appears.
                e.printStackTrace();
            }
        }
    }
}
