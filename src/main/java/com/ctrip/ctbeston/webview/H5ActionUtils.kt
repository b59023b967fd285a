/*
 * Top-level helpers that carry out native actions requested by web pages in the H5 container. They
 * open native activities, the in-app web container, an external browser or a PDF viewer page,
 * return an order result, open notification settings or a QR scanner, log out, download files and
 * show share popups. Most take a JSON string from the page, parse it with org.json and catch every
 * exception, so bad input only prints a stack trace. Both share popups slide up from the bottom
 * and dim the activity window to 0.3 alpha. Each of their exits restores the alpha to 1.0. Each
 * button reports its action name to an optional callback, keyed by the callback name.
 */
@file:JvmName("H5ActionUtils")

package com.ctrip.ctbeston.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ctrip.ctbeston.activity.pay.ReceivableActivity
import com.ctrip.ctbeston.activity.recharge.OrderCashierActivity
import com.ctrip.ctbeston.activity.recharge.ReChargeActivity

import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel
import ctrip.android.ctbloginlib.cache.BLoginSessionCache
import ctrip.android.ctbloginlib.manager.CtripBLoginManager
import ctrip.business.share.CTShare
import ctrip.common.MainApplication
import ctrip.foundation.crouter.CTRouter
import ctrip.foundation.filedownloader.FileDownloaderManager

import app.res.IdRes2
import res.LayoutResources
import app.res.StringResources

import json.JsonUtil

import java.io.File
import java.net.URLDecoder
import java.util.Locale

import app.media2.LoginSession

import media.ShareHelper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Rewrites data.url to the viewer address from buildPdfViewerUrl and opens it through openH5Page.
 * An empty or null url, or a null viewer address, opens nothing.
 */
