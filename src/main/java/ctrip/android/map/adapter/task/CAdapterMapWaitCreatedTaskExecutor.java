/*
 * Collects tasks to run later. execute runs them in registration order, then clears the list. Null
 * tasks are dropped when registered and skipped again at run time. An exception stops the pass and
 * leaves the list uncleared.
 */
package ctrip.android.map.adapter.task;

import java.util.ArrayList;
import java.util.List;

public class CAdapterMapWaitCreatedTaskExecutor {


    private final List<CAdapterMapWaitTask> mTasks = new ArrayList<>();

    public void execute(){
        try {
            for (CAdapterMapWaitTask cAdapterMapWaitTask : mTasks) {
                if (cAdapterMapWaitTask != null) {
                    cAdapterMapWaitTask.run();
                }
            }
            mTasks.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerExecutor(CAdapterMapWaitTask cAdapterMapWaitTask){
        if(cAdapterMapWaitTask != null){
            mTasks.add(cAdapterMapWaitTask);
        }
    }
}
