// Stand-in for the CRN host's activity that shows one CRN page as a picker and reports what the
// user chose (the platform's React Native host, not rebuilt; no JS runs, so a choice arrives only
// through finishWithResult).
package ctrip.android.reactnative.views;

import android.content.Context;
import android.content.Intent;

import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.CRNBaseActivity;

public class ReactFragmentHolderActivity extends CRNBaseActivity {
    private static BusObject.AsyncCallResultListener pendingListener;

    public static void start(Context context, BusObject.AsyncCallResultListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, ReactFragmentHolderActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page's answer: the listener gets it once, then the picker closes. */
    public void finishWithResult(String key, Object... data) {
        BusObject.AsyncCallResultListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.asyncCallResult(key, data);
        }
        finish();
    }
}
