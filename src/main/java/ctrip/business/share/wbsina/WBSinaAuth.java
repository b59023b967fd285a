package ctrip.business.share.wbsina;

/**
 * The app's Weibo key and redirect URL, read from the manifest's meta-data by CTShare.
 */
public class WBSinaAuth {
    public static String CONSUMER_KEY = "";
    public static String REDIRECTURL = "";
}
