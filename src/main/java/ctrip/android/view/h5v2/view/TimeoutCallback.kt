/*
 * Marks the timed-out web view, stops its loading, hides the loading view and uploads its content,
 * ignoring upload exceptions.
 */
package ctrip.android.view.h5v2.view

class TimeoutCallback : H5Timeout.Callback {
    override fun invoke(webView: H5BaseWebView?) {
        webView?.isWebPageLoadTimeout = true
        webView?.stopLoading()
        webView?.hideLoadingViewInActivity()
        try {
            webView?.uploadWebViewContent()
        } catch (e: Exception) {
        }
    }

}
