/*
 * Robolectric tests of two paths: how RechargeTypeFetcher turns the pay config into recharge
 * types, and how RechargeRequester asks for a new recharge record. setUp starts and resets
 * StandIn, hands the application to FoundationContextHolder, and keeps PayServices to read the
 * last record created. Both the fetcher and the requester answer through callbacks, so await idles
 * the main looper until the captured value is non-null.
 */
package recharge

import android.app.Application
import android.os.Looper
import app.recharge.callback.RechargeTypeCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import com.ctrip.ctbeston.model.recharge.ExclusivePublicAccount
import com.ctrip.ctbeston.model.recharge.RechargeType
import ctrip.foundation.FoundationContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn
import standin.services.PayServices

/** The rules the wallet top-up rests on: the new recharge types and the amounts of a record. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RechargeRulesTest {
    private lateinit var pay: PayServices

    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        // With a plain Application configured, nothing else gives the foundation its context, so
        // it is set here.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication())
        pay = StandIn.service(PayServices::class.java)
    }

    /**
     * Polls every 5 ms, idling the main looper each round, for up to 10000 ms. It returns the
     * first non-null value or throws AssertionError("no answer"), so an answer that is
     * legitimately null can't be awaited this way.
     */
    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (value() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return value() ?: throw AssertionError("no answer")
    }

    private fun newRechargeTypes(): List<RechargeType> {
        var types: List<RechargeType>? = null
        // Only the type list is captured and the exclusive account callback is ignored. A null
        // list leaves await waiting, and a later call overwrites an earlier list.
        RechargeTypeFetcher().fetchRechargeTypesByScenario(object : RechargeTypeCallback {
            override fun onGetRechargeType(rechargeTypeList: ArrayList<RechargeType>?, fromNetwork: Boolean) {
                types = rechargeTypeList
            }

            override fun onGetExclusivePublicAccount(exclusivePublicAccount: ExclusivePublicAccount?, fromNetwork: Boolean) {
            }
        })
        return await { types }
    }

    @Test
    fun payConfigChannelsBecomeRechargeTypesWithTheirRateAsAPercentage() {
        val types = newRechargeTypes()
        // Channels 6, 14, 10 and 15 are UnionPay scan, remittance, exclusive account and other.
        assertEquals(listOf(6, 12, 14, 13), types.map { it.payType })
        val unionPay = types[0].basicConfig!!
        assertEquals(2, unionPay.ylsm_FeeType)
        // The double fee is compared with a 1e-9 tolerance. The test's name reads 0.6 with fee
        // type 2 as the channel's rate given as a percentage.
        assertEquals(0.6, unionPay.ylsm_Fee, 1e-9)
        assertEquals("PB3001", types[1].partnerBusinessId)
    }

    @Test
    fun aNewRechargeRecordIsAskedForWithAmountsRoundedHalfUp() {
        // Uses the first type's receivable config, so this test relies on the same type order the
        // first test checks.
        val config: NewReceivableModel.RechargePayConfigListBean = newRechargeTypes()[0].newReceivableType!!
        var result: RechargeRecordBean? = null
        var ok = false
        // Fee 1.205 rounded half up to two places gives 1.21, and payAmount 201.21 equals both 200
        // + 1.21 and 201.205 rounded. The double 1.205 itself lies just below 1.205, so these
        // results need rounding of its decimal form, as BigDecimal.valueOf gives.
        RechargeRequester().createReceivables(1.205, 200.0, "top-up", object : ResponseChecker.Callback<RechargeRecordBean> {
            override fun onResult(success: Boolean, data: RechargeRecordBean?) {
                ok = success
                result = data
            }
        }, config)
        val record = await { result }
        assertTrue(ok)
        val created = pay.lastRecord()
        assertNotNull(created)
        assertEquals("201.21", created.request.param("payAmount"))
        assertEquals("1.21", created.request.param("rechargeFee"))
        // The recharge amount goes out unrounded, in Double's own text form, 200.0.
        assertEquals("200.0", created.request.param("rechargeAmount"))
        // The record handed to the callback must carry the same QR content and number that
        // PayServices recorded for this request.
        assertEquals(created.qrContent, record.qRcodeUrl)
        assertEquals(created.number, record.rechargeFlowCode)
    }
}
