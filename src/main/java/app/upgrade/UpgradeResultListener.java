package app.upgrade;

/**
 * Status codes passed to onHandle when the upgrade flow stops early or hands off to download.
 */
public interface UpgradeResultListener {
    // 升级过程中回调状态码
    int RESULT_DIALOG_EXCEPTION = 0;
    int RESULT_REQUEST_FAIL = 1;
    int RESULT_RESPONSE_NULL = 2;
    int RESULT_DIALOG_CANCEL = 3;
    int RESULT_APK_DOWNLOAD_BEGIN = 4;

    void onHandle(int status, String msg);
}
