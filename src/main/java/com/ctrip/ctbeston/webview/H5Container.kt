/*
 * Hosts a web page inside an activity and links it to native features. A listener object receives
 * page events (loading, history changes, photo, album, order and notification requests), and a
 * WebChromeClient handles titles and file chooser requests. Photo and album requests store their
 * model in a field and launch another activity for a result; onActivityResult then answers the
 * page either directly or through a single-thread executor and MyHandler, so slow image encoding
 * stays off the main thread while the page callback still runs on it. Each stored callback is
 * cleared after it is answered, and the shared Base64ImageHolder buffer is reset after delivery.
 * CTUIWatch render checks start on the first visited URL, refresh on later new URLs, and are
 * skipped when the page URL carries a disable flag.
 */
package com.ctrip.ctbeston.webview

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout

import com.ctrip.apm.uiwatch.CTUIWatch
import com.ctrip.apm.uiwatch.n_2
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.activity.login.MainActivity
import com.ctrip.ctbeston.activity.support.CropActivity
import com.ctrip.ctbeston.activity.support.PicAlbumActivity
import com.ctrip.ctbeston.view.BestonTitle

import ctrip.android.basebusiness.permission.CTPermissionHelper
import ctrip.android.common.manager.CtripCookieManager
import ctrip.basebusiness.ui.loadinglayout.CtripLoadingLayout
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil

import res.IdRes
import res.LayoutRes

import app.media2.Base64Utils
import app.media2.WebChooserManager

import media.Base64ImageHolder
import media.CameraFileHelper
import media.ImageUtils

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Request codes 103 (album), 2001 (camera), 291 (crop) and 292 (file chooser) tie each launched
 * activity to its branch in onActivityResult, so they must stay distinct and match the
 * startActivityForResult calls.
 */
class H5Container : BaseActivity() {
    private val TAG = H5Container::class.java.simpleName
    private var mH5Model: H5Model? = null
    private var mH5PhotoModel: H5PhotoModel? = null
    private var mH5AlbumModel: H5AlbumModel? = null
    private var mH5OrderModel: H5OrderModel? = null
    private var mH5Title: BestonTitle? = null
    private var mLoadingLayout: CtripLoadingLayout? = null
    private var mH5Container: LinearLayout? = null
    private var mActivityHomeIcon: ImageView? = null
    private var mMyHandler: MyHandler? = null
    private var mWebContainer: H5WebView? = null
    /**
     * A single thread runs encoding jobs one at a time in the order they were submitted; onDestroy
     * shuts it down, after which it accepts no new jobs.
     */
    private var mExecutor: ExecutorService? = Executors.newSingleThreadExecutor()
    /**
     * Guards startLoading and stopLoading, so repeated onPageStarted calls (for example, during
     * redirects) show the progress view once, and it is removed once.
     */
    private var mIsLoading = false
    /**
     * Stays false until the first onResume finishes, so webviewDidApper is sent only when the
     * activity comes back to the foreground, not when it first opens.
     */
    private var mIsResume = false

