/*
 * Response model holding a captcha id, image content, a message and a success flag.
 */
package com.ctrip.ctbeston.model.login

class CodeModel : BaseResult() {
    var cAPTCHAId: String? = ""
    var imageContent: String? = ""
    var message: String? = ""
    var success: Boolean = false
}
