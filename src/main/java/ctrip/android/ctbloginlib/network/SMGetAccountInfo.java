/*
 * Builds the account lookup call. The constructor fills an account header, including the business
 * site and token, and a data block naming the account and its type, and it always asks for full
 * information. getUrl picks the gateway prefix for the current network environment, and the
 * response returns a code, message, request id and result string.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.foundation.ProguardKeep;

public class SMGetAccountInfo {
    @ProguardKeep
    public static class SMGetAccountInfoRequest {
        /**
         * 接口地址
         */
        public String getUrl() {
            // Only FAT and UAT are matched, so an unknown environment resolves to the production
            // prefix.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "16505/SMGetAccountInfo.json";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "16505/SMGetAccountInfo.json";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "16505/SMGetAccountInfo.json";
            }
        }
        /**
         * 账户头
         */
        public AccountHeadModel AccountHead;

        public DataModel Data;

        public SMGetAccountInfoRequest(String Platform,
                                       String token,
                                       int accountType,
                                       String account) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";

            // The Platform argument becomes BusinessSite; the header's Platform is the fixed
            // "app".
            AccountHead.BusinessSite = Platform;
            AccountHead.Token = token;

            AccountHead.Extension = new AccountHeadModel.Extension();
            AccountHead.Extension.rmsToken = "";

            Data = new DataModel();
            Data.account = account;
            Data.accountType = accountType;
            // Always true, so every request built here asks for the full account data.
            Data.needFullInfo = true;
        }
    }

    /**
     * accountType is a plain int that the constructor passes through unchecked.
     */
    public static class DataModel {
        /**
         * 账户名
         */
        public String account;
        /**
         * 账户类型
         */
        public int accountType;
        /**
         * 是否需要用户的完整信息
         */
        public boolean needFullInfo;
    }

    @ProguardKeep
    public static class SMGetAccountInfoResponse {
        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }
}
