/*
 * Serializable holder for contact fields, a contract field, and lists of TDSAndroidModel and
 * TDSAndroidTab entries.
 */
package com.ctrip.ctbeston.model.login

import java.io.Serializable
import java.util.ArrayList

class CtripTDSManagerModel : Serializable {

    var contactPerson: String? = null
    var contactDetail: String? = null
    var signAContract: String? = null
    var android: ArrayList<TDSAndroidModel>? = null
    var url: ArrayList<TDSAndroidTab>? = null
}