    private val mWebViewEventListener = object : WebViewListener {
        // Holds the distinct URLs this page has reported. For the sequence A, B, A, the first
        // visit runs doUIWatchCheck, B runs refreshUIWatchCheck, and the return to A triggers no
        // check.
        private val visitedUrls = ArrayList<String>()
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {
            LogUtil.d(TAG, "shouldOverrideUrlLoading url:$url")
        }

        @SuppressLint("MissingPermission")
        override fun onFileSelected(uri: Uri) {
            try {
                val intent = Intent(Intent.ACTION_CALL, uri)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The model must be stored before the camera opens, because the 2001 result branch reads
        // it to choose between cropping and direct encoding, and later to answer its callback.
        override fun onPhotoTaken(h5PhotoModel: H5PhotoModel?) {
            mH5PhotoModel = h5PhotoModel
            openCamera()
        }

        override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
            // Runs on every history update, including reloads. The script's own window flag stops
            // it from redefining the helper unless the URL contains the dev marker.
            injectUbtBridge(view)
            if (!visitedUrls.contains(url)) {
                if (visitedUrls.isEmpty()) {
                    doUIWatchCheck()
                    visitedUrls.add(url)
                } else {
                    refreshUIWatchCheck()
                    visitedUrls.add(url)
                }
            }
        }

        // Stored so that pickPhotos can forward its limits, and so the album result or cancel
        // branch can answer and clear its callback.
        override fun onAlbumSelected(h5AlbumModel: H5AlbumModel?) {
            mH5AlbumModel = h5AlbumModel
            pickPhotos()
        }

        override fun onHomeIconChanged(showHomeIcon: Boolean) {
            if (showHomeIcon) {
                mActivityHomeIcon?.visibility = View.VISIBLE
            } else {
                mActivityHomeIcon?.visibility = View.GONE
            }
        }

        override fun onHeaderVisibilityChanged(isShow: Boolean) {
            mH5Title?.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (!mIsLoading) {
                startLoading()
                mIsLoading = true
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (mIsLoading) {
                stopLoading()
                mIsLoading = false
            }
        }

        @SuppressLint("ObsoleteSdkInt")
        override fun onNativeCall(type: String, data: Any?) {
            if (type == "order") {
                mH5OrderModel = data as? H5OrderModel
                val intent = Intent()
                // If data is null or not an H5OrderModel, the fields fall back to 0.0 and empty
                // strings, and the result is still sent. For example, orderCode "A1" and
                // productName "Room" give the trade description "A1Room".
                val contractAmount = mH5OrderModel?.contractAmount ?: 0.0
                val orderCode = mH5OrderModel?.orderCode ?: ""
                val productName = mH5OrderModel?.productName ?: ""
                intent.putExtra("receivable_contractAmount", contractAmount)
                intent.putExtra("receivable_business_code", orderCode)
                intent.putExtra("receivable_trade_body", orderCode)
                intent.putExtra("receivable_trade_desc", orderCode + productName)
                setResult(RESULT_OK, intent)
                finish()
            } else if(type == "notification") {
                val intent = Intent()
                // Both branches use the same settings action. From API 26 the package goes in the
                // standard EXTRA_APP_PACKAGE; older releases receive the package and uid under
                // plain string keys.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", getPackageName())
                    intent.putExtra("app_uid", applicationInfo.uid)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        }
    }

    /**
     * The error view is hidden on both start and stop, so a stale error never covers a page that
     * is loading or has just finished loading.
     */
    fun startLoading() {
        mLoadingLayout?.hideError()
        mLoadingLayout?.showProcess()
    }

    fun stopLoading() {
        mLoadingLayout?.removeProcess()
        mLoadingLayout?.hideError()
    }

    private fun openCamera() {
        val takePictureIntent = Intent()
        takePictureIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
        // The capture intent is sent only if some activity can handle it; otherwise nothing is
        // launched.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // EXTRA_OUTPUT has the camera write the full image to this uri. cropImage and
            // notCropImage read that same image later through CameraFileHelper.imagePath.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                CameraFileHelper.getImageUri(this))
            startActivityForResult(takePictureIntent, 2001)
        }
    }

    /**
     * Forwards the stored album limits to the picker; when mH5AlbumModel is null, every extra is
     * null. The picked image comes back through Base64ImageHolder in the 103 result branch.
     */
    private fun pickPhotos() {
        val albumIntent = Intent(this, PicAlbumActivity::class.java)
        albumIntent.putExtra("maxSelectableCount", mH5AlbumModel?.maxSelectableCount)
        albumIntent.putExtra("canEditViaAlbum", mH5AlbumModel?.canEditViaAlbum)
        albumIntent.putExtra("cuttingBoxAspectRatio", mH5AlbumModel?.cuttingBoxAspectRatio)
        albumIntent.putExtra("maxFileSize", mH5AlbumModel?.maxFileSize)
        albumIntent.putExtra("maxFileRatio", mH5AlbumModel?.maxFileRatio)
        albumIntent.putExtra("allowPickingOriginalPhoto", mH5AlbumModel?.allowPickingOriginalPhoto)
        albumIntent.putExtra("maskurl", mH5AlbumModel?.maskUrl)
        startActivityForResult(albumIntent, 103)
    }

    override fun getContentViewResId(): Int {
        return LayoutRes.layout_h5_container
    }

    override fun getPageId(): String? {
        return ""
    }

    /**
     * Returns the page container rather than the title bar.
     */
    override fun getTitleView(): View? {
        return mH5Container
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The page description arrives as a serialized "h5_model" extra; a wrong type yields null,
        // and the url then falls back to an empty string below.
        mH5Model = intent.getSerializableExtra("h5_model") as? H5Model
        mH5Model?.let {
            // finish() only schedules the close, so the rest of initView still runs for a blank
            // url.
            if (mH5Model?.url?.isBlank() == true) {
                finish()
            }
        }

        mLoadingLayout = findViewById<View>(IdRes.loading_layout) as? CtripLoadingLayout
        mH5Title = findViewById<View>(IdRes.h5_title) as? BestonTitle
        mH5Title?.setOnTitleBackClickListener {
            goBack()
        }
        mH5Title?.setOnTitleHomeClickListener {
            goHome()
        }

        // Hides the title bar at start; the page can show or hide it later through
        // onHeaderVisibilityChanged.
        if (mH5Model?.hideNavigator == true) {
            mH5Title?.visibility = View.GONE
        }

        mH5Model?.title?.let {
            if (!it.isBlank()) {
                mH5Title?.setTitleContent(it)
            }
        }
        mH5Container = findViewById<View>(IdRes.h5_container) as? LinearLayout
        mActivityHomeIcon = findViewById<View>(IdRes.activity_home) as? ImageView

        mActivityHomeIcon?.setOnClickListener {
            val mainIntent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP removes the activities above an existing MainActivity, and SINGLE_TOP
            // reuses that instance instead of creating a new one.
            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(mainIntent)
        }

        // Created on the main thread during initView, so the no-argument Handler constructor binds
        // it to the main looper, and page callbacks posted from the executor run there.
        mMyHandler = MyHandler(this)

        mWebContainer = findViewById<View>(IdRes.web_container) as? H5WebView
        // WebChooserManager is set up before the container's own init. Its handlers are checked
        // first in onShowFileChooser, openFileChooser and onActivityResult.
        WebChooserManager.getInstance().initWebView(mWebContainer, applicationContext)
        mWebContainer?.run {
            init(this@H5Container, mWebViewEventListener)
            n_2.c().a(this@H5Container, this)
        }
        mWebContainer?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Titles starting with "http" are skipped, so a page whose reported title is just
                // its address does not replace the native title.
                if (title != null && !title.startsWith("http")) {
                    mH5Title?.setTitleContent(title)
                }
            }

            // For Android 5.0+
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(webView: WebView?,
                                           filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean {
                LogUtil.d(TAG, "onShowFileChooser---1")
                // If the manager takes the request, returning true tells the WebView that this
                // callback will be answered by someone else.
                if (WebChooserManager.getInstance().handleFileChooser(webView,
                        filePathCallback, mActivity, fileChooserParams)) {
                    return true
                }

                // Otherwise, storage permissions are requested first, and the chooser opens from
                // the callback below.
                CTPermissionHelper.requestPermissions(
                    FoundationContextHolder.getCurrentActivity(),
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    true,
                    object : CTPermissionHelper.CTPermissionCallback {
                        override fun onPermissionCallback(permissionNames: Array<String>,
                                                          result: Array<CTPermissionHelper.PermissionResult>) {
                            // The callback is stored before the checks, so a denial can answer the
                            // page with null, which lets the file input be used again.
                            uploadMessageAboveL = filePathCallback
                            if (permissionNames.isNotEmpty() && result.isNotEmpty()) {
                                for (index in result) {
                                    // A grantResult other than 0 (PERMISSION_GRANTED) counts as a
                                    // denial. Empty name or result arrays skip the check and go
                                    // straight to the chooser.
                                    if (index.grantResult != 0) {
                                        uploadMessageAboveL?.onReceiveValue(null)
                                        return
                                    }
                                }
                            }
                            openImageChooserActivity(fileChooserParams?.isCaptureEnabled == true)
                        }

                        override fun onPermissionsError(msg: String?,
                                                        permissionNames: Array<String>?,
                                                        permissionResults: Array<CTPermissionHelper.PermissionResult>?) {
                            if (permissionNames != null && permissionNames.isNotEmpty()) {
                                for (permissionName in permissionNames) {
                                    // If any single requested permission is already granted, the
                                    // error is treated as success, and the chooser opens.
                                    if (MyWebViewClient.checkPermissionGranted(
                                            FoundationContextHolder.getCurrentActivity(),
                                            permissionName)) {
                                        uploadMessageAboveL = filePathCallback
                                        openImageChooserActivity(fileChooserParams?.isCaptureEnabled == true)
                                        return
                                    }
                                }
                            }
                            // Otherwise, whatever callback is currently stored receives null.
                            uploadMessageAboveL?.onReceiveValue(null)
                        }
                    })
                // Returns true on this path as well, so the WebView waits for the callback instead
                // of falling back to its default chooser.
                return true
            }

            // Older WebViews call this hidden WebChromeClient method with this exact name and
            // signature.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                LogUtil.d(TAG, "onShowFileChooser---2")
                if (WebChooserManager.getInstance().handleOpenFileChooser(uploadMsg, acceptType, mActivity)) {
                    return
                }

                // Older WebViews use a single-uri callback. It is kept in uploadMessage and
                // answered in the 292 result branch.
                uploadMessage = uploadMsg
                openImageChooserActivity(false)
            }
        }
        // Makes sure the flag from_native_page=1 is on the url. For "h/p?a=1", the query "a=1"
        // lacks the flag, giving "h/p?a=1&from_native_page=1". For "h/p?" the result is
        // "h/p?from_native_page=1". For "h/p" the result is "h/p?from_native_page=1".
        var url = mH5Model?.url ?: ""
        if(url.contains("=")){
            val queryString = url.substring(url.lastIndexOf("?") + 1).toString()
            if(!queryString.contains("from_native_page=1")){
                url = "$url&from_native_page=1"
            }
        }
        else if(url.contains("?")){
            url = "${url}from_native_page=1"
        }
        else{
            url = "${url}?from_native_page=1"
        }

        // Either flag turns off watching for this activity before the first load, matching the
        // early return in doUIWatchCheck.
        if(disableAutoCheckRender() || disableCheckRender()){
            CTUIWatch.getInstance().enableWatch(this, false)
        }
        mWebContainer?.loadUrl(url)
        mWebContainer?.requestFocus(View.FOCUS_DOWN)
        // On a long press over an image, the save dialog opens, and the method returns false so
        // the WebView's default long-press handling still runs. Any exception, including a failed
        // cast, also returns false.
        mWebContainer?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                try {
                    val hitTestResult = (v as WebView).hitTestResult
                    hitTestResult ?: return false
                    if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE) {
                        val mImgUrl = hitTestResult.extra
                        LogUtil.d("jdoe-h5-click", "====" + mImgUrl)
                        if (!TextUtils.isEmpty(mImgUrl)) {
                            H5DownloadUtil.showSaveImageDialog(mImgUrl, supportFragmentManager, mActivity)
                        }
                    }
                    return false
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
            }
        })
    }

    /**
     * At most one of these two holds the request currently waiting for a file; each is set to null
     * once it is answered, so one selection reaches the page only once.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    internal var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * The weak reference keeps queued messages from holding a destroyed activity in memory. If the
     * activity is gone, the message is dropped; otherwise msg.obj goes unchanged to the matching
     * callback.
     */
    private class MyHandler(activity: H5Container) : Handler() {
        private val activityRef: WeakReference<H5Container> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (null != activityRef.get()) {
                when (msg.what) {
                    WHAT_CROP_IMAGE -> activityRef.get()?.cameraCallbackToH5(msg.obj)
                    WHAT_PICK_PHOTO -> activityRef.get()?.albumCallbackToH5(msg.obj)
                }
            }
        }
    }

    /**
     * Sends the captured photo and the aspect and size limits to CropActivity. The cropped result
     * comes back through Base64ImageHolder under request 291.
     */
    private fun cropImage() {
        val intent = Intent(this, CropActivity::class.java)
        intent.putExtra("crop_path", CameraFileHelper.imagePath)
        intent.putExtra("crop_aspect_x", mH5PhotoModel?.x)
        intent.putExtra("crop_aspect_y",mH5PhotoModel?.y)
        intent.putExtra("maxFileSize",mH5PhotoModel?.maxFileSize)
        intent.putExtra("maxFileRatio",mH5PhotoModel?.maxFileRatio)
        intent.putExtra("allowPickingOriginalPhoto",mH5PhotoModel?.allowPickingOriginalPhoto)
        intent.putExtra("cameraTocrop",true)
        startActivityForResult(intent, 291)
    }

    /**
     * This runs on the single-thread executor because encoding a full photo is too slow for the
     * main thread. Line breaks are stripped from the encoded image before it goes into the JSON.
     * If encoding returns null, the !! throws and the catch answers the page with blank photos.
     */
    private fun notCropImage(){
        mExecutor?.execute {
            try {
                val cameraPic = CameraFileHelper.imagePath
                // With no photo model, encoding uses maxFileSize 0, maxFileRatio 0.0 and no
                // original photo.
                val result = ImageUtils.encodeImageFile(cameraPic,mH5PhotoModel?.maxFileSize ?: 0,mH5PhotoModel?.maxFileRatio ?: 0.0,mH5PhotoModel?.allowPickingOriginalPhoto ?: false)!!.replace("\n".toRegex(), "")
                val picArray = JSONArray()
                picArray.put(result)
                val photos = JSONObject()
                photos.put("photoList",picArray)

                val msg = Message()
                msg.what = WHAT_CROP_IMAGE
                // The whole JSON is Base64-encoded so the page receives it in the same form as
                // handleBlankPhotos, and it is sent through the handler so the callback runs on
                // the main thread.
                msg.obj = Base64Utils.encodeStringToBase64(photos.toString())
                mMyHandler?.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
                val msg = Message()
                msg.what = WHAT_CROP_IMAGE
                msg.obj = handleBlankPhotos()
                mMyHandler?.sendMessage(msg)
            }
        }
    }

    /**
     * Builds the "no photo" answer: photoList is the string "-1" instead of an array, encoded the
     * same way as a real result. If building or encoding fails, an empty string is returned.
     */
    private fun handleBlankPhotos():String{
        var blankPhotos = ""
        try {
            val photos = JSONObject()
            photos.put("photoList","-1")
            blankPhotos = Base64Utils.encodeStringToBase64(photos.toString()) ?: ""
        } catch (e: Exception) {
        }
        return blankPhotos
    }

    /**
     * 打开文件选择器
     */
    internal fun openImageChooserActivity(isCamera: Boolean) {
        // Opens the system content picker for any openable file of any type; the result returns
        // under request 292.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(intent, 292)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The manager gets first claim on every result; if it handles one, none of the branches
        // below run.
        if (WebChooserManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            return
        }
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                103 -> {
                    // The album picker leaves its encoded images in Base64ImageHolder; a blank
                    // value sends no message.
                    if (!Base64ImageHolder.base64Image.isBlank()) {
                        val msg = Message()
                        msg.what = WHAT_PICK_PHOTO
                        msg.obj = Base64ImageHolder.base64Image
                        mMyHandler?.sendMessage(msg)
                    }
                }

                2001 -> {
                    // canEditViaCamera chooses between cropping first (result 291) and encoding
                    // the raw photo in the background.
                    if(mH5PhotoModel?.canEditViaCamera == true){
                        cropImage()
                    }else{
                        notCropImage()
                    }
                }

                291 -> run {
                    val photoUrl = Base64ImageHolder.base64Image
                    if (!photoUrl.isBlank()) {
                        val msg = Message()
                        msg.what = WHAT_CROP_IMAGE
                        msg.obj = photoUrl
                        mMyHandler?.sendMessage(msg)
                    }
                }
                // The newer array callback takes priority; the legacy single-uri callback receives
                // data.data and is cleared here.
                292 -> {
                    if (uploadMessage == null && uploadMessageAboveL == null) {
                        return
                    }
                    var result: Uri? = null
                    if (data != null && resultCode == RESULT_OK) {
                        result = data.data
                    }
                    if (uploadMessageAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, data)
                    } else if (uploadMessage != null) {
                        uploadMessage?.onReceiveValue(result)
                        uploadMessage = null
                        return
                    }
                }
            }
        } else if(resultCode == -2 || requestCode == 103){//完全取消当前图片
            mH5AlbumModel?.callback?.respond(handleBlankPhotos())
            mH5AlbumModel?.callback = null
        } else if (requestCode == 292) {
            onActivityResultAboveL(requestCode, resultCode, data)
        }else if (requestCode == 2001 || requestCode == 291) {//拍照取消需留空值
            mH5PhotoModel?.callback?.respond(handleBlankPhotos())
            mH5PhotoModel?.callback = null
        }
    }

    /**
     * Delivers a one-element array parsed from dataString when the result is OK and it has data; a
     * cancel or missing data delivers null. Either way, the callback is cleared afterwards.
     */
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != 292 || uploadMessageAboveL == null) return
        var results: Array<Uri>? = null
        if (resultCode == RESULT_OK && intent != null) {
            val dataString = intent.dataString
            val clipData = intent.clipData
            if (clipData != null) {
                val clipResults = arrayOfNulls<Uri>(clipData.itemCount)
                val count = clipData.itemCount
                for (i in 0 until count) {
                    val item = clipData.getItemAt(i)
                    clipResults[i] = item.uri
                }
            }
            if (dataString != null)
                results = arrayOf(Uri.parse(dataString))
        }
        uploadMessageAboveL?.onReceiveValue(results)
        uploadMessageAboveL = null
    }

    /**
     * Answers the album callback once, clears it, and resets the shared holder, so a later request
     * cannot reuse an old image.
     */
    fun albumCallbackToH5(data: Any?) {
        mH5AlbumModel?.callback?.respond(data)
        mH5AlbumModel?.callback = null
        Base64ImageHolder.base64Image = ""
    }

    /**
     * Does the same for the camera callback; both the crop and no-crop paths end here through
     * WHAT_CROP_IMAGE.
     */
    fun cameraCallbackToH5(data: Any?) {
        mH5PhotoModel?.callback?.respond(data)
        mH5PhotoModel?.callback = null
        Base64ImageHolder.base64Image = ""
    }

    companion object {
        /**
         * Message codes checked by MyHandler; WHAT_CROP_IMAGE carries every camera result, cropped
         * or not.
         */
        const val WHAT_CROP_IMAGE = 1
        const val WHAT_PICK_PHOTO = 2
    }

    private fun goHome() {
        finish()
    }

    /**
     * Steps back through the page history first, and closes the activity only when there is
     * nothing to go back to.
     */
    private fun goBack() {
        if (mWebContainer?.canGoBack() == true) {
            mWebContainer?.goBack()
        } else {
            finish()
        }
    }

    /**
     * The back key goes through goBack. Volume keys return true, so they count as handled, and
     * send {"volume":1} for up or {"volume":0} for down to the page's "volume" handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                goBack()
                true
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                val args = JSONObject()
                args.put("volume", 1)
                mWebContainer?.callHandler("volume", args)
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                val args = JSONObject()
                args.put("volume", 0)
                mWebContainer?.callHandler("volume", args)
                return true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The script defines a logging helper whose method wraps a code and tags into JSON and passes
     * the string to Business.trackUBTJSLogV2. If that fails, the window flag is reset to 0 so the
     * next injection tries again, and errors go to the page console.
     */
    private fun injectUbtBridge(webView: WebView) {
        val code =
            """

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

            """.trimIndent()
        webView.evaluateJavascript(code) { s -> LogUtil.e("hybrid cqpoint 223:$s") }
    }

    private fun disableAutoCheckRender() : Boolean {
        // A plain substring match over the whole url, so the flag counts wherever it appears,
        // including in the fragment.
        return mH5Model?.url?.contains("disableAutoCheckRender=1") == true
    }

    private fun disableCheckRender(): Boolean {
        return mH5Model?.url?.contains("disableRenderCheck=1") == true
    }

    /**
     * Runs only while watching is open and neither disable flag is set. It adds the text blacklist
     * and the display refresh rate to the options; a JSONException leaves those extras incomplete,
     * but the check still runs.
     */
    fun doUIWatchCheck() {
        if (CTUIWatch.getInstance().isWatchOpen && !disableAutoCheckRender() && !disableCheckRender()) {

            val options = CTUIWatch.getInstance().getH5Options(this) ?: JSONObject()
            try {
                val blackWork = CTUIWatch.getInstance().getTextWordBlackList().toTypedArray()
                options.put("textBlackList", JSONArray(blackWork))
                val display = windowManager.defaultDisplay
                val refreshRate = display.refreshRate
                options.put("refreshRate", refreshRate)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (mWebContainer != null) {
                // The options JSON is passed through n_2.c().b, and the returned text is placed
                // between two console.log calls inside an immediately invoked function that runs
                // in the page.
                mWebContainer?.evaluateJavascript("javascript:(function() {console.log(\"start\");" + n_2.c().b(options.toString()) + "console.log(\"end\");" + "})()") { s -> LogUtil.e("hybrid cqpoint 223:$s") }

            }
        }
    }

    fun refreshUIWatchCheck(){
        // On a flagged page, startWatch is called with false and zero values, and the
        // doUIWatchCheck call below then returns at once because of the same flags.
        if (disableAutoCheckRender()|| disableCheckRender()) {
            CTUIWatch.getInstance().startWatch(this, false, 0,0f,0f,null,null)
        }
        doUIWatchCheck();
    }

    override fun onResume() {
        super.onResume()
        // Keeps the watch entry's url in step with the page on every resume, including after
        // in-page navigation.
        val entry = CTUIWatch.getInstance().getWatchEntry(this)
        entry?.setUrl(mWebContainer?.url)
        if (mIsResume) {
            val data = JSONObject()
            mWebContainer?.callHandler("webviewDidApper", data)
        }
        mIsResume = true
    }

    override fun onStop() {
        super.onStop()
        // Synchronises cookies each time the activity leaves the foreground, so state set by the
        // page is passed on while the process is still alive.
        CtripCookieManager.instance().syncCookie()
    }

    override fun onDestroy() {
        // shutdown lets a queued encoding job finish but accepts no new ones. A late result is
        // then dropped by MyHandler if the activity has been collected.
        mExecutor?.shutdown()
        super.onDestroy()
    }
}
