/*
 * Configures a WebView for hybrid pages. init stores the activity and listener, then setupWebView
 * installs MyWebViewClient, exposes H5ShareBridge as Util and TrackingBridge as Business to page
 * script, and applies settings. Native code calls page handlers through callHandler, which encodes
 * JSON as Base64 and forwards it to the client. Each init call reruns the setup and replaces the
 * client and bridges, so init must come before callHandler.
 */
package com.ctrip.ctbeston.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.env.Env
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.NetworkStateUtil
import org.json.JSONObject
import app.media2.Base64Utils
import app.media2.DeviceInfo

/**
 * 对webview包装了一层，并注册了供H5调用原生方法的JS桥接对象
 *
 */
class H5WebView : WebView {

    /**
     * Null until init, and callHandler does nothing while it is null.
     */
    private var webViewClient: MyWebViewClient? = null

    private var utilBridge: H5ShareBridge? = null

    private var listener: WebViewListener? = null

    private var activity: Activity? = null

    private val tag: String = H5WebView::class.java.simpleName

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : this(context, null)

    /**
     * 初始化组件，需要组件上下文和一个回调接口实例
     *
     * @param activity 组件上下文
     * @param listener 回调接口
     */
    fun init(activity: Activity, listener: WebViewListener?) {
        this.activity = activity
        this.setListener(listener)
    }

    /**
     * 初始化组件，需要组件上下文和一个回调接口实例
     *
     * @param fragment 组件上下文
     * @param listener 回调接口
     */
    fun init(fragment: Fragment, listener: WebViewListener?) {
        // A fragment that is not attached has no activity. In that case the previous value,
        // possibly null, is kept and passed to the client and bridge.
        if (null != fragment.activity) {
            activity = fragment.activity
        }

        setListener(listener)
    }

    /**
     * 主动调用JS方法
     *
     * @param handlerName JS方法名
     * @param json    传递的对象数据
     */
    fun callHandler(handlerName: String, json: JSONObject) {
        // Sends the JSON text Base64-encoded, which is the form the string overload passes on.
        val jsonStr = json.toString()
        callHandler(handlerName, Base64Utils.encodeStringToBase64(jsonStr))
    }

    /**
     * 主动调用JS方法
     *
     * @param handlerName JS方法名
     * @param encodeBase64   传递的base64数据
     */
    fun callHandler(handlerName: String, encodeBase64: String?) {
        // Calls made before init are dropped without notice.
        if (this.webViewClient != null) {
            this.webViewClient!!.callHandler(handlerName, encodeBase64)
        }
    }

    /**
     * 添加回调接口
     * @param listener listener
     */
    private fun setListener(listener: WebViewListener?) {
        this.listener = listener
        // The setup reads activity, so both init overloads assign it before calling this.
        this.setupWebView()
    }

    /**
     * 设置WebView
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun setupWebView() {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // A new client is built on every setup and given this view, the activity and the listener,
        // then initialized before it is attached.
        webViewClient = MyWebViewClient(this, activity, listener)
        webViewClient!!.initialize()
        this.setWebViewClient(webViewClient!!)
        utilBridge = H5ShareBridge(activity, this)
        addJavascriptInterface(utilBridge!!, "Util")
        addJavascriptInterface(TrackingBridge(), "Business")
        // Content debugging is turned on only in the test environment. The call is static, so it
        // affects every WebView in the process.
        if (Env.isTestEnv()) {
            setWebContentsDebuggingEnabled(true)
        }
        val webSettings = settings
        // File URLs may not read other file URLs or any other origin, while general file and
        // content access stays allowed below.
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.setJavaScriptEnabled(true)
        webSettings.blockNetworkImage = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        // Compatibility mode lets secure pages load some insecure content, such as images.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.allowContentAccess = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setDatabasePath(context.applicationContext.getDir("database", Context.MODE_PRIVATE).path)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.allowFileAccess = true
        webSettings.savePassword = false
        // When the network is available, pages use normal caching. Offline, cached copies are
        // preferred even if stale.
        if (NetworkStateUtil.checkNetworkState()) {
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        // The same user agent is registered app-wide and set on this view.
        AppInfoConfig.setAppUserAgent(DeviceInfo.buildUserAgent("_ctripBestonWireless_android_"))
        webSettings.userAgentString = DeviceInfo.buildUserAgent("_ctripBestonWireless_android_")
        // Removes any objects under these names so that page script cannot call them.
        this.removeJavascriptInterface("searchBoxJavaBridge_")
        this.removeJavascriptInterface("accessibility")
        this.removeJavascriptInterface("accessibilityTraversal")
    }

}
