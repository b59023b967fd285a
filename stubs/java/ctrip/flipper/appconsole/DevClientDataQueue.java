// Stand-in for the platform's Flipper dev-client library: a list of the newest entries, which
// drops the oldest past its size.
package ctrip.flipper.appconsole;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class DevClientDataQueue<T> extends CopyOnWriteArrayList<T> {
    private final int maxSize;

    public DevClientDataQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public synchronized boolean add(T t) {
        super.add(t);
        while (size() > maxSize) {
            remove(0);
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        for (T item : items) {
            add(item);
        }
        return !items.isEmpty();
    }
}
