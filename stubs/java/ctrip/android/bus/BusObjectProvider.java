// Stand-in for the travel platform's bus library: where BusManager finds and registers the
// endpoints; the app supplies it (bus.BusObjectRegistry).
package ctrip.android.bus;

import android.content.Context;

public interface BusObjectProvider {
    void asyncFindBusObject(Context context, String host, BusManager.AsyncBusObjectCallback callback);

    void asyncFindBusObject(Context context, String host, boolean allowCreateIfNotExist, BusManager.AsyncBusObjectCallback callback);

    BusObject findBusObject(String host);

    boolean register(BusObject busObject);
}
