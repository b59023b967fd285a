package ctrip.android.login.enums;

/**
 * The third party an account comes from; its name is sent as the third type.
 */
public enum ThirdPary_SourceType {
    WeChat,
    qq,
    sina,
    tp_baidu,
    wo,
    meizu_app
}
