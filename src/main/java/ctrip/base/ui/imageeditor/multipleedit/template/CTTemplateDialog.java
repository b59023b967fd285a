/*
 * Builds a full-width dialog at the bottom of the screen that hosts a CTTemplateWidget and relays
 * its events. create wires the dialog's show and dismiss events and the widget's selection to an
 * optional TemplateDialogListener, and the widget's own dismiss request closes the dialog. The
 * listener field is read when each event fires, so setDialogListener may be called after create.
 * show, dismiss and cancel swallow any exception from the framework.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;

public class CTTemplateDialog extends Dialog {
    public CTTemplateWidget mTemplateWidget;
    public TemplateDialogListener mDialogListener;

    public static CTTemplateDialog create(final CTMultipleImagesEditActivity activity, CTTemplateDataHandle.TemplateMetaData templateMetaData) {
        final CTTemplateDialog dialog = new CTTemplateDialog(activity, R.style.CTImageEditDialogStyle);

        CTTemplateWidget widget = new CTTemplateWidget(activity, activity);
        widget.setTemplateListData(templateMetaData);
        dialog.mTemplateWidget = widget;
        // The -1 and -2 values are MATCH_PARENT and WRAP_CONTENT: full width and content height.
        dialog.setContentView(widget, new ViewGroup.LayoutParams(-1, -2));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.mDialogListener != null) {
                    dialog.mDialogListener.onDialogDismiss();
                }
            }
        });
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (dialog.mDialogListener != null) {
                    dialog.mDialogListener.onDialogShow();
                }
            }
        });

        widget.setOnTemplateWidgetEventListener(new CTTemplateWidget.TemplateWidgetEventListener() {
            @Override
            public void onTemplateSelected(CTTemplateWrapModel selectedModel) {
                if (dialog.mDialogListener != null) {
                    // A selection from the widget is always reported with canceled set to false.
                    dialog.mDialogListener.onItemSelected(selectedModel, false);
                }
            }

            @Override
            public void onDismiss() {
                // Closing here also fires the dismiss listener set above, so onDialogDismiss
                // follows.
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // Bottom gravity together with the MATCH_PARENT width makes the dialog a bottom sheet
        // across the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleImagesEditDialogAnimationFast);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public CTTemplateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Any exception from showing is swallowed, so the dialog may silently not appear and
     * onDialogShow will then not fire.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            // do nothing
        }
    }

    public void setDialogListener(TemplateDialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    public CTTemplateWidget getTemplateItemView() {
        return mTemplateWidget;
    }

    public interface TemplateDialogListener {
        /**
         * canceled says whether the choice was abandoned; create only ever passes false.
         */
        void onItemSelected(CTTemplateWrapModel selectedItemData, boolean canceled);

        void onDialogShow();

        void onDialogDismiss();
    }
}
