/*
 * Drives the page that starts a receivable. The user binds an order through an H5 picker, enters
 * an amount and a remark, and picks a collection type that ReceivablePresenter loads. initView
 * builds the form and calls load(); the resulting data fills the type list, and a failure closes
 * the page. The confirm click checks and rounds the amount, then branches on the selected type's
 * receivingType: it starts another activity with extras built from the shared m-fields, opens a
 * bank H5 page, or shows a fee popup whose commit button submits through the presenter.
 * onActivityResult stores the chosen order, and onReceivableData reports the popup submission's
 * outcome.
 */
package com.ctrip.ctbeston.activity.pay

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pay.callback.ReceivableDetailCallback
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.activity.recharge.RemittanceActivity
import com.ctrip.ctbeston.adapter.FeeModelAdapter
import com.ctrip.ctbeston.adapter.ReceivableTypeAdapter
import com.ctrip.ctbeston.model.pay.BaseResult
import com.ctrip.ctbeston.model.pay.ReceivableData
import com.ctrip.ctbeston.model.pay.ReceivableType
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import com.ctrip.ctbeston.model.pay.ServiceCharge
import com.ctrip.ctbeston.view.BestonTitle
import com.ctrip.ctbeston.view.CustomScrollView
import com.ctrip.ctbeston.webview.H5Container
import com.ctrip.ctbeston.webview.H5Model
import app.media2.FeatureFlags
import app.media2.UrlConfig
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import app.popup.CustomPopupWindow
import app.popup.DecimalKeyListener
import presenter.ReceivablePresenter
import app.res.DimenRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/*
 * 应收发起页
 * 可以绑定订单号
 */
class ReceivableActivity : BaseActivity(), ReceivableDetailCallback, View.OnClickListener {
    private val _tag = ReceivableActivity::class.java.simpleName
    private var mReceivablesList: RecyclerView? = null // 收款方式展示
    private var mReceivableTypeAdapter: ReceivableTypeAdapter? = null
    private var mAmountInput: EditText? = null // 收款金额
    /**
     * Contract amount of the bound order, read from the order picker's result; it stays 0.0 until
     * an order is chosen.
     */
    private var mContractAmount: Double = 0.0
    private var mOrderInput: TextView? = null // 绑定订单号
    /**
     * Order code of the bound order, empty until one is chosen. It goes into every intent, the
     * bank URL and the POS submission.
     */
    private var mBusinessCode: String = ""
    /**
     * Amount entered by the user, rounded to two decimals on confirm. The later branches and the
     * POS commit read this stored value.
     */
    private var mTotalFee: Double = 0.0
    private var mTradeBody: String = ""
    private var mTradeDesc: String = ""
    private var mRemarks: String = ""
    private var mRemarkInput: EditText? = null // 备注信息
    private var mPresenter: ReceivablePresenter? = null
    /**
     * Set while the POS popup is showing, so that a second confirm click does not stack another
     * popup; the dismiss listener clears it.
     */
    private var mIsShowPopupWindow = false
    private var mCustomPopupWindow: CustomPopupWindow? = null
    /**
     * Last type the user clicked in the list. It is reset to null whenever new type data arrives,
     * so the user has to pick again.
     */
    private var mSelectReceivableType: ReceivableType? = null
    private var mReceivableTitle: BestonTitle? = null
    private var mScrollView: CustomScrollView? = null

