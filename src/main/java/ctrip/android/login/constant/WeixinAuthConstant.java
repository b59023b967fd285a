package ctrip.android.login.constant;

import wechat.WeChatConfig;

/**
 * The app's WeChat app id, the one sharing registers with.
 */
public class WeixinAuthConstant {
    public static final String APP_ID = WeChatConfig.appId;
}
