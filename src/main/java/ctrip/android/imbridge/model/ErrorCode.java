/*
 * Two outcomes, SUCCESS and FAILED, carried by CTIMPlusSelfHelpCallback.onResult.
 */
package ctrip.android.imbridge.model;

public enum ErrorCode {
    SUCCESS,
    FAILED
}
