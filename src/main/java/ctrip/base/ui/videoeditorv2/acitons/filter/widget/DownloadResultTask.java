package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.text.TextUtils;

import ctrip.android.basecupui.toast.ToastUtil;

class DownloadResultTask implements Runnable {

    final DownloadResultCallback callback;
    final String filePath;

    DownloadResultTask(DownloadResultCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Only the pick still pending is settled: a later pick has replaced or cleared the loading
        // name, so an earlier download's result neither stops its spinner nor is applied.
        boolean pending = TextUtils.equals(callback.model.getFilterName(), SelectFilterAdapter.getCurrentLoadingFilterName(callback.adapter));
        // The pending name is cleared whatever the outcome, so the spinner stops even if the
        // dialog has closed.
        if (pending) SelectFilterAdapter.setCurrentLoadingFilterName(callback.adapter, null);
        if (pending && SelectFilterAdapter.getFilterItemSelectedListener(callback.adapter) != null && SelectFilterAdapter.getFilterItemSelectedListener(callback.adapter).isDialogShowing()) {
            // An empty or null path means the download failed. While the dialog is hidden, neither
            // success nor failure is reported.
            if (!TextUtils.isEmpty(filePath)) {
                if (SelectFilterAdapter.getFilterItemSelectedListener(callback.adapter) != null) {
                    SelectFilterAdapter.getFilterItemSelectedListener(callback.adapter).onFilterItemSelected(callback.position, callback.model, filePath);
                }
            } else {
                ToastUtil.show("下载失败了");
            }
        }

        // Always rebinds, so the loading and download-button states are refreshed.
        callback.adapter.notifyDataSetChanged();
    }
}
