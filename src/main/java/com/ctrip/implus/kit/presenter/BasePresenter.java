/*
 * Base class for presenters that holds one view reference, set by attachView and cleared by
 * detachView, so subclass code that runs later has to check the view for null. Each lifecycle hook
 * only writes a debug log line, and subclasses override the hooks they need.
 */
package com.ctrip.implus.kit.presenter;

import android.common.lib.logcat.L;

import app.im.CiteSupportable;

/**
 * <p> MVP架构中Presenter的基类 </p>
 */

public abstract class BasePresenter<V extends CiteSupportable> {

    /**
     * Null before attachView and after detachView, and subclass callbacks read it directly.
     */
    protected V view;

    public void attachView(V mView) {
        this.view = mView;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public void onCreate() {
        L.d("enter onCreate method");
    }

    public void onStart() {
        L.d("enter onStart method");

    }

    public void onResume() {
        L.d("enter onResume method");
    }

    public void onPause() {
        L.d("enter onPause method");
    }

    public void onStop() {
        L.d("enter onStop method");
    }

    public void onDestroy() {
        L.d("enter onDestroy method");
    }

    public void onCreateView() {
        L.d("enter onCreateView method");
    }

    public void onDestroyView() {
        L.d("enter onDestroyView method");
    }

    public void onHiddenChanged(boolean hidden) {
        L.d("enter onHiddenChanged method; hidden = " + hidden);
    }
}
