/*
 * Hosts an H5WebView that loads the URL from the fragment's arguments, and answers the page's
 * camera and album requests with Base64-encoded JSON. Page events arrive through
 * mWebViewEventListener, which stores the request model and starts the camera, crop or album
 * screen. onActivityResult then reads the image from Base64ImageHolder or encodes the camera file
 * on mExecutor, and MyHandler hands the result on the main thread to cameraCallbackToH5 or
 * ablumCallbackToH5, which answer the model's callback and clear it. The bundle_type argument
 * picks the title style and, for type 1, whether links to other URLs open in H5Container. Volume
 * keys and volume changes are forwarded to the page through callHandler.
 */
package com.ctrip.ctbeston.fragment

import analytics.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.media2.Base64Utils
import com.ctrip.ctbeston.activity.support.CropActivity
import com.ctrip.ctbeston.activity.support.PicAlbumActivity
import com.ctrip.ctbeston.view.BestonTitle
import com.ctrip.ctbeston.webview.H5AlbumModel
import com.ctrip.ctbeston.webview.H5Container
import com.ctrip.ctbeston.webview.H5Model
import com.ctrip.ctbeston.webview.H5PhotoModel
import com.ctrip.ctbeston.webview.H5WebView
import com.ctrip.ctbeston.webview.VolumeChangeObserver
import com.ctrip.ctbeston.webview.WebViewListener
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.basebusiness.ui.loadinglayout.CtripLoadingLayout
import ctrip.foundation.util.LogUtil
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import media.Base64ImageHolder
import media.CameraFileHelper
import media.ImageUtils
import org.json.JSONArray
import org.json.JSONObject
import res.IdResources
import res.LayoutRes
import app.res.StringResources

class WebViewFragment: BaseFragment() {
    private var _tag = WebViewFragment::class.java.simpleName
    /**
     * Indexed by mCurrentBundleType in initTitleStyle, so type 2 shows the third string.
     */
    private var titleNames: List<Int> = mutableListOf(
        StringResources.main_title, StringResources.find_product_title, StringResources.notice_title, StringResources.order_title, StringResources.mine_title
    )
    private var mWebContainer: H5WebView? = null
    private var mMyHandler: MyHandler? = null
    private var mH5PhotoModel: H5PhotoModel? = null
    private var mH5AlbumModel: H5AlbumModel? = null
    private var mWebViewTitle: BestonTitle? = null
    private var mLoadingLayout: CtripLoadingLayout? = null
    private var mActivityHomeIcon: ImageView? = null
    private var volumeChangeObserver: VolumeChangeObserver? = null

    /**
     * One worker thread, so camera images are encoded one at a time; onDestroy shuts it down.
     */
    private var mExecutor = Executors.newSingleThreadExecutor()

    /**
     * Copies of the arguments, read in initData; every other path uses these rather than the
     * companion values.
     */
    private var mCurrentBundleType = 0
    private var mCurrentBundleUrl = ""
    /**
     * Stays false until the first onResume finishes, so the first resume does not send
     * webviewDidApper.
     */
    private var mIsResume = false
    private var mIsHidden = false

    companion object {
        /**
         * These are shared by all instances; initData reads each fragment's own arguments
         * instead.
         */
        private var mBundleUrl = ""
        private var mBundleType = 0

        /**
         * create fragment
         */
        fun newInstance(
            bundle: Bundle?
        ): WebViewFragment {
            val fragment = WebViewFragment()
            // initData reads bundle_url and bundle_type back from these arguments.
            fragment.arguments = bundle
            mBundleUrl = bundle?.getString("bundle_url") ?: ""
            mBundleType = bundle?.getInt("bundle_type") ?: 0
            return fragment
        }
    }

    /**
     * Sends the camera image path and the crop and size options from mH5PhotoModel to
     * CropActivity. The result returns with request code 291, and onActivityResult then takes the
     * image from Base64ImageHolder.
     */
    private fun cropImage() {
        val intent = Intent(mContext, CropActivity::class.java)
        intent.putExtra("crop_path", CameraFileHelper.imagePath)
        intent.putExtra("crop_aspect_x", mH5PhotoModel?.x)
        intent.putExtra("crop_aspect_y", mH5PhotoModel?.y)
        intent.putExtra("maxFileSize", mH5PhotoModel?.maxFileSize)
        intent.putExtra("maxFileRatio", mH5PhotoModel?.maxFileRatio)
        intent.putExtra(
            "allowPickingOriginalPhoto",
            mH5PhotoModel?.allowPickingOriginalPhoto
        )
        intent.putExtra("cameraTocrop", true)
        startActivityForResult(intent, 291)
    }

