// Stand-in for androidx.metrics:metrics-performance (JankStats; not served by Maven Central): a frame with the
// window's FrameMetrics behind it (API 24+).
package androidx.metrics.performance;

import android.view.FrameMetrics;

public class FrameDataApi24 extends FrameData {
    private final FrameMetrics rawFrameMetrics;
    private final long frameDurationCpuNanos;

    public FrameDataApi24(long frameStartNanos, long frameDurationUiNanos, long frameDurationCpuNanos,
                          boolean isJank, FrameMetrics rawFrameMetrics) {
        super(frameStartNanos, frameDurationUiNanos, isJank);
        this.frameDurationCpuNanos = frameDurationCpuNanos;
        this.rawFrameMetrics = rawFrameMetrics;
    }

    public long getFrameDurationCpuNanos() {
        return frameDurationCpuNanos;
    }

    public FrameMetrics getRawFrameMetrics() {
        return rawFrameMetrics;
    }
}
