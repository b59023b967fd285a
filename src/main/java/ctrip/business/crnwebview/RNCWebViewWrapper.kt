/*
 * A FrameLayout that holds one RNCWebView on a transparent background. getReactTagFromWebView
 * returns the id of a web view's parent, or View.NO_ID when that parent is not a View.
 */
package ctrip.business.crnwebview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

class RNCWebViewWrapper(
    context: Context,
    webView: RNCWebView
) : FrameLayout(context) {
    companion object {
        @JvmStatic
        fun getReactTagFromWebView(webView: WebView): Int = (webView.parent as? View)?.id ?: View.NO_ID
    }

    val webView: RNCWebView

    init {
        webView.setBackgroundColor(Color.TRANSPARENT)
        addView(webView)
        this.webView = getChildAt(0) as RNCWebView
    }
}