    /**
     * Holds only a weak reference, so a pending message does not keep the fragment alive. The
     * no-argument Handler binds to the looper of the thread that builds it, which is the thread
     * running initData. Messages sent from mExecutor are therefore delivered there.
     */
    private class MyHandler(activity: WebViewFragment) : Handler() {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // If the fragment has been collected, the message is dropped and the page callback is
            // never answered.
            if (activityRef.get() != null) {
                when (msg.what) {
                    1 -> activityRef.get()?.cameraCallbackToH5(msg.obj)

                    2 -> activityRef.get()?.ablumCallbackToH5(msg.obj)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return LayoutRes.fragment_web_view
    }

    /**
     * An empty URL returns before anything is set up, so mMyHandler and the views stay null and
     * later results and callHandler calls do nothing.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mCurrentBundleType = arguments?.getInt("bundle_type") ?: 0
        mCurrentBundleUrl = arguments?.getString("bundle_url") ?: ""

        if (TextUtils.isEmpty(mCurrentBundleUrl)) {
            return
        }

        // Must exist before any activity result arrives, because every result reaches the page
        // through this handler.
        mMyHandler = MyHandler(this)

        mWebContainer = rootView?.findViewById(IdResources.web_container)

        mWebViewTitle = rootView?.findViewById(IdResources.webview_title)

        mLoadingLayout = rootView?.findViewById(IdResources.loading_layout)

        mActivityHomeIcon = rootView?.findViewById(IdResources.activity_home)

        // Runs after mCurrentBundleType and mWebViewTitle are set above, since it reads both.
        initTitleStyle()

        // The listener is passed before loadUrl, so the first load's page events already reach it.
        mWebContainer?.init(
            mContext,
            mWebViewEventListener
        )
        // 传入url
        mWebContainer?.loadUrl(mCurrentBundleUrl)

        mWebContainer?.requestFocus()

        AnalyticsTracker.trackEvent("o_tds_WebViewFragment_loadUrl", hashMapOf(
            "url" to mCurrentBundleUrl
        ))

        // Page titles that start with http, such as a bare URL, are ignored, so the header keeps
        // the text set by initTitleStyle.
        mWebContainer?.webChromeClient= object : WebChromeClient(){
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title!=null&&!title.startsWith("http")){
                    mWebViewTitle?.setTitleContent(title)
                }
            }
        }
    }

    /**
     * The camera writes the full image to the URI from CameraFileHelper. If no app handles the
     * capture intent, nothing starts and the photo callback stays unanswered.
     */
    private fun openCamera() {
        val intent = Intent()
        // 指定开启系统相机的Action
        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
        if (intent.resolveActivity(mContext.packageManager) != null) {
            // 获得文件的URI
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraFileHelper.getImageUri(mContext))
            startActivityForResult(intent, 2001)
        }
    }

    private fun pickPhotos() {
        val intent = Intent(mContext, PicAlbumActivity::class.java)
        intent.putExtra("maxSelectableCount", mH5AlbumModel?.maxSelectableCount)
        intent.putExtra("canEditViaAlbum", mH5AlbumModel?.canEditViaAlbum)
        intent.putExtra("cuttingBoxAspectRatio", mH5AlbumModel?.cuttingBoxAspectRatio)
        intent.putExtra("maxFileSize", mH5AlbumModel?.maxFileSize)
        intent.putExtra("maxFileRatio", mH5AlbumModel?.maxFileRatio)
        intent.putExtra(
            "allowPickingOriginalPhoto",
            mH5AlbumModel?.allowPickingOriginalPhoto
        )
        intent.putExtra("maskurl", mH5AlbumModel?.maskUrl)
        startActivityForResult(intent, 103)
    }

    /**
     * Example: the user cancels the camera, so resultCode is RESULT_CANCELED (0) and requestCode
     * is 2001. The first two branches fail, and the third answers the photo callback with the
     * blank reply.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 拍照
                2001 -> {
                    // A null model counts as false here, so the image is sent without cropping.
                    if (mH5PhotoModel?.canEditViaCamera == true) {
                        cropImage()
                    } else {
                        notCropImage()
                    }
                }

                // 裁剪
                291 -> {
                    // A blank holder sends nothing, and the photo callback stays pending.
                    if (!Base64ImageHolder.base64Img.isBlank()) {
                        val message = Message()
                        message.what = 1
                        message.obj = Base64ImageHolder.base64Img
                        // Uses the same handler path as notCropImage, so each camera result
                        // reaches the page on the handler's thread.
                        mMyHandler?.sendMessage(message)
                    }
                }

                // 相册
                103 -> {
                    if (!Base64ImageHolder.base64Img.isBlank()) {
                        val message = Message()
                        message.what = 2
                        message.obj = Base64ImageHolder.base64Img
                        mMyHandler?.sendMessage(message)
                    }
                }
            }

        } else if (resultCode == -2 || requestCode == 103) {
            // 选择相册取消
            mH5AlbumModel?.callback?.respond(handleBlankPhotos())
            mH5AlbumModel?.callback = null
        } else if (requestCode == 2001 || requestCode == 291) {
            // 拍照取消
            mH5PhotoModel?.callback?.respond(handleBlankPhotos())
            mH5PhotoModel?.callback = null
        }
    }

    /**
     * Builds {"photoList":"-1"} and returns it Base64-encoded. It returns an empty string if
     * encoding throws or yields null.
     */
    private fun handleBlankPhotos(): String {
        try {
            val jObject = JSONObject()
            jObject.put("photoList", "-1")
            val resultStr = jObject.toString()
            return Base64Utils.encodeStringToBase64(resultStr)?.orEmpty().orEmpty()
        } catch (e: Exception) {

        }
        return ""
    }

