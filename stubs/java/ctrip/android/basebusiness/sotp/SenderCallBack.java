// Stand-in for the travel platform's SOTP library: hears the outcome of each request of a
// SenderTask; returning false stops the task before its next request.
package ctrip.android.basebusiness.sotp;

public interface SenderCallBack {
    boolean senderSuccess(SenderTask senderTask, int index);

    boolean senderFail(SenderTask senderTask, int index);
}
