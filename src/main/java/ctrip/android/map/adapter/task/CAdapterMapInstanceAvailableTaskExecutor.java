package ctrip.android.map.adapter.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the map tasks that arrive before the map instance exists and runs them, in order, once it
 * does.
 */
public class CAdapterMapInstanceAvailableTaskExecutor {
    private final List<CAdapterMapWaitTask> mTasks = new ArrayList<>();

    public void execute() {
        List<CAdapterMapWaitTask> tasks = new ArrayList<>(mTasks);
        mTasks.clear();
        for (CAdapterMapWaitTask task : tasks) {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void registerExecutor(CAdapterMapWaitTask task) {
        if (task != null) {
            mTasks.add(task);
        }
    }
}
