/*
 * Checks the top-up screen opened by a pay_1_page hand-off. The first type with an amount of 200
 * creates an unpaid record with a 1.20 fee and a QR page showing 201.20. That picture can be saved
 * into a TDS folder on mounted external storage. Empty, zero and typeless input is refused without
 * a record, and a plain amount passes under a decimal-comma locale. A type supplied without fee
 * configuration reaches the remittance page with a fee of 0.
 */
package com.ctrip.ctbeston.activity.recharge

import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.IdRes2
import com.ctrip.ctbeston.model.recharge.RechargeType
import app.res.StringResources
import res.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import pay.PayFlow
import java.io.File
import java.math.BigDecimal

/** Top up the wallet, from the home shell's pay_1_page hand-off. */
@RunWith(RobolectricTestRunner::class)
class ReChargeActivityTest {

    /**
     * Launches through the hand-off JSON and waits for five recharge types; the list id comes from
     * R rather than IdRes2.
     */
    private fun openRecharge(): ReChargeActivity {
        val page = PayFlow.launch(ReChargeActivity::class.java, PayFlow.handOff("""{"page":"pay_1_page"}"""))
        val list = page.findViewById<RecyclerView>(R.id.recharge_type_list)
        PayFlow.waitFor("recharge types") { list.adapter!!.itemCount == 5 }
        return page
    }

    private fun amountInput(page: ReChargeActivity) =
        page.findViewById<View>(IdRes2.amount_item).findViewById<EditText>(IdRes2.input)

    @Test
    fun aWeChatTopUpShowsTheQRCodeOfTheRecordItCreatedAndSavesIt() {
        val pay = PayFlow.start()
        val page = openRecharge()
        amountInput(page).setText("200")
        PayFlow.clickRow(page.findViewById(R.id.recharge_type_list), 0)
        page.findViewById<View>(IdRes2.confirm).performClick()

        val qrPage = PayFlow.launch(QRCodeRechargeActivity::class.java, shadowOf(page).nextStartedActivity)
        val qrCode = qrPage.findViewById<ImageView>(IdRes2.qrcode)
        PayFlow.waitFor("QR code") { PayFlow.hasQRCode(qrCode) }

        val record = pay.lastRecord()
        assertEquals(record.qrContent, PayFlow.qrText(qrCode))
        assertEquals(0, BigDecimal("200").compareTo(record.amount))
        // 1.20 is 0.6% of 200; it is stored as the record's fee and added to give the 201.20 shown
        // below.
        assertEquals(0, BigDecimal("1.20").compareTo(record.fee))
        assertEquals("unpaid", record.status)
        assertEquals("¥201.20", qrPage.findViewById<TextView>(IdRes2.recharge_amount).text.toString())

        // Saving is checked with external storage mounted, and PayFlow.refused is used here only
        // to await the save-success toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        PayFlow.refused(qrPage.getString(StringResources.save_success)) {
            qrPage.findViewById<View>(IdRes2.save_picture).performClick()
        }
        // listFiles gives null if the TDS folder does not exist, which fails on !!, and single
        // fails unless exactly one picture was saved.
        val saved = File(Environment.getExternalStorageDirectory(), "TDS").listFiles()!!
        assertTrue(saved.single().name.startsWith("recharge_"))
    }

    @Test
    fun anEmptyOrZeroAmountOrNoRechargeTypeIsRefused() {
        val pay = PayFlow.start()
        val page = openRecharge()
        val confirm = page.findViewById<View>(IdRes2.confirm)
        val amountHint = page.getString(StringResources.recharge_amount_hint)

        PayFlow.refused(amountHint) { confirm.performClick() }
        // 0.0 is refused with the same hint as an empty field.
        amountInput(page).setText("0.0")
        PayFlow.refused(amountHint) { confirm.performClick() }
        amountInput(page).setText("50")
        PayFlow.refused(page.getString(StringResources.receivable_type_notify)) { confirm.performClick() }
        // No page starts and nothing is recorded after any of the refusals.
        assertNull(shadowOf(page).nextStartedActivity)
        assertEquals(0, pay.records().size)
    }

    @Test
    fun aPlainAmountIsConfirmedUnderADecimalCommaLocale() = PayFlow.underDecimalComma {
        PayFlow.start()
        val page = openRecharge()
        amountInput(page).setText("200")
        PayFlow.clickRow(page.findViewById(R.id.recharge_type_list), 0)
        page.findViewById<View>(IdRes2.confirm).performClick()
        assertEquals(QRCodeRechargeActivity::class.java.name, shadowOf(page).nextStartedActivity?.component?.className)
    }

    @Test
    fun aTypeWithoutFeeConfigSendsNoFeeAfterAWeChatConfirm() {
        PayFlow.start()
        val page = openRecharge()
        amountInput(page).setText("200")
        PayFlow.clickRow(page.findViewById(R.id.recharge_type_list), 0)
        page.findViewById<View>(IdRes2.confirm).performClick()
        // The -1.0 default tells a missing extra apart from a fee of 0; the first type's fee here
        // is 1.2.
        assertEquals(1.2, shadowOf(page).nextStartedActivity.getDoubleExtra("recharge_fee", -1.0), 1e-9)

        // a remittance type listed without its fee configuration
        page.onGetRechargeType(arrayListOf(RechargeType().apply { payType = 12 }), true)
        // After the call above the list holds one RechargeType with payType 12 and no fee
        // settings, so row 0 is now that type.
        PayFlow.clickRow(page.findViewById(R.id.recharge_type_list), 0)
        page.findViewById<View>(IdRes2.confirm).performClick()
        val remit = shadowOf(page).nextStartedActivity
        assertEquals(RemittanceActivity::class.java.name, remit.component?.className)
        // Without fee configuration the fee extra is present but 0, not the 1.2 of the earlier
        // confirm.
        assertEquals(0.0, remit.getDoubleExtra("recharge_fee", -1.0), 1e-9)
    }
}
