/*
 * Builds the body of the login call that submits an account with a verification code. The
 * constructor fills a fixed account header, a data block and client info. It then reads the shared
 * login model from the manager singleton to pick the system id and ticket flag, so a request built
 * before that model exists leaves both unset. The response holds a return code, message, request
 * id and result string.
 */
package ctrip.android.ctbloginlib.network;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.provider.ClientInfoProvider;
import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.Map;

public class SMDoBestLogin {


    @ProguardKeep
    public static class SMLoginRequest {

        public AccountHeadModel AccountHead;
        public DataModel Data;
        public Map<String, String> context = new HashMap<String, String>();

        public JSONObject clientInfo;

        /**
         * Prefixes the path with the gateway for the current network environment; any value other
         * than FAT or UAT falls to the production prefix.
         */
        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return BLoginConstant.FAT_GATEWAY_PREFIX_PATH + "16505/SMLogin";
                case UAT:
                    return BLoginConstant.UAT_GATEWAY_PREFIX_PATH + "16505/SMLogin";
                default:
                    return BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "16505/SMLogin";
            }
        }

        public SMLoginRequest(String Platform, String token, String loginAccount, String verifyCode) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;
            // The Platform argument goes to BusinessSite; the header's own Platform stays the
            // fixed "app".
            AccountHead.BusinessSite = Platform;

            AccountHead.Extension = new AccountHeadModel.Extension();
            AccountHead.Extension.rmsToken = "";

            Data = new DataModel();
            Data.loginType = 1;
            Data.loginAccount = loginAccount;
            Data.verifyCode = verifyCode;
            clientInfo = ClientInfoProvider.setupClientInfoByJson();
            context.put("Platform", "app");

            // With no login model, sysID stays null and needCtripTicket stays false.
            if (CtripBLoginManager.getInstance().getCtripBLoginModel() != null) {
                // A source-account login uses the source system id and never asks for a ticket;
                // otherwise both values come from the model's own settings.
                if (CtripBLoginManager.getInstance().getCtripBLoginModel().isNeedSourceAccount()) {
                    Data.sysID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSourceSisId();
                    Data.needCtripTicket = false;
                } else {
                    Data.sysID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSYSID();
                    Data.needCtripTicket = CtripBLoginManager.getInstance().getCtripBLoginModel().isNeedCtripTicket();
                }

            }
        }
    }

    @ProguardKeep
    public static class SMLoginResponse {
        public int returnCode;
        public String message;
        public String requestId;
        public String result;
    }

    public static class DataModel {


        public String loginAccount;
        public String verifyCode;
        public String sysID;
        public int loginType;
        public boolean needCtripTicket;
    }
}
