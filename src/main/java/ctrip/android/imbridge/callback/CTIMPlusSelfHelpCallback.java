/*
 * Returns a SUCCESS or FAILED code together with typed data, as getMenuModel does.
 */
package ctrip.android.imbridge.callback;

import ctrip.android.imbridge.model.ErrorCode;

public interface CTIMPlusSelfHelpCallback<T> {

    void onResult(ErrorCode errorCode, T data);
}
