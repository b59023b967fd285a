/*
 * Phone number with role and id codes; both codes default to -1 until set.
 */
package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

/**
 * 支撑人模型
 */
class PayPhone : Serializable {
    var phoneNumber = ""
    var phoneRole = -1
    var phoneId = -1
}
