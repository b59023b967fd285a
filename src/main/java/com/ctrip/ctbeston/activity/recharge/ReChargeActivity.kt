/*
 * Runs a recharge screen where the user enters an amount, picks a recharge type from a list, and
 * confirms to open the next payment screen. The presenter loads the types and reports back through
 * onGetRechargeType and onGetExclusivePublicAccount. Item clicks store the selection in
 * mSelectRechargeType. Confirm validates and rounds the amount, and clickRechargeType computes
 * mFee for the selected pay type. buildIntent then copies amount, fee, the new-page flag and the
 * selected type's receivable data into the launched intent, so the fee has to be set before
 * buildIntent runs.
 */
package com.ctrip.ctbeston.activity.recharge

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recharge.callback.RechargeTypeListener
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.activity.pay.OtherReceivableActivity
import com.ctrip.ctbeston.adapter.RechargeTypeAdapter
import com.ctrip.ctbeston.model.recharge.ExclusivePublicAccount
import com.ctrip.ctbeston.model.recharge.RechargeType
import com.ctrip.ctbeston.view.BestonTitle
import ctrip.android.basebusiness.utils.CommonUtil
import app.payment.RechargePresenter
import app.popup.DecimalKeyListener
import app.popup.PlainPopupWindow
import res.R
import app.media2.roundDouble
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Handles its own confirm button clicks and receives the presenter's results through the
 * RechargeTypeListener callbacks.
 */
class ReChargeActivity : BaseActivity(), View.OnClickListener, RechargeTypeListener {

    private var mRechargeTitle : BestonTitle? = null

    private var mAmountInput: EditText? = null

    private var mRechargeTypeList: RecyclerView? = null

    private var mPresenter: RechargePresenter? = null

    private var mRechargeTypeAdapter: RechargeTypeAdapter? = null

    /**
     * Set by item clicks for every pay type except 14, and reset to null whenever a new type list
     * arrives. While it is null, confirm only shows a toast.
     */
    private var mSelectRechargeType: RechargeType? = null

    /**
     * Holds the amount after onClick rounds it to two decimals. buildIntent reads it.
     */
    private var mRechargeAmount: Double = 0.0

    /**
     * Recomputed on each confirm in clickRechargeType before the intent is built. It keeps the
     * last value until the next confirm.
     */
    private var mFee: Double = 0.0

    /**
     * While this popup exists and is showing, showExclusivePublicAccountPopupWindow returns early,
     * so a second popup never stacks on top.
     */
    private var mCustomWithoutTitlePopupWindow: PlainPopupWindow? = null

    //专属对公账户信息

    private var mExclusivePublicAccount: ExclusivePublicAccount? = null

    override fun getContentViewResId(): Int {
        return R.layout.activity_recharge_cashier
    }

    override fun getPageId(): String? {
        return "10650021845"
    }

    /**
     * Null until initView has looked up the title view.
     */
    override fun getTitleView(): View? {
        return mRechargeTitle
    }

