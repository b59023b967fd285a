/*
 * Keeps a registry from page name to one pop callback and, when a page is popped, routes the
 * caller's JSON params to whichever callback was registered for it. The target is a JavaScript
 * callback in an H5 web view, an event posted on the bus for React Native, or a native
 * OnPopPageCallback. Pages are registered with the add methods before the pop and stay registered
 * until removePageCallback is called, since popping does not remove the entry. All state lives in
 * one map held by the lazily created shared instance.
 */
package ctrip.business.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.IPageManager;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.h5v2.view.H5BaseWebView;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.crn.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtripPageManager implements IPageManager {
    /**
     * Created on the first call to instance() and then reused for every later call.
     */
    private static CtripPageManager mPageHandler = null;
    /**
     * Maps page name to callback entry. Each add call replaces any earlier entry for that name, so
     * a page holds at most one callback kind. A null value marks a page registered without a
     * callback.
     */
    private Map<String, PageCallbackEntry> mRegisterPageWithCallback;

    private CtripPageManager() {
        this.mRegisterPageWithCallback = new HashMap<>();
    }

    public static CtripPageManager instance() {
        if (mPageHandler == null) {
            mPageHandler = new CtripPageManager();
        }
        return mPageHandler;
    }

    /**
     * Only the page name is checked. A null callbackName stores an entry whose fields are all
     * null, which popPageWithCallback then ignores.
     */
    public void addCRNPageCallback(String pageName, String callbackName) {
        if (!TextUtils.isEmpty(pageName)) {
            PageCallbackEntry pageCallback = new PageCallbackEntry();
            pageCallback.crnCallback = callbackName;
            this.mRegisterPageWithCallback.put(pageName, pageCallback);
        }
    }

    /**
     * Unlike the CRN variant, both names must be non-empty. Otherwise nothing is stored and any
     * existing entry for the page is kept.
     */
    public void addHybridPageCallback(String pageName, String callbackName) {
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(callbackName)) {
            PageCallbackEntry pageCallback = new PageCallbackEntry();
            pageCallback.hybridCallback = callbackName;
            this.mRegisterPageWithCallback.put(pageName, pageCallback);
        }
    }

    /**
     * Stores a null entry, so a later pop for this name finds nothing and does nothing. The name
     * still exists as a key that removePageCallback can remove.
     */
    public void addNativePage(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            this.mRegisterPageWithCallback.put(pageName, null);
        }
    }

    public void addNativePage(String pageName, OnPopPageCallback callback) {
        if (!TextUtils.isEmpty(pageName)) {
            PageCallbackEntry pageCallback = new PageCallbackEntry();
            pageCallback.nativeCallback = callback;
            this.mRegisterPageWithCallback.put(pageName, pageCallback);
        }
    }

    /**
     * Does nothing unless page is also an Activity and pageName has a non-null entry. Hybrid is
     * checked before CRN and native, though each entry built by the add methods sets only one of
     * them.
     */
    @Override
    public void popPageWithCallback(ActivityStack.ActivityProxy page, final String pageName, JSONObject params) {
        if (page != null && !TextUtils.isEmpty(pageName) && (page instanceof Activity)) {
            PageCallbackEntry callbackEntry = this.mRegisterPageWithCallback.get(pageName);
            if (callbackEntry != null) {
                if (callbackEntry.hybridCallback != null) {
                    // H5Container pages use the h5v2 fragment and its load-JS holder, and any
                    // other Activity falls back to the older h5 fragment. If the fragment or its
                    // web view is missing, the params are dropped.
                    if (page instanceof H5Container) {
                        H5Fragment h5Fragment = H5Fragment.getH5Fragment((Context) page);
                        if (h5Fragment != null) {
                            H5BaseWebView webView = h5Fragment.mWebView;
                            if (webView != null) {
                                webView.getLoadJsHolder().eventCallBackToH5(callbackEntry.hybridCallback, null, params);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    ctrip.android.view.h5.view.H5Fragment h5FragmentNot = ctrip.android.view.h5.view.H5Fragment.getH5Fragment((Context) page);
                    if (h5FragmentNot != null) {
                        H5WebView mWebView = h5FragmentNot.mWebView;
                        if (mWebView != null) {
                            mWebView.callBackToH5(callbackEntry.hybridCallback, params);
                            return;
                        }
                        return;
                    }
                    return;
                } else if (callbackEntry.crnCallback != null) {
                    // When params is null or the conversion returns null, an empty map is used, so
                    // the event always carries at least pageName. The stored crnCallback string
                    // itself is not sent, so the receiver identifies the page by pageName.
                    WritableNativeMap writableMap = null;
                    if (params != null) {
                        writableMap = ReactNativeJson.convertJsonToMap(params);
                    }
                    if (writableMap == null) {
                        writableMap = new WritableNativeMap();
                    }
                    if (!TextUtils.isEmpty(pageName)) {
                        writableMap.putString("pageName", pageName);
                    }
                    Bus.callData((Context) page, "reactnative/crnPageEvent", page, writableMap);
                    return;
                } else if (callbackEntry.nativeCallback != null) {
                    callbackEntry.nativeCallback.popPageWithParamters(params);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    public void removePageCallback(String pageName) {
        if (!TextUtils.isEmpty(pageName) && this.mRegisterPageWithCallback.containsKey(pageName)) {
            this.mRegisterPageWithCallback.remove(pageName);
        }
    }

    /**
     * Holds one pop target; only the field set by the matching add method is non-null.
     */
    private static class PageCallbackEntry {
        public String crnCallback;
        public String hybridCallback;
        public OnPopPageCallback nativeCallback;

        private PageCallbackEntry() {
        }
    }
}
