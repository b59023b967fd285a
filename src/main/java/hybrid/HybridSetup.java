/*
 * Sets up the hybrid web container once at app start: it warms a web view, keeps one JavaScript
 * bridge per H5 container activity through lifecycle callbacks, and registers the view, business
 * and URL configs with the hybrid framework. Lifecycle events decide which bridge is exposed in
 * the static currentBridge field. The URL-loading listener and the page-finished hook read
 * currentBridge and secondaryBridge to pull queued messages, inject the bridge script and flush
 * startup messages. init must run before containers open, because registered lifecycle callbacks
 * only receive events that happen after registration.
 */
package hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.ctbeston.webview.H5ShareBridge;
import com.ctrip.ctbeston.webview.v2.plugin.CNH5ApplicationPlugin;
import com.ctrip.ctbeston.webview.v2.plugin.H5BestonPlugin;
import com.ctrip.ctbeston.webview.v2.plugin.H5BusinessPlugin;
import com.ctrip.ctbeston.webview.v2.plugin.H5SharePlugin;
import com.ctrip.ctbeston.webview.v2.plugin.H5UtilPlugin;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.HybridDefaultBusinessConfigV2;
import ctrip.android.view.h5v2.PreloadWebView;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.plugin.H5DownloaderPlugin;
import ctrip.android.view.h5v2.plugin.H5EncryptPlugin;
import ctrip.android.view.h5v2.plugin.H5EventPlugin;
import ctrip.android.view.h5v2.plugin.H5FilePlugin;
import ctrip.android.view.h5v2.plugin.H5LogPlugin;
import ctrip.android.view.h5v2.plugin.H5PagePlugin;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5StoragePlugin;
import ctrip.android.view.h5v2.plugin.H5UBTPlugin;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5TitleBarEnum;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.plugin.h5.H5BaseImagePluginV2;
import ctrip.business.plugin.h5.H5VideoPluginV2;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.common.MainApplication;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import app.media2.Base64Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder; its two bridge fields are the state shared between the lifecycle callbacks
 * and the web view listener built in init.
 */
public class HybridSetup {

  /**
   * Points at the bridge of the most recently resumed H5 container. Destroying that container
   * removes it from the map but leaves this field unchanged until another container resumes.
   */
  public static WebViewJsBridge currentBridge;
  /**
   * Optional second bridge; when non-null it receives the same queue fetches, script injection and
   * startup flush as currentBridge.
   */
  public static WebViewJsBridge secondaryBridge;

  /**
   * Call once during startup; the Tick start/end pair brackets the whole setup under the
   * "initHybrid" label.
   */
  public static void init() {
    Tick.start("initHybrid");

    PreloadWebView.getInstance().preload();

    // One bridge per container instance, owned by the callbacks below; entries are added on resume
    // and dropped on destroy.
    final Map<H5Container, WebViewJsBridge> bridges = new HashMap<>();
    MainApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

      }

      @Override
      public void onActivityStarted(@NonNull Activity activity) {

      }

      @Override
      public void onActivityResumed(@NonNull Activity activity) {
        // Any exception while building or reusing a bridge is caught here, so a failing container
        // does not break the resume of the activity.
        try {
          if (activity instanceof H5Container) {
            H5Container container = (H5Container) activity;

            // A share bridge is built on every resume but only used when a new bridge has to be
            // created below.
            H5ShareBridge shareBridge = new H5ShareBridge(activity, container.h5Fragment.mWebView);
            // A stored bridge is reused, and a key that maps to null is treated like a missing
            // one. For example, container A's first resume creates bridge B1 and stores it; after
            // container C resumes and becomes current, resuming A again sets currentBridge back to
            // B1 rather than building a new one.
            if (bridges.containsKey(container)) {
              currentBridge = bridges.get(container);
              if (currentBridge==null){
                currentBridge = new WebViewJsBridge(activity,null ,shareBridge, container.h5Fragment.mWebView,null);
                bridges.put(container,currentBridge);
              }
            } else {
              currentBridge = new WebViewJsBridge(activity, null,shareBridge, container.h5Fragment.mWebView,null);
              bridges.put(container,currentBridge);
            }
            // Each resume of a container invokes any pending photo or IM callback on its bridge
            // with an empty string.
            if (currentBridge!=null&&currentBridge.photoCallback!=null)currentBridge.photoCallback.callback("");
            if (currentBridge!=null&&currentBridge.imCallback!=null)currentBridge.imCallback.callback("");
            // Runs after the bridge is chosen, on every resume of a container, so the left icon
            // colour is applied again each time.
            updateTitleBarColor(container.h5Fragment);

          }
        }catch (Exception e){
          Log.e("","");
        }
      }

