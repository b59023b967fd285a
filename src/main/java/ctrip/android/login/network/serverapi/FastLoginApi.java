/*
 * Request and response types for the validate call. The request marks itself HTTPS and keeps the
 * account and password only in EncryptUtil form. The response carries a returnCode, a message and
 * the ticket.
 */
package ctrip.android.login.network.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.foundation.util.EncryptUtil;

/**
 * The member validate service: an account and password give a ticket (returnCode 0).
 */
public class FastLoginApi {

    public static class CTLoginValidateRequest extends BaseHTTPRequest {
        public String loginName;
        public String password;

        public CTLoginValidateRequest(String loginName, String password) {
            setHttps(true);
            // These fields hold EncryptUtil output, so code that reads loginName later gets the
            // encoded name, not the typed one.
            this.loginName = EncryptUtil.encrypt(loginName);
            this.password = EncryptUtil.encrypt(password);
        }

        @Override
        public String getPath() {
            return "10209/loginValidate.json";
        }
    }

    public static class CTLoginValidateResponse extends BaseHTTPResponse {
        public int returnCode;
        public String message;
        public String ticket;
    }
}
