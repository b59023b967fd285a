package ctrip.business.videoupload.manager;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import videocompress.VideoCompressTask;

/**
 * The queue of video compressions: one runs at a time, the others wait their turn.
 */
class VideoCompressQueue {
    private static final VideoCompressQueue INSTANCE = new VideoCompressQueue();
    private final Queue<VideoCompressTask> waiting = new ArrayDeque<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private VideoCompressTask running;

    static VideoCompressQueue getInstance() {
        return INSTANCE;
    }

    synchronized boolean hasTask(String key) {
        if (running != null && running.getKey().equals(key)) {
            return true;
        }
        for (VideoCompressTask task : waiting) {
            if (task.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops a waiting task, or cancels the running one, under the key; false when none is left to
     * cancel. The running task is cancelled outside the queue's lock, as it takes that lock when
     * it finishes.
     */
    boolean cancel(String key) {
        VideoCompressTask task;
        synchronized (this) {
            if (running == null || !running.getKey().equals(key)) {
                for (Iterator<VideoCompressTask> it = waiting.iterator(); it.hasNext(); ) {
                    if (it.next().getKey().equals(key)) {
                        it.remove();
                        return true;
                    }
                }
                return false;
            }
            task = running;
        }
        return task.cancel();
    }

    synchronized void enqueue(VideoCompressTask task) {
        waiting.add(task);
        startNext();
    }

    private synchronized void startNext() {
        if (running != null || waiting.isEmpty()) {
            return;
        }
        running = waiting.poll();
        final VideoCompressTask task = running;
        task.setOnFinished(new Runnable() {
            @Override
            public void run() {
                synchronized (VideoCompressQueue.this) {
                    running = null;
                }
                startNext();
            }
        });
        worker.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
