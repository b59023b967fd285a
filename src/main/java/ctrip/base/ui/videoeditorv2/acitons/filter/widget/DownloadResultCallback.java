/*
 * Carries the adapter, row position and model of one filter download, so that when the download
 * manager reports back, a DownloadResultTask can settle that pick on the UI thread; an empty
 * filePath is how a failed download reaches the task.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadManager;
import ctrip.foundation.util.threadUtils.ThreadUtils;

class DownloadResultCallback implements CTVideoEditorFileDownLoadManager.OnFileDownLoadListener<SelectFilterItemModel> {

    final SelectFilterAdapter adapter;
    final int position;
    final SelectFilterItemModel model;

    DownloadResultCallback(SelectFilterAdapter adapter, int position, SelectFilterItemModel model) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
    }

    @Override
    public void onResult(SelectFilterItemModel itemModel, String filePath) {
        ThreadUtils.runOnUiThread(new DownloadResultTask(this, filePath));
    }
}
