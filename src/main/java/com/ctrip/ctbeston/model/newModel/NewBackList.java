/*
 * Holds the merchant bank accounts returned by a bank-list query, together with the response
 * status that NewTDSBaseBean carries. Each MerchantBankInfoListBean keeps one account's bank name,
 * account number, bank code and account holder's name as plain strings. Nothing here checks or
 * formats them. Both classes are filled through their setters.
 */
package com.ctrip.ctbeston.model.newModel;

import com.ctrip.ctbeston.model.pay.NewTDSBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of 20029/queryMerchantBankList: the merchant's bank accounts.
 */
public class NewBackList extends NewTDSBaseBean implements Serializable {
    /**
     * Null until setMerchantBankInfoList is called, so check it before iterating.
     */
    private List<MerchantBankInfoListBean> merchantBankInfoList;

    public List<MerchantBankInfoListBean> getMerchantBankInfoList() {
        return merchantBankInfoList;
    }

    public void setMerchantBankInfoList(List<MerchantBankInfoListBean> merchantBankInfoList) {
        this.merchantBankInfoList = merchantBankInfoList;
    }

    /**
     * Serializable like the outer class, so a whole answer with its accounts can be put in an
     * Intent or Bundle.
     */
    public static class MerchantBankInfoListBean implements Serializable {
        private String bankName;
        private String bankAccount;
        /**
         * Kept separate from bankName, so code that needs the bank as a key does not have to match
         * on its display name.
         */
        private String bankCode;
        private String bankAccountName;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getBankAccountName() {
            return bankAccountName;
        }

        public void setBankAccountName(String bankAccountName) {
            this.bankAccountName = bankAccountName;
        }
    }
}
