// Stand-in for the Tencent video SDK's editor constants and value types: preview parameters,
// pasters, rectangles, errors and the result of generating a video.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {
    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;

    public static class TXPreviewParam {
        public int renderMode;
        public FrameLayout videoView;
    }

    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static class TXPaster {
        public Bitmap pasterImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }

    public static class TXPreviewError {
        public int errorCode;
        public String errorMsg;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
