/*
 * Lets a caller start an activity for a result with a callback instead of handling the result code
 * itself. startActivityForResult stores the callback and the caller's own request code in a
 * process-wide registry and launches with a newly generated code. The host activity must pass its
 * onActivityResult arguments to ActivityStarter.onActivityResult, which finds the matching
 * callback, calls it with the caller's code and then removes it. Results whose code was never
 * registered are left to the host.
 */
package ctrip.business.pic.support;

import android.content.Intent;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Random;

public class ActivityStarter {
    private ActivityStarter() {
    }

    private static final String TAG = "ActivityStarter";

    /**
     * Returns true only when the code was issued by register. The callback receives the caller's
     * code from the stored pair, not the generated one. The entry is removed only after the
     * callback returns, so if the callback throws, the entry stays registered.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        RequestCodeRegistry registry = RequestCodeRegistry.getInstance();
        if (registry.isRegistered(requestCode)) {
            Pair<OnActivityResultCallback, Integer> pair = registry.getCallback(requestCode);
            pair.first.onActivityResult(pair.second, resultCode, data);
            registry.unregister(requestCode);
            return true;
        }
        return false;
    }

    /**
     * Uses 0 as the caller's request code, so the callback sees 0 as its requestType.
     */
    public static void startActivityForResult(FragmentActivity context, Intent intent, OnActivityResultCallback callback) {
        startActivityForResult(context, intent, 0, callback);
    }

    public static void startActivityForResult(FragmentActivity context, Intent intent, int requestCode, OnActivityResultCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null");
        }
        // The code passed to the activity is always a generated one; the caller's requestCode
        // travels only inside the registry pair.
        context.startActivityForResult(intent, RequestCodeRegistry.getInstance().register(callback, requestCode));
    }

    @SuppressWarnings("deprecation")
    static class RequestCodeRegistry {

        private SparseArray<Pair<OnActivityResultCallback, Integer>> callbacks = new SparseArray<Pair<OnActivityResultCallback, Integer>>();

        private static RequestCodeRegistry instance = null;

        private RequestCodeRegistry() {

        }

        synchronized static RequestCodeRegistry getInstance() {
            if (instance == null) {
                instance = new RequestCodeRegistry();
            }
            return instance;
        }

        boolean isRegistered(int requestCode) {
            return callbacks.indexOfKey(requestCode) >= 0;
        }

        /**
         * The first try is drawn from 0..99999, and later tries from the whole int range. Each
         * draw is checked by isAvailableCode until one passes. For example, a first draw of 50000
         * is above 32767, so another draw follows.
         */
        Integer generateRequestCode() {
            Random random = new Random();
            int i = random.nextInt(100000);
            while (!isAvailableCode(i)) {
                i = random.nextInt();
            }
            return i;
        }

        Pair<OnActivityResultCallback, Integer> getCallback(int requestCode) {
            return callbacks.get(requestCode);
        }

        /**
         * Accepts only codes from 1 to 32767 that are not already in use. Zero, negatives and
         * larger values are all rejected.
         */
        boolean isAvailableCode(int requestCode) {
            if (requestCode <= 0) {
                return false;
            }

            if (requestCode > 0x00007fff) {
                return false;
            }

            if (isRegistered(requestCode)) {
                return false;
            }

            return true;
        }

        /**
         * Synchronized, so two registrations cannot pick the same free code between the check and
         * the put.
         */
        synchronized int register(OnActivityResultCallback callback, int requestCode) {
            int generatedCode = generateRequestCode();
            callbacks.put(generatedCode, new Pair<OnActivityResultCallback, Integer>(callback, requestCode));
            // More than two pending entries usually means results were never forwarded to
            // onActivityResult. The warning is logged, and also shown as a toast in the test
            // environment.
            if (callbacks.size() > 2) {
                LogUtil.e(TAG, String.format("ActivityStarter has %d callbacks, make sure it's not leaking.", callbacks.size()));
                if (Env.isTestEnv()) {
                    Toast.makeText(FoundationContextHolder.getContext()
                            , String.format("ActivityStarter has %d callbacks, make sure it's not leaking.", callbacks.size())
                            , Toast.LENGTH_LONG).show();
                }
            }
            return generatedCode;
        }

        void unregister(int requestCode) {
            callbacks.remove(requestCode);
        }
    }

    public interface OnActivityResultCallback {
        void onActivityResult(int requestType, int resultCode, Intent data);
    }
}
