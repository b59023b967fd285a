/*
 * Serializable data holder for a list of recharge payment configurations, each nesting commission
 * sources, bank accounts, fee rules and terminals. It has only getters and setters with no checks,
 * so unset lists stay null and numeric fields default to zero. Every nested class is static and
 * implements Serializable, which Java serialization needs for each object in the graph. None
 * declares serialVersionUID, so the runtime derives one from the class shape, and adding or
 * renaming fields can stop older serialized copies from being read.
 */
package com.ctrip.ctbeston.model.pay;

import java.io.Serializable;
import java.util.List;

public class NewReceivableModel extends NewTDSBaseBean implements Serializable {
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * changes made to the list elsewhere show through here.
     */
    private List<RechargePayConfigListBean> rechargePayConfigList;

    public List<RechargePayConfigListBean> getRechargePayConfigList() {
        return rechargePayConfigList;
    }

    public void setRechargePayConfigList(List<RechargePayConfigListBean> rechargePayConfigList) {
        this.rechargePayConfigList = rechargePayConfigList;
    }

    /**
     * One configuration entry; its int fields default to 0 when never set, so a 0 id or channel
     * can't be told apart from a missing value.
     */
    public static class RechargePayConfigListBean implements Serializable {
        private int channel;
        private int partnerId;
        private List<CommissionFromListBean> commissionFromList;
        private List<BankListBean> bankList;
        private int configId;
        private String partnerBusinessId;
        /**
         * Held as a String here, while commission entries hold an int scenarios and fee entries an
         * Integer list, so any comparison across them needs a conversion by the caller.
         */
        private String scenarios;
        private List<PayChannelFeeListBean> payChannelFeeList;
        private List<TerminalListBean> terminalList;

        /**
         * Like every getter in these beans, returns the stored list itself rather than a copy, and
         * null when it was never set.
         */
        public List<BankListBean> getBankList() {
            return bankList;
        }

        public int getChannel() {
            return channel;
        }

        public List<CommissionFromListBean> getCommissionFromList() {
            return commissionFromList;
        }

        public int getConfigId() {
            return configId;
        }

        public String getPartnerBusinessId() {
            return partnerBusinessId;
        }

        public int getPartnerId() {
            return partnerId;
        }

        public List<PayChannelFeeListBean> getPayChannelFeeList() {
            return payChannelFeeList;
        }

        public String getScenarios() {
            return scenarios;
        }

        public List<TerminalListBean> getTerminalList() {
            return terminalList;
        }