    override fun initView(savedInstanceState: Bundle?) {
        mRechargeTitle = findViewById<View>(R.id.recharge_title) as? BestonTitle
        mRechargeTitle?.let {
            val title = getString(R.string.recharge_title)
            it.setTitleContent(title)
        }
        mRechargeTitle?.setOnTitleBackClickListener { finish() }

        val amountLayout = findViewById<View>(R.id.amount_item)
        amountLayout.findViewById<TextView>(R.id.title).setText(R.string.recharge_amount_title)
        mAmountInput = amountLayout.findViewById<View>(R.id.input) as? EditText
        mAmountInput?.let {
            it.setHint(R.string.recharge_amount_hint)
            it.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
            it.setFilters(arrayOf<InputFilter>(DecimalKeyListener()))
        }
        val confirmView = findViewById<TextView>(R.id.confirm)
        confirmView.setText(R.string.confirm_recharge)
        confirmView.setOnClickListener(this)

        mRechargeTypeList = findViewById<View>(R.id.recharge_type_list) as RecyclerView
        mRechargeTypeList?.layoutManager = LinearLayoutManager(this)
        mRechargeTypeAdapter = RechargeTypeAdapter(this)
        mRechargeTypeAdapter?.apply {
            // A tap on type 14 opens the account popup but does not become the selection, so
            // confirm never routes to it. For the other types this call has no effect besides the
            // selection, because their branches act only when isClickConfirm is true.
            setItemClickListener { _: Int, model: RechargeType, _: Int ->
                if (model.payType != 14) {
                    mSelectRechargeType = model
                }
                clickRechargeType(model)
            }
        }
        mRechargeTypeList?.adapter = mRechargeTypeAdapter

        // On an old page the public account is queried at once with a null id. On a new page the
        // query waits for onGetRechargeType, which passes the first kept type's partnerBusinessId.
        mPresenter = RechargePresenter(this)
        mPresenter?.loadRechargeTypes(isNewPage())
        if (!isNewPage()) {
            mPresenter?.queryPublicAccount(null)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.confirm -> {
                val amountText = mAmountInput?.text?.toString()
                // Blank text shows the hint as a toast. A null text skips this check, turns into
                // 0.0 below, and is then rejected by the positive-amount check.
                if (amountText?.isBlank() == true) {
                    CommonUtil.showToast(getString(R.string.recharge_amount_hint))
                    return
                }
                mRechargeAmount = amountText?.toDoubleOrNull() ?: 0.0
                val decimalFormat = DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US))
                val newRechargeAmount = decimalFormat.format(mRechargeAmount)
                mRechargeAmount = newRechargeAmount.toDouble()
                if (mRechargeAmount <= 0) {
                    CommonUtil.showToast(getString(R.string.recharge_amount_hint))
                    return
                }
                // Confirm reuses clickRechargeType with isClickConfirm set to true. Without a
                // selection it shows the choose-a-type toast.
                mSelectRechargeType?.let {
                    clickRechargeType(mSelectRechargeType ?: RechargeType(), true)
                }?:let {
                    CommonUtil.showToast(getString(R.string.receivable_type_notify))
                }
            }
        }
    }

    /**
     * Without isClickConfirm, only payType 14 does anything. The confirm branches read their fee
     * settings from mSelectRechargeType, not from the parameter, though both refer to the same
     * object on the confirm path.
     */
    private fun clickRechargeType(rechargeType: RechargeType, isClickConfirm: Boolean = false) {
        when (rechargeType.payType) {
            2 -> {//微信支付
                if (isClickConfirm) {
                    // Fee type 1 is a fixed fee and type 2 a percentage: an amount of 200 at 0.6
                    // gives 1.2. Any other type charges no fee.
                    mFee =  if (mSelectRechargeType?.basicConfig?.wc_FeeType == 1) {
                        mSelectRechargeType?.basicConfig?.wc_Fee ?: 0.0
                    } else {
                        if (mSelectRechargeType?.basicConfig?.wc_FeeType == 2) {
                            mRechargeAmount * (mSelectRechargeType?.basicConfig?.wc_Fee ?: 0.0 ) / 100.0
                        } else {
                            0.0
                        }
                    }

                    // WeChat and the recharge flow are both marked with 0.
                    val intent = buildIntent(QRCodeRechargeActivity::class.java)
                    intent.putExtra("wechat_or_unionpay", 0)
                    intent.putExtra("recharge_or_cashier", 0)
                    startActivity(intent)
                }
            }
            6 -> {//银联扫码
                if (isClickConfirm) {
                    // Uses the same fixed-or-percentage rule as WeChat, but with the ylsm fee
                    // fields.
                    mFee = if (mSelectRechargeType?.basicConfig?.ylsm_FeeType == 1) {
                        mSelectRechargeType?.basicConfig?.ylsm_Fee ?: 0.0
                    } else {
                        if (mSelectRechargeType?.basicConfig?.ylsm_FeeType == 2) {
                            mRechargeAmount * (mSelectRechargeType?.basicConfig?.ylsm_Fee ?: 0.0) / 100.0
                        } else {
                            0.0
                        }
                    }
                    mFee = mFee.roundDouble().toDouble()
                    // The cap is the companyFeeMax of the last channel entry whose
                    // paymentScenarios contain 1. If no entry matches, the cap stays 0.0 and any
                    // positive fee becomes 0. For example, a fee of 3.0 with a cap of 2.5 ends as
                    // 2.5.
                    var riskFee = 0.0
                    val riskFeeList = mSelectRechargeType?.newReceivableType?.payChannelFeeList
                    riskFeeList?.forEach {
                        if (it.paymentScenarios?.contains(1) == true) {
                            riskFee = it.companyFeeMax
                        }
                    }
                    if (mFee > riskFee) {
                        mFee = riskFee.roundDouble().toDouble()
                    }

                    // Here 1 marks UnionPay scan, while the recharge flow keeps 0.
                    val intent = buildIntent(QRCodeRechargeActivity::class.java)
                    intent.putExtra("wechat_or_unionpay", 1)
                    intent.putExtra("recharge_or_cashier", 0)
                    startActivity(intent)
                }
            }
            12 -> {//汇款
                if (isClickConfirm) {
                    mFee = if (mSelectRechargeType?.basicConfig?.feeType == 1) {
                        mSelectRechargeType?.basicConfig?.fee ?: 0.0
                    } else {
                        if (mSelectRechargeType?.basicConfig?.feeType == 2) {
                            mRechargeAmount * (mSelectRechargeType?.basicConfig?.fee ?: 0.0 ) / 100.0
                        } else {
                            0.0
                        }
                    }
                    // New pages always pass a fee of 0. Older pages pass the rounded fee computed
                    // above.
                    mFee = if (!isNewPage()) mFee.roundDouble().toDouble() else 0.0
                    val remit = buildIntent(RemittanceActivity::class.java)
                    remit.putExtra("receivable_or_recharege", 1)
                    startActivity(remit)
                }
            }
            13 -> {//其他汇款
                if (isClickConfirm) {
                    mFee = if (mSelectRechargeType?.basicConfig?.feeType == 1) {
                        mSelectRechargeType?.basicConfig?.fee ?: 0.0
                    } else {
                        if (mSelectRechargeType?.basicConfig?.feeType == 2) {
                            mRechargeAmount * (mSelectRechargeType?.basicConfig?.fee ?: 0.0 ) / 100.0
                        } else {
                            0.0
                        }
                    }
                    mFee = if (!isNewPage()) mFee.roundDouble().toDouble() else 0.0
                    // For this destination the same extra key carries a Boolean, whereas
                    // RemittanceActivity receives an Int.
                    val remit = buildIntent(OtherReceivableActivity::class.java)
                    remit.putExtra("receivable_or_recharege", false)
                    startActivity(remit)
                }
            }
            14 -> {//专属对公账户
                // Runs whether or not confirm was pressed, because a tap on this type never
                // becomes the selection.
                showExclusivePublicAccountPopupWindow()
            }
        }
    }

    /**
     * Keeps only pay types 2, 6, 12, 13 and 14, in the order they arrive. An empty result closes
     * the screen only when it came from the network. In that case the account query below is also
     * skipped.
     */
    override fun onGetRechargeType(rechargeTypeList: ArrayList<RechargeType>?, fromNetwork: Boolean) {
        val newRechargeTypeList = ArrayList<RechargeType>()
        rechargeTypeList?.let {
            val filters = ArrayList<RechargeType>()
            it.forEach {
                if (it.payType == 12 || it.payType == 6 || it.payType == 14 || it.payType == 13 || it.payType == 2) {
                    filters.add(it)
                }
            }
            filters.forEach {
                newRechargeTypeList.add(it)
            }
        }
        if (isNewPage() && newRechargeTypeList.isNotEmpty()) {
            mPresenter?.apply {
                val newRechargeType = newRechargeTypeList[0]
                queryPublicAccount(newRechargeType.partnerBusinessId)
            }
        }
        if (newRechargeTypeList.isEmpty()) {
            if (fromNetwork) finish()
            return
        }
        // The old selection is dropped because it may not be in the new list, so the user has to
        // tap a type again before confirming.
        mSelectRechargeType = null
        mRechargeTypeAdapter?.setLastPosition(0)
        mRechargeTypeAdapter?.setData(newRechargeTypeList)
    }

    /**
     * A null value here makes the popup show the failure toast instead of opening.
     */
    override fun onGetExclusivePublicAccount(exclusivePublicAccount: ExclusivePublicAccount?, fromNetwork: Boolean) {
        mExclusivePublicAccount = exclusivePublicAccount
    }

    private fun showExclusivePublicAccountPopupWindow() {
        if (mCustomWithoutTitlePopupWindow != null && mCustomWithoutTitlePopupWindow?.isShowing == true) {
            return
        }
        if (mExclusivePublicAccount == null) {
            CommonUtil.showToast(getString(R.string.exclusive_account_get_failure))
            return
        }
        val slowInflater = LayoutInflater.from(this)
        // Inflated with no parent, because the view is handed straight to the popup window.
        val layout = slowInflater.inflate(R.layout.layout_exclusive_public_account_popup_window, null)

        layout.findViewById<View>(R.id.cancel).setOnClickListener {
            mCustomWithoutTitlePopupWindow?.dismiss()
        }

        val bankItem = layout.findViewById<View>(R.id.bank_item)
        bankItem.findViewById<TextView>(R.id.show_title).setText(R.string.exclusive_bank_title)
        bankItem.findViewById<TextView>(R.id.show_content).text = mExclusivePublicAccount?.subject_BankName

        val nameItem = layout.findViewById<View>(R.id.name_item)
        nameItem.findViewById<TextView>(R.id.show_title).setText(R.string.exclusive_name_title)
        nameItem.findViewById<TextView>(R.id.show_content).text = mExclusivePublicAccount?.subject_FullName

        val acountItem = layout.findViewById<View>(R.id.account_item)
        acountItem.findViewById<TextView>(R.id.show_title).setText(R.string.exclusive_acount_title)
        acountItem.findViewById<TextView>(R.id.show_content).text = mExclusivePublicAccount?.gdVirtualAccountNo
        // The account row is the last item, so its divider is hidden.
        acountItem.findViewById<View>(R.id.show_divide).visibility = View.GONE

        mCustomWithoutTitlePopupWindow = PlainPopupWindow(this, layout)
        // Resets the background alpha to 1 when the popup closes.
        mCustomWithoutTitlePopupWindow?.setOnDismissListener {
            mCustomWithoutTitlePopupWindow?.setBackgroundAlpha(1f)
        }
        // Any exception from showing the popup is printed instead of crashing the screen.
        try {
            mCustomWithoutTitlePopupWindow?.showAtLocation(window.decorView, Gravity.BOTTOM,0, 0)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes mRechargeAmount and mFee as they stand at call time, so callers must set the fee
     * first. receivable_new_data is null when no type is selected.
     */
    private fun <T: BaseActivity> buildIntent(cls: Class<T>): Intent {
        val intent = Intent(this, cls)
        intent.putExtra("recharge_amount", mRechargeAmount)
        intent.putExtra("recharge_fee", mFee)
        intent.putExtra("isNew", isNewPage())
        intent.putExtra("receivable_new_data", mSelectRechargeType?.newReceivableType)
        return intent
    }
}
