package ctrip.android.basebusiness.accessible;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context of a page whose font scale the accessibility manager has set.
 */
public class AccessibleContextWrapper extends ContextWrapper {
    public AccessibleContextWrapper(Context base) {
        super(base);
    }
}
