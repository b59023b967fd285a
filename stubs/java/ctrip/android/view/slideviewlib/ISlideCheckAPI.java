// Stand-in for the platform's slider captcha SDK (ctrip.android.view.slideviewlib): the check
// always passes at once, handing back a locally made token.
package ctrip.android.view.slideviewlib;

import androidx.fragment.app.DialogFragment;

import ctrip.android.view.slideviewlib.util.SlideUtil;

public interface ISlideCheckAPI {

    void setDeviceInfo(CheckLoginConfig.IDeviceInfoConfigSource deviceInfoConfigSource);

    boolean isSetDeviceConfig();

    void sendRequest(SlideUtil.CheckLoginListener listener, DialogFragment loadingDialog, boolean isTestEnv);

    void sendRequest(SlideUtil.CheckResultListener listener, DialogFragment loadingDialog, boolean isTestEnv);
}
