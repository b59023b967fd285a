package ctrip.base.ui.emoticonkeyboard.input;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import ctrip.base.ui.emoticonkeyboard.kpswitch.KPSwitchFrameLayout;
import ctrip.base.ui.emoticonkeyboard.kpswitch.core.KPSwitchConfig;

/**
 * The input dialog's root: when the window shrinks for the keyboard, it notes the keyboard's
 * height for the panel; back closes an open panel before the dialog.
 */
class InputPannelContainerLayout extends LinearLayout {
    private final Dialog dialog;
    private KPSwitchFrameLayout kpsContainer;

    InputPannelContainerLayout(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    void bindKPSContainer(KPSwitchFrameLayout kpsContainer) {
        this.kpsContainer = kpsContainer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh > 0 && h < oldh) {
            KPSwitchConfig.setKeyboardHeight(oldh - h);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && kpsContainer != null && kpsContainer.isShowPanel()) {
            kpsContainer.hidePanel();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
