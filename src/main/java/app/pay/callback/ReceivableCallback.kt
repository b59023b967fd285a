/*
 * Delivers receivable data or a failure message. fromNetwork says where the data came from.
 */
package app.pay.callback

import com.ctrip.ctbeston.model.pay.ReceivableData

interface ReceivableCallback {

    fun onGetReceivableSuccess(receivableData: ReceivableData?, fromNetwork: Boolean)

    fun onGetReceivableFailure(message: String?)
}
