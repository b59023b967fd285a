/*
 * Queues tasks until execute runs them in registration order and then empties the queue. If a task
 * throws, the remaining tasks are skipped and the list is not cleared.
 */
package ctrip.android.map.adapter.task;

import java.util.ArrayList;
import java.util.List;

public class CAdapterMapRenderCompleteTaskExecutor {

    private List<CAdapterMapWaitTask> mTasks = new ArrayList<>();

    public void execute() {
        try {
            for (CAdapterMapWaitTask task : mTasks) {
                task.run();
            }
            mTasks.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void registerExecutor(CAdapterMapWaitTask task) {
        mTasks.add(task);
    }

}
