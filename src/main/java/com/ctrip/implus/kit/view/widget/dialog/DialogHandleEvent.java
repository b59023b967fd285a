package com.ctrip.implus.kit.view.widget.dialog;

/**
 * A kit dialog's button or state callback.
 */
public interface DialogHandleEvent {

    void callBack();
}
