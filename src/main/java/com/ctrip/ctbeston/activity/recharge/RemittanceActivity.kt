/*
 * Shows a bank remittance form in one of two modes chosen by an intent extra. Mode 1 submits a
 * self-service recharge amount with a typed remark. Any other mode submits a receivable whose
 * fields all come from intent extras. initView reads the extras, builds the views and asks
 * RemittancePresenter for the bank list, which comes back through onGetBankInfo and feeds the
 * bottom bank picker. Confirm needs a chosen bank, then shows a progress dialog, disables the
 * button and calls the presenter. The matching result callback removes the dialog and, on success,
 * either opens a web record page and finishes (recharge) or marks the button done (receivable).
 */
package com.ctrip.ctbeston.activity.recharge

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recharge.callback.ReceivableRemittanceCallback
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.adapter.BaseAdapter
import com.ctrip.ctbeston.adapter.RemittanceBankAdapter
import com.ctrip.ctbeston.model.pay.BaseResult
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.recharge.BankInfo
import com.ctrip.ctbeston.model.recharge.BankInfoResult
import com.ctrip.ctbeston.view.BestonTitle
import com.ctrip.ctbeston.view.NotifyLayout
import com.ctrip.ctbeston.webview.H5Container
import com.ctrip.ctbeston.webview.H5Model
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.foundation.util.DeviceUtil
import app.popup.PlainPopupWindow
import app.payment.RemittancePresenter
import app.res.ColorRes2
import app.res.DrawableRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources
import app.media2.ActivityDialogs
import app.media2.UrlConfig
import app.media2.formatDouble

class RemittanceActivity : BaseActivity(), View.OnClickListener, ReceivableRemittanceCallback {
    //region 参数
    private var mRemittanceTitle: BestonTitle? = null
    private var mBankName: TextView? = null
    private var mRemarkInput: EditText? = null
    private var mCommit: TextView? = null

    /**
     * In recharge mode this is the recharge_amount extra; in receivable mode
     * parseBundleArgsForReceivable fills it from receivable_total_fee.
     */
    private var mApplyMoney = 0.0 //申请金额
    private var mContractAmount = 0.0 //合约金额
    private var mPresenter: RemittancePresenter? = null
    private var mCustomPopupWindow: PlainPopupWindow? = null
    private var mBankInfoList: ArrayList<BankInfo>? = null
    /**
     * Keeps a second picker from opening while one is showing; only the popup's dismiss listener
     * sets it back to false.
     */
    private var mIsShowPopupWindow = false
    private var newReceivableModel: NewReceivableModel.RechargePayConfigListBean? = null

    /**
     * Both lists are indexed by mType - 1, so mode 1 takes the first entry and mode 2 the second.
     */
    private val _title = mutableListOf(StringResources.recharge_remittance_title, StringResources.receivable_type_remittance)
    private val _notify = mutableListOf(StringResources.remittance_notify, StringResources.remittance_receivable_notify)

    private var mType = 1 //1->自助充值，2->应收款
    /**
     * The default BankInfo means nothing is chosen yet: onClick refuses to submit while its
     * subject_ID is -1, and only a picker item click replaces it.
     */
    private var mSelectBankInfo = BankInfo()
    private var mReceivingType = -1 //应收类型
    private var mPayType = -1 //支付类型
    private var mBusinessCode = "" //业务编码
    private var mBusinessType = -1 //业务类型
    private var mTradeBody = "" //应收资源名
    private var mTradeDesc = "" //应收产品
    private var mRemarks = "" //备注

    //endregion
    //region Life
    /** 获取页面唯一标识符 */
    override fun getPageId(): String? {
        return ""
    }

    override fun getTitleView(): View? {
        return mRemittanceTitle
    }

    override fun getContentViewResId(): Int {
        return LayoutRes.activity_recharge_remittance
    }