    /**
     * Runs the script on every history update. The window.__isUbtBridgeLoaded flag makes its body
     * run once per page window, unless the URL holds _c_bridge_dev_ after its first character.
     * app_track_UBT_JS_log_V2 wraps its arguments as {code, tags} and passes the JSON string to
     * Business.trackUBTJSLogV2. The script's result is only logged.
     */
    private fun injectUbtBridge(webView: WebView) {
        webView.evaluateJavascript("""
try {
    if (!window.__isUbtBridgeLoaded || window.location.href.indexOf("_c_bridge_dev_") > 0) {
        window.__isUbtBridgeLoaded = !0;
        try {
            var CtripBusiness = {
                    app_track_UBT_JS_log_V2: function (a, b) {
                        var c = {};
                        c.tags = b;
                        c.code = a;
                        Business.trackUBTJSLogV2(JSON.stringify(c));
                    }
                }
        } catch (e) {
            window.__isUbtBridgeLoaded = 0
        }
    }
} catch (e) {
    if (e && e.message) {
        console.log(e.message)
    }
}
""") { result ->
            LogUtil.e("hybrid cqpoint 223:$result")
        }
    }

    /**
     * Runs on mExecutor. Any exception, including a null from encodeImageFile, is printed,
     * and the photo callback gets the blank reply.
     */
    private fun notCropImage() {
        mExecutor?.execute {
            try {
                val path = CameraFileHelper.imagePath

                // With no model, the limits default to 0, 0.0 and false.
                var  sBase64 = ImageUtils.encodeImageFile(
                    path,
                    mH5PhotoModel?.maxFileSize ?: 0,
                    mH5PhotoModel?.maxFileRatio ?: 0.0,
                    mH5PhotoModel?.allowPickingOriginalPhoto ?: false
                )!!

                // 去除换行符
                sBase64 = sBase64.replace("\n".toRegex(), "")
                // photoList is an array holding one image string, and the whole JSON is
                // Base64-encoded. The blank reply instead puts the string "-1" in photoList.
                val jsonArray = JSONArray()
                jsonArray.put(sBase64)

                val jsonObject = JSONObject()
                jsonObject.put("photoList", jsonArray)
                val message = Message()
                message.what = 1
                message.obj = Base64Utils.encodeStringToBase64(jsonObject.toString())
                // Sent from the worker thread; the page callback runs in MyHandler on the
                // handler's thread.
                mMyHandler?.sendMessage(message)
            } catch (e: Exception) {
                e.printStackTrace()
                val message = Message()
                message.what = 1
                message.obj = handleBlankPhotos()
                mMyHandler?.sendMessage(message)
            }
        }
    }

    /**
     * Answers once and then drops the callback, so a second message is not delivered to the same
     * request. Clearing the holder keeps a stale image out of the next result.
     */
    fun ablumCallbackToH5(data: Any?) {
        mH5AlbumModel?.callback?.respond(data)
        mH5AlbumModel?.callback = null
        Base64ImageHolder.base64Img = ""
    }

    /**
     * Same steps as ablumCallbackToH5, but for the camera request.
     */
    fun cameraCallbackToH5(data: Any?) {
        mH5PhotoModel?.callback?.respond(data)
        mH5PhotoModel?.callback = null
        // 清空base64
        Base64ImageHolder.base64Img = ""
    }

    private val mWebViewEventListener = object : WebViewListener {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // While a type 1 fragment is hidden, its reload does not toggle the loading view.
            if (!mIsHidden) {
                startLoading()
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (!mIsHidden) {
                stopLoading()
            }
        }

        // Only type 1 does this. Example: starting at URL A, a link to an http URL B opens B in
        // H5Container with the navigator shown, and this fragment reloads A.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {
            if (mCurrentBundleType == 1 && url != null
                && url.startsWith("http") && url != mCurrentBundleUrl) {
                val h5Model = H5Model()
                h5Model.hideNavigator = false
                h5Model.url = url
                val intent = Intent(mContext, H5Container::class.java)
                intent.putExtra("h5_model", h5Model)
                startActivity(intent)
                mWebContainer?.loadUrl(mCurrentBundleUrl)
            }
        }

