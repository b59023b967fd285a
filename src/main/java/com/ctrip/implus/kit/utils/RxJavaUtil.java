/*
 * Runs a piece of work on a background thread through ThreadUtils and posts the outcome back with
 * ThreadUtils.runOnUiThread. OnRxAndroidListener supplies both halves: doInBackground produces a
 * value, then exactly one of onFinish or onError is called on the UI thread.
 */
package com.ctrip.implus.kit.utils;

import com.ctrip.implus.lib.utils.ThreadUtils;

/**
 * Runs a piece of work off the main thread and hands its result, or what it threw, back on the
 * main thread.
 */
public class RxJavaUtil {

    public interface OnRxAndroidListener<T> {
        T doInBackground() throws Throwable;

        void onFinish(T result);

        void onError(Throwable e);
    }

    /**
     * The try only covers doInBackground and posting the result; onFinish runs later on the UI
     * thread, outside the catch, so anything it throws does not reach onError.
     */
    public static <T> void run(final OnRxAndroidListener<T> listener) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catching Throwable means errors as well as checked and runtime exceptions go
                    // to onError rather than ending the background thread.
                    final T result = listener.doInBackground();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(result);
                        }
                    });
                } catch (final Throwable e) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }
}
