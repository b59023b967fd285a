/*
 * Wraps a callback so it receives only the status and description, with a null body; a null
 * wrapped callback is ignored.
 */
package app.account;

import com.ctrip.implus.lib.callback.ResultCallBack;

class NullResultCallback implements ResultCallBack<Object> {
    final ResultCallBack back;

    NullResultCallback(ResultCallBack callBack) {
        back = callBack;
    }

    @Override
    public void onResult(StatusCode statusCode, Object extra, String desc) {
        if (back != null) {
            back.onResult(statusCode, null, desc);
        }
    }
}
