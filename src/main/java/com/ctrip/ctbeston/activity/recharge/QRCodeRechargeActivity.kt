/*
 * Shows a payment QR code for a recharge amount and lets the user save the visible panel as an
 * image. initView reads the amounts and a 0/1 channel index from the intent, and uses the index to
 * pick the title, notice and icon from parallel lists. It then requests a code in one of three
 * ways: the cashier request when recharge_or_cashier is 1, otherwise receivable creation or the
 * older recharge call, chosen by isNewPage(). Each request shows a tagged progress dialog and
 * removes it in its callback, then either sets the QR bitmap or shows a toast and finishes. Saving
 * captures the content view on the main thread, writes the file on a single-thread executor, and
 * posts the result back through a Handler that holds the activity weakly.
 */
package com.ctrip.ctbeston.activity.recharge

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.media2.ActivityDialogs
import app.media2.captureView
import app.media2.decodeBase64Bitmap
import app.media2.formatDouble
import app.media2.saveBitmapToGallery
import app.res.DrawableRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import com.ctrip.ctbeston.model.recharge.CashQRCode
import com.ctrip.ctbeston.model.recharge.RechargeDataResult
import com.ctrip.ctbeston.view.BestonTitle
import com.ctrip.ctbeston.view.NotifyLayout
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.qrcode.util.QRImageUtils
import recharge.CashierQrCodeRequester
import recharge.RechargeRequester
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

class QRCodeRechargeActivity : BaseActivity(), View.OnClickListener {

    private var mQRCodeTitle: BestonTitle? = null
    private lateinit var mQRCodeContent: LinearLayout
    private var mRechargeText: TextView? = null
    private var mQRCode: ImageView? = null
    private var mSavePicture: View? = null

    /** receivable 创建参数 **/
    private var newReceivableModel: NewReceivableModel.RechargePayConfigListBean? = null
    /**
     * Added to the entered amount for the displayed total and for the cashier request, for example
     * 100.0 + 2.0 gives 102.0.
     */
    private var rechargeFee: Double = 0.0


    /**
     * _title, _notify, _icon and _payType are parallel lists indexed by wechat_or_unionpay, so
     * index 0 maps to pay type 2 and index 1 to pay type 6. Any other index throws
     * IndexOutOfBoundsException at the first lookup in initView.
     */
    private val _title = mutableListOf(
        StringResources.recharge_wechat_title,
        StringResources.recharge_unionpay_qrcode_title
    )
    private val _notify = mutableListOf(
        StringResources.wechat_notify,
        StringResources.unionpay_notify
    )
    private val _icon = mutableListOf(
        DrawableRes2.beston_recharge_wechat,
        DrawableRes2.beston_recharge_unionpay
    )
    private val _payType = mutableListOf(2, 6)
    /**
     * These cashier order fields default to "" and -1, which parseArgsForCashier treats as missing
     * on the new-page branch.
     */
    private var mPayReferenceNo: String = ""
    private var mToken: String = ""
    private var mPayType: Int = -1
    private var mPayConfigId: Int = -1

    /** 以下都是保存二维码时所用的参数 */
    private val mSavePictureExecutor = Executors.newSingleThreadExecutor()
    /**
     * Stays null until initView creates it, which is why the worker thread posts through a safe
     * call.
     */
    private var mMyHandler: SavePictureHandler? = null

    override fun getContentViewResId(): Int = LayoutRes.activity_recharge_qrcode

    override fun getPageId(): String? = ""

    override fun getTitleView(): View? = mQRCodeTitle

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra defaults to 0.0 and so fails the check below, and the activity finishes
        // before any view is bound.
        val rechargeAmount = intent.getDoubleExtra("recharge_amount", 0.0)
        newReceivableModel = intent.getSerializableExtra("receivable_new_data") as NewReceivableModel.RechargePayConfigListBean?
        if (rechargeAmount <= 0) {
            CommonUtil.showToast(getString(StringResources.parse_args_error))
            finish()
            return
        }
        rechargeFee = intent.getDoubleExtra("recharge_fee", 0.0)

