/*
 * Sends a share by email through a system chooser and reports a single neutral result to the
 * caller. onCreate reads subject, body, image path and toast flag, then shareByEmail picks V1 or
 * V2. V1 attaches an existing local image if present and uses startActivityForResult, so its end
 * arrives in onActivityResult. V2 targets every installed mailto handler with explicit ACTION_SEND
 * intents; because it uses startActivity, its end is detected in onResume. Both paths, and any
 * launch failure, end in finishShare, which guards against reporting twice.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.business.share.CTShare;
import ctrip.business.share.ShareStringIds;
import ctrip.business.share.util.CTShareMCDConfig;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailEntryActivity extends Activity {

    public static CTShare.CTShareType shareType;
    public static CTShare.CTShareResultListener resultListener;
    /**
     * chooserLaunched is set only by the V2 path. firstResume lets onResume skip the resume that
     * directly follows onCreate.
     */
    private boolean chooserLaunched, firstResume = true;
    private boolean showResultToast;
    /**
     * Set by the first finishShare call so that later calls from onResume or onActivityResult
     * report nothing.
     */
    private boolean finishCalled = false;

    /**
     * Reports CTShareResultNone and logs the success metric whatever the caller passes, since the
     * app cannot see whether a mail was sent. errorMsg is null on normal paths. putAll needs
     * CTShare.dictionary to be non-null.
     */
    private void finishShare(String callFrom, String errorMsg) {
        if (finishCalled) {
            return;
        }
        finishCalled = true;
        Map<String, String> map = new HashMap<>();
        map.put("callFrom", callFrom);
        map.put("errorMsg", errorMsg);
        map.putAll(CTShare.dictionary);
        UBTLogUtil.logTrace("c_share_result_finish", map);
        UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() -
                CTShare.shareStartTime, map);
        if (resultListener != null) {
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareType,
                    getString(ShareStringIds.share_sdk_none));
        }
        if (showResultToast) {
            CTUtil.showToast(EmailEntryActivity.this, getString(ShareStringIds.share_sdk_finish));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CtripStatusBarUtil.setTransparent(this);
        Intent intent = getIntent();
        String title = intent.getStringExtra("email_share_title");
        String description = intent.getStringExtra("email_share_content");
        intent.getStringExtra("email_share_webpage_url");
        String thumbUrl = intent.getStringExtra("email_share_image_url");
        // The toast defaults to shown when the extra is absent.
        showResultToast = intent.getBooleanExtra("email_show_result_toast", true);
        shareByEmail(title, description, thumbUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: onCreate runs V2, the first onResume is skipped, the chooser opens, then the
        // user returns. That second onResume calls finishShare.
        if (!firstResume && chooserLaunched) {
            finishShare("onResume", null);
        }
        firstResume = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the activity without going through finishShare, so no result is
        // reported.
        finish();
        return super.onTouchEvent(event);
    }

    private void shareByEmail(String title, String description, String thumbUrl) {
        Uri fileUri = null;
        // An image is attached only when thumbUrl names an existing local file. Any exception
        // leaves fileUri null, and the mail goes out text only.
        if (!TextUtils.isEmpty(thumbUrl)) {
            try {
                File file = new File(thumbUrl);
                if (file.exists()) {
                    fileUri = FileUtil.getFileUri(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without an attachment V1 is always used. With one, the config flag chooses between V2
        // and V1.
        if (fileUri == null) {
            shareWithEmailV1(title, description, fileUri);
        } else {
            if (CTShareMCDConfig.userShareEmailV2()) {
                shareWithEmailV2(title, description, fileUri);
            } else {
                shareWithEmailV1(title, description, fileUri);
            }
        }
    }

    private void shareWithEmailV1(String title, String description, Uri fileUri) {
        try {
            Uri uri = Uri.parse("mailto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, description);
            if (fileUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 65522 is the request code. Its result reaches onActivityResult, which calls
            // finishShare.
            startActivityForResult(Intent.createChooser(intent, "请选择邮件发送系统"), 65522);
        } catch (Exception e) {
            LogUtil.d("tag", "share email v1 exception:" + e);
            finishShare("shareToEmailV1", e.toString());
        }
    }

    private void shareWithEmailV2(String title, String description, Uri fileUri) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            PackageManager pm = getPackageManager();
            // Only activities that handle mailto: become candidates. Each gets an explicit
            // ACTION_SEND intent so the attachment can travel with EXTRA_STREAM.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(emailIntent, 65600);
            List<Intent> intents = new ArrayList<>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(resolveInfo.activityInfo.packageName);
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, description);
                if (fileUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // setFlags replaces any earlier flags. The read grant lets the chosen app open
                    // fileUri.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intents.add(intent);
            }
            // The last intent becomes the chooser's main target and the rest become initial
            // intents. If no mail app is found, remove(-1) throws, and the catch reports through
            // finishShare.
            Intent chooserIntent = Intent.createChooser(intents.remove(intents.size() - 1), "请选择邮件发送系统");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[0]));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooserIntent);
            chooserLaunched = true;
        } catch (Exception e) {
            LogUtil.d("tag", "share email v2 exception:" + e);
            finishShare("shareToEmailV2", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes are only logged. Every return is treated as the end of the share.
        finishShare("onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode, null);
    }
}
