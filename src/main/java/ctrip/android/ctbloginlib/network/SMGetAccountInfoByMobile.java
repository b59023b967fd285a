/*
 * Builds the lookup of an account by country code and mobile number. The constructor fills the
 * account header and the data block. It then reads the login model from the manager singleton to
 * put a system id into the data's context. getUrl adds the gateway prefix for the current
 * environment.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.foundation.ProguardKeep;

public class SMGetAccountInfoByMobile {

    @ProguardKeep
    public static class SMGetAccountInfoByMobileRequest {

        public AccountHeadModel AccountHead;
        public DataModel Data;

        /**
         * Unlike SMGetAccountInfoRequest, this constructor sets no BusinessSite in the header.
         */
        public SMGetAccountInfoByMobileRequest(String token,
                                               String countryCode,
                                               String mobilephone) {

            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";

            AccountHead.Token = token;
            AccountHead.Extension = new AccountHeadModel.Extension();
            AccountHead.Extension.rmsToken = "";

            Data = new DataModel();
            Data.countryCode = countryCode;
            Data.mobilephone = mobilephone;

            Data.needFullInfo = true;
            // The context is created before the model check, so it is never null, even when no
            // login model exists and SYS_ID stays unset.
            Data.context = new ContextModel();

            if (CtripBLoginManager.getInstance().getCtripBLoginModel() != null) {
                // A source-account login sends the source system id; otherwise the model's own
                // SYSID is used, and the model is fetched from the manager again on each call.
                if (CtripBLoginManager.getInstance().getCtripBLoginModel().isNeedSourceAccount()) {
                    Data.context.SYS_ID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSourceSisId();
                } else {
                    Data.context.SYS_ID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSYSID();
                }
            }

        }

        /**
         * 接口地址
         */
        public String getUrl() {
            // Any environment besides FAT and UAT uses the production prefix.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "16505/SMGetAccountInfoByMobile.json";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "16505/SMGetAccountInfoByMobile.json";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "16505/SMGetAccountInfoByMobile.json";
            }
        }
    }

    public static class DataModel {

        public String countryCode;

        public String mobilephone;

        public ContextModel context;

        public boolean needFullInfo;
    }
}
