package ctrip.base.ui.sidetoolbox.data;

/**
 * Result of one side toolbox service call, delivered on the UI thread.
 */
public interface CTSideToolBoxCallback<T> {
    void onSuccess(T t);

    void onFail();
}
