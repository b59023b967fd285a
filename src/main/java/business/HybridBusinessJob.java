package business;

import android.app.Activity;

import com.ctrip.ctbeston.webview.H5ActionUtils;

import org.json.JSONObject;

import ctrip.android.view.h5.plugin.H5BusinessJob;

/**
 * The tour business line's job for pages ("tour/hybridBusinessJob"): the page's parameters name
 * the native page to open, as goToNativePage does, e.g. {"page":"receipt_page","isNew":true}.
 */
public class HybridBusinessJob extends H5BusinessJob {
    @Override
    public void doBusinessJob(Activity activity, String businessCode, JSONObject params, BusinessResultListener listener) {
        if (activity == null || params == null || params.optString("page").isEmpty()) {
            if (listener != null) {
                listener.businessResult(eBusinessResultCode.RESULT_FAILED, new JSONObject(), "(-203) page is required");
            }
            return;
        }
        H5ActionUtils.openNativePage(activity, params.toString());
        if (listener != null) {
            listener.businessResult(eBusinessResultCode.RESULT_SUCCESS, new JSONObject(), null);
        }
    }
}
