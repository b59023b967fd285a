/*
 * Shows and hides one progress dialog for the image editor through the shared dialog manager, and
 * keeps the shown fragment in a field so a later dismiss or show can close it. show builds a
 * progress dialog model from the optional config, closes the dialog it showed before, and hands
 * the model to the manager. When the config has a close handler, the dialog is made
 * business-cancelable and its single-button callback calls that handler. An activity that is not a
 * FragmentActivity gets no dialog.
 */
package ctrip.base.ui.imageeditor.styleimpl.loading;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;

public class CLoading implements ILoading {
    /**
     * Fragment from the most recent successful show. dismiss does not clear it.
     */
    private CtripBaseDialogFragmentV2 mLoadingFragment;

    @Override
    public void dismiss() {
        if (mLoadingFragment != null) {
            mLoadingFragment.dismissSelf();
        }
    }

    @Override
    public void show(Activity activity, final LoadingConfig config) {
        // The manager needs a support fragment manager, so any other Activity makes the call a
        // no-op and leaves the previous dialog open.
        if (activity instanceof FragmentActivity) {
            String title = config != null ? config.title : "";
            // The dialog is cancelable only when a close handler exists. A null config gives an
            // empty title and no cancel.
            boolean cancleable = config != null ? (config.onCloseBtnClick != null) : false;
            // The previous dialog is closed first, so this object owns at most one loading dialog
            // at a time.
            dismiss();
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "ImagesEditor");
            builder.setBackable(false).setBussinessCancleable(cancleable).setSpaceable(false);
            // A null or empty title leaves the dialog context text unset.
            if (!TextUtils.isEmpty(title)) {
                builder.setDialogContext(title);
            }
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            mLoadingFragment = CtripDialogManager.showDialogFragment(fragmentActivity.getSupportFragmentManager(), builder.creat(), null, fragmentActivity);
            // The fragment is used as a process dialog here. config cannot be null inside the
            // callback, because cancleable is only true when config and its handler are both
            // non-null.
            if (cancleable) {
                CtripProcessDialogFragmentV2 processDialogFragmentV2 = (CtripProcessDialogFragmentV2) mLoadingFragment;
                processDialogFragmentV2.setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                    @Override
                    public void onSingleBtnClick(String s) {
                        config.onCloseBtnClick.onCloseClick();
                    }
                });
            }
        }
    }
}
