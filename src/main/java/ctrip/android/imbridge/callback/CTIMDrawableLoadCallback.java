/*
 * Declares no methods; CTIMImageDisplayHelper.displayImage takes it as callback.
 */
package ctrip.android.imbridge.callback;

public interface CTIMDrawableLoadCallback {
}
