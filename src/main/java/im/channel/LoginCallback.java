/*
 * Receives the SDK login result for connect and settles the channel state. Success finishes the
 * connection. A FAILED code while the SDK still reports a logged-in user schedules LoginRetryTask,
 * which finishes the connection later without a new login. Any other outcome sets DISCONNECTED and
 * reports FAILED.
 */
package im.channel;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.sdkenum.ConnectionStatus;
import com.ctrip.implus.lib.utils.ThreadUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.login.IMLoginService;

/**
 * Completes connect. With a null callback no outcome is handled and connectionStatus stays
 * CONNECTING.
 */
class LoginCallback implements IMResultCallBack {
    final CtripIMChannel channel;
    final ResultCallBack callback;

    LoginCallback(CtripIMChannel channel, ResultCallBack callback){
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object o, Exception e) {
        if(this.callback != null){
            if(errorCode == ErrorCode.SUCCESS){
                this.channel.finishConnect(this.callback);
                ImTraceLogger.reportTransferResult(ResultCallBack.StatusCode.SUCCESS);
            }else if(errorCode == ErrorCode.FAILED && IMSDK.getService(IMLoginService.class).isLogined()){
                // The task runs on a background thread after a delay of 2000, and connectionStatus
                // stays CONNECTING until then.
                ThreadUtils.runOnBackgroundThread(new LoginRetryTask(this), 2000L);
            }else {
                channel.connectionStatus = ConnectionStatus.DISCONNECTED;
                // A null exception gives an empty error message.
                this.callback.onResult(ResultCallBack.StatusCode.FAILED, null, e != null ? e.getMessage() : "");
                ImTraceLogger.reportTransferResult(ResultCallBack.StatusCode.FAILED);
            }
        }
    }
}
