/*
 * Shows a form for entering a check's issuing company and number, and submits it either as a
 * receivable from another company or as a recharge. The mode and amounts come from launch extras
 * read in initView, which also builds the form and wires the commit button. onClick validates both
 * inputs, then picks one of four submit paths by mode and by isNewPage(). Every path disables the
 * button and shows a progress dialog under the tag "tag_commit". Each callback removes that dialog
 * by the same tag, then either marks the form done or leaves the page, or re-enables the button
 * for a retry.
 */
package com.ctrip.ctbeston.activity.pay

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.BaseResult
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import com.ctrip.ctbeston.view.BestonTitle
import com.ctrip.ctbeston.webview.H5Container
import com.ctrip.ctbeston.webview.H5Model
import ctrip.android.basebusiness.utils.CommonUtil
import app.receivable.ReceivableCreator
import recharge.ReceivableRequester
import res.R
import app.media2.UrlConfig
import app.media2.formatDouble
import app.media2.removeFragment
import app.media2.showProgressDialog

class OtherReceivableActivity : BaseActivity(), View.OnClickListener {

    private var mOtherTitle: BestonTitle? = null
    private var mCheckCompanyInput: EditText? = null
    private var mCheckNumberInput: EditText? = null
    private var mCommit: TextView? = null

    /**
     * Set only from extras in the parse methods. The defaults of 0.0 stay when an extra is absent,
     * and zero or negative values fail the old-page checks.
     */
    private var mContractAmount: Double = 0.0 // 合同总额
    private var mTotalFee: Double = 0.0 // 总费用
    private var mRechargeFee: Double = 0.0 // 充值费用

    /**true-他司收款 false-他司充值*/
    private var mReceivableOrRecharge: Boolean = false

    // 收款信息
    private var mReceivingType = -1//收款类型
    /**
     * The Int fields default to -1, which the receivable parse treats as "not supplied" on old
     * pages.
     */
    private var mPayType = -1//支付类型
    private var mBusinessCode: String = ""//业务code
    private var mBusinessType = -1//业务类型
    private var mTradeBody: String = ""//商品描述
    private var mTradeDesc: String = ""//商品描述
    private var mRemarks: String = ""//备注

    //新版本接口使用的配置
    private var newReceivableModel: NewReceivableModel.RechargePayConfigListBean? = null

    override fun getContentViewResId(): Int {
        return R.layout.activity_other_receivable
    }

    override fun getPageId(): String? {
        return ""
    }

    override fun getTitleView(): View? {
        return mOtherTitle
    }

