/*
 * Shows a QR code for collecting a receivable, along with the amount due including any handling
 * fee. initView reads intent extras through parseBundleArgs, works out the fee and the displayed
 * amount, and then calls getQRCode unless the page is already finishing. getQRCode picks one of
 * two request paths based on isNewPage(). The new path sends the serialized config bean and draws
 * a QR image from the returned URL, while the other path decodes a Base64 image from the response.
 * Both paths show a progress dialog tagged "tag_get_qrcode", remove it in the callback, and close
 * the page on failure.
 */
package com.ctrip.ctbeston.activity.pay

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.media2.decodeBase64Bitmap
import app.media2.formatDouble
import app.media2.removeFragment
import app.media2.roundDouble
import app.media2.showProgressDialog
import app.receivable.ReceivableCreator
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.ReceivableResult
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import com.ctrip.ctbeston.view.BestonTitle
import com.ctrip.ctbeston.view.NotifyLayout
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.qrcode.util.QRImageUtils

class QRCodeReceivableActivity : BaseActivity() {
    private var mQRCodeTitle: BestonTitle? = null
    private var mQRCode: ImageView? = null
    private var mReceivableAmount: TextView? = null
    private var mChargeNotify: NotifyLayout? = null

    /**
     * Integer extras default to -1, which parseBundleArgs treats as missing on the non-new page.
     */
    private var mReceivingType = -1
    private var mPayType = -1
    private var mBusinessCode = ""
    private var mTotalFee = 0.0
    private var mBusinessType = -1
    private var mTradeBody = ""
    private var mTradeDesc = ""
    private var mRemarks = ""
    private var mContractAmount = 0.0
    private var mFee = 0.0
    private var mFeeType = -1
    /**
     * Set in initView as the capped, rounded fee, so the total shown matches the fee text.
     */
    private var rechargeFee = 0.0     //手续费
    /**
     * When this is 1, the fee is left out of the displayed amount.
     */
    private var commissionFrom = 0     //手续费归处
    private var newReceivableModel: NewReceivableModel.RechargePayConfigListBean? = null
    /**
     * Upper bound on the fee for both fee types. If the extra is absent it stays 0, which caps any
     * positive fee to 0.
     */
    private var maxFee = 0.0

    private fun getQRCode() {
        val msg = getString(StringResources.qrcode_receivable_generate)
        showProgressDialog(msg, "tag_get_qrcode")
        val receivableCreator = ReceivableCreator()
        if (isNewPage()) {
            // With no receivable_new_data extra, no request is sent and the page closes.
            if (newReceivableModel == null) {
                removeFragment("tag_get_qrcode")
                CommonUtil.showToast(getString(StringResources.parse_args_error))
                finish()
            }
            // This is a separate check, not an else, because finish() does not return from this
            // method. It stops the request from running with a null bean.
            if (newReceivableModel != null) {
                receivableCreator.createNewReceivable(mReceivingType, mPayType, mBusinessCode, mTotalFee, mBusinessType, mTradeBody, mTradeDesc, -1, "", "", mRemarks, mContractAmount, object : ResponseChecker.Callback<Any> {
                    @SuppressLint("SetTextI18n")
                    override fun onResult(success: Boolean, data: Any?) {
                        val bean = data as? RechargeRecordBean
                        removeFragment("tag_get_qrcode")
                        // Only a non-blank URL draws the image and returns. If createQRImage
                        // yields null, the page stays open with no image.
                        if (success && bean?.getQRcodeUrl() != null) {
                            if (!bean.getQRcodeUrl().isNullOrBlank()) {
                                val qrCodeBitmap = QRImageUtils.createQRImage(bean.getQRcodeUrl())
                                if (qrCodeBitmap != null) {
                                    mQRCode?.setImageBitmap(qrCodeBitmap)
                                }
                                return
                            }
                        }
                        // A toast shows only for a non-null bean whose ack is not "Success". Every
                        // path that reaches this point ends in finish(), including a successful
                        // response with a blank URL.
                        if (bean?.getResponseStatus()?.getAck() != "Success" && bean != null) {
                            bean.getResponseStatus()?.getErrors()?.firstOrNull()?.let {
                                CommonUtil.showToast(it.message)
                            }
                        }
                        finish()
                    }
                }, newReceivableModel!!)
            }
        } else {
            receivableCreator.submitReceivable(mReceivingType, mPayType, mBusinessCode, mTotalFee, mBusinessType, mTradeBody, mTradeDesc, -1, "", "", mRemarks, mContractAmount, object : ResponseChecker.Callback<Any> {
                @SuppressLint("SetTextI18n")
                override fun onResult(success: Boolean, data: Any?) {
                    val result = data as? ReceivableResult
                    removeFragment("tag_get_qrcode")
                    // Success here needs a non-blank Base64 appQR string. Anything else shows
                    // r_msg, if present, and closes the page.
                    if (success && result?.r_data != null && result.r_data?.appQR != null && !result.r_data!!.appQR.isNullOrBlank()) {
                        mQRCode?.setImageBitmap(result.r_data?.appQR.decodeBase64Bitmap())
                    } else {
                        if (result?.r_msg != null && !result.r_msg.isNullOrBlank()) {
                            CommonUtil.showToast(result.r_msg)
                        }
                        finish()
                    }
                }
            })
        }

    }

