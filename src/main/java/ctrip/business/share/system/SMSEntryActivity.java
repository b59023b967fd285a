/*
 * Opens the system SMS composer with prefilled text and reports a neutral result when control
 * returns. onCreate builds an intent that depends on the platform version and launches it for a
 * result with request code 65521. onActivityResult logs, calls the static resultListener if set,
 * may show a toast, and finishes. Callers set the static shareType and resultListener before
 * launch.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import ctrip.business.share.CTShare;
import ctrip.business.share.ShareStringIds;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

public class SMSEntryActivity extends Activity {
    public static CTShare.CTShareType shareType;
    public static CTShare.CTShareResultListener resultListener;
    private boolean showResultToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("tag", "sdk int:" + CTUtil.getSDKVersionInt());
        Uri smsToUri = Uri.parse("smsto:");
        Intent toIntent = new Intent(Intent.ACTION_VIEW);
        // Below KitKat, the intent is ACTION_VIEW with the SMS directory MIME type. From KitKat
        // on, it is ACTION_SENDTO with an smsto: URI that has no recipient.
        if (CTUtil.getSDKVersionInt() < Build.VERSION_CODES.KITKAT) {
            toIntent.setType("vnd.android-dir/mms-sms");
        } else {
            toIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        }
        Intent message = getIntent();
        showResultToast = message.getBooleanExtra("sms_show_result_toast", true);
        toIntent.putExtra("sms_body", message.getStringExtra("sms_share_content"));
        // Launches only on first creation. After the activity is recreated the composer was
        // already started, and launching again would open a second one.
        if (savedInstanceState == null) {
            startActivityForResult(toIntent, 65521);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 65521 matches the request code used in onCreate.
        if (requestCode == 65521) {

            // RESULT_OK and RESULT_CANCELED are handled the same way, reported as
            // CTShareResultNone with the success metric. Any other result code for this request
            // reports nothing and leaves the activity open.
            switch (resultCode) {
                case Activity.RESULT_OK:// 发送完短信之后
                    UBTLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() -
                            CTShare.shareStartTime, CTShare.dictionary);
                    if (SMSEntryActivity.resultListener != null) {
                        SMSEntryActivity.resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                                shareType, getString(ShareStringIds.share_sdk_none));
                    }
                    if (showResultToast) {
                        CTUtil.showToast(SMSEntryActivity.this, getString(ShareStringIds.share_sdk_finish));
                    }
                    finish();
                    break;
                case Activity.RESULT_CANCELED:
                    UBTLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() -
                            CTShare.shareStartTime, CTShare.dictionary);
                    if (SMSEntryActivity.resultListener != null) {
                        SMSEntryActivity.resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                                shareType, getString(ShareStringIds.share_sdk_none));
                    }
                    if (showResultToast) {
                        CTUtil.showToast(SMSEntryActivity.this, getString(ShareStringIds.share_sdk_finish));
                    }
                    finish();
                    break;
            }
        } else {
            // Results for any other request code are also reported as a finished share, and the
            // activity closes.
            UBTLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
            UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() -
                    CTShare.shareStartTime, CTShare.dictionary);
            if (SMSEntryActivity.resultListener != null) {
                SMSEntryActivity.resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                        shareType, getString(ShareStringIds.share_sdk_none));
            }
            if (showResultToast) {
                CTUtil.showToast(SMSEntryActivity.this, getString(ShareStringIds.share_sdk_finish));
            }
            finish();
        }

    }
}
