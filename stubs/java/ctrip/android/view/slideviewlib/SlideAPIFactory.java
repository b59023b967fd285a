// Stand-in for the platform's slider captcha SDK (ctrip.android.view.slideviewlib): no captcha is
// shown; once device information is set, every check succeeds with a fresh token and request id.
package ctrip.android.view.slideviewlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import ctrip.android.view.slideviewlib.util.SlideUtil;

public class SlideAPIFactory {

    public static ISlideCheckAPI createSlideAPI(Activity activity, String appId, String businessSite) {
        return new StandInSlideCheck(appId, businessSite);
    }

    public static ISlideCheckAPI createSlideAPI(Activity activity, String appId, String businessSite, String version) {
        return new StandInSlideCheck(appId, businessSite);
    }

    private static class StandInSlideCheck implements ISlideCheckAPI {
        private final String appId;
        private final String businessSite;
        private CheckLoginConfig.IDeviceInfoConfigSource deviceInfo;

        StandInSlideCheck(String appId, String businessSite) {
            this.appId = appId;
            this.businessSite = businessSite;
        }

        @Override
        public void setDeviceInfo(CheckLoginConfig.IDeviceInfoConfigSource deviceInfoConfigSource) {
            deviceInfo = deviceInfoConfigSource;
        }

        @Override
        public boolean isSetDeviceConfig() {
            return deviceInfo != null;
        }

        private String token() {
            return "slide-" + businessSite + "-" + UUID.randomUUID();
        }

        private static void dismiss(DialogFragment loadingDialog) {
            if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
        }

        @Override
        public void sendRequest(final SlideUtil.CheckLoginListener listener, final DialogFragment loadingDialog, boolean isTestEnv) {
            new Handler(Looper.getMainLooper()).post(() -> {
                dismiss(loadingDialog);
                if (listener != null) {
                    listener.onSuccess(token(), UUID.randomUUID().toString());
                }
            });
        }

        @Override
        public void sendRequest(final SlideUtil.CheckResultListener listener, final DialogFragment loadingDialog, boolean isTestEnv) {
            new Handler(Looper.getMainLooper()).post(() -> {
                dismiss(loadingDialog);
                if (listener != null) {
                    JSONObject extensions = new JSONObject();
                    extensions.put("rid", UUID.randomUUID().toString());
                    listener.onResult(0, token(), extensions);
                }
            });
        }
    }
}