        override fun onHeaderVisibilityChanged(show: Boolean) {
            mWebViewTitle?.visibility=if(show) View.VISIBLE else View.GONE
        }

        // Builds an ACTION_CALL intent for the URI. It returns without calling if CALL_PHONE is
        // not granted, and starts the call only when mContext is a CtripBaseActivity.
        override fun onFileSelected(uri: Uri) {
            try {
                val intent = Intent(Intent.ACTION_CALL, uri)
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                (mContext as? CtripBaseActivity)?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onNativeCall(type: String, callback: Any?) {
        }

        override fun onHomeIconChanged(show: Boolean) {
        }

        // Re-runs the bridge script on every history update, including reloads, and relies on the
        // script's own guard.
        override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
            injectUbtBridge(view)
        }

        // The model is stored before the album opens, so onActivityResult uses this request's
        // options and callback. A new request replaces one still pending.
        override fun onAlbumSelected(h5AlbumModel: H5AlbumModel?) {
            mH5AlbumModel = h5AlbumModel
            pickPhotos()
        }

        override fun onPhotoTaken(h5PhotoModel: H5PhotoModel?) {
            mH5PhotoModel = h5PhotoModel
            openCamera()
        }
    }

    /**
     * Clears any error view before showing progress, so the two are not shown together.
     */
    fun startLoading() {
        mLoadingLayout?.hideError()
        mLoadingLayout?.showProcess()
    }

    fun stopLoading() {
        mLoadingLayout?.removeProcess()
        mLoadingLayout?.hideError()
    }

    /**
     * Registered before initData runs, so volume changes that arrive before mWebContainer is found
     * are dropped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        volumeChangeObserver =
            VolumeChangeObserver(activity)
        volumeChangeObserver!!.register()
        volumeChangeObserver?.setListener { volumeValue, isMaxVolume ->
            val jsonObject = org.json.JSONObject()
            // The page gets 1 only at maximum volume; any lower level sends 0.
            jsonObject.put("volume", if (isMaxVolume) 1 else 0)
            mWebContainer?.callHandler("volume", jsonObject)
        }
    }

    /**
     * shutdown stops new tasks, but an encode already queued still runs and sends its message.
     */
    override fun onDestroy() {
        super.onDestroy()
        volumeChangeObserver?.unregister()
        mExecutor.shutdown()
    }

    private fun initTitleStyle() {
        // This reads mCurrentBundleType. Types 0 to 3 index titleNames and leave room for a
        // transparent status bar; other values keep the layout's title.
        when (mCurrentBundleType) {
            0, 1, 2, 3 -> {
                mWebViewTitle?.setBackViewVisibility(View.GONE)
                mWebViewTitle?.setTitleContent(getString(titleNames[mCurrentBundleType]))
                // The top padding equals the status bar height, so the title sits below a
                // transparent status bar.
                if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
                    mWebViewTitle?.setPadding(
                        0, CtripStatusBarUtil.getStatusBarHeight(
                            mContext
                        ), 0, 0
                    )
                }
            }
            // Type 4 hides the title bar. Other values outside 0 to 4 leave it as the layout has
            // it.
            4   -> mWebViewTitle?.visibility = View.GONE
        }
    }

    /**
     * Back moves back in web history and returns false; with no history, it returns true. Volume
     * up sends volume 1 and volume down sends 0, and both return true. Any other key returns
     * false.
     */
    fun onKeyDown(keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mWebContainer?.canGoBack() == true) {
                this.mWebContainer?.goBack()
                return false
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("volume", 1)
            mWebContainer?.callHandler("volume", jsonObject)
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("volume", 0)
            mWebContainer?.callHandler("volume", jsonObject)
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Only resumes after the first one notify the page, so webviewDidApper means the page is
        // being shown again.
        if (mIsResume) {
            mWebContainer?.callHandler("webviewDidApper", JSONObject())
        }
        mIsResume = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // For type 1, hiding reloads the start URL and sets mIsHidden, which stops page loads from
        // showing or hiding the spinner until the fragment is shown again.
        if (hidden && mCurrentBundleType == 1) {
            mIsHidden = true
            mWebContainer?.loadUrl(mCurrentBundleUrl)
        } else if (!hidden) {
            // Showing the fragment again for any type lets page loads toggle the loading view once
            // more.
            mIsHidden = false
        }
    }

}