      @Override
      public void onActivityPaused(@NonNull Activity activity) {
        // Runs for every paused activity, not only containers, and fires any pending share or
        // location callback on the current bridge with an empty string.
        if(currentBridge!=null&&currentBridge.shareCallback!=null)currentBridge.shareCallback.callback("");
        if(currentBridge!=null&&currentBridge.locationCallback!=null)currentBridge.locationCallback.callback("");
      }

      @Override
      public void onActivityStopped(@NonNull Activity activity) {

      }

      @Override
      public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

      }

      @Override
      public void onActivityDestroyed(@NonNull Activity activity) {
        // Dropping the entry lets the map release the destroyed activity; a later resume of a
        // different container replaces currentBridge.
        if (activity instanceof H5Container) {
          H5Container container = (H5Container) activity;
          bridges.remove(container);
        }
      }
    });

    // Page IDs for H5 containers come from their load URL; every other activity gets null from
    // this provider.
    FoundationContextHolder.setActivityPageIDProviders(new FoundationContextHolder.ActivityPageIDProvider() {
      @Override
      public String getPageIDForActivity(Activity activity) {

        if (activity instanceof H5Container) {
          H5Container container = (H5Container) activity;
          String url = container.getLoadURL();
          // startsWith("http") also matches "https". Empty or non-http URLs, such as local package
          // pages, are mapped to a sandbox name instead.
          if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return PackageFilePath.getSandboxNameByPageURL(url);
          } else {
            try {
              return url.contains(url) ? url.split("\\?")[0] : url;
            } catch (Exception ignore) {
            }
          }
        }
        return null;
      }
    });


    ThirdAppJumpSchemaUtils.setOpenDefaultDialog(true);
    // Registers three configs in this order: view and dialog hooks, business hooks, then URL
    // routing hooks.
    HybridConfigV2.init(new HybridConfigV2.HybridViewConfig() {
      @Override
      public void showDialog(Fragment fragment, String title, String content, String positive, String negative, final HybridConfigV2.DialogClickListener dialogClickListener) {
        // With no fragment nothing is shown and neither listener method is ever called.
        if (fragment == null) return;
        // Builds a two-button dialog; each button callback forwards to the listener only if one
        // was given.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, title);
        builder.setDialogContext(content)
                .setPostiveText(positive)
                .setNegativeText(negative);
        CtripDialogCallBackContainer callBackContainer = new CtripDialogCallBackContainer();
        callBackContainer.negativeClickCallBack = new CtripDialogHandleEvent() {
          @Override
          public void callBack() {
            if (dialogClickListener != null) {
              dialogClickListener.onNegative();
            }
          }
        };
        callBackContainer.positiveClickCallBack = new CtripDialogHandleEvent() {
          @Override
          public void callBack() {
            if (dialogClickListener != null) {
              dialogClickListener.onPositive();
            }
          }
        };
        // The dialog is attached to the fragment's own fragment manager.
        CtripDialogManager.showDialogFragment(fragment.getFragmentManager(),
                builder.creat(),
                callBackContainer,
                null,
                null);
      }

      @Override
      public int getHybridErrorLayoutResId() {
        return -1;
      }

      @Override
      public int getHybridLoadingLayoutResId() {
        return -1;
      }

      @Override
      public String getLoadingFailedText() {
        return null;
      }

    }, new HybridDefaultBusinessConfigV2() {

      @Override
      public H5BusinessJob getBusinessJob(int i) {
        return null;
      }

      @Override
      public Map<String, String> getAdditionalHttpHeaders(String host) {
        // The superclass may return null, so a fresh map is used; the personalization header is
        // put last and overrides any same-named entry from the superclass.
        Map<String, String> headers = super.getAdditionalHttpHeaders(host);
        if (headers == null) {
          headers = new HashMap<>();
        }
        //  个性化推荐
        headers.put("x-ctx-personal-recommend", FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig() ? "1" : "0");

        return headers;
      }

      @Override
      public Class getH5TestClazz() {
        return null;
      }

      @Override
      public boolean isMemberLogin() {
        return true;
      }

      @Override
      public String getUserId() {
        return "";
      }

      @Override
      public boolean handleWebViewSSLError(SslErrorHandler handler, boolean flag) {
        return super.handleWebViewSSLError(handler, flag);
      }

      @Override
      public void correctCurrentActivity(CtripBaseActivity activity) {
        FoundationContextHolder.correctCurrentActivity(activity);
      }

      @Override
      public String getUserAgent() {
        return DeviceUtil.getUserAgent();
      }

      @Override
      public boolean isHomeCreated() {
        return true;
      }

      @Override
      public void putUserData(Context context, String key, String value) {

      }

      @Override
      public void clearMessageBoxMsg() {

      }

      @Override
      public void getMessageBoxMsgStatus(Context context, boolean readFlag, HybridConfigV2.MessageBoxStatusCallback messageBoxStatusCallback) {

      }


      @Override
      public String getExtSourceId() {
        return "";
      }

      @Override
      public void checkToSetCookie() {
      }

      @Override
      public Activity getCurrentActivity() {
        return FoundationContextHolder.getCurrentActivity();
      }

      // Returns a new list of fifteen freshly created plugin instances on each call, in insertion
      // order; the activity and web view arguments are not read here.
      @Override
      public List<H5Plugin> getH5Plugins(Object activity, H5WebView h5WebView) {
        H5FilePlugin fileplugin = new H5FilePlugin();
        H5DownloaderPlugin downloaderPlugin = new H5DownloaderPlugin();
        H5PagePlugin pagePlugin = new H5PagePlugin();
        H5StoragePlugin storagePlugin = new H5StoragePlugin();
        H5EventPlugin eventPlugin = new H5EventPlugin();
        H5UBTPlugin ubtPlugin = new H5UBTPlugin();
        H5EncryptPlugin encryptPlugin = new H5EncryptPlugin();
        H5LogPlugin logPlugin = new H5LogPlugin();
        H5UtilPlugin utilPlugin = new H5UtilPlugin();
        CNH5ApplicationPlugin cnh5ApplicationPlugin = new CNH5ApplicationPlugin();
        H5BusinessPlugin cntripPlugin = new H5BusinessPlugin();
        H5SharePlugin shareplugin = new H5SharePlugin();
        H5BestonPlugin bestonPlugin = new H5BestonPlugin();
        H5VideoPluginV2 videoPlugin = new H5VideoPluginV2();
        H5BaseImagePluginV2 imagePlugin = new H5BaseImagePluginV2();
        List<H5Plugin> pluginList = new ArrayList<>();
        pluginList.add(fileplugin);
        pluginList.add(downloaderPlugin);
        pluginList.add(pagePlugin);
        pluginList.add(storagePlugin);
        pluginList.add(eventPlugin);
        pluginList.add(ubtPlugin);
        pluginList.add(encryptPlugin);
        pluginList.add(logPlugin);
        pluginList.add(utilPlugin);
        pluginList.add(cnh5ApplicationPlugin);
        pluginList.add(cntripPlugin);
        pluginList.add(shareplugin);
        pluginList.add(bestonPlugin);
        pluginList.add(videoPlugin);
        pluginList.add(imagePlugin);
        return pluginList;
      }

      @Override
      public void commonShare(Activity activity, String title, String summary, String url, String imageTitle) {

        // The share result listener is empty, so success, failure and cancel all end the same way
        // for the caller.
        CTShare share = new CTShare(activity, null);
        CTShareModel shareModel = new CTShareModel(title, summary, url, imageTitle);
        share.doCommonShare(shareModel, new CTShare.CTShareResultListener() {
          @Override
          public void onShareResultBlock(CTShare.CTShareResult ctShareResult, CTShare.CTShareType ctShareType, String s) {

          }
        });
      }

      @Override
      public void downloadFile(String url, String fileName, String mimeType) {

      }

      @Override
      public boolean getEnableWebviewZoom() {
        return false;
      }

      @Override
      public boolean onShowFileChooser(Activity activity, WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
      }

      // Opens the camera picker and answers the web view's file callback with a one-element array
      // on success or an empty array on cancel.
      @Override
      public void openImageChooser(final Activity activity, final ValueCallback<Uri[]> callback) {

        new ImagePicker(activity).openCamera(false, new ImagePickerCallback() {
          @Override
          public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfos) {
            // A null or empty result list skips the callback entirely; otherwise only the first
            // image is returned, as a file URI built from its original path.
            if (callback != null && imageInfos != null && imageInfos.size() > 0) {
              try {
                Uri[] arr = new Uri[1];
                arr[0] = Uri.fromFile(new File(imageInfos.get(0).originImagePath));
                callback.onReceiveValue(arr);
                LogUtil.d("onPickSuccess", imageInfos.toString());
              } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("onPickSuccess", " error " + e);
              }
            }
          }

          @Override
          public void onPickCancel() {
            if (callback != null) {
              try {
                // An empty array still gives the waiting file chooser callback a value when the
                // user backs out.
                callback.onReceiveValue(new Uri[0]);
              } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("onPickCancel", " error " + e);
              }
            }

          }
        });
      }

      @Override
      public boolean blockUBTLogByProductName(Map<String, ?> map) {
        return false;
      }


      @Override
      public JSONObject getHybridInitParams(Context context) {
        // A null result from the superclass is replaced by an empty object, so callers always get
        // a JSONObject.
        JSONObject configs = super.getHybridInitParams(context);

        if (configs == null) {
          configs = new JSONObject();
        }

        return configs;
      }

      @Override
      public H5WebViewClientListener getH5WebviewClientListener() {
        return new H5WebViewClientListener() {
          @Override
          public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            if (url.startsWith("wvjbscheme")) {
              if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                if (currentBridge != null) {
                  currentBridge.fetchMessageQueue(view);
                }

                if (secondaryBridge != null) {
                  secondaryBridge.fetchMessageQueue(view);
                }
              }
              return true;
            }

            // All other URLs fall through to the default loading behaviour.
            return false;
          }

          @Override
          public void onPageFinished(WebView view, String url) {
            try {
              // Reads the whole bridge script from assets into one buffer sized by available()
              // before decoding it to a string.
              InputStream assetInputStream = view.getContext().getAssets().open("WebViewJavascriptBridge.js.txt");
              int size = assetInputStream.available();
              byte[] buffer = new byte[size];
              assetInputStream.read(buffer);
              assetInputStream.close();

              String js = new String(buffer);

              // The script is injected before the startup messages are dispatched, in list order.
              // The queue is then set to null, so a later page finish does not replay them.
              if (currentBridge != null) {
                currentBridge.evaluateJavascriptOnView(js, view);
                if (currentBridge.startupMessageQueue != null) {
                  for (int i = 0; i < currentBridge.startupMessageQueue.size(); ++i) {
                    currentBridge.dispatchMessage(currentBridge.startupMessageQueue.get(i));
                  }
                  currentBridge.startupMessageQueue = null;
                }
              }

              if (secondaryBridge != null) {
                secondaryBridge.evaluateJavascriptOnView(js, view);
                if (secondaryBridge.startupMessageQueue != null) {
                  for (int i = 0; i < secondaryBridge.startupMessageQueue.size(); ++i) {
                    secondaryBridge.dispatchMessage(secondaryBridge.startupMessageQueue.get(i));
                  }
                  secondaryBridge.startupMessageQueue = null;
                }
              }

            } catch (IOException ex) {
              ex.printStackTrace();
            }

            // The key listener is installed again after every page load. Volume up sends
            // {"volume":1} and volume down {"volume":0}, Base64-encoded, to the page's "volume"
            // handler on currentBridge; returning true consumes the key.
            view.setOnKeyListener(new View.OnKeyListener() {
              @Override
              public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                  JSONObject json = new JSONObject();
                  try {
                    json.put("volume", 1);
                    currentBridge.callHandler("volume", Base64Utils.encodeStringToBase64(json.toString()), null);
                  } catch (JSONException e) {
                    throw new RuntimeException(e);
                  }
                  return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                  JSONObject json = new JSONObject();
                  try {
                    json.put("volume", 0);
                    currentBridge.callHandler("volume", Base64Utils.encodeStringToBase64(json.toString()), null);
                  } catch (JSONException e) {
                    throw new RuntimeException(e);
                  }
                  return true;
                }
                return false;
              }
            });


            // The superclass hook runs last, after script injection and the key listener are in
            // place.
            super.onPageFinished(view, url);
          }
        };
      }
    }, new HybridConfigV2.HybridUrlConfig() {
      @Override
      public boolean webviewUrlHandler(String url) {
        return false;
      }

      @Override
      public boolean jumpByUrl(String url) {
        return false;
      }

      @Override
      public void openUrl(Context context, String targetUrl, String title) {
        // Plain URL opens go straight to the router with the given title.
        CTRouter.openUri(context, targetUrl, title);
      }


      @Override
      public void goToH5Container(Context context, String targetUrl, String title) {
        // Opening inside the H5 container uses the longer router overload with fixed extra
        // arguments.
        CTRouter.openUri(context, targetUrl, title, "", false, true, "");
      }
    });

    // Closes the timing section opened at the start of init.
    Tick.end();
  }

  /**
   * Only recolours the left icon when it exists and the fragment uses the white title bar; in
   * every other case the icon keeps its current colour.
   */
  private static void updateTitleBarColor(H5Fragment fragment) {

    if (fragment == null) {

      return;
    }
    if (fragment.mLeftIconfont != null && fragment.getH5TitleBarEnum() != null &&
            fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {

      fragment.mLeftIconfont.setTextColor(Color.BLACK);
    }
  }
}
