/*
 * Builds the request that checks a verification code sent to a phone, and defines its response and
 * data shapes. The constructor puts the caller's token in a fixed account header, and puts the
 * code, phone, country code and login account into the data block. It then adds a context whose
 * system id comes from the shared login manager's model. The URL is chosen from the network
 * environment each time getUrl is called.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.foundation.ProguardKeep;

public class ValidateMobilePhone {
    @ProguardKeep
    public static class ValidateMobilePhoneRequest {
        public AccountHeadModel AccountHead;
        public DataModel Data;

        public ValidateMobilePhoneRequest(String token, String countryCode, String phone, String code, String loginKey) {
            this.AccountHead = new AccountHeadModel();
            this.AccountHead.Platform = "app";
            this.AccountHead.SliderVersion = "2.2";
            this.AccountHead.Token = token;
            AccountHeadModel.Extension extension = new AccountHeadModel.Extension();
            // Extension.rmsToken is always empty here; the token parameter goes only into the
            // header Token.
            extension.rmsToken = "";
            this.AccountHead.Extension = extension;
            this.Data = new DataModel();
            this.Data.verifyCode = code;
            this.Data.mobilePhone = phone;
            this.Data.countryCode = countryCode;
            this.Data.loginAccount = loginKey;
            // The context is always created, so Data.context is never null, even when SYS_ID stays
            // null because no login model is set.
            this.Data.context = new ContextModel();
            if (CtripBLoginManager.getInstance().getCtripBLoginModel() != null) {
                // isNeedSourceAccount selects the source system id instead of the model's own
                // SYSID.
                if (CtripBLoginManager.getInstance().getCtripBLoginModel().isNeedSourceAccount()) {
                    this.Data.context.SYS_ID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSourceSisId();
                } else {
                    this.Data.context.SYS_ID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSYSID();
                }
            }
        }

        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "16328/SMCheckMobileCodeForRP.json";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "16328/SMCheckMobileCodeForRP.json";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "16328/SMCheckMobileCodeForRP.json";
            }
        }
    }

    @ProguardKeep
    public static class ValidateMobilePhoneResponse {
        public String message;
        public String requestId;
        public String result;
        public int returnCode;
    }

    public static class DataModel {
        public ContextModel context;
        public String countryCode;
        public String loginAccount;
        public String mobilePhone;
        public String verifyCode;
    }


}
