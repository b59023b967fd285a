/*
 * This turns a DialogModel into a dialog fragment chosen by the model's type and adds that
 * fragment to a FragmentManager. The builder is placed in the fragment's arguments bundle. The
 * builder's click listeners and any callbacks from a DialogCallBackContainer are assigned directly
 * to fields on the fragment instance. The fragment is returned even when adding it failed, and
 * null is returned when no fragment could be made.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 对话框工具类
 */

public class DialogManager {

    /**
     * This request code is passed to setTargetFragment whenever a target fragment is given.
     */
    public static final int DIALOG_REQUEST_CODE = 8193;

    /**
     * This returns null for a null model, a null dialog context, or a type with no matching
     * fragment. The builder is stored under the key BaseDialogFragment for the fragment classes'
     * getInstance.
     */
    private static BaseDialogFragment createDialogFragmentByModel(DialogModel dialogModel) {
        if (dialogModel == null) return null;

        Bundle bundle = new Bundle();
        bundle.putSerializable("BaseDialogFragment", dialogModel.dialogModelBuilder);
        DialogType dialogType = dialogModel.getDialogType();
        if (dialogModel.getDialogContext() == null) return null;

        // SINGLE, EXCUTE, CUSTOMER and PROGRESS each map to one fragment class, and any other type
        // yields null.
        if (dialogType == DialogType.SINGLE)
            return SingleInfoDialogFragment.getInstance(bundle);
        else if (dialogType == DialogType.EXCUTE)
            return HandleInfoDialogFragment.getInstance(bundle);
        else if (dialogType == DialogType.CUSTOMER)
            return CustomerDialogFragment.getInstance(bundle);
        else if (dialogType == DialogType.PROGRESS)
            return ProgressDialogFragment.getInstance(bundle);
        else
            return null;
    }

    /**
     * 弹出对话框
     *
     * @param fragmentManager  dialog显示需要关联的FragmentManager
     * @param dialogModel      DialogModel
     */
    public static BaseDialogFragment showDialogFragment(FragmentManager fragmentManager, DialogModel dialogModel, Fragment compatibilityAct, FragmentActivity fragmentActivity) {
        // This overload rejects a null manager up front and then delegates with no callback
        // container.
        if (fragmentManager == null)
            throw new NullPointerException("FragmentManager can not be null!");

        return showDialogFragment(fragmentManager, dialogModel, null, compatibilityAct, fragmentActivity);
    }

    /**
     * 弹出对话框
     *
     * @param fragmentManager  dialog显示需要关联的FragmentManager
     * @param dialogModel      DialogModel
     */
    public static BaseDialogFragment showDialogFragment(FragmentManager fragmentManager, DialogModel dialogModel, DialogCallBackContainer callBackContainer, Fragment compatibilityAct, FragmentActivity fragmentActivity) {
        BaseDialogFragment dialogFragment = createDialogFragmentByModel(dialogModel);

        if (dialogFragment != null) {
            // The builder's listeners are transient, so they are left out of its serialized form.
            // Copying them here keeps them on this fragment instance. compatibilityListener is
            // read from the builder, not from DialogModel.
            dialogFragment.compatibilityListener = dialogModel.dialogModelBuilder.compatibilityListener;
            dialogFragment.compatibilityNegativeListener = dialogModel.getCompatibilityNegativeListener();
            dialogFragment.compatibilityPositiveListener = dialogModel.getCompatibilityPositiveListener();

            // Without a container, the fragment's callback fields keep whatever values they
            // already had.
            if (callBackContainer != null) {
                dialogFragment.singleClickCallBack = callBackContainer.singleClickCallBack;
                dialogFragment.positiveClickCallBack = callBackContainer.positiveClickCallBack;
                dialogFragment.negativeClickCallBack = callBackContainer.negativeClickCallBack;
                dialogFragment.dismissCallBack = callBackContainer.dismissCallBack;
                dialogFragment.onStopCallBack = callBackContainer.onStopCallBack;
                dialogFragment.onCancelCallBack = callBackContainer.onCancelCallBack;
            }
        }

        if (dialogFragment != null) {
            try {
                if (compatibilityAct != null) {
                    dialogFragment.setTargetFragment(compatibilityAct, DIALOG_REQUEST_CODE);
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialogFragment, dialogModel.getTag());
                // commitAllowingStateLoss lets the add go through after the host has saved its
                // state, at the cost of the dialog possibly being lost on restore. Any
                // IllegalStateException still raised is printed, and the unshown fragment is
                // returned.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return dialogFragment;
    }
}
