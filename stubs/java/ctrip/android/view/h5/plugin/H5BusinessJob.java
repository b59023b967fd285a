// Stand-in for the platform Hybrid library's business-job contract: a business line runs a job a
// page asks for and reports the result (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5.plugin;

import android.app.Activity;

import org.json.JSONObject;

public abstract class H5BusinessJob {
    public enum eBusinessResultCode {
        RESULT_SUCCESS, RESULT_FAILED, RESULT_UNSUPPORTED
    }

    public interface BusinessResultListener {
        void businessResult(eBusinessResultCode resultCode, JSONObject result, String errorInfo);
    }

    public abstract void doBusinessJob(Activity activity, String businessCode, JSONObject params, BusinessResultListener listener);
}
