// Stand-in for the Weibo open SDK (not served by Maven Central). A share is handed to the Weibo app
// as an ACTION_SEND Intent with the message's text, images and super-topic; Weibo's answer comes
// back in the result Intent's "_weibo_resp_errcode": 0 completes, 1 cancels, anything else fails.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * createWBAPI gives an API bound to the given context. registerApp keeps only the AuthInfo, whose
 * key shareMessage adds to the Intent. doResultIntent treats a null result Intent or a missing
 * code as a cancel.
 */
public class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_SHARE = 10001;

    public static IWBAPI createWBAPI(final Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context ctx, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public boolean isWBAppInstalled() {
                if (context == null) {
                    return false;
                }
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WEIBO_PACKAGE);
                intent.setType("text/plain");
                if (authInfo != null) {
                    intent.putExtra("appKey", authInfo.getAppKey());
                }
                if (message.textObject != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
                }
                if (message.multiImageObject != null && message.multiImageObject.imageList != null) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, message.multiImageObject.imageList);
                }
                if (message.superGroupObject != null) {
                    intent.putExtra("superGroup", message.superGroupObject.sgName);
                    intent.putExtra("section", message.superGroupObject.secName);
                    intent.putExtra("extParam", message.superGroupObject.sgExtParam);
                }
                try {
                    activity.startActivityForResult(intent, REQUEST_SHARE);
                } catch (ActivityNotFoundException e) {
                    // the caller checked isWBAppInstalled first
                }
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                int result = data == null ? 1 : data.getIntExtra("_weibo_resp_errcode", 1);
                if (result == 0) {
                    callback.onComplete();
                } else if (result == 1) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(result, "share failed", null));
                }
            }
        };
    }
}
