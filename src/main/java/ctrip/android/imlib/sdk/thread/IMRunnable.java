/*
 * A Runnable base whose run records the executing thread so stop can interrupt it later;
 * subclasses must call super.run() first.
 */
package ctrip.android.imlib.sdk.thread;

import androidx.annotation.CallSuper;

public class IMRunnable implements Runnable {

    private Thread mThread;

    @CallSuper
    @Override
    public void run() {
        mThread = Thread.currentThread();
    }

    /**
     * Mark interrupted to stop task
     */
    public void stop() {
        if (mThread != null && !mThread.isInterrupted())
            mThread.interrupt();
    }
}
