/*
 * Serializable base for response models, holding the server's response status.
 */
package com.ctrip.ctbeston.model.login

import java.io.Serializable

open class BaseResult : Serializable {
    var responseStatus: ResponseStatus? = null
}
