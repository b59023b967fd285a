package ctrip.base.ui.base.observe;

import androidx.lifecycle.Observer;

/**
 * What a PureObservable does with a new value when nothing else was set: hands it to its
 * observers.
 */
class DefaultServiceImpl<T> implements Observer<T> {
    private final PureObservable<T> observable;

    DefaultServiceImpl(PureObservable<T> observable) {
        this.observable = observable;
    }

    @Override
    public void onChanged(T value) {
        observable.dispatchValue(value);
    }
}