    override fun initView(savedInstanceState: Bundle?) {
        mType = intent.getIntExtra("receivable_or_recharege", 1)
        newReceivableModel = intent.getSerializableExtra("receivable_new_data") as NewReceivableModel.RechargePayConfigListBean?
        if (mType == 1) {
            mApplyMoney = intent.getDoubleExtra("recharge_amount", 0.0)
            // A missing amount defaults to 0.0, so a zero, negative or absent amount shows an
            // error and closes the page before any view is set up.
            if (mApplyMoney <= 0) {
                CommonUtil.showToast(getString(StringResources.parse_args_error))
                finish()
                return
            }
            AnalyticsTracker.trackPage("10650021846")
        } else {
            parseBundleArgsForReceivable()
            AnalyticsTracker.trackPage("10650021817")
        }
        // The fee is only added to the shown total and is never sent to the presenter; for example
        // amount 100.0 and fee 2.5 display as 102.5 after formatDouble.
        val fee = intent.getDoubleExtra("recharge_fee", 0.0)
        mRemittanceTitle = findViewById<View>(IdRes2.remittance_title) as? BestonTitle
        mRemittanceTitle?.setTitleContent(getString(_title[mType - 1]))
        mRemittanceTitle?.setOnTitleBackClickListener { finish() }
        val bankItemView = findViewById<View>(IdRes2.bank_item)
        bankItemView.setOnClickListener(this)
        mBankName = bankItemView.findViewById<View>(IdRes2.bank_name) as? TextView
        // Caps the bank name width at the screen width minus 175dp.
        mBankName?.maxWidth = DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(175f)
        val amountItemView = findViewById<View>(IdRes2.amount_item)
        val showTitleView = amountItemView.findViewById<TextView>(IdRes2.show_title)
        showTitleView.setText(StringResources.remittance_amount_title)
        val showContentView = amountItemView.findViewById<TextView>(IdRes2.show_content)
        var amountContent = getString(StringResources.other_receivable_amount_content)
        amountContent = String.format(amountContent, (mApplyMoney + fee).formatDouble())
        showContentView.text = amountContent
        // The remark row exists only in recharge mode; a receivable sends mRemarks taken from the
        // intent instead.
        findViewById<View>(IdRes2.remark_parent).visibility = if (mType == 1) View.VISIBLE else View.GONE
        if (mType != 1) {
            amountItemView.findViewById<View>(IdRes2.show_divide).visibility = View.GONE
        }
        (findViewById<View>(IdRes2.notify_layout) as NotifyLayout).setNotifyContent(getString(_notify[mType - 1]))
        mRemarkInput = findViewById<View>(IdRes2.remark_input) as? EditText
        mCommit = findViewById<View>(IdRes2.confirm) as? TextView
        mCommit?.setText(StringResources.confirm_commit)
        mCommit?.setOnClickListener(this)
        mPresenter = RemittancePresenter(this)
        // The result arrives later through onGetBankInfo, whose fromNetwork flag tells a network
        // answer apart from any other source.
        mPresenter?.loadBankInfo(mType, newReceivableModel)
    }

    //endregion
    //region Click
    override fun onClick(v: View?) {
        val i = v?.id
        if (i == IdRes2.bank_item) {
            showSelectBankInfoPopupWindow()
        } else if (i == IdRes2.confirm) {
            if (mSelectBankInfo.subject_ID == -1) {
                CommonUtil.showToast(getString(StringResources.remittance_bank_hint))
                return
            }
            // A null text becomes an empty remark.
            val msg = if (mRemarkInput?.text == null) "" else mRemarkInput?.text.toString() + ""
            ActivityDialogs.showProgressDialog(this, getString(StringResources.commit_ing), TAG_SHOW_PROGRESS)
            // The button stays disabled until a result callback turns it back on, so repeated taps
            // cannot submit twice.
            mCommit?.isEnabled = false
            if (mType == 1) {
                mPresenter?.applyRemittance(mApplyMoney, msg, mSelectBankInfo.subject_ID, newReceivableModel)
            } else {
                // mApplyMoney is passed here as the receivable's total fee, together with two
                // empty strings and the picked bank's subject_ID.
                mPresenter?.commitReceivable(mContractAmount, mReceivingType, mPayType, mBusinessCode, mApplyMoney, mBusinessType, mTradeBody, mTradeDesc, mRemarks, mSelectBankInfo.subject_ID, "", "",
                        newReceivableModel)
            }
        }
    }

