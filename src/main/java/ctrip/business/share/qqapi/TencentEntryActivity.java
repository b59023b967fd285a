/*
 * Opens QQ or Qzone sharing through the Tencent SDK and reports the outcome back to the caller.
 * Callers must set the static shareType and resultListener before starting this activity. onCreate
 * builds the Tencent instance, reads the toast flag and picks QQ or Qzone from shareType, using
 * the intent extras as the share bundle. uiListener then receives the SDK result. For cancel,
 * complete or error it logs, calls resultListener, may show a toast and finishes the activity.
 */
package ctrip.business.share.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import qq.QQConfig;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ctrip.business.share.CTShare;
import ctrip.business.share.ShareStringIds;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class TencentEntryActivity extends Activity {

    /**
     * Both statics are read by onCreate and by every listener callback. resultListener is called
     * without a null check, so it must be assigned before the activity starts.
     */
    public static CTShare.CTShareType shareType;
    public static CTShare.CTShareResultListener resultListener;
    private Tencent tencent;
    private boolean showResultToast;

    /**
     * Cancel, complete and error each end the share: they log, notify resultListener, show a toast
     * only when showResultToast is set, and finish. A warning only logs.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            // shareDic is the same map as CTShare.dictionary, not a copy. The removals and the
            // added shareType entry therefore stay in the shared dictionary, and the metric below
            // logs the changed map.
            Map<String, String> shareDic = CTShare.dictionary;
            shareDic.remove("tipoff");
            shareDic.remove("ttype");
            shareDic.put("shareType", CTShare.CTShareType.CTShareTypeCancel.getName());
            CTShareLogUtil.shareOperationClickLog(shareDic);
            UBTLogUtil.logMetric("o_bbz_share_cancel", System.currentTimeMillis() -
                    CTShare.shareStartTime, CTShare.dictionary);
            TencentEntryActivity.resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareType,
                    getString(ShareStringIds.share_sdk_cancel));

            if (isShowToast(TencentEntryActivity.this)) {
                CTUtil.showToast(TencentEntryActivity.this, getString(ShareStringIds.share_sdk_cancel));
            }
            finish();
        }

        @Override
        public void onComplete(Object o) {
            // Success is decided by the current network state, not by the object the SDK returns.
            // With no connection, the completion is reported as CTShareResultFail with the
            // connect-fail message.
            if (CTUtil.checkNetworkState(TencentEntryActivity.this)) {
                UBTLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() -
                        CTShare.shareStartTime, CTShare.dictionary);
                resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareType,
                        getString(ShareStringIds.share_sdk_success));

                if (isShowToast(TencentEntryActivity.this)) {
                    CTUtil.showToast(TencentEntryActivity.this, getString(ShareStringIds.share_sdk_success));
                }
            } else {
                UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() -
                        CTShare.shareStartTime, CTShare.dictionary);
                resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType,
                        getString(ShareStringIds.share_sdk_connect_fail));
                if (isShowToast(TencentEntryActivity.this)) {
                    CTUtil.showToast(TencentEntryActivity.this, getString(ShareStringIds.share_sdk_connect_fail));
                }
            }
            finish();
        }

        @Override
        public void onError(UiError e) {
            // Copying into a new map keeps share_error_msg out of the shared dictionary. The null
            // check still lets the error be logged when no dictionary exists.
            HashMap<String, String> map = new HashMap<>();
            if (CTShare.dictionary != null) {
                map.putAll(CTShare.dictionary);
            }
            map.put("share_error_msg", e.toString());
            UBTLogUtil.logTrace("c_share_result_failed", map);
            UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() -
                    CTShare.shareStartTime, map);
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType, e.errorMessage);
            if (isShowToast(TencentEntryActivity.this)) {
                CTUtil.showToast(TencentEntryActivity.this, getString(ShareStringIds.share_sdk_failure));
            }
            finish();
        }

        @Override
        public void onWarning(int code) {
            // raw map: the warning code is stored as an Integer next to the string entries
            HashMap map = new HashMap<>();
            if (CTShare.dictionary != null) {
                map.putAll(CTShare.dictionary);
            }
            map.put("warning_code", code);
            // Logged with a duration of zero. The activity is not finished, because a warning is
            // not a final result.
            UBTLogUtil.logMetric("o_bbz_share_warning", 0f, map);
        }
    };

    /**
     * Static helper that reads the flag of the given instance, so the anonymous listener can check
     * it.
     */
    private static boolean isShowToast(TencentEntryActivity activity) {
        return activity.showResultToast;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("TencentEntryActivity", "onCreate: " + TencentEntryActivity.this.toString());
        // The permission flag is set before createInstance. The resulting instance is what
        // startQQShare and startQzoneShare call.
        Tencent.setIsPermissionGranted(true);
        this.tencent = Tencent.createInstance(QQConfig.appId, this, CTUtil.getFileProviderAuthorities(this));
        Intent intent = getIntent();
        Bundle intentExtras = intent.getExtras();
        // The toast defaults to shown when the caller passes no extra.
        showResultToast = intent.getBooleanExtra("tencent_result_toast", true);
        // If the QQ share button is not enabled, a web page opens in the browser and the activity
        // finishes without calling resultListener.
        if (!CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeQQ)) {
            Uri uri = Uri.parse("http://qzs.qq.com/open/mobile/login/qzsjump.html");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            finish();
        } else {
            // Any shareType other than QQ or QQZone starts no share, and the activity stays open.
            if (TencentEntryActivity.shareType == CTShare.CTShareType.CTShareTypeQQ) {
                startQQShare(intentExtras);
            } else if (TencentEntryActivity.shareType == CTShare.CTShareType.CTShareTypeQQZone) {
                startQzoneShare(intentExtras);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result closes the activity, whatever the request or result code.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void startQQShare(Bundle bundle) {
        // Without extras there is nothing to share, so the call is reported as a parameter error
        // before the SDK is called.
        if (bundle == null) {
            UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() -
                    CTShare.shareStartTime, CTShare.dictionary);
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType,
                    getString(ShareStringIds.share_sdk_param_error));
            finish();
            return;
        }
        this.tencent.shareToQQ(this, bundle, uiListener);
        CTShareLogUtil.startOpenThirdAppLog("qq");
    }

    private void startQzoneShare(Bundle bundle) {
        LogUtil.d("TencentEntryActivity ", "qzoneShare");
        if (bundle == null) {
            UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() -
                    CTShare.shareStartTime, CTShare.dictionary);
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType,
                    getString(ShareStringIds.share_sdk_param_error));
            finish();
            return;
        }

        // Same bundle contract as startQQShare. The app-open log also uses "qq" for Qzone.
        this.tencent.shareToQzone(this, bundle, uiListener);
        CTShareLogUtil.startOpenThirdAppLog("qq");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
