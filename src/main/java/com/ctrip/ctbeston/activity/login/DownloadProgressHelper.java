/*
 * Builds a centered download progress view, keeps it in a static field and, when asked to show it,
 * opens a customer-type dialog fragment on the given activity. Progress setters can be called from
 * any thread: they post to the UI thread and update whichever view the latest showDownloadProgress
 * call created. Until showDownloadProgress has run once, the field is null and every update is
 * dropped.
 */
package com.ctrip.ctbeston.activity.login;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.common.CtripDownLoadProcessView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import app.res.IdRes2;

public class DownloadProgressHelper {

    /**
     * Holds the isShowView flag from the latest showDownloadProgress call and starts as true.
     */
    private static boolean downloadVisible = true;
    /**
     * Replaced on every showDownloadProgress call, whether the view is shown or not, so progress
     * updates reach only the newest view.
     */
    public static CtripDownLoadProcessView downloadProcessView;

    /**
     * Builds a CUSTOMER dialog model under the given tag, with the back key and outside taps
     * allowed to close it according to isBack and isSpace. It then shows the model as a fragment
     * on the activity's support fragment manager.
     */
    private static void showCustomerDialog(boolean isBack, boolean isSpace, String tag, FragmentActivity activity) {
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag)
                .setBackable(isBack)
                .setSpaceable(isSpace)
                .creat();
        CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), model, null, activity);
    }

    public static void showDownloadProgress(boolean isShowView, boolean isInHomeBackground, FragmentActivity activity) {
        downloadVisible = isShowView;
        if (isShowView) {
            // The view is created from the foundation's current activity. The activity argument is
            // used only to host the dialog.
            downloadProcessView = new CtripDownLoadProcessView(FoundationContextHolder.getCurrentActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            downloadProcessView.setLayoutParams(layoutParams);
            // The inflated view must contain tvCancelUpdate; without it the listener call below
            // throws a NullPointerException.
            TextView cancelTextView = (TextView) downloadProcessView.findViewById(IdRes2.tvCancelUpdate);
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Inside the home background the dialog can be closed neither by the back key nor by
            // an outside tap. Elsewhere both close it, and both cases use the same tag.
            if (isInHomeBackground) {
                showCustomerDialog(false, false, "TAG_DOWNLOAD_FOR_HOME", activity);
            } else {
                showCustomerDialog(true, true, "TAG_DOWNLOAD_FOR_HOME", activity);
            }
        } else {
            // When the view is not to be shown, a fresh view is still created and stored but not
            // put in a dialog, so later progress calls update that view.
            downloadProcessView = new CtripDownLoadProcessView(FoundationContextHolder.getCurrentActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            downloadProcessView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the bytes downloaded so far as a percentage on the current progress view, if any.
     */
    public static void setCurrentDownloadSize(final int downloadSize, final int totalSize) {
        // The null and totalSize checks run when the posted task executes, not at call time, so a
        // total of zero or below never reaches the view.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadProcessView != null && totalSize > 0) {
                    downloadProcessView.setCurrentDownloadSize(downloadSize, totalSize);
                }
            }
        });
    }

    /**
     * Moves the progress bar of the current progress view, if any.
     */
    public static void setProgressBar(final int downloadSize, final int totalSize) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadProcessView != null && totalSize > 0) {
                    downloadProcessView.setProgressBar(downloadSize, totalSize);
                }
            }
        });
    }
}
