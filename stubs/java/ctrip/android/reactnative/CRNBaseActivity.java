// Stand-in for the CRN host's page container: the activity that runs one CRN page, named by the
// "CRNURL" extra (the platform's React Native host, not rebuilt; no JS runs here).
package ctrip.android.reactnative;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
import ctrip.android.basebusiness.activity.CtripBaseActivity;

import com.facebook.react.bridge.Callback;

public class CRNBaseActivity extends CtripBaseActivity implements ActivityIdentifyInterface {
    public static final String INTENT_COMPONENT_NAME = "CRNURL";

    private CRNURL crnURL;
    private Callback openURLCallback;
    private IPermissionResultListener permissionResultListener;
    private String loadingTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent() == null ? null : getIntent().getStringExtra(INTENT_COMPONENT_NAME);
        crnURL = url == null ? null : new CRNURL(url);
    }

    public CRNURL getCRNURL() {
        return crnURL;
    }

    public void setOpenURLCallback(Callback callback) {
        this.openURLCallback = callback;
    }

    public Callback getOpenURLCallback() {
        return openURLCallback;
    }

    public void setPermissionResultListener(IPermissionResultListener listener) {
        this.permissionResultListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionResultListener != null) {
            permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void showLoading(String tips, boolean needOffset, boolean needBack, float extOffset) {
        loadingTips = tips == null ? "" : tips;
    }

    public void hideLoading() {
        loadingTips = null;
    }

    public boolean isLoadingShown() {
        return loadingTips != null;
    }
}
