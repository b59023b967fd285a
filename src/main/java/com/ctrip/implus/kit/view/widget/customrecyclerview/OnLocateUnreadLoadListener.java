/*
 * Callback for a zero-distance scroll that ends on a footer.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

public interface OnLocateUnreadLoadListener {
    void onLocateUnreadLoad();
}
