/*
 * Defines the bodies for a dynamic login by phone: one request asks for a code to be sent to a
 * number, and another submits that code for checking. Both build the usual account header with the
 * caller's token and a two-entry extension list of client id and Platform "M", and getUrl switches
 * the gateway prefix by network environment. The send request fixes its message type, while the
 * check request takes the type from the caller.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;

public class SMDynLogin {
    @ProguardKeep
    public static class SMSendDynLoginPhoneCodeRequest {
        /**
         * 接口地址
         */
        public String getUrl() {
            // FAT and UAT get their own gateway prefixes; every other environment, known or not,
            // falls through to production.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "11448/SMSendDynLoginPhoneCode";

                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "11448/SMSendDynLoginPhoneCode";
                
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "11448/SMSendDynLoginPhoneCode";
            }
        }
        /**
         * 账号头
         */
        public AccountHeadModel AccountHead;
        /**
         * 国家区号
         */
        public String countryCode;
        /**
         * 手机号
         */
        public String mobilePhone;
        /**
         * 信息类型
         */
        public String messageCode = "S200093";
        /**
         * 固定值，必须填入{"key":"clientID","value":"clientID"},{"key":"Platform","value":"M"}
         */
        public ArrayList<KeyValueItem> extension = new ArrayList();

        /**
         * The token goes into the header; countryCode and mobilePhone are stored as passed, so a
         * null stays null.
         */
        public SMSendDynLoginPhoneCodeRequest(String token, String countryCode, String mobilePhone) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";

            AccountHead.Token = token;

            this.countryCode = countryCode;
            this.mobilePhone = mobilePhone;

            KeyValueItem item1 = new KeyValueItem();
            item1.key = "clientID";
            // The client id is read when the request is built, not when it is sent.
            item1.value = ClientID.getClientID();

            KeyValueItem item2 = new KeyValueItem();
            item2.key = "Platform";
            item2.value = "M";
            // clientID is added before Platform, giving the order the field comment lists.
            extension.add(item1);
            extension.add(item2);
        }
    }

    @ProguardKeep
    public static class SMSendDynLoginPhoneCodeResponse {
        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }

    /**
     * Submits a received code for a country code and phone number pair; messageCode has no default
     * here, so a null argument leaves it null.
     */
    @ProguardKeep
    public static class CheckPhoneCodeRequest {
        /**
         * 接口地址
         */
        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "11448/checkPhoneCode";

                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "11448/checkPhoneCode";

                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "11448/checkPhoneCode";
            }
        }
        /**
         * 账号头
         */
        public AccountHeadModel AccountHead;
        /**
         * 国家区号
         */
        public String countryCode;
        /**
         * 手机号
         */
        public String mobilePhone;
        /**
         * 短信验证码
         */
        public String code;
        /**
         * 信息类型
         */
        public String messageCode;
        /**
         * 固定值，必须填入{"key":"clientID","value":"clientID"},{"key":"Platform","value":"M"}
         */
        public ArrayList<KeyValueItem> extension = new ArrayList();

        public CheckPhoneCodeRequest(String token,
                                     String countryCode,
                                     String mobilePhone,
                                     String code,
                                     String messageCode) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";

            // The caller picks the message type, for example S200093 to match
            // SMSendDynLoginPhoneCodeRequest or S200091 to match SMDoBind's phone code request.
            this.messageCode = messageCode;
            AccountHead.Token = token;
            this.code = code;

            this.countryCode = countryCode;
            this.mobilePhone = mobilePhone;

            KeyValueItem item1 = new KeyValueItem();
            item1.key = "clientID";
            item1.value = ClientID.getClientID();

            KeyValueItem item2 = new KeyValueItem();
            item2.key = "Platform";
            item2.value = "M";
            extension.add(item1);
            extension.add(item2);
        }
    }

    /**
     * Four plain fields, the same as the send-code response.
     */
    @ProguardKeep
    public static class CheckPhoneCodeResponse {
        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }

    /**
     * Same shape as SMDoBind.KeyValueItem but a separate type, so a list of one cannot be assigned
     * to a list of the other.
     */
    public static class KeyValueItem {

        public String key;

        public String value;
    }
}