    //endregion
    //region  Utils
    /** 弹出底部银行选择列表 */
    private fun showSelectBankInfoPopupWindow() {
        // Only a loaded but empty list stops here; a null list (not loaded yet) still opens the
        // popup with empty data through the elvis below.
        if (mBankInfoList?.isEmpty() == true) {
            return
        }
        if (mIsShowPopupWindow) {
            return
        }
        mIsShowPopupWindow = true
        val popupView = LayoutInflater.from(this).inflate(LayoutRes.layout_remittance_popup_window, null)
        popupView.findViewById<View>(IdRes2.cancel)
                .setOnClickListener { mCustomPopupWindow?.dismiss() }
        val bankInfoListView = popupView.findViewById<RecyclerView>(IdRes2.bank_info_list)
        bankInfoListView.layoutManager = LinearLayoutManager(this)
        val adapter: BaseAdapter<BankInfo, *> = RemittanceBankAdapter(this)
        adapter.data = mBankInfoList ?: arrayListOf()
        // Stores the choice, shows its name and closes the popup. If the model has a bank list,
        // that list is replaced by one entry built from the choice, so the model later given to
        // the presenter carries the picked bank.
        adapter.itemClickListener = { _, model, _ ->
            mSelectBankInfo = model
            mBankName?.text = mSelectBankInfo.subject_BankName
            mCustomPopupWindow?.dismiss()
            newReceivableModel?.bankList?.apply {
                clear()
                add(NewReceivableModel.RechargePayConfigListBean.BankListBean().apply {
                    bankName = mSelectBankInfo.subject_BankName
                    bankAccountName = mSelectBankInfo.subject_FullName
                    bankAccountNumber = mSelectBankInfo.subject_BankNumber
                })
            }
        }
        bankInfoListView.adapter = adapter
        mCustomPopupWindow = PlainPopupWindow(this, popupView)
        // Runs however the popup closes (cancel, item click or otherwise), restoring the
        // background alpha and allowing the picker to open again.
        mCustomPopupWindow?.setOnDismissListener {
            mCustomPopupWindow?.setBackgroundAlpha(1f)
            mIsShowPopupWindow = false
        }
        try {
            mCustomPopupWindow?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //endregion
    //region 应收款
    private fun parseBundleArgsForReceivable() {
        mContractAmount = intent.getDoubleExtra("receivable_contractAmount", 0.0) //合约金额
        mReceivingType = intent.getIntExtra("receivable_type", -1) //应收类型
        mPayType = intent.getIntExtra("receivable_pay_type", -1) //支付类型
        mBusinessCode = intent.getStringExtra("receivable_business_code") ?: ""
        mApplyMoney = intent.getDoubleExtra("receivable_total_fee", 0.0) //申请金额
        mBusinessType = intent.getIntExtra("receivable_business_type", -1)
        mTradeBody = intent.getStringExtra("receivable_trade_body") ?: ""
        mTradeDesc = intent.getStringExtra("receivable_trade_desc") ?: ""
        mRemarks = intent.getStringExtra("receivable_remarks") ?: ""
        // The check is skipped when isNewPage() is true. Otherwise any -1 among receiving type,
        // pay type or business type, or a total fee of zero or less, shows an error and finishes.
        // Contract amount and the string fields are not checked.
        if (!isNewPage() && (mReceivingType == -1 || mPayType == -1 || mApplyMoney <= 0 || mBusinessType == -1)) {
            CommonUtil.showToast(getString(StringResources.parse_args_error))
            finish()
        }
    }

    /**
     * On success the button stays disabled and switches to the done text, white text and another
     * background, so the receivable cannot be sent again. On failure the button is re-enabled for
     * a retry, and the server message is shown, or a generic failure text when that message is
     * null or blank.
     */
    override fun onCommitReceivableResult(success: Boolean, baseResult: BaseResult?) {
        ActivityDialogs.removeFragment(this, TAG_SHOW_PROGRESS)
        if (success) {
            CommonUtil.showToast(baseResult?.r_msg)
            mCommit?.isEnabled = false
            mCommit?.setText(StringResources.commit_done)
            mCommit?.setTextColor(ContextCompat.getColor(this, ColorRes2.color_white))
            mCommit?.setBackgroundResource(DrawableRes2.shape_background_cc_corner_4)
        } else {
            mCommit?.isEnabled = true
            if (baseResult?.r_msg.isNullOrBlank()) {
                CommonUtil.showToast(getString(StringResources.commit_failure))
            } else {
                CommonUtil.showToast(baseResult?.r_msg)
            }
        }
    }

    //endregion
    //region 自助充值
    override fun onCommitRemittanceResult(success: Boolean, baseResult: com.ctrip.ctbeston.model.recharge.BaseResult?) {
        // The button is re-enabled before the result is checked. Success opens H5Container at the
        // index URL plus a record list path, chosen by isNewPage(), then finishes this page.
        mCommit?.isEnabled = true
        ActivityDialogs.removeFragment(this, TAG_SHOW_PROGRESS)
        if (success) {
            CommonUtil.showToast(baseResult?.r_msg)
            val intent = Intent(this, H5Container::class.java)
            val h5Model = H5Model()
            h5Model.url = UrlConfig.getIndexUrl() + if (isNewPage()) {
                "/webapp/vacations/bestone/recharge_record_new/list"
            } else {
                "/webapp/vacations/bestone/recharge_record/list"
            }

            h5Model.hideNavigator = false
            intent.putExtra("h5_model", h5Model)
            startActivity(intent)
            finish()
        } else {
            if (baseResult?.r_msg.isNullOrBlank()) {
                CommonUtil.showToast(getString(StringResources.commit_failure))
            } else {
                CommonUtil.showToast(baseResult?.r_msg)
            }
        }
    }

    override fun onGetBankInfo(bankInfoResult: BankInfoResult?, fromNetwork: Boolean) {
        // Whatever the source, the list is stored for the picker.
        mBankInfoList = bankInfoResult?.r_data
        // 网络返回的银行列表为空时无法汇款，直接关闭页面
        if (fromNetwork && mBankInfoList != null && (mBankInfoList?.isEmpty() == true)) {
            CommonUtil.showToast(getString(StringResources.remittance_bank_info_failure))
            finish()
        }
    }

    //endregion
    companion object {
        /**
         * The same tag is used by showProgressDialog and by both removeFragment calls, so each
         * result callback removes exactly the dialog opened on confirm.
         */
        private const val TAG_SHOW_PROGRESS = "tag_commit"

    }


}
