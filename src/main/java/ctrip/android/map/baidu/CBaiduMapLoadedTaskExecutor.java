/*
 * Queues Runnables and, on execute, runs them in registration order, then empties the queue so
 * each registered task runs once.
 */
package ctrip.android.map.baidu;

import java.util.ArrayList;
import java.util.List;

class CBaiduMapLoadedTaskExecutor {

    private List<Runnable> mTasks = new ArrayList<>();

    public void registerExecutor(Runnable runnable) {
        mTasks.add(runnable);
    }

    public void clearAllTask() {
        mTasks.clear();
    }

    public void execute() {
        for (Runnable runnable : mTasks) {
            runnable.run();
        }
        clearAllTask();
    }
}
