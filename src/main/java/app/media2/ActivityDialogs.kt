package app.media2

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel
import ctrip.android.ctlogin.uilib.dialog.CtripDialogManager
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType

fun CtripBaseActivity.removeFragment(tag: String) {
    CtripFragmentExchangeController.removeFragment(supportFragmentManager, tag)
}

/**
 * Back press, outside taps and business cancel are all disabled. The dialog stays until it is
 * removed by the same tag.
 */
fun CtripBaseActivity.showProgressDialog(dialogContent: String, tag: String) {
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
