/*
 * Carries a show flag, false until set, and a callback with no arguments; CTSideToolBox hands a
 * callback of this type to the dialog on React Native pages.
 */
package ctrip.base.ui.sidetoolbox.model;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTSideToolBoxShareModel {

    private boolean mShow;
    private Callback mCallback;

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        this.mShow = show;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        void onResult();
    }
}
