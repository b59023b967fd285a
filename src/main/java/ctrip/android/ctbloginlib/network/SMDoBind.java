/*
 * Defines the request and response bodies for binding or changing an account's email and mobile
 * phone: sending an email code, checking it, sending a phone code, and the two change calls. Every
 * request builds the same account header with Platform "app" and slider version "2.2", and each
 * getUrl picks the gateway prefix from the current network environment. The send and check
 * requests add a two-entry extension list of client id and Platform "M". The change requests put
 * the same two values into a context map and send the token outside the header. Every response has
 * the same four fields.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SMDoBind {

    @ProguardKeep
    public static class SMSendBindEmailRequest {

        /**
         * 接口地址
         */
        public String getUrl() {
            // Any environment other than FAT or UAT, including an unrecognised one, resolves to
            // the production gateway.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "11448/SMSendEmailCode";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "11448/SMSendEmailCode";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "11448/SMSendEmailCode";
            }
        }
        /**
         * 账号头
         */
        public AccountHeadModel AccountHead;
        /**
         * 将要绑定邮箱
         */
        public String email;
        /**
         * 信息类型
         */
        public String messageCode = "E40010008";
        /**
         * 固定值，必须填入{"key":"clientID","value":"clientID"},{"key":"Platform","value":"M"}
         */
        public ArrayList<KeyValueItem> extension = new ArrayList();

        /**
         * The token goes in the header here, and messageCode keeps its fixed default because the
         * constructor never sets it.
         */
        public SMSendBindEmailRequest(String token, String email) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;
            this.email = email;
            KeyValueItem item1 = new KeyValueItem();
            item1.key = "clientID";
            // The client id is read once, when the request is built, so a later change to it does
            // not reach an existing request.
            item1.value = ClientID.getClientID();
            KeyValueItem item2 = new KeyValueItem();
            item2.key = "Platform";
            item2.value = "M";
            // Added in this order, so clientID is always the first entry and Platform the second,
            // as the field comment lists them.
            extension.add(item1);
            extension.add(item2);
        }
    }

    /**
     * Same four fields as every other response in this file, so one reading routine fits them all.
     */
    @ProguardKeep
    public static class SMSendBindEmailResponse {

        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }

    /**
     * Its sceneCode defaults to the same value as the send request's messageCode, so the type used
     * to check a code matches the type it was sent under.
     */
    @ProguardKeep
    public static class CheckEmailCodeRequest {

        /**
         * 接口地址
         */
        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "11448/checkEmailCode";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "11448/checkEmailCode";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "11448/checkEmailCode";
            }
        }
        /**
         * 账户头
         */
        public AccountHeadModel AccountHead;
        /**
         * 将要绑定邮箱
         */
        public String email;
        /**
         * 验证码
         */
        public String code;
        /**
         * 信息类型
         */
        public String sceneCode = "E40010008";
        /**
         * 固定值，必须填入{"key":"clientID","value":"clientID"},{"key":"Platform","value":"M"}
         */
        public ArrayList<KeyValueItem> extension = new ArrayList();

        /**
         * Stores the entered code and the email beside the header token; the type field in this
         * request is named sceneCode rather than messageCode.
         */
        public CheckEmailCodeRequest(String token, String email, String code) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;

            this.code = code;
            this.email = email;

            // Builds the same clientID then Platform "M" pair as the send request, with the client
            // id read at construction.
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

    @ProguardKeep
    public static class CheckEmailCodeResponse {

        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }

    /**
     * Carries the token as a top-level field rather than in the header, with operateType chosen by
     * the caller.
     */
    @ProguardKeep
    public static class SMChangeEmailRequest {

        /**
         * 接口地址
         */
        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "16328/SMChangeEmail";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "16328/SMChangeEmail";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "16328/SMChangeEmail";
            }
        }
        /**
         * 账户头
         */
        public AccountHeadModel AccountHead;
        /**
         * token
         */
        public String token;
        /**
         * 操作的类型
         */
        public String operateType;
        /**
         * 数据请求接口的上下文信息
         */
        public Map context = new HashMap();

        public SMChangeEmailRequest(String token, String operateType) {

            // The header Token is not assigned here; the token travels in the top-level field
            // instead.
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";

            this.token = token;
            this.operateType = operateType;
            // The raw Map gets the same clientID and Platform "M" values that the other requests
            // put in their extension list.
            context.put("clientID", ClientID.getClientID());
            context.put("Platform", "M");
        }
    }

    @ProguardKeep
    public static class SMChangeEmailResponse {

        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }

    /**
     * A plain key and value pair for the extension lists; SMDynLogin declares its own type of the
     * same shape, and Java does not treat the two as interchangeable.
     */
    public static class KeyValueItem {

        public String key;

        public String value;
    }

    /**
     * Asks for a code to be sent to the phone number being bound; countryCode and mobilePhone are
     * stored exactly as given.
     */
    @ProguardKeep
    public static class SMSendBindPhoneCodeRequest {

        /**
         * 接口地址
         */
        public String getUrl() {
            // Uses the same environment switch as the other getUrl methods, with its own service
            // path.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "114483/SMSendPhoneCode";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "114483/SMSendPhoneCode";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "114483/SMSendPhoneCode";
            }
        }
        /**
         * 账户头
         */
        public AccountHeadModel AccountHead;
        /**
         * 国际代码
         */
        public String countryCode;
        /**
         * 手机号
         */
        public String mobilePhone;
        /**
         * 信息类型
         */
        public String messageCode = "S200091";
        /**
         * 固定值，必须填入{"key":"clientID","value":"clientID"},{"key":"Platform","value":"M"}
         */
        public ArrayList<KeyValueItem> extension = new ArrayList();

        /**
         * messageCode keeps its field default, which differs from the type that SMDynLogin's
         * send-code request uses.
         */
        public SMSendBindPhoneCodeRequest(String token, String countryCode, String mobilePhone) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";

            AccountHead.Token = token;
            this.countryCode = countryCode;
            this.mobilePhone = mobilePhone;
            KeyValueItem item1 = new KeyValueItem();
            item1.key = "clientID";
            item1.value = ClientID.getClientID();
            KeyValueItem item2 = new KeyValueItem();
            item2.key = "Platform";
            item2.value = "M";
            // Entries are added clientID first and Platform second, the order the field comment
            // lists.
            extension.add(item1);
            extension.add(item2);
        }
    }

    @ProguardKeep
    public static class SMSendBindPhoneCodeResponse {

        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }

    /**
     * Mirrors SMChangeEmailRequest field for field; only the endpoint path differs.
     */
    @ProguardKeep
    public static class SMChangeMobileRequest {

        /**
         * 接口地址
         */
        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "16328/SMChangeMobilePhone";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "16328/SMChangeMobilePhone";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "16328/SMChangeMobilePhone";
            }
        }
        /**
         * 账户头
         */
        public AccountHeadModel AccountHead;
        /**
         * token
         */
        public String token;
        /**
         * 操作的类型
         */
        public String operateType;
        /**
         * 数据请求接口的上下文信息
         */
        public Map context = new HashMap();

        public SMChangeMobileRequest(String token, String operateType) {

            // The header Token is not assigned; the token is stored in the top-level field, and
            // the client id and Platform go into context.
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";

            this.token = token;
            this.operateType = operateType;
            context.put("clientID", ClientID.getClientID());
            context.put("Platform", "M");
        }
    }

    @ProguardKeep
    public static class SMChangeMobileResponse {

        public int returnCode;

        public String message;

        public String requestId;

        public String result;
    }


}
