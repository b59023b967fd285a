package app.payment

import android.app.Application
import android.os.Looper
import app.recharge.callback.RemainingCommitCallback
import com.ctrip.ctbeston.model.recharge.TradeInfo
import ctrip.foundation.FoundationContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn
import standin.services.PayServices

/** The cashier's balance payment: the order's pay types, the command and its refusal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrderCashierPresenterTest {

    private val answers = ArrayList<String>()
    private var tradeInfo: TradeInfo? = null

    private val view = object : RemainingCommitCallback {
        override fun onCommitRemainingSuccess(success: Boolean, data: String?) {
            answers.add("commit $success $data")
        }

        override fun onSendCommandResult(success: Boolean) {
            answers.add("command $success")
        }

        override fun onGetCashInfo(tradeInfo: TradeInfo?, fromNetwork: Boolean) {
            this@OrderCashierPresenterTest.tradeInfo = tradeInfo
            answers.add("info $fromNetwork")
        }
    }

    private fun awaitAnswers(count: Int) {
        val end = System.currentTimeMillis() + 10000
        while (answers.size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(count, answers.size)
    }

    @Test
    fun aBalancePaymentGetsItsCommandButIsNeverConfirmed() {
        StandIn.start()
        StandIn.reset()
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication())
        val pay = StandIn.service(PayServices::class.java)
        val order = pay.openCashierOrder("B20261217003", 120.0)
        val presenter = OrderCashierPresenter(view)

        presenter.commitRemaining(order.payReferenceNo, order.token)
        awaitAnswers(1)
        val info = tradeInfo!!
        assertEquals(listOf(0, 6), info.payType!!.map { it.payTypeId })
        assertEquals("OUB20261217003", info.ouBusinessCode)

        val phone = info.payPhone!![0]
        presenter.loadCashInfo(phone.phoneId, 2, info.ouBusinessCode, 120.0)
        awaitAnswers(2)
        assertEquals("command true", answers[1])
        assertEquals(listOf("2"), order.commandsRequested)

        presenter.sendCommand(order.payReferenceNo, order.token, "123456", phone.phoneId)
        awaitAnswers(3)
        assertEquals("commit false 口令错误", answers[2])
        assertNull(pay.lastRecord())
    }
}
