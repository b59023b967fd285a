package ctrip.business.pic.picupload;

import android.app.Activity;
import android.app.AlertDialog;

import ctrip.android.basebusiness.utils.CommonUtil;

/**
 * The album picker's upload progress: "n/total" while the photos go up (state 1), then success
 * (state 2) or failure (state 3), each told to the picker through CloseUpload; its cancel button
 * closes the upload.
 */
public class UploadDialog {

    public interface CloseUpload {
        void onDialogSuccess();

        void onDialogFailed();

        void onCloseDialog();
    }

    private CloseUpload mCloseUpload;
    private AlertDialog dialog;
    private int total;

    public void setmCloseUpload(CloseUpload closeUpload) {
        mCloseUpload = closeUpload;
    }

    public void showUploadDialog(Activity activity, int state, int total) {
        this.total = total;
        dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("正在上传 0/" + total)
                .setNegativeButton("取消", (d, which) -> mCloseUpload.onCloseDialog())
                .show();
    }

    public void setDialogState(int state, int count) {
        if (state == 1) {
            dialog.setMessage("正在上传 " + count + "/" + total);
        } else if (state == 2) {
            hideDialog();
            mCloseUpload.onDialogSuccess();
        } else if (state == 3) {
            hideDialog();
            CommonUtil.showToast("上传失败，请重试");
            mCloseUpload.onDialogFailed();
        }
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
