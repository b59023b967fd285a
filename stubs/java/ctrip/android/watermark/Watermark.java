// Stand-in for the platform's page watermark (the platform's library, not rebuilt): in test
// environments a page may carry a marker of its class and URL; release pages carry none.
package ctrip.android.watermark;

import android.app.Activity;

public class Watermark {
    public enum PageType { NATIVE, H5PAGE, CRN }

    public void addWatermark(Activity activity, PageType pageType, String pageClass, String url) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().getDecorView().setContentDescription(pageType + ":" + pageClass);
    }
}
