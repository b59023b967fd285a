package com.ctrip.implus.kit.view.fragment

import android.common.lib.logcat.L
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.account.ChatConfig
import app.conversation.ConversationRecord
import com.ctrip.implus.kit.R
import com.ctrip.implus.kit.events.NickNameChangeEvent
import com.ctrip.implus.kit.manager.EventBusHelper
import com.ctrip.implus.kit.manager.H5Navigator
import com.ctrip.implus.kit.manager.I18nStringResolver
import com.ctrip.implus.kit.utils.ToastUtils
import com.ctrip.implus.kit.view.widget.dialog.TimeZoneSelectDialog
import com.ctrip.implus.lib.callback.ResultCallBack
import com.ctrip.implus.lib.model.Conversation
import com.ctrip.implus.lib.sdkenum.ConversationType
import com.ctrip.implus.lib.utils.ContextHolder
import com.ctrip.implus.lib.utils.StringUtils
import im.sdk.ConversationService
import im.sdk.IMPlusClient
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe

class CreateNewConversationFragment : BaseFragment(), View.OnClickListener {

    private var uidList: List<String>? = null

    private var bizTypeList: List<String>? = null

    private var converastion: Conversation? = null

    private var bizTypeView: TextView? = null
    private var orderNoView: TextView? = null

    private var bizType: String? = null
    private var orderId: String? = null


    companion object {
        private const val UID_LIST_KEY = "uid_list_key"
        private const val GROUPID = "groupid"
        fun newInstance(uidList: List<String>, gid: String): CreateNewConversationFragment {
            val bundle = Bundle()
            bundle.putSerializable(UID_LIST_KEY, uidList as Serializable)
            bundle.putString(GROUPID, gid)
            val fragment = CreateNewConversationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBusHelper.register(this)

        this.initToolbar(
            I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_copy_create_group),
            true
        )
        uidList = arguments?.getSerializable(UID_LIST_KEY) as List<String>
        val gid: String? = arguments?.getString(GROUPID)
        (`$`(view, R.id.tv_item1_description) as TextView).text = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_service_type)
        (`$`(view, R.id.tv_item2_description) as TextView).text = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_related_order)
        bizTypeView = `$`(view, R.id.tv_item1_value) as TextView
        orderNoView = `$`(view, R.id.tv_item2_value) as TextView
        (`$`(view, R.id.rl_item1) as View).setOnClickListener(this)
        (`$`(view, R.id.rl_item2) as View).setOnClickListener(this)
        (`$`(view, R.id.tv_create_group) as View).setOnClickListener(this)
        converastion = ConversationRecord.getInstance().getConversation(gid)
        bizTypeList = ChatConfig.getInstance().getB2mcBizTypes(converastion?.bizType)
        if ((bizTypeList?.size ?: 0) <= 1) {
            (`$`(view, R.id.iv_item1_setting_tip) as TextView).visibility = View.GONE
        }

        if ((bizTypeList?.size ?: 0) > 0) {
            val bizTemp = bizTypeList!![0]
            val bizTypes = bizTemp.split("|")
            if (bizTypes.size > 1) {
                bizTypeView?.text = if (TextUtils.isEmpty(bizTypes[1])) bizTypes[0] else bizTypes[1]
                bizType = bizTypes[0]
            } else {
                bizTypeView?.text = bizTypes[0]
                bizType = bizTypes[0]
            }
        }
        orderNoView?.text =
            I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_please_related_order)


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_item1 -> {
                showSelectBizTypeDialog()

            }
            R.id.rl_item2 -> {
                val customerUid = converastion?.customerUid
                addFragmentWithBottomInAnim(
                    FastReplyEditFragment.newInstanceCheckOrder(
                        customerUid,
                        converastion?.refId,
                        orderId
                    ), this
                )

            }
            R.id.tv_create_group -> {
                startChatB2MC()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.implus_fragment_item_show, container, false)
        rootView.fitsSystemWindows = true
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    @Subscribe
    fun onEvent(event: NickNameChangeEvent) {
        if (TextUtils.isEmpty(event.nickName))return
        if (StringUtils.isEquals(event.changeType, "order_check_reply_content")) {
            orderNoView?.text = event.nickName
            orderId = event.nickName
        }

    }

    private fun showSelectBizTypeDialog() {
        if ((bizTypeList?.size ?: 0) <= 1) return
        val items = ArrayList<String>()
        for (item in bizTypeList ?: emptyList()) {
            val checkItems = item.split("|")
            items.add(if (checkItems.size > 1) checkItems[1] else checkItems[0])
        }
        val dialog = TimeZoneSelectDialog(this.context ?: ContextHolder.getContext())
        dialog.updateDataSource(items)
        dialog.setDialogSelectBizType(I18nStringResolver.getInstance().getI18nString(context,R.string.key_implus_service_type))
        dialog.setSelectChangedListener { selected ->
            val index = items.indexOf(selected[0])
            val bizTemp = bizTypeList!![index]
            val bizTypes = bizTemp.split("|")
            if (bizTypes.size > 1) {
                bizTypeView?.text = if (TextUtils.isEmpty(bizTypes[1])) bizTypes[0] else bizTypes[1]
                bizType = bizTypes[0]
            } else {
                bizTypeView?.text = bizTypes[0]
                bizType = bizTypes[0]
            }

        }
        dialog.show()
    }

    private fun gotoChatPage(gid: String) {
        val className: String = H5Navigator.getInstance().getChatActivityName()
        L.d("gotoChatPage className=$className")
        val clazz: Class<*> = Class.forName(className)
        val intent = Intent(activity, clazz)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("PARAM_TYPE", 2)
        intent.putExtra("PARTNER_ID", gid)
        intent.putExtra(
            "CONVERSATION_TYPE",
            ConversationType.GROUP.value
        )
        activity?.startActivity(intent)
    }

    private fun startChatB2MC() {
        if (TextUtils.isEmpty(orderId)){
            ToastUtils.showShortToast(context,I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_input_related_order_nonull))
            return
        }
        showProgressDialog(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_loading))
        val service = IMPlusClient.getService(
            ConversationService::class.java
        )
        service.startChatB2mc(bizType, converastion, orderId, uidList, ResultCallBack<String> { status, gid, err ->
            if (status == ResultCallBack.StatusCode.SUCCESS) {
                dismissProgressDialog()
                gotoChatPage(gid!!)
            } else {
                dismissProgressDialog()

                if (StringUtils.isEqualsIgnoreCase(gid,
                        "RPC_ERROR")
                ) {
                    ToastUtils.showShortToast(context,I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_get_group_title_failed))
                } else {
                    ToastUtils.showShortToast(context,I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_create_group_failed))
                }
            }
        })
    }
}
