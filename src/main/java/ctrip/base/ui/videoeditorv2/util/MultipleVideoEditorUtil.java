/*
 * Helpers for the editor UI: rendering a view into a bitmap, running work on the main thread, and
 * formatting millisecond durations as clock or text labels.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class MultipleVideoEditorUtil {
    public static Bitmap createBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap b = null;
        try {
            // A view not yet laid out has zero width or height, which makes createBitmap throw;
            // the catch then returns null.
            b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.draw(c);
            if (view.getRotation() != 0) {
                Matrix matrix = new Matrix();
                matrix.preRotate(view.getRotation());
                Bitmap rotateBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                        matrix, true);
                // createBitmap can return its source unchanged, so the original is recycled only
                // when a distinct rotated copy exists.
                if (rotateBitmap != null && b != rotateBitmap) {
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                    b = rotateBitmap;
                }
            }
            return (b == null || b.isRecycled()) ? null : b;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void runOnMainThread(final Runnable runnable) {
        if (ThreadUtils.isMainThread()) {
            // On the main thread the runnable runs at once, before this method returns; otherwise
            // it is posted and runs later.
            runnable.run();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public static String formatTime(long time) {
        if (time <= 0 || time >= Integer.MAX_VALUE) {
            return "00:00";
        }

        // Rounds to whole seconds first: 3723400 gives 3723, shown as 01:02:03, and 59500 rounds
        // to 60, shown as 01:00.
        long totalSeconds = Math.round(time / 1000f);
        long second = totalSeconds % 60;
        long minute = (totalSeconds / 60) % 60;
        long hour = totalSeconds / 3600;
        if (hour > 0) {
            return transNum(hour) + ":" + transNum(minute) + ":" + transNum(second);
        } else {
            return transNum(minute) + ":" + transNum(second);
        }
    }

    public static String formatTimeToMS(long time) {
        if (time <= 0 || time >= Integer.MAX_VALUE) {
            return "00:00";
        }

        long totalSeconds = Math.round(time / 1000f);
        long second = totalSeconds % 60;
        long minute = (totalSeconds / 60) % 60;
        // Hours are folded into minutes, so 3723400 gives 62分钟3秒; a time that rounds to 0 seconds,
        // such as 400, gives an empty string.
        minute += (totalSeconds / 3600) * 60;
        String mStr = "";
        String sStr = "";
        if (minute > 0) {
            mStr = minute + "分钟";
        }
        if (second > 0) {
            sStr = second + "秒";
        }
        return mStr + sStr;
    }

    public static String formatTimeToSecond(long time) {
        if (time <= 0 || time >= Integer.MAX_VALUE) {
            return "0s";
        }

        long minute = time / 60000;
        if (minute > 0) {
            return formatTime(time);
        } else {
            // Under a minute the value is rounded to whole seconds before one decimal is printed,
            // so 12600 gives 13.0s.
            return String.format("%.1f", (float) Math.round(time / 1000f)) + "s";
        }
    }

    private static String transNum(long num) {
        return num < 10 ? "0" + num : "" + num;
    }
}
