package ctrip.android.imlib.sdk.config;

import ctrip.android.imlib.sdk.constant.EnvType;

/**
 * Options the host sets when it initialises the SDK. Fields left alone keep the SDK's current
 * settings, since setSDKOptions copies every one of them into IMSDKConfig.
 */
public class IMSDKOptions {
    public boolean enableLog;
    public EnvType envType = EnvType.PRD;
    /** 0 customer, 1 vendor (B) account, 2 another role; see IMSDKConfig. */
    public int accountType = IMSDKConfig.getAccountType();
    public int serviceCode = IMSDKConfig.getServiceCode();
    public String ENV_HOST_PRD_FOR_OPENIM = IMSDKConfig.getEnvHostPrdForOpenim();
    public String ENV_HOST_UAT_FOR_OPENIM = IMSDKConfig.getEnvHostUatForOpenim();
    public String ENV_HOST_FAT_FOR_OPENIM = IMSDKConfig.getEnvHostFatForOpenim();
}
