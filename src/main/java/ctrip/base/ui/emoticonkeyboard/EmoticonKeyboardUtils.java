/*
 * Static helpers for sizing and touch handling in the emoticon keyboard: dp conversion, scaling of
 * design pixels to the screen, screen and status bar metrics, a double-click guard and
 * rounded-corner clipping. The screen methods read the Application stored by init, so init must
 * run before any of them. getAdapterPx derives a scale factor from getContentWidth over a 750-unit
 * design width and caches it after the first call.
 */
package ctrip.base.ui.emoticonkeyboard;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Point;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

public class EmoticonKeyboardUtils {
    private static Application application;
    /**
     * Computed once and never reset, so a later rotation or screen change does not alter the
     * factor.
     */
    private static Float scaleFactor;

    /**
     * 单位转换
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5, which becomes 28.
        return (int) (0.5f + dpValue * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dpValue) {
        return (int) (0.5f + dpValue * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 适配px
     */
    public static int getAdapterPx(int px) {
        // For example, a content width of 1080 gives a factor of 1.44, so 100 design px becomes
        // 144 and 1 becomes 1, since the result is truncated.
        if (scaleFactor == null)
            scaleFactor = (float) getContentWidth() / 750f;
        return (int) (scaleFactor * px);
    }

    public static Application getApp() {
        return application;
    }

    /**
     * In landscape the two screen sides are swapped, so width is always the portrait width.
     * Screens wider than 1300 are halved if wider than 1700 or if width/height exceeds 0.7. For
     * example, 1600x2560 gives a ratio of 0.625 and keeps 1600, while 1800 returns 900.
     */
    public static int getContentWidth() {
        int width, height;
        if (application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = getScreenHeight();
            height = getScreenWidth();
        } else {
            width = getScreenWidth();
            height = getScreenHeight();
        }
        if (width > 1300) {
            // 宽度超过1700时，内容宽度减半
            if (width > 1700)
                return width / 2;
            // 当宽高不满足一定比例的情况下也进行缩小
            if (width * 1f / height > .7f)
                return width / 2;
        }
        return width;
    }

    public static int getScreenHeight() {
        final WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        final Point point = new Point();
        // getRealSize includes the areas taken by system bars, so these are full display sizes.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static int getScreenWidth() {
        final WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        final Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looks up the platform's own dimen from the system resources instead of the app's
        // resources.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    public static void init(Application application) {
        EmoticonKeyboardUtils.application = application;
    }

    private static long lastClickTime;

    /**
     * A click within 500 ms of the last accepted click is reported as fast, and it does not move
     * lastClickTime, so the window always counts from the last accepted click. A zero or negative
     * gap, such as a clock that moved back, counts as not fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void setViewCorners(View mView, final Float radius) {
        mView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Clipping is switched on inside getOutline so the view's content is cut to the
                // rounded rectangle; the radius is unboxed here, on each outline request.
                view.setClipToOutline(true);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

}
