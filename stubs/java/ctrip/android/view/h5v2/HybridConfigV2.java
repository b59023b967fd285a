// Stand-in for the platform Hybrid container's configuration: the app's view, business and URL
// configs that the container asks (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.view.H5WebView;

public class HybridConfigV2 {
    private static HybridViewConfig viewConfig;
    private static HybridBusinessConfig businessConfig;
    private static HybridUrlConfig urlConfig;

    public static void init(HybridViewConfig view, HybridBusinessConfig business, HybridUrlConfig url) {
        viewConfig = view;
        businessConfig = business;
        urlConfig = url;
    }

    public static HybridViewConfig getHybridViewConfig() {
        return viewConfig;
    }

    public static HybridBusinessConfig getHybridBusinessConfig() {
        return businessConfig;
    }

    public static HybridUrlConfig getHybridUrlConfig() {
        return urlConfig;
    }

    public interface DialogClickListener {
        void onPositive();

        void onNegative();
    }

    public interface MessageBoxStatusCallback {
        void onResult(boolean hasUnread);
    }

    public interface HybridViewConfig {
        void showDialog(Fragment fragment, String title, String content, String positive, String negative, DialogClickListener listener);

        int getHybridErrorLayoutResId();

        int getHybridLoadingLayoutResId();

        String getLoadingFailedText();
    }

    public interface HybridUrlConfig {
        boolean webviewUrlHandler(String url);

        boolean jumpByUrl(String url);

        void openUrl(Context context, String targetUrl, String title);

        void goToH5Container(Context context, String targetUrl, String title);
    }

    public interface HybridBusinessConfig {
        H5BusinessJob getBusinessJob(int type);

        Map<String, String> getAdditionalHttpHeaders(String host);

        Class getH5TestClazz();

        boolean isMemberLogin();

        String getUserId();

        boolean handleWebViewSSLError(SslErrorHandler handler, boolean flag);

        void correctCurrentActivity(CtripBaseActivity activity);

        String getUserAgent();

        boolean isHomeCreated();

        void putUserData(Context context, String key, String value);

        void clearMessageBoxMsg();

        void getMessageBoxMsgStatus(Context context, boolean readFlag, MessageBoxStatusCallback callback);

        String getExtSourceId();

        void checkToSetCookie();

        Activity getCurrentActivity();

        List<H5Plugin> getH5Plugins(Object activity, H5WebView h5WebView);

        void commonShare(Activity activity, String title, String summary, String url, String imageTitle);

        void downloadFile(String url, String fileName, String mimeType);

        boolean getEnableWebviewZoom();

        boolean onShowFileChooser(Activity activity, WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openImageChooser(Activity activity, ValueCallback<Uri[]> callback);

        boolean blockUBTLogByProductName(Map<String, ?> map);

        JSONObject getHybridInitParams(Context context);

        H5WebViewClientListener getH5WebviewClientListener();

        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
