/*
 * Shows a modal privacy-consent dialog whose body text has clickable links for the service
 * agreement and privacy policy, each opening its URL through an ACTION_VIEW intent. Callers set
 * both button callbacks before the dialog is shown. onCreate inflates the layout, builds a
 * SpannableString from the fixed agreement text, marks each occurrence of the two link titles with
 * a LinkSpan, and wires the positive and negative buttons to the stored lambdas. The companion
 * object picks the link targets once per process from the current environment.
 */
package app.privacy2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import app.res.IdRes2
import app.res.LayoutRes

/**
 * 隐私协议弹窗
 * 展示服务协议和隐私政策，支持自定义正负按钮事件
 */
class PrivacyDialog(private val context: Context) : Dialog(context) {

    /** 正向事件回调 */
    private lateinit var mPositiveBtEvent: () -> Unit

    /** 负向事件回调 */
    private lateinit var mNegativeBtEvent: () -> Unit

    /**
     * Back presses and outside touches do not close the dialog, so the user must respond through
     * the two buttons.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * 设置负向事件
     * @param negativeEvent 点击取消按钮时的回调
     */
    fun setNegativeEvent(negativeEvent: () -> Unit) {
        this.mNegativeBtEvent = negativeEvent
    }

    /**
     * 设置正向事件
     * @param positiveEvent 点击确定按钮时的回调
     */
    fun setPositiveEvent(positiveEvent: () -> Unit) {
        this.mPositiveBtEvent = positiveEvent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            // Dropping the default window background leaves only the inflated layout drawn over
            // the dimmed screen.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 设置灰色半透明背景
            setDimAmount(0.7f)
        }
        CtripStatusBarUtil.setTranslucentStatusForDialog(this)
        setContentView(LayoutRes.common_boot_permission_dialog)
        val tvContent = findViewById<TextView>(IdRes2.common_boot_permission_content_tv)
        // 使 TextView 可以响应 ClickableSpan 点击事件
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        // 设置可点击文本
        val contentString = agreementText
        // Spans go on this copy while the plain string is kept for searching; both hold the same
        // characters, so indices found in one are valid in the other.
        val stringBuilder = SpannableString(contentString)
        // 添加服务协议点击效果
        applyLinkSpans(stringBuilder, contentString, "服务协议", serviceProtocolUrl)
        // 添加隐私政策点击效果
        applyLinkSpans(stringBuilder, contentString, "隐私政策", privacyPolicyUrl)
        tvContent.text = stringBuilder
        // Clicks read the lateinit callbacks; if the matching setter was never called, Kotlin
        // throws UninitializedPropertyAccessException when the button is pressed.
        findViewById<View>(IdRes2.common_boot_permission_positive_btn).setOnClickListener { mPositiveBtEvent() }
        findViewById<View>(IdRes2.common_boot_permission_negative_btn).setOnClickListener { mNegativeBtEvent() }
    }

    /**
     * 为指定文本的每一处出现设置链接跳转效果
     * @param contentString 可设置 Span 的原始字符串
     * @param content 原始字符串内容
     * @param spanText 需要添加跳转链接的文本
     * @param jumpUrl 要跳转的链接
     */
    private fun applyLinkSpans(
        contentString: SpannableString,
        content: String,
        spanText: String,
        jumpUrl: String
    ) {
        // An empty spanText would make indexOf match at the same index forever, so this empty
        // check also prevents an endless loop.
        if (TextUtils.isEmpty(contentString) || TextUtils.isEmpty(content) || TextUtils.isEmpty(spanText)) {
            return
        }
        val indexList = ArrayList<Int>()
        var nextIndex = 0
        var startIndex = 0
        // Collects start and end pairs of non-overlapping occurrences, resuming the search right
        // after each match: for a 4-character term found at 10 and 30, the list becomes 10, 14,
        // 30, 34.
        while ((content.indexOf(spanText, nextIndex).also { startIndex = it }) != -1) {
            nextIndex = startIndex + spanText.length
            indexList.add(startIndex)
            indexList.add(nextIndex)
        }
        // Entries are read two at a time, so the list length is always even; every occurrence gets
        // its own LinkSpan with the same URL.
        for (i in 0 until indexList.size step 2) {
            contentString.setSpan(
                LinkSpan(getContext(), jumpUrl),
                indexList[i],
                indexList[i + 1],
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 链接点击 Span，处理跳转逻辑
     */
    class LinkSpan(private val context: Context, private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
            }
            // Which app opens the link is left to the system's resolution of ACTION_VIEW for the
            // parsed URI, started from the dialog's context.
            context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the paint's default link color and underline; the next two lines
            // override both.
            super.updateDrawState(ds)
            // 设置链接颜色并去掉下划线
            ds.color = Color.parseColor("#FF6600")
            ds.isUnderlineText = false
        }
    }

    companion object {
        private val agreementText =
            ("感谢您使用TDS！\n" +
            "我们非常重视您的个人信息和隐私保护。\n" +
            "为向您提供更好的旅行服务，在使用我们的产品前，请您阅读完整版《服务协议》和《隐私政策》的所有条款，包括：\n" +
            "1、为向您提供包括账户注册、旅游服务预订、交易支付在内的基本功能，我们可能会基于具体业务场景收集您的个人信息；\n" +
            "2、我们会基于您的授权来为您提供更好的旅行服务，这些授权包括定位（为您精确推荐附近的优质旅游资源）、设备信息（为保障账户和交易安全，获取必要的设备识别符）、存储权限（保存图片到本地等），您有权拒绝或取消这些授权；\n" +
            "3、我们会基于先进的技术和管理措施保护您个人信息的安全；\n" +
            "4、未经您的同意，我们不会将您的个人信息共享给第三方；\n" +
            "5、为向您提供更好的示例网络会员服务，您同意提供及时、详尽及准确的个人资料。")

        private var serviceProtocolUrl: String =
            "https://m.portal.example/tangram/MjgyNDE=?ctm_ref=vactang_page_28241&isHideNavBar=YES&platform=bestone"
        private var privacyPolicyUrl: String =
            "https://m.portal.example/tangram/MjgyMzk=?ctm_ref=vactang_page_28239&isHideNavBar=YES&platform=bestone"

        /**
         * 根据环境设置链接
         */
        init {
            // FAT gets test-host links, production reassigns the same values as the defaults, and
            // any other environment keeps the defaults. This runs when the companion object is
            // first initialized, before onCreate reads the URLs.
            if (Env.isFAT()) {
                serviceProtocolUrl =
                    "https://m.test.portal.example/tangram/MTI2OTE=?ctm_ref=vactang_page_12691&platform=bestone"
                privacyPolicyUrl =
                    "https://m.test.portal.example/tangram/MTI2OTI=?ctm_ref=vactang_page_12692&platform=bestone"
            } else if (Env.isProEnv()) {
                serviceProtocolUrl =
                    "https://m.portal.example/tangram/MjgyNDE=?ctm_ref=vactang_page_28241&isHideNavBar=YES&platform=bestone"
                privacyPolicyUrl =
                    "https://m.portal.example/tangram/MjgyMzk=?ctm_ref=vactang_page_28239&isHideNavBar=YES&platform=bestone"
            }
        }
    }
}
