/*
 * Runs the cashier page for one order. It reads the order fields from the launching intent and
 * starts the presenter's commitRemaining request, and onGetCashInfo then fills the pay-type list
 * and picks a default selection. When the user confirms, payTypeId 6 starts QRCodeRechargeActivity
 * with the order data, and payTypeId 0 opens an inline panel inflated from a ViewStub. In that
 * panel a verification command is requested through loadCashInfo and answered in
 * onSendCommandResult. The six typed characters are then sent through sendCommand, whose result
 * arrives in onCommitRemainingSuccess. mSelectCashierType, mSelectPayPhone, mSendCommandNumber and
 * mCurrentEdit are shared by these steps, so each step reads what the earlier ones left behind.
 */
package com.ctrip.ctbeston.activity.recharge

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.adapter.CashierTypeAdapter
import com.ctrip.ctbeston.adapter.PhoneAdapter
import com.ctrip.ctbeston.model.recharge.PayPhone
import com.ctrip.ctbeston.model.recharge.PayType
import com.ctrip.ctbeston.model.recharge.TradeInfo
import com.ctrip.ctbeston.view.BestonTitle
import com.ctrip.ctbeston.webview.H5Container
import com.ctrip.ctbeston.webview.H5Model
import ctrip.android.basebusiness.utils.CommonUtil
import app.media2.ActivityDialogs
import app.media2.formatDouble
import app.popup.PlainPopupWindow
import app.payment.OrderCashierPresenter
import app.recharge.callback.RemainingCommitCallback
import app.res.ColorRes2
import app.res.DrawableRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources

/**
 * Acts as the presenter's RemainingCommitCallback and as the click listener for the confirm
 * button. It is also the key and focus listener for all six command fields, so one instance of
 * each callback serves every field.
 */
