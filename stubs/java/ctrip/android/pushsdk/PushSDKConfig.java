// Stand-in for the platform push SDK's configuration (the platform's push SDK, not rebuilt).
package ctrip.android.pushsdk;

import android.content.Context;

public class PushSDKConfig {
    public enum PushEnv { FAT, PRO }

    String appId;
    String clientId;
    Context context;
    PushEnv pushEnv;
    boolean debugable;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final PushSDKConfig config = new PushSDKConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setPushEnv(PushEnv pushEnv) {
            config.pushEnv = pushEnv;
            return this;
        }

        public Builder setDebugable(boolean debugable) {
            config.debugable = debugable;
            return this;
        }

        public PushSDKConfig build() {
            return config;
        }
    }
}
