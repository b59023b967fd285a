/*
 * Lets the user edit either their own nickname or a remark name for another user identified by
 * uid. newInstance stores the name and uid in the arguments, and onActivityCreated reads them
 * back. A non-empty uid switches the screen into remark mode; that sets isUpdateRemark, which
 * picks the title, hint, length filter and which save path the Save menu item runs. Each save path
 * validates the input with its own rule set and calls the matching SDK service. On success it
 * posts an EventBus event so other screens can refresh, then closes the fragment whether the call
 * succeeded or failed.
 */
package com.ctrip.implus.kit.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.ctrip.implus.kit.R
import com.ctrip.implus.kit.databinding.ImplusFragmentNicknameEditBinding
import com.ctrip.implus.kit.databinding.ImplusMenuRightTextBinding
import com.ctrip.implus.kit.events.NickNameChangeEvent
import com.ctrip.implus.kit.events.RemarkNameChangeEvent
import com.ctrip.implus.kit.manager.EventBusHelper
import com.ctrip.implus.kit.manager.I18nStringResolver
import com.ctrip.implus.kit.utils.InputMethodUtils
import com.ctrip.implus.kit.utils.ToastUtils
import com.ctrip.implus.kit.view.widget.ClearWriteEditText
import com.ctrip.implus.lib.callback.ResultCallBack
import com.ctrip.implus.lib.utils.ContextHolder
import com.ctrip.implus.lib.utils.StringUtils
import com.ctrip.implus.lib.utils.ThreadUtils
import im.sdk.AgentApi
import im.sdk.GroupApi
import im.sdk.IMPlusClient

class NameEditFragment : BaseFragment(), View.OnClickListener {
    private var nickName: String? = null
    private var uid: String? = null
    /**
     * Derived only from whether uid is empty; onClick reads it to choose updateRemark or save, so
     * it must be set before the menu can be tapped.
     */
    private var isUpdateRemark: Boolean = false

