/*
 * Deferred completion of a login that failed while the SDK still reports a logged-in user: it
 * finishes the connection and traces success.
 */
package im.channel;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

class LoginRetryTask implements Runnable{
    final LoginCallback loginCallback;

    LoginRetryTask(LoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        this.loginCallback.channel.finishConnect(this.loginCallback.callback);
        ImTraceLogger.reportTransferResult(ResultCallBack.StatusCode.SUCCESS);
    }
}