        /**
         * Setters store the reference as given, with no copy and no null check.
         */
        public void setBankList(List<BankListBean> bankList) {
            this.bankList = bankList;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setCommissionFromList(List<CommissionFromListBean> commissionFromList) {
            this.commissionFromList = commissionFromList;
        }

        public void setConfigId(int configId) {
            this.configId = configId;
        }

        public void setPartnerBusinessId(String partnerBusinessId) {
            this.partnerBusinessId = partnerBusinessId;
        }

        public void setPartnerId(int partnerId) {
            this.partnerId = partnerId;
        }

        public void setPayChannelFeeList(List<PayChannelFeeListBean> payChannelFeeList) {
            this.payChannelFeeList = payChannelFeeList;
        }

        public void setScenarios(String scenarios) {
            this.scenarios = scenarios;
        }

        public void setTerminalList(List<TerminalListBean> terminalList) {
            this.terminalList = terminalList;
        }

        /**
         * A pair of ints per commission entry; both read 0 when absent.
         */
        public static class CommissionFromListBean implements Serializable {
            private int commissionFrom;
            private int scenarios;

            public int getCommissionFrom() {
                return commissionFrom;
            }

            public int getScenarios() {
                return scenarios;
            }

            public void setCommissionFrom(int commissionFrom) {
                this.commissionFrom = commissionFrom;
            }

            public void setScenarios(int scenarios) {
                this.scenarios = scenarios;
            }
        }

        /**
         * Pairs a String terminalNo with the int terminalId and terminalType, so a terminal number
         * with leading zeros keeps them while the ids cannot.
         */
        public static class TerminalListBean implements Serializable {
            private int terminalId;
            private String terminalNo;
            private int terminalType;

            public int getTerminalId() {
                return terminalId;
            }

            public String getTerminalNo() {
                return terminalNo;
            }

            public int getTerminalType() {
                return terminalType;
            }

            public void setTerminalId(int terminalId) {
                this.terminalId = terminalId;
            }

            public void setTerminalNo(String terminalNo) {
                this.terminalNo = terminalNo;
            }

            public void setTerminalType(int terminalType) {
                this.terminalType = terminalType;
            }
        }

        /**
         * A fee rule: channel and company each get an amount, a maximum and an int type, plus the
         * payment method and the scenarios it applies to.
         */
        public static class PayChannelFeeListBean implements Serializable {
            /**
             * Amounts are doubles, so sums and comparisons carry binary rounding: 0.1 + 0.2 gives
             * 0.30000000000000004, not 0.3.
             */
            private double channelFeeAmount;
            private double channelFeeMax;
            private int channelFeeType;
            private double companyFeeAmount;
            private double companyFeeMax;
            private int companyFeeType;
            private int paymentMethod;
            /**
             * Elements are boxed Integers and may be null; unboxing a null element into an int
             * throws NullPointerException.
             */
            private List<Integer> paymentScenarios;

            public double getChannelFeeAmount() {
                return channelFeeAmount;
            }

            public double getChannelFeeMax() {
                return channelFeeMax;
            }

            public int getChannelFeeType() {
                return channelFeeType;
            }

            public double getCompanyFeeAmount() {
                return companyFeeAmount;
            }

            public double getCompanyFeeMax() {
                return companyFeeMax;
            }

            public int getCompanyFeeType() {
                return companyFeeType;
            }

            public int getPaymentMethod() {
                return paymentMethod;
            }

            public List<Integer> getPaymentScenarios() {
                return paymentScenarios;
            }

            public void setChannelFeeAmount(double channelFeeAmount) {
                this.channelFeeAmount = channelFeeAmount;
            }

            public void setChannelFeeMax(double channelFeeMax) {
                this.channelFeeMax = channelFeeMax;
            }

            public void setChannelFeeType(int channelFeeType) {
                this.channelFeeType = channelFeeType;
            }

            public void setCompanyFeeAmount(double companyFeeAmount) {
                this.companyFeeAmount = companyFeeAmount;
            }

            public void setCompanyFeeMax(double companyFeeMax) {
                this.companyFeeMax = companyFeeMax;
            }

            public void setCompanyFeeType(int companyFeeType) {
                this.companyFeeType = companyFeeType;
            }

            public void setPaymentMethod(int paymentMethod) {
                this.paymentMethod = paymentMethod;
            }

            public void setPaymentScenarios(List<Integer> paymentScenarios) {
                this.paymentScenarios = paymentScenarios;
            }
        }

        /**
         * All four bank fields are Strings and are null until set.
         */
        public static class BankListBean implements Serializable {
            private String bankAccountName;
            private String bankAccountNumber;
            private String bankName;
            private String collectionBankCode;

            public String getBankAccountName() {
                return bankAccountName;
            }

            public String getBankAccountNumber() {
                return bankAccountNumber;
            }

            public String getBankName() {
                return bankName;
            }

            public String getCollectionBankCode() {
                return collectionBankCode;
            }

            public void setBankAccountName(String bankAccountName) {
                this.bankAccountName = bankAccountName;
            }

            public void setBankAccountNumber(String bankAccountNumber) {
                this.bankAccountNumber = bankAccountNumber;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public void setCollectionBankCode(String collectionBankCode) {
                this.collectionBankCode = collectionBankCode;
            }
        }
    }
}
