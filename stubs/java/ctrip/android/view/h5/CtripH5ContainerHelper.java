// Stand-in for the platform Hybrid library's container helper (the platform's Hybrid library, not
// rebuilt): a page asks for dark or light status bar text through navBarStyle.
package ctrip.android.view.h5;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class CtripH5ContainerHelper {
    private static final CtripH5ContainerHelper INSTANCE = new CtripH5ContainerHelper();

    public static CtripH5ContainerHelper getInstance() {
        return INSTANCE;
    }

    public boolean isH5ContainerBlackStatusBarText(String url) {
        return url != null && url.contains("navBarStyle=white");
    }

    public boolean isH5ContainerWhiteStatusBarText(String url) {
        return url != null && url.contains("navBarStyle=dark");
    }

    public void updateH5ContainerStatusBar(String url, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getWindow() != null) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isH5ContainerBlackStatusBarText(url)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
