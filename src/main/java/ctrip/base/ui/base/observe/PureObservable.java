/*
 * Holds a single value and pushes each new value to a list of androidx Observer callbacks, with an
 * optional sticky replay of the current value to observers as they are added. setValue does not
 * notify observers directly: it hands the value to a service observer, by default a
 * DefaultServiceImpl built around this object, and dispatchValue is the method that stores the
 * value and loops over the observers. While that loop runs, the isIterating flag defers observer
 * additions, removals and setValue calls into pending runnables. These are replayed once the loop
 * ends, so the list is never changed while it is being iterated.
 */
package ctrip.base.ui.base.observe;

import androidx.annotation.MainThread;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class PureObservable<T> {
    /**
     * Sentinel that separates a value that was never set from one explicitly set to null; getValue
     * returns null in both cases, so use isValueNotSet to tell them apart.
     */
    static final Object NOT_SET = new Object();
    private List<Observer<T>> observers = new ArrayList<>();
    /**
     * Created lazily and filled in call order with observer changes requested during a dispatch.
     */
    private List<Runnable> waitingRunnable;
    /**
     * Holds only one pending setValue, so if setValue is called twice during the same dispatch,
     * the later value replaces the earlier one.
     */
    private Runnable setValueRunnable;

    private Observer<T> serviceImpl;


    private Object value = NOT_SET;
    private boolean isIterating = false;

    private boolean isSkicky = true;

    public PureObservable() {
    }

    public PureObservable(T value) {
        this.value = value;
    }

    private void addWaittingRunnalbe(Runnable runnable) {
        if (waitingRunnable == null) {
            waitingRunnable = new ArrayList<>();
        }
        waitingRunnable.add(runnable);
    }

    /**
     * The observer is added before the replay, and duplicates are not filtered, so adding the same
     * observer twice makes it receive each dispatch twice.
     */
    private void performObserve(Observer<T> observer, boolean isSticky) {
        observers.add(observer);
        if (isSticky && value != NOT_SET) {
            observer.onChanged((T) value);
        }
    }

    /**
     * The default service observer is created on the first call, and only if none was set before;
     * anything it throws goes to onExceptionHappen together with the value.
     */
    private void performSetValue(T value) {
        try {
            if (serviceImpl == null) {
                serviceImpl = new DefaultServiceImpl<>(this);
            }
            serviceImpl.onChanged(value);
        } catch (Throwable e) {
            onExceptionHappen(e, value);
        }
    }

    /**
     * The pending list is detached before it runs, so a runnable that starts a new dispatch queues
     * into a fresh list. Observer changes run before the pending setValue, so an observer added
     * during a dispatch also gets the newer value. For example, if observer A calls
     * removeObserver(A) and then setValue(5) inside onChanged, A is removed first and then 5 is
     * passed on.
     */
    private void runWaittingRunnable() {
        if (waitingRunnable != null) {
            List<Runnable> runnablesClone = waitingRunnable;
            waitingRunnable = null;

            for (Runnable r : runnablesClone) {
                r.run();
            }
        }
        if (setValueRunnable != null) {
            Runnable r = setValueRunnable;
            setValueRunnable = null;
            if (r != null) {
                r.run();
            }
        }
    }

    /**
     * If an observer throws, the loop stops and the remaining observers miss this value, although
     * the value is already stored. isIterating is still cleared afterwards. If a pending runnable
     * throws, any list queued during the replay is dropped.
     */
    public void dispatchValue(T data) {
        try {
            isIterating = true;
            value = data;
            for (Observer<T> observer : observers) {
                observer.onChanged(data);
            }
        } catch (Throwable e) {
            onExceptionHappen(e, data);
        }
        isIterating = false;
        try {
            runWaittingRunnable();
        } catch (Throwable e) {
            waitingRunnable = null;
            onExceptionHappen(e, data);
        }
    }

    public T getValue() {
        return value != NOT_SET ? (T) value : null;
    }

    public boolean isSkicky() {
        return isSkicky;
    }

    public boolean isValueNotSet() {
        return value == NOT_SET;
    }

    @MainThread
    public void observe(Observer<T> observer) {
        observe(observer, isSkicky);
    }

    /**
     * Does nothing here; subclasses override it to learn about failures in observers, in the
     * service observer or in deferred runnables.
     */
    public void onExceptionHappen(Throwable e, T data) {
    }

    /**
     * During a dispatch the clear is deferred, so observers later in the current loop still
     * receive this value.
     */
    public void removeAllObserver() {
        if (isIterating) {
            addWaittingRunnalbe(new Runnable() {
                @Override
                public void run() {
                    observers.clear();
                }
            });
        } else {
            observers.clear();
        }
    }

    @MainThread
    public void removeObserver(Observer<T> observer) {
        if (isIterating) {
            addWaittingRunnalbe(new Runnable() {
                @Override
                public void run() {
                    observers.remove(observer);
                }
            });
        } else {
            observers.remove(observer);
        }
    }

    /**
     * Replaces the default service observer and, if a value is already set, passes it to the new
     * one straight away.
     */
    public void setServiceImpl(Observer<T> serviceImpl) {
        this.serviceImpl = serviceImpl;
        if (value != NOT_SET) {
            serviceImpl.onChanged((T) value);
        }
    }

    public void setSkicky(boolean skicky) {
        isSkicky = skicky;
    }

    /**
     * When no dispatch is running, the value passes through the service observer at once.
     */
    @MainThread
    public void setValue(T value) {
        if (isIterating) {
            setValueRunnable = new Runnable() {
                @Override
                public void run() {
                    performSetValue(value);
                }
            };
        } else {
            performSetValue(value);
        }
    }

    @MainThread
    public void observe(Observer<T> observer, boolean isSticky) {
        if (isIterating) {
            addWaittingRunnalbe(new Runnable() {
                @Override
                public void run() {
                    performObserve(observer, isSticky);
                }
            });
        } else {
            performObserve(observer, isSticky);
        }
    }
}
