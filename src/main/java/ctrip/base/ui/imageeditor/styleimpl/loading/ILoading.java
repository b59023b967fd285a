package ctrip.base.ui.imageeditor.styleimpl.loading;

import android.app.Activity;

/**
 * The image editor's loading dialog, which an app may supply in its own style.
 */
public interface ILoading {
    void dismiss();

    void show(Activity activity, LoadingConfig config);
}
