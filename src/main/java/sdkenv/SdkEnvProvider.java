/*
 * The app implements this and passes it to SdkEnvironment.init, and SDKs then read it back through
 * getProvider.
 */
package sdkenv;

/**
 * 应用提供给各 SDK 的基础信息
 */
public interface SdkEnvProvider {
    String getAppId();

    String getVersion();

    String getSourceId();

    String getEnvName();

    String getClientId();

    Boolean isDefaultEnabled();

    Boolean shouldShowBootPermissionDialog();
}
