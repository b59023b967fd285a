/*
 * Builds two platform alert dialogs that ask the user before something goes out and report the
 * choice through a MultiDialogCallback. Each does nothing when the activity is null. The negative
 * label, and both labels of the network dialog, are looked up through I18nStringResolver for the
 * activity.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FileUtil;

/**
 * Asks before something is sent: what goes to whom (a file with its size), or whether to upload
 * without Wi-Fi.
 */
public class MultiContentDialog {

    /**
     * Filled by the caller. showActionDialog reads receiverName as the title and okText as the
     * positive label, and builds its message from contentType, contentText and fileSize.
     */
    public static class MultiContentModel {
        public boolean isMultiLayout;
        public String contentText;
        public long fileSize;
        public String contentType;
        public String okText;
        public String avatar;
        public String receiverName;
        public boolean isGroupChat;
    }

    /**
     * onProceed runs on the positive button and onCanceled on the negative one. Closing the dialog
     * any other way calls neither.
     */
    public interface MultiDialogCallback {
        void onProceed();

        void onCanceled();
    }

    public static void showActionDialog(Activity activity, MultiContentModel model, MultiDialogCallback callback) {
        if (activity == null) {
            return;
        }
        // fileSize is added only when isMultiLayout is true. Example: contentType "[File]",
        // contentText "a.pdf", isMultiLayout true and fileSize 2048 give "[File] a.pdf (" plus
        // FileUtil's text for 2048 plus ")". With isMultiLayout false the message is just "[File]
        // a.pdf".
        String message = model.contentType + " " + model.contentText
                + (model.isMultiLayout ? " (" + FileUtil.formatFileSize(model.fileSize) + ")" : "");
        new AlertDialog.Builder(activity)
                .setTitle(model.receiverName)
                .setMessage(message)
                .setPositiveButton(model.okText, (dialog, which) -> callback.onProceed())
                .setNegativeButton(I18nStringResolver.getInstance().getI18nString(activity, R.string.key_implus_cancel), (dialog, which) -> callback.onCanceled())
                .show();
    }

    /**
     * The caller supplies the message. Both buttons use localized ok and cancel labels.
     */
    public static void showNetConfirmDialog(Activity activity, String message, MultiDialogCallback callback) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(I18nStringResolver.getInstance().getI18nString(activity, R.string.key_implus_ok), (dialog, which) -> callback.onProceed())
                .setNegativeButton(I18nStringResolver.getInstance().getI18nString(activity, R.string.key_implus_cancel), (dialog, which) -> callback.onCanceled())
                .show();
    }
}
