/*
 * Each load method wraps a new task in a Runnable and hands it to AlbumExecutor's worker, then
 * returns at once. That worker is a single-thread executor, so the queries run one at a time in
 * the order they were submitted. For example, a loadMedia call for page 2 waits behind a loadAlbum
 * that is still running.
 */
package ctrip.business.pic.album.core;

import android.content.Context;

import ctrip.business.pic.album.task.AlbumTask;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.album.task.IImageTaskCallback;
import ctrip.business.pic.album.task.IVideoTaskCallback;
import ctrip.business.pic.album.task.ImageTask;
import ctrip.business.pic.album.task.VideoTask;

/**
 * Starts the album, image and video queries of the picker on the album worker thread.
 */
public class AlbumManager {
    private static final AlbumManager INSTANCE = new AlbumManager();

    public static AlbumManager getInstance() {
        return INSTANCE;
    }

    public void loadAlbum(final AlbumConfig config, final Context context, final boolean isShowVideoOnly, final IAlbumTaskCallback callback) {
        AlbumExecutor.getInstance().runWorker(new Runnable() {
            @Override
            public void run() {
                // A new AlbumTask is built on every call, so tasks do not share per-call state.
                new AlbumTask().start(config, context, isShowVideoOnly, callback);
            }
        });
    }

    public void loadMedia(final AlbumConfig config, final Context context, final int page, final int albumId, final IImageTaskCallback callback) {
        AlbumExecutor.getInstance().runWorker(new Runnable() {
            @Override
            public void run() {
                // page and albumId are passed to ImageTask unchanged; loadVideo passes them to
                // VideoTask the same way.
                new ImageTask().start(config, context, page, albumId, callback);
            }
        });
    }

    public void loadVideo(final AlbumConfig config, final Context context, final int page, final int albumId, final IVideoTaskCallback callback) {
        AlbumExecutor.getInstance().runWorker(new Runnable() {
            @Override
            public void run() {
                new VideoTask().start(config, context, page, albumId, callback);
            }
        });
    }
}
