// Stand-in for the travel platform's base-business library: CommonUtil's toast and small
// helpers.
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.util.UUID;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CommonUtil {

    /** Shows a short toast on the main thread; empty text shows nothing. */
    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = FoundationContextHolder.getContext();
                if (context != null) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** A toast for testers: shown only in a test environment or with debug logging on. */
    public static void showDebugToast(LogUtil.DebugLogProvider provider) {
        if (provider != null && (Env.isTestEnv() || LogUtil.toastLgEnable())) {
            showToast(provider.getLogStr());
        }
    }

    /** Decodes a "data:image/...;base64,...." URL (or bare Base64) into a bitmap. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            int comma = base64.indexOf(',');
            String data = base64.startsWith("data:") && comma > 0 ? base64.substring(comma + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            LogUtil.e("CommonUtil", "base64ToBitmap failed", e);
            return null;
        }
    }

    public static String getRequestUUID() {
        return UUID.randomUUID().toString();
    }
}
