/*
 * Carries a finished CompressAndSaveTask to the UI thread and reports success with the task's
 * activity, callback and original path, plus the compressed or fallback path.
 */
package ctrip.business.pic.album.camera;

class ResultDispatcher implements Runnable {
    final CompressAndSaveTask compressAndSaveTask;
    final String resultPath;
    ResultDispatcher(CompressAndSaveTask manager_, final String  _resultPath) {
        compressAndSaveTask = manager_;
        resultPath = _resultPath;
    }
    @Override
    public void run() {
        SystemCameraHoldActivity.notifySuccess(
                compressAndSaveTask.activity,
                compressAndSaveTask.callback,
                compressAndSaveTask.originalPath,
                resultPath);
    }
}
