// Stand-in for the platform's slider captcha SDK (ctrip.android.view.slideviewlib): the listeners
// a check reports to.
package ctrip.android.view.slideviewlib.util;

import com.alibaba.fastjson.JSONObject;

public class SlideUtil {

    public interface CheckLoginListener {
        void onSuccess(String token, String rid);

        void onFail(String message);

        void onCancel();
    }

    public interface CheckResultListener {
        void onResult(int code, String token, JSONObject extensions);
    }
}
