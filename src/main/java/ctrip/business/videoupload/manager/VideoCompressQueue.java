package ctrip.business.videoupload.manager;

import java.util.ArrayDeque;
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
