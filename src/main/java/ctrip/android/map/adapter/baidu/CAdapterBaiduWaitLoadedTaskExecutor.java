package ctrip.android.map.adapter.baidu;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.map.adapter.task.CAdapterMapWaitTask;

/**
 * Holds the Baidu map work that must wait until the map has loaded, and runs it then.
 */
class CAdapterBaiduWaitLoadedTaskExecutor {
    private final List<CAdapterMapWaitTask> mTasks = new ArrayList<>();

    void registerExecutor(CAdapterMapWaitTask task) {
        if (task != null) {
            mTasks.add(task);
        }
    }

    void execute() {
        List<CAdapterMapWaitTask> tasks = new ArrayList<>(mTasks);
        mTasks.clear();
        for (CAdapterMapWaitTask task : tasks) {
            task.run();
        }
    }
}