    private lateinit var binding: ImplusFragmentNicknameEditBinding
    private lateinit var nickNameInput: ClearWriteEditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.implus_fragment_nickname_edit, container, false)
        binding.root.fitsSystemWindows = true
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            nickName = arguments!!.getString(NAME)
            uid = arguments!!.getString(UID)
        }
        // A null or empty uid, such as the "" passed from the personal-info screen, selects
        // nickname mode.
        if (!TextUtils.isEmpty(uid)) {
            isUpdateRemark = true
            initToolbar(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_set_remark), true)
        } else {
            isUpdateRemark = false
            initToolbar(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_my_info), true)
        }

        val layout = binding.commonTitle.llMenuContent
        layout.visibility = View.VISIBLE
        // The Save text view is inflated and attached into the title bar's menu container, with
        // this fragment as its listener; onClick tells it apart by the tv_menu_right id.
        val rightMenuBinding = DataBindingUtil.inflate(LayoutInflater.from(ContextHolder.getContext()), R.layout.implus_menu_right_text, layout, true) as ImplusMenuRightTextBinding
        var tvMenuRight = rightMenuBinding.tvMenuRight
        tvMenuRight.text = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_save)
        tvMenuRight.setOnClickListener(this)

        val textView = binding.tvNameTip
        nickNameInput = binding.nickNameInput
        nickNameInput.setText(nickName)
        nickNameInput.hint = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_nickname_format_tip)
        nickNameInput.isFocusable = true
        nickNameInput.requestFocus()
        InputMethodUtils.showSoftKeyboard(nickNameInput)
        if (isUpdateRemark) {
            textView.text = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_remark)
            nickNameInput.hint = String.format(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_remark_name_limit_num), REMARK_NAME_LIMIT)
            // Remark mode caps typed input at REMARK_NAME_LIMIT (50) characters; nickname mode has
            // no filter and relies on checkValid at save time.
            val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(REMARK_NAME_LIMIT))
            nickNameInput.filters = filters
            nickNameInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

                override fun afterTextChanged(editable: Editable) {
                    val length = editable.toString().length
                    // With the filter in place the length cannot pass 50, so this fires exactly
                    // when the 50th character is reached, e.g. on every edit that leaves the text
                    // at 50.
                    if (length >= REMARK_NAME_LIMIT) {
                        ToastUtils.showShortToast(context, String.format(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_remark_name_limit_num), REMARK_NAME_LIMIT))
                    }
                }
            })
        }
    }

    override fun onBackPressed(): Boolean {
        InputMethodUtils.hideSoftKeyboard(nickNameInput)
        return dismissSelf()
    }

    /**
     * Nickname rule: empty or any disallowed character fails with a shake; otherwise a weighted
     * total above 20 fails without a shake. For example, "张三ab" counts 2+2+1+1 = 6, while ten CJK
     * characters count 20 and pass, but eleven count 22 and fail.
     */
    private fun checkValid(name: String): Boolean {
        var count = 0
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_set_nickname_tip))
            nickNameInput.setShakeAnimation()
            return false
        }
        // 汉字计 2 个字符，字母、数字及 - _ ~ 计 1 个，其余字符不允许
        for (char in name) {
            // Only the CJK Unified Ideographs range U+4E00..U+9FA5 counts double; spaces, accented
            // letters and characters outside this range hit the else branch and reject the whole
            // name.
            count += if (char in '\u4e00'..'\u9fa5') {
                2
            } else if (char in 'a'..'z' || char in 'A'..'Z' || char == '-' || char == '_' || char == '~' || char in '0'..'9') {
                1
            } else {
                ToastUtils.showShortToast(context, I18nStringResolver.getInstance()
                        .getI18nString(context, R.string.key_implus_nickname_format_tip))
                nickNameInput.setShakeAnimation()
                return false
            }
        }
        if (count > 20) {
            ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_nickname_limit_tip))
            return false
        }
        return true
    }

    /**
     * Remark rule: an empty string skips the blank check and is accepted. A string made only of
     * characters <= ' ' is rejected. Anything longer than REMARK_NAME_LIMIT chars is rejected.
     */
    private fun checkValidRemark(name: String): Boolean {
        val length = name.length
        if (length > 0) {
            // 去掉首尾 <= 空格 的字符（同 String.trim，包括换行符、\t 等），判断剩余内容是否为空
            var startIndex = 0
            var endIndex = name.length - 1
            var isStartIndex = false
            // The loop first advances startIndex past leading blanks, then walks endIndex back
            // over trailing blanks. For example, "  ab " stops at startIndex 2 and endIndex 3,
            // giving "ab"; "   " runs startIndex past endIndex, giving an empty substring.
            while (startIndex <= endIndex) {
                val isSpaceChar = (if (isStartIndex) name[endIndex] else name[startIndex]) <= ' '
                if (isStartIndex) {
                    if (!isSpaceChar) {
                        break
                    }
                    endIndex--
                } else {
                    if (!isSpaceChar) {
                        isStartIndex = true
                    } else {
                        startIndex++
                    }
                }
            }
            val inputSub = name.subSequence(startIndex, endIndex + 1).toString()
            if (inputSub.isEmpty()) {
                ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_illegal_characters_not_support))
                return false
            }
        }

        // Counts UTF-16 chars, so the result equals name.length; a character outside the BMP
        // counts as two.
        var count = 0
        for (char in name) {
            ++count
        }
        if (count > REMARK_NAME_LIMIT) {
            ToastUtils.showShortToast(context, String.format(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_remark_name_limit_num), REMARK_NAME_LIMIT))
            return false
        }
        return true
    }

    private fun save() {
        val inputName = nickNameInput.text.toString()
        // An unchanged name (including a null original vs. current text) is reported as saved and
        // closes without a network call.
        if (StringUtils.isEquals(inputName, nickName)) {
            ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_save_success))
            dismissSelf()
        } else if (checkValid(inputName)) {
            // Passing null as the second argument sends only the nickname; the avatar path
            // elsewhere passes null for the name instead.
            IMPlusClient.getService(AgentApi::class.java).updateAgentProfile(inputName, null) { statusCode, data, message ->
                if (statusCode == ResultCallBack.StatusCode.SUCCESS) {
                    ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_save_success))
                    // The event carries NICK_NAME_CHANGE as its type; the personal-info subscriber
                    // updates its label only for that type and a non-empty name.
                    EventBusHelper.post(NickNameChangeEvent(inputName, NICK_NAME_CHANGE))
                } else {
                    ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_set_nickname_failed))
                }
                // Runs on both success and failure, so the screen closes even when the update is
                // rejected.
                dismissSelf()
            }
        }
    }

    private fun updateRemark() {
        val inputName = nickNameInput.text.toString()
        if (StringUtils.isEquals(inputName, nickName)) {
            ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_save_success))
            dismissSelf()
        } else if (checkValidRemark(inputName)) {
            IMPlusClient.getService(GroupApi::class.java).modifyRemark(uid, inputName) { statusCode, data, message ->
                ThreadUtils.runOnUiThread {
                    if (statusCode == ResultCallBack.StatusCode.SUCCESS) {
                        ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_save_success))
                        // RemarkNameChangeEvent holds only the new text, not the uid it applies
                        // to.
                        EventBusHelper.post(RemarkNameChangeEvent(inputName))
                    } else {
                        ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_set_nickname_failed))
                    }
                    dismissSelf()
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_menu_right) {
            if (isUpdateRemark) {
                updateRemark()
            } else {
                save()
            }
        }
    }

    companion object {
        private const val NAME = "name"
        private const val UID = "uid"

        /**
         * Public so subscribers can compare an event's changeType against it.
         */
        const val NICK_NAME_CHANGE = "nick_name_change"
        /**
         * Shared by the input filter, the hint, the toast text and checkValidRemark, so changing
         * it moves all four together.
         */
        private const val REMARK_NAME_LIMIT: Int = 50

        @JvmStatic
        fun newInstance(nickName: String?, uid: String?): NameEditFragment {
            val args = Bundle()
            args.putString(NAME, nickName)
            args.putString(UID, uid)
            val fragment = NameEditFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
