/*
 * Checks the order cashier opened by a pay_2_page hand-off that carries an order's id, token and
 * payment reference from PayServices. Choosing scan payment adds a fee to the total and leads to a
 * QR page that matches the unpaid cashier record. If the network stops before the QR page asks for
 * its code, that page shows the failure toast and closes. Balance payment is preselected when it
 * covers the order and opens a six-box command dialog that refuses short and wrong input and never
 * records a payment.
 */
package com.ctrip.ctbeston.activity.recharge

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.IdRes2
import app.res.StringResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pay.PayFlow
import standin.services.PayServices

/** Pay an order at the cashier, from the home shell's pay_2_page hand-off. */
@RunWith(RobolectricTestRunner::class)
class OrderCashierActivityTest {

    /**
     * The hand-off JSON takes orderId, token and payReferenceNo from the PayServices order and
     * fixes the amount at 300, matching every order opened below; the wait for two pay types keeps
     * row clicks off an empty list.
     */
    private fun openCashier(order: PayServices.CashierOrder): OrderCashierActivity {
        val page = PayFlow.launch(OrderCashierActivity::class.java, PayFlow.handOff(
            """{"page":"pay_2_page","extend":{"orderId":"${order.orderId}","time":"2026-12-17 09:30",""" +
                """"amount":300,"token":"${order.token}","payReferenceNo":"${order.payReferenceNo}"}}"""))
        val list = page.findViewById<RecyclerView>(IdRes2.cashier_list)
        PayFlow.waitFor("pay types") { list.adapter!!.itemCount == 2 }
        return page
    }

    @Test
    fun aScanPaymentShowsTheQRCodeOfTheOrdersRecord() {
        val pay = PayFlow.start()
        val page = openCashier(pay.openCashierOrder("B20261217001", 300.0))
        // Row 1 picks scan payment instead of the preselected balance.
        PayFlow.clickRow(page.findViewById(IdRes2.cashier_list), 1)
        // 301.80 is the 300 order plus 1.80, which is 0.6% of 300.
        assertEquals("¥301.80", page.findViewById<TextView>(IdRes2.total_amount).text.toString())
        page.findViewById<View>(IdRes2.confirm).performClick()

        val qrPage = PayFlow.launch(QRCodeRechargeActivity::class.java, shadowOf(page).nextStartedActivity)
        val qrCode = qrPage.findViewById<ImageView>(IdRes2.qrcode)
        PayFlow.waitFor("QR code") { PayFlow.hasQRCode(qrCode) }

        val record = pay.lastRecord()
        assertEquals("cashier", record.kind)
        assertEquals(record.qrContent, PayFlow.qrText(qrCode))
        assertEquals("unpaid", record.status)
    }

    @Test
    fun aScanPaymentWhoseQRCodeRequestFailsEndsWithAToast() {
        val pay = PayFlow.start()
        val page = openCashier(pay.openCashierOrder("B20261217003", 300.0))
        PayFlow.clickRow(page.findViewById(IdRes2.cashier_list), 1)
        page.findViewById<View>(IdRes2.confirm).performClick()
        // The QR intent is taken while the network still works, so only the QR code request meets
        // the outage.
        val qrIntent = shadowOf(page).nextStartedActivity
        // The network goes away before the QR code is asked for.
        (System.getProperties()["standin.stop"] as Runnable).run()

        // lateinit lets the lambda assign the page, because the launch has to run inside refused,
        // which expects the failure toast while the block runs.
        lateinit var qrPage: QRCodeRechargeActivity
        PayFlow.refused(page.getString(StringResources.get_qr_code_failure)) {
            qrPage = PayFlow.launch(QRCodeRechargeActivity::class.java, qrIntent)
        }
        // After the toast the QR page closes itself rather than staying open without a code.
        assertTrue(qrPage.isFinishing)
    }

    @Test
    fun aBalancePaymentNeedsSixDigitsAndIsNeverConfirmed() {
        val pay = PayFlow.start()
        val order = pay.openCashierOrder("B20261217002", 300.0)
        val page = openCashier(order)
        // The balance of 500 covers the order, so it is chosen first.
        assertEquals("¥300.00", page.findViewById<TextView>(IdRes2.total_amount).text.toString())
        // Confirm opens the inline remaining dialog instead of starting a page.
        page.findViewById<View>(IdRes2.confirm).performClick()
        val dialog = page.findViewById<View>(IdRes2.remaining_dialog_after_inflate)
        assertEquals(View.VISIBLE, dialog.visibility)

        dialog.findViewById<View>(IdRes2.command).performClick()
        // Asking for a command is a server request, so the test waits until the order has logged
        // exactly one; the value it logged is "1".
        PayFlow.waitFor("command sent") { order.commandsRequested.size == 1 }
        assertEquals("1", order.commandsRequested[0])

        val boxes = listOf(IdRes2.first_command, IdRes2.second_command, IdRes2.third_command,
            IdRes2.forth_command, IdRes2.fifth_command, IdRes2.sixth_command).map { dialog.findViewById<EditText>(it) }
        val commit = dialog.findViewById<View>(IdRes2.confirm)
        boxes.take(5).forEach { it.setText("7") }
        // Five digits are refused with the prompt to enter the full command.
        PayFlow.refused(page.getString(StringResources.order_cashier_correct_command)) { commit.performClick() }
        boxes[5].setText("7")
        // With all six digits the request goes on, and the wrong command is refused with the
        // server's own text.
        PayFlow.refused("口令错误") { commit.performClick() }
        // The dialog stays open after the refusal, and no payment record exists.
        assertEquals(View.VISIBLE, dialog.visibility)
        assertNull(pay.lastRecord())
    }
}