    /**
     * 弹出POS收款的费率选择窗口
     */
    private fun showPosReceivablePopupWindow(serviceCharges: List<ServiceCharge>) {

        // No popup is built when the type has no fee entries, which includes a null serviceCharge
        // mapped to an empty list by the caller.
        if (serviceCharges.isEmpty()) {
            return
        } else if (mIsShowPopupWindow) {
            return
        }

        mIsShowPopupWindow = true

        val contentView = LayoutInflater.from(mActivity)
            .inflate(LayoutRes.layout_pos_receivable_pop_window, null)

        val feeModelList = contentView.findViewById<RecyclerView>(IdRes2.fee_model_list)
        feeModelList.layoutManager = LinearLayoutManager(mActivity)
        val feeModelAdapter = FeeModelAdapter(this, this.isNewPage())
        feeModelAdapter.setData(serviceCharges)
        feeModelList.adapter = feeModelAdapter

        val commitBtn = contentView.findViewById<View>(IdRes2.commit)
        // The commit button reports to this activity's onClick under IdRes2.commit, which submits
        // the POS receivable and dismisses the popup.
        commitBtn.setOnClickListener(this)

        mCustomPopupWindow = CustomPopupWindow(this, contentView)
        mCustomPopupWindow?.setTitle(getString(StringResources.pos_receivable_title))
        // The flag is cleared only here, so it drops back to false on every path that dismisses
        // the popup, including the commit click and onDestroy.
        mCustomPopupWindow?.setOnDismissListener {
            // 弹窗关闭时恢复背景透明度
            mCustomPopupWindow?.setBackgroundAlpha(1f)
            mIsShowPopupWindow = false
        }

        // The popup is anchored to the bottom of the decor view; any exception from showing it is
        // printed and swallowed.
        try {
            mCustomPopupWindow?.showAtLocation(
                getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 公共部分intent
     *
     * @param isQRCodeOrLine 收款类型
     * @param payType        支付类型
     * @param activity       需要实例化的activity
     * @return intent
     */
    private fun <T : BaseActivity> createReceivableIntent(
        isQRCodeOrLine: Int,
        payType: Int,
        activity: Class<T>,
        receivableFeeType: Int = -1,
        receivableFee: Double = 0.0,
        commission_from: Int = 0
    ): Intent {
        // Copies the current order, amounts, trade texts and remarks into extras at call time, so
        // the confirm click must have set mTotalFee and mRemarks first.
        val intent = Intent(this, activity)
        intent.putExtra("receivable_type", isQRCodeOrLine)
        intent.putExtra("receivable_pay_type", payType)
        intent.putExtra("receivable_business_code", mBusinessCode)
        intent.putExtra("receivable_contractAmount", mContractAmount)
        intent.putExtra("receivable_total_fee", mTotalFee)
        // The business type is fixed at 2, the same value the POS commit passes to
        // submitReceivable.
        intent.putExtra("receivable_business_type", 2)
        intent.putExtra("receivable_trade_body", mTradeBody)
        intent.putExtra("receivable_trade_desc", mTradeDesc)
        intent.putExtra("receivable_remarks", mRemarks)
        intent.putExtra("receivable_or_recharege", true)

        intent.putExtra("commission", commission_from)
        // -1 is the marker for no fee, and then neither fee extra is added. The type 5 and 6
        // callers pass no fee, so their intents carry neither key.
        if (receivableFeeType != -1) {
            intent.putExtra("receivable_fee_type", receivableFeeType)
            intent.putExtra("receivable_fee", receivableFee)
        }
        return intent
    }

    /**
     * 公共部分intent
     *
     * @param isQRCodeOrLine 收款类型
     * @param payType        支付类型
     * @param activity       需要实例化的activity
     * @return intent
     */
    private fun <T : BaseActivity> createReceivableIntentWithMaxFee(
        isQRCodeOrLine: Int, payType: Int, activity: Class<T>,
        receivableFeeType: Int = -1, receivableFee: Double = 0.0, commission_from: Int = 0, maxFee: Double?
    ): Intent {
        // Builds the same extras as createReceivableIntent plus max_fee; only the receivingType 1
        // branch uses it.
        val intent = Intent(this, activity)
        intent.putExtra("receivable_type", isQRCodeOrLine)
        intent.putExtra("receivable_pay_type", payType)
        intent.putExtra("receivable_business_code", mBusinessCode)
        intent.putExtra("receivable_contractAmount", mContractAmount)
        intent.putExtra("receivable_total_fee", mTotalFee)
        intent.putExtra("receivable_business_type", 2)
        intent.putExtra("receivable_trade_body", mTradeBody)
        intent.putExtra("receivable_trade_desc", mTradeDesc)
        intent.putExtra("receivable_remarks", mRemarks)
        intent.putExtra("receivable_or_recharege", true)

        intent.putExtra("commission", commission_from)
        // The caller passes commission_max_fee, which is 0.0 when no pay channel matched.
        intent.putExtra("max_fee", maxFee)

        if (receivableFeeType != -1) {
            intent.putExtra("receivable_fee_type", receivableFeeType)
            intent.putExtra("receivable_fee", receivableFee)
        }

        return intent
    }

    override fun getContentViewResId(): Int {
        return LayoutRes.activity_pay_receivables
    }

    override fun getPageId(): String? {
        return "10650021814"
    }

    override fun getTitleView(): View? {
        return mReceivableTitle
    }

    override fun initView(savedInstanceState: Bundle?) {
        mScrollView = findViewById<View>(IdRes2.scroll_view) as? CustomScrollView
        var mRealHeadViewLp: ViewGroup.MarginLayoutParams? =
            mScrollView?.layoutParams as? ViewGroup.MarginLayoutParams
        // The scroll view's top margin is dimen_45, plus the status bar height when the immersive
        // flag is on.
        mRealHeadViewLp?.topMargin = resources.getDimensionPixelOffset(DimenRes2.dimen_45) +
                if (FeatureFlags.isImmersiveEnabled()) CtripStatusBarUtil.getStatusBarHeight(this) else 0
        mScrollView?.layoutParams = mRealHeadViewLp

        // 标题
        mReceivableTitle = findViewById<View>(IdRes2.receivable_title) as? BestonTitle
        mReceivableTitle?.setTitleContent(getString(StringResources.receivable_activity_title))
        // 返回按钮事件
        mReceivableTitle?.setOnTitleBackClickListener { finish() }

        val order_item = findViewById<View>(IdRes2.order_item)
        order_item.findViewById<TextView>(IdRes2.title).setText(StringResources.pay_order_bind_title)
        val function_icon = order_item.findViewById<View>(IdRes2.function_icon) as? ImageView
        function_icon?.visibility = View.VISIBLE
        // The order row and the amount row both use IdRes2.input, so the TAG_ORDER tag set below
        // is what onClick uses to tell the order field apart.
        mOrderInput = order_item.findViewById<View>(IdRes2.input) as? TextView
        mOrderInput?.setText(StringResources.pay_order_bind_hint)
        mOrderInput?.setTag(TAG_ORDER)
        mOrderInput?.setOnClickListener(this)

        val amount_item = findViewById<View>(IdRes2.amount_item)
        amount_item.findViewById<TextView>(IdRes2.title).setText(StringResources.pay_amount_title)
        mAmountInput = amount_item.findViewById<View>(IdRes2.input) as? EditText
        mAmountInput?.setHint(StringResources.pay_amount_hint)
        mAmountInput?.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
        // The amount field takes decimal numbers only, with DecimalKeyListener installed as its
        // input filter.
        mAmountInput?.setFilters(arrayOf<InputFilter>(DecimalKeyListener()))

        mReceivablesList = findViewById<View>(IdRes2.receivables_list) as? RecyclerView
        mReceivablesList?.setLayoutManager(LinearLayoutManager(this))
        mReceivableTypeAdapter = ReceivableTypeAdapter(this)
        // isChecked is ignored, so the selection always holds the last clicked type, even if the
        // click unchecked it.
        mReceivableTypeAdapter?.setItemClickListener { position, receivableType, isChecked ->
            mSelectReceivableType = receivableType
        }
        mReceivablesList?.setAdapter(mReceivableTypeAdapter)

        mRemarkInput = findViewById<View>(IdRes2.remark_input) as? EditText

        val confirm = findViewById<TextView>(IdRes2.confirm)
        confirm.setText(StringResources.pay_confirm)
        confirm.setOnClickListener(this)
        // 加载应收数据
        mPresenter = ReceivablePresenter(this, isNewPage())
        // load() leads to onGetReceivableData, which fills the adapter, or to
        // onGetReceivableFailure, which finishes the activity.
        mPresenter?.load()

        // Defaults, so the trade body and description are never blank when no order is bound;
        // onActivityResult falls back to the same text.
        mTradeBody = getString(StringResources.receivable_default_trade_body_desc)
        mTradeDesc = getString(StringResources.receivable_default_trade_body_desc)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked. A null result is ignored, so the bound order is kept.
        // Otherwise the order field keeps its previous
        // text, because it is only updated for a non-blank code.
        if (requestCode == TAG_ORDER && data != null) {
            mContractAmount = data?.getDoubleExtra(
                "receivable_contractAmount",
                0.0
            ) ?: 0.0
            // A result with no code sets mBusinessCode to empty even though the order field keeps
            // its old text, so later intents and the bank URL carry no order id.
            mBusinessCode = data?.getStringExtra("receivable_business_code") ?: ""
            if (!mBusinessCode.isNullOrBlank()) {
                mOrderInput?.setText(mBusinessCode)
            }
            mTradeBody = data?.getStringExtra("receivable_trade_body") ?: ""
            if (mTradeBody.isBlank()) mTradeBody =
                getString(StringResources.receivable_default_trade_body_desc)
            mTradeDesc = data?.getStringExtra("receivable_trade_desc") ?: ""
            if (mTradeDesc.isBlank()) mTradeDesc =
                getString(StringResources.receivable_default_trade_body_desc)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == IdRes2.input) {
            if (v?.tag == TAG_ORDER) {
                // Opens the H5 order picker for a result. Its reply comes back through
                // onActivityResult with request code TAG_ORDER.
                val path = "/webapp/vacations/bestone/pay/select_order"
                val url = UrlConfig.getIndexUrl() + path
                // 下一步跳转H5
                val h5Model = H5Model()
                h5Model.hideNavigator = false
                h5Model.url = url
                h5Model.title = getString(StringResources.pay_orde_select_order_title)
                val intent = Intent(this, H5Container::class.java)
                intent.putExtra("h5_model", h5Model)
                startActivityForResult(intent, TAG_ORDER)
            }
        } else if (id == IdRes2.confirm) {
            // 输入金额，选择应收类型，拼装相关信息
            val amountStr = mAmountInput?.text?.toString()
            if (amountStr != null && amountStr.isBlank()) {
                CommonUtil.showToast(
                    mActivity?.getString(StringResources.pay_amount_hint)
                )
                return
            }
            // 获取金额
            mTotalFee = amountStr?.toDoubleOrNull() ?: 0.0
            // Rounds with DecimalFormat's default half-even mode under US symbols. For example,
            // "10.5" becomes "10.50", so 10.5; "0.006" becomes ".01", so 0.01; and "0.004" becomes
            // ".00", so 0.0, which the next check rejects.
            val df = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
            mTotalFee = df.format(mTotalFee).toDouble()
            // 是否大于0.00元才可以进行下一步
            if (mTotalFee <= 0) {
                CommonUtil.showToast(mActivity?.getString(StringResources.pay_amount_hint))
                return
            }
            // 这里必须要选择应收类型
            if (mSelectReceivableType == null) {
                CommonUtil.showToast(mActivity?.getString(StringResources.receivable_type_notify))
                return
            }

            // 备注
            mRemarks = mRemarkInput?.text?.toString() ?: ""

            // The null check above has already passed, so the empty ReceivableType here only
            // satisfies the type system.
            val type = mSelectReceivableType ?: ReceivableType()
            // Uses the first entry of commissionFromList, or 0 when the list is null or empty.
            val commission_from = type.commissionFromList?.getOrNull(0)?.commissionFrom ?: 0

            var commission_max_fee = 0.0
            // Keeps companyFeeMax of the last pay channel whose paymentScenarios contains 3. If no
            // channel matches, the value stays 0.0.
            type.newReceivableType?.payChannelFeeList?.forEach {
                if (it.paymentScenarios?.contains(3) == true) {
                    commission_max_fee = it.companyFeeMax
                }
            }

            // Only receivingType 1, 2, 4, 5 and 6 reach the list (see the filter in
            // onGetReceivableData); any other value would fall through every branch and do
            // nothing.
            if (mSelectReceivableType?.receivingType == 1) {
                // 扫码收款
                val intent = createReceivableIntentWithMaxFee(
                    type.receivingType,
                    type.payType,
                    QRCodeReceivableActivity::class.java,
                    type.serviceCharge?.getOrNull(0)?.feeType ?: -1,
                    type.serviceCharge?.getOrNull(0)?.fee ?: 0.0,
                    commission_from,
                    commission_max_fee
                )
                intent.putExtra("isNew", isNewPage())
                intent.putExtra("receivable_new_data", type.newReceivableType)
                startActivity(intent)
            } else if (mSelectReceivableType?.receivingType == 2) {
                // Pos机收款
                showPosReceivablePopupWindow(type.serviceCharge ?: listOf())
            } else if (mSelectReceivableType?.receivingType == 4) {
                // 银行收款，跳转H5
                val path: String
                if (this.isNewPage()) {
                    path = "/webapp/vacations/bestone/pay/cebbank_new?"
                } else {
                    path = "/webapp/vacations/bestone/pay/cebbank?"
                }
                // The amount is the Double's string form, for example 10.5 gives "amount=10.5".
                // The remark is URL-encoded ("a b" becomes "a+b"), but the order id is appended as
                // is.
                val url =
                    UrlConfig.getIndexUrl() + path + "amount=" + mTotalFee +
                            "&remark=" + URLEncoder.encode(mRemarks) +
                            "&orderId=" + mBusinessCode
                // 下一步跳转H5
                val h5Model = H5Model()
                h5Model.hideNavigator = false
                h5Model.url = url
                h5Model.title = getString(StringResources.receivable_type_bank_title)
                val intent = Intent(this, H5Container::class.java)
                intent.putExtra("h5_model", h5Model)
                startActivity(intent)
            } else if (mSelectReceivableType?.receivingType == 6) {
                val intent = createReceivableIntent(
                    6, type.payType,
                    OtherReceivableActivity::class.java
                )
                intent.putExtra("isNew", isNewPage())
                intent.putExtra("receivable_new_data", type.newReceivableType)
                startActivity(intent)
            } else if (mSelectReceivableType?.receivingType == 5) {
                // 汇款
                val intent = createReceivableIntent(
                    5, type.payType,
                    RemittanceActivity::class.java
                )
                intent.putExtra("isNew", isNewPage())
                intent.putExtra("receivable_new_data", type.newReceivableType)
                // Reuses the key that createReceivableIntent set to true, so RemittanceActivity
                // receives the Int 2 under "receivable_or_recharege" instead.
                intent.putExtra("receivable_or_recharege", 2)
                startActivity(intent)
            }
        } else if (id == IdRes2.commit) {
            // Reuses mTotalFee, mRemarks and the trade texts stored by the confirm click that
            // opened this popup, with business type 2 as in the intents.
            val type = mSelectReceivableType ?: ReceivableType()
            // 提交POS收款
            mPresenter?.submitReceivable(
                mContractAmount, type.receivingType, type.payType, mBusinessCode,
                mTotalFee, 2, mTradeBody, mTradeDesc, mRemarks,
                newReceivableType = type.newReceivableType
            )
            mCustomPopupWindow?.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a popup that is still showing, so its window does not outlive the activity,
        // and drops the reference.
        if (mCustomPopupWindow?.isShowing == true) mCustomPopupWindow?.dismiss()
        mCustomPopupWindow = null
    }


    /*
     * 接口数据获取成功之后调用
     *
     * @param receivableData 应收数据
     * @param fromNetwork    数据是否来自网络
     */
    override fun onGetReceivableData(
        receivableData: ReceivableData?,
        fromNetwork: Boolean
    ) {
        // Keeps only types whose receivingType is 1, 2, 4, 5 or 6, in their original order. Null
        // data or a null r_data leaves the list empty.
        var receivableTypeList: MutableList<ReceivableType> = ArrayList()

        if (receivableData != null && receivableData.r_data != null) {
            receivableTypeList = receivableData.r_data
                ?.filter {
                    val item = it
                    item.receivingType == 1 || item.receivingType == 2 || item.receivingType == 4 ||
                            item.receivingType == 6 || item.receivingType == 5
                }
                ?.toMutableList()
                ?: mutableListOf()
        }

        // 判断应收收款类型
        if (receivableTypeList.isEmpty()) {
            // 数据来自网络且为空时关闭页面
            if (fromNetwork) {
                // An empty result finishes the page only when it came from the network; otherwise
                // the page stays open with the current list.
                finish()
            }

            return
        }

        // Clears the old selection before the adapter gets new data, so a stale type cannot be
        // confirmed against the new list.
        mSelectReceivableType = null
        mReceivableTypeAdapter?.setLastPosition(0)
        mReceivableTypeAdapter?.setData(receivableTypeList)
    }

    /**
     * Any failure to load the types closes the page, and the message is not shown.
     */
    override fun onGetReceivableFailure(message: String?) {
        // 查询应收类型失败，关闭页面
        finish()
    }

    /**
     * Responds only while the selected type is POS (2), the only path that submits through the
     * presenter here.
     */
    override fun onReceivableData(success: Boolean, receivableData: Any?) {
        // POS收款的回调
        if (mSelectReceivableType?.receivingType == 2) {
            if (isNewPage()) {
                // A payload of another type casts to null, so a failure then shows no toast. A
                // failure whose ack is "Success" also shows nothing, and only the first error
                // message is shown.
                val data = receivableData as? RechargeRecordBean
                if (success) {
                    CommonUtil.showToast(getString(StringResources.pos_receivable_success))
                } else {
                    val ack = data?.responseStatus?.ack
                    if (ack != "Success") {
                        data?.responseStatus?.errors?.getOrNull(0)?.let {
                            CommonUtil.showToast(it.message)
                        }
                    }
                }
            } else {
                // In the old-page branch, a payload that is not a BaseResult gives a null r_msg,
                // so a failure falls back to the generic failure text.
                val data = receivableData as? BaseResult
                val message: String?
                if (success) {
                    message = getString(StringResources.pos_receivable_success)
                } else {
                    val resultMessage = data?.r_msg
                    // A null or blank message falls back to the generic failure text.
                    message = if (resultMessage.isNullOrBlank()) getString(StringResources.pos_receivable_failure) else resultMessage
                }
                CommonUtil.showToast(message)
            }
        }
    }

    companion object {
        /**
         * Serves both as the order field's view tag and as the request code for the order picker.
         */
        const val TAG_ORDER = 1
    }
}
