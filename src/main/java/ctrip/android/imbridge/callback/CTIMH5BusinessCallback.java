/*
 * Declares no methods; a bare type that other code can name.
 */
package ctrip.android.imbridge.callback;

public interface CTIMH5BusinessCallback {
}
