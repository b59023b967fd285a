package ctrip.base.ui.emoticonkeyboard.kpswitch;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import ctrip.base.ui.emoticonkeyboard.kpswitch.core.KPSwitchConfig;

/**
 * Switches between the soft keyboard and the emoticon panel below the input: the panel takes the
 * keyboard's place, so the input does not jump.
 */
public class KPSwitchFrameLayout extends FrameLayout {
    private Window window;
    private View focusView;
    private boolean showKeyboard;

    public KPSwitchFrameLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /** The view that gets the keyboard (the input). */
    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public boolean isShowPanel() {
        return getVisibility() == VISIBLE;
    }

    public void showKeyboard() {
        hidePanel();
        if (focusView != null) {
            focusView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            showKeyboard = imm != null && imm.showSoftInput(focusView, 0);
        }
    }

    public void hideKeyboard() {
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
        showKeyboard = false;
    }

    /** The panel takes the keyboard's height where one was measured. */
    public void showPanel() {
        hideKeyboard();
        if (KPSwitchConfig.getKeyboardHeight() > 0) {
            getLayoutParams().height = KPSwitchConfig.getKeyboardHeight();
        }
        setVisibility(VISIBLE);
    }

    public void hidePanel() {
        setVisibility(GONE);
    }

    public void hidePanelAndKeyboard() {
        hidePanel();
        hideKeyboard();
    }
}
