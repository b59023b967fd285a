package ctrip.android.map.adapter.task;

/**
 * Work that waits until the map instance can take it.
 */
public interface CAdapterMapWaitTask {
    void run();
}