        val wechatOrUnionpay = intent.getIntExtra(
            "wechat_or_unionpay",
            0
        )
        mQRCodeTitle = findViewById<View>(IdRes2.qrcode_title) as? BestonTitle
        mQRCodeTitle?.setTitleContent(getString(_title[wechatOrUnionpay]))
        mQRCodeTitle?.setOnTitleBackClickListener {
            finish()
        }
        mQRCodeContent = findViewById(IdRes2.qrcode_content)
        val title = findViewById<TextView>(IdRes2.title)
        title.setText(_title[wechatOrUnionpay])
        title.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                this,
                _icon[wechatOrUnionpay]
            ), null, null, null
        )
        mRechargeText = findViewById(IdRes2.recharge_amount)
        // Shows amount plus fee first. On the old-page path this text is later replaced by the
        // server's paymentMoney.
        mRechargeText?.text = String.format(
            getString(StringResources.other_receivable_amount_content),
            (rechargeFee + rechargeAmount).formatDouble()
        )
        mQRCode = findViewById<View>(IdRes2.qrcode) as? ImageView
        mSavePicture = findViewById(IdRes2.save_picture)
        mSavePicture?.setOnClickListener(this)
        val mNotifyLayout: NotifyLayout = findViewById(IdRes2.notify_layout)
        mNotifyLayout.setNotifyContent(getString(_notify[wechatOrUnionpay]))

        mMyHandler = SavePictureHandler(this)

        // Only the value 1 selects the cashier flow. Every other value, including the default 0,
        // goes to getQRCode.
        val recharge_or = intent.getIntExtra(
            "recharge_or_cashier",
            0
        )
        // 1: 收银台
        if (recharge_or == 1) {
            parseArgsForCashier()
            // The cashier request gets the sum with the fee, while getQRCode gets the bare amount
            // plus the channel's pay type.
            getCashierQRCode(rechargeAmount + rechargeFee)
        } else {
            getQRCode(rechargeAmount, _payType[wechatOrUnionpay])
        }

    }

    private fun parseArgsForCashier() {
        mPayReferenceNo =
            intent.getStringExtra("cashier_order_pay_reference_no") ?: ""
        mToken = intent.getStringExtra("cashier_order_token") ?: ""
        mPayType = intent.getIntExtra("cashier_order_pay_type", -1)
        mPayConfigId = intent.getIntExtra("cashier_order_pay_config_id", -1)

        // When isNewPage() is false, the receivable model is re-read and nothing is validated.
        // Otherwise all four cashier fields must be present.
        if (!isNewPage()) {
            newReceivableModel =
                intent.getSerializableExtra("receivable_new_data") as NewReceivableModel.RechargePayConfigListBean?
        } else {
            // A single blank string or -1 id is enough to show the argument error and finish.
            if (mPayReferenceNo.isBlank() || mToken.isBlank() || mPayType == -1 || mPayConfigId == -1) {
                CommonUtil.showToast(getString(StringResources.parse_args_error))
                finish()
            }
        }


    }


    /**
     * 获取二维码
     * @param rechargeAmount 充值金额
     * @param type 充值方式(2:微信,6:银联)
     */
    private fun getQRCode(rechargeAmount: Double, type: Int) {
        val tag = "tag_get_qrcode"
        ActivityDialogs.showProgressDialog(
            this,
            getString(StringResources.qrcode_receivable_generate),
            tag
        )
        val requester = RechargeRequester()
        if (isNewPage()) {
            // 新页面
            if (newReceivableModel == null) {
                ActivityDialogs.removeFragment(this, tag)
                CommonUtil.showToast(getString(StringResources.parse_args_error))
                finish()
            }
            if (newReceivableModel != null) requester.createReceivables(
                rechargeFee,
                rechargeAmount,
                "",
                object : ResponseChecker.Callback<RechargeRecordBean> {
                    override fun onResult(success: Boolean, data: RechargeRecordBean?) {
                        ActivityDialogs.removeFragment(this@QRCodeRechargeActivity, tag)
                        // The receivable response carries a URL, so the QR image is generated
                        // locally. If generation returns null, the ImageView keeps its previous
                        // content.
                        if (success && data?.qRcodeUrl != null && !data.qRcodeUrl.isNullOrBlank()) {
                            val bitmap = QRImageUtils.createQRImage(data.qRcodeUrl)
                            if (bitmap != null) mQRCode?.setImageBitmap(bitmap)
                        } else {
                            // The server's first error message is shown only when data exists and
                            // its ack differs from "Success". Every failure branch finishes the
                            // page.
                            var status: String? = null
                            if (data != null) status = data.responseStatus?.ack
                            if (status != "Success" && data != null) {
                                data.responseStatus?.errors?.getOrNull(0)?.let {
                                    CommonUtil.showToast(it.message)
                                }
                            }
                            finish()
                        }
                    }
                },
                newReceivableModel!!
            )
        } else {
            // 老页面
            requester.recharge(
                rechargeAmount,
                type,
                object : ResponseChecker.Callback<RechargeDataResult> {
                    override fun onResult(success: Boolean, data: RechargeDataResult?) {
                        ActivityDialogs.removeFragment(this@QRCodeRechargeActivity, tag)
                        // The older recharge response carries the QR code as a base64 string
                        // rather than a URL, so it is decoded instead of generated.
                        if (success && data?.r_data?.qrCode != null && !data.r_data!!.qrCode.isNullOrBlank()) {
                            mQRCode?.setImageBitmap(data.r_data!!.qrCode!!.decodeBase64Bitmap())
                            // The displayed total now comes from the server's paymentMoney, which
                            // falls back to 0.0 when absent.
                            mRechargeText?.text = String.format(
                                getString(StringResources.other_receivable_amount_content),
                                (data.r_data?.paymentMoney ?: 0.0).formatDouble()
                            )
                        } else {
                            // The server's r_msg is preferred, and the generic failure text is
                            // used when it is null or blank.
                            CommonUtil.showToast(
                                if (!data?.r_msg.isNullOrBlank()) data!!.r_msg else getString(
                                    StringResources.get_qr_code_failure
                                )
                            )
                            finish()
                        }
                    }
                })
        }
    }

    private fun getCashierQRCode(rechargeAmount: Double) {
        val tag = "tag_get_qrcode"
        ActivityDialogs.showProgressDialog(
            this,
            getString(StringResources.qrcode_receivable_generate),
            tag
        )
        CashierQrCodeRequester().fetchCashQRCode(
            mPayReferenceNo,
            mToken,
            mPayType,
            mPayConfigId,
            rechargeAmount,
            object : ResponseChecker.Callback<CashQRCode> {
                override fun onResult(success: Boolean, data: CashQRCode?) {
                    ActivityDialogs.removeFragment(this@QRCodeRechargeActivity, tag)
                    // The cashier response also delivers a base64 image, and a blank or missing
                    // one counts as failure.
                    if (success && data != null && !data.image.isNullOrBlank()) {
                        mQRCode?.setImageBitmap(data!!.image!!.decodeBase64Bitmap())
                    } else {
                        CommonUtil.showToast(getString(StringResources.get_qr_code_failure))
                        finish()
                    }
                }

            })
    }

    override fun onClick(v: View?) {
        if (v?.id == IdRes2.save_picture) {
            // The save button is hidden only for the capture, so it does not appear in the saved
            // image, then shown again.
            mSavePicture?.visibility = View.GONE
            val bitmap = mQRCodeContent.captureView()
            mSavePicture?.visibility = View.VISIBLE
            mSavePictureExecutor.execute {
                val result =
                    this.saveBitmapToGallery(bitmap, "recharge_" + System.currentTimeMillis() + ".jpg")
                // The Boolean result travels in msg.obj and is unpacked by SavePictureHandler.
                // This keeps the toast off the executor thread.
                val msg = Message()
                msg.what = WHAT_SAVE_PICTURE
                msg.obj = result
                mMyHandler?.sendMessage(msg)
            }
        }
    }

    /**
     * Not private, so that SavePictureHandler can call it through its weak reference.
     */
    fun showSavePictureResult(result: Boolean) {
        CommonUtil.showToast(getString(if (result) StringResources.save_success else StringResources.save_failure))
    }

    companion object{
        /**
         * Message code that SavePictureHandler checks. Messages with any other what value are
         * ignored.
         */
        const val WHAT_SAVE_PICTURE=100
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the
     * thread running initView. The weak reference lets a finished activity be collected while a
     * save is still pending, and in that case the result is dropped.
     */
    private class SavePictureHandler(qRCodeRechargeActivity: QRCodeRechargeActivity) :
        Handler() {
        private val activityRef = WeakReference(qRCodeRechargeActivity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_SAVE_PICTURE && activityRef.get() != null) {
                // An obj that is not a Boolean is reported as a failed save.
                val result = msg.obj as? Boolean ?: false
                val activity = activityRef.get()
                activity?.showSavePictureResult(result)
            }
        }
    }
}
