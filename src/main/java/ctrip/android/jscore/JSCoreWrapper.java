/*
 * Loads the native JavaScriptCore libraries once, when the class is loaded, and declares native
 * calls that create a JS context, evaluate a script in it and release it. The public isJsSoLoaded
 * flag is set only if loading gets past the ctripjsc step. If the bundled ctripjsc cannot be
 * loaded, injectSOLib tries an x86 copy from the web app work directory. fireContextSend passes
 * two strings to the callback held by JSCExcuteManager, if one is set, and logs them.
 */
package ctrip.android.jscore;

import android.util.Log;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;

public class JSCoreWrapper {


    public static boolean isJsSoLoaded = false;
    private static boolean isHold = false;

    static {
        try {
            // Any failure in these loads skips setting the flag and ends in the
            // UnsatisfiedLinkError handler below.
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("icu_common");
            System.loadLibrary("jsc");
            try {
                System.loadLibrary("ctripjsc");
            } catch (Throwable exception) {
                exception.printStackTrace();
                injectSOLib();
                // The error is rethrown unless the device is x86 and the fallback file exists, so
                // on other CPUs a failed ctripjsc load leaves isJsSoLoaded false.
                if (!DeviceUtil.isX86CPU(FoundationContextHolder.context)
                        || !new File(PackageUtil.webappWorkDir.getPath() + "/so_x86_reactnative/libctripjsc.so").exists()) {
                    throw new UnsatisfiedLinkError("ctripjsc not loaded: " + exception);
                }
            }
            isJsSoLoaded = true;

        } catch (UnsatisfiedLinkError e) {
            Log.e("JSCoreWrapper", e.getMessage());
        } catch (Exception e) {
            if (isHold) {
                fireContextSend("", "");
            }
            Log.e("JSCoreWrapper", e.getMessage());
        }

    }

    public static void injectSOLib() {
        boolean isX86 = DeviceUtil.isX86CPU(FoundationContextHolder.context);
        if (isX86) {
            String soPath = PackageUtil.webappWorkDir.getPath() + "/so_x86_reactnative/libctripjsc.so";
            File sofile = new File(soPath);
            // A missing file is skipped silently here, and the static block's own existence check
            // reports the failure.
            if (sofile.exists())
                System.load(soPath);
        }
    }

    public void testJSC() {

        long ctx = createTrainJSC();
        // A zero handle means no context was created, so nothing is evaluated or released.
        if (ctx != 0) {
            String ret = evalScript(ctx, "function factorial() { __ContextSend(\"arg1\",\"arg2\");\n return \"Train Test\"; }\nfactorial();");
            Log.e("ReactNative", ret + "");
            // Each context from createTrainJSC is released here after use, which pairs every
            // create with a release.
            releaseJSC(ctx);
        }
    }


    public native long createTrainJSC();

    public native String evalScript(long ctx, String script);

    public native void releaseJSC(long ctx);

    private static void fireContextSend(String arg1, String arg2) {
        InjectFunctionCallBack caller = JSCExcuteManager.getInstance().getInjectFunctionCallBack();
        // With no callback registered, the arguments are only logged.
        if (caller != null) {
            caller.callBack(new String[]{arg1, arg2});
        }
        LogUtil.e("JSCoreWrapper", "arg1:" + arg1 + ";arg2:" + arg2);
    }


}
