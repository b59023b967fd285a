/*
 * Describes the body of a session check and its reply: the request pairs a fixed account header
 * with the caller's token, and the response carries a result code and message.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.foundation.ProguardKeep;

public class CheckSession {

    @ProguardKeep
    public static class CheckSessionRequest {
        /**
         * 接口地址
         */
        public String getPath() {
            // Only a service path is returned, with no host or environment prefix, unlike the
            // env-switched URLs that other requests in this package build.
            return "16397/json/checkSession";
        }
        /**
         * 账号头
         */
        public AccountHeadModel AccountHead;
        /**
         * token
         */
        public String token;

        /**
         * @param token String
         */
        public CheckSessionRequest(String token) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            // The header token is empty; the token passed in is sent only in the top-level token
            // field.
            AccountHead.Token = "";
            // 扩展信息只被创建，并未挂到账号头上
            new AccountHeadModel.Extension().rmsToken = "";

            this.token = token;
        }
    }

    @ProguardKeep
    public static class CheckSessionResponse {
        /**
         * 错误码
         */
        public int resultCode;
        /**
         * 错误提示信息
         */
        public String resultMsg;

    }
}