fun openPdfPage(activity: Activity, data: H5Model) {
    try {
        val url = data.url
        // The null check lets Kotlin smart-cast url to String for buildPdfViewerUrl.
        if (!TextUtils.isEmpty(url) && url != null) {
            val pdfUrl = buildPdfViewerUrl(url)
            if (pdfUrl != null) {
                data.url = pdfUrl
                openH5Page(activity, data)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Restores full opacity after dimWindow. Every dismissal path of the share popups calls it, so the
 * dimming never outlives the popup.
 */
fun resetWindowAlpha(activity: Activity) {
    val lp = activity.window.attributes
    lp.alpha = 1.0f
    activity.window.attributes = lp
}

/**
 * Dims the whole activity window, not just the popup, so it must be paired with resetWindowAlpha.
 */
fun dimWindow(activity: Activity) {
    val lp = activity.window.attributes
    lp.alpha = 0.3f
    activity.window.attributes = lp
}

/**
 * For "order", finishes the activity with RESULT_OK and the order fields, as produced by
 * parseOrderModel. Data that is not an H5OrderModel gives amount 0.0 and empty strings. For
 * "notification", opens this app's notification settings. Any other type does nothing.
 */
fun handleResultAction(activity: Activity, type: String, data: Any?) {
    if ("order" == type) {
        val order = if (data is H5OrderModel) data else null
        val intent = Intent()
        intent.putExtra("receivable_contractAmount", order?.contractAmount ?: 0.0)
        val orderCode = order?.orderCode ?: ""
        intent.putExtra("receivable_business_code", orderCode)
        intent.putExtra("receivable_trade_body", orderCode)
        val productName = order?.productName ?: ""
        // Example: orderCode "A1" and productName "Room" give "A1Room". A missing product name
        // leaves just the code.
        intent.putExtra("receivable_trade_desc", orderCode + productName)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    } else if ("notification" == type) {
        val intent = Intent()
        // From API 26 the settings screen reads the package from
        // android.provider.extra.APP_PACKAGE. Older releases read the app_package and app_uid
        // extras instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
        }
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
    }
}

/**
 * Asks the bus for the scanner activity class under "qrcode/getQRScanActivity". If the result is
 * not a Class, nothing starts.
 */
fun openQrScanner(activity: Activity) {
    try {
        val cls = Bus.callData(activity, "qrcode/getQRScanActivity")
        if (cls is Class<*>) {
            val intent = Intent(activity, cls)
            activity.startActivity(intent)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Marks the login manager as logged out and clears LoginSession before closing every activity
 * through MainApplication.
 */
fun logout(activity: Activity) {
    CtripBLoginManager.getInstance().updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT)
    LoginSession.logout(activity)
    MainApplication.getInstance().killAllActivity()
}

/**
 * Reads "page" and "isNew", which is false when absent. "guide_page" and unknown keys do nothing.
 * Malformed JSON only prints a stack trace.
 */
fun openNativePage(activity: Activity, data: String) {
    try {
        val jsonObject = JSONObject(data)
        val key = jsonObject.optString("page")
        val isNew = jsonObject.optBoolean("isNew")
        when (key) {
            "pay_1_page" -> {
                val intent = Intent(activity, ReChargeActivity::class.java)
                intent.putExtra("isNew", isNew)
                activity.startActivity(intent)
            }
            "pay_2_page" -> {
                // Opens nothing without an "extend" object. Missing string fields become "", and a
                // missing amount becomes NaN from optDouble.
                val extend = jsonObject.optJSONObject("extend")
                if (extend != null) {
                    val time = extend.optString("time")
                    val token = extend.optString("token")
                    val payReferenceNo = extend.optString("payReferenceNo")
                    val amount = extend.optDouble("amount")
                    val orderNumber = extend.optString("orderId")
                    val intent = Intent(activity, OrderCashierActivity::class.java)
                    intent.putExtra("cashier_order_number", orderNumber)
                    intent.putExtra("cashier_order_time", time)
                    intent.putExtra("cashier_order_amount", amount)
                    intent.putExtra("cashier_order_token", token)
                    intent.putExtra("cashier_order_pay_reference_no", payReferenceNo)
                    activity.startActivity(intent)
                }
            }
            "guide_page" -> {
            }
            "receipt_page" -> {
                val intent = Intent(activity, ReceivableActivity::class.java)
                intent.putExtra("isNew", isNew)
                activity.startActivity(intent)
            }
            "resetpassword_page" -> {
                // Sets the logged-out status before starting the login flow with the
                // forgot-password tag.
                CtripBLoginManager.getInstance().updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT)
                val cblr = CtripBLoginRequsetModel.LoginModelBuilder("3", CtripBLoginManager.getInstance().LoginForGetPasswordTag).creat()
                CtripBLoginManager.getInstance().goBLogin(cblr, activity)
            }
            "qrcode_page" -> {
                // Without camera permission it only shows a toast and does not request the
                // permission.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    CommonUtil.showToast(activity.getString(StringResources.permission_for_qrcode))
                } else {
                    openQrScanner(activity)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Each button calls onButtonClick(callbackName, action) first, then shares or downloads, dismisses
 * the popup and restores the window alpha. The save button appears only when canSaveImg is true.
 */
fun showShareDialog(
    activity: Activity,
    dataList: JSONArray,
    businessCode: String,
    isDisableShareResultToast: Boolean,
    callbackName: String,
    canSaveImg: Boolean,
    onButtonClick: ((String, String) -> Unit)?
) {
    val pw: PopupWindow

    val contentView =
        View.inflate(activity, LayoutResources.layout_custom_share_view, null)
    pw = PopupWindow(
        contentView,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // A background drawable, together with focusable and outside-touchable, lets a tap outside or
    // the back key dismiss the popup.
    pw.setBackgroundDrawable(BitmapDrawable())
    pw.isFocusable = true
    pw.isOutsideTouchable = true
    // Moves the content from one parent height below (Y delta 1) to its place (0) over 200 ms,
    // speeding up as it goes.
    val mAnimation =
        TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f)
    mAnimation.interpolator = AccelerateInterpolator()
    mAnimation.duration = 200
    // Outside taps and back presses dismiss without running any button handler, so this listener
    // is what restores the alpha for them.
    pw.setOnDismissListener {
        setWindowAlpha(activity)
    }

    if (pw.isShowing) {
        pw.dismiss()
        resetWindowAlpha(activity)
    }
    contentView.findViewById<TextView>(IdRes2.custom_share_cancel).setOnClickListener {
        onShareCancelClick(onButtonClick, callbackName, pw, activity, it)
    }

//微信好友
    contentView.findViewById<LinearLayout>(IdRes2.custom_share_weixin_friend).setOnClickListener {
        onWeixinFriendClick(onButtonClick, callbackName, activity, dataList, businessCode, isDisableShareResultToast, pw, it)
    }

//朋友圈
    contentView.findViewById<LinearLayout>(IdRes2.custom_share_weixin_circle).setOnClickListener {
        onWeixinCircleClick(onButtonClick, callbackName, activity, dataList, businessCode, isDisableShareResultToast, pw, it)
    }
    // Only the first entry of dataList is read for the image, and only when it is a JSONObject.
    // Otherwise imageUrl is "".
    val dataObj =
        if (dataList != null && dataList.get(0) is JSONObject) dataList.get(0) as JSONObject else null
    val imageUrl = dataObj?.optString("imageUrl") ?: ""
    val saveToDiskTv =
        contentView.findViewById<LinearLayout>(IdRes2.custom_share_save_to_disk)
    if (canSaveImg) {
        saveToDiskTv.visibility = View.VISIBLE
    } else {
        saveToDiskTv.visibility = View.GONE
    }

    // The listener is attached even when the button is hidden.
    saveToDiskTv.setOnClickListener {
        onSaveImageClick(onButtonClick, callbackName, activity, imageUrl, pw, it)
    }

    // Shows the popup, then starts the slide animation, then dims the window behind it.
    pw.showAtLocation(activity.window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    contentView.startAnimation(mAnimation)
    dimWindow(activity)
}

/**
 * Used by the dismiss listener; it simply restores full opacity.
 */
private fun setWindowAlpha(activity: Activity) {
    resetWindowAlpha(activity)
}



/**
 * Reports "Cancel" before dismissing, the reverse of onPriceCancelClick.
 */
private fun onShareCancelClick(
    callHandlerFun: ((String, String) -> Unit)?,
    callbackId: String,
    pw: PopupWindow,
    activity: Activity,
    it: View?
) {
    callHandlerFun?.invoke(callbackId, "Cancel")
    pw.dismiss()
    resetWindowAlpha(activity)
}

private fun onWeixinFriendClick(
    callHandlerFun: ((String, String) -> Unit)?,
    callbackId: String,
    activity: Activity,
    mDataList: JSONArray,
    businessId: String,
    disableToast: Boolean,
    weixinFriendPw: PopupWindow,
    it: View?
) {
    // Passes the whole data list to ShareHelper.shareOne with the friend share type and a null
    // price.
    callHandlerFun?.invoke(callbackId, "WeixinFriend")
    ShareHelper.shareOne(activity, mDataList, businessId, disableToast, callbackId, CTShare.CTShareType.CTShareTypeWeixinFriend, null)
    weixinFriendPw.dismiss()
    resetWindowAlpha(activity)
}

private fun onWeixinCircleClick(
    callHandlerFun: ((String, String) -> Unit)?,
    callbackId: String,
    activity: Activity,
    mDataList: JSONArray,
    businessId: String,
    disableToast: Boolean,
    pw: PopupWindow,
    it: View?
) {
    // Same as onWeixinFriendClick but reports "WeixinCircle" and uses the circle share type.
    callHandlerFun?.invoke(callbackId, "WeixinCircle")
    ShareHelper.shareOne(activity, mDataList, businessId, disableToast, callbackId, CTShare.CTShareType.CTShareTypeWeixinCircle, null)
    pw.dismiss()
    resetWindowAlpha(activity)
}

private fun onSaveImageClick(
    callHandlerFun: ((String, String) -> Unit)?,
    callbackId: String,
    activity: Activity,
    imageUrl: String,
    pw: PopupWindow,
    it: View?
) {
    // The download runs asynchronously. The popup closes at once, and SaveImageDownloadListener
    // handles the outcome later.
    callHandlerFun?.invoke(callbackId, "SaveImage")
    val downloadProgressListener = SaveImageDownloadListener(activity)
    FileDownloaderManager.getInstance()
        .download(activity.applicationContext, imageUrl, "0.0", downloadProgressListener)
    pw.dismiss()
    resetWindowAlpha(activity)
}

/**
 * Same popup pattern as showShareDialog, plus an editable price field that is sent with the share.
 * There is no save-image button.
 */
fun showPriceShareDialog(
    activity: Activity,
    dataList: JSONArray,
    businessCode: String,
    isDisableShareResultToast: Boolean,
    callbackName: String,
    onButtonClick: ((String, String) -> Unit)?
) {
    val pw: PopupWindow
    val contentView =
        View.inflate(activity, LayoutResources.layout_custom_share_price_view, null)
    pw = PopupWindow(
        contentView,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    pw.setBackgroundDrawable(BitmapDrawable())
    pw.isFocusable = true
    // Lets the keyboard open for the price field and resizes the window around it.
    pw.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    pw.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
    pw.isOutsideTouchable = true
    val mAnimation =
        TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f)
    mAnimation.interpolator = AccelerateInterpolator()
    mAnimation.duration = 200
    pw.setOnDismissListener {
        setPopAlpha(activity)
    }

    if (pw.isShowing) {
        pw.dismiss()
        resetWindowAlpha(activity)
    }
    val priceEdit =
        contentView.findViewById<EditText>(IdRes2.custom_share_price_edit)
    // Puts the cursor at the end of the layout's initial text.
    priceEdit.setSelection(priceEdit.text.length)
    var prestr = ""
    // Keeps the price of the last entry. For example, prices "10" then "20" give "20". An entry
    // without a price writes "", and a non-object entry throws JSONException, which is caught so
    // the previous value stays.
    for (i in 0 until dataList.length()) {
        try {
            val obj = dataList.getJSONObject(i)
            prestr = obj.optString("price")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    // An empty price leaves the field's text from the layout unchanged.
    if (!TextUtils.isEmpty(prestr)) {
        priceEdit.setText(prestr)
    }

    contentView.findViewById<TextView>(IdRes2.custom_share_cancel).setOnClickListener {
        onPriceCancelClick(pw, activity, onButtonClick, callbackName, it)
    }

    // This is the same view as priceEdit; the handlers cast it back to EditText.
    val priceEditView = contentView.findViewById<View>(IdRes2.custom_share_price_edit)
//微信好友
    contentView.findViewById<LinearLayout>(IdRes2.custom_share_weixin_friend).setOnClickListener {
        onPriceFriendClick(onButtonClick, callbackName, activity, dataList, businessCode, isDisableShareResultToast, priceEditView, pw, it)
    }

//朋友圈
    contentView.findViewById<LinearLayout>(IdRes2.custom_share_weixin_circle).setOnClickListener {
        onPriceCircleClick(onButtonClick, callbackName, activity, dataList, businessCode, isDisableShareResultToast, priceEditView, pw, it)
    }
    pw.showAtLocation(activity.window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    contentView.startAnimation(mAnimation)
    dimWindow(activity)
}

private fun setPopAlpha(activity: Activity) {
    resetWindowAlpha(activity)
}

/**
 * Dismisses and restores the alpha before reporting "Cancel".
 */
private fun onPriceCancelClick(
    pw: PopupWindow,
    activity: Activity,
    callHandlerFun: ((String, String) -> Unit)?,
    callbackId: String,
    it: View?
) {
    pw.dismiss()
    resetWindowAlpha(activity)
    callHandlerFun?.invoke(callbackId, "Cancel")
}

private fun onPriceFriendClick(
    callHandlerFun: ((String, String) -> Unit)?,
    callbackId: String,
    activity: Activity,
    mDataList: JSONArray,
    businessId: String,
    disableToast: Boolean,
    priceEditView: View,
    pw: PopupWindow,
    it: View?
) {
    callHandlerFun?.invoke(callbackId, "WeixinFriend")
    // Reads the field at click time, so a price the user edited is what gets shared.
    ShareHelper.shareOne(activity, mDataList, businessId, disableToast, callbackId, CTShare.CTShareType.CTShareTypeWeixinFriend, (priceEditView as EditText).text?.toString())
    pw.dismiss()
    resetWindowAlpha(activity)
}

private fun onPriceCircleClick(
    callHandlerFun: ((String, String) -> Unit)?,
    callbackId: String,
    activity: Activity,
    mDataList: JSONArray,
    businessId: String,
    disableToast: Boolean,
    priceEditView: View,
    pw: PopupWindow,
    it: View?
) {
    callHandlerFun?.invoke(callbackId, "WeixinCircle")
    ShareHelper.shareOne(activity, mDataList, businessId, disableToast, callbackId, CTShare.CTShareType.CTShareTypeWeixinCircle, (priceEditView as EditText).text?.toString())
    pw.dismiss()
    resetWindowAlpha(activity)
}

/**
 * The download goes to the app-specific Downloads directory, named from the decoded name and
 * suffix. A missing public Downloads/TDS directory is created first. The callback is handed to
 * DownloadHelper to report the result.
 */
fun downloadToDownloads(
    activity: Activity,
    data: String,
    callback: WVJBWebViewClient.ResponseCallback
) {
    try {
        val jsonObj = JSONObject(data)
        val url = jsonObj.optString("url")
        val downloadUrl: String = url.replace("+", " ")
        val encodedName = jsonObj.optString("fileName")
        // The one-argument decode uses the platform default charset and also turns "+" into a
        // space. Bad % escapes throw, and the catch below handles that.
        val name: String = URLDecoder.decode(encodedName)
        val suffix = jsonObj.optString("suffix")
        val publicPath: File =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        val path = publicPath.absolutePath + File.separator + "TDS/"
        val destFile = File(path)
        if (!destFile.exists()) {
            destFile.mkdirs()
        }
        val downloadHelper = DownloadHelper.getInstance(activity)
        // getExternalFilesDir returns null when external storage is unavailable, and that null is
        // passed on.
        downloadHelper.startDownload(downloadUrl, toFileNamePart(name) + "." + toFileNamePart(suffix), 2, activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath, callback)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Replaces "/" and "\" with "_" so a decoded name cannot add directory levels, and turns a bare
 * "." or ".." into "_" or "__". Example: "../x" becomes ".._x".
 */
private fun toFileNamePart(part: String): String {
    val stripped = part.replace('/', '_').replace('\\', '_')
    return if (stripped == "." || stripped == "..") stripped.replace('.', '_') else stripped
}

/**
 * Chooses the viewer host from the environment flags, FAT, then UAT, then the default. Returns ""
 * if building the address throws.
 */
fun buildPdfViewerUrl(pdfUrl: String): String? {
    var viewerUrl: String? = null
    try {
        var domain = "m.app.example"
        if (Env.isFAT()) {
            domain = "m.fws.qa.internal.example"
        } else if (Env.isUAT()) {
            domain = "m.uat.qa.internal.example"
        }
        // Escapes the characters that would end or change the file value (%, &, #, + and space),
        // so the PDF address keeps its own query parameters.
        val fileValue = pdfUrl.replace("%", "%25").replace("&", "%26").replace("#", "%23")
            .replace("+", "%2B").replace(" ", "%20")
        viewerUrl = if (pdfUrl.startsWith("https")) {
            java.lang.String.format(
                "https://%s/AppPDFWebApp/web/viewer.html?file=%s",
                domain,
                fileValue
            )
        } else {
            java.lang.String.format(
                "http://%s/AppPDFWebApp/web/viewer.html?file=%s?disable_redirect_https=1",
                domain,
                fileValue
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        viewerUrl = ""
    }
    return viewerUrl
}

/**
 * An empty url is ignored. If no app handles the address, ActivityNotFoundException goes to the
 * caller; openUrlFromJson catches it.
 */
fun openUrlInBrowser(
    context: Activity,
    url: String
) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    val intent =
        Intent()
    intent.action = Intent.ACTION_VIEW
    intent.data = Uri.parse(url)
    context.startActivity(intent)
}

/**
 * A url containing "usewebx=1", in any case, goes through CTRouter with its title. Anything else,
 * including a null model, starts H5Container with the model as an extra.
 */
fun openH5Page(context: Context, h5Model: H5Model?) {
    if (h5Model?.url?.lowercase(Locale.ROOT)?.contains("usewebx=1") == true) {
        CTRouter.openUri(context, h5Model?.url, h5Model?.title)
        return
    }
    val i = Intent(context, H5Container::class.java)
    i.putExtra("h5_model", h5Model)
    // A tapped push notice opens the page from the receiver's context, outside any task.
    if (context !is Activity) {
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(i)
}

/**
 * Opens the "url" field in a browser. Malformed JSON or a missing handler only prints a stack
 * trace.
 */
fun openUrlFromJson(
    activity: Activity,
    data: String
) {
    try {
        val jsonObject = JSONObject(data)
        val url = jsonObject.optString("url")
        if (!TextUtils.isEmpty(url)) {
            openUrlInBrowser(activity, url)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 解析订单参数
 */
fun parseOrderModel(type: String, js: JSONObject?): Any? {
    // Only "order" is parsed, mapping the "extend" object to H5OrderModel. Any other type, or an
    // exception, returns null.
    try {
        if ("order" == type) {
            var orderModel: H5OrderModel? = null
            orderModel =
                JsonUtil.fromJson(
                    js?.optJSONObject("extend")?.toString(),
                    H5OrderModel::class.java
                )
            return orderModel
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
