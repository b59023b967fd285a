// Stand-in for androidx.metrics:metrics-performance (JankStats; not served by Maven Central): hears the window's
// frame metrics and hands each frame, while tracking is on, to the listener on the executor.
package androidx.metrics.performance;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.FrameMetrics;
import android.view.Window;

import java.util.concurrent.Executor;

/**
 * this stub, the frame budget and the jank rule differ from the real JankStats, as the notes below
 * say.
 */
public class JankStats {
    public interface OnFrameListener {
        void onFrame(FrameData frameData);
    }

    private final OnFrameListener listener;
    private volatile boolean trackingEnabled = true;

    private JankStats(Window window, final Executor executor, OnFrameListener listener) {
        this.listener = listener;
        window.addOnFrameMetricsAvailableListener(new Window.OnFrameMetricsAvailableListener() {
            @Override
            public void onFrameMetricsAvailable(Window w, FrameMetrics metrics, int dropCount) {
                if (!trackingEnabled) {
                    return;
                }
                final FrameData frameData = toFrameData(new FrameMetrics(metrics));
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        JankStats.this.listener.onFrame(frameData);
                    }
                });
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public static JankStats createAndTrack(Window window, Executor executor, OnFrameListener listener) {
        return new JankStats(window, executor, listener);
    }

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    private static FrameData toFrameData(FrameMetrics metrics) {
        long start = metrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP);
        long ui = metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION) + metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION)
                + metrics.getMetric(FrameMetrics.ANIMATION_DURATION) + metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION)
                + metrics.getMetric(FrameMetrics.DRAW_DURATION) + metrics.getMetric(FrameMetrics.SYNC_DURATION);
        long cpu = ui + metrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION) + metrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION);
        // Before API 31 a fixed 60 Hz budget is used, not the display's refresh interval.
        long deadline = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? metrics.getMetric(FrameMetrics.DEADLINE) : 16_666_667L;
        long overrun = metrics.getMetric(FrameMetrics.TOTAL_DURATION) - deadline;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Jank means any overrun here; the real JankStats needs the duration to pass the
            // expected time times jankHeuristicMultiplier, 2 by default.
            return new FrameDataApi31(start, ui, cpu, overrun, overrun > 0, metrics);
        }
        return new FrameDataApi24(start, ui, cpu, overrun > 0, metrics);
    }
}
