/*
 * Builds the request body and environment-specific gateway URL for a token login call, and defines
 * the shape of its response. The request constructor fills a fixed account header and takes the
 * system id from the shared login manager's model, so that model should be set before a request is
 * built. getUrl reads the network environment each time it is called.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.foundation.ProguardKeep;

public class SMTokenLogin {
    @ProguardKeep
    public static class SMTokenLoginRequest {
        public AccountHeadModel AccountHead;
        public String sysID;
        public String token;

        public SMTokenLoginRequest(String token) {
            this.AccountHead = new AccountHeadModel();
            this.AccountHead.Platform = "app";
            this.AccountHead.SliderVersion = "2.2";
            // With no login model set, sysID stays null.
            if (CtripBLoginManager.getInstance().getCtripBLoginModel() != null) {
                if (CtripBLoginManager.getInstance().getCtripBLoginModel().isNeedSourceAccount()) {
                    this.sysID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSourceSisId();
                } else {
                    this.sysID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSYSID();
                }
            }
            this.token = token;
        }

        public String getUrl() {
            // FAT and UAT each get their own prefix; every other environment type falls through to
            // the PRO prefix.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "16505/SMTokenLogin";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "16505/SMTokenLogin";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "16505/SMTokenLogin";
            }
        }
    }

    @ProguardKeep
    public static class SMTokenLoginResponse {
        public String message;
        public String requestId;
        public String result;
        public int returnCode;
    }
}