class OrderCashierActivity : BaseActivity(),RemainingCommitCallback,
    View.OnClickListener,View.OnKeyListener,View.OnFocusChangeListener{

    private var mPresenter : OrderCashierPresenter? = null
    private var mOrderTitle : BestonTitle? = null
    private var mOrderNumberContent : TextView? = null
    private var mOrderNumberTime : TextView? = null
    private var mTotalAmount : TextView? = null
    private var mOrderAmountContent : TextView? = null
    private var mFeeAmountContent : TextView? = null
    private var mCashierList : RecyclerView? = null
    private var mCashierTypeAdapter : CashierTypeAdapter? = null

    private var mRemainingViewStub : ViewStub? = null
    private var mRemainingDialogView : View? = null
    /**
     * Becomes true after the first showRemainingDialog call. Later calls then skip
     * ViewStub.inflate, which can run only once because the stub leaves the view hierarchy. They
     * also skip re-adding the field listeners, so these are not stacked.
     */
    private var mIsInflateRemainingStub = false
    private var mPhoneText : TextView? = null
    private var mCommandText : TextView? = null
    private var mPhonePopupWindow : PlainPopupWindow? = null
    /**
     * Counts successful command sends. Its parity chooses both the channel argument passed to
     * loadCashInfo and the label shown on the command button.
     */
    private var mSendCommandNumber = 0
    private var mCountDownTimer : CountDownTimer? = null

    private var mFirstCommand : EditText? = null
    private var mSecondCommand : EditText? = null
    private var mThirdCommand : EditText? = null
    private var mForthCommand : EditText? = null
    private var mFifthCommand : EditText? = null
    private var mSixthCommand : EditText? = null

    private var mOrderAmount = 0.0
    private var mOrderNumber = ""
    private var mOrderTime = ""
    private var mOrderToken = ""
    private var mOrderPayReferenceNo = ""
    private var mReturnUrl = ""

    private var mSelectCashierType = PayType()
    private var mPayPhoneList : MutableList<PayPhone> = ArrayList()
    private var mSelectPayPhone = PayPhone()
    /**
     * Holds the 1-based position of the command field that last got a focus event. It is used as
     * mEditTextList[mCurrentEdit - 1], so it must stay in 1..6.
     */
    private var mCurrentEdit = 1

    private var mOuBusinessCode = ""

    /**
     * Holds the six command fields in first-to-sixth order, so index i belongs to position i + 1
     * in mCurrentEdit. The list is filled only on the first showRemainingDialog call.
     */
    private var mEditTextList = ArrayList<EditText?>()

    private val mTextWatcher = CommandTextWatcher()
    /**
     * A single watcher is attached to all six fields and cannot tell which one changed. It relies
     * on mCurrentEdit, which onFocusChange updates, to pick the current pair.
     */
    private inner class CommandTextWatcher : TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            when(mCurrentEdit){
                1->nextEditFocus(mFirstCommand,mSecondCommand)
                2->nextEditFocus(mSecondCommand,mThirdCommand)
                3->nextEditFocus(mThirdCommand,mForthCommand)
                4->nextEditFocus(mForthCommand,mFifthCommand)
                5->nextEditFocus(mFifthCommand,mSixthCommand)
                // The sixth field has no successor, so it only moves its cursor to the end of its
                // text.
                6->{
                    mSixthCommand?.setSelection(mSixthCommand?.text?.length?:0)
                }
            }
        }

    }

    override fun getContentViewResId(): Int {
        return LayoutRes.activity_order_cashier
    }

    override fun getPageId(): String? {
        return "10650021844"
    }

    override fun getTitleView(): View? {
        return mOrderTitle
    }

    /**
     * parseIntentArgs runs first so the order number, time and amount are set before they are
     * written into views and passed to the adapter. The progress dialog tagged "tag_cashier_order"
     * stays up until onGetCashInfo removes it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        parseIntentArgs()
        ActivityDialogs.showProgressDialog(this,
            getString(StringResources.order_cashier_info_ing),"tag_cashier_order")
        mOrderTitle = findViewById<View>(IdRes2.order_title) as? BestonTitle
        mOrderTitle?.setTitleContent(getString(StringResources.order_cashier_title))
        mOrderTitle?.setOnTitleBackClickListener{ finish() }

        val orderNumber = findViewById<View>(IdRes2.order_number)
        orderNumber.findViewById<TextView>(IdRes2.show_title).setText(StringResources.order_cashier_order_number)
        mOrderNumberContent = orderNumber.findViewById<View>(IdRes2.show_content) as? TextView
        mOrderNumberContent?.setText(mOrderNumber)

        val orderTime = findViewById<View>(IdRes2.order_time)
        orderTime.findViewById<TextView>(IdRes2.show_title).setText(StringResources.order_cashier_order_time)
        mOrderNumberTime = orderTime.findViewById<View>(IdRes2.show_content) as? TextView
        mOrderNumberTime?.setText(mOrderTime)

        mTotalAmount = findViewById<View>(IdRes2.total_amount) as? TextView

        val orderAmount = findViewById<View>(IdRes2.order_amount)
        orderAmount.findViewById<TextView>(IdRes2.title).setText(StringResources.order_cashier_order_amount_title)
        mOrderAmountContent = orderAmount.findViewById<View>(IdRes2.content) as TextView
        mOrderAmountContent?.setText(String.format(getString(StringResources.other_receivable_amount_content),mOrderAmount.formatDouble()))

        val feeAmount = findViewById<View>(IdRes2.fee_amount)
        feeAmount.findViewById<TextView>(IdRes2.title).setText(StringResources.order_cashier_order_fee_title)
        mFeeAmountContent = feeAmount.findViewById<View>(IdRes2.content) as? TextView

        mCashierList = findViewById<View>(IdRes2.cashier_list) as? RecyclerView
        mCashierList?.layoutManager = LinearLayoutManager(this)
        mCashierTypeAdapter = CashierTypeAdapter(this,mOrderAmount)
        // A tap on a pay type recomputes both amount rows from that type's fee. For example, an
        // order of 100.0 with a fee of 0.6 shows 0.6 as the fee and 100.6 as the total.
        mCashierTypeAdapter?.setItemClickListener{ position, type, view ->
            mSelectCashierType = type
            mFeeAmountContent?.setText(String.format(getString(StringResources.other_receivable_amount_content),
                mSelectCashierType.feeAmount.formatDouble()))
            mTotalAmount?.setText(String.format(getString(StringResources.other_receivable_amount_content),
                (mOrderAmount + mSelectCashierType.feeAmount).formatDouble()))
        }
        mCashierList?.adapter = mCashierTypeAdapter

        findViewById<TextView>(IdRes2.confirm).apply {
            setText(StringResources.order_cashier_confirm)
            setOnClickListener(this@OrderCashierActivity)
        }

        // Only the stub is looked up here. The panel's real views are resolved in
        // showRemainingDialog after inflation.
        mRemainingViewStub = findViewById<View>(IdRes2.remaining_dialog) as? ViewStub
        mPresenter = OrderCashierPresenter(this)
        mPresenter?.commitRemaining(mOrderPayReferenceNo,mOrderToken)
    }

    /**
     * Only the page's confirm button is handled. A selected type other than 0 or 6 does nothing on
     * confirm.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            IdRes2.confirm->{
                when(mSelectCashierType.payTypeId){
                    0->{
                        //余额支付
                        if(mPayPhoneList.isNotEmpty()){
                            // Each confirm resets the chosen phone to the first entry, discarding
                            // any choice made the last time the panel was open.
                            mSelectPayPhone = mPayPhoneList[0]
                        }
                        showRemainingDialog()
                    }
                    6->{
                        //扫码支付
                        val intent = Intent(this,QRCodeRechargeActivity::class.java)
                        intent.putExtra("recharge_amount",mOrderAmount)
                        intent.putExtra("recharge_fee",mSelectCashierType.feeAmount)
                        intent.putExtra("cashier_order_pay_reference_no",mOrderPayReferenceNo)
                        intent.putExtra("cashier_order_token",mOrderToken)
                        intent.putExtra("cashier_order_pay_type",mSelectCashierType.payTypeId)
                        intent.putExtra("cashier_order_pay_config_id",mSelectCashierType.payConfigId)
                        intent.putExtra("wechat_or_unionpay",1)
                        intent.putExtra("recharge_or_cashier",1)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Refuses to open when the trade info carried no phones, because the command and submit calls
     * both need mSelectPayPhone.phoneId. Every call re-finds the views and re-binds the click
     * listeners, and it enables the command button again.
     */
    private fun showRemainingDialog(){
        if(mPayPhoneList.isEmpty()){
            CommonUtil.showToast(getString(StringResources.order_cashier_no_phone_info))
            return
        }
        if(!mIsInflateRemainingStub){
            mRemainingViewStub?.inflate()
        }
        // After inflation the panel root is found by its post-inflate id, not by the stub's id.
        mRemainingDialogView = findViewById(IdRes2.remaining_dialog_after_inflate)
        mRemainingDialogView?.visibility = View.VISIBLE

        // The payable amount is the order amount plus the selected type's fee, the same sum shown
        // as the page total.
        mRemainingDialogView?.findViewById<TextView>(IdRes2.payment_amount)
            ?.setText(String.format(getString(StringResources.other_receivable_amount_content),
                (mOrderAmount + mSelectCashierType.feeAmount).formatDouble()))
        mPhoneText = mRemainingDialogView?.findViewById(IdRes2.phone)
        mPhoneText?.setOnClickListener { showPhoneListPopupWindow() }
        setPhoneText(mSelectPayPhone)
        mCommandText = mRemainingDialogView?.findViewById(IdRes2.command)
        mCommandText?.setEnabled(true)
        // The button is disabled until onSendCommandResult runs. The channel argument alternates
        // with the send count: 0 successful sends gives 1, 1 gives 2, 2 gives 1 again. The amount
        // sent is the order amount plus the fee.
        mCommandText?.setOnClickListener {
            mCommandText?.setEnabled(false)
            mPresenter?.loadCashInfo(mSelectPayPhone.phoneId, (mSendCommandNumber % 2) + 1,
                mOuBusinessCode,mOrderAmount + mSelectCashierType.feeAmount)
        }
        mFirstCommand = mRemainingDialogView?.findViewById(IdRes2.first_command)
        mSecondCommand = mRemainingDialogView?.findViewById(IdRes2.second_command)
        mThirdCommand = mRemainingDialogView?.findViewById(IdRes2.third_command)
        mForthCommand = mRemainingDialogView?.findViewById(IdRes2.forth_command)
        mFifthCommand = mRemainingDialogView?.findViewById(IdRes2.fifth_command)
        mSixthCommand = mRemainingDialogView?.findViewById(IdRes2.sixth_command)

        mRemainingDialogView?.findViewById<View>(IdRes2.cancel)?.setOnClickListener {
            mRemainingDialogView?.visibility = View.GONE
        }
        mRemainingDialogView?.findViewById<View>(IdRes2.confirm)?.setOnClickListener {
            commitRemaining()
        }
        // This wiring happens once, because addTextChangedListener adds another listener on every
        // call and would fire the watcher several times per keystroke.
        if(!mIsInflateRemainingStub){
            mEditTextList.clear()
            mEditTextList.add(mFirstCommand)
            mEditTextList.add(mSecondCommand)
            mEditTextList.add(mThirdCommand)
            mEditTextList.add(mForthCommand)
            mEditTextList.add(mFifthCommand)
            mEditTextList.add(mSixthCommand)
            mFirstCommand?.addTextChangedListener(mTextWatcher)
            mSecondCommand?.addTextChangedListener(mTextWatcher)
            mThirdCommand?.addTextChangedListener(mTextWatcher)
            mForthCommand?.addTextChangedListener(mTextWatcher)
            mFifthCommand?.addTextChangedListener(mTextWatcher)
            mSixthCommand?.addTextChangedListener(mTextWatcher)

            mFirstCommand?.setOnKeyListener(this)
            mSecondCommand?.setOnKeyListener(this)
            mThirdCommand?.setOnKeyListener(this)
            mForthCommand?.setOnKeyListener(this)
            mFifthCommand?.setOnKeyListener(this)
            mSixthCommand?.setOnKeyListener(this)

            mFirstCommand?.onFocusChangeListener = this
            mSecondCommand?.onFocusChangeListener = this
            mThirdCommand?.onFocusChangeListener = this
            mForthCommand?.onFocusChangeListener = this
            mFifthCommand?.onFocusChangeListener = this
            mSixthCommand?.onFocusChangeListener = this
        }

        mIsInflateRemainingStub = true
    }

    /**
     * A second tap while the popup is showing is ignored. Otherwise a fresh popup and adapter are
     * built from the current mPayPhoneList each time.
     */
    private fun showPhoneListPopupWindow(){
        if(mPhonePopupWindow?.isShowing == true){
            return
        }
        val popupWindow = LayoutInflater.from(this).inflate(LayoutRes.layout_remittance_popup_window,null)
        popupWindow.findViewById<View>(IdRes2.cancel).setOnClickListener {
            mPhonePopupWindow?.dismiss()
        }
        val phoneList = popupWindow.findViewById<RecyclerView>(IdRes2.bank_info_list)
        phoneList.layoutManager = LinearLayoutManager(this)
        val phoneAdapter = PhoneAdapter(this)
        phoneAdapter.setData(mPayPhoneList)
        // Choosing a phone updates both the stored selection used by later presenter calls and the
        // panel's phone text, then closes the popup.
        phoneAdapter.setItemClickListener{ position, phone, view ->
            mSelectPayPhone = phone
            setPhoneText(phone)
            mPhonePopupWindow?.dismiss()
        }
        phoneList.adapter = phoneAdapter
        mPhonePopupWindow = PlainPopupWindow(this,popupWindow)
        // The dismiss listener restores the background alpha to 1 so the page is not left dimmed.
        mPhonePopupWindow?.setOnDismissListener {
            mPhonePopupWindow?.setBackgroundAlpha(1f)
        }
        try {
            mPhonePopupWindow?.showAtLocation(window.decorView,Gravity.BOTTOM, 0, 0)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Missing string extras become "" and a missing amount becomes 0.0. A blank token or pay
     * reference number makes the page toast and finish, since both are sent with every presenter
     * request.
     */
    private fun parseIntentArgs(){
        mOrderNumber = intent.getStringExtra("cashier_order_number")?:""
        mOrderTime = intent.getStringExtra("cashier_order_time")?:""
        mOrderAmount = intent.getDoubleExtra("cashier_order_amount",0.0)
        mOrderToken = intent.getStringExtra("cashier_order_token")?:""
        mOrderPayReferenceNo = intent.getStringExtra("cashier_order_pay_reference_no")?:""

        if(mOrderToken.isBlank()||mOrderPayReferenceNo.isBlank()){
            CommonUtil.showToast(getString(StringResources.parse_args_error))
            finish()
        }
    }

    /**
     * Clears the loading dialog opened in initView. Only a null result from the network ends the
     * page. A null result with fromNetwork false falls through with empty phones, codes and pay
     * types.
     */
    override fun onGetCashInfo(tradeInfo: TradeInfo?,fromNetwork:Boolean) {
        ActivityDialogs.removeFragment(this,"tag_cashier_order")
        if(tradeInfo == null && fromNetwork){
            CommonUtil.showToast(getString(StringResources.order_cashier_get_cash_info_failure))
            finish()
            return
        }
        mReturnUrl = tradeInfo?.returnUrl?:""
        mPayPhoneList = tradeInfo?.payPhone ?: ArrayList()
        mOuBusinessCode = tradeInfo?.ouBusinessCode?:""
        val cashierTypeList = ArrayList<PayType>()
        // Keeps only pay types with ids 0, 6 or 11 and keeps their server order. An empty result
        // closes the page only when it came from the network.
        tradeInfo?.payType?.forEach {
            if(it.payTypeId == 0 || it.payTypeId == 6 || it.payTypeId == 11){
                cashierTypeList.add(it)
            }
        }
        if(cashierTypeList.isEmpty()){
            if(fromNetwork){
                finish()
                return
            }
        }else{
            // A first entry of type 0 is preselected only if its balance covers the order and its
            // fee. For example, balance 50, order 48 and fee 3 give -1, so the second entry is
            // selected instead. If there is no second entry, nothing is selected and
            // mSelectCashierType keeps its earlier value.
            if(cashierTypeList[0].payTypeId == 0 && (cashierTypeList[0].availableBalance - mOrderAmount - cashierTypeList[0].feeAmount) < 0){
                cashierTypeList[0].isSelect = false
                if(cashierTypeList.size>1){
                    cashierTypeList[1].isSelect = true
                    mSelectCashierType = cashierTypeList[1]
                    mCashierTypeAdapter?.setLastPosition(1)
                }
            }else{
                cashierTypeList[0].isSelect = true
                mSelectCashierType = cashierTypeList[0]
                mCashierTypeAdapter?.setLastPosition(0)
            }
        }

        // The fee and total rows are refreshed from whichever type is now selected, and the list
        // is bound after setLastPosition has been set.
        mFeeAmountContent?.setText(String.format(getString(StringResources.other_receivable_amount_content),
            mSelectCashierType.feeAmount.formatDouble()))
        mTotalAmount?.setText(String.format(getString(StringResources.other_receivable_amount_content),
            (mOrderAmount + mSelectCashierType.feeAmount).formatDouble()))
        mCashierTypeAdapter?.setData(cashierTypeList)
    }

    /**
     * A phone with phoneRole 1 is shown through a format string that wraps its number. Any other
     * role shows the bare number.
     */
    private fun setPhoneText(payPhone: PayPhone){
        mPhoneText?.setText(if(payPhone.phoneRole == 1){
            String.format(getString(StringResources.order_cashier_remaining_phone_role),payPhone.phoneNumber)
        }else{
            payPhone.phoneNumber
        })
    }

    /**
     * On success the send counter goes up and any running countdown is cancelled before a new one
     * starts, so two timers never write to the button. The countdown lasts 60 s with 1 s ticks and
     * shows the whole seconds left, such as "59s", in a grey color.
     */
    override fun onSendCommandResult(success: Boolean) {
        if(success){
            mSendCommandNumber++
            mCountDownTimer?.cancel()
            mCountDownTimer = object : CountDownTimer(60000,1000){
                override fun onFinish() {
                    setCommandTextEnable()
                }

                override fun onTick(millisUntilFinished: Long) {
                    mCommandText?.text = "${millisUntilFinished/1000}s"
                    mCommandText?.setTextColor(ContextCompat.getColor(this@OrderCashierActivity,ColorRes2.color_cc))
                }
            }.start()
        }else{
            // On failure the button is enabled at once. Because the counter did not change, the
            // label stays on the same channel.
            setCommandTextEnable()
            CommonUtil.showToast(getString(StringResources.order_cashier_remaining_command_failure))
        }
    }

    /**
     * An even count shows the SMS label and an odd count shows the voice label, matching the
     * channel that the next loadCashInfo call will send.
     */
    private fun setCommandTextEnable(){
        mCommandText?.setEnabled(true)
        mCommandText?.setText(if(mSendCommandNumber % 2 == 0){
            getString(StringResources.order_cashier_remaining_sms_command)
        }else{
            getString(StringResources.order_cashier_remaining_voice_command)
        })
        mCommandText?.setTextColor(ContextCompat.getColor(this,ColorRes2.color_0c_blue))
    }

    /**
     * The six fields are joined in order, and the submit goes ahead only when the joined text has
     * exactly 6 characters in total. The "tag_commit" progress dialog is removed in
     * onCommitRemainingSuccess.
     */
    private fun commitRemaining(){
        val commandContent = mFirstCommand?.text.toString() + mSecondCommand?.text.toString() +
                mThirdCommand?.text.toString() + mForthCommand?.text.toString() +
                mFifthCommand?.text.toString() + mSixthCommand?.text.toString()
        if(commandContent.length != 6){
            CommonUtil.showToast(getString(StringResources.order_cashier_correct_command))
            return
        }
        ActivityDialogs.showProgressDialog(this,getString(StringResources.commit_ing),"tag_commit")
        mPresenter?.sendCommand(mOrderPayReferenceNo,mOrderToken,commandContent,mSelectPayPhone.phoneId)
    }

    /**
     * While the panel is visible, back only hides it and returns false without calling super, so
     * the activity stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK && mRemainingDialogView?.visibility == View.VISIBLE){
            mRemainingDialogView?.visibility = View.GONE
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCommitRemainingSuccess(success: Boolean,data:String?) {
        ActivityDialogs.removeFragment(this,"tag_commit")
        if(success){
            mRemainingDialogView?.visibility = View.GONE
            if(!mReturnUrl.isBlank()){
                if(!mReturnUrl.startsWith("http")){
                    mReturnUrl = "https:" + mReturnUrl
                }

                val model = H5Model()
                model.hideNavigator = false
                model.url = mReturnUrl

                val intent = Intent(this,H5Container::class.java)
                intent.putExtra("h5_model",model)
                startActivity(intent)
                finish()
            }
        }else{
            // On failure all six fields are emptied and focus goes back to the first one, so the
            // user types the code again from the start. The server's message is preferred over the
            // generic text.
            mFirstCommand?.setText("")
            mSecondCommand?.setText("")
            mThirdCommand?.setText("")
            mForthCommand?.setText("")
            mFifthCommand?.setText("")
            mSixthCommand?.setText("")

            mFirstCommand?.requestFocus()
            if(!data.isNullOrBlank()){
                CommonUtil.showToast(data)
            }else{
                CommonUtil.showToast(getString(StringResources.commit_failure))
            }
        }
    }

    /**
     * Cancelling the timer stops ticks from touching the button after destroy, and the shared
     * watcher is detached from every field.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer?.cancel()
        mFirstCommand?.removeTextChangedListener(mTextWatcher)
        mSecondCommand?.removeTextChangedListener(mTextWatcher)
        mThirdCommand?.removeTextChangedListener(mTextWatcher)
        mForthCommand?.removeTextChangedListener(mTextWatcher)
        mFifthCommand?.removeTextChangedListener(mTextWatcher)
        mSixthCommand?.removeTextChangedListener(mTextWatcher)
    }

    /**
     * Moves forward only when the current field holds exactly one character, still has focus and
     * the next field is empty. This keeps edits to an already filled later field from pulling
     * focus.
     */
    private fun nextEditFocus(lastEdit:EditText?,nextEdit:EditText?){
        val lastEditContent = lastEdit?.text?.toString()?:""
        val nextEditContent = nextEdit?.text?.toString()?:""
        if(lastEditContent.length == 1 && lastEdit?.isFocused == true && nextEditContent.isEmpty()){
            lastEdit.clearFocus()
            nextEdit?.requestFocus()
            nextEdit?.setSelection(nextEdit.text.length)
        }
    }

    /**
     * Reacts only to the key-down of DEL. The first field has no predecessor and so has no case.
     * Returning false lets the field still handle the delete itself.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if(event?.keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN){
            when(v?.id){
                IdRes2.second_command->lastEditFocus(mSecondCommand,mFirstCommand)
                IdRes2.third_command->lastEditFocus(mThirdCommand,mSecondCommand)
                IdRes2.forth_command->lastEditFocus(mForthCommand,mThirdCommand)
                IdRes2.fifth_command->lastEditFocus(mFifthCommand,mForthCommand)
                IdRes2.sixth_command->lastEditFocus(mSixthCommand,mFifthCommand)
            }
        }
        return false
    }

    /**
     * Steps back only when the current field is already empty. A delete on a filled field erases
     * its character, and the next delete moves focus to the previous field with the cursor at its
     * end.
     */
    private fun lastEditFocus(nextEdit: EditText?, lastEdit: EditText?){
        val nextEditContent = nextEdit?.text?.toString()?:""
        if(nextEditContent.isEmpty()){
            nextEdit?.clearFocus()
            lastEdit?.requestFocus()
            lastEdit?.setSelection(lastEdit.text.length)
        }
    }

    /**
     * Runs for both gained and lost focus. Each call first resets the border of the field that was
     * current, then marks the field in v as current and highlights it, so the last call made
     * decides which field keeps the blue border.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val lastEditText = mEditTextList[mCurrentEdit -1]
        lastEditText?.setBackgroundResource(DrawableRes2.shape_corner_4_stroke_1_ec)
        when(v?.id){
            IdRes2.first_command->mCurrentEdit = 1
            IdRes2.second_command->mCurrentEdit = 2
            IdRes2.third_command->mCurrentEdit = 3
            IdRes2.forth_command->mCurrentEdit = 4
            IdRes2.fifth_command->mCurrentEdit = 5
            IdRes2.sixth_command->mCurrentEdit = 6
        }
        val editText = mEditTextList[mCurrentEdit -1]
        editText?.setBackgroundResource(DrawableRes2.shape_corner_4_stroke_1_blue)
    }
}
