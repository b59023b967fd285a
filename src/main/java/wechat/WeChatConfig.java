package wechat;

/**
 * The app's WeChat id, read from the manifest's meta-data by CTShare.
 */
public class WeChatConfig {
    public static String appId = "";
}
