package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

/**
 * 银行模型
 */
class BankInfo : Serializable {
    /**
     * Ids, status, mode and type default to -1; text fields default to empty strings.
     */
    var subject_ID = -1         //主体id
    var Subject_BranchID = -1   //分公司id
    var subject_BankName = ""   //银行名字
    var subject_BankNumber = "" //银行账号
    var subject_Code = ""       //联行号
    var Subject_Status = -1     //状态
    var Subject_Mode = -1       //结算方式
    var subject_FullName = ""   //分公司名字
    var Subject_Type = -1       //主体类型
}