    private fun parseBundleArgs() {
        mReceivingType = intent.getIntExtra("receivable_type", -1)
        mContractAmount = intent.getDoubleExtra("receivable_contractAmount", 0.0)
        mPayType = intent.getIntExtra("receivable_pay_type", -1)
        mBusinessCode = intent.getStringExtra("receivable_business_code") ?: ""
        mTotalFee = intent.getDoubleExtra("receivable_total_fee", 0.0)
        mBusinessType = intent.getIntExtra("receivable_business_type", -1)
        mTradeBody = intent.getStringExtra("receivable_trade_body") ?: ""
        mTradeDesc = intent.getStringExtra("receivable_trade_desc") ?: ""
        mRemarks = intent.getStringExtra("receivable_remarks") ?: ""
        mFeeType = intent.getIntExtra("receivable_fee_type", -1)
        mFee = intent.getDoubleExtra("receivable_fee", 0.0)
        commissionFrom = intent.getIntExtra("commission", 0)
        maxFee = intent.getDoubleExtra("max_fee", 0.0)

        // Only the non-new page validates its extras. mTotalFee <= 0 rejects a zero amount, while
        // mFee and maxFee are not checked. finish() does not stop initView, so the isFinishing
        // check there is what skips the request.
        if (!isNewPage()) {
            if (mReceivingType == -1 || mPayType == -1 ||
                    mTotalFee <= 0 || mBusinessType == -1 || mFeeType == -1) {
                CommonUtil.showToast(getString(StringResources.parse_args_error))
                finish()
            }
        } else {
            // The cast yields null when the extra is missing, and getQRCode then closes the page.
            newReceivableModel = intent.getSerializableExtra("receivable_new_data") as NewReceivableModel.RechargePayConfigListBean?
        }
    }

    override fun getContentViewResId(): Int = LayoutRes.activity_qrcode_receivable

    override fun getPageId(): String? = "10650021815"

    /**
     * Returns null until initView has assigned the title.
     */
    override fun getTitleView(): View? = mQRCodeTitle

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        parseBundleArgs()

        mQRCodeTitle = findViewById<View>(IdRes2.qrcode_title) as? BestonTitle
        mQRCodeTitle?.setTitleContent(getString(StringResources.qrcode_receivable_activity_title))
        mQRCodeTitle?.setBackground(0)
        mQRCodeTitle?.setThemeColor(Color.WHITE)
        mQRCodeTitle?.setOnTitleBackClickListener {
            finish()
        }
        mQRCode = findViewById<View>(IdRes2.qrcode) as? ImageView
        mChargeNotify = findViewById<View>(IdRes2.charge_notify) as NotifyLayout

        var notifyStr = ""
        // Fee type 1 is a fixed fee capped by maxFee. For example, mFee 5 with maxFee 3 gives 3.
        if (mFeeType == 1) {
            rechargeFee = if (mFee > maxFee) maxFee else mFee
            notifyStr = getString(StringResources.qrcode_receivable_money).format(rechargeFee.roundDouble())
            // The stored fee is overwritten with the rounded value used in the notice text.
            rechargeFee = rechargeFee.roundDouble().toDouble()
        } else if (mFeeType == 2) {
            // Fee type 2 is a percentage of the total, applied before the cap. For example, a
            // total of 200 at 1.5 gives 3.0, and a maxFee of 2 lowers it to 2.
            rechargeFee = mTotalFee * mFee / 100
            rechargeFee = if (rechargeFee > maxFee) maxFee else rechargeFee
            // "%," is passed as the second format argument. The notice is the percentage text
            // followed by the money text.
            val notifyPercentStr = getString(StringResources.qrcode_receivable_percent).format(mFee.formatDouble(), "%,")
            val notifyMoneyStr = getString(StringResources.qrcode_receivable_money).format(rechargeFee.roundDouble())
            rechargeFee = rechargeFee.roundDouble().toDouble()
            notifyStr = notifyPercentStr + notifyMoneyStr
        }

        mReceivableAmount = findViewById<View>(IdRes2.receivable_amount) as? TextView
        // Continuing the example, 200 plus a fee of 2 formats as 202. A commissionFrom of 1 shows
        // 200 instead.
        var formatAmount = (mTotalFee + rechargeFee).formatDouble()
        if (commissionFrom == 1) {
            formatAmount = mTotalFee.formatDouble()
        }
        mReceivableAmount?.text = getString(StringResources.other_receivable_amount_content).format(formatAmount)
        mChargeNotify?.setNotifyContent(notifyStr)

        // finish() may already have been called by parseBundleArgs after invalid extras, so no QR
        // request is made in that case.
        if (isFinishing) return
        getQRCode()
    }
}
