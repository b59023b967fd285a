package ctrip.base.ui.imageeditor.multipleedit.resources.download;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.ImageCacheController;

/**
 * Fetches the files that stickers and templates need into the image loader's disk cache.
 */
public class ResourcesDownLoadManager {

    public interface OnResourcesDownLoadListener {
        void onDownLoadSuccess(Map<String, String> resourceUrlLocalPathMap);

        void onDownLoadFail();
    }

    /** True when every file is in the disk cache already; an empty or missing set needs nothing. */
    public static boolean checkIsAllDownLoad(Set<ResourceModel> resources) {
        if (resources == null) {
            return true;
        }
        for (ResourceModel resource : resources) {
            if (!CtripImageLoader.getInstance().isInDiskCache(resource.getUrl())) {
                return false;
            }
        }
        return true;
    }

    /** Fetches each file; the listener hears once all arrived (URL to local file), or the first failure. */
    public static void downLoad(Set<ResourceModel> resources, final OnResourcesDownLoadListener listener) {
        final Map<String, String> paths = new HashMap<>();
        if (resources == null || resources.isEmpty()) {
            listener.onDownLoadSuccess(paths);
            return;
        }
        final int count = resources.size();
        final boolean[] failed = {false};
        for (final ResourceModel resource : resources) {
            CtripImageLoader.getInstance().fetchToDiskCache(resource.getUrl(), new ImageCacheController.ImageDownloadListener() {
                @Override
                public void onSuccess(File file) {
                    synchronized (paths) {
                        paths.put(resource.getUrl(), file == null ? null : file.getAbsolutePath());
                        if (paths.size() == count && !failed[0]) {
                            listener.onDownLoadSuccess(paths);
                        }
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    synchronized (paths) {
                        if (!failed[0]) {
                            failed[0] = true;
                            listener.onDownLoadFail();
                        }
                    }
                }
            });
        }
    }
}
