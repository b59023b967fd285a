/*
 * Receives the force-update decision with its model, then the channel flag and four tab link URLs.
 */
package app.login.callback

import com.ctrip.ctbeston.model.login.CtripTDSManagerModel

interface HomeCallback {

    fun onForceUpdate(forceUpdate: Boolean, model: CtripTDSManagerModel)

    fun onGetTabLinkUrl(isChannel: Boolean, homeUrl: String, searchProductUrl: String, orderSummaryUrl: String, myUrl: String)
}
