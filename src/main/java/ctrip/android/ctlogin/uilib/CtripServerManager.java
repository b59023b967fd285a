/*
 * Attaches a progress dialog to a SOTP task that asks for a cover, then registers a server
 * interface on the task's model so that success, failure or cancellation dismisses it.
 * getTargetNow must run before the task ends, since the dismiss depends on the model's later
 * callbacks. A task without a cover or without an activity gets no dialog and no listener.
 */
package ctrip.android.ctlogin.uilib;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;

/**
 * Waits on a SOTP task for a screen: with a cover, a progress dialog (under the task's token, with
 * the model's process text) stays up until the task ends; the model's server interfaces hear the end.
 */
public class CtripServerManager {

    public static void getTargetNow(CtripBussinessExchangeModel model, Fragment fragment, FragmentActivity activity) {
        // Nothing is shown without a model, a cover request or an activity whose fragment manager
        // can host the dialog.
        if (model == null || !model.isbShowCover() || activity == null) {
            return;
        }
        // The task token keys the dialog, and the cancel flag governs both the back key and
        // business cancel; a tap outside never closes it.
        CtripDialogExchangeModel dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, model.getToken())
                .setBackable(model.isbIsCancleable())
                .setSpaceable(false)
                .setBussinessCancleable(model.isbIsCancleable())
                .setDialogContext(model.getProcessText())
                .creat();
        final CtripBaseDialogFragmentV2 cover = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), dialogModel, fragment, activity);
        // All three endings close the same dialog, so the dialog stays up unless one of them
        // fires.
        model.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isSOTP) {
                dismiss(cover);
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isSOTP) {
                dismiss(cover);
            }

            @Override
            public void bussinessCancel(String token, ResponseModel responseModel) {
                dismiss(cover);
            }
        });
    }

    private static void dismiss(CtripBaseDialogFragmentV2 cover) {
        if (cover != null) {
            // Allowing state loss keeps a task that ends after the activity saved its state from
            // throwing on dismiss.
            cover.dismissAllowingStateLoss();
        }
    }
}
