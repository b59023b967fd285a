/*
 * Delivers receivable data with its source flag, a failure message, or an untyped success result
 * with its data.
 */
package app.pay.callback

import com.ctrip.ctbeston.model.pay.ReceivableData

interface ReceivableDetailCallback {

    fun onGetReceivableData(receivableData: ReceivableData?, fromNetwork: Boolean)
    fun onGetReceivableFailure(message: String?)
    fun onReceivableData(success: Boolean, data: Any?)
}
