/*
 * Describes the request that asks the gateway to send a text message to a phone number, along with
 * its response and the data block it carries. The constructor builds the whole body in one pass:
 * an account header with a fixed platform and slider version plus the caller's business site and
 * token, then a fixed message code with the phone and country code, then client info from the
 * registered provider.
 */
package ctrip.android.ctbloginlib.network;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.ctbloginlib.provider.ClientInfoProvider;
import ctrip.foundation.ProguardKeep;

public class SendMessageByPhone {
    @ProguardKeep
    public static class SendMessageByPhoneRequest {
        public AccountHeadModel AccountHead;
        public DataModel Data;
        public JSONObject clientInfo;

        public SendMessageByPhoneRequest(String businessSite, String rmsToken, String countryCode, String phone) {
            this.AccountHead = new AccountHeadModel();
            this.AccountHead.Platform = "app";
            this.AccountHead.SliderVersion = "2.2";
            this.AccountHead.BusinessSite = businessSite;
            // The caller's rmsToken goes into the header Token, while Extension.rmsToken below is
            // always set to an empty string.
            this.AccountHead.Token = rmsToken;
            AccountHeadModel.Extension extension = new AccountHeadModel.Extension();
            extension.rmsToken = "";
            this.AccountHead.Extension = extension;
            this.Data = new DataModel();
            this.Data.messageCode = "S200092";
            this.Data.mobilePhone = phone;
            this.Data.countryCode = countryCode;
            // Null when no client info provider has been registered.
            this.clientInfo = ClientInfoProvider.setupClientInfoByJson();
        }

        public String getUrl() {
            // Any environment other than FAT or UAT gets the PRO prefix.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "114482/sendMessageByPhone.json";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "114482/sendMessageByPhone.json";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "114482/sendMessageByPhone.json";
            }
        }
    }

    public static class DataModel {
        public String countryCode;
        public String messageCode;
        public String mobilePhone;
    }

    @ProguardKeep
    public static class SendMessageByPhoneResponse {
        public String message;
        public String requestId;
        public String result;
        public int returnCode;
    }


}
