/*
 * Handles showBackHome messages by showing or hiding the right-hand icon in the title bar. The
 * show flag from the base64url JSON payload is first reported to the bridge's native listener, if
 * there is one. It is then applied to mRighT1Iconfont when the activity is an H5Container, which
 * also gets the icon's glyph, colour and a click listener that returns to the main screen.
 */
package hybrid;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ctrip.ctbeston.webview.WVJBWebViewClient;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.view.h5v2.view.H5Container;

import org.json.JSONObject;

import app.media2.Base64Utils;

class RightIconHandler implements WVJBWebViewClient.MessageHandler {
    final WebViewJsBridge bridge;
    final Activity activity;

    RightIconHandler(WebViewJsBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
        try {
            String base64String = (String) data;
            String decodeString = Base64Utils.decodeBase64Url(base64String);
            JSONObject result = new JSONObject(decodeString);
            // A missing show reads as false, which hides the icon.
            boolean isShow = result.optBoolean("show");
            if (bridge.nativeListener != null)
                bridge.nativeListener.onHomeIconChanged(isShow);
            if (activity != null && activity instanceof H5Container) {
                final H5Container h5Container = (H5Container) activity;
                IconFontView mRighT1Iconfont = h5Container.h5Fragment.mRighT1Iconfont;

                mRighT1Iconfont.setCode("\ue01a");

                // The icon colour follows the fragment's current title bar style.
                mRighT1Iconfont.setTextColor(h5Container.h5Fragment.getH5TitleBarEnum().getIconColor());

                mRighT1Iconfont.setVisibility(isShow ? View.VISIBLE : View.GONE);

                // Each message installs a new listener, replacing any earlier one on the view.
                mRighT1Iconfont.setOnClickListener(new RightIconClickListener(this));
            }
        } catch (Exception e) {
            // Decode, JSON or view errors are logged, and the rest of the update is skipped.
            Log.e("RightIconHandler", "handle right icon failed", e);
        }
    }
}
