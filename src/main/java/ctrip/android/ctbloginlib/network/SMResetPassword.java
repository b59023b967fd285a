/*
 * Builds the password reset call. The account header carries no token; the caller's token and new
 * password go into the data block instead. getUrl selects the gateway prefix for the current
 * network environment, and the response holds a return code, message, request id and result
 * string.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.foundation.ProguardKeep;

public class SMResetPassword {
    @ProguardKeep
    public static class SMResetPasswordRequest {
        /**
         * 接口地址
         */
        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    // FAT and UAT are matched; anything else uses the production prefix.
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "163281/SMResetPassword.json";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "163281/SMResetPassword.json";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "163281/SMResetPassword.json";
            }
        }
        /**
         * 账号头
         */
        public AccountHeadModel AccountHead;

        public DataModel Data;

        public SMResetPasswordRequest(String token,
                                      String newPassword) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";

            // The header token is empty; the token passed in is sent only as Data.token.
            AccountHead.Token = "";

            AccountHead.Extension = new AccountHeadModel.Extension();
            AccountHead.Extension.rmsToken = "";

            Data = new DataModel();
            Data.token = token;
            // oldPassword and buid are not set by this constructor and stay null unless they are
            // assigned later.
            Data.newPassword = newPassword;
        }
    }

    public static class DataModel {
        /**
         * token
         */
        public String token;
        /**
         * 新密码
         */
        public String newPassword;
        /**
         * 老密码
         */
        public String oldPassword;
        /**
         * 用户的buid
         */
        public String buid;
    }

    @ProguardKeep
    public static class SMResetPasswordResponse {
        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }

}
