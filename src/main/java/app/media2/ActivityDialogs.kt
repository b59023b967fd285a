/*
 * Extension functions on CtripBaseActivity show a progress dialog and remove a fragment by tag,
 * both through the activity's supportFragmentManager. The ActivityDialogs object forwards to them
 * for callers that pass the activity explicitly. The same tag string is what callers hand to both
 * calls.
 */
package app.media2

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType

fun CtripBaseActivity.removeFragment(tag: String) {
    CtripFragmentExchangeController.removeFragment(supportFragmentManager, tag)
}

fun CtripBaseActivity.showProgressDialog(dialogContent: String, tag: String) {
    // setBackable, setSpaceable and setBussinessCancleable are all set false, so nothing in this
    // builder lets the user dismiss the dialog. The dialogContent text goes in through
    // setDialogContext, and this activity is the last argument.
    CtripDialogManager.showDialogFragment(
            supportFragmentManager,
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag)
                    .setBackable(false)
                    .setSpaceable(false)
                    .setDialogContext(dialogContent)
                    .setBussinessCancleable(false)
                    .creat(),
            null,
            this
    )
}

/**
 * The same two dialogs for callers that name the activity: ActivityDialogs.showProgressDialog(this, text, tag).
 */
object ActivityDialogs {
    fun showProgressDialog(activity: CtripBaseActivity, dialogContent: String, tag: String) {
        activity.showProgressDialog(dialogContent, tag)
    }

    fun removeFragment(activity: CtripBaseActivity, tag: String) {
        activity.removeFragment(tag)
    }
}
