package com.ctrip.implus.kit.view.widget.dialog;

/**
 * The kinds of kit dialog: one button, two buttons (execute), a custom view, and a progress spinner.
 */
public enum DialogType {
    SINGLE,
    EXCUTE,
    CUSTOMER,
    PROGRESS
}