    /**
     * The parse methods run before any view lookup because the amount label below depends on the
     * fees they set.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The extra key is spelled "recharege" as written. Any launcher must use the same
        // spelling, or the page opens in recharge mode.
        mReceivableOrRecharge = intent.getBooleanExtra("receivable_or_recharege", false)
        // A missing extra gives null. A value of another type makes this non-safe cast throw.
        newReceivableModel = intent.getSerializableExtra("receivable_new_data") as NewReceivableModel.RechargePayConfigListBean?
        if (mReceivableOrRecharge) {
            // When validation fails, the parse method calls finish() but does not return, so the
            // rest of initView still runs.
            parseBundleArgsForReceivable()
            AnalyticsTracker.trackPage("10650021818")
        } else {
            parseBundleArgsForRecharge()
            AnalyticsTracker.trackPage("10650021848")
        }
        mOtherTitle = findViewById<View>(R.id.other_title) as? BestonTitle
        mOtherTitle?.setTitleContent(
            getString(
                if (mReceivableOrRecharge) R.string.other_receivable_title
                else R.string.recharge_check_title
            )
        )
        mOtherTitle?.setOnTitleBackClickListener {
            finish()
        }
        // The `!!` lookups throw if the layout lacks these ids. The fill-in and show rows are
        // reused layouts, so their children are found inside each row.
        val contentTitle = findViewById<View>(R.id.other_content_title)!!
        if (!mReceivableOrRecharge) contentTitle.visibility = View.GONE
        val checkCompany = findViewById<View>(R.id.check_company)!!
        val companyTitle = checkCompany.findViewById<TextView>(R.id.fill_in_title)!!
        companyTitle.setText(R.string.other_receivable_check_company_title)
        mCheckCompanyInput = checkCompany.findViewById<View>(R.id.fill_in_input) as? EditText
        mCheckCompanyInput?.setHint(R.string.other_receivable_check_company_hint)
        val amountItem = findViewById<View>(R.id.amount_item)!!
        val amountTitle = amountItem.findViewById<TextView>(R.id.show_title)!!
        amountTitle.setText(R.string.other_receivable_amount_title)
        val amountContent = amountItem.findViewById<TextView>(R.id.show_content)!!
        // The shown amount is mTotalFee + mRechargeFee. For example, recharge_amount 100.0 with
        // recharge_fee 2.0 shows 102 formatted by formatDouble. In receivable mode, mRechargeFee
        // stays 0.0, so only the total fee shows.
        amountContent.text = String.format(
            getString(R.string.other_receivable_amount_content),
            (mTotalFee + mRechargeFee).formatDouble()
        )
        val checkNumber = findViewById<View>(R.id.check_number)!!
        val checkNumberTitle = checkNumber.findViewById<TextView>(R.id.fill_in_title)!!
        checkNumberTitle.setText(R.string.other_receivable_check_number_title)
        mCheckNumberInput = checkNumber.findViewById<View>(R.id.fill_in_input) as? EditText
        mCheckNumberInput?.setHint(R.string.other_receivable_check_number_hint)
        // Hides the divider under the check-number row only. The company row keeps its own.
        checkNumber.findViewById<View>(R.id.fill_in_divide)!!.visibility = View.GONE
        mCommit = findViewById<View>(R.id.confirm) as? TextView
        mCommit?.setText(R.string.commit)
        mCommit?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the confirm button registers this listener, so other ids are ignored.
        if (v?.id == R.id.confirm) {
            val checkCompany = mCheckCompanyInput?.text?.toString() ?: ""
            val checkNumber = mCheckNumberInput?.text?.toString() ?: ""
            // The company is checked before the number, so one tap reports only the first empty
            // field. Whitespace-only input counts as empty because isBlank is used.
            if (checkCompany.isBlank()) {
                CommonUtil.showToast(getString(R.string.other_receivable_check_company_hint))
                return
            }
            if (checkNumber.isBlank()) {
                CommonUtil.showToast(getString(R.string.other_receivable_check_number_hint))
                return
            }
            if (mReceivableOrRecharge) {
                if (!isNewPage()) {
                    commitForReceivable(checkCompany, checkNumber)
                } else {
                    commitForReceivableNew(checkCompany, checkNumber)
                }
            } else {
                if (!isNewPage()) {
                    commitForRecharge(checkCompany, checkNumber)
                } else {
                    commitForRechargeNew(checkCompany, checkNumber)
                }
            }
        }
    }

    /**他司收款提交*/
    private fun commitForReceivable(checkCompany: String, checkNumber: String) {
        // The button is disabled first so a second tap cannot send a duplicate request while one
        // is in flight.
        mCommit?.isEnabled = false
        val waiting = getString(R.string.commit_ing)
        showProgressDialog(waiting, "tag_commit")
        // Sends the parsed receivable fields plus both check inputs. The fixed -1 sits between
        // trade description and check number.
        ReceivableCreator().submitReceivable(
            mReceivingType,
            mPayType,
            mBusinessCode,
            mTotalFee,
            mBusinessType,
            mTradeBody,
            mTradeDesc,
            -1,
            checkNumber,
            checkCompany,
            mRemarks,
            mContractAmount,
            object : ResponseChecker.Callback<Any> {
                override fun onResult(isSuccess: Boolean, result: Any?) {
                    // Removes the dialog by the same tag it was shown with. Both branches depend
                    // on this running first.
                    removeFragment("tag_commit")
                    // On success, the button stays disabled and is restyled as done, so the form
                    // cannot be sent again. mActivity is checked because getColor needs a non-null
                    // context.
                    if (isSuccess) {
                        CommonUtil.showToast(getString(R.string.other_receivable_commit_success))
                        mCommit?.isEnabled = false
                        mCommit?.setText(R.string.commit_done)
                        if (mActivity != null) {
                            mCommit?.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_white))
                        }
                        mCommit?.setBackgroundResource(R.drawable.shape_background_cc_corner_4)
                    } else {
                        // Uses the server's r_msg only if the result is a BaseResult with
                        // non-blank text. Otherwise it falls back to the generic failure string,
                        // then re-enables the button for a retry.
                        var msg = (result as? BaseResult)?.r_msg
                        if (msg.isNullOrBlank()) {
                            msg = getString(R.string.other_receivable_commit_failure)
                        }
                        CommonUtil.showToast(msg)
                        mCommit?.isEnabled = true
                    }
                }
            })
    }

    /**
     * Same flow and success handling as commitForReceivable, but it calls createNewReceivable with
     * the stored config bean as the last argument.
     */
    private fun commitForReceivableNew(checkCompany: String, checkNumber: String) {
        mCommit?.isEnabled = false
        val waiting = getString(R.string.commit_ing)
        showProgressDialog(waiting, "tag_commit")
        val creator = ReceivableCreator()
        // The null check must come after the dialog is shown, so the else branch also removes it
        // and re-enables the button.
        if (newReceivableModel != null) {
            creator.createNewReceivable(
                mReceivingType, mPayType, mBusinessCode, mTotalFee, mBusinessType,
                mTradeBody, mTradeDesc, -1, checkNumber, checkCompany, mRemarks, mContractAmount,
                object : ResponseChecker.Callback<Any> {
                    override fun onResult(isSuccess: Boolean, result: Any?) {
                        removeFragment("tag_commit")
                        if (isSuccess) {
                            CommonUtil.showToast(getString(R.string.other_receivable_commit_success))
                            mCommit?.isEnabled = false
                            mCommit?.setText(R.string.commit_done)
                            if (mActivity != null) {
                                mCommit?.setTextColor(
                                    ContextCompat.getColor(
                                        mActivity!!, R.color.color_white
                                    )
                                )
                            }
                            mCommit?.setBackgroundResource(R.drawable.shape_background_cc_corner_4)
                        } else {
                            var msg = (result as? BaseResult)?.r_msg
                            if (msg.isNullOrBlank())
                                msg = getString(R.string.other_receivable_commit_failure)
                            CommonUtil.showToast(msg)
                            mCommit?.isEnabled = true
                        }
                    }
                },
                newReceivableModel!!
            )
        } else {
            removeFragment("tag_commit")
            CommonUtil.showToast(getString(R.string.other_receivable_commit_failure))
            mCommit?.isEnabled = true
        }
    }

    /**他司充值提交*/
    private fun commitForRecharge(checkCompany: String, checkNumber: String) {
        // The recharge request passes only the total fee and the two check inputs. The contract
        // amount and recharge fee read at launch are not sent.
        mCommit?.isEnabled = false
        val waiting = getString(R.string.commit_ing)
        showProgressDialog(waiting, "tag_commit")
        ReceivableRequester().applyRecharge(
            mTotalFee, checkNumber, checkCompany,
            object : ResponseChecker.Callback<com.ctrip.ctbeston.model.recharge.BaseResult> {
                override fun onResult(
                    isSuccess: Boolean, result: com.ctrip.ctbeston.model.recharge.BaseResult?
                ) {
                    removeFragment("tag_commit")
                    // On success, it shows the server message, opens the recharge record list in
                    // H5Container, and finishes. Leaving the page replaces the done-button
                    // handling used for receivables.
                    if (isSuccess) {
                        CommonUtil.showToast(result?.r_msg)
                        val intent = Intent(this@OtherReceivableActivity, H5Container::class.java)
                        val bean = H5Model()
                        bean.url = "${UrlConfig.getIndexUrl()}/webapp/vacations/bestone/recharge_record/list"
                        bean.hideNavigator = false
                        intent.putExtra("h5_model", bean)
                        startActivity(intent)
                        finish()
                    } else {
                        // On failure, the generic string is always shown here, and any server
                        // message in the result is ignored.
                        CommonUtil.showToast(getString(R.string.other_receivable_commit_failure))
                        mCommit?.isEnabled = true
                    }
                }
            })
    }

    /**
     * New-page recharge goes through createReceivables with the stored config. Empty strings fill
     * the first and fifth arguments.
     */
    private fun commitForRechargeNew(checkCompany: String, checkNumber: String) {
        mCommit?.isEnabled = false
        val waiting = getString(R.string.commit_ing)
        showProgressDialog(waiting, "tag_commit")
        val requester = ReceivableRequester()
        if (newReceivableModel != null) {
            requester.createReceivables(
                "",
                mTotalFee, checkNumber, checkCompany, "",
                object : ResponseChecker.Callback<RechargeRecordBean> {
                    override fun onResult(isSuccess: Boolean, result: RechargeRecordBean?) {
                        removeFragment("tag_commit")
                        // Unlike the old recharge path, success shows no toast and opens the newer
                        // record list URL before finishing.
                        if (isSuccess) {
                            val intent = Intent(
                                this@OtherReceivableActivity, H5Container::class.java
                            )
                            val bean = H5Model()
                            bean.url =
                                "${UrlConfig.getIndexUrl()}/webapp/vacations/bestone/recharge_record_new/list"
                            bean.hideNavigator = false
                            intent.putExtra("h5_model", bean)
                            startActivity(intent)
                            finish()
                        } else {
                            CommonUtil.showToast(getString(R.string.other_receivable_commit_failure))
                            mCommit?.isEnabled = true
                        }
                    }
                },
                newReceivableModel!!
            )
        } else {
            // With no config bean, this mirrors the receivable fallback: it clears the dialog,
            // reports failure and allows a retry.
            removeFragment("tag_commit")
            CommonUtil.showToast(getString(R.string.other_receivable_commit_failure))
            mCommit?.isEnabled = true
        }
    }

    /**解析他司收款入参*/
    private fun parseBundleArgsForReceivable() {
        // The contract amount is read in both modes, but only the receivable submit paths send it.
        mContractAmount = intent.getDoubleExtra("receivable_contractAmount", 0.0)
        mReceivingType = intent.getIntExtra("receivable_type", -1)
        mPayType = intent.getIntExtra("receivable_pay_type", -1)
        mBusinessCode = intent.getStringExtra("receivable_business_code") ?: ""
        mTotalFee = intent.getDoubleExtra("receivable_total_fee", 0.0)
        mBusinessType = intent.getIntExtra("receivable_business_type", -1)
        mTradeBody = intent.getStringExtra("receivable_trade_body") ?: ""
        mTradeDesc = intent.getStringExtra("receivable_trade_desc") ?: ""
        mRemarks = intent.getStringExtra("receivable_remarks") ?: ""
        // Validation applies only when isNewPage() is false. For example, an old page launched
        // without receivable_pay_type keeps mPayType at -1 and closes with an argument error.
        if (!isNewPage() && (mReceivingType == -1 || mPayType == -1 || mTotalFee <= 0 || mBusinessType == -1)) {
            CommonUtil.showToast(getString(R.string.parse_args_error))
            finish()
        }
    }

    /**解析他司充值入参*/
    private fun parseBundleArgsForRecharge() {
        mContractAmount = intent.getDoubleExtra("receivable_contractAmount", 0.0)
        // In recharge mode, the amount to submit is read into mTotalFee, and the separate fee is
        // used only for the displayed sum.
        mTotalFee = intent.getDoubleExtra("recharge_amount", 0.0)
        mRechargeFee = intent.getDoubleExtra("recharge_fee", 0.0)
        // A zero or negative recharge amount closes old pages. New pages proceed even with the 0.0
        // default.
        if (mTotalFee <= 0 && !isNewPage()) {
            CommonUtil.showToast(getString(R.string.parse_args_error))
            finish()
        }
    }
}
