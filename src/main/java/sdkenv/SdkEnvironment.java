package sdkenv;

import android.content.Context;

/**
 * SDK 运行环境：保存应用在启动时提供的基础信息，各 SDK 从这里读取
 */
public final class SdkEnvironment {
    private static Context context;
    private static SdkEnvProvider provider;

    private SdkEnvironment() {
    }

    public static void init(Context ctx, SdkEnvProvider envProvider) {
        context = ctx.getApplicationContext();
        provider = envProvider;
    }

    /** The provider the app set, or null before init. */
    public static SdkEnvProvider getProvider() {
        return provider;
    }
}
