/*
 * Response to the SMS code request, carrying an encryptMobile string.
 */
package com.ctrip.ctbeston.model.login

class SmsResult : BaseResult() {
    var encryptMobile: String? = null
}
