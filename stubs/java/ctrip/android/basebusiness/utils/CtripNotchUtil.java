// Stand-in for the platform base-business notch check: reads the window's display cutout (the
// platform's library, not rebuilt).
package ctrip.android.basebusiness.utils;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class CtripNotchUtil {

    public interface NotchScreenCheckListener {
        void onNotchScreenNotExist();

        void onNotchScreenCheckResult(NotchScreenCheckResult result);

        void onNotchScreenCheckException(NotchScreenCheckException e);
    }

    public static class NotchScreenCheckResult {
        private final int safeInsetTop;

        NotchScreenCheckResult(int safeInsetTop) {
            this.safeInsetTop = safeInsetTop;
        }

        public int getSafeInsetTop() {
            return safeInsetTop;
        }
    }

    public static class NotchScreenCheckException extends Exception {
        NotchScreenCheckException(Throwable cause) {
            super(cause);
        }
    }

    /** Answers once the window's insets are known: the cutout's top inset, or that there is none. */
    public static void checkNotchScreen(final Activity activity, final NotchScreenCheckListener listener) {
        final android.view.View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout == null) {
                        listener.onNotchScreenNotExist();
                    } else {
                        listener.onNotchScreenCheckResult(new NotchScreenCheckResult(cutout.getSafeInsetTop()));
                    }
                } catch (Throwable e) {
                    listener.onNotchScreenCheckException(new NotchScreenCheckException(e));
                }
            }
        });
    }
}
