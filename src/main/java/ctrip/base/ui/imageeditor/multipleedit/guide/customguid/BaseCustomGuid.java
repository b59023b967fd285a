package ctrip.base.ui.imageeditor.multipleedit.guide.customguid;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A caller's own guide over the editor, named by class in the editor's config; it is told where
 * the bottom tabs stand whenever the layout changes.
 */
public abstract class BaseCustomGuid {
    protected final Activity activity;

    public BaseCustomGuid(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSizeChanged(FrameLayout container, CustomGuidViewInfo viewInfo);
}
