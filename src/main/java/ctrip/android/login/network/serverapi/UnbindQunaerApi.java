/*
 * Request and response models for binding and unbinding a third-party account, each request
 * extending BaseHTTPRequest and each response extending BaseHTTPResponse. Every request class
 * turns on HTTPS in its constructor and names its service through getPath, a path that begins with
 * a numeric service id. The open-id unbind request also overrides getUrl to choose a full address
 * by environment. Both response classes carry the same two fields, ReturnCode and message.
 */
package ctrip.android.login.network.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.util.EnvUtil;

public class UnbindQunaerApi {
    public static class QunaerUnBindWithOpenId extends BaseHTTPRequest {
        private String ThirdType = "qunar_both";
        public String openId;

        public QunaerUnBindWithOpenId(String openId) {
            super();
            this.openId = openId;
            // HTTPS is switched on after super() has run, so this setting is what each new
            // instance starts with.
            this.setHttps(true);
        }

        @Override
        public String getUrl() {
            // The two test environments each get their own host, and every other environment value
            // falls to the default branch.
            switch (EnvUtil.getEnv()) {
                case FAT:
                    return "http://ws.accounts.crm.fws.qa.nt.corp.example/ThirdPartLoginAccounts/UnBindByOpenID.json";
                case UAT:
                    return "http://ws.accounts.crm.uat.qa.nt.corp.example/ThirdPartLoginAccounts/UnBindByOpenID.json";
                default:
                    return "http://m.travel.example/restapi/soa2/10148/UnBindByOpenID.json";
            }
        }

        @Override
        public String getPath() {
            // This is the same service id and file name that ends the default-branch URL.
            return "10148/UnBindByOpenID.json";
        }

    }

    public static class QunaerUnBindResponse extends BaseHTTPResponse {
        public int ReturnCode;
        public String message;
    }

    public static class QunaerUnBindWithUId extends BaseHTTPRequest {
        private String thirdPartTypeName; //第三方登录类型

        public QunaerUnBindWithUId(String thirdPartyName) {
            super();
            this.thirdPartTypeName = thirdPartyName;
            this.setHttps(true);
        }

        @Override
        public String getPath() {
            return "12300/unBindThirdPart.json";
        }

    }


    public static class QunaerBindResponse extends BaseHTTPResponse {
        public int ReturnCode;
        public String message;
    }

    public static class QunaerBindResquest extends BaseHTTPRequest {
        private String AccountAuthType = "Auth";
        private String TokenType = "";
        private String ThirdType = "";
        private boolean IsMobile = true;
        public String RequestToken = "";
        /**
         * The ticket is read once, when the object is built, so a request created before the login
         * state changes keeps the older ticket.
         */
        public String Ticket = CtripLoginManager.getLoginTicket();

        public QunaerBindResquest(String mAccountAuthType, String mRequestTokeng, String mThirdType) {
            super();
            // The first constructor argument goes into TokenType, while AccountAuthType keeps its
            // initial value.
            this.TokenType = mAccountAuthType;
            this.RequestToken = mRequestTokeng;
            this.ThirdType = mThirdType;
            this.setHttps(true);
        }

        @Override
        public String getPath() {
            return "10209/ThirdPartBind.json";
        }
    }

}
