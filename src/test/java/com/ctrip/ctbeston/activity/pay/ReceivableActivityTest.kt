/*
 * Checks the receipt screen opened by a receipt_page hand-off. An amount and a payment type lead
 * to a QR page whose code matches the unpaid receivable record just created, and the total shown
 * there includes a 0.6% fee. Missing input is refused with the matching prompt and creates no
 * record. A plain amount is still accepted under a decimal-comma locale. openReceipt waits for the
 * payment-type list to fill before any test touches it.
 */
package com.ctrip.ctbeston.activity.pay

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.IdRes2
import app.res.StringResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pay.PayFlow
import java.math.BigDecimal

/** Collect a payment from a customer, from the home shell's receipt page hand-off. */
@RunWith(RobolectricTestRunner::class)
class ReceivableActivityTest {

    /**
     * Launches the screen through the same JSON hand-off the home shell sends and waits until
     * exactly five payment types are listed, so row clicks land on loaded rows.
     */
    private fun openReceipt(): ReceivableActivity {
        val page = PayFlow.launch(ReceivableActivity::class.java,
            PayFlow.handOff("""{"page":"receipt_page","isNew":true}"""))
        val list = page.findViewById<RecyclerView>(IdRes2.receivables_list)
        PayFlow.waitFor("payment types") { list.adapter!!.itemCount == 5 }
        return page
    }

    private fun amountInput(page: ReceivableActivity) =
        page.findViewById<View>(IdRes2.amount_item).findViewById<EditText>(IdRes2.input)

    @Test
    fun aScanCodeReceivableShowsTheQRCodeOfTheRecordItCreated() {
        val pay = PayFlow.start()
        val page = openReceipt()
        amountInput(page).setText("200")
        // Row 0 is the first listed payment type; the amount is set first so the confirm click
        // sees both.
        PayFlow.clickRow(page.findViewById(IdRes2.receivables_list), 0)
        page.findViewById<View>(IdRes2.confirm).performClick()

        // The QR page is built from the intent the confirm started, so it gets the receivable's
        // extras.
        val qrPage = PayFlow.launch(QRCodeReceivableActivity::class.java, shadowOf(page).nextStartedActivity)
        val qrCode = qrPage.findViewById<ImageView>(IdRes2.qrcode)
        // The code image appears asynchronously, so the test waits before comparing it with the
        // record.
        PayFlow.waitFor("QR code") { PayFlow.hasQRCode(qrCode) }

        val record = pay.lastRecord()
        assertEquals(record.qrContent, PayFlow.qrText(qrCode))
        // compareTo ignores scale, so 200 matches a stored 200.00, where equals would not.
        assertEquals(0, BigDecimal("200").compareTo(record.amount))
        assertEquals("receivable", record.kind)
        assertEquals("unpaid", record.status)
        // 0.6% of 200 is added for the customer to pay.
        assertEquals("¥201.20", qrPage.findViewById<TextView>(IdRes2.receivable_amount).text.toString())
    }

    @Test
    fun anEmptyOrZeroAmountOrNoPaymentTypeIsRefused() {
        val pay = PayFlow.start()
        val page = openReceipt()
        val confirm = page.findViewById<View>(IdRes2.confirm)
        val amountHint = page.getString(StringResources.pay_amount_hint)

        // With the amount still empty, confirm shows the amount hint; 0.00 below gets the same
        // hint, so zero counts as no amount.
        PayFlow.refused(amountHint) { confirm.performClick() }
        amountInput(page).setText("0.00")
        PayFlow.refused(amountHint) { confirm.performClick() }
        amountInput(page).setText("80")
        // A valid amount with no type chosen gets the type prompt instead.
        PayFlow.refused(page.getString(StringResources.receivable_type_notify)) { confirm.performClick() }
        // None of the three refusals starts a page or creates a record.
        assertNull(shadowOf(page).nextStartedActivity)
        assertEquals(0, pay.records().size)
    }

    @Test
    fun aPlainAmountIsConfirmedUnderADecimalCommaLocale() = PayFlow.underDecimalComma {
        PayFlow.start()
        val page = openReceipt()
        amountInput(page).setText("200")
        PayFlow.clickRow(page.findViewById(IdRes2.receivables_list), 0)
        page.findViewById<View>(IdRes2.confirm).performClick()
        assertEquals(QRCodeReceivableActivity::class.java.name, shadowOf(page).nextStartedActivity?.component?.className)
    }
}
