package com.ctrip.implus.kit.view.fragment

import android.common.lib.logcat.L
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.account.ChatConfig
import com.ctrip.implus.kit.R
import com.ctrip.implus.kit.events.AvatarChangeEvent
import com.ctrip.implus.kit.events.NickNameChangeEvent
import com.ctrip.implus.kit.manager.EventBusHelper
import com.ctrip.implus.kit.manager.I18nStringResolver
import com.ctrip.implus.kit.utils.IMImageLoaderUtil
import com.ctrip.implus.kit.utils.ToastUtils
import com.ctrip.implus.lib.callback.ResultCallBack
import com.ctrip.implus.lib.utils.StringUtils
import im.sdk.AgentApi
import im.sdk.IMPlusClient
import org.greenrobot.eventbus.Subscribe

class VendorInfoFragment : BaseFragment(), View.OnClickListener {

    private var avatarUrl: String? = null
    private var nickName: String? = null
    private var nickNameView: TextView? = null
    private var avatarView: ImageView? = null
    private var isSupportEditNickName = false
    private var isSupportEditAvatar = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.implus_fragment_personal_info, container, false)?.apply {
            fitsSystemWindows = true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBusHelper.register(this)
        initToolbar(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_personal_page), true)
        avatarUrl = arguments?.getString(AVATAR_URL)
        nickName = arguments?.getString(NICK_NAME)
        `$`<View>(view, R.id.rl_nickname).setOnClickListener(this)
        `$`<View>(view, R.id.rl_avatar).setOnClickListener(this)
        nickNameView = `$`(view, R.id.tv_nickname)
        nickNameView?.text = nickName
        avatarView = `$`(view, R.id.iv_avatar)
        IMImageLoaderUtil.displayRoundImage(avatarUrl, avatarView, R.drawable.implus_common_default_agent_avatar)

        isSupportEditNickName = ChatConfig.getInstance().isAgentNicknameUpdatable
        isSupportEditAvatar = ChatConfig.getInstance().isAgentAvatarUpdatable
        if (!isSupportEditNickName) {
            `$`<View>(view, R.id.iv_nickname_setting_tip).visibility = View.GONE
        }
        if (!isSupportEditAvatar) {
            `$`<View>(view, R.id.iv_avatar_setting_tip).visibility = View.GONE
        }
    }

    private fun handleChoseImage(imagePath: String) {
        IMPlusClient.getService(AgentApi::class.java).uploadImage(imagePath) { statusCode, data, message ->
            if (ResultCallBack.StatusCode.SUCCESS == statusCode) {
                avatarUrl = data
                IMPlusClient.getService(AgentApi::class.java).updateAgentProfile(null, data) { statusCode, data1, message1 ->
                    if (statusCode == ResultCallBack.StatusCode.SUCCESS) {
                        IMImageLoaderUtil.displayRoundImage(avatarUrl, avatarView, R.drawable.implus_common_default_agent_avatar)
                        ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_update_avatar_success))
                    } else {
                        ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_update_avatar_failed))
                    }
                }
            } else {
                ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_upload_avatar_failed))
                L.d("upload avatar image failed")
            }
        }
    }

    @Subscribe
    fun onEvent(event: NickNameChangeEvent?) {
        event ?: return
        if (!TextUtils.isEmpty(event.nickName)) {
            if (StringUtils.isEquals(event.changeType, NameEditFragment.NICK_NAME_CHANGE)) {
                nickNameView?.text = event.nickName
                nickName = event.nickName
            }
        }
    }

    @Subscribe
    fun onEvent(event: AvatarChangeEvent) {
        handleChoseImage(event.avatarPath)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_nickname -> if (isSupportEditNickName) {
                addFragment(NameEditFragment.newInstance(nickName, ""), this)
            }
            R.id.rl_avatar -> if (isSupportEditAvatar) {
                addFragment(AvatarEditFragment.newInstance(avatarUrl), this)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    companion object {
        private const val AVATAR_URL = "avatar_url"
        private const val NICK_NAME = "nick_name"
    }
}
