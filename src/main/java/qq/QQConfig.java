package qq;

/**
 * The app's QQ id and key, read from the manifest's meta-data by CTShare.
 */
public class QQConfig {
    public static String appId = "";
    public static String appKey = "";
}
